/*
 * Holds one poll's options, expiry and vote total, and on each bind picks one of two modes for
 * every row: choice mode, where a tap votes, or result mode, which shows a percentage bar and the
 * user's mark. The setters do not notify, so their values take effect at the next bind. A tap runs
 * vote, which checks login and network and sends one request at a time. On a 200 status, countVote
 * raises the chosen option and the total locally, recomputes every percentage, and rebinds all
 * rows so they switch to result mode.
 */
package com.jaltanex.katesharma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;
import com.jaltanex.katesharma.models.ResponseBean;
import com.jaltanex.katesharma.models.sqlite.PollOtionsData;
import com.jaltanex.katesharma.retrofit.PostApiClient;
import com.jaltanex.katesharma.retrofit.RestCallBack;
import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.utils.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

/**
 * Options of one poll. Until the user has voted and while the poll is open, the options are plain
 * choices; a tap votes for one. Once voted, or when the poll has expired, every option shows its
 * share of the votes and the user's choice is marked.
 */
public class PollOptionListAdapter extends RecyclerView.Adapter<PollOptionListAdapter.ViewHolder> {

    private Context context;
    private List<PollOtionsData> options;
    /**
     * Set from the server's flag; when true, the poll counts as expired whatever expireTime says.
     */
    private boolean isExpire;
    private String expireTime;
    /**
     * The poll's vote count, raised by one locally after a successful vote so percentages can be
     * recomputed without a reload.
     */
    private long totalVotes;
    /**
     * True while a vote request is out; further taps are ignored until its callback clears it.
     */
    private boolean isVoting;

    public PollOptionListAdapter(Context context, List<PollOtionsData> options) {
        this.context = context;
        this.options = options;
    }

    public void setExpire(Boolean isExpire) {
        // A null flag counts as not expired.
        this.isExpire = isExpire != null && isExpire;
    }

    /**
     * The expiry as the server writes dates, e.g. "2020-08-01 18:30:00".
     */
    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setTotalVotes(String totalVotes) {
        // Only a string of digits is parsed: "12" gives 12, while null, "", "-3" or "1.5" give 0.
        this.totalVotes = totalVotes != null && totalVotes.matches("\\d+") ? Long.parseLong(totalVotes) : 0;
    }

    private boolean isExpired() {
        if (isExpire) return true;
        if (expireTime == null) return false;
        try {
            // Parsed in the device's default time zone, since the format sets none.
            Date expiry = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(expireTime);
            return expiry != null && expiry.before(new Date());
        } catch (ParseException e) {
            // An unparseable time counts as not expired, so the poll stays open for voting.
            return false;
        }
    }

    private boolean hasVoted() {
        // A single voted option switches every row to results, which is why countVote rebinds them
        // all.
        for (PollOtionsData option : options) {
            if (option.getMyVote() != null && option.getMyVote()) return true;
        }
        return false;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poll_option, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        PollOtionsData option = options.get(position);
        ViewUtils.setText(holder.tvLabel, option.getLabel() != null ? option.getLabel() : "");
        if (hasVoted() || isExpired()) {
            // Rounded to the nearest whole percent, e.g. 33.4 shows as 33% and 66.6 as 67%.
            int percent = option.getVotes_in_percentage() != null ? Math.round(option.getVotes_in_percentage()) : 0;
            holder.pbVotes.setProgress(percent);
            holder.pbVotes.setVisibility(View.VISIBLE);
            ViewUtils.setText(holder.tvPercent, percent + "%");
            holder.tvPercent.setVisibility(View.VISIBLE);
            holder.tvMyVote.setVisibility(option.getMyVote() != null && option.getMyVote() ? View.VISIBLE : View.GONE);
            // Result rows drop any vote listener that a recycled holder may still carry.
            holder.itemView.setOnClickListener(null);
        } else {
            // INVISIBLE keeps the bar's space while the user is choosing.
            holder.pbVotes.setVisibility(View.INVISIBLE);
            holder.tvPercent.setVisibility(View.GONE);
            holder.tvMyVote.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        vote(options.get(holder.getAdapterPosition()));
                    }
                }
            });
        }
    }

    private void vote(final PollOtionsData option) {
        if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
            Utils.showNotLoggedInDialog(context);
            return;
        }
        if (!Utils.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.error_msg_no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        if (isVoting) return;
        isVoting = true;
        PostApiClient.get().submitPollVote(SingletonUserInfo.getInstance().getUserToken(), option.getPoll_content_id(), option.getId(), "1.2.0")
                .enqueue(new RestCallBack<ResponseBean>() {
                    @Override
                    public void onResponseSuccess(Response<ResponseBean> response) {
                        isVoting = false;
                        // A body with any other status shows the server's message; a null body
                        // ends with no message and no change.
                        if (response.body() != null && response.body().status_code == 200) {
                            countVote(option);
                        } else if (response.body() != null) {
                            Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponseFailure(int code, String message) {
                        // The flag is cleared on failure too, so the user can tap again.
                        isVoting = false;
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Adds the user's vote and works out every share again. Example: votes 3 and 1 of 4, a vote for
     * the second gives 3 and 2 of 5, shown as 60% and 40%.
     */
    private void countVote(PollOtionsData option) {
        option.setMyVote(true);
        option.setVotes((option.getVotes() != null ? option.getVotes() : 0) + 1);
        // Raised before dividing, so the divisor is at least 1 and never zero.
        totalVotes++;
        for (PollOtionsData item : options) {
            long votes = item.getVotes() != null ? item.getVotes() : 0;
            item.setVotes_in_percentage(votes * 100f / totalVotes);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return options == null ? 0 : options.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvLabel, tvPercent, tvMyVote;
        private ProgressBar pbVotes;

        ViewHolder(View view) {
            super(view);
            tvLabel = view.findViewById(R.id.tv_poll_option_label);
            tvPercent = view.findViewById(R.id.tv_poll_option_percent);
            tvMyVote = view.findViewById(R.id.tv_poll_option_my_vote);
            pbVotes = view.findViewById(R.id.pb_poll_option_votes);
        }
    }
}
