/*
 * Shows a paged ledger in a RecyclerView backed by one list, where data rows and a trailing footer
 * row share the same item layout and view type. The screen grows the list with addLoadingFooter,
 * removeLoadingFooter and addAll, and empties it with clear. updateNoInternet flips the footer
 * between spinner and retry, and a retry tap goes back through
 * PaginationAdapterCallback.retryPageLoad. Binding shows or hides the content, spinner and retry
 * parts of each row, so a recycled holder never keeps the look of its previous row.
 */
package com.jaltanex.katesharma.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.TransactionDetailsActivity;
import com.jaltanex.katesharma.interfaces.PaginationAdapterCallback;
import com.jaltanex.katesharma.models.sqlite.CoinPkgPurchaseHistoryData;
import com.jaltanex.katesharma.models.sqlite.LedgerInnerObjectData;
import com.jaltanex.katesharma.utils.DynamicViews;
import com.jaltanex.katesharma.utils.ImageUtils;
import com.jaltanex.katesharma.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Passbook ledger rows: what the coins were for, when, the coins moved and the balance before and
 * after. A row whose _id is null is the paging footer: a spinner while online, a tappable retry
 * while offline. A coin purchase (a row with a payment vendor) opens TransactionDetailsActivity.
 */
public class LedgerHistoryAdapter extends RecyclerView.Adapter<LedgerHistoryAdapter.ViewHolder> {

    /**
     * Receives retryPageLoad when the offline footer is tapped.
     */
    private PaginationAdapterCallback mCallback;
    private Context mContext;
    /**
     * The rows shown; every change made to it here is followed by a matching notify call.
     */
    private ArrayList<LedgerInnerObjectData> ledgerList = new ArrayList<>();
    /**
     * Starts true, so a footer shows the spinner until updateNoInternet(false) arrives.
     */
    private boolean isInternet = true;

