/*
 * Draws a dimmed full-screen prompt asking the user to move the phone in a figure-8, with a dot
 * and a short trail moving along a figure-8 guide curve. setAccuracy shows it when a sensor
 * accuracy report is low or worse, and hides it at medium or better; a tap also hides it.
 * onSizeChanged builds the curve and its measure for the current size. onDraw reads overlayAlpha
 * and progress, which the fade and sweep animators started in fadeIn and fadeOut keep updating.
 * The shown flag changes at once on each call, while overlayAlpha follows it over the animation.
 */
package compass.flashlight.speedometer.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Custom overlay view showing a figure-8 calibration prompt.
 * Draws a smoothly moving dot along a lemniscate figure-8 path.
 * Tap to dismiss.
 */
public class CalibrationOverlayView extends View {

    public static final int INITIAL_VALUE;

    static {
        INITIAL_VALUE = 0;
    }

    public Paint backgroundPaint;
    public Paint titlePaint;
    public Paint subtitlePaint;
    public Paint iconPaint;
    public Paint pathPaint;
    public Paint dotPaint;
    public Paint haloPaint;
    /**
     * Built where it is declared, so initPaints only sets its colour and stroke.
     */
    public final Paint trailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Path figurePath;
    public PathMeasure pathMeasure;
    public float pathLength;
    /**
     * Fraction from 0 to 1 of the curve's length, written by sweepAnimator and scaled by
     * pathLength in onDraw to place the dot.
     */
    public float progress = 0f;

    // Tmp buffers — reused every frame, never allocated in onDraw
    public final float[] dotPosition = new float[2];
    public final float[] dotTangent = new float[2];

    public ValueAnimator sweepAnimator;

    /**
     * Target state, not visual state: fadeIn and fadeOut return early on a repeated call, so
     * duplicate accuracy reports start no extra animations.
     */
    public boolean shown = false;
    /**
     * Runs from 0 to 1 and scales every paint's alpha in onDraw, so one value fades the whole
     * overlay.
     */
    public float overlayAlpha = 0f;

    // Reused path object for the comet trail — avoids per-frame GC pressure
    public final Path trailPath = new Path();
    // Reusable sample buffer for trail sampling
    public final float[] sampleBuffer = new float[2];

    public CalibrationOverlayView(Context context) {
        super(context);
        initPaints();
    }

    public CalibrationOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CalibrationOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public final void initPaints() {
        // The view starts hidden and takes no space until fadeIn makes it visible.
        setVisibility(GONE);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(0xDD000000);
        backgroundPaint.setStyle(Paint.Style.FILL);

        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setColor(0x44FFFFFF);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(3f);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);

        trailPaint.setColor(0xFF4FC3F7);
        trailPaint.setStyle(Paint.Style.STROKE);
        trailPaint.setStrokeWidth(3f);
        trailPaint.setStrokeCap(Paint.Cap.ROUND);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(0xFF4FC3F7);
        dotPaint.setStyle(Paint.Style.FILL);

        haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        haloPaint.setStyle(Paint.Style.FILL);

        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(0xFFFFFFFF);
        titlePaint.setTextSize(48f);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        // If the font asset cannot be loaded, the exception is swallowed and the default typeface
        // stays.
        try {
            titlePaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/montserrat_bold.ttf"));
        } catch (Exception ignored) {
        }

        subtitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        subtitlePaint.setColor(0xAAFFFFFF);
        subtitlePaint.setTextSize(32f);
        subtitlePaint.setTextAlign(Paint.Align.CENTER);
        try {
            subtitlePaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/montserrat_medium.ttf"));
        } catch (Exception ignored) {
        }

        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconPaint.setColor(0xFFFF6E40);
        iconPaint.setTextSize(64f);
        iconPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float cx = w / 2f;
        float cy = h / 2f;
        // The curve reaches cx ± a at t = 0 and π, where the denominator is 1; the vertical term
        // peaks at about ±0.354·b. For a 1000×2000 view that is x from 280 to 720 and y within
        // about ±99 px of the centre.
        float a = w * 0.22f;
        float b = h * 0.14f;

        figurePath = new Path();
        // Because i runs to 200 inclusive, the last point lands at t = 2π, on top of the first,
        // before close() is called.
        int segments = 200;
        for (int i = 0; i <= segments; i++) {
            float t = (float) i / segments * 2f * (float) Math.PI;
            float denom = (float) Math.sin(t) * (float) Math.sin(t) + 1f;
            float x = cx + a * (float) Math.cos(t) / denom;
            float y = cy + b * (float) Math.sin(t) * (float) Math.cos(t) / denom;
            if (i == 0) {
                figurePath.moveTo(x, y);
            } else {
                figurePath.lineTo(x, y);
            }
        }
        figurePath.close();

        // With forceClosed set to true, the measured length includes the closing segment.
        pathMeasure = new PathMeasure(figurePath, true);
        pathLength = pathMeasure.getLength();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Skips all drawing while fully faded; visibility is set back to GONE once fadeOut ends.
        if (overlayAlpha <= 0.01f) return;

        int w = getWidth();
        int h = getHeight();
        float cx = w / 2f;
        float alpha = overlayAlpha;

        // Background
        backgroundPaint.setAlpha((int) (alpha * 221));
        canvas.drawRect(0, 0, w, h, backgroundPaint);

