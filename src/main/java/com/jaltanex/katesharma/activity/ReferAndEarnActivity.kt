/*
 * Lets the user share a referral link through six channels, each reachable from both an icon and
 * its text label. Every share method swaps its icon for a progress bar and gathers the referral
 * title and description from string resources. It also reads the artist's xsmall photo and the
 * current user's _id from SingletonUserInfo, then passes all of these to
 * BranchUtil.shareBranchLink with the feature "referral" and a channel name. The
 * OnDeepLinkedGenerated callback puts the icon back, hides the progress bar and reports the share
 * through MoEngageUtil.actionShare. The six methods differ only in the views they toggle and the
 * channel string.
 */
package com.jaltanex.katesharma.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.ProgressBar
import com.jaltanex.katesharma.R
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo
import com.jaltanex.katesharma.interfaces.OnDeepLinkedGenerated
import com.jaltanex.katesharma.utils.BranchUtil
import com.jaltanex.katesharma.utils.MoEngageUtil
import kotlinx.android.synthetic.main.activity_refer_and_earn.*

class ReferAndEarnActivity : RazrActivity() {
    // Each icon and its label share one click handler, so a change to a channel's behaviour
    // belongs in its share method rather than here; the back arrow goes through onBackPressed so
    // it acts like the system back key.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_refer_and_earn)

        txt_toolbar_title.text = getString(R.string.str_invite_friend_toolbar_title)

        iv_back_arrow.setOnClickListener { onBackPressed() }

        iv_whatsapp.setOnClickListener { shareWithWhatsapp() }

        tv_whatsapp.setOnClickListener { shareWithWhatsapp() }

        iv_facebook.setOnClickListener { shareWithFacebook() }

        tv_facebook.setOnClickListener { shareWithFacebook() }

        iv_sms.setOnClickListener { shareWithSms() }

        tv_sms.setOnClickListener { shareWithSms() }

        iv_copy_link.setOnClickListener { copyLink() }

        tv_copy_link.setOnClickListener { copyLink() }

        iv_email.setOnClickListener { shareWithEmail() }

        tv_email.setOnClickListener { shareWithEmail() }

        iv_twitter.setOnClickListener { shareWithTwitter() }

