/*
 * Helpers that turn plain text in a TextView into tappable links. linkify wraps one substring in
 * an underlined clickable span that runs a callback. setTextAndLinkifyInWebView finds web URLs and
 * swaps their URLSpans for LinkSpan. Both install LinkMovementMethod so that taps reach the spans.
 */
package com.jaltanex.katesharma.utils

import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jaltanex.katesharma.R
import com.jaltanex.katesharma.RazrApplication

object TextUtil {

    @JvmStatic
    fun linkify(text: String, clickablePart: String, textView: TextView, onClickListener: () -> Unit, linkColor: Int = 0) {
        val ss = SpannableString(text)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (Build.VERSION.SDK_INT >= 19) {
                    // Drops pending input events on the tapped view before running the callback;
                    // this call is only made on API 19 and above.
                    widget.cancelPendingInputEvents()
                }
                onClickListener()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                // A linkColor of 0 means no color was given, so R.color.white is used instead; any
                // other value is used as a color resource id.
                if (linkColor!=0)
                    ds.color = ContextCompat.getColor(RazrApplication.getAppContext(),linkColor)
                else
                    ds.color = ContextCompat.getColor(RazrApplication.getAppContext(),R.color.white)
            }
        }
        // clickablePart must occur in text. The match ignores case, and only its first occurrence
        // becomes clickable.
        val index = text.indexOf(clickablePart, ignoreCase = true)
        ss.setSpan(clickableSpan, index, index + clickablePart.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.setText(ss)
        textView.setMovementMethod(LinkMovementMethod.getInstance())
    }

    fun setTextAndLinkifyInWebView(textView: TextView, text: String?, labelColor: Int) {
        val spannableString = SpannableString(text ?: "")
        Linkify.addLinks(spannableString, Linkify.WEB_URLS)
        val urlSpans = spannableString.getSpans(0, spannableString.length, URLSpan::class.java)
        for (urlSpan in urlSpans) {
            val profileLinkSpan = LinkSpan(RazrApplication.getAppContext(), urlSpan.url,
                labelColor)
            // Start and end are read before removeSpan, because a removed span no longer has a
            // position in the string.
            val spanStart = spannableString.getSpanStart(urlSpan)
            val spanEnd = spannableString.getSpanEnd(urlSpan)
            spannableString.removeSpan(urlSpan)
            spannableString.setSpan(profileLinkSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = spannableString
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
