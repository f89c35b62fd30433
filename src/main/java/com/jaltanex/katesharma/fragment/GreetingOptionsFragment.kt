/*
 * A screen that offers a paid video greeting: it scales a picture to the screen width, shows the
 * greeting's coin price from the shared artist config and wires taps to a how-it-works video, a
 * terms web dialog and the user's greeting list. A request needs the terms box checked and a
 * non-blank coin price, then asks the server for the remaining quota. The reply opens either the
 * waitlist or the request screen. Terms acceptance saved in preferences pre-checks the box, and
 * all view access goes through synthetic accessors, so it must run after the view is inflated.
 */
package com.jaltanex.katesharma.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.jaltanex.katesharma.R
import com.jaltanex.katesharma.activity.ExoplayerView
import com.jaltanex.katesharma.activity.RequestGreetingActivity
import com.jaltanex.katesharma.activity.VideoGreetingListActivity
import com.jaltanex.katesharma.activity.WaitlistActivity
import com.jaltanex.katesharma.commonclasses.PPSharedPreference
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo
import com.jaltanex.katesharma.models.GreetingsQuota
import com.jaltanex.katesharma.retrofit.PostApiClient
import com.jaltanex.katesharma.retrofit.RestCallBack
import com.jaltanex.katesharma.utils.WebViewDialog

import kotlinx.android.synthetic.main.fragment_greeting_options.*

import retrofit2.Response

class GreetingOptionsFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_greeting_options, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scale the picture so that it fills the screen width
        val matrix = iv_celeb_pic.imageMatrix
        val imageWidth = iv_celeb_pic.drawable.intrinsicWidth
        val screenWidth = resources.displayMetrics.widthPixels
        // Same factor on both axes keeps the aspect ratio: a 540 px wide drawable on a 1080 px
        // screen gives 2.0, and postScale multiplies it onto the view's current matrix.
        val imagescal = screenWidth.toFloat() / imageWidth.toFloat()
        matrix.postScale(imagescal, imagescal)
        iv_celeb_pic.imageMatrix = matrix
        cv_greeting_request.setOnClickListener {
            onGreetingRequestClicked()
        }
        ll_my_greetings.setOnClickListener {
            activity?.let { it1 -> VideoGreetingListActivity.launch(it1) }
        }
        if (SingletonUserInfo.getInstance().artistConfig != null) {
            val shoutout = SingletonUserInfo.getInstance().artistConfig.shoutout
            if (shoutout != null) {
                // Filled only when both the config and its shoutout exist. Otherwise the text
                // stays as the layout sets it, and onGreetingRequestClicked refuses to call the
                // API while it is blank.
                tv_coins_amount.text = shoutout.greeting_coins
            }
        }
        ll_terms_conditions.setOnClickListener { termsClicked() }
        // With terms accepted earlier, the row is hidden and the box pre-checked, so the terms
        // gate in onGreetingRequestClicked passes without user action.
        if (PPSharedPreference.getInstance().shoutTermsAccepted()) {
            ll_terms_conditions.visibility = View.GONE
            cb_terms_conditions.isChecked = true
        }
        tv_how_it_works.setOnClickListener { howItWorksClicked() }
    }

    private fun howItWorksClicked() {
        val shoutout = SingletonUserInfo.getInstance().artistConfig.shoutout
        val intent = Intent(activity, ExoplayerView::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The player starts only when a video URL exists. The cover image is optional and the
        // video id is sent empty.
        if (shoutout.how_to_video != null && shoutout.how_to_video.url != null) {
            intent.putExtra("VIDEO_URL", shoutout.how_to_video.url)
            if (shoutout.how_to_video.cover != null) {
                intent.putExtra("COVER_IMG", shoutout.how_to_video.cover)
            }
            intent.putExtra("VIDEO_NAME", "How it works")
            intent.putExtra("VIDEO_ID", "")
            startActivity(intent)
        } else {
            activity?.let { Toast.makeText(it, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show() }
        }
    }

    private fun termsClicked() {
        val url = SingletonUserInfo.getInstance().termsAndConditionsUrlForShoutouts()
        // A blank URL shows the generic error toast instead of an empty dialog.
        if (url.isNotBlank()) {
            activity?.apply {
                WebViewDialog(this, url).show()
            }
        } else {
            activity?.let { Toast.makeText(it, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show() }
        }
    }

    private fun onGreetingRequestClicked() {
        // Terms come first: an unchecked box gives the long agree-to-terms toast even if the price
        // is missing.
        if (cb_terms_conditions.isChecked) {
            if (tv_coins_amount.text.toString().isNotBlank()) {
                callGreetingsQuotaApi()
            } else {
                activity?.let { Toast.makeText(it, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show() }
            }
        } else {
            activity?.let { Toast.makeText(it, getString(R.string.activity_greeting_options_error_agree_to_terms), Toast.LENGTH_LONG).show() }

        }
    }

    private fun callGreetingsQuotaApi() {
        // Hidden while the quota call runs; each callback makes it visible again.
        ll_request_greeting.visibility = View.INVISIBLE
        val call = PostApiClient.get().getGreetingsQuota("YOUR_ARTIST_ID","android","1.2.0")
        call.enqueue(object : RestCallBack<GreetingsQuota>() {
            override fun onResponseSuccess(response: Response<GreetingsQuota>) {
                // Safe call here because the response may arrive after the fragment's view is
                // gone.
                ll_request_greeting?.visibility = View.VISIBLE
                val quotaRemaining = response.body()
                quotaRemaining?.let {
                    // A null body falls to the generic toast below. A non-200 code or missing
                    // shoutout data shows the server's message. Otherwise a quota_remaining of 0
                    // opens the waitlist and 3 opens the request screen.
                    if (response.code() == 200) {
                        if (it.data != null && it.data?.shoutout != null) {
                            // No greetings left: send the user to the waitlist
                            if (it.data.shoutout.quota_remaining < 1) {
                                activity?.let { it1 -> WaitlistActivity.launch(it1) }
                            } else {
                                activity?.let { it1 -> RequestGreetingActivity.launch(it1) }
                            }
                        } else {
                            activity?.let { it1 -> Toast.makeText(it1, it.message, Toast.LENGTH_LONG).show() }
                        }
                    } else {
                        activity?.let { it1 -> Toast.makeText(it1, it.message, Toast.LENGTH_LONG).show() }
                    }
                } ?: kotlin.run {
                    activity?.let { Toast.makeText(it, R.string.txt_something_wrong, Toast.LENGTH_LONG).show() }
                }
            }


            override fun onResponseFailure(errorCode: Int, msg: String) {
                ll_request_greeting.visibility = View.VISIBLE
                activity?.let { Toast.makeText(it, R.string.txt_something_wrong, Toast.LENGTH_LONG).show() }
            }
        })
    }

    companion object {
        @JvmStatic
        fun getInstance(): GreetingOptionsFragment {
            // The arguments bundle is set but holds no keys.
            return GreetingOptionsFragment().apply {
                arguments = Bundle().apply {

                }
            }
        }
    }


}
