/*
 * Manages a list of collapsible cards and animates each body's height as it opens and closes.
 * Cards are added with addCard in display order. Then init sets the starting state and makes each
 * header's click call toggle, so a card added after init gets no click listener. toggle, the
 * public expandCard, expandOnly and isExpanded all read or change currentExpanded. expandOnly can
 * open several bodies, but it records only the last index it was given. The animators map, keyed
 * by card index, lets a new animation cancel one still running on the same card.
 */
package compass.flashlight.speedometer.utils

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

class AccordionCardManager {

    data class CardEntry(
        val header: View,
        val body: View,
        val arrow: TextView,
        val summary: TextView?,   // optional collapsed summary text
        val index: Int
    )

    /**
     * A card's position in this list always equals its CardEntry.index, because addCard uses the
     * list size as the index.
     */
    private val cards = mutableListOf<CardEntry>()
    private var currentExpanded = -1     // -1 = all collapsed by default
    private var animDuration = 250L
    private val animators = mutableMapOf<Int, ValueAnimator>()

    fun addCard(header: View, body: View, arrow: TextView, summary: TextView? = null, expanded: Boolean = false) {
        val idx = cards.size
        cards.add(CardEntry(header, body, arrow, summary, idx))
        // If several cards are added with expanded = true, the last one wins and is the only one
        // open after init.
        if (expanded) currentExpanded = idx
    }

    fun init() {
        for ((i, card) in cards.withIndex()) {
            if (i == currentExpanded) {
                card.body.visibility = View.VISIBLE
                card.arrow.text = "▼"
                card.summary?.visibility = View.GONE
            } else {
                card.body.visibility = View.GONE
                card.arrow.text = "▶"
                card.summary?.visibility = View.VISIBLE
            }
            // The listener captures i, so each header toggles its own card.
            card.header.setOnClickListener { toggle(i) }
        }
    }

    fun expandCard(index: Int) {
        // Out-of-range indices and the card that is already open are ignored, so this method never
        // collapses anything.
        if (index in cards.indices && index != currentExpanded) {
            toggle(index)
        }
    }

    fun expandOnly(vararg indices: Int) {
        val set = indices.toSet()
        for ((i, card) in cards.withIndex()) {
            if (i in set) {
                // Resetting the height to WRAP_CONTENT undoes any fixed height left by an
                // animation, so the body shows its full content.
                card.body.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                card.body.requestLayout()
                card.body.visibility = View.VISIBLE
                card.arrow.text = "▼"
                card.summary?.visibility = View.GONE
            } else {
                card.body.visibility = View.GONE
                card.body.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                card.arrow.text = "▶"
                card.summary?.visibility = View.VISIBLE
            }
        }
        // The last argument, not the largest, is recorded: expandOnly(2, 0) stores 0, and an empty
        // call stores -1.
        currentExpanded = indices.lastOrNull() ?: -1
    }

    private fun toggle(index: Int) {
        // Clicking the open card closes it and leaves every card collapsed.
        val wasExpanded = index == currentExpanded

        if (wasExpanded) {
            collapseCard(cards[index])
            currentExpanded = -1
            return
        }

        // Collapse previous
        val previousIndex = currentExpanded
        // When nothing is open the index is -1, which fails this range check, so nothing is
        // collapsed.
        if (previousIndex in cards.indices) {
            collapseCard(cards[previousIndex])
        }

        // Expand new
        expandCard(cards[index])
        currentExpanded = index
    }

    private fun expandCard(entry: CardEntry) {
        // Cancelling any running animation on this card stops two animators from fighting over the
        // same layout height.
        animators.remove(entry.index)?.cancel()
        entry.arrow.text = "▼"
        entry.summary?.visibility = View.GONE
        entry.body.visibility = View.VISIBLE

        // Measure the full expanded height
        val widthSpec = View.MeasureSpec.makeMeasureSpec(
            (entry.body.parent as View).width,
            View.MeasureSpec.EXACTLY
        )
        // An UNSPECIFIED height, with the parent's exact width, lets the body report its full
        // natural height for the animation target.
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        entry.body.measure(widthSpec, heightSpec)
        val targetHeight = entry.body.measuredHeight

        // Starting at 0 keeps the body from showing at full height before the first animation
        // frame.
        entry.body.layoutParams.height = 0
        entry.body.requestLayout()

        val animator = ValueAnimator.ofInt(0, targetHeight)
        animator.duration = animDuration
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener {
            val h = it.animatedValue as Int
            entry.body.layoutParams.height = h
            entry.body.requestLayout()
            // Only the final frame reaches targetHeight. If the animation is cancelled before
            // then, the body keeps a fixed pixel height until something resets it.
            if (h == targetHeight) {
                // Settle on WRAP_CONTENT once fully expanded
                entry.body.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        animators[entry.index] = animator
        animator.start()
    }

    private fun collapseCard(entry: CardEntry) {
        animators.remove(entry.index)?.cancel()
        entry.arrow.text = "▶"
        entry.summary?.visibility = View.VISIBLE

        // The start height comes from the current laid-out height, so collapsing a card in the
        // middle of an expansion starts from its partial height.
        val startHeight = entry.body.height
        val animator = ValueAnimator.ofInt(startHeight, 0)
        animator.duration = animDuration
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener {
            val h = it.animatedValue as Int
            entry.body.layoutParams.height = h
            entry.body.requestLayout()
            // At 0 the body is hidden and set back to WRAP_CONTENT, so a later init or expandOnly
            // shows it at its content size.
            if (h == 0) {
                entry.body.visibility = View.GONE
                entry.body.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        animators[entry.index] = animator
        animator.start()
    }

    /**
     * This is true only for the recorded index: after expandOnly(0, 2), card 0 is visible but
     * isExpanded(0) returns false.
     */
    fun isExpanded(index: Int): Boolean = index == currentExpanded
}
