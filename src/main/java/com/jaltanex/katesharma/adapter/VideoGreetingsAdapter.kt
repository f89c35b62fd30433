/*
 * Lists video greeting orders with their order id, message, status and date, and opens the player
 * for completed ones. A row with an id shows the card. A row without an id is the paging footer,
 * drawn as a spinner when isInternet is true and otherwise as a retry layout that calls
 * retryWhilePaging. add, addLoadingFooter and removeLoadingFooter keep at most one placeholder at
 * the end and pair each change with a notify call. The flag set by updateNoInternet decides how
 * the footer looks the next time it is bound.
 */
package com.jaltanex.katesharma.adapter

import android.content.Intent
import android.os.Build
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.jaltanex.katesharma.R
import com.jaltanex.katesharma.activity.ExoplayerView
import com.jaltanex.katesharma.activity.RazrActivity
import com.jaltanex.katesharma.interfaces.ClickItemPosition
import com.jaltanex.katesharma.interfaces.PaginationAdapterCallback
import com.jaltanex.katesharma.models.GreetingsList
import com.jaltanex.katesharma.utils.Utils
import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.item_greetings_list.view.*

import java.util.ArrayList

open class VideoGreetingsAdapter(
    val activity: RazrActivity,
    val retryWhilePaging: PaginationAdapterCallback,
    val clickedItem: ClickItemPosition
) :
    RecyclerView.Adapter<VideoGreetingsAdapter.ViewHolder>(){
    var list: MutableList<GreetingsList.Data.List>
    var isInternet = false

    init {
        list= ArrayList(0)
    }

    class ViewHolder(item: View) : RecyclerView.ViewHolder(item)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView=
            LayoutInflater.from(parent.context).inflate(R.layout.item_greetings_list,parent,false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val b=list[position]

        // A row counts as a real order only when its id is non-null. The three visibility lines
        // bring the card back for holders that last showed the footer.
        if (b.id != null){
            holder.itemView.loadmore_progress.visibility=View.GONE
            holder.itemView.loadmore_errorlayout.visibility=View.GONE
            holder.itemView.card_view.visibility=View.VISIBLE

            var orderid = "ORDER ID - " + b.passbookId
            val styledText = SpannableString(orderid)
            holder.itemView.tv_order_id.text = styledText

            holder.itemView.tv_message.text = b.message

            val statusText = b.status
            // status must be non-null here. Its label and color come from setDisplayStatusText.
            setDisplayStatusText(statusText!!, holder.itemView.tv_greeting_status)

            // Turns the yyyy-MM-dd HH:mm:ss timestamp into day, short month and year, then a
            // 12-hour time with an AM/PM marker, separated by a bar.
            val formattedDate = Utils.formatDateString(b.createdAt, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy | hh:mm aaa")
            holder.itemView.tv_date_uploaded.text = formattedDate

            // setClipToOutline exists only from API 21, so older devices show the thumbnail
            // unclipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.itemView.iv_video_thumbnail.setClipToOutline(true);
            }

            // Only completed orders with a cover get a thumbnail and a play action. The tap passes
            // url, cover, url_naked and passbookId, each asserted non-null.
            if (b.status != null && b.status == "completed" && b.video != null && b.video!!.cover != null) {
                Glide.with(activity.applicationContext).load(b.video!!.cover)
                    .into(holder.itemView.iv_video_thumbnail)
                holder.itemView.iv_video_thumbnail.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {

                        onVideoClicked(b.video!!.url!!, b.video!!.cover!!, b.video!!.url_naked!!, b.passbookId!!)
                    }
                })
            } else {
                // Cleared so a recycled holder does not keep a previous row's video or its cover.
                Glide.with(activity.applicationContext).clear(holder.itemView.iv_video_thumbnail)
                holder.itemView.iv_video_thumbnail.setOnClickListener(null)
            }

            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Reports the position captured when the row was bound, with -1 and null as
                    // the other arguments.
                    clickedItem.clickOnItem(-1, position,null)
                }
            })
        }else{
            // A recycled holder keeps the click of the greeting it showed before, so it is cleared.
            holder.itemView.setOnClickListener(null)
            // isInternet is read at bind time, so a change made through updateNoInternet shows on
            // the footer only after it is bound again.
            if (isInternet){
                holder.itemView.loadmore_progress.visibility=View.VISIBLE
                holder.itemView.loadmore_errorlayout.visibility=View.GONE
                holder.itemView.card_view.visibility=View.GONE
            }else{
                holder.itemView.loadmore_progress.visibility=View.GONE
                holder.itemView.loadmore_errorlayout.visibility=View.VISIBLE
                holder.itemView.card_view.visibility=View.GONE

                holder.itemView.loadmore_errorlayout.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        retryWhilePaging.retryPageLoad()
                    }
                })
            }
        }
    }

    private fun onVideoClicked(url : String, cover: String,downloadUrl : String, orderId : String) {
        val myIntent = Intent(activity, ExoplayerView::class.java)
        myIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        myIntent.putExtra("VIDEO_URL", url)
        myIntent.putExtra("COVER_IMG", cover)
        myIntent.putExtra("VIDEO_NAME", "Celebyte video")
        myIntent.putExtra("VIDEO_ID", "")
        activity.startActivity(myIntent)
    }

    /**
     * Example: with 10 rows plus a footer (11 entries), adding 5 removes the footer at 10, inserts
     * the page at 10 and notifies positions 10 to 14.
     */
    fun add(list: MutableList<GreetingsList.Data.List>){
        if (this.list.isEmpty())
        {
            // An empty adapter takes the caller's list object directly, so removeLoadingFooter is
            // never reached with an empty list.
            this.list = list
            notifyItemRangeInserted(0,list.size)
        }
        else
        {
            removeLoadingFooter()
            val pos = this.list.size
            this.list.addAll(pos,list)
            notifyItemRangeInserted(pos,list.size)
        }

    }

    fun clear(){
        list.clear()
        notifyDataSetChanged()
    }

    fun addLoadingFooter(){
        list.add(GreetingsList.Data.List())
        notifyItemInserted(list.size-1)
    }

    // The loading footer is the trailing placeholder item without an id
    fun removeLoadingFooter(){
        // Precondition: the list must be non-empty, since list[-1] would throw. add only calls
        // this when the list has entries.
        val pos = list.size - 1
        val item = list[pos]
        if (item.id == null) {
            list.remove(item)
            notifyItemRemoved(pos)
        }
    }

    /**
     * Only stores the flag and triggers no rebind.
     */
    fun updateNoInternet(isInternet:Boolean){
        this.isInternet=isInternet
    }


    /**
     * Maps submitted, processing and pending to Pending in yellow, completed to Received in green
     * and rejected to Declined in red. Any other value shows N/A and leaves the text color
     * unchanged.
     */
    fun setDisplayStatusText(status: String, textView: TextView) {
        when (status) {
            "submitted" -> {
                textView.text = "Pending"
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.color_yellow))
            }
            "processing" -> {
                textView.text = "Pending"
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.color_yellow))
            }
            "completed" -> {
                textView.text = "Received"
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.md_green_500))
            }
            "rejected" -> {
                textView.text = "Declined"
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.red_razr_color))
            }
            "pending" -> {
                textView.text = "Pending"
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.color_yellow))
            }
            else -> textView.text = "N/A"
        }
    }

}
