/*
 * Drives the language picker list from a flat list of rows that the caller builds, with section
 * headers already placed between the language entries. The caller passes the rows to submit, and
 * RecyclerView then asks for view types, creates the holders and binds them. Which card is
 * highlighted is not stored here. It comes from comparing each item's code with selectedCode()
 * whenever a row is bound. After the selection changes, rows must be rebound, for example by
 * calling submit again, or the old highlight stays on screen.
 */
package compass.flashlight.speedometer.presentation.language

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView

import compass.flashlight.speedometer.R

/**
 * Grouped RecyclerView adapter for the language picker. Two view types:
 *   • header   — section divider with a label and a language count
 *   • language — a MaterialCardView row (stroke + check when selected)
 *
 * [selectedCode] is read at bind time to decide which card is selected.
 * [onSelect] fires on card tap.
 */
class LanguageAdapter(
    private val selectedCode: () -> String,
    private val onSelect: (LanguageCatalog.Lang) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A Header's count comes from the caller and is not computed from the Items that follow it.
     */
    sealed class Row {
        data class Header(val label: String, val count: Int) : Row()
        data class Item(val lang: LanguageCatalog.Lang) : Row()
    }

    /**
     * The adapter owns this list, and only submit changes it.
     */
    private val rows = mutableListOf<Row>()

    /**
     * addAll copies the elements, so later changes to the caller's list do not reach the adapter.
     * notifyDataSetChanged rebinds every row, which also reads selectedCode() again.
     */
    fun submit(newRows: List<Row>) {
        rows.clear()
        rows.addAll(newRows)
        notifyDataSetChanged()
    }

    /**
     * getOrNull returns false for positions out of range, such as -1, where getItemViewType would
     * throw.
     */
    fun isHeaderAt(position: Int): Boolean = rows.getOrNull(position) is Row.Header

    override fun getItemCount(): Int = rows.size

    /**
     * The when is exhaustive over the sealed Row, so adding a Row subtype without a branch here
     * fails to compile.
     */
    override fun getItemViewType(position: Int): Int = when (rows[position]) {
        is Row.Header -> TYPE_HEADER
        is Row.Item -> TYPE_ITEM
    }

    /**
     * Any viewType other than TYPE_HEADER gets the card layout. attachToRoot is false because
     * RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            HeaderVH(inflater.inflate(R.layout.item_language_header, parent, false))
        } else {
            LangVH(inflater.inflate(R.layout.item_language_card, parent, false))
        }
    }

    /**
     * The casts hold only while getItemViewType and onCreateViewHolder agree on the mapping.
     * selectedCode() is called once per Item bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = rows[position]) {
            is Row.Header -> (holder as HeaderVH).bind(row)
            is Row.Item -> (holder as LangVH).bind(row.lang, row.lang.code == selectedCode())
        }
    }

    class HeaderVH(view: View) : RecyclerView.ViewHolder(view) {
        private val label: TextView = view.findViewById(R.id.headerLabel)
        private val count: TextView = view.findViewById(R.id.headerCount)
        fun bind(h: Row.Header) {
            label.text = h.label
            // The header count is formatted into the languages_count string resource, for example
            // 10 for the second section.
            count.text = itemView.context.getString(R.string.languages_count, h.count)
        }
    }

    /**
     * This is an inner class so bind can reach the adapter's onSelect.
     */
    inner class LangVH(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The card layout's root view must be a MaterialCardView, or this cast throws.
         */
        private val card: MaterialCardView = view as MaterialCardView
        private val glyph: TextView = view.findViewById(R.id.langGlyph)
        private val native: TextView = view.findViewById(R.id.langEnglish)
        private val sub: TextView = view.findViewById(R.id.langNative)
        private val check: View = view.findViewById(R.id.langCheck)
        /**
         * density converts dp to pixels. For example, 2 dp at density 2.75 gives 5.5, which toInt
         * truncates to 5.
         */
        private val density = view.resources.displayMetrics.density

        fun bind(lang: LanguageCatalog.Lang, selected: Boolean) {
            glyph.text = lang.glyph
            native.text = lang.native
            // Produces text such as "Arabic · ar  ↔ RTL" for a right-to-left language, or "German
            // · de" otherwise.
            sub.text = buildString {
                append(lang.english)
                append(" · ")
                append(lang.code)
                if (lang.rtl) append("  ↔ RTL")
            }
            val ctx = itemView.context
            // Both branches set the stroke, the colour and the check, because holders are
            // recycled. A branch that skipped one would keep the previous row's look.
            if (selected) {
                card.strokeWidth = (2 * density).toInt()
                card.strokeColor = ctx.getColor(R.color.royal_blue)
                check.visibility = View.VISIBLE
            } else {
                card.strokeWidth = (1 * density).toInt()
                card.strokeColor = ctx.getColor(R.color.border_soft)
                check.visibility = View.GONE
            }
            // The listener is replaced on every bind so that it captures the language currently
            // shown in this holder.
            card.setOnClickListener { onSelect(lang) }
        }
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }
}
