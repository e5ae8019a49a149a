/*
 * Lets the user pick an app language from a searchable two-column grid, choosing either a specific
 * language or "auto" to follow the device locale. The choice is held in selectedCode. Picking a
 * row or tapping the auto card changes it, and typing in the search field changes the query. After
 * each change the rows are rebuilt or redrawn, and refreshChrome syncs the auto check, the
 * recommended chip and the footer hint. Continue resolves the choice to a tag, applies it through
 * LocaleManager, saves a chosen flag and a label in PrefUtils, then finishes. It opens
 * SplashActivity only when the screen was not opened from settings.
 */
package compass.flashlight.speedometer.presentation.language

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import compass.flashlight.speedometer.presentation.BaseLocaleActivity
import compass.flashlight.speedometer.presentation.SplashActivity
import compass.flashlight.speedometer.utils.LocaleManager
import compass.flashlight.speedometer.utils.PrefUtils

import np.NPFog

import app.databinding.ActivityLanguageBinding

class LanguageActivity : BaseLocaleActivity() {

    private lateinit var b: ActivityLanguageBinding
    private lateinit var prefUtils: PrefUtils

    /**
     * "auto" is the sentinel for following the device locale, and every branch below compares
     * against this literal.
     */
    private var selectedCode: String = "auto"
    private var query: String = ""
    /**
     * Evaluated on first read in onCreate, when the activity's intent is already available.
     */
    @Suppress("UNCHECKED_CAST")
    private val fromSettings: Boolean by lazy(LanguageCallback(this, 0) as () -> Boolean)

    private lateinit var adapter: LanguageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefUtils = PrefUtils(this)
        b = ActivityLanguageBinding.inflate(layoutInflater)
        setContentView(b.root)

        // From settings the grid opens on the language already in force; on a first run it stays
        // on auto.
        if (fromSettings) selectedCode = currentAppliedCode()

