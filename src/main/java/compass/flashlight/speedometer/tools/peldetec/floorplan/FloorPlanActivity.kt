package compass.flashlight.speedometer.tools.peldetec.floorplan

import actions.DispatchLambda
import actions.FloorPlanImporter
import actions.FloorPlanView
import actions.NavigationActions
import actions.ViewActionHandler
import actions.choosePhoto
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import app.data.ProjectRepository
import com.google.android.material.button.MaterialButton
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.presentation.BaseLocaleActivity
import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanPinEntity
import compass.flashlight.speedometer.utils.PremiumSheet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import np.NPFog

/**
 * A project's floor plans, built in code: an image or PDF plan is imported (each PDF page becomes
 * a plan), shown with pan and zoom, and numbered pins are dropped on it by tap. A pin's menu edits
 * its title and note, sets its status, links one of the project's photos or deletes it.
 */
class FloorPlanActivity : BaseLocaleActivity() {
    lateinit var repo: ProjectRepository
    var projectId: Long = -1
    var currentPlan: FloorPlanEntity? = null
    lateinit var planView: FloorPlanView
    lateinit var addPin: MaterialButton
    private lateinit var planTitle: TextView
    private lateinit var emptyText: TextView
    private var plans: List<FloorPlanEntity> = emptyList()
    private var pinsLive: LiveData<List<FloorPlanPinEntity>>? = null

    private val importLauncher = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) lifecycleScope.launch { FloorPlanImporter(this@FloorPlanActivity, uri)() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        projectId = intent.getLongExtra("floor_project_id", -1)
        if (projectId < 0) {
            finish()
            return
        }
        repo = ProjectRepository.getInstance(applicationContext)
        val pad = dp(12)
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val header = LinearLayout(this).apply { setPadding(pad / 2, pad / 2, pad, pad / 2) }
        header.addView(ImageView(this).apply {
            setImageResource(R.drawable.ic_arrow_back_white)
            setPadding(pad / 2, pad / 2, pad / 2, pad / 2)
            setOnClickListener { finish() }
        })
        planTitle = TextView(this).apply {
            setText(R.string.floor_plan_title)
            textSize = 19f
            setTypeface(typeface, Typeface.BOLD)
            setPadding(pad / 2, 0, 0, 0)
            // With several plans (a PDF's pages) the title picks which one is shown.
            setOnClickListener { choosePlan() }
        }
        header.addView(planTitle, LinearLayout.LayoutParams(0, -2, 1f))
        header.addView(MaterialButton(this).apply {
            setText(R.string.floor_plan_import)
            setOnClickListener { importLauncher.launch(arrayOf("image/*", "application/pdf")) }
        })
        root.addView(header)
        emptyText = TextView(this).apply {
            setText(R.string.floor_plan_empty)
            setPadding(pad, pad, pad, pad)
        }
        root.addView(emptyText)
        planView = FloorPlanView(this)
        planView.onAddPin = { x, y -> ViewActionHandler(this, planView, 0)(x, y) }
        planView.onPinClick = { pin -> showPinMenu(pin) }
        root.addView(planView, LinearLayout.LayoutParams(-1, 0, 1f))
        addPin = MaterialButton(this).apply {
            text = getString(NPFog.d(2140735281))
            setOnClickListener {
                planView.addMode = !planView.addMode
                text = getString(if (planView.addMode) R.string.floor_plan_tap_to_place else NPFog.d(2140735281))
            }
        }
        root.addView(addPin, LinearLayout.LayoutParams(-1, -2).apply { setMargins(pad, pad / 2, pad, pad) })
        setContentView(root)
        ViewCompat.setOnApplyWindowInsetsListener(root) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            insets
        }

        repo.floorPlanDao.observeFloorPlans(projectId).observe(this) { list ->
            // A newly imported plan is shown at once; otherwise the shown plan stays.
            val shown = currentPlan?.let { c -> list.firstOrNull { it.id == c.id } }
            val target = if (shown == null || list.size > plans.size) list.maxByOrNull { it.id } else null
            plans = list
            emptyText.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            if (target != null) NavigationActions(this, 0, target)()
        }
    }

    /** Shows [plan] and its pins (the name its deferred caller, NavigationActions kind 0, gives it). */
    suspend fun saveDraftPlan(plan: FloorPlanEntity) {
        val bitmap = withContext(Dispatchers.IO) { decodePlan(plan.imagePath) }
        currentPlan = plan
        planTitle.text = plan.name
        planView.plan = bitmap
        pinsLive?.removeObservers(this)
        pinsLive = repo.floorPlanDao.observeFloorPlanPins(plan.id).also { live ->
            live.observe(this) { planView.pins = it }
        }
    }

    /** Stores a changed pin (status, linked photo) with a timeline note. */
    suspend fun saveDraftPin(pin: FloorPlanPinEntity) = repo.updatePin(pin)

    /** Stores the pin's edited title and note: a blank title gets the default one, an empty note none. */
    suspend fun saveDraftPin(pin: FloorPlanPinEntity, titleField: EditText, noteField: EditText) {
        val title = titleField.text.toString().trim().ifBlank { getString(NPFog.d(2140735245)) }
        val note = noteField.text.toString().trim().ifEmpty { null }
        withContext(Dispatchers.IO) { repo.updatePin(pin.copy(title = title, note = note)) }
    }

    fun updatePinStatus(pin: FloorPlanPinEntity, status: String) {
        NavigationActions(this, 1, pin.copy(status = status))()
    }

    suspend fun showPinPhotos(pin: FloorPlanPinEntity) = choosePhoto(this, pin)

    fun deletePin(pin: FloorPlanPinEntity) {
        lifecycleScope.launch { repo.floorPlanDao.deleteFloorPlanPin(pin) }
    }

    fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private fun choosePlan() {
        if (plans.size < 2) return
        PremiumSheet.chooseOption(this, getString(R.string.floor_plan_title), plans.map { it.name },
            selectedIndex = plans.indexOfFirst { it.id == currentPlan?.id }) { NavigationActions(this, 0, plans[it])() }
    }

    private fun showPinMenu(pin: FloorPlanPinEntity) {
        val labels = resources.getStringArray(R.array.floor_pin_actions).toList()
        PremiumSheet.chooseOption(this, getString(R.string.floor_pin_menu_title, pin.number, pin.title), labels) {
            DispatchLambda(this, 0, pin)(it)
        }
    }

    /** The plan image, sampled down so its longer side stays within 4096 px. */
    private fun decodePlan(path: String): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 4096) sample *= 2
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }
}
