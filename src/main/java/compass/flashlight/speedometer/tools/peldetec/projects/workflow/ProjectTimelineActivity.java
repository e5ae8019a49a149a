/*
 * Shows the timeline of one project on a screen built entirely in code. A header bar holds a back
 * button and two title lines, and below it an empty-state panel and a RecyclerView share the rest
 * of the height. The project id comes in as an intent extra, and a missing or negative id closes
 * the screen at once. The list is fed by LiveData from the project database's workflow DAO. Each
 * emission replaces the adapter's items and decides which of the panel or the list is shown.
 */
package compass.flashlight.speedometer.tools.peldetec.projects.workflow;

import timeline.TimelineAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.presentation.BaseLocaleActivity;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectDatabase;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectTimelineEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectWorkflowDao;

import java.util.Collections;
import java.util.List;

import np.NPFog;

import app.peldetec.listeners.FunctionObserverAdapter;

import kotlin.Unit;

public final class ProjectTimelineActivity extends BaseLocaleActivity {
    public static final int $stable = 0;
    /**
     * Returned when the intent has no id extra; because it is negative, onCreate then finishes.
     */
    private static final int DEFAULT_INDEX = -1;

    /**
     * Multiplies by the display density and truncates toward zero: 9 dp at density 2.75 gives
     * 24.75, so 24 px.
     */
    public final int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * The size is in scaled pixels, the default unit of setTextSize(float). When bold is false the
     * view keeps its default typeface.
     */
    public final TextView createTextView(String text, float textSize, int color, boolean bold) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextSize(textSize);
        textView.setTextColor(color);
        if (bold) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return textView;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        final long longExtra = getIntent().getLongExtra("timeline_project_id", DEFAULT_INDEX);
        // Every negative id, including the default -1, ends the screen before any layout or
        // database work. The return is needed because finish() does not stop the rest of onCreate.
        if (longExtra < 0) {
            finish();
            return;
        }

