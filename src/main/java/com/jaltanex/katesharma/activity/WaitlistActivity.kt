/*
 * Shows the waitlist screen, whose join button answers with a short toast, and offers a static
 * launch helper for other activities.
 */
package com.jaltanex.katesharma.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.jaltanex.katesharma.R
import kotlinx.android.synthetic.main.activity_waitlist.*

class WaitlistActivity : RazrActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_waitlist)

        iv_back_arrow.setOnClickListener { onBackPressed() }

        // The click only builds and shows a short toast; nothing is stored.
        tv_join_waitlist_btn.setOnClickListener {
            val toast = Toast.makeText(this, "Your request has been added to waitlist!", Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    companion object {
        @JvmStatic
        fun launch(callingActivity : Activity) {
            val launchActivity = Intent(callingActivity, WaitlistActivity::class.java)
            callingActivity.startActivity(launchActivity)
        }
    }
}
