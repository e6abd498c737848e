/*
 * Builds a styled score line such as "Final  2 - 1" in which the higher of the two numbers gets
 * the accent color. createScoredTitle puts an optional prefix before or after the score and
 * optionally wraps the score in brackets. It then works out where each number starts in the joined
 * string and sets color spans, plus a size span when there are no brackets, on exactly those
 * ranges.
 */
package com.dorbeno.app.ui.utils

import android.content.Context
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.dorbeno.app.R
import com.dorbeno.uds.network.domain.Score

class ScoreSplineTextHelper {

    companion object {
        const val LEFT_SCORE_BRACKET = "("
        const val RIGHT_SCORE_BRACKET = ")"
        const val SCORES_DIVIDER = " - "
        const val SCORE_PREFIX_DIVIDER = "  "
        const val SCORES_TEXT_SIZE_DP = 16
    }

    fun createScoredTitle(
        context: Context,
        score: Score?,
        scorePrefix: String = "",
        leftAlignment: Boolean = false,
        withBrackets: Boolean = false,
    ): SpannableString {
        // With no score the prefix comes back alone, with no divider and no spans.
        if (score == null) return SpannableString(scorePrefix)
        val scorePrefixSize: Int
        val primaryColor = ContextCompat.getColor(context, R.color.colorPrimary)
        val accentColor = ContextCompat.getColor(context, R.color.colorAccentGreen)
        val (score1, score2) = Pair(score.host, score.guest)
        // The higher score is highlighted; on a draw both keep the primary color
        val hostColor = if (score1 > score2) accentColor else primaryColor
        val guestColor = if (score2 > score1) accentColor else primaryColor
        val leftBracket = if (withBrackets) LEFT_SCORE_BRACKET else ""
        val rightBracket = if (withBrackets) RIGHT_SCORE_BRACKET else ""
        val scoreString = buildString {
            append(leftBracket)
            append(score1)
            append(SCORES_DIVIDER)
            append(score2)
            append(rightBracket)
        }
        // scorePrefixSize is the index where the host number starts. For prefix "Final", score 2-1
        // and no brackets, the text is "Final  2 - 1" and the index is 5+2+0=7.
        val spannableString = if (leftAlignment) {
            SpannableString(scoreString.plus(SCORE_PREFIX_DIVIDER).plus(scorePrefix))
                .also { scorePrefixSize = leftBracket.length }
        }
        else {
            SpannableString(scorePrefix.plus(SCORE_PREFIX_DIVIDER).plus(scoreString))
                .also { scorePrefixSize = scorePrefix.length + SCORE_PREFIX_DIVIDER.length + leftBracket.length }
        }
        // Continuing the example, the host span covers 7..8 and the guest starts at 7+1+3=11 and
        // covers 11..12. With leftAlignment and brackets, "(2 - 1)  Final" gives host 1..2 and
        // guest 5..6.
        val guestIndex = scorePrefixSize + score1.toString().length + SCORES_DIVIDER.length
        spannableString.setSpan(ForegroundColorSpan(hostColor), scorePrefixSize, scorePrefixSize + score1.toString().length, 0)
        spannableString.setSpan(ForegroundColorSpan(guestColor), guestIndex, guestIndex + score2.toString().length, 0)
        // The fixed size is in dp, as the true flag asks, and covers the whole score; a bracketed
        // score keeps the view's own text size.
        if (!withBrackets) {
            spannableString.setSpan(AbsoluteSizeSpan(SCORES_TEXT_SIZE_DP, true), scorePrefixSize, scorePrefixSize + scoreString.length, 0)
        }
        return spannableString
    }

}
