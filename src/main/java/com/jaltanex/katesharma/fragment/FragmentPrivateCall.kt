/*
 * Shows a private video call screen: an intro video loops at the top while a bottom sheet holds
 * the booking button and the call duration, both taken from the artist configuration in
 * SingletonUserInfo. onCreateView inflates the layout, binds the views and wires the click
 * handlers, and onActivityCreated attaches the bottom sheet callback. Each onResume builds a new
 * ExoPlayer and starts the intro video when a URL is configured. Bottom sheet state drives
 * playback: expanding pauses, collapsing resumes. The mute, pause and start helpers share the
 * exoPlayer field and need initializePlayer to have run first, because they dereference it with
 * !!.
 */
package com.jaltanex.katesharma.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.jaltanex.katesharma.R
import com.jaltanex.katesharma.activity.ExoplayerView
import com.jaltanex.katesharma.activity.PrivateCallListActivity
import com.jaltanex.katesharma.activity.RequestPrivateCallActivity
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo
import com.jaltanex.katesharma.models.BucketDetails
import com.jaltanex.katesharma.utils.Utils
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.material.bottomsheet.BottomSheetBehavior

import kotlin.jvm.JvmStatic

/**
 * Acts as its own click listener for the volume buttons, the request button and the video area,
 * and onClick tells them apart by comparing the clicked view with the bound fields.
 */
class FragmentPrivateCall : Fragment(), View.OnClickListener {

    private lateinit var ibVolumeUp: ImageButton
    private lateinit var ibVolumeOff: ImageButton
    private lateinit var tv_submit: TextView
    private lateinit var playerView: PlayerView
    private lateinit var rootView: View
    private lateinit var layoutVolume: RelativeLayout
    /**
     * Null until the first onResume, and each onResume replaces it with a new instance.
     */
    private var exoPlayer: SimpleExoPlayer? = null
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    private lateinit var ll_request_btn: LinearLayout
    private lateinit var layoutVideo: ConstraintLayout
    /**
     * Volume read just after the player is created, restored when unmuting, and 0 until
     * initializePlayer first runs.
     */
    private var currentvolume: Float = 0F
    private lateinit var tvNoVideo: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var tvRequestBtn:TextView
    private lateinit var  tvDuration: TextView


    companion object {
        @JvmStatic
        fun getInstance(detail: BucketDetails): FragmentPrivateCall {
            val fragmentPrivateCall = FragmentPrivateCall()
            val args = Bundle()
            args.putParcelable("detail", detail)
            fragmentPrivateCall.arguments = args
            return fragmentPrivateCall
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_private_call, container, false)

        initViews()
        setListeners()

        return rootView
    }


    private fun initViews() {
        playerView = rootView.findViewById(R.id.playerView)
        ibVolumeOff = rootView.findViewById(R.id.ibVolumeOff)
        tv_submit = rootView.findViewById(com.katesharmaofficial.R.id.tv_submit)
        ibVolumeUp = rootView.findViewById(R.id.ibVolumeUp)
        tvNoVideo = rootView.findViewById(R.id.tvNoVideo)
        layoutVideo = rootView.findViewById(R.id.layoutVideo)
        ll_request_btn = rootView.findViewById(com.katesharmaofficial.R.id.ll_request_btn)
        layoutVolume = rootView.findViewById(R.id.layoutVolume)
        progressBar = rootView.findViewById(R.id.progressBar)
        tvRequestBtn=rootView.findViewById(com.katesharmaofficial.R.id.tv_requests_btn)
        tvDuration=rootView.findViewById(com.katesharmaofficial.R.id.tv_call_duration)


        val singletonUserInfo = SingletonUserInfo.getInstance()
        //setting textviews
        if (singletonUserInfo.artistConfig != null) {
            val config = SingletonUserInfo.getInstance()
                .artistConfig.private_video_call
            config?.let {
                tv_submit.text = "Book Now"

            }

            // For example, a time_interval of 15 shows "Video call duration: 15 minutes".
            if (config != null) tvDuration.setText("Video call duration: "+config.time_interval+" minutes")

        }

    }

