/*
 * Shows a RecyclerView list filled through GreetingHistoryAdapter with four identical "Data"
 * strings. It has a close control that pops the top fragment from the back stack when there is one
 * and otherwise finishes the activity.
 */
package com.jaltanex.katesharma.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.adapter.GreetingHistoryAdapter;
import com.jaltanex.katesharma.utils.Utils;

import java.util.ArrayList;

public class GreetingHistoryActivity extends RazrActivity implements View.OnClickListener {

    private final String TAG = GreetingHistoryActivity.class.getSimpleName();
    private Context context;
    private LinearLayout imgDialogClose;
    private RecyclerView rcv_list;
    private LinearLayoutManager layoutManager;
    private GreetingHistoryAdapter adapter;
    private ArrayList<String> contentsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The status bar colour is set from the context before the layout is inflated.
        Utils.setStatusBarColor(context);
        setContentView(R.layout.activity_greeting_history);
        initializeView();
    }

    private void initializeView() {
        imgDialogClose = (LinearLayout) findViewById(R.id.imgDialogClose);
        rcv_list = (RecyclerView) findViewById(R.id.rcv_list);

        contentsList = new ArrayList<>();
        // Tells the RecyclerView that adapter changes do not change its own size, which lets it
        // skip re-measuring.
        rcv_list.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        rcv_list.setLayoutManager(layoutManager);

        contentsList.add("Data");
        contentsList.add("Data");
        contentsList.add("Data");
        contentsList.add("Data");

        adapter = new GreetingHistoryAdapter(context, contentsList);
        rcv_list.setAdapter(adapter);

        imgDialogClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgDialogClose:
                // popBackStackImmediate removes the top fragment synchronously. The activity
                // finishes only when the back stack is empty.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate();
                } else {
                    this.finish();
                }

                break;
            default:
                break;
        }
    }
}
