/*
 * Lets the user pick an image, straightens it by its recorded rotation, recompresses it to JPEG in
 * a temp file, previews it in a full-screen dialog and uploads it as a multipart request. Control
 * runs from showPhotoSelector through a permission request or straight to the system picker, then
 * uponSelection compresses on a background thread, showPreview opens the dialog, and its send
 * button calls sendImage. imageFile is the hand-off between compression and upload, and
 * previewDialog is created by showPreview before sendImage can touch it. uponSelection and
 * handlePermissionResult act only on the request codes this class issues.
 */
package com.jaltanex.katesharma.utils

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface

import com.jaltanex.katesharma.R
import com.jaltanex.katesharma.commonclasses.PPSharedPreference
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo
import com.jaltanex.katesharma.fragment.FragmentDirectLine
import com.jaltanex.katesharma.models.HomeModel
import com.jaltanex.katesharma.retrofit.PostApiClient
import com.jaltanex.katesharma.retrofit.RestCallBack

import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import java.util.HashMap

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response

/**
 * All UI, context, permission and network results go through the hosting fragment, and several
 * methods use fragment.context!!, so they throw once the fragment has no context.
 */
class DLPhotosHandler(val fragment: FragmentDirectLine) {

    /**
     * Distinct request codes (132 for permission, 123 for the picker) let the two result handlers
     * ignore callbacks that belong to other requests.
     */
    private val RQ_STORAGE_PERMISSION = 132
    val TAG = DLPhotosHandler::class.java.simpleName
    val RQ_SELECT_PHOTO = 123
    /**
     * Used by getAbsolutePath to split document ids of the form type:id, for example "image:42"
     * into "image" and "42".
     */
    private val COLON_SEPARATOR = ":"
    private val IMAGE = "image"
    private var mProgress: ProgressDialog? = null
    /**
     * Written by compressImage and read by sendImage; it stays null when the storage folder cannot
     * be created, and sendImage then does nothing.
     */
    private var imageFile: File? = null
    private lateinit var previewDialog: Dialog
    /**
     * Blocks a second send while set; showSending sets it and hideSending clears it.
     */
    private var sendingImage: Boolean = false

