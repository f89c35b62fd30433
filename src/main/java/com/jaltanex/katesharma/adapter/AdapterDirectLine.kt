/*
 * Shows a chat conversation in a RecyclerView, giving each entry in messageList one of eight row
 * layouts. getViewType turns an entry's system flag, message_by and type into a view-type
 * constant. onCreateViewHolder inflates the matching layout into one of the nested holder classes,
 * and onBindViewHolder casts the holder back and hands it to a binder for that type. All list
 * changes go through add and remove, so each one is followed by the matching notifyItem call. The
 * loading-footer row is any entry that matches no sender/type pair; its look depends on
 * isInternet, which updateNoInternet sets before rebinding every row.
 */
package com.jaltanex.katesharma.adapter

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jaltanex.katesharma.R
import com.jaltanex.katesharma.interfaces.PaginationAdapterCallback
import com.jaltanex.katesharma.models.BucketInnerContent
import com.jaltanex.katesharma.utils.ImageUtils
import com.jaltanex.katesharma.utils.TextViewUtils
import com.jaltanex.katesharma.utils.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.razrcorp.customui.CircleImageView
import com.razrcorp.customui.blinkprogress.BlinkingLoader

/**
 * mContext is used for Glide requests and is cast to Activity when a photo is tapped, so it must
 * be an Activity for that tap to work. mCallback is only called when the error footer is tapped.
 */