        tv_twitter.setOnClickListener { shareWithTwitter() }
    }

    // In this file the progress bar is turned off and the icon restored only inside the callback,
    // so the icon stays hidden until BranchUtil invokes OnDeepLinkedGenerated.
    private fun shareWithWhatsapp() {
        pb_whatsapp.visibility = ProgressBar.VISIBLE
        iv_whatsapp.visibility = ImageView.INVISIBLE

        val title = getString(R.string.str_referal_title)
        val description = getString(R.string.str_referal_description)
        // The image and user id are read from SingletonUserInfo at tap time, so they reflect what
        // the singleton holds when the user taps rather than when the screen opened.
        val image = SingletonUserInfo.getInstance().artistConfig.artist.photo.xsmall
        val userID = SingletonUserInfo.getInstance().userDetails._id

        // The last argument is the channel name; besides the toggled views, it is the only value
        // that sets this method apart from the other five.
        BranchUtil.getInstance().shareBranchLink(this, "referral", userID, title, description,
            image, OnDeepLinkedGenerated {
                iv_whatsapp.visibility = ImageView.VISIBLE
                pb_whatsapp.visibility = ProgressBar.INVISIBLE

                // The share is reported with two empty strings and the "referral" label, the same
                // call in all six methods.
                MoEngageUtil.actionShare("", "", "referral")
            }, "whatsapp")
    }

    // Same flow as shareWithWhatsapp, toggling the facebook views and passing the "facebook"
    // channel.
    private fun shareWithFacebook() {
        pb_facebook.visibility = ProgressBar.VISIBLE
        iv_facebook.visibility = ImageView.INVISIBLE

        val title = getString(R.string.str_referal_title)
        val description = getString(R.string.str_referal_description)
        val image = SingletonUserInfo.getInstance().artistConfig.artist.photo.xsmall
        val userID = SingletonUserInfo.getInstance().userDetails._id

        BranchUtil.getInstance().shareBranchLink(this, "referral", userID, title, description,
            image, OnDeepLinkedGenerated {
                iv_facebook.visibility = ImageView.VISIBLE
                pb_facebook.visibility = ProgressBar.INVISIBLE

                MoEngageUtil.actionShare("", "", "referral")
            }, "facebook")
    }

    // Same flow as shareWithWhatsapp, toggling the sms views and passing the "sms" channel.
    private fun shareWithSms() {
        pb_sms.visibility = ProgressBar.VISIBLE
        iv_sms.visibility = ImageView.INVISIBLE

        val title = getString(R.string.str_referal_title)
        val description = getString(R.string.str_referal_description)
        val image = SingletonUserInfo.getInstance().artistConfig.artist.photo.xsmall
        val userID = SingletonUserInfo.getInstance().userDetails._id

        BranchUtil.getInstance().shareBranchLink(this, "referral", userID, title, description,
            image, OnDeepLinkedGenerated {
                iv_sms.visibility = ImageView.VISIBLE
                pb_sms.visibility = ProgressBar.INVISIBLE

                MoEngageUtil.actionShare("", "", "referral")
            }, "sms")
    }

    // Requests the link like the other five, toggling the copy-link views and passing the
    // "copy_link" channel.
    private fun copyLink() {
        pb_copy_link.visibility = ProgressBar.VISIBLE
        iv_copy_link.visibility = ImageView.INVISIBLE

        val title = getString(R.string.str_referal_title)
        val description = getString(R.string.str_referal_description)
        val image = SingletonUserInfo.getInstance().artistConfig.artist.photo.xsmall
        val userID = SingletonUserInfo.getInstance().userDetails._id

        BranchUtil.getInstance().shareBranchLink(this, "referral", userID, title, description,
            image, OnDeepLinkedGenerated {
                iv_copy_link.visibility = ImageView.VISIBLE
                pb_copy_link.visibility = ProgressBar.INVISIBLE

                MoEngageUtil.actionShare("", "", "referral")
            }, "copy_link")
    }

    // Same flow as shareWithWhatsapp, toggling the email views and passing the "email" channel.
    private fun shareWithEmail() {
        pb_email.visibility = ProgressBar.VISIBLE
        iv_email.visibility = ImageView.INVISIBLE

        val title = getString(R.string.str_referal_title)
        val description = getString(R.string.str_referal_description)
        val image = SingletonUserInfo.getInstance().artistConfig.artist.photo.xsmall
        val userID = SingletonUserInfo.getInstance().userDetails._id

        BranchUtil.getInstance().shareBranchLink(this, "referral", userID, title, description,
            image, OnDeepLinkedGenerated {
                iv_email.visibility = ImageView.VISIBLE
                pb_email.visibility = ProgressBar.INVISIBLE

                MoEngageUtil.actionShare("", "", "referral")
            }, "email")
    }

    // Same flow as shareWithWhatsapp, toggling the twitter views and passing the "twitter"
    // channel.
    private fun shareWithTwitter() {
        pb_twitter.visibility = ProgressBar.VISIBLE
        iv_twitter.visibility = ImageView.INVISIBLE

        val title = getString(R.string.str_referal_title)
        val description = getString(R.string.str_referal_description)
        val image = SingletonUserInfo.getInstance().artistConfig.artist.photo.xsmall
        val userID = SingletonUserInfo.getInstance().userDetails._id

        BranchUtil.getInstance().shareBranchLink(this, "referral", userID, title, description,
            image, OnDeepLinkedGenerated {
                iv_twitter.visibility = ImageView.VISIBLE
                pb_twitter.visibility = ProgressBar.INVISIBLE

                MoEngageUtil.actionShare("", "", "referral")
            }, "twitter")
    }
}
