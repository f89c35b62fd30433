/*
 * Shows a confirmation after a private call has been booked, using the RequestPrivateCallModel
 * passed as a Parcelable extra. It displays the server message with clickable links and the order
 * id, and its button opens the request list.
 */
package com.jaltanex.katesharma.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.util.Linkify
import com.jaltanex.katesharma.R
import com.jaltanex.katesharma.models.RequestPrivateCallModel
import kotlinx.android.synthetic.main.activity_private_call_booked.*

class PrivateCallBookedActivity : RazrActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_private_call_booked)

        iv_back_arrow.setOnClickListener {
            onBackPressed()
        }

        val apiResponse = intent.getParcelableExtra("apiResponse") as RequestPrivateCallModel

        tv_message.setLinkTextColor(resources.getColor(R.color.blue))
        tv_message.text = apiResponse.message

        Linkify.addLinks(tv_message, Linkify.WEB_URLS or Linkify.PHONE_NUMBERS)
        // The second pass with ALL also links email addresses, in addition to the web URLs and
        // phone numbers linked above.
        Linkify.addLinks(tv_message, Linkify.ALL)
        // With passbook_id 4521 this reads "Your order Id - 4521".
        tv_order_id.text = "Your order Id - ${apiResponse.data.passbook_id}"

        tv_requests_btn.setOnClickListener {
            myRequestsBtnClicked()
        }
    }

    private fun myRequestsBtnClicked() {
        PrivateCallListActivity.launch(this)
        // Finishing first means back from the list skips this confirmation.
        finish()
    }

    companion object {
        @JvmStatic
        fun launch(activity: Activity, apiResponse: RequestPrivateCallModel) {
            val intent = Intent(activity, PrivateCallBookedActivity::class.java)
            // The key must match the one read in onCreate, and the model must be Parcelable to
            // travel in the intent.
            intent.putExtra("apiResponse", apiResponse)
            activity.startActivity(intent)
        }
    }
}
