/*
 * Shows a paged list of greeting items as video thumbnails in a RecyclerView and opens the player
 * screen when a thumbnail is tapped. Pages arrive through add, which either takes over an empty
 * list or appends after dropping the trailing placeholder that addLoadingFooter puts in. clear
 * empties the list. onBindViewHolder reads the same list, so each change to it is paired with a
 * matching notify call.
 */
package com.jaltanex.katesharma.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jaltanex.katesharma.R
import com.jaltanex.katesharma.activity.ExoplayerView
import com.jaltanex.katesharma.interfaces.ClickItemPosition
import com.jaltanex.katesharma.interfaces.PaginationAdapterCallback
import com.jaltanex.katesharma.models.GreetingsList

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.item_celebyte_list.view.*

import java.util.ArrayList

class PublicCelebyteListAdapter(
    val activity: Context,
    val retryWhilePaging: PaginationAdapterCallback,
    val clickedItem: ClickItemPosition
) :
    RecyclerView.Adapter<PublicCelebyteListAdapter.ViewHolder>(){
    /**
     * Holds the rows and may end with one placeholder without an id while a page loads. After the
     * first add on an empty adapter, this is the caller's own list object, so later appends change
     * that object too.
     */
    var list: MutableList<GreetingsList.Data.List>
    var isInternet = false

    init {
        list= ArrayList(0)
    }
    class ViewHolder(item: View) : RecyclerView.ViewHolder(item)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView=LayoutInflater.from(parent.context).inflate(R.layout.item_celebyte_list,parent,false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val b = list[position]

        // A thumbnail and a tap handler are set only when the row has a video with an xsmall URL.
        // The thumbnail uses xsmall, while the tap passes the video's url, cover and url_naked,
        // which must all be non-null by then.
        if (b.video != null && b.video!!.xsmall != null) {
            Glide.with(activity.applicationContext).load(b.video!!.xsmall)
                .into(holder.itemView.iv_video_thumbnail)
            holder.itemView.iv_video_thumbnail.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    onVideoClicked(b.video!!.url!!, b.video!!.cover!!, b.video!!.url_naked!!)
                }
            })
        } else {
            // Holders are recycled, so a thumbnail and a listener left over from an earlier row
            // must be cleared here.
            Glide.with(activity.applicationContext).clear(holder.itemView.iv_video_thumbnail)
            holder.itemView.iv_video_thumbnail.setOnClickListener(null)
        }
    }

    private fun onVideoClicked(url: String, cover: String, downloadUrl: String) {
        val myIntent = Intent(activity, ExoplayerView::class.java)
        // activity is only typed as Context, and Android requires FLAG_ACTIVITY_NEW_TASK to start
        // an activity from a context that is not an Activity.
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
            // An empty adapter takes the page list directly, so removeLoadingFooter is never
            // reached with an empty list.
            this.list = list
            notifyItemRangeInserted(0,list.size)
        }
        else
        {
            removeLoadingFooter()
            val pos = this.list.size
            this.list.addAll(pos, list)
            notifyItemRangeInserted(pos, list.size)
        }

    }

    fun clear(){
        list.clear()
        notifyDataSetChanged()
    }

    fun addLoadingFooter(){
        list.add(GreetingsList.Data.List())
        notifyItemInserted(list.size - 1)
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
     * Only stores the flag and calls no notify method.
     */
    fun updateNoInternet(isInternet:Boolean){
        this.isInternet=isInternet
    }

}
