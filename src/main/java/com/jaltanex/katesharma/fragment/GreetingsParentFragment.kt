/*
 * Hosts the greeting section in one child container, showing either the guide or the greeting
 * options. getInstance stores the bucket under "data", and onActivityCreated chooses the child
 * from the saved terms acceptance. The guide's enter-room action saves that acceptance, so later
 * instances open the options directly.
 */
package com.jaltanex.katesharma.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.jaltanex.katesharma.R
import com.jaltanex.katesharma.commonclasses.PPSharedPreference
import com.jaltanex.katesharma.models.BucketDetails

class GreetingsParentFragment: Fragment() {


    companion object {
        @JvmStatic
        fun getInstance(bucketDetails: BucketDetails): GreetingsParentFragment {
            val fragment = GreetingsParentFragment()
            val bundle = Bundle()
            // The key here is "data", while GreetingsGuideFragment uses "detail";
            // showGreetingsGuide passes the bucket on through the guide's own getInstance.
            bundle.putParcelable("data", bucketDetails)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_greetings_parent, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Terms already accepted: skip the guide and show the options directly
        if (PPSharedPreference.getInstance().shoutTermsAccepted()) {
            showGreetingOptions()
        } else {
            // The argument is read only on the guide path, so the options path runs even when no
            // bucket was stored.
            val details: BucketDetails = arguments?.get("data") as BucketDetails
            showGreetingsGuide(details)
        }
    }


    /**
     * replace removes whatever child is in fragment_container, so only one of the guide or the
     * options is shown at a time.
     */
    fun showGreetingsGuide(details: BucketDetails) {
        val fragment = GreetingsGuideFragment.getInstance(details)
        childFragmentManager?.beginTransaction()
            ?.replace(R.id.fragment_container, fragment, fragment.javaClass.simpleName)
            ?.commit()
    }


    fun showGreetingOptions(){
        // The options fragment takes no bucket, unlike the guide.
        val fragment = GreetingOptionsFragment.getInstance()
        childFragmentManager?.beginTransaction()
            ?.replace(R.id.fragment_container, fragment, fragment.javaClass.simpleName)
            ?.commit()
    }
}
