/*
 * Renders a drawer menu from a list of BucketDetails, using two row kinds: a plain row, and an
 * expandable greeting row for the bucket whose code is "shoutout". getItemViewType picks the kind
 * from each bucket's code, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills it and wires its clicks. Each click first calls HomeScreen.ifItemIsNotSelected, then
 * ClickItemPosition.clickOnItem with an action index of 0 or 1. The PPSharedPreference singleton
 * decides whether the "new" labels still show and whether the greeting row may expand.
 * expandGreetingOptions() sets a one-shot flag and rebinds the shoutout row, which opens its
 * options on that bind.
 */
package com.jaltanex.katesharma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.activity.HomeScreen;
import com.jaltanex.katesharma.commonclasses.PPSharedPreference;
import com.jaltanex.katesharma.interfaces.ClickItemPosition;
import com.jaltanex.katesharma.models.BucketDetails;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NavigationMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<String> web;
    private ArrayList<Integer> imageId;
    private Context context;
    /**
     * Highest position faded in so far by setAnimation; starting at -1 lets position 0 animate
     * first.
     */
    private int lastPosition = -1;
    private ArrayList<BucketDetails> bucketList;
    private ArrayList<Menu> menuList;
    private ClickItemPosition clickItemPosition;
    /**
     * One-shot flag set by expandGreetingOptions() and cleared by the next bind of the shoutout
     * row.
     */
    private boolean expandGreetingOptions = false;

    /**
     * The context must be a HomeScreen, because every click handler casts it to one.
     */
    public NavigationMenuAdapter(Context context, ArrayList<BucketDetails> bucketList, ClickItemPosition clickItemPosition) {
        this.context = context;
        this.bucketList = bucketList;
        this.clickItemPosition = clickItemPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 comes from getItemViewType only for the shoutout bucket; every other bucket
        // gets type 0 and the plain drawer row.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_nav_menu_drawer, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_nav_request_greetings, parent, false);
            return new ShoutoutViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final BucketDetails bucket = bucketList.get(position);

        if (getItemViewType(position) == 0) {
            final ViewHolder viewHolder = (ViewHolder) holder;

            String name = bucketList.get(position).name;
            // Upper-casing with Locale.ENGLISH keeps the label the same whatever the device locale
            // is.
            viewHolder.tvMenuName.setText(name.toUpperCase(Locale.ENGLISH));

            // The icon shows only when a non-empty xsmall URL exists; otherwise it is set GONE so
            // the row collapses without it.
            if (bucket.photo != null && bucket.photo.xsmall != null && !bucket.photo.xsmall.isEmpty()) {
                viewHolder.ivMenuIcon.setVisibility(View.VISIBLE);
                loadIcon(viewHolder.ivMenuIcon, bucket.photo.xsmall);
            } else {
                viewHolder.ivMenuIcon.setVisibility(View.GONE);
            }

            // Only the "ask" bucket can show the "new" label, and only until the preference
            // records that it has been shown.
            if (bucket.code != null && bucket.code.equals("ask")) {
                if (PPSharedPreference.getInstance().askNewLabelHasBeenShown()) {
                    viewHolder.tvNewFeature.setVisibility(View.GONE);
                } else {
                    viewHolder.tvNewFeature.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.tvNewFeature.setVisibility(View.GONE);
            }


            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's view id is set to its bind-time position, and that id is what
                    // HomeScreen receives as the selected item.
                    viewHolder.itemView.setId(position);

                    // The first click on "ask" hides the label and saves that in preferences, so
                    // later binds keep it hidden.
                    if (bucket.code != null && bucket.code.equals("ask")) {
                        if (!PPSharedPreference.getInstance().askNewLabelHasBeenShown()) {
                            viewHolder.tvNewFeature.setVisibility(View.GONE);
                            PPSharedPreference.getInstance().disableAskNewFeatureLabel();
                        }
                    }

                    ((HomeScreen) context).ifItemIsNotSelected(viewHolder.itemView.getId());
                    // Action 0, with the holder's current adapter position and the bucket captured
                    // when the row was bound.
                    clickItemPosition.clickOnItem(0, viewHolder.getAdapterPosition(), bucketList.get(position));
                }
            });
        } else {
            final ShoutoutViewHolder shoutoutHolder = (ShoutoutViewHolder) holder;
            shoutoutHolder.greetingLabel.setText(bucket.name);

            // The arrow appears only after the terms are accepted; 90 degrees is the collapsed
            // angle used by hideGreetingOptions, and showGreetingOptions turns it to 270.
            if (PPSharedPreference.getInstance().shoutTermsAccepted()) {
                shoutoutHolder.greetingArrow.setVisibility(View.VISIBLE);
                shoutoutHolder.greetingArrow.setRotation(90);
            } else {
                shoutoutHolder.greetingArrow.setVisibility(View.INVISIBLE);
                shoutoutHolder.greetingArrow.setRotation(0);
            }

            if (bucket.photo != null && bucket.photo.xsmall != null && !bucket.photo.xsmall.isEmpty()) {
                shoutoutHolder.ivMenuIcon.setVisibility(View.VISIBLE);
                loadIcon(shoutoutHolder.ivMenuIcon, bucket.photo.xsmall);
            } else {
                shoutoutHolder.ivMenuIcon.setVisibility(View.GONE);
            }


            // Tapping the header either toggles the sub-options or, before the terms are accepted,
            // reports a plain click (see greetingOptionsClicked).
            shoutoutHolder.layoutGreeting.setOnClickListener(view -> {
                greetingOptionsClicked(shoutoutHolder, position, bucket);
            });

            shoutoutHolder.requestGreetingText.setOnClickListener(view -> {
                ((HomeScreen) context).ifItemIsNotSelected(shoutoutHolder.requestGreetingText.getId());
                // The request option reports action 0, and the my-greetings option below reports
                // action 1, both for the same bucket.
                clickItemPosition.clickOnItem(0, position, bucket);

            });

            shoutoutHolder.myGreetingsText.setOnClickListener(view -> {
                ((HomeScreen) context).ifItemIsNotSelected(shoutoutHolder.myGreetingsText.getId());
                clickItemPosition.clickOnItem(1, position, bucket);

            });

            // The flag is reset after one expansion, so later rebinds of this row don't reopen the
            // options on their own.
            if (expandGreetingOptions) {
                showGreetingOptions(shoutoutHolder);
                ((HomeScreen) context).ifItemIsNotSelected(shoutoutHolder.requestGreetingText.getId());
                expandGreetingOptions = false;
            }
            // The greeting badge stays visible until the shoutout label is recorded as shown.
            if (!PPSharedPreference.getInstance().shoutoutNewLabelHasBeenShown()) {
                shoutoutHolder.newFeatureBadge.setVisibility(View.VISIBLE);
            } else {
                shoutoutHolder.newFeatureBadge.setVisibility(View.GONE);
            }

        }
    }

    /**
     * With the terms accepted, this toggles the options from their current visibility: visible
     * hides, anything else shows. Without accepted terms it reports action 0 to the host instead.
     * In both cases the badge is dismissed for good in preferences.
     */
    private void greetingOptionsClicked(ShoutoutViewHolder holder, int position, BucketDetails details) {
        if (PPSharedPreference.getInstance().shoutTermsAccepted()) {
            boolean isVisible = holder.greetingOptionsLayout.getVisibility() == View.VISIBLE;
            if (isVisible) {
                hideGreetingOptions(holder);
            } else {
                showGreetingOptions(holder);
            }
        } else {
            ((HomeScreen) context).ifItemIsNotSelected(holder.layoutGreeting.getId());
            clickItemPosition.clickOnItem(0, position, details);
        }

        PPSharedPreference.getInstance().disableShoutoutNewFeatureLabel();
        holder.newFeatureBadge.setVisibility(View.GONE);
    }


    private void showGreetingOptions(ShoutoutViewHolder holder) {
        toggleVisibility(holder.greetingOptionsLayout, holder.greetingContainer, true);
        holder.greetingArrow.animate().rotation(270).start();
    }

    private void hideGreetingOptions(ShoutoutViewHolder holder) {
        toggleVisibility(holder.greetingOptionsLayout, holder.greetingContainer, false);
        holder.greetingArrow.animate().rotation(90).start();
    }

    /**
     * beginDelayedTransition must run before the visibility change so ChangeBounds can record the
     * start bounds; the 600 ms animation targets only v inside parentView.
     */
    private void toggleVisibility(View v, ViewGroup parentView, boolean show) {
        Transition transition = new ChangeBounds();
        transition.setDuration(600);
        transition.addTarget(v);

        TransitionManager.beginDelayedTransition(parentView, transition);
        v.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for the code "shoutout" in any letter case, and 0 otherwise; every bucket must
        // have a non-null code.
        if (bucketList.get(position).code.equalsIgnoreCase("shoutout")) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return bucketList.size();
    }


    /**
     * Fades in a row only the first time its position passes the highest one already animated. For
     * example, once rows 0 to 5 have faded in, binding row 3 again does nothing.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }


    /**
     * Only the first bucket with code "shoutout" is rebound. If there is none, nothing is rebound
     * and the flag stays set.
     */
    public void expandGreetingOptions() {
        expandGreetingOptions = true;
        for (int i = 0; i < bucketList.size(); i++) {
            if (bucketList.get(i).code.equalsIgnoreCase("shoutout")) {
                // This position will be the Shoutout option
                notifyItemChanged(i);
                break;
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMenuName;
        private ImageView ivMenuIcon;
        private TextView tvNewFeature;

        public ViewHolder(View view) {
            super(view);

            tvMenuName = view.findViewById(R.id.tv_menu_name);
            tvNewFeature = view.findViewById(R.id.tv_new_feature);
            ivMenuIcon = view.findViewById(R.id.ivMenu);
        }
    }

    /**
     * greetingContainer is the root of the expand/collapse transition, and greetingOptionsLayout
     * is the child that is shown or hidden.
     */
    class ShoutoutViewHolder extends RecyclerView.ViewHolder {
        View layoutGreeting;
        ViewGroup greetingOptionsLayout;
        ViewGroup greetingContainer;
        ImageView greetingArrow, ivMenuIcon;
        TextView greetingLabel, requestGreetingText, myGreetingsText;
        View newFeatureBadge;

        public ShoutoutViewHolder(View itemView) {
            super(itemView);
            layoutGreeting = itemView.findViewById(R.id.nav_ll_greeting);
            greetingOptionsLayout = itemView.findViewById(R.id.nav_ll_greeting_options);
            greetingContainer = itemView.findViewById(R.id.include_nav_greeting);
            greetingArrow = itemView.findViewById(R.id.nav_iv_greeting);
            ivMenuIcon = itemView.findViewById(R.id.nav_iv_greeting_icon);
            greetingLabel = itemView.findViewById(R.id.nav_tv_label_greeting);
            requestGreetingText = itemView.findViewById(R.id.menu_nav_tv_request_greeting);
            myGreetingsText = itemView.findViewById(R.id.menu_nav_tv_my_greetings);
            newFeatureBadge = itemView.findViewById(R.id.tv_new_feature);
        }
    }

    private void loadIcon(ImageView imageView, String imageUrl) {
        // Loading through the application context ties the Glide request to the application's
        // lifecycle rather than to an Activity's.
        Glide.with(context.getApplicationContext()).load(imageUrl).into(imageView);
    }

    /**
     * Returns the adapter's own backing list, so any change made through it reaches the adapter
     * without a notify call.
     */
    public List<BucketDetails> getList(){
        return bucketList;
    }
}
