/*
 * Tracks which of seven profile items are filled and shows their share as a percentage on a
 * progress bar and a text label. Callers set the boolean flags first, then call updateProgress to
 * recompute the value and redraw both views.
 */
package com.jaltanex.katesharma.profilegamification

import android.animation.ObjectAnimator
import android.widget.ProgressBar
import android.widget.TextView
import com.jaltanex.katesharma.utils.Utils

class ProgressCalculator(
    private val progress_bar: ProgressBar,
    private val tv_percent_completed: TextView
) {
    /**
     * Must equal the number of flags counted in percentProgress, or the percentage will not match
     * the true share.
     */
    private val totalFields = 7
    var photoAdded = false
    var firstNameAdded = false
    var lastNameAdded = false
    var emailVerified = false
    var numberVerified = false
    var dobAdded = false
    var genderAdded = false


    /**
     * Counts the true flags and hands the count and totalFields to Utils.getPercentage; for
     * example, three filled flags give getPercentage(3, 7).
     */
    fun percentProgress(): Int {
        var filledFields = 0

        if (photoAdded)
            filledFields++

        if (firstNameAdded)
            filledFields++

        if (lastNameAdded)
            filledFields++

        if (emailVerified)
            filledFields++

        if (numberVerified)
            filledFields++

        if (dobAdded)
            filledFields++

        if (genderAdded)
            filledFields++

        return Utils.getPercentage(filledFields, totalFields)
    }

    fun updateProgress() {
        val percent = percentProgress()
        ObjectAnimator.ofInt(progress_bar, "progress", percent).setDuration(200).start();
        progress_bar.progress = percent
        tv_percent_completed.text = "$percent%"
    }
}
