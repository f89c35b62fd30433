/*
 * Shows report reasons as a single-choice list in which lastSelectedPosition decides which radio
 * button is checked. Tapping a radio button stores its position, rebinds every row so only that
 * row stays checked, and passes the choice to clickItemPosition. Tapping a row's info icon shows
 * that reason's description in a long Snackbar allowed up to three lines.
 */
package com.jaltanex.katesharma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.interfaces.ClickItemPosition;
import com.jaltanex.katesharma.models.ReportOptionModel;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class ReportOptionsAdapter extends RecyclerView.Adapter < ReportOptionsAdapter.ViewHolder > {
    private ArrayList < ReportOptionModel > reportList;
    private ClickItemPosition clickItemPosition;
    private Context context;
    /**
     * -1 means nothing is chosen yet, so no radio button is checked at first.
     */
    private int lastSelectedPosition = -1;
    public ReportOptionsAdapter(Context mContext,ArrayList < ReportOptionModel > items, ClickItemPosition clickTrending) {
        this.reportList = items;
        this.clickItemPosition = clickTrending;
        this.context = mContext;
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reporting_items, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        ReportOptionModel reportItem = reportList.get(position);
        holder.reportTitle.setText(reportItem.label);
        // The checked state comes from the stored position rather than the RadioButton itself, so
        // reused holders show the right selection.
        holder.selectionRadioBtn.setChecked(lastSelectedPosition == position);


        // The position is read again when the icon is tapped, so the description still matches if
        // rows have shifted since the bind.
        if (holder.getAdapterPosition() > -1) {
            holder.reportDesc.setOnClickListener((view) -> {

                // Concatenating with "" turns a null description into the text "null" instead of
                // throwing.
                Snackbar bar = Snackbar.make(view, reportList.get(holder.getAdapterPosition()).description+"", Snackbar.LENGTH_LONG)
                        .setDuration(Snackbar.LENGTH_LONG)
                        ;
                ((TextView)bar.getView().findViewById(R.id.snackbar_text)).setMaxLines(3);
                bar.show();

                });
        }


        if (holder.getAdapterPosition() > -1) {
            holder.selectionRadioBtn.setOnClickListener((view) -> {

                    // The selection is stored before the full rebind so every row reads the new
                    // value. The callback then receives a fixed 0, the chosen position and the
                    // item captured at bind time.
                    lastSelectedPosition = holder.getAdapterPosition();
                    notifyDataSetChanged();
                    clickItemPosition.clickOnItem(0, lastSelectedPosition, reportItem);



            });
        }


    }

    @Override
    public int getItemCount() {
        return reportList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {
        public TextView reportTitle;
        public ImageView reportDesc;
        public RadioButton selectionRadioBtn;


        public ViewHolder(View view) {
            super(view);
            reportTitle =  view.findViewById(R.id.tv_report_title);
            reportDesc = view.findViewById(R.id.tv_report_desc);
            selectionRadioBtn =view.findViewById(R.id.rb_report_option);





        }
    }
}
