/*
 * Shows the greeting guide for one bucket and moves the user from it into the greeting request
 * flow. The bucket arrives through the arguments set by getInstance and is read in
 * onActivityCreated, which fills the title and coin price and wires three click handlers. "How it
 * works" opens the video player, the terms link opens a web dialog, and "enter room" checks login
 * and the terms checkbox before storing acceptance and calling the quota API. The quota callback
 * then opens either the waitlist or the request screen.
 */
package com.jaltanex.katesharma.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.jaltanex.katesharma.R
import com.jaltanex.katesharma.activity.ExoplayerView
import com.jaltanex.katesharma.activity.HomeScreen
import com.jaltanex.katesharma.activity.RequestGreetingActivity
import com.jaltanex.katesharma.activity.WaitlistActivity
import com.jaltanex.katesharma.commonclasses.PPSharedPreference
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo
import com.jaltanex.katesharma.models.BucketDetails
import com.jaltanex.katesharma.models.GreetingsQuota
import com.jaltanex.katesharma.retrofit.PostApiClient
import com.jaltanex.katesharma.retrofit.RestCallBack
import com.jaltanex.katesharma.utils.Utils
import com.jaltanex.katesharma.utils.WebViewDialog
import kotlin.text.isBlank
import retrofit2.Response

class GreetingsGuideFragment: Fragment() {


    companion object {
        @JvmStatic
        fun getInstance(detail: BucketDetails): GreetingsGuideFragment {
            // The bucket is stored under "detail", the same key onActivityCreated reads back, so
            // both strings must stay equal.
            val fragment = GreetingsGuideFragment()
            val bundle = Bundle()
            bundle.putParcelable("detail", detail)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_greetings_guide, container, false)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val tvGreetingsTitle = requireView().findViewById<TextView>(R.id.tv_greeting_title)
        // The fragment must be built through getInstance: if the "detail" argument is missing,
        // this non-null cast throws.
        val details: BucketDetails = arguments?.get("detail") as BucketDetails
        tvGreetingsTitle.text = details.name

        val tvCoins = requireView().findViewById<TextView>(R.id.tv_request_price)
        // The price comes from the shared artist config, not from the bucket, so every bucket
        // shows the same coin value.
        tvCoins.text = SingletonUserInfo.getInstance().artistConfig.shoutout.greeting_coins


        requireView().findViewById<LinearLayout>(R.id.ll_how_it_works).setOnClickListener{
            onHowItWorksClicked()
        }

        requireView().findViewById<LinearLayout>(R.id.ll_enter_room).setOnClickListener{
            enterRoomClicked()
        }

        requireView().findViewById<LinearLayout>(R.id.ll_terms_conditions).setOnClickListener{
            termsClicked()
        }



    }


    private fun onHowItWorksClicked() {
        // The video data comes from the shared artist config, not from the bucket in the
        // arguments.
        val howto = SingletonUserInfo.getInstance().artistConfig.shoutout

        val intent = Intent(activity, ExoplayerView::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The player opens only when both how_to_video and its url are present; a missing cover is
        // allowed and just leaves COVER_IMG unset.
        if (howto.how_to_video != null && howto.how_to_video.url != null) {
            intent.putExtra("VIDEO_URL", howto.how_to_video.url)
            if (howto.how_to_video.cover != null)
                intent.putExtra("COVER_IMG", howto.how_to_video.cover)

            intent.putExtra("VIDEO_NAME", "How it works")
            intent.putExtra("VIDEO_ID", "")
            startActivity(intent)

        } else {
            // activity is null once the fragment is detached, so the toast is skipped instead of
            // crashing.
            activity?.let {
                val toast = Toast.makeText(it, R.string.txt_something_wrong, Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

    /**
     * Checks run in order: login first, then the checkbox; only when both pass is anything changed
     * or requested.
     */
    private fun enterRoomClicked() {
        var instance = SingletonUserInfo.getInstance()
        if (instance.isUserLoggedIn) {
            val toSChk = requireView().findViewById<CheckBox>(R.id.cb_terms_conditions)
            if (toSChk.isChecked) {
                (activity as HomeScreen).navigationAdapter().expandGreetingOptions()
                // Once this flag is saved, GreetingsParentFragment skips this guide and goes
                // straight to the greeting options on later openings.
                PPSharedPreference.getInstance().setShoutoutTermsAccepted(true)
                callGreetingsQuotaApi()
            } else {
                activity?.let {
                    val toast = Toast.makeText(
                        it,
                        getString(R.string.activity_greeting_options_error_agree_to_terms),
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                }
            }
        } else {
            Utils.showNotLoggedInDialog(activity)
        }
    }

    private fun termsClicked() {
        val instance = SingletonUserInfo.getInstance()
        if (instance.isUserLoggedIn) {
            // The URL is read again from the singleton rather than through the local instance;
            // either gives the same object.
            var termsUrl = SingletonUserInfo.getInstance().termsAndConditionsUrlForShoutouts()
            // A URL that is empty or only whitespace counts as missing and shows the generic error
            // instead of an empty dialog.
            if (!termsUrl.isBlank()) {
                activity?.let {
                    WebViewDialog(it, termsUrl).show()
                }
            } else {
                activity?.let {
                    val toast = Toast.makeText(it, R.string.txt_something_wrong, Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        } else {
            Utils.showNotLoggedInDialog(activity)
        }
    }


    private fun callGreetingsQuotaApi() {
        // The call is asynchronous, so the callbacks may run after the fragment has left its
        // activity; this is why each one checks activity before touching the UI.
        PostApiClient.get().getGreetingsQuota("YOUR_ARTIST_ID","android","1.2.0").enqueue(object : RestCallBack<GreetingsQuota>() {
            override fun onResponseSuccess(response: Response<GreetingsQuota>) {
                var resp: GreetingsQuota? = response.body()
                if (resp != null) {
                    if (response.code() == 200) {
                        // A 200 reply that has a body but no data or shoutout section is handled
                        // as an error, and the server's message is shown.
                        if (resp.data != null && resp.data.shoutout != null) {
                            // For example, a quota_remaining of 0 opens WaitlistActivity, while 1
                            // or more opens RequestGreetingActivity and sets
                            // requestGreetingsOpened on HomeScreen.
                            val quotaRemaining = resp.data.shoutout.quota_remaining

                            // No greetings left: the user goes to the waitlist instead
                            if (quotaRemaining < 1) {
                                activity?.let {
                                    WaitlistActivity.launch(it)
                                }
                            } else {
                                activity?.let {
                                    RequestGreetingActivity.launch(it)
                                    (activity as HomeScreen).requestGreetingsOpened = true
                                }
                            }
                        } else {
                            activity?.let { Toast.makeText(it, resp.message, Toast.LENGTH_LONG).show()
                            }
                        }

                    } else {
                        // Any status other than 200 that still has a body, such as 201, lands here
                        // and shows the server's message.
                        activity?.let    {
                            Toast.makeText(it, resp.message, Toast.LENGTH_LONG).show()
                        }
                    }
                } else {
                    // A reply with no body cannot carry a message, so the generic error text is
                    // shown.
                    activity?.let {
                        val toast = Toast.makeText(
                            it, R.string.txt_something_wrong,
                            Toast.LENGTH_LONG
                        )
                        toast.show()
                    }

                }
            }

            // The error code and msg are not used; every failure shows the same generic text.
            override fun onResponseFailure(errorCode: Int, msg: String) {
                activity?.let {
                    val toast =
                        Toast.makeText(it, R.string.txt_something_wrong, Toast.LENGTH_LONG)
                    toast.show()
                }
            }
        })

    }

}
