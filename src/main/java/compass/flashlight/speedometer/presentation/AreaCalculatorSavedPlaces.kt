/*
 * Shows the saved area records from ACDBClass in a RecyclerView, with tag filter chips, a text
 * search that can be shown or hidden, and swipe-left deletion. The adapter holds the full list,
 * the search query and the tag filter. Each change to the filter, the search or the data runs
 * adapter.filter() before rebuilding the chips and updating the empty-state view, so visibility
 * follows the filtered result. onCreate must open the database and create the adapter before any
 * chip or filter method runs, because those methods read the lateinit fields. Back navigation
 * always opens AreaCalculator and finishes this screen.
 */
package compass.flashlight.speedometer.presentation

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.ads.AdFreeManager
import compass.flashlight.speedometer.ads.InterstitialAdManager
import compass.flashlight.speedometer.ads.AdFreeHelperKt.applyAdFree
import compass.flashlight.speedometer.utils.ACDBClass
import app.databinding.AreaSavedPlacesBinding
import np.NPFog
import app.forecast.SavedAreasAdapter

class AreaCalculatorSavedPlaces : BaseLocaleActivity() {

    lateinit var mBinding: AreaSavedPlacesBinding
    private lateinit var adapter: SavedAreasAdapter
    private lateinit var rcAreanames: RecyclerView
    private lateinit var acdbClass: ACDBClass
    private lateinit var tvNoRecords: TextView
    private lateinit var topAdView: AdView
    /**
     * Tag of the selected chip. Null means the first chip, which covers all records, is selected.
     */
    private var activeFilter: String? = null


    // ── Filter chips ──────────────────────────────────────────────────────────

    private fun buildFilters() {
        // Clears and recreates every chip on each call, so it can run after any data or filter
        // change without leaving duplicate chips.
        val layout = mBinding.filterContainer
        layout.removeAllViews()

        // The first chip carries a null tag and counts all stored areas, whatever the current
        // search or tag filter is.
        addFilterChip(
            this, layout,
            getString(NPFog.d(2140733881)),
            adapter.allAreas.size,
            null
        )

        // Null or blank tags are dropped, and the rest are counted per distinct tag and sorted in
        // string order. For example, the tags Home, Farm, Home and "" give the chips Farm (1) and
        // Home (2).
        adapter.allAreas
            .mapNotNull { it.tag?.ifBlank { null } }
            .groupingBy { it }.eachCount()
            .entries
            .sortedBy { it.key }
            .forEach { (tag, count) ->
                addFilterChip(
                    this, layout,
                    tag,
                    count,
                    tag
                )
            }
    }