        // Lets the content draw behind the transparent status and navigation bars. The insets
        // listener further down adds back the padding at the top and bottom.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setStatusBarColor(0);
        getWindow().setNavigationBarColor(0);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(1);
        linearLayout.setBackgroundColor(getColor(NPFog.d(2139882810)));
        LinearLayout linearLayout2 = new LinearLayout(this);
        // Gravity 16 centres the button and the titles vertically in the header row.
        linearLayout2.setGravity(16);
        linearLayout2.setPadding(dpToPx(8), dpToPx(8), dpToPx(14), dpToPx(8));
        linearLayout2.setBackgroundColor(getColor(NPFog.d(2139882805)));
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(38), dpToPx(38)));
        imageView.setBackground(getDrawable(NPFog.d(2139226203)));
        imageView.setImageResource(R.drawable.ic_arrow_back_white);
        imageView.setColorFilter(getColor(NPFog.d(2139882807)));
        imageView.setPadding(dpToPx(9), dpToPx(9), dpToPx(9), dpToPx(9));
        imageView.setClickable(true);
        imageView.setFocusable(true);
        imageView.setOnClickListener(v -> finish());
        linearLayout2.addView(imageView);
        LinearLayout linearLayout3 = new LinearLayout(this);
        linearLayout3.setOrientation(1);
        linearLayout3.setPadding(dpToPx(8), 0, 0, 0);
        String string = getString(NPFog.d(2140735134));
        string.getClass();
        TextView textViewCreateTextView = createTextView(string, 19.0f, getColor(NPFog.d(2139882807)), true);
        textViewCreateTextView.setMaxLines(1);
        TextUtils.TruncateAt truncateAt = TextUtils.TruncateAt.END;
        textViewCreateTextView.setEllipsize(truncateAt);
        linearLayout3.addView(textViewCreateTextView);
        String string2 = getString(NPFog.d(2140735132));
        string2.getClass();
        TextView textViewCreateTextView2 = createTextView(string2, 12.0f, getColor(NPFog.d(2139882806)), false);
        textViewCreateTextView2.setMaxLines(1);
        textViewCreateTextView2.setEllipsize(truncateAt);
        linearLayout3.addView(textViewCreateTextView2);
        // Width 0 with weight 1 gives the titles whatever width the 38 dp button leaves, so long
        // text is cut with an ellipsis and not pushed off screen.
        linearLayout2.addView(linearLayout3, new LinearLayout.LayoutParams(0, -2, 1.0f));
        linearLayout.addView(linearLayout2);
        // Empty-state view, hidden until the observed list turns out empty
        LinearLayout linearLayout4 = new LinearLayout(this);
        linearLayout4.setOrientation(1);
        linearLayout4.setGravity(17);
        // Starts as GONE, so until the first emission arrives only the empty list is laid out.
        linearLayout4.setVisibility(8);
        linearLayout4.setPadding(dpToPx(24), dpToPx(80), dpToPx(24), dpToPx(24));
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(72), dpToPx(72)));
        frameLayout.setBackground(getDrawable(NPFog.d(2139226358)));
        ImageView imageView2 = new ImageView(this);
        imageView2.setImageResource(R.drawable.ic_trip_clock);
        imageView2.setColorFilter(getColor(NPFog.d(2139882787)));
        // Gravity 17 centres the 32 dp icon inside the 72 dp circle.
        imageView2.setLayoutParams(new FrameLayout.LayoutParams(dpToPx(32), dpToPx(32), 17));
        frameLayout.addView(imageView2);
        linearLayout4.addView(frameLayout);
        String string3 = getString(NPFog.d(2140735108));
        string3.getClass();
        TextView textViewCreateTextView3 = createTextView(string3, 18.0f, getColor(NPFog.d(2139882807)), true);
        textViewCreateTextView3.setPadding(0, dpToPx(16), 0, 0);
        linearLayout4.addView(textViewCreateTextView3);
        String string4 = getString(NPFog.d(2140735109));
        string4.getClass();
        TextView textViewCreateTextView4 = createTextView(string4, 13.0f, getColor(NPFog.d(2139882806)), false);
        textViewCreateTextView4.setGravity(17);
        textViewCreateTextView4.setPadding(dpToPx(20), dpToPx(6), dpToPx(20), 0);
        linearLayout4.addView(textViewCreateTextView4);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(dpToPx(14), dpToPx(14), dpToPx(14), dpToPx(30));
        // Starts with an empty list, so the RecyclerView can bind before the database delivers
        // anything.
        final TimelineAdapter adapter = new TimelineAdapter();
        adapter.items = Collections.emptyList();
        recyclerView.setAdapter(adapter);
        // The panel and the list both get height 0 and weight 1. Since exactly one of them is
        // visible at any time, the visible one fills all the space under the header.
        linearLayout.addView(linearLayout4, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        linearLayout.addView(recyclerView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        setContentView(linearLayout);
        // Keeps the view's own left and right padding and replaces only top and bottom with the
        // system bars' insets.
        ViewCompat.setOnApplyWindowInsetsListener(linearLayout, (view, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(view.getPaddingLeft(), bars.top, view.getPaddingRight(), bars.bottom);
            return insets;
        });
        Context applicationContext = getApplicationContext();
        applicationContext.getClass();
        // getInstance also switches to the application context itself, so the database never holds
        // this activity.
        ProjectWorkflowDao workflowDao = ProjectDatabase.getInstance(applicationContext).projectWorkflowDao();
        LiveData items = workflowDao.observeTimeline(longExtra);
        // Observing with this activity as the lifecycle owner delivers updates only while the
        // screen is active and removes the observer when it is destroyed. Each emission replaces
        // the adapter's list; an empty list shows the empty panel instead of the list.
        items.observe(this, new FunctionObserverAdapter(value -> {
            // items is a raw LiveData, so the value must be cast; observeTimeline declares a list
            // of ProjectTimelineEntity.
            List<ProjectTimelineEntity> list = (List<ProjectTimelineEntity>) value;
            adapter.items = list;
            // The whole list is replaced, so every row is rebound and not just the ones that
            // changed.
            adapter.notifyDataSetChanged();
            linearLayout4.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
            return Unit.INSTANCE;
        }, 2));
    }
}