        // Warning icon
        iconPaint.setAlpha((int) (alpha * 255));
        canvas.drawText("⚠", cx, h * 0.18f, iconPaint);

        // Title
        titlePaint.setAlpha((int) (alpha * 255));
        canvas.drawText("Calibrate Compass", cx, h * 0.26f, titlePaint);

        // Subtitle
        subtitlePaint.setAlpha((int) (alpha * 200));
        canvas.drawText("Move your phone in a figure-8 pattern", cx, h * 0.32f, subtitlePaint);

        // Figure-8 path (faint guide)
        if (figurePath != null) {
            pathPaint.setAlpha((int) (alpha * 0x44));
            canvas.drawPath(figurePath, pathPaint);

            // Comet trail — draw a fading segment behind the dot
            if (pathMeasure != null && pathLength > 0) {
                // Example: progress 0.5 and pathLength 2000 give a dot at 1000, a 300-long trail
                // and a 10-unit step, so about 31 samples from 700 to 1000.
                float currentDist = progress * pathLength;
                float trailLength = pathLength * 0.15f; // trail covers 15% of path
                float trailStep = pathLength * 0.005f;  // 0.5% per sample — cheap

                pathMeasure.getPosTan(currentDist, dotPosition, dotTangent);
                // Draw halo behind dot
                haloPaint.setColor(0x404FC3F7);
                haloPaint.setAlpha((int) (alpha * 64));
                canvas.drawCircle(dotPosition[0], dotPosition[1], 24f, haloPaint);
                // Draw solid dot on top
                dotPaint.setAlpha((int) (alpha * 255));
                canvas.drawCircle(dotPosition[0], dotPosition[1], 10f, dotPaint);

                // Draw trail using lineTo — one Path, no per-sample object alloc
                trailPaint.setAlpha((int) (alpha * 180));
                trailPath.reset();
                // Clamped at 0, so the trail shortens rather than wrapping across the loop start:
                // with progress 0.05 and length 2000 it covers only 0 to 100. Since d never
                // exceeds pathLength, the modulo only maps a distance of exactly pathLength to 0.
                float startDist = Math.max(0, currentDist - trailLength);
                boolean first = true;
                for (float d = startDist; d <= currentDist; d += trailStep) {
                    float fd = d % pathLength;
                    pathMeasure.getPosTan(fd, sampleBuffer, null);
                    if (first) {
                        trailPath.moveTo(sampleBuffer[0], sampleBuffer[1]);
                        first = false;
                    } else {
                        trailPath.lineTo(sampleBuffer[0], sampleBuffer[1]);
                    }
                }
                canvas.drawPath(trailPath, trailPaint);
            }
        }

        // Tap hint
        subtitlePaint.setAlpha((int) (alpha * 150));
        canvas.drawText("Tap to dismiss", cx, h * 0.88f, subtitlePaint);
    }

    /**
     * UNRELIABLE also counts as low or worse here. Reports that do not change the state fall
     * through both branches.
     */
    public void setAccuracy(int accuracy) {
        if (accuracy <= SensorManager.SENSOR_STATUS_ACCURACY_LOW && !shown) {
            fadeIn();
        } else if (accuracy >= SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM && shown) {
            fadeOut();
        }
    }

    public final void fadeIn() {
        if (shown) return;
        shown = true;
        setVisibility(VISIBLE);

        // Always animates from 0 to full over 400 ms and redraws on each frame.
        ValueAnimator fadeIn = ValueAnimator.ofFloat(0f, 1f);
        fadeIn.setDuration(400);
        fadeIn.addUpdateListener(anim -> {
            overlayAlpha = (float) anim.getAnimatedValue();
            invalidate(); // only this view — not the whole hierarchy
        });
        fadeIn.start();

        // Any earlier sweep is cancelled first, so a second show does not leave two animators
        // writing progress.
        if (sweepAnimator != null) sweepAnimator.cancel();
        sweepAnimator = ValueAnimator.ofFloat(0f, 1f);
        sweepAnimator.setDuration(3000);
        // Repeats forever with linear timing. Because progress is scaled by arc length, the dot
        // moves at a steady speed along the curve, taking 3 s per lap.
        sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
        sweepAnimator.setInterpolator(new LinearInterpolator());
        sweepAnimator.addUpdateListener(anim -> {
            progress = (float) anim.getAnimatedValue();
            invalidate(); // only this view
        });
        sweepAnimator.start();

        // Setting a click listener also makes the view clickable, so the tap closes the overlay.
        setOnClickListener(v -> fadeOut());
    }

    public final void fadeOut() {
        if (!shown) return;
        shown = false;

        // Starts from the current alpha, so cutting a fade-in short fades out from where it
        // stopped instead of jumping.
        ValueAnimator fadeOut = ValueAnimator.ofFloat(overlayAlpha, 0f);
        fadeOut.setDuration(300);
        fadeOut.addUpdateListener(anim -> {
            overlayAlpha = (float) anim.getAnimatedValue();
            invalidate(); // only this view
        });
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // If fadeIn ran again during these 300 ms, shown is true and the view is left
                // visible.
                if (!shown) setVisibility(GONE);
            }
        });
        fadeOut.start();
    }
}
