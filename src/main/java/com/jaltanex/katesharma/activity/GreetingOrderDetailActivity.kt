/*
 * Fills one screen from the GreetingOrderDetail in the "order" extra and the "is_new_order" flag,
 * both put there by launch. show and date turn absent values into "-". setStep shows a status line
 * only when that step has a date. The play link appears only when the order has a video URL. The
 * link to the greetings list appears only for a new order, and it closes this screen.
 */
package com.jaltanex.katesharma.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.jaltanex.katesharma.R
import com.jaltanex.katesharma.models.GreetingOrderDetail
import com.jaltanex.katesharma.utils.Utils

/**
 * One greeting order: what was asked for, when it was paid, and how far it has got. A received
 * greeting can be played. Right after a payment ("new order") it offers the greetings list.
 */
class GreetingOrderDetailActivity : RazrActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_greeting_order_detail)
        Utils.setStatusBarColor(this)

        // The cast is to a non-null type, so it throws when the extra is missing. The screen must
        // be opened through launch, or with the same extras.
        val order = intent.getParcelableExtra<GreetingOrderDetail>("order") as GreetingOrderDetail
        val isNewOrder = intent.getBooleanExtra("is_new_order", false)

        findViewById<View>(com.katesharmaofficial.R.id.iv_back_arrow).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tv_title).text =
            getString(if (isNewOrder) R.string.greeting_order_placed else R.string.greeting_order_detail)

        findViewById<TextView>(R.id.tv_order_id).text = "ORDER ID - ${show(order.orderId)}"
        findViewById<TextView>(R.id.tv_occasion).text = "${show(order.occasionName)}  |  ${date(order.occasionDate)}"
        findViewById<TextView>(R.id.tv_to_from).text = "For ${show(order.greetingReceiver)} from ${show(order.greetingSender)}"
        findViewById<TextView>(R.id.tv_relationship).text = show(order.relationship)
        findViewById<TextView>(com.katesharmaofficial.R.id.tv_message).text = show(order.message)
        findViewById<TextView>(R.id.tv_payment_date).text = "Paid on ${date(order.paymentDate)}"

        setStep(R.id.tv_pending_date, "Pending", order.pendingDate)
        setStep(R.id.tv_declined_date, "Declined", order.declinedDate)
        setStep(R.id.tv_received_date, "Received", order.receivedDate)
        val tvReason = findViewById<TextView>(R.id.tv_declined_reason)
        // A null or blank reason leaves the view at its layout visibility.
        if (order.declinedReason != null && order.declinedReason.toString().isNotBlank()) {
            tvReason.text = order.declinedReason.toString()
            tvReason.visibility = View.VISIBLE
        }

        val tvPlay = findViewById<TextView>(R.id.tv_play_video)
        // The link stays at its layout visibility unless a video URL is present. The cover image
        // is added only when a thumbnail URL also exists.
        if (order.videoUrl != null) {
            tvPlay.visibility = View.VISIBLE
            tvPlay.setOnClickListener {
                val playIntent = Intent(this, ExoplayerView::class.java)
                playIntent.putExtra("VIDEO_URL", order.videoUrl.toString())
                if (order.thumbnailUrl != null) playIntent.putExtra("COVER_IMG", order.thumbnailUrl.toString())
                playIntent.putExtra("VIDEO_NAME", "Celebyte video")
                playIntent.putExtra("VIDEO_ID", "")
                startActivity(playIntent)
            }
        }

        val tvMyGreetings = findViewById<TextView>(R.id.tv_my_greetings)
        if (isNewOrder) {
            tvMyGreetings.visibility = View.VISIBLE
            tvMyGreetings.setOnClickListener {
                VideoGreetingListActivity.launch(this)
                // Finishing here keeps Back on the greetings list from returning to this order.
                finish()
            }
        }
    }

    /**
     * A present value shows as, for example, "Pending: " followed by its formatted date. A null
     * value hides the line entirely.
     */
    private fun setStep(viewId: Int, label: String, value: Any?) {
        val tv = findViewById<TextView>(viewId)
        if (value != null) {
            tv.text = "$label: ${date(value)}"
            tv.visibility = View.VISIBLE
        } else {
            tv.visibility = View.GONE
        }
    }

    private fun show(value: Any?): String = value?.toString() ?: "-"

    private fun date(value: Any?): String {
        if (value == null) return "-"
        // The input pattern uses "hh", a 12-hour clock. When formatting yields null or empty text,
        // the raw value is shown unchanged.
        val formatted = Utils.formatDateString(value.toString(), "yyyy-MM-dd hh:mm:ss", "dd MMM yyyy")
        return if (formatted.isNullOrEmpty()) value.toString() else formatted
    }

    companion object {
        @JvmStatic
        fun launch(activity: Activity, order: GreetingOrderDetail, isNewOrder: Boolean) {
            val intent = Intent(activity, GreetingOrderDetailActivity::class.java)
            intent.putExtra("order", order)
            intent.putExtra("is_new_order", isNewOrder)
            activity.startActivity(intent)
        }
    }
}
