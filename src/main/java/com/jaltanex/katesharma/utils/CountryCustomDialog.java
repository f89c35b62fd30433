/*
 * Shows a non-cancelable dialog listing entries of the form name-code, filters them as the user
 * types, and reports a tapped row through ClickItemPosition before closing. onCreate inflates the
 * layout and builds the adapter and text watcher in initViews. It then sizes the window from
 * getDisplayDimensions, which in some cases takes the status bar off the usable height. The inner
 * adapter leaves the caller's list untouched and shows a filtered copy, so row positions refer to
 * that copy.
 */
package com.jaltanex.katesharma.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.interfaces.ClickItemPosition;

import java.util.ArrayList;
import java.util.List;

public class CountryCustomDialog extends Dialog {

    private EditText edit_country;
    private RecyclerView rcv_countryList;
    private CountryAdapter countryAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * The adapter splits entries on "-": "India-91" shows "India" and "+91".
     */
    private List<String> countryListDialog;
    private Context context;
    private ClickItemPosition clickItemPosition;

    public CountryCustomDialog(Context context, List<String> countryListDialog, ClickItemPosition clickItemPosition) {
        super(context);
        this.countryListDialog = countryListDialog;
        this.context = context;
        this.clickItemPosition = clickItemPosition;

    }

    /**
     * initViews needs the content view set first, since it looks views up by id.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_country);
        initViews();

        // set View Full Screen
        Point lPoint = getDisplayDimensions(context);

        int wx = lPoint.x;
        int hy = lPoint.y;
        // Takes 60 pixels off the computed height, so a computed 2151 gives a window 2091 pixels
        // tall at full width.
        int hyF = hy - 30 - 30;
        getWindow().setLayout((int) (wx), hyF);

        // Blocks cancelling by outside touch and by the default back handling; onBackPressed below
        // still closes the dialog through dismiss.
        setCancelable(false);
    }

    /**
     * Only afterTextChanged acts, filtering on the whole current text after every edit.
     */
    private void setListeners() {

        edit_country.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                countryAdapter.filterList(s.toString());
            }
        });
    }

    /**
     * The adapter must exist before setListeners, since the watcher calls countryAdapter. It
     * receives this dialog so that a row tap can dismiss it.
     */
    private void initViews() {
        edit_country = findViewById(R.id.edit_country);
        rcv_countryList = findViewById(R.id.rcv_countryList);
        rcv_countryList.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(context);
        rcv_countryList.setLayoutManager(linearLayoutManager);
        countryAdapter = new CountryAdapter(context, countryListDialog, clickItemPosition, CountryCustomDialog.this);
        rcv_countryList.setAdapter(countryAdapter);
        setListeners();
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    /**
     * Returns the usable width and a height that drops the status bar when the gap between real
     * and usable height is zero or equals the navigation bar height. For example, real 2340,
     * usable 2214, navigation bar 126 and status bar 63 give a gap of 126, so the height is 2214 -
     * 63 = 2151; with a gap of 80 it stays 2214. getRealMetrics needs API 17, hence the
     * annotation.
     */
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Point getDisplayDimensions(Context context) {
        // regular display screen
        WindowManager winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = winManager.getDefaultDisplay();
        final DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        display.getMetrics(mDisplayMetrics);

        int displayWidth = mDisplayMetrics.widthPixels;
        int displayHeight = mDisplayMetrics.heightPixels;
        // fullscreen
        display.getRealMetrics(mDisplayMetrics);

        int realHeight = mDisplayMetrics.heightPixels;

        int statusBar = getStatusBarHeight(context);

        int naviBar = getNavigationBarHeight(context);

        int diff = realHeight - displayHeight;

        int caldiffheight = (naviBar == diff || diff == 0) ? displayHeight - statusBar : displayHeight;
        return new Point(displayWidth, caldiffheight);
    }


    /**
     * Looks up the framework dimension by name; getIdentifier returns 0 when it is absent, and 0
     * is then returned.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // navigation bar height, 0 if the resource is missing
    public static int getNavigationBarHeight(Context context) {
        int navigationBarHeightTwo = 0;

        Resources resPlus = context.getResources();
        int id = resPlus.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            return resPlus.getDimensionPixelSize(id);
        }
        return navigationBarHeightTwo;
    }


    /**
     * countryList is the caller's full list and is only read. duplicateList is what the rows show,
     * so positions and the item count refer to the filtered list.
     */
    public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.countryViewHolder> {

        private List<String> countryList;
        private List<String> duplicateList;
        private Context context;
        private ClickItemPosition clickItemPosition;
        private CountryCustomDialog dialog;

        public CountryAdapter(Context context, List<String> countryList, ClickItemPosition clickItemPosition, CountryCustomDialog dialog) {
            this.context = context;
            this.countryList = countryList;
            this.dialog = dialog;
            // A separate copy, so clearing it during filtering leaves countryList intact.
            duplicateList = new ArrayList<String>();
            duplicateList.addAll(countryList);
            this.clickItemPosition = clickItemPosition;
        }

        @NonNull
        @Override
        public countryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.items_spinner_views, viewGroup, false);
            countryViewHolder wholeLenderViewHolder = new countryViewHolder(view);
            return wholeLenderViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull countryViewHolder viewHolder, final int position) {
            // Each entry needs at least one "-", or strSep[1] throws. strSep[0] is shown as the
            // name and strSep[1] as the code with a leading "+"; any further parts are not shown
            // but are still passed on.
            final String[] strSep = duplicateList.get(position).split("-");
            viewHolder.txt_title.setText(strSep[0]);
            viewHolder.txt_title_code.setText( "+"+strSep[1]);
            viewHolder.rowParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports 0, the row's position in the filtered list and the split parts, then
                    // closes the dialog; after filtering, that position no longer matches
                    // countryList.
                    clickItemPosition.clickOnItem(0, position, strSep);
                    dialog.dismiss();

                }
            });

        }

        @Override
        public int getItemCount() {
            return duplicateList.size();
        }


        /**
         * Empty text restores the full list. Otherwise an entry is kept if it contains the text as
         * typed, or if its lowercase form does. "ind" keeps "India-91", while "IND" drops it,
         * because neither "India-91" nor "india-91" contains "IND".
         */
        public void filterList(String text) {
            if (text.equals("") || text.length() == 0) {
                duplicateList.clear();
                duplicateList.addAll(countryList);
                notifyDataSetChanged();
            } else {
                duplicateList.clear();
                for (int i = 0; i < countryList.size(); i++) {
                    if (countryList.get(i).contains(text) || countryList.get(i).toLowerCase().contains(text)) {
                        duplicateList.add(countryList.get(i));
                    }
                }
                notifyDataSetChanged();
            }

        }

        public class countryViewHolder extends RecyclerView.ViewHolder {
            private TextView txt_title, txt_title_code;
            private RelativeLayout rowParent;

            public countryViewHolder(@NonNull View itemView) {
                super(itemView);
                txt_title = itemView.findViewById(R.id.txt_title);
                txt_title_code = itemView.findViewById(R.id.txt_title_code);
                rowParent = itemView.findViewById(R.id.rowParent);
            }

        }

        /**
         * Item ids are positions, and each position is its own view type, so a row's holder is
         * recycled only for that same position.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemViewType(int i) {
            return i;
        }

    }


}
