package com.jaltanex.katesharma.adapter;

import android.content.Context;

import com.jaltanex.katesharma.interfaces.ClickItemPosition;
import com.jaltanex.katesharma.models.BucketDetails;

import java.util.ArrayList;

/**
 * Menu of buckets for a grid; rows are those of FragMenuAdapter.
 */
public class MenuGridAdapter extends FragMenuAdapter {

    public MenuGridAdapter(Context context, ArrayList<BucketDetails> bucketList, ArrayList<Integer> menuImage, ClickItemPosition clickItemPosition) {
        super(context, bucketList, menuImage, clickItemPosition);
    }
}