    public LedgerHistoryAdapter(PaginationAdapterCallback mCallback, Context mContext) {
        this.mCallback = mCallback;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ledger_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LedgerInnerObjectData item = ledgerList.get(position);
        // Clears any purchase listener left from the row this holder showed before; bind sets it
        // again only when the new row is a purchase.
        holder.itemView.setOnClickListener(null);
        // A null _id marks the footer row that addLoadingFooter adds.
        if (item._id != null) {
            holder.pbFooter.setVisibility(View.GONE);
            holder.layoutRetry.setVisibility(View.GONE);
            holder.layoutContent.setVisibility(View.VISIBLE);
            bind(holder, item);
        } else if (isInternet) {
            holder.pbFooter.setVisibility(View.VISIBLE);
            holder.layoutRetry.setVisibility(View.GONE);
            holder.layoutContent.setVisibility(View.GONE);
        } else {
            holder.pbFooter.setVisibility(View.GONE);
            holder.layoutRetry.setVisibility(View.VISIBLE);
            holder.layoutContent.setVisibility(View.GONE);
            // The retry listener is set only here; in the other two cases the retry layout is
            // hidden, so an old listener on it cannot be reached.
            holder.layoutRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.retryPageLoad();
                }
            });
        }
    }

    /**
     * The title is the item's name, else the kind of entry. "paid" entries take coins away and show
     * them as e.g. "- 50"; the others show "+ 50".
     */
    private void bind(ViewHolder holder, LedgerInnerObjectData item) {
        // A null or empty name falls back to entity_type, and a null entity_type falls back to an
        // empty title.
        ViewUtils.setText(holder.tvTitle, !TextUtils.isEmpty(item.meta_info_name) ? item.meta_info_name : (item.entity_type != null ? item.entity_type : ""));
        ViewUtils.setText(holder.tvDate, item.created_at != null ? item.created_at : "");
        // A null txn_type does not equal "paid", so such a row shows a plus sign.
        ViewUtils.setText(holder.tvCoins, ("paid".equalsIgnoreCase(item.txn_type) ? "- " : "+ ") + item.coins);
        // Reset to the placeholder first, so a recycled row does not keep the previous row's
        // picture when this row has no thumbnail.
        holder.ivThumb.setImageResource(R.drawable.user_profile);
        if (!TextUtils.isEmpty(item.meta_info_thumb)) {
            ImageUtils.loadImage(holder.ivThumb, item.meta_info_thumb);
        }
        // The balance view is rebuilt on every bind; without removeAllViews a recycled row would
        // stack one more view each time.
        holder.layoutBalance.removeAllViews();
        holder.layoutBalance.addView(new DynamicViews(mContext).getDynamicTextViewValue(item));
        // Rows without a vendor get a null listener, so tapping them does nothing.
        holder.itemView.setOnClickListener(TextUtils.isEmpty(item.meta_info_vendor) ? null : v ->
                mContext.startActivity(new Intent(mContext, TransactionDetailsActivity.class).putExtra("ITEM_OBJ", purchase(item))));
    }

    /** The coin purchase of a ledger row, as TransactionDetailsActivity shows it. */
    private static CoinPkgPurchaseHistoryData purchase(LedgerInnerObjectData item) {
        // Copies the fields that TransactionDetailsActivity reads into a new object, which is sent
        // as the ITEM_OBJ extra.
        CoinPkgPurchaseHistoryData data = new CoinPkgPurchaseHistoryData();
        data._id = item._id;
        data.name = item.meta_info_name;
        data.package_coins = String.valueOf(item.coins);
        data.transaction_price = item.meta_info_transaction_price;
        data.currency_code = item.meta_info_currency_code;
        data.vendor = item.meta_info_vendor;
        data.vendor_order_id = item.meta_info_vendor_txn_id;
        // Only the exact, case-sensitive "success" becomes "successful"; any other status, null
        // included, is passed on unchanged.
        data.order_status = "success".equals(item.status) ? "successful" : item.status;
        data.updated_at = item.updated_at;
        data.platform = item.platform;
        data.previous_wallet_balance = String.valueOf(item.coins_before_txn);
        data.current_wallet_balance = String.valueOf(item.coins_after_txn);
        data.artist_first_name = item.artist_info_first_name;
        data.artist_last_name = item.artist_info_last_name;
        return data;
    }

    @Override
    public int getItemCount() {
        return ledgerList.size();
    }

    /**
     * Rebinds every row so the footer switches between spinner and retry.
     */
    public void updateNoInternet(boolean isInternet) {
        this.isInternet = isInternet;
        // Every row is rebound, though only the footer's look depends on this flag.
        notifyDataSetChanged();
    }

    public void addAll(List<LedgerInnerObjectData> items) {
        // New rows begin at the old size. With 10 rows and 5 new ones, positions 10 to 14 are
        // reported as inserted, after a footer if one is still last.
        int start = ledgerList.size();
        ledgerList.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void clear() {
        // The old size is taken before clearing because the removal range needs it.
        int count = ledgerList.size();
        ledgerList.clear();
        notifyItemRangeRemoved(0, count);
    }

    public void addLoadingFooter() {
        // A blank object serves as the footer and is recognised later by its null _id.
        ledgerList.add(new LedgerInnerObjectData());
        notifyItemInserted(ledgerList.size() - 1);
    }

    /**
     * Removes the last row only when it is the footer.
     */
    public void removeLoadingFooter() {
        int position = ledgerList.size() - 1;
        // position is -1 on an empty list, so the check avoids get(-1); a last row that has an _id
        // is left in place.
        if (position >= 0 && ledgerList.get(position)._id == null) {
            ledgerList.remove(position);
            notifyItemRemoved(position);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutContent, layoutBalance, layoutRetry;
        private ProgressBar pbFooter;
        private ImageView ivThumb;
        private TextView tvTitle, tvDate, tvCoins;

        ViewHolder(View view) {
            super(view);
            layoutContent = view.findViewById(R.id.ll_ledger_content);
            layoutBalance = view.findViewById(R.id.ll_ledger_balance);
            ivThumb = view.findViewById(R.id.iv_ledger_thumb);
            tvTitle = view.findViewById(R.id.tv_ledger_title);
            tvDate = view.findViewById(R.id.tv_ledger_date);
            tvCoins = view.findViewById(R.id.tv_ledger_coins);
            // The footer's spinner and retry layout are looked up through a different R class from
            // the content views.
            pbFooter = view.findViewById(com.katesharmaofficial.R.id.loadmore_progress);
            layoutRetry = view.findViewById(com.katesharmaofficial.R.id.loadmore_errorlayout);
        }
    }
}