    private fun addFilterChip(
        context: AreaCalculatorSavedPlaces,
        layout: LinearLayout,
        label: String,
        count: Int,
        tag: String?
    ) {
        val chip = TextView(context).apply {
            text = context.getString(NPFog.d(2140733883), label, count)
            textSize = 12f
            // The chip is highlighted when its tag matches activeFilter, so only the matching chip
            // is highlighted, or the first chip when no filter is set.
            val isActive = tag == context.activeFilter

            // As an ARGB int, -1 is opaque white.
            setTextColor(if (isActive) -1 else context.getColor(NPFog.d(2139882642)))
            setTypeface(ResourcesCompat.getFont(context, R.font.montserrat_semibold))
            setBackgroundResource(
                if (isActive) R.drawable.bg_saved_filter_on else R.drawable.bg_saved_filter
            )
            // The padding here and the margin below are raw pixels, not dp.
            setPadding(38, 18, 38, 18)
            isClickable = true

            setOnClickListener(DispatchClickListener(context, 1, tag))
        }
        layout.addView(chip, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).also {
            it.setMarginEnd(20)
        })
    }

    // ── Search ────────────────────────────────────────────────────────────────

    private fun toggleSearchBar() {
        // Opening the bar only focuses it. Closing it also clears the text and the adapter query
        // and filters again, so hidden search text cannot keep narrowing the list.
        val visible = mBinding.searchInput.visibility == View.VISIBLE
        mBinding.searchInput.visibility = if (visible) View.GONE else View.VISIBLE
        if (!visible) {
            mBinding.searchInput.requestFocus()
        } else {
            mBinding.searchInput.setText("")
            adapter.query = ""
            adapter.filter()
            updateEmptyState()
        }
    }

    // ── Reload ────────────────────────────────────────────────────────────────

    // Reloads the saved areas from the database
    private fun refreshList() {
        // Reads a fresh cursor and replaces the adapter's full list, then filters before
        // rebuilding the chips, so tag counts and the empty state match the new data.
        val values: Cursor = acdbClass.getValues()
        adapter.allAreas = adapter.readAreas(values)
        adapter.filter()
        buildFilters()
        updateEmptyState()
    }

    // ── Empty state ───────────────────────────────────────────────────────────

    private fun updateEmptyState() {
        // Decided from adapter.itemCount after filtering: zero hides the list and shows the
        // no-records text.
        if (adapter.itemCount == 0) {
            rcAreanames.visibility = View.GONE
            tvNoRecords.visibility = View.VISIBLE
        } else {
            rcAreanames.visibility = View.VISIBLE
            tvNoRecords.visibility = View.GONE
        }
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before anything that reads mBinding, including the insets handling and the
        // button listeners.
        mBinding = DataBindingUtil.setContentView(this, R.layout.areacal_saved_places)

        // Back always starts AreaCalculator and finishes this activity rather than just popping
        // the back stack.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                startActivity(Intent(applicationContext, AreaCalculator::class.java))
                finish()
            }
        })

        // Content draws behind the system bars, so any padding for them has to come from the
        // insets listener set on the next line.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(mBinding.root, ViewInsetsCallback(1, this))

        // Preload ads and the ad-free status
        InterstitialAdManager.preload(this)
        AdFreeManager.preload(this)

        // The database is opened before the adapter is built, because the adapter is created from
        // its first cursor.
        acdbClass = ACDBClass(this)
        acdbClass.openDatabase()

        topAdView = findViewById(NPFog.d(2139096869))
        rcAreanames = findViewById(NPFog.d(2139096126))
        tvNoRecords = findViewById(NPFog.d(2139097502))

        @Suppress("UNCHECKED_CAST")
        adapter = SavedAreasAdapter(this, acdbClass.getValues(), ResultSupplier(1, this) as () -> Unit)
        rcAreanames.setHasFixedSize(false)
        rcAreanames.layoutManager = LinearLayoutManager(this)
        rcAreanames.adapter = adapter

        // Only left swipes are handled, and dragging is disabled because onMove returns false.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            override fun onMove(rv: RecyclerView, vh: RecyclerView.ViewHolder, t: RecyclerView.ViewHolder) = false
            override fun onSwiped(vh: RecyclerView.ViewHolder, direction: Int) {
                val adapter = this@AreaCalculatorSavedPlaces.adapter
                val interval = adapter.adInterval
                val position = vh.adapterPosition
                // When ads are shown, every (interval+1)-th position is an ad row. For example,
                // interval 3 makes positions 3, 7 and 11 ads, and swipes on them are ignored.
                val isAd = adapter.shouldShowAds() && (position + 1) % (interval + 1) == 0
                
                if (!isAd) {
                    val items = adapter.visibleItems
                    // Subtracts the ad rows before this position to get the data index. With
                    // interval 3, position 5 has (5+1)/4 = 1 ad before it, so it maps to
                    // visibleItems[4].
                    val adsCount = if (!adapter.shouldShowAds()) 0 else (position + 1) / (interval + 1)
                    val dataIndex = position - adsCount
                    items.getOrNull(dataIndex)?.let {
                        adapter.showDeleteDialog(it)
                        // Rebinding the row moves the swiped view back into place, and the removal
                        // is left to the dialog.
                        adapter.notifyItemChanged(position)
                    }
                }
            }
        }).attachToRecyclerView(rcAreanames)

        mBinding.backButton.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        mBinding.searchButton.setOnClickListener { toggleSearchBar() }

        mBinding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The query is trimmed, and null text becomes an empty string before the adapter
                // filters.
                adapter.query = s?.toString()?.trim().orEmpty()
                adapter.filter()
                updateEmptyState()
            }
        })

        // Builds the first chips and empty state for the list the adapter was created with.
        buildFilters()
        updateEmptyState()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every ad view the adapter loaded, then the top banner.
        adapter.loadedAds.values.forEach { it.destroy() }
        adapter.loadedAds.clear()
        topAdView.destroy()
    }

    override fun onPause() {
        super.onPause()
        topAdView.pause()
    }

    override fun onResume() {
        super.onResume()
        // The manager is initialised before applyAdFree adjusts the banner, and both run on every
        // resume.
        AdFreeManager.init(this)
        applyAdFree(topAdView)
    }


    companion object {
        @JvmStatic
        fun selectFilter(context: AreaCalculatorSavedPlaces, tag: String?, view: View) {
            // Stores the tag here for chip highlighting and in the adapter for filtering; a null
            // tag shows all records. The chips are rebuilt so the highlight moves to the chosen
            // one.
            context.activeFilter = tag
            context.adapter.tagFilter = tag
            context.adapter.filter()
            context.buildFilters()
            context.updateEmptyState()
        }

        /** The adapter changed its own data: the chips and the empty state follow. */
        @JvmStatic
        fun refreshFilters(context: AreaCalculatorSavedPlaces): Any {
            context.buildFilters()
            context.updateEmptyState()
            return Unit
        }

        @JvmStatic
        fun applyWindowInsets(context: AreaCalculatorSavedPlaces, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // The top bar gets the status bar height as top padding, and the content gets the
            // navigation bar height plus 16 px at the bottom, with the other paddings kept. The
            // insets are returned unconsumed.
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val topBar = context.mBinding.topBar
            topBar.setPadding(topBar.paddingLeft, systemBars.top, topBar.paddingRight, topBar.paddingBottom)
            val contentContainer = context.mBinding.contentContainer
            contentContainer.setPadding(
                contentContainer.paddingLeft,
                contentContainer.paddingTop,
                contentContainer.paddingRight,
                systemBars.bottom + 16
            )
            return insets
        }
    }
}