    /**
     * On API 22 and below isStoragePermGranted returns false, so the permission request is always
     * made there and selectPhoto runs from handlePermissionResult.
     */
    fun showPhotoSelector() {
        if (isStoragePermGranted())
            selectPhoto()
        else
            fragment.requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    RQ_STORAGE_PERMISSION
            )
    }

    fun selectPhoto() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        fragment.startActivityForResult(intent, RQ_SELECT_PHOTO)
    }

    /**
     * Note the argument order: resultCode comes before requestCode, unlike the fragment's own
     * result callback.
     */
    fun uponSelection(resultCode: Int, requestCode: Int, data: Intent?) {
        if (requestCode == RQ_SELECT_PHOTO && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The selected image's content Uri; if it is null, c!! throws inside create, and
                // the error handler below shows the exception message.
                val c = data.data
//                Do this in background
                try {
                    // Written on the computation thread and read on the main thread only after
                    // onComplete, so the success handler sees the finished bitmap.
                    var compressedBitmap: Bitmap? = null
                    showProgress()
                    // The work inside create runs on the computation thread, and the preview is
                    // shown on the main thread. Errors from the work reach the second handler, and
                    // the catch below sees only exceptions thrown while setting up the subscription.
                    Completable.create { emitter ->
                        compressedBitmap = compressImage(c!!, emitter)
                        // If compressImage already signalled onError, this onComplete is ignored
                        // by the emitter, so only the error handler runs.
                        emitter.onComplete()
                    }.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                dismissProgress()
                                showPreview(compressedBitmap)
                            }, { e: Throwable ->
                                dismissProgress()
                                fragment.context?.let { Toast.makeText(it, e.message, Toast.LENGTH_LONG).show() }
                            })

                } catch (e: Exception) {
                    dismissProgress()
                    Toast.makeText(fragment.context, e.message, Toast.LENGTH_LONG).show()
                    e.printStackTrace()
                }
            } else {
                Toast.makeText(fragment.context, "Could not retrieve selected image, try selecting another one", Toast.LENGTH_LONG).show()
            }
        }

    }

    /**
     * Re-encodes until the JPEG is at most 1000 KB by integer division, lowering quality by 10
     * each pass: a 2500 KB result at 100 is redone at 90, then 80, and stops once a pass reports
     * 1000 KB or less. Failures are reported through the emitter, but the bitmap is still
     * returned.
     */
    private fun compressImage(selectedImage: Uri, onComplete: CompletableEmitter): Bitmap {
        val scaledBitmap = bitmapWithCorrectOrientation(selectedImage)

        val out = ByteArrayOutputStream()
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)

        var QUALITY = 90
        // Integer division means anything up to 1,025,023 bytes counts as 1000 KB and ends the
        // loop.
        while (out.toByteArray().size / 1024 > 1000) {
            out.reset()
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)
            QUALITY -= 10
        }
        if (out.toByteArray().size / 1024 > 1024)
            onComplete.onError(java.lang.Exception("Image size too high, kindly select a smaller image"))

        // The same temp.jpeg path is reused, so each selection overwrites the previous file.
        imageFile = getImageFile()
        val fos = FileOutputStream(imageFile)
        // The finally block closes the stream even when write throws; that exception then
        // propagates to the error handler in uponSelection.
        try {
            fos.write(out.toByteArray())
        } finally {
            fos.close()
        }

        if (scaledBitmap == null) {
            onComplete.onError(java.lang.Exception("Image compression failed"))
        }

        return scaledBitmap
    }

    @SuppressLint("SetTextI18n")
    private fun showPreview(image: Bitmap?) {
        val activity = fragment.activity ?: return
        previewDialog = Dialog(activity)
        previewDialog.setCancelable(true)
        previewDialog.setCanceledOnTouchOutside(true)
        previewDialog.setContentView(R.layout.dialog_image_preview)
        val params = WindowManager.LayoutParams()
        params.copyFrom(previewDialog.window?.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT

        previewDialog.window?.attributes = params

        previewDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (!activity.isFinishing)
            previewDialog.show()

        val ivPreview = previewDialog.findViewById<ImageView>(R.id.iv_preview)
        ivPreview.setImageBitmap(image)
        val tvInfo = previewDialog.findViewById<TextView>(R.id.tv_info)
        setupTermsAndPrivacyPolicy(tvInfo)
        previewDialog.findViewById<View>(R.id.iv_close).setOnClickListener { previewDialog.dismiss() }
        val llSend = previewDialog.findViewById<ViewGroup>(R.id.ll_send)
        // sendingImage is checked on each tap so a tap during an upload only shows a message.
        llSend.setOnClickListener {
            if (sendingImage) {
                Toast.makeText(fragment.context, "Request is in progress", Toast.LENGTH_LONG).show()
            } else {
                sendImage(llSend)
            }
        }
        val tvSendCredits = previewDialog.findViewById<TextView>(R.id.txt_send_coins)
        // The coin cost shown on the send button comes from the artist configuration held in
        // SingletonUserInfo.
        tvSendCredits.text = SingletonUserInfo.getInstance().artistConfig.direct_line.coins
    }

    /**
     * Builds a multipart request with the file under the part name photo plus text fields for
     * type, room id, sender, version and platform, then enqueues it. The call is asynchronous, so
     * the dialog is dismissed and the fragment updated right away, and the fragment's
     * postingSuccessful or postingFailed runs later with TYPE_PHOTO.
     */
    private fun sendImage(llSend: ViewGroup) {
        if (imageFile == null) return

        val file = imageFile!!
        val reqFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
        val body = MultipartBody.Part.createFormData("photo", file.name, reqFile)
        val map = HashMap<String, RequestBody>()
        map["type"] = RequestBody.create("text/plain".toMediaTypeOrNull(), "photo")
        val prefs = PPSharedPreference.getInstance()
        // The room id comes from the preferences key room_id, with an empty default.
        map["directline_room_id"] = RequestBody.create("text/plain".toMediaTypeOrNull(), prefs.sharedPreferences.getString("room_id", "").toString())
        map["message_by"] = RequestBody.create("text/plain".toMediaTypeOrNull(), "customer")
        map["v"] = RequestBody.create("text/plain".toMediaTypeOrNull(), "1.2.0")
        map["platform"] = RequestBody.create("text/plain".toMediaTypeOrNull(), "android")
        val authToken = PPSharedPreference.getInstance().sharedPreferences.getString("auth_token", "")
        PostApiClient.get().sendDirectLineImage(authToken, "1.2.0", map, body)
                .enqueue(object : RestCallBack<HomeModel>() {
                    override fun onResponseSuccess(response: Response<HomeModel>?) {
                        Log.d(TAG, "onResponseSuccess")
                        fragment.postingSuccessful(response, null, fragment.TYPE_PHOTO)
                    }

                    override fun onResponseFailure(errorCode: Int, msg: String) {
                        Log.d(TAG, "onResponseFailure")
                        fragment.postingFailed(msg, fragment.TYPE_PHOTO)
                    }
                })

        if (previewDialog.isShowing)
            previewDialog.dismiss()

        fragment.updateUiWhileSending(4)
    }

    /**
     * showSending and hideSending are a pair: one swaps the send icon and coin count for a
     * progress bar and sets the flag, the other reverses both.
     */
    private fun showSending(llSend: ViewGroup) {
        sendingImage = true
        llSend.findViewById<View>(R.id.pb_coins).visibility = View.VISIBLE
        llSend.findViewById<View>(R.id.iv_send).visibility = View.GONE
        llSend.findViewById<View>(R.id.ll_coins).visibility = View.GONE
    }

    private fun hideSending(llSend: ViewGroup) {
        sendingImage = false
        llSend.findViewById<View>(R.id.iv_send).visibility = View.VISIBLE
        llSend.findViewById<View>(R.id.ll_coins).visibility = View.VISIBLE
        llSend.findViewById<View>(R.id.pb_coins).visibility = View.GONE
    }

    /**
     * Resolves to <external storage>/Android/data/<package>/Files/temp.jpeg, creating the folder
     * first; null means the folder was missing and mkdirs failed.
     */
    private fun getImageFile(): File? {
        val qagedir = File(Environment.getExternalStorageDirectory()
                .toString() + "/Android/data/" + fragment.context?.packageName + "/Files")
        if (!qagedir.exists() && !qagedir.mkdirs())
            return null
        return File(qagedir.path + File.separator + "temp.jpeg")
    }

    /**
     * Makes the phrases "terms of use" and "privacy policy" in the string resource clickable; each
     * opens its URL in a web view, or shows an error toast when the URL is empty.
     */
    private fun setupTermsAndPrivacyPolicy(tvTerms: TextView) {
        val text = fragment.getString(R.string.dialog_preview_terms_and_privacy_policy)
        val spannableString = SpannableString(text).apply {
            withClickableSpan("terms of use") {
                val url = SingletonUserInfo.getInstance().termsAndConditionsUrl()
                if (url.isNotEmpty()) {
                    Utils.openWebView(
                            fragment.context,
                            url,
                            "Terms & Conditions"
                    )
                } else {
                    Toast.makeText(fragment.context, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show()
                }
            }
            withClickableSpan("privacy policy") {
                val url = SingletonUserInfo.getInstance().privacyPolicyUrl()
                if (url.isNotEmpty()) {
                    Utils.openWebView(
                            fragment.context,
                            url,
                            "Privacy Policy"
                    )
                } else {
                    Toast.makeText(fragment.context, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show()
                }
            }
        }
        tvTerms.text = spannableString
        tvTerms.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Spans only the first, case-sensitive occurrence of clickablePart; if the phrase is absent,
     * indexOf gives -1 and setSpan throws IndexOutOfBoundsException.
     */
    fun SpannableString.withClickableSpan(clickablePart: String, onClickListener: () -> Unit): SpannableString {
        val span = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                // The link color is resolved from the context on every draw.
                ds.color = ContextCompat.getColor(fragment.context!!, R.color.primary_text)
            }

            override fun onClick(widget: View) {
                if (Build.VERSION.SDK_INT >= 19) {
                    // Cancels input events the view has already queued, such as a pending click,
                    // so only the span's action runs.
                    widget.cancelPendingInputEvents()
                }
                onClickListener()
            }
        }
        val startIndexOfLink = this.indexOf(clickablePart)
        this.setSpan(span, startIndexOfLink, startIndexOfLink + clickablePart.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    /**
     * One ProgressDialog is created lazily and reused; cancelling it only closes the dialog and
     * does not stop the compression.
     */
    private fun showProgress() {
        if (mProgress == null) {
            mProgress = ProgressDialog(fragment.activity)
            mProgress!!.setCancelable(true)
            mProgress!!.setMessage("Compressing")
        }

        if (!mProgress!!.isShowing)
            mProgress!!.show()
    }

    private fun dismissProgress() {
        if (mProgress != null && mProgress!!.isShowing)
            // hide keeps the dialog instance so the next showProgress can show it again.
            mProgress!!.hide()
    }

    private fun isStoragePermGranted(): Boolean {
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // A null activity makes the comparison false, which is treated as not granted.
            fragment.activity?.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED
        } else {
            false
        }
    }

    fun handlePermissionResult(requestCode: Int, grantResults: IntArray) {
        if (requestCode == RQ_STORAGE_PERMISSION) {
            // Only a single denied result opens app settings; an empty grantResults array, as from
            // an interrupted request, falls through to selectPhoto.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Utils.openAppSettings(fragment.context)
            } else {
                selectPhoto()
            }
        }
    }

    @Throws(FileNotFoundException::class)
    fun bitmapWithCorrectOrientation(bitmapUri: Uri): Bitmap {
        val inputStream = fragment.context!!.contentResolver.openInputStream(bitmapUri)!!
        val bmp = inputStream.use { BitmapFactory.decodeStream(it, null, null) }
        val rotationAngle = getImageRotationDegrees(bitmapUri)
        // Rounded down to a multiple of 90 degrees
        val orientation = (if (rotationAngle < 0) (-rotationAngle) % 360 else rotationAngle % 360) / 90 * 90
        var rotatedImg: Bitmap? = bmp

        if (orientation > 0 && bmp != null) {
            val matrix = Matrix()
            matrix.setRotate(orientation.toFloat())
            rotatedImg = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)

            // The source bitmap is recycled only when a new rotated bitmap was actually produced.
            if (rotatedImg != null)
                bmp.recycle()
            else
                rotatedImg = bmp
        }

        return rotatedImg!!
    }

    /**
     * Tries the media store ORIENTATION column first and falls back to EXIF only when that yields
     * 0. Only IOException is caught, so a null cursor or a null path from getAbsolutePath throws
     * out of this method.
     */
    fun getImageRotationDegrees(imgUri: Uri): Int {
        var rotationVal = 0

        try {
            var exifappliedOrientation = 0
            val photoColumns = arrayOf(MediaStore.Images.ImageColumns.ORIENTATION)
            val cursor = fragment.context!!.contentResolver.query(imgUri, photoColumns, null, null, null)!!
            if (cursor.columnCount > 0  && cursor.moveToFirst()) {
                exifappliedOrientation = cursor.getInt(cursor.getColumnIndex(photoColumns[0]))
                if (exifappliedOrientation != 0)
                    rotationVal = exifappliedOrientation
                Log.d("Cursor orientation: ", exifappliedOrientation.toString())
            }
            cursor.close()
        } catch (e: IOException) {
            Log.e(TAG, "Error determining rotation for image" + imgUri, e)
        }

        // Fall back to the EXIF data when the media store has no orientation
        if (rotationVal == 0) try {
            val exifInterface = ExifInterface(getAbsolutePath(imgUri)!!)
            val exifOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

            // Only the three pure rotations are mapped; mirrored EXIF orientations give 0, and the
            // image is left unrotated.
            rotationVal = when (exifOrientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }

            Log.d(TAG, "Exif orientation: $rotationVal")
        } catch (e: IOException) {
            Log.e(TAG, "Error determining rotation for image" + imgUri, e)
        }
        return rotationVal

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun getAbsolutePath(uri: Uri): String? {
        var path = uri.path
        // Image document URIs are resolved to a file path through the media store
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(fragment.context, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            val split = TextUtils.split(docId, COLON_SEPARATOR)
            val type = split[0]
            // Only document ids whose type is image are looked up in the media store's DATA column
            // by _id; other types keep uri.path.
            if (IMAGE.equals(type, ignoreCase = true)) {
                val id = split[1]
                val projection = arrayOf(MediaStore.Images.Media.DATA)
                val cursor = fragment.context!!.contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_id=?", arrayOf(id), null)!!
                val columnIndex = cursor.getColumnIndex(projection[0])
                if (cursor.moveToFirst()) {
                    path = cursor.getString(columnIndex)
                }
                cursor.close()
                Log.d(TAG, "Fetched absolute path for uri" + uri)
            }
        }
        return path
    }
}