class AdapterDirectLine(private var mContext: Context, private var mCallback: PaginationAdapterCallback) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Positions from RecyclerView index straight into this list, so it must only change through
     * the add/remove methods below, which keep the notifications in step.
     */
    private val messageList = ArrayList<BucketInnerContent>()
    /**
     * The eight type constants are compared with == in getViewType, onCreateViewHolder and
     * onBindViewHolder, so they must stay distinct. noInternetView is also the fallback for any
     * entry that matches nothing.
     */
    private val noInternetView = 1
    private val messageFromArtist = 2
    private val messageFromCustomer = 3
    private val infoMessages = 4
    private val stickerFromCustomer = 5
    private val stickerFromArtist = 6
    private val photoFromCustomer = 7
    private val photoFromArtist = 8
    /**
     * Read only by initNoInternetView; the default of true shows the spinner rather than the retry
     * layout.
     */
    private var isInternet = true

    init {
        // Ids from getItemId follow position, so they are not declared stable. This has to be set
        // before the adapter is attached to a RecyclerView, which is why it is done here.
        setHasStableIds(false)
        messageList.clear()
    }

    /**
     * Each branch must pair a constant with the holder class that onBindViewHolder casts to.
     * Adding a type in only one of the two methods would make the cast fail with
     * ClassCastException. Unknown types inflate item_progress.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == messageFromArtist) {
            val v = inflater.inflate(R.layout.direct_item_artist_ask, parent, false)
            return ArtistMessage(v)
        } else if (viewType == messageFromCustomer) {
            val v = inflater.inflate(R.layout.direct_item_user_ask, parent, false)
            return CustomerMessage(v)
        } else if (viewType == infoMessages) {
            val v = inflater.inflate(R.layout.item_direct_info_messages, parent, false)
            return InfoMessages(v)
        } else if (viewType == stickerFromArtist) {
            val v = inflater.inflate(R.layout.item_artist_sticker_directline, parent, false)
            return ArtistSticker(v)
        } else if (viewType == stickerFromCustomer) {
            val v = inflater.inflate(R.layout.item_user_sticker_directline, parent, false)
            return CustomerSticker(v)
        } else if (viewType == photoFromArtist) {
            val v = inflater.inflate(R.layout.item_artist_photo_directline, parent, false)
            return ArtistPhoto(v)
        } else if (viewType == photoFromCustomer) {
            val v = inflater.inflate(R.layout.item_user_photo_directline, parent, false)
            return CustomerPhoto(v)
        } else {
            val v = inflater.inflate(R.layout.item_progress, parent, false)
            return NoInternetViewHolder(v)
        }
    }

    override fun getItemCount(): Int {
        return messageList.size
    }

    /**
     * The type is worked out again from the position rather than read from the holder. This
     * matches the holder only while the list has not changed since the holder was created for that
     * position.
     */
    override fun onBindViewHolder(customerMessage: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            messageFromArtist -> {
                initArtistView(customerMessage as ArtistMessage, position)
            }
            messageFromCustomer -> {
                initCustomerView(customerMessage as CustomerMessage, position)
            }
            infoMessages -> {
                initInfoMessageView(customerMessage as InfoMessages, position)
            }
            stickerFromArtist -> {
                loadArtistSticker(customerMessage as ArtistSticker, position)
            }
            stickerFromCustomer -> {
                loadCustomerSticker(customerMessage as CustomerSticker, position)
            }
            photoFromArtist -> {
                loadArtistPhoto(customerMessage as ArtistPhoto, position)
            }
            photoFromCustomer -> {
                loadCustomerPhoto(customerMessage as CustomerPhoto, position)
            } else -> {
                initNoInternetView(customerMessage as NoInternetViewHolder, position)
            }
        }
    }


    /**
     * Views are recycled, so both VISIBLE and GONE are set explicitly. A row reused from an empty
     * entry would otherwise stay hidden.
     */
    private fun initInfoMessageView(
        infoMessages: InfoMessages,
        position: Int
    ) {
        val b: BucketInnerContent = messageList[position]

        if (!TextUtils.isEmpty(b.message)) {
            infoMessages.llyInfo.visibility = View.VISIBLE
            infoMessages.txtInfoMessage.text = b.message
        } else {
            infoMessages.llyInfo.visibility = View.GONE
        }

    }



    /**
     * Customer text row. An empty message hides the whole bubble. Otherwise the text, the
     * timestamp with its optional read tick and the sender picture are all set or reset, so
     * nothing carries over from the entry the holder showed before.
     */
    private fun initCustomerView(customerMessage: CustomerMessage, position: Int) {
        val b: BucketInnerContent = messageList[position]
        if (!TextUtils.isEmpty(b.message)) {
            customerMessage.llUserAsk.visibility = View.VISIBLE
            customerMessage.tvUserQuestion.text = b.message

            if (!TextUtils.isEmpty(b.date)) {
                // The padding value is in pixels: it puts 5 px between the date text and the tick
                // drawable set just below.
                customerMessage.txtConsumerTimestamp.compoundDrawablePadding = 5
                customerMessage.txtConsumerTimestamp.text = b.date
                customerMessage.txtConsumerTimestamp.visibility = View.VISIBLE

                // Read messages get the double-tick icon next to the timestamp
                if ("true" == b.read) {
                    customerMessage.txtConsumerTimestamp.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_done_all,
                        0
                    )
                } else {
                    customerMessage.txtConsumerTimestamp.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0
                    )
                }

            } else {
                // With no date the timestamp is INVISIBLE rather than GONE, so it keeps its space
                // in the layout. The padding and drawables are cleared so a recycled holder does
                // not keep a tick from an earlier entry.
                customerMessage.txtConsumerTimestamp.compoundDrawablePadding = 0
                customerMessage.txtConsumerTimestamp.visibility = View.INVISIBLE
                customerMessage.txtConsumerTimestamp.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
            }


            // The holder's progress bar is handed to the loader together with the image view and
            // URL.
            if (!TextUtils.isEmpty(b.picture)) {
                ImageUtils.loadImageUrl(
                    customerMessage.ivUserPic,
                    b.picture,
                    customerMessage.pbCustomer
                )
            } else {
                // Any pending Glide request on this view is cancelled before the drawable is set
                // to null. Without this, a load started for an earlier entry could still land on
                // the recycled view.
                Glide.with(mContext).clear(customerMessage.ivUserPic)
                customerMessage.ivUserPic.setImageDrawable(null)
            }
        } else {
            customerMessage.llUserAsk.visibility = View.GONE
        }
    }

    /**
     * Artist text row. The date goes through TextViewUtils.setText as it is, with none of the
     * padding and tick handling the customer row uses.
     */
    private fun initArtistView(artistMessage: ArtistMessage, position: Int) {
        val b: BucketInnerContent = messageList[position]
        if (!TextUtils.isEmpty(b.message)) {
            artistMessage.llArtistAsk.visibility = View.VISIBLE
            artistMessage.tvCelebAnswer.text = b.message

            TextViewUtils.setText(artistMessage.txtArtistTimestamp, b.date)

        } else {
            artistMessage.llArtistAsk.visibility = View.GONE
        }
    }

    /**
     * For sticker rows, message holds the image source given to Glide, not display text. An empty
     * message hides the bubble instead of loading anything.
     */
    private fun loadArtistSticker(artistSticker: ArtistSticker, position: Int) {
        val b: BucketInnerContent = messageList[position]
        if (!TextUtils.isEmpty(b.message)) {
            artistSticker.llArtistAsk.visibility = View.VISIBLE
            Glide.with(mContext).load(b.message)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        artistSticker.dotLoading.visibility = View.GONE
                        // Returning false tells Glide the listener did not consume the event, so
                        // Glide still puts the drawable into ivSticker.
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false leaves failure handling to Glide's default behaviour for
                        // the target.
                        return false
                    }
                }).into(artistSticker.ivSticker)
            TextViewUtils.setText(artistSticker.txtArtistTimestamp, b.date)
        } else {
            artistSticker.llArtistAsk.visibility = View.GONE
        }
    }

    /**
     * Same flow as the artist sticker, with the sender picture from picture also loaded into
     * ivUserPic by a plain Glide request.
     */
    private fun loadCustomerSticker(
        customerSticker: CustomerSticker,
        position: Int
    ) {
        val b: BucketInnerContent = messageList[position]
        if (!TextUtils.isEmpty(b.message)) {
            customerSticker.llUserAsk.visibility = View.VISIBLE
            Glide.with(mContext).load(b.message)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        customerSticker.dotLoading.visibility = View.GONE
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                }).into(customerSticker.ivSticker)

            Glide.with(mContext).load(b.picture).into(customerSticker.ivUserPic)

            TextViewUtils.setText(customerSticker.txtConsumerTimestamp, b.date)
        } else {
            customerSticker.llUserAsk.visibility = View.GONE
        }
    }

    /**
     * Artist photo row. message is the photo source, used both for the inline image and for the
     * full-screen dialog opened on tap.
     */
    private fun loadArtistPhoto(artistPhoto: ArtistPhoto, position: Int) {
        val b: BucketInnerContent = messageList[position]
        if (!TextUtils.isEmpty(b.message)) {
            artistPhoto.llArtistAsk.visibility = View.VISIBLE
            // clipToOutline makes the image draw only inside the view's outline, so it follows the
            // shape of the view's background.
            artistPhoto.ivPhoto.clipToOutline = true

            Glide.with(mContext).load(b.message)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        artistPhoto.dotLoading.visibility = View.GONE
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                }).into(artistPhoto.ivPhoto)

            // The listener captures b from this bind. Every bind sets a new listener, so a
            // recycled view opens the photo of the entry it now shows.
            artistPhoto.ivPhoto.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Utils.showDialogFullImage(mContext as Activity, b.message)
                }

            })


            TextViewUtils.setText(artistPhoto.txtArtistTimestamp, b.date)
        } else {
            artistPhoto.llArtistAsk.visibility = View.GONE
        }
    }

    /**
     * Mirrors loadArtistPhoto, and also loads the sender picture into ivUserPic and uses the
     * customer timestamp view.
     */
    private fun loadCustomerPhoto(
        customerPhoto: CustomerPhoto,
        position: Int
    ) {

        val b: BucketInnerContent = messageList[position]
        if (!TextUtils.isEmpty(b.message)) {
            customerPhoto.llUserAsk.visibility = View.VISIBLE
            customerPhoto.ivPhoto.clipToOutline = true
            Glide.with(mContext).load(b.message)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        customerPhoto.dotLoading.visibility = View.GONE
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                }).into(customerPhoto.ivPhoto)
            customerPhoto.ivPhoto.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Utils.showDialogFullImage(mContext as Activity, b.message)
                }

            })
            Glide.with(mContext).load(b.picture).into(customerPhoto.ivUserPic)
            TextViewUtils.setText(customerPhoto.txtConsumerTimestamp, b.date)
        } else {
            customerPhoto.llUserAsk.visibility = View.GONE
        }

    }

    /**
     * Footer row. While isInternet is true only the spinner shows. When it is false, only the
     * error layout shows, and a tap on it asks mCallback to load the page again.
     */
    private fun initNoInternetView(
        noInternetViewHolder: NoInternetViewHolder,
        position: Int
    ) {
        if (isInternet) {
            noInternetViewHolder.loadMoreErrorLayout.visibility = View.GONE
            noInternetViewHolder.loadMoreProgress.visibility = View.VISIBLE
        } else {
            noInternetViewHolder.loadMoreErrorLayout.visibility = View.VISIBLE
            noInternetViewHolder.loadMoreProgress.visibility = View.GONE

            noInternetViewHolder.loadMoreErrorLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mCallback.retryPageLoad()
                }

            })
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getViewType(position)
    }

    // Row type from sender and content type; anything unmatched is the loading footer
    private fun getViewType(position: Int): Int {
        // The system check comes first, so a system entry becomes an info row whatever its sender
        // or type. type is matched case-sensitively. For example, message_by "customer", type
        // "photo" and a non-"true" system gives photoFromCustomer (7), while type "Photo" falls
        // through to noInternetView.
        return if ("true" == messageList[position].system) {
            infoMessages
        } else if ("producer" == messageList[position].message_by && messageList[position].type.equals("text")) {
            messageFromArtist
        } else if ("customer" == messageList[position].message_by && messageList[position].type.equals("text")) {
            messageFromCustomer
        } else if ("producer" == messageList[position].message_by && messageList[position].type.equals("gift")) {
            stickerFromArtist
        } else if ("customer" == messageList[position].message_by && messageList[position].type.equals("gift")) {
            stickerFromCustomer
        } else if ("producer" == messageList[position].message_by && messageList[position].type.equals("photo")) {
            photoFromArtist
        } else if ("customer" == messageList[position].message_by && messageList[position].type.equals("photo")) {
            photoFromCustomer
        } else {
            noInternetView
        }
    }


    /**
     * Appends and notifies at the new last index. For example, with 3 entries the new item goes to
     * index 3 and notifyItemInserted(3) is sent.
     */
    fun add(r: BucketInnerContent) {
        messageList.add(r)
        notifyItemInserted(messageList.size - 1)
    }

    /**
     * position must be between 0 and the current size inclusive, or ArrayList.add throws
     * IndexOutOfBoundsException.
     */
    fun add(position: Int, r: BucketInnerContent) {
        messageList.add(position, r)
        notifyItemInserted(position)
    }


    /**
     * The parameter shadows the field, so the loop reads the argument. Each element goes through
     * add, which sends one notifyItemInserted per item rather than a single range notification.
     */
    fun addAll(messageList: List<BucketInnerContent>) {
        for (result in messageList) {
            add(result)
        }
    }


    /**
     * indexOf uses BucketInnerContent's equals and removes only the first match. A null or absent
     * argument gives -1 and changes nothing.
     */
    fun remove(r: BucketInnerContent?) {
        val position: Int = messageList.indexOf(r)
        if (position > -1) {
            messageList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Removes the head entry until the list is empty, sending one notifyItemRemoved(0) per row.
     */
    fun clear() {
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    fun getItem(position: Int): BucketInnerContent {
        return messageList.get(position)
    }

    /**
     * Appends a freshly constructed entry as the footer. removeLoadingFooter later recognises it
     * by its null message.
     */
    fun addLoadingFooter() {
        add(BucketInnerContent())
    }

    /**
     * Only the last entry is checked. It is removed only when its message is null, so a real
     * message in last place is left alone.
     */
    fun removeLoadingFooter() {
        val position: Int = messageList.size - 1
        val result: BucketInnerContent = getItem(position)
        if (result.message == null) {
            messageList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * notifyDataSetChanged rebinds every visible row, not just the footer, so the new isInternet
     * value reaches initNoInternetView.
     */
    fun updateNoInternet(isInternet: Boolean) {
        this.isInternet = isInternet
        notifyDataSetChanged()
    }

    /**
     * The id is simply the position, so the same entry gets a new id whenever rows are inserted or
     * removed before it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    /**
     * Each holder looks up its views with findViewById once, when the layout is inflated; binders
     * then only change the cached references. This holder serves text messages sent by the
     * customer.
     */
    class CustomerMessage internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var pbCustomer: ProgressBar = itemView.findViewById(R.id.pb_customer)
        var txtConsumerTimestamp: TextView = itemView.findViewById(R.id.txt_consumer_timestamp)
        var tvUserQuestion: TextView = itemView.findViewById(R.id.tv_user_chat_text)
        var ivUserPic: CircleImageView = itemView.findViewById(R.id.iv_user_pic)
        var llUserAsk: LinearLayout = itemView.findViewById(R.id.ll_user_ask)
    }

    /**
     * Holder for artist text rows: message text, timestamp and the bubble container that is hidden
     * for empty messages.
     */
    class ArtistMessage internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var tvCelebAnswer: TextView = itemView.findViewById(R.id.tv_artist_chat_text)
        var txtArtistTimestamp: TextView = itemView.findViewById(R.id.txt_artist_timestamp)
        var llArtistAsk: LinearLayout = itemView.findViewById(R.id.ll_artist_ask)
    }

    /**
     * Holder for the footer row. Its spinner and error layout are switched between by
     * initNoInternetView.
     */
    class NoInternetViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var loadMoreProgress: ProgressBar = itemView.findViewById(com.katesharmaofficial.R.id.loadmore_progress)
        var loadMoreErrorLayout: LinearLayout = itemView.findViewById(com.katesharmaofficial.R.id.loadmore_errorlayout)
    }

    /**
     * Holder for customer sticker rows. dotLoading stays visible until the sticker image is ready.
     */
    class CustomerSticker internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var pbCustomer: ProgressBar = itemView.findViewById(R.id.pb_customer)
        var txtConsumerTimestamp: TextView = itemView.findViewById(R.id.txt_consumer_timestamp)
        var ivSticker: ImageView = itemView.findViewById(R.id.iv_chat_image)
        var dotLoading: BlinkingLoader = itemView.findViewById(R.id.dotLoading)
        var ivUserPic: CircleImageView = itemView.findViewById(R.id.iv_user_pic)
        var llUserAsk: LinearLayout = itemView.findViewById(R.id.ll_user_ask)
    }

    /**
     * Holder for artist sticker rows. It has no sender picture, unlike the customer sticker
     * holder.
     */
    class ArtistSticker internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var ivSticker: ImageView = itemView.findViewById(R.id.iv_chat_image)
        var dotLoading: BlinkingLoader = itemView.findViewById(R.id.dotLoading)
        var txtArtistTimestamp: TextView = itemView.findViewById(R.id.txt_artist_timestamp)
        var llArtistAsk: LinearLayout = itemView.findViewById(R.id.ll_artist_ask)
    }

    /**
     * Holder for customer photo rows. ivPhoto also receives the tap listener that opens the
     * full-size image.
     */
    class CustomerPhoto internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var pbCustomer: ProgressBar = itemView.findViewById(R.id.pb_customer)
        var txtConsumerTimestamp: TextView = itemView.findViewById(R.id.txt_consumer_timestamp)
        var ivPhoto: ImageView = itemView.findViewById(R.id.iv_chat_image)
        var dotLoading: BlinkingLoader = itemView.findViewById(R.id.dotLoading)
        var ivUserPic: CircleImageView = itemView.findViewById(R.id.iv_user_pic)
        var llUserAsk: LinearLayout = itemView.findViewById(R.id.ll_user_ask)
    }

    /**
     * Holder for artist photo rows: the photo, its loading dots, the timestamp and the bubble
     * container.
     */
    class ArtistPhoto internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var ivPhoto: ImageView = itemView.findViewById(R.id.iv_chat_image)
        var dotLoading: BlinkingLoader = itemView.findViewById(R.id.dotLoading)
        var txtArtistTimestamp: TextView = itemView.findViewById(R.id.txt_artist_timestamp)
        var llArtistAsk: LinearLayout = itemView.findViewById(R.id.ll_artist_ask)
    }

    /**
     * Holder for system info rows. llyInfo is hidden when the entry has no message.
     */
    class InfoMessages internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var txtInfoMessage: TextView = itemView.findViewById(R.id.txt_info_message)
        var llyInfo: LinearLayout = itemView.findViewById(R.id.lly_info)

    }


}