    private fun setListeners() {
        ibVolumeUp.setOnClickListener(this)
        ibVolumeOff.setOnClickListener(this)
        ll_request_btn.setOnClickListener(this)
        layoutVideo.setOnClickListener(this)
        // The request list button has its own listener instead of going through onClick, and
        // activity!! throws if the fragment is detached when it is tapped.
        tvRequestBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                PrivateCallListActivity.launch(activity!!)
            }

        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // requireView works here because onCreateView has already returned rootView by the time
        // this runs.
        val llBottomSheet: LinearLayout = requireView().findViewById(R.id.bottom_sheet)
        bottomSheetBehavior = BottomSheetBehavior.from(llBottomSheet)
        bottomSheetBehavior.setBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {

                // Dragging shrinks the volume controls to zero scale over 300 ms, collapsing grows
                // them back and resumes playback, and expanding pauses, while the settling and
                // hidden states change nothing.
                when (newState) {
                    BottomSheetBehavior.STATE_DRAGGING -> {
                        layoutVolume.animate().scaleX(0F).scaleY(0F).setDuration(300).start()
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        layoutVolume.animate().scaleX(1F).scaleY(1F).setDuration(300).start()
                        startPlayer()

                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        pausePlayer()

                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    override fun onClick(v: View?) {
        when (v) {
            // ibVolumeOff is the icon shown while muted, so tapping it unmutes, and tapping
            // ibVolumeUp mutes.
            ibVolumeOff -> {
                setMute(false)
            }

            ibVolumeUp -> {
                setMute(true)
            }

            ll_request_btn -> {

                // Only logged-in users can reach the request screen, and everyone else gets the
                // not-logged-in dialog.
                if (SingletonUserInfo.getInstance().isUserLoggedIn) {
                    RequestPrivateCallActivity.launch(activity!!)
                } else {
                    Utils.showNotLoggedInDialog(activity)
                }

            }
            layoutVideo -> {
                howItWorksClicked()
            }
        }
    }


    //init exoplayer
    private fun initializePlayer() {
        val trackSelector = DefaultTrackSelector()
        val loadControl = DefaultLoadControl()
        val videoRendererFactory = DefaultRenderersFactory(context)
        // Null whenever artistConfig or private_video_call is missing, which sends the code to the
        // no-video branch below.
        val config = SingletonUserInfo.getInstance().artistConfig?.private_video_call


        exoPlayer = ExoPlayerFactory.newSimpleInstance(
            context,
            videoRendererFactory,
            trackSelector,
            loadControl
        )
        playerView.player = exoPlayer
        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        // Taken before any mute so that unmuting returns to the player's starting volume rather
        // than to 0.
        currentvolume = exoPlayer!!.volume
        //setup video
        if (config?.intro_video != null && config.intro_video.url != null) {
            layoutVideo.visibility = View.VISIBLE
            tvNoVideo.visibility = View.GONE
            layoutVolume.visibility = View.VISIBLE
            layoutVideo.isClickable = true


            val videoUrl = config.intro_video.url
            play(videoUrl)
        } else {
            layoutVideo.visibility = View.GONE
            tvNoVideo.visibility = View.VISIBLE
            layoutVolume.visibility = View.GONE
            layoutVideo.isClickable = false
        }
    }

    //play video
    fun play(url: String) {
        var mediaSource: MediaSource? = null
        val userAgent = Util.getUserAgent(context, context?.getString(R.string.app_name))

        // extension without the leading dot
        val extension: String = url.substring(url.lastIndexOf(".") + 1)


        val bandwidthMeter = DefaultBandwidthMeter()
        val dataSourceFactory = DefaultDataSourceFactory(context, userAgent, bandwidthMeter)
        val extractorsFactory = DefaultExtractorsFactory()
        // Only an exact "m3u8" extension gets an HLS source, and every other URL gets a
        // progressive extractor source.
        if (extension == "m3u8") {
            mediaSource = HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url))
        } else {
            mediaSource = ExtractorMediaSource.Factory(dataSourceFactory)
                .setExtractorsFactory(extractorsFactory).createMediaSource(Uri.parse(url))

        }

        // Looping makes the intro repeat without end until the player is paused or released.
        mediaSource= LoopingMediaSource(mediaSource)
        // prepare loads the source, and startPlayer then sets playWhenReady so playback begins
        // once it is buffered.
        exoPlayer!!.prepare(mediaSource)
        startPlayer()
    }

    //to mute
    fun setMute(toMute: Boolean) {
        // Muting swaps the icon to ibVolumeOff and sets the volume to 0, while unmuting swaps back
        // and restores currentvolume.
        if (toMute) {
            ibVolumeUp.visibility = View.GONE
            ibVolumeOff.visibility = View.VISIBLE
            exoPlayer!!.volume = 0f
        } else {
            ibVolumeUp.visibility = View.VISIBLE
            ibVolumeOff.visibility = View.GONE
            exoPlayer!!.volume = currentvolume
        }
    }

    //to pause player
    fun pausePlayer() {
        // Setting playWhenReady to false pauses the video but keeps the player and its buffered
        // source.
        exoPlayer!!.playWhenReady = false
        exoPlayer!!.playbackState
    }

    //to start player
    fun startPlayer() {
        exoPlayer!!.playWhenReady = true
        exoPlayer!!.playbackState
    }

    override fun onResume() {
        super.onResume()
        // The player is released in onPause, so a new one is built and prepared here each time the
        // fragment resumes.
        initializePlayer()
    }

    override fun onPause() {
        super.onPause()
        if (exoPlayer != null) {
            exoPlayer!!.release()
        }
        // Resets the icons to unmuted, which matches the full volume of the new player built on
        // the next resume.
        ibVolumeUp.visibility = View.VISIBLE
        ibVolumeOff.visibility = View.GONE
    }

    override fun onStop() {
        super.onStop()
        if (exoPlayer != null) {
            exoPlayer!!.release()
        }
        // Collapsing the sheet makes the fragment come back with the video showing rather than the
        // sheet expanded.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        ibVolumeUp.visibility = View.VISIBLE
        ibVolumeOff.visibility = View.GONE
    }

    private fun howItWorksClicked() {
        // Called for layoutVideo clicks; opens ExoplayerView with the intro URL, the title "How it
        // works" and an empty id, or shows a short toast when no URL is configured.
        val config = SingletonUserInfo.getInstance().artistConfig.private_video_call
        val intent = Intent(activity, ExoplayerView::class.java)
        // NEW_TASK makes ExoplayerView start in a new task, as the flag does for any activity
        // start.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (config.intro_video != null && config.intro_video.url != null) {
            intent.putExtra("VIDEO_URL", config.intro_video.url)
            intent.putExtra("VIDEO_NAME", "How it works")
            intent.putExtra("VIDEO_ID", "")
            startActivity(intent)
        } else {
            // The toast is shown only while the fragment is still attached to an activity.
            val activity = activity
            if (activity != null) {
                Toast.makeText(
                    activity,
                    R.string.txt_something_wrong,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