        setupList()
        setupInteractions()
        // Must run after setupList, because it submits rows to the adapter created there.
        rebuildRows()
        refreshChrome()
        b.tvCurrentLang.text = currentLanguageLabel()
    }

    // -------- list building --------

    private fun setupList() {
        @Suppress("UNCHECKED_CAST")
        adapter = LanguageAdapter(
            LanguageCallback(this, 1) as () -> String,
            { onLanguagePicked(it) }
        )
        // Headers span both columns and each language takes one cell.
        val lm = GridLayoutManager(this, 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int =
                    if (adapter.isHeaderAt(position)) 2 else 1
            }
        }
        b.rvLanguages.layoutManager = lm
        b.rvLanguages.adapter = adapter
        // The gap is 10dp in pixels, so a density of 2.75 gives 27.
        b.rvLanguages.addItemDecoration(GutterDecoration((10 * resources.displayMetrics.density).toInt()))
    }

    private fun rebuildRows() {
        val rows = ArrayList<LanguageAdapter.Row>()
        // resource ids are decoded at runtime by NPFog
        addGroup(rows, getString(NPFog.d(2140734746)), LanguageCatalog.global)
        addGroup(rows, getString(NPFog.d(2140734741)), LanguageCatalog.indian)
        adapter.submit(rows)
    }

    private fun addGroup(rows: MutableList<LanguageAdapter.Row>, title: String, src: List<LanguageCatalog.Lang>) {
        // An empty query keeps the whole group, while a group with no matches is dropped along
        // with its header, so a search can leave the grid empty.
        val list = if (query.isEmpty()) src else src.filter { it.matches(query) }
        if (list.isEmpty()) return
        // The count is the size of the filtered list, not of the full group.
        rows += LanguageAdapter.Row.Header(title, list.size)
        list.forEach { rows += LanguageAdapter.Row.Item(it) }
    }

    private fun LanguageCatalog.Lang.matches(q: String): Boolean {
        // Case-insensitive substring match against the native name, the English name or the code,
        // so "ENG" becomes "eng" and hits any English name containing it.
        val needle = q.lowercase()
        return native.lowercase().contains(needle) ||
                english.lowercase().contains(needle) ||
                code.lowercase().contains(needle)
    }

    // -------- interactions --------

    private fun setupInteractions() {
        b.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null editable becomes an empty query, which restores every group, and trimming
                // keeps stray spaces from filtering everything out.
                query = s?.toString()?.trim().orEmpty()
                rebuildRows()
            }
        })

        b.btnContinue.setOnClickListener(LanguageClickListener(this, 0))

        b.cardAuto.setOnClickListener(LanguageClickListener(this, 1))
    }

    private fun onLanguagePicked(lang: LanguageCatalog.Lang) {
        selectedCode = lang.code
        refreshChrome()
        // A full refresh is used because the previously checked row and the new one can be
        // anywhere in the list.
        adapter.notifyDataSetChanged()
    }

    private fun resetToAuto() {
        selectedCode = "auto"
        refreshChrome()
        adapter.notifyDataSetChanged()
    }

    private fun refreshChrome() {
        val isAuto = selectedCode == "auto"
        b.autoCheck.visibility = if (isAuto) View.VISIBLE else View.GONE
        b.chipRecommended.visibility = if (isAuto) View.GONE else View.VISIBLE
        // Continue is enabled in every state because auto is itself a valid choice.
        b.btnContinue.isEnabled = true
        b.tvLangFooterHint.visibility = if (fromSettings) View.GONE else View.VISIBLE
    }

    // -------- apply --------

    private fun applyAndContinue() {
        val selectedName: String
        val appliedTag: String

        // Auto applies the device's bare language code as the tag, so the region of the device
        // locale is not passed on.
        if (selectedCode == "auto") {
            val deviceLoc = LocaleManager.deviceLocale()
            val deviceCode = deviceLoc.language
            val supported = LanguageCatalog.all.any { it.code == deviceCode }
            // When the device language is missing from the catalog, a sheet is shown and nothing
            // is saved here; the sheet's close path applies English through applyResolved.
            if (!supported) {
                @Suppress("UNCHECKED_CAST")
                LanguageUnavailableSheet.show(this, deviceLoc, LanguageCallback(this, 2) as () -> Unit)
                return
            }
            val lang = LanguageCatalog.byCode(deviceCode)
            selectedName = lang?.prefLabel ?: "English"
            appliedTag = deviceCode
        } else {
            // An unknown code returns without applying anything, saving anything or navigating.
            val lang = LanguageCatalog.byCode(selectedCode) ?: return
            selectedName = lang.prefLabel
            appliedTag = lang.localeTag
        }

        LocaleManager.applyLanguage(this, appliedTag)
        prefUtils.saveBoolean("key_language_chosen", true)
        prefUtils.saveString("key_language_selected", selectedName)
        goNext()
    }

    /**
     * Same save-and-leave sequence as applyAndContinue, but it takes an already resolved bare
     * code.
     */
    private fun applyResolved(code: String) {
        LocaleManager.applyLanguage(this, code)
        prefUtils.saveBoolean("key_language_chosen", true)
        prefUtils.saveString(
            "key_language_selected",
            LanguageCatalog.byCode(code)?.prefLabel ?: "English"
        )
        goNext()
    }

    private fun currentAppliedCode(): String {
        val stored = LocaleManager.storedLanguageTag(this)
        // A stored tag wins, and the language currently in effect is consulted only when nothing
        // is stored.
        val tag = if (stored.isBlank()) LocaleManager.currentLanguage(this) else stored
        if (tag.isBlank()) return "auto"
        val main = tag.substringBefore('-')
        // Three passes from strictest to loosest: exact locale tag, exact code, then primary
        // subtag. So "pt-BR" with no exact entry falls to any entry whose tag starts with "pt",
        // and anything unmatched maps to auto.
        return LanguageCatalog.all.firstOrNull { it.localeTag.equals(tag, true) }?.code
            ?: LanguageCatalog.all.firstOrNull { it.code.equals(tag, true) }?.code
            ?: LanguageCatalog.all.firstOrNull { it.localeTag.substringBefore('-').equals(main, true) }?.code
            ?: "auto"
    }

    /**
     * Describes the device locale, not the app's current selection.
     */
    private fun currentLanguageLabel(): String {
        val loc = LocaleManager.deviceLocale()
        val tag = loc.toLanguageTag()
        val code = loc.language
        val lang = LanguageCatalog.all.firstOrNull { it.localeTag.equals(tag, true) }
            ?: LanguageCatalog.all.firstOrNull {
                it.localeTag.equals(code, true) || it.code.equals(code, true) ||
                        it.localeTag.substringBefore('-').equals(code, true)
            }
        return if (lang != null) "${lang.english} · ${lang.native}"
        else loc.getDisplayLanguage(loc).replaceFirstChar { it.uppercase() }
    }

    // -------- nav --------

    private fun goNext() {
        // From settings, finishing simply returns to the caller; otherwise the flow goes on to the
        // splash screen.
        if (!fromSettings) {
            startActivity(Intent(this, SplashActivity::class.java))
        }
        finish()
        @Suppress("DEPRECATION")
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    // -------- decoration --------
    class GutterDecoration(private val gap: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Assumes the GridLayoutManager set in setupList.
            val lp = view.layoutParams as GridLayoutManager.LayoutParams
            outRect.bottom = gap
            // Full-width headers get no side inset. A left cell gets half the gap on its right and
            // a right cell half on its left, so with a gap of 27 integer division leaves 13 + 13
            // between the columns.
            if (lp.spanSize == 2) {
                outRect.left = 0
                outRect.right = 0
            } else if (lp.spanIndex == 0) {
                outRect.left = 0
                outRect.right = gap / 2
            } else {
                outRect.left = gap / 2
                outRect.right = 0
            }
        }
    }

    companion object {
        const val EXTRA_FROM_SETTINGS = "extra_from_settings"

        /**
         * Static entry points that run the activity's private continue and reset steps.
         */
        @JvmStatic
        fun onPrimaryButtonClick(activity: LanguageActivity, view: View) = activity.applyAndContinue()

        @JvmStatic
        fun onSecondaryButtonClick(activity: LanguageActivity, view: View) = activity.resetToAuto()

        /** Whether the screen was opened from settings (the lazy fromSettings). */
        @JvmStatic
        fun createFirstDependency(activity: LanguageActivity): Any =
            activity.intent.getBooleanExtra(EXTRA_FROM_SETTINGS, false)

        /** The selection the adapter reads on each bind. */
        @JvmStatic
        fun createSecondDependency(activity: LanguageActivity): Any = activity.selectedCode

        /** The unavailable-language sheet's close: English is applied. */
        @JvmStatic
        fun createThirdDependency(activity: LanguageActivity): Any {
            // Returns Unit so that the result fits the () -> Unit cast used for the sheet.
            activity.applyResolved("en")
            return Unit
        }
    }
}
