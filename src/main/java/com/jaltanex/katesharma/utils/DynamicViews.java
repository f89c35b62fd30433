/*
 * Builds a two-line row from the row_dynamic_textview layout showing a coin balance before and
 * after a transaction, for either a purchase-history record or a ledger entry.
 */
package com.jaltanex.katesharma.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.models.sqlite.ContentPurchaseHistoryData;
import com.jaltanex.katesharma.models.sqlite.LedgerInnerObjectData;

public class DynamicViews {

    private Context mContext;
    private LayoutInflater mInflater;

    public DynamicViews(Context mContext) {
        this.mContext = mContext;
        // The inflater is created once from the context and reused for every row.
        mInflater = LayoutInflater.from(mContext);
    }

    public View getDynamicTextViewValue(ContentPurchaseHistoryData data){
        // Inflated without a parent, so the returned root is detached and the caller must add it
        // to a container. The layout's first two children must be TextViews.
        LinearLayout dynamicLayout  = (LinearLayout) mInflater.inflate(R.layout.row_dynamic_textview, null);
        TextView before = (TextView)dynamicLayout.getChildAt(0);
        TextView after = (TextView)dynamicLayout.getChildAt(1);
        before.setText("Before Txn Coins Balance : "+ data.coins_before_purchase);
        after.setText("After Txn Coins Balance  : "+data.coins_after_purchase);
        return dynamicLayout;
    }

    /**
     * Builds the same row as the purchase-history overload, reading the balances through getters
     * instead of fields.
     */
    public View getDynamicTextViewValue(LedgerInnerObjectData data){
        LinearLayout dynamicLayout  = (LinearLayout) mInflater.inflate(R.layout.row_dynamic_textview, null);
        TextView before = (TextView)dynamicLayout.getChildAt(0);
        TextView after = (TextView)dynamicLayout.getChildAt(1);
        before.setText("Before Txn Coins Balance : "+ data.getCoins_before_txn());
        after.setText("After Txn Coins Balance  : "+data.getCoins_after_txn());
        return dynamicLayout;
    }
}
