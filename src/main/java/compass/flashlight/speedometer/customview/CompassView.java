/*
 * Draws a rotating compass dial as a custom Android view, easing the shown heading, tilt and
 * gravity toward the latest sensor targets a little on each frame and re-posting frames until all
 * of them have settled. Setters store targets or overlay bearings and call invalidate, while
 * computeLayout derives the dial dimensions and text sizes from the view bounds; onSizeChanged,
 * set3dEnabled and onDraw itself make sure it has run before drawing. In 3D mode onDraw projects
 * the dial through a tilt matrix built with a Camera, stacks darkened layers beneath it for depth,
 * and records the projected top and bottom (minY, maxY), which the flat-drawn bearing pointer and
 * heading readout then use. Scratch objects such as pathBuffer, pointBuffer and fillPaint are
 * shared by several drawing helpers, so each helper resets or overwrites them before use.
 */
package compass.flashlight.speedometer.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import compass.flashlight.speedometer.presentation.TextFormatter;


import theme.CompassTheme;

public class CompassView extends View {
    /**
     * AZIMUTH_SMOOTHING is the fraction of the wrapped azimuth gap that onDraw closes per frame;
     * GRAVITY_SMOOTHING and TILT_SMOOTHING are the rates handed to TextFormatter.approach for the
     * gravity vector and the pitch/roll pair.
     */
    private static final float AZIMUTH_SMOOTHING = 0.09f;
    private static final float GRAVITY_SMOOTHING = 0.15f;
    private static final float TILT_SMOOTHING = 0.12f;
    /**
     * Gaps below these thresholds are snapped to the target in onDraw, which is what lets settled
     * become true and the redraw loop stop; larger thresholds end the animation sooner with a
     * visible jump.
     */
    private static final float AZIMUTH_SETTLE_THRESHOLD = 0.4f;
    private static final float TILT_SETTLE_THRESHOLD = 0.05f;
    private static final float GRAVITY_SETTLE_THRESHOLD = 0.02f;
    /**
     * Bounds in degrees for the 3D tilt angle derived from gravity, so a device lying flat still
     * shows a 10 degree tilt and an upright one never goes past 80.
     */
    private static final float MIN_PITCH_TILT_DEGREES = 10f;
    private static final float MAX_PITCH_TILT_DEGREES = 80f;
    /**
     * Number of darkened copies stacked beneath the dial in 3D mode; it also multiplies
     * computeTiltOffset, so the total depth of the stack grows with it.
     */
    private static final float VISIBLE_LAYER_COUNT = 9f;
    /**
     * Bearing pointer sizes: the stroke width is a fraction of dialSize, while the half-width and
     * tail are fractions of a 10 mm physical length, each capped by a fraction of dialSize.
     */
    private static final float BEARING_POINTER_WIDTH_FRACTION_OF_DIAL = 0.016f;
    private static final float BEARING_POINTER_HALF_WIDTH = 0.2f;
    private static final float BEARING_POINTER_MAX_HALF_WIDTH_FRACTION_OF_DIAL = 0.12f;
    private static final float BEARING_POINTER_TAIL_HEIGHT = 0.5f;
    private static final float BEARING_POINTER_MAX_TAIL_FRACTION_OF_DIAL = 0.5f;
    /**
     * Magnet scale constants; drawMagnetArc caps the span at 60.24 degrees, and the other
     * fractions place ticks, numbers and the needle as multiples of the band thickness.
     */
    private static final float MAGNET_CORRIDOR_SPAN_DEGREES = 88f;
    private static final float MAGNET_TICK_INNER_FRACTION = 0.1f;
    private static final float MAGNET_NUMBER_FONT_FRACTION = 0.34f;
    private static final float MAGNET_NUMBER_Y_FRACTION = 0.76f;
    private static final float MAGNET_NEEDLE_INNER_FRACTION = 0.14f;
    private static final float MAGNET_NEEDLE_OUTER_FRACTION = 1.06f;
    private static final float MAGNET_FADE_EXTENSION = 1.7f;
    private static final float MAGNET_SHADOW_ALPHA_MULTIPLIER = 0.82f;
    /**
     * Darkening range for the depth layers: layer l of 9 is darkened by l / 9 * 0.5 + 0.2, from
     * about 0.26 for the nearest layer up to 0.7 for the deepest.
     */
    private static final float BACKGROUND_BAND_1 = 0.2f;
    private static final float BACKGROUND_BAND_RANGE = 0.5f;
    /**
     * Gradient stop at which the inner shadow starts to darken, as a fraction of innerRadius + 4.
     */
    private static final float INNER_SHADOW_PROGRESS_OFFSET = 0.6f;

    /**
     * Layout values written by computeLayout; dialSize stays 0 until it runs, which onDraw and the
     * drawing helpers check for.
     */
    public float dialSize;
    public float centerX;
    public float centerY;
    public float radius;
    public float innerRadius;
    public Typeface boldTypeface;
    public Typeface mediumTypeface;
    public Typeface semiboldTypeface;

    /**
     * Text sizes, derived from dialSize or headerHeight in computeLayout.
     */
    public float labelTextSize;
    public float northTextSize;
    public float smallTextSize;
    public float tickTextSize;
    public float degreeTextSize;
    public float headingTextSize;
    public float headerHeight;

    /**
     * Paints built in initResources; setTheme recolors many of them, computeLayout sets the text
     * sizes, and several have their shader or color swapped during drawing.
     */
    public Paint sweepRingPaint;
    public Paint sheenPaint;
    public Paint innerRingPaint;
    public Paint rimPaint;
    public Paint outerRingPaint;
    public Paint innerStrokePaint;
    public Paint midRingPaint;
    public Paint radialGlowPaint;
    public Paint innerShadowPaint;
    public Paint centerDotPaint;
    public Paint headingTickPaint;
    public Paint majorTickPaint;
    public Paint tick30Paint;
    public Paint tick10Paint;
    public Paint tick5Paint;
    public Paint tick2Paint;
    public Paint tick45Paint;
    public Paint degreeLabelPaint;
    public Paint cardinalLabelPaint;
    public Paint headingLabelPaint;
    public Paint headingLabelWhitePaint;
    public Paint diagonalLabelPaint;
    public Paint markerFillPaint;
    public Paint markerStrokePaint;
    public Paint dotPaint;
    public Paint needleFillPaint;
    public Paint accentStrokePaint;
    public Paint ringPaint;
    public Paint glowPaint;
    public Paint boldLabelPaint;
    public Paint secondaryTextPaint;
    public Paint leftAlignedTextPaint;
    public Paint smallLabelPaint;
    public Paint themeHighlightPaint;
    public Paint sunCenterPaint;
    public Paint moonCenterPaint;
    public Paint sunPaint;
    public Paint moonPaint;
    public Paint bearingLinePaint;
    public Paint magnetLinePaint;
    public Paint cardinalTextPaint;
    public Paint shadowPaint;
    public Paint minorTickPaint;
    public Paint tickPaint;
    public Paint degreeTextPaint;
    public Paint tickLabelPaint;
    public Paint headingNeedlePaint;

    /**
     * Scratch objects reused across drawing calls, so their contents are only meaningful right
     * after the call that fills them.
     */
    public final RectF arcBounds = new RectF();
    public final Path pathBuffer = new Path();
    /**
     * azimuth is the displayed heading, eased toward targetAzimuth on each frame; setAzimuth and
     * onDraw keep both within [0, 360).
     */
    public float azimuth = 0f;
    public float targetAzimuth = 0f;
    /**
     * hasAzimuth turns true on the first valid setAzimuth call, which snaps instead of animating;
     * settled is recomputed each frame and stops the re-posting of frames once true.
     */
    public boolean hasAzimuth = false;
    public boolean settled = false;
    public int magnetSweepAngle = 45;
    /**
     * Pitch and roll targets from setTilt, clamped to plus or minus 90, with their eased
     * counterparts advanced in onDraw.
     */
    public float targetPitch = 0f;
    public float targetRoll = 0f;
    public float smoothedPitch = 0f;
    public float smoothedRoll = 0f;
    /**
     * The camera rebuilds tiltMatrix on each 3D frame; tiltMatrix then serves both for drawing the
     * tilted dial and for projecting points in computeCirclePoint.
     */
    public final Camera camera = new Camera();
    public final Matrix tiltMatrix = new Matrix();
    public boolean threeDEnabled = false;
    /**
     * Placeholder density until computeLayout reads the real one from the display metrics.
     */
    public float density = 3f;
    /**
     * Shared fill paint whose color is set just before each use by the depth layers and the
     * bearing pointer.
     */
    public final Paint fillPaint = createPaint(Paint.Style.FILL);
    /**
     * Last tilt angle computed in 3D mode, in degrees within [10, 80]; it is only refreshed while
     * 3D is on and preview is off.
     */
    public float tiltAngle = 0f;
    /**
     * Receives the x, y result of computeCirclePoint; callers read it before the next projection
     * overwrites it.
     */
    public final float[] pointBuffer = new float[2];
    /**
     * Top and bottom screen y of the dial as drawn this frame: centerY minus and plus radius when
     * flat, or the extremes of the projected outline in 3D.
     */
    public float minY = 0f;
    public float maxY = 0f;
    /**
     * Room for 24 projected outline points stored as x, y pairs.
     */
    public final float[] circleBuffer = new float[48];
    /**
     * Gravity targets and their eased values; the Z default of 9.81 matches the fallback magnitude
     * onDraw uses when the gravity vector is near zero.
     */
    public float targetGravityX = 0f;
    public float targetGravityY = 0f;
    public float targetGravityZ = 9.81f;
    public float gravityX = 0f;
    public float gravityY = 0f;
    public float gravityZ = 9.81f;

    /**
     * NaN hides an overlay; the drawing code skips any NaN bearing, and marker B is only looked at
     * when marker A is set.
     */
    public float sunAzimuth = Float.NaN;
    public float moonAzimuth = Float.NaN;
    public float qiblaAzimuth = Float.NaN;
    public float markerAAzimuth = Float.NaN;
    public float markerBAzimuth = Float.NaN;
    public CompassTheme theme = CompassTheme.ARCTIC_PREMIUM;
    /**
     * previewMode turns off 3D drawing and the animation loop; qiblaSkyMode swaps the level
     * crosshair for a planet drawing.
     */
    public boolean previewMode = false;
    public boolean qiblaSkyMode = false;
    public boolean showHeadingReadout = true;

    public CompassView(Context context) {
        super(context);
        initResources(null);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(attrs);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(attrs);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initResources(attrs);
    }

    /**
     * Integer entry point that forwards to setAzimuth, so the same NaN check, wrapping and jitter
     * filter apply.
     */
    public void setAzimuth_degree(int azimuth_degree) {
        setAzimuth(azimuth_degree);
    }

    public void setCompass_accuracy(int compass_accuracy) {
        invalidate();
    }

    public void setCircle_stroke_color(int circle_stroke_color) {
        invalidate();
    }

    public void setShowHeadingReadout(boolean showHeadingReadout) {
        this.showHeadingReadout = showHeadingReadout;
        invalidate();
    }

    public void setMagnetSweepAngle(int sweepAngle) {
        magnetSweepAngle = sweepAngle;
        invalidate();
    }

    public int getMagnetSweepAngle() {
        return magnetSweepAngle;
    }

    /**
     * Paints exist only after this runs. Every constructor calls it, and setTheme and onDraw
     * dereference these paints.
     */
    public final void initResources(AttributeSet attrs) {
        // If any asset load throws, the catch gives all three typefaces the default bold face, so
        // the text paints built below get a typeface either way.
        try {
            boldTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/montserrat_bold.ttf");
            semiboldTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/montserrat_semibold.ttf");
            mediumTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/montserrat_medium.ttf");
            Typeface.createFromAsset(getContext().getAssets(), "fonts/montserrat_regular.ttf");
        } catch (Exception e) {
            Typeface typeface = Typeface.DEFAULT_BOLD;
            mediumTypeface = typeface;
            semiboldTypeface = typeface;
            boldTypeface = typeface;
            Typeface defaultTypeface = Typeface.DEFAULT;
        }
        // Paints without a fixed color get a shader or a color during drawing, and those tied to
        // theme parts are recolored by setTheme.
        sweepRingPaint = createPaint(Paint.Style.STROKE);
        sheenPaint = createPaint(Paint.Style.FILL);
        innerRingPaint = createPaint(Paint.Style.STROKE);
        rimPaint = createStyledPaint(-14013910, Paint.Style.STROKE, 1.0f);
        outerRingPaint = createStyledPaint(-15658735, Paint.Style.STROKE, 1.2f);
        innerStrokePaint = createStyledPaint(-15658735, Paint.Style.STROKE, 0.8f);
        midRingPaint = createStyledPaint(-14540254, Paint.Style.STROKE, 0.4f);
        radialGlowPaint = createPaint(Paint.Style.FILL);
        innerShadowPaint = createPaint(Paint.Style.FILL);
        centerDotPaint = createStyledPaint(-15921907, Paint.Style.FILL, 0.0f);
        headingTickPaint = createStyledPaint(-1361350, Paint.Style.STROKE, 3.5f);
        // The tick paints grade from thick to thin; their widths are fixed pixels, while tick
        // lengths scale with dialSize.
        majorTickPaint = createStyledPaint(-1, Paint.Style.STROKE, 2.5f);
        tick30Paint = createStyledPaint(-2236963, Paint.Style.STROKE, 1.8f);
        tick10Paint = createStyledPaint(-7829368, Paint.Style.STROKE, 1.0f);
        tick5Paint = createStyledPaint(-11184811, Paint.Style.STROKE, 0.6f);
        tick2Paint = createStyledPaint(-13421773, Paint.Style.STROKE, 0.3f);
        tick45Paint = createStyledPaint(-10833955, Paint.Style.STROKE, 2.0f);
        // createTextPaint centers text horizontally, which the rotated labels rely on to sit
        // centered on their anchor points.
        degreeLabelPaint = createTextPaint(mediumTypeface, -4473925);
        cardinalLabelPaint = createTextPaint(mediumTypeface, -1361350);
        headingLabelPaint = createTextPaint(boldTypeface, -1361350);
        headingLabelWhitePaint = createTextPaint(boldTypeface, -1);
        diagonalLabelPaint = createTextPaint(semiboldTypeface, -5592406);
        markerFillPaint = createStyledPaint(-1361350, Paint.Style.FILL, 0.0f);
        markerStrokePaint = createStyledPaint(-30584, Paint.Style.STROKE, 0.5f);
        dotPaint = createPaint(Paint.Style.FILL);
        needleFillPaint = createStyledPaint(-1361350, Paint.Style.FILL, 0.0f);
        createPaint(Paint.Style.FILL);
        accentStrokePaint = createStyledPaint(-1361350, Paint.Style.STROKE, 1.5f);
        ringPaint = createStyledPaint(-1361350, Paint.Style.STROKE, 2.0f);
        glowPaint = createPaint(Paint.Style.FILL);
        Paint enginePlateStrokePaint = createStyledPaint(-16711936, Paint.Style.STROKE, 4.0f);
        enginePlateStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        createStyledPaint(637599488, Paint.Style.STROKE, 12.0f).setStrokeCap(Paint.Cap.ROUND);
        createStyledPaint(-267251182, Paint.Style.FILL, 0.0f);
        createStyledPaint(-14013910, Paint.Style.STROKE, 0.5f);
        createStyledPaint(-14803426, Paint.Style.STROKE, 0.4f);
        createStyledPaint(-14013910, Paint.Style.STROKE, 0.5f);
        createPaint(Paint.Style.FILL);
        createPaint(Paint.Style.FILL);
        createStyledPaint(956301311, Paint.Style.FILL, 0.0f);
        boldLabelPaint = createTextPaint(boldTypeface, -1);
        secondaryTextPaint = createTextPaint(boldTypeface, 419430399);
        leftAlignedTextPaint = createTextPaint(semiboldTypeface, -3355444);
        smallLabelPaint = createTextPaint(boldTypeface, -1361350);
        themeHighlightPaint = createStyledPaint(-13577896, Paint.Style.FILL, 0.0f);
        createStyledPaint(-13750738, Paint.Style.FILL, 0.0f);
        createPaint(Paint.Style.FILL);
        sunCenterPaint = createStyledPaint(-10929, Paint.Style.FILL, 0.0f);
        moonCenterPaint = createStyledPaint(-5194043, Paint.Style.FILL, 0.0f);
        sunPaint = createPaint(Paint.Style.FILL);
        moonPaint = createPaint(Paint.Style.FILL);
        bearingLinePaint = createStyledPaint(-10432, Paint.Style.STROKE, 2.0f);
        magnetLinePaint = createStyledPaint(1442830144, Paint.Style.STROKE, 3.0f);
        // Paints for the target markers and the magnet scale; drawMagnetArc sets color and alpha
        // again before each tick or label it draws.
        cardinalTextPaint = createTextPaint(boldTypeface, -10432);
        shadowPaint = createStyledPaint(-872415232, Paint.Style.FILL, 0.0f);
        minorTickPaint = createStyledPaint(-1, Paint.Style.STROKE, 2.0f);
        tickPaint = createStyledPaint(-1, Paint.Style.STROKE, 3.0f);
        degreeTextPaint = createTextPaint(mediumTypeface, -1);
        tickLabelPaint = createTextPaint(boldTypeface, -1);
        headingNeedlePaint = createStyledPaint(-50384, Paint.Style.STROKE, 3.0f);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Layout depends only on the size and the 3D flag, so it is recomputed on every resize.
        super.onSizeChanged(w, h, oldw, oldh);
        computeLayout(w, h);
    }

    @Override
    public final void onAttachedToWindow() {
        // Requests a frame on attach, which draws the dial and restarts the animation loop if the
        // values have not settled.
        super.onAttachedToWindow();
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero-sized view has nothing to draw, and computeLayout would only produce zero sizes.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // Covers a draw that arrives before onSizeChanged has computed the layout.
        if (dialSize == 0f) {
            computeLayout(getWidth(), getHeight());
        }
        // Wraps the remaining turn into [-180, 180] so the dial takes the short way round; for
        // target 10 and azimuth 350, -340 % 360 is -340, which becomes +20.
        float angleDelta = (targetAzimuth - azimuth) % 360f;
        if (angleDelta > 180f) {
            angleDelta -= 360f;
        }
        if (angleDelta < -180f) {
            angleDelta += 360f;
        }
        // Within 0.4 degrees the heading snaps to the target; otherwise it moves 9 percent of the
        // gap, e.g. 350 + 20 * 0.09 = 351.8, and the double modulo keeps the result in [0, 360)
        // when a step crosses zero.
        boolean azimuthSettled = Math.abs(angleDelta) < AZIMUTH_SETTLE_THRESHOLD;
        if (azimuthSettled) {
            azimuth = targetAzimuth;
        } else {
            azimuth = ((azimuth + (angleDelta * AZIMUTH_SMOOTHING)) % 360f + 360f) % 360f;
        }
        // Each group counts as settled only when every axis is inside its threshold; snapping a
        // settled group to its target makes the next frame's check pass exactly.
        boolean tiltSettled = Math.abs(targetPitch - smoothedPitch) < TILT_SETTLE_THRESHOLD
                && Math.abs(targetRoll - smoothedRoll) < TILT_SETTLE_THRESHOLD;
        boolean gravitySettled = Math.abs(targetGravityX - gravityX) < GRAVITY_SETTLE_THRESHOLD
                && Math.abs(targetGravityY - gravityY) < GRAVITY_SETTLE_THRESHOLD
                && Math.abs(targetGravityZ - gravityZ) < GRAVITY_SETTLE_THRESHOLD;
        if (tiltSettled) {
            smoothedPitch = targetPitch;
            smoothedRoll = targetRoll;
        } else {
            // The eased values come from TextFormatter.approach with TILT_SMOOTHING here and
            // GRAVITY_SMOOTHING for the gravity axes below.
            smoothedPitch = TextFormatter.approach(targetPitch, smoothedPitch, TILT_SMOOTHING, smoothedPitch);
            smoothedRoll = TextFormatter.approach(targetRoll, smoothedRoll, TILT_SMOOTHING, smoothedRoll);
        }
        if (gravitySettled) {
            gravityX = targetGravityX;
            gravityY = targetGravityY;
            gravityZ = targetGravityZ;
        } else {
            gravityX = TextFormatter.approach(targetGravityX, gravityX, GRAVITY_SMOOTHING, gravityX);
            gravityY = TextFormatter.approach(targetGravityY, gravityY, GRAVITY_SMOOTHING, gravityY);
            gravityZ = TextFormatter.approach(targetGravityZ, gravityZ, GRAVITY_SMOOTHING, gravityZ);
        }
        // Drives the loop at the end of onDraw: frames keep being posted until heading, tilt and
        // gravity have all reached their targets.
        settled = azimuthSettled && tiltSettled && gravitySettled;
        boolean threeDEnabledAndActive = threeDEnabled && !previewMode;
        // Flat defaults for the dial's vertical extent, replaced below by the projected extremes
        // in 3D.
        minY = centerY - radius;
        maxY = centerY + radius;
        if (threeDEnabledAndActive) {
            float gx = gravityX;
            float gy = gravityY;
            float gz = gravityZ;
            // The tilt is the angle between gravity and the screen normal, acos(gz / |g|). A
            // near-zero vector falls back to 9.81 to avoid dividing by zero, and the ratio is
            // clamped to [-1, 1] so rounding cannot drive acos to NaN. Lying flat, gz = 9.81 gives
            // 0 degrees, raised to the 10 degree minimum.
            float gMag = (float) Math.sqrt(gx * gx + gy * gy + gz * gz);
            if (gMag < 0.01f) {
                gMag = 9.81f;
            }
            tiltAngle = clamp((float) Math.toDegrees(Math.acos(clamp(gravityZ / gMag, -1f, 1f))), MIN_PITCH_TILT_DEGREES, MAX_PITCH_TILT_DEGREES);
            // Camera save/restore keeps the rotation from piling up across frames, the camera
            // distance scales with density, and the pre and post translations make the rotation
            // pivot on the dial center rather than the canvas origin.
            camera.save();
            camera.setLocation(0f, 0f, -(density * 8f));
            camera.rotateX(tiltAngle);
            camera.getMatrix(tiltMatrix);
            camera.restore();
            tiltMatrix.preTranslate(-centerX, -centerY);
            tiltMatrix.postTranslate(centerX, centerY);
            // Samples the rim every 15 degrees and projects the points to find the tilted dial's
            // top and bottom on screen.
            for (int point = 0; point < 24; point++) {
                double angle = (point * 2.0 * 3.141592653589793) / 24.0;
                circleBuffer[point * 2] = centerX + (radius * (float) Math.cos(angle));
                circleBuffer[(point * 2) + 1] = centerY + (radius * (float) Math.sin(angle));
            }
            tiltMatrix.mapPoints(circleBuffer);
            // Starting from the extreme float values lets the first sampled y replace both bounds.
            minY = Float.MAX_VALUE;
            maxY = -3.4028235E38f;
            for (int point = 0; point < 24; point++) {
                float y = circleBuffer[(point * 2) + 1];
                if (y < minY) {
                    minY = y;
                }
                if (y > maxY) {
                    maxY = y;
                }
            }
            // Draws the depth stack deepest first: layer l is shifted down by l * tiltOffset / 9
            // and darkened more, so nearer layers paint over farther ones. With radius 300 at 45
            // degrees, tiltOffset is 300 * 0.035 * 9 * 0.707, about 66.8, so the layers sit about
            // 7.4 px apart.
            float tiltOffset = computeTiltOffset();
            int layers = (int) VISIBLE_LAYER_COUNT;
            float layerSpacing = tiltOffset / VISIBLE_LAYER_COUNT;
            for (int l = layers; l >= 1; l--) {
                float layer = l;
                // theme.ringColors needs index 1 here, and nine entries below to match the sweep
                // gradient's nine stops.
                int layerShade = darkenColor((layer / VISIBLE_LAYER_COUNT) * BACKGROUND_BAND_RANGE + BACKGROUND_BAND_1, theme.ringColors[1]);
                fillPaint.setColor(layerShade);
                canvas.save();
                canvas.translate(0f, layer * layerSpacing);
                canvas.concat(tiltMatrix);
                canvas.drawCircle(centerX, centerY, radius, fillPaint);
                canvas.restore();
            }
            // This save is matched by the restore after the crosshair, so everything up to there
            // is drawn in the tilted plane, while the readout, pointer and magnet scale afterwards
            // are drawn flat.
            canvas.save();
            canvas.concat(tiltMatrix);
        }
        // The glow spreads from the theme glow color to transparent over a disc 0.1 dialSize wider
        // than the rim; each shader is cleared after its draw so a reused paint does not carry a
        // stale gradient into the next shape.
        float glowRadius = radius + (dialSize * 0.1f);
        radialGlowPaint.setShader(new RadialGradient(centerX, centerY, glowRadius,
                new int[]{theme.glowColor, theme.glowColor & 0x55ffffff, 0},
                new float[]{0.0f, 0.35f, 1.0f}, Shader.TileMode.CLAMP));
        canvas.drawCircle(centerX, centerY, glowRadius, radialGlowPaint);
        radialGlowPaint.setShader((Shader) null);
        // A fresh fill paint for a backing disc 3 px wider than the rim.
        canvas.drawCircle(centerX, centerY, radius + 3.0f, createStyledPaint(-16777216, Paint.Style.FILL, 0.0f));
        // A stroke centered on the mid radius with width radius - innerRadius covers exactly the
        // band from innerRadius out to radius.
        float ringMidRadius = (radius + innerRadius) / 2.0f;
        float ringStrokeWidth = radius - innerRadius;
        sweepRingPaint.setShader(new SweepGradient(centerX, centerY, theme.ringColors,
                new float[]{0.0f, 0.12f, 0.25f, 0.37f, 0.5f, 0.62f, 0.75f, 0.87f, 1.0f}));
        sweepRingPaint.setStrokeWidth(ringStrokeWidth);
        canvas.drawCircle(centerX, centerY, ringMidRadius, sweepRingPaint);
        sweepRingPaint.setShader((Shader) null);
        // The gradient is transparent up to innerRadius / radius and darkens toward the rim,
        // shading only the ring.
        innerRingPaint.setShader(new RadialGradient(centerX, centerY, radius,
                new int[]{0, 0, 805306368}, new float[]{0.0f, innerRadius / radius, 1.0f},
                Shader.TileMode.CLAMP));
        innerRingPaint.setStrokeWidth(ringStrokeWidth);
        canvas.drawCircle(centerX, centerY, ringMidRadius, innerRingPaint);
        innerRingPaint.setShader((Shader) null);
        // In 3D the sheen gradient slides down with the tilt, by 0.55 radius at the 80 degree
        // maximum.
        float rimOffsetY = (threeDEnabled && !previewMode) ? (tiltAngle / MAX_PITCH_TILT_DEGREES) * radius * 0.55f : 0f;
        sheenPaint.setShader(new LinearGradient(centerX - (radius * 0.9f), (centerY - (radius * 1.2f)) + rimOffsetY,
                centerX + (radius * 0.3f), (centerY + (radius * 0.1f)) + rimOffsetY,
                new int[]{956301311, 416074956, 143165576, 0},
                new float[]{0.0f, 0.15f, 0.35f, 0.65f}, Shader.TileMode.CLAMP));
        // The inner circle is wound opposite to the outer one, so the default winding fill leaves
        // a hole and the sheen covers only the ring.
        pathBuffer.reset();
        pathBuffer.addCircle(centerX, centerY, radius, Path.Direction.CW);
        pathBuffer.addCircle(centerX, centerY, innerRadius, Path.Direction.CCW);
        canvas.drawPath(pathBuffer, sheenPaint);
        sheenPaint.setShader((Shader) null);
        canvas.drawCircle(centerX, centerY, innerRadius + (ringStrokeWidth * 0.14f), rimPaint);
        canvas.drawCircle(centerX, centerY, radius, outerRingPaint);
        canvas.drawCircle(centerX, centerY, ringMidRadius, midRingPaint);
        canvas.drawCircle(centerX, centerY, innerRadius, innerStrokePaint);
        // Adds extra rims and twelve rivets every 30 degrees on the ring's mid radius; sin for x
        // and -cos for y put 0 degrees at the top and run clockwise, the same convention used for
        // the bearings below.
        if (theme == CompassTheme.OBSIDIAN_PRO) {
            float rivetRadius = (radius + innerRadius) / 2.0f;
            Paint outerRimPaint = createStyledPaint(-1881518, Paint.Style.STROKE, Math.max(1.2f, dialSize * 0.01f));
            Paint midRimPaint = createStyledPaint(-8774363, Paint.Style.STROKE, Math.max(1.0f, dialSize * 0.006f));
            Paint innerRimPaint = createStyledPaint(-1996499240, Paint.Style.STROKE, Math.max(0.7f, dialSize * 0.0035f));
            canvas.drawCircle(centerX, centerY, radius - 2.0f, outerRimPaint);
            canvas.drawCircle(centerX, centerY, rivetRadius, midRimPaint);
            canvas.drawCircle(centerX, centerY, radius - (dialSize * 0.022f), innerRimPaint);
            Paint pRivet = createStyledPaint(-46251, Paint.Style.FILL, 0.0f);
            Paint pGlow = createPaint(Paint.Style.FILL);
            for (int k = 0; k < 12; k++) {
                double ang = Math.toRadians(k * 30.0);
                float rx = centerX + (rivetRadius * (float) Math.sin(ang));
                float ry = centerY - (rivetRadius * (float) Math.cos(ang));
                float rs = Math.max(2.2f, dialSize * 0.024f);
                pGlow.setShader(new RadialGradient(rx, ry, rs * 3.2f,
                        new int[]{1895775559, 0}, (float[]) null, Shader.TileMode.CLAMP));
                canvas.drawCircle(rx, ry, rs * 3.2f, pGlow);
                pGlow.setShader((Shader) null);
                canvas.drawRoundRect(rx - rs, ry - rs, rx + rs, ry + rs, rs * 0.28f, rs * 0.28f, pRivet);
            }
        }
        innerShadowPaint.setShader(new RadialGradient(centerX, centerY, innerRadius + 4.0f,
                new int[]{0, 140928614, 355676979}, new float[]{0.0f, INNER_SHADOW_PROGRESS_OFFSET, 1.0f},
                Shader.TileMode.CLAMP));
        canvas.drawCircle(centerX, centerY, innerRadius + 4.0f, innerShadowPaint);
        innerShadowPaint.setShader((Shader) null);
        canvas.drawCircle(centerX, centerY, innerRadius - 1.0f, centerDotPaint);
        if (theme == CompassTheme.OBSIDIAN_PRO) {
            Paint bgGlow = createPaint(Paint.Style.FILL);
            bgGlow.setShader(new RadialGradient(centerX, centerY, innerRadius - 1.0f,
                    new int[]{-14998997, -15657443, -16381941}, new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.CLAMP));
            canvas.drawCircle(centerX, centerY, innerRadius - 1.0f, bgGlow);
            bgGlow.setShader((Shader) null);
        }
        // The face patterns are clipped to a circle 1 px inside innerRadius so no line crosses the
        // ring.
        canvas.save();
        pathBuffer.reset();
        pathBuffer.addCircle(centerX, centerY, innerRadius - 1.0f, Path.Direction.CW);
        canvas.clipPath(pathBuffer);
        // The pattern color is cardinalColor with its alpha replaced by 0x18, which keeps the
        // lines faint whatever alpha the theme uses.
        Paint gridPattern = createStyledPaint((theme.cardinalColor & 0xffffff) | 0x18000000, Paint.Style.STROKE, Math.max(0.7f, dialSize * 0.004f));
        if (theme == CompassTheme.MILITARY_TACTICAL || theme == CompassTheme.FOREST_RANGER) {
            float gridSize = dialSize * 0.15f;
            for (float x = centerX - (innerRadius - 1.0f); x <= centerX + (innerRadius - 1.0f); x += gridSize) {
                canvas.drawLine(x, centerY - (innerRadius - 1.0f), x, centerY + (innerRadius - 1.0f), gridPattern);
            }
            for (float y = centerY - (innerRadius - 1.0f); y <= centerY + (innerRadius - 1.0f); y += gridSize) {
                canvas.drawLine(centerX - (innerRadius - 1.0f), y, centerX + (innerRadius - 1.0f), y, gridPattern);
            }
            canvas.drawLine(centerX - (innerRadius - 1.0f), centerY, centerX + (innerRadius - 1.0f), centerY, gridPattern);
            canvas.drawLine(centerX, centerY - (innerRadius - 1.0f), centerX, centerY + (innerRadius - 1.0f), gridPattern);
        } else if (theme == CompassTheme.CARBON_FIBER || theme == CompassTheme.CRIMSON_VECTOR) {
            // Each x starts a pair of lines at slopes of plus and minus one across the face;
            // starting two face radii left of center lets the diagonals reach the whole clipped
            // disc.
            float step = dialSize * 0.075f;
            for (float x = centerX - ((innerRadius - 1.0f) * 2.0f); x < centerX + ((innerRadius - 1.0f) * 2.0f); x += step) {
                canvas.drawLine(x, centerY - (innerRadius - 1.0f), x + ((innerRadius - 1.0f) * 2.0f), centerY + (innerRadius - 1.0f), gridPattern);
                canvas.drawLine(x, centerY + (innerRadius - 1.0f), x + ((innerRadius - 1.0f) * 2.0f), centerY - (innerRadius - 1.0f), gridPattern);
            }
        } else if (theme == CompassTheme.NIGHT_VISION) {
            float scanSpacing = dialSize * 0.06f;
            for (float y = centerY - (innerRadius - 1.0f); y <= centerY + (innerRadius - 1.0f); y += scanSpacing) {
                canvas.drawLine(centerX - (innerRadius - 1.0f), y, centerX + (innerRadius - 1.0f), y, gridPattern);
            }
        } else if (theme == CompassTheme.SPACE_EXPLORER) {
            Paint starPaint = createStyledPaint(-1462245121, Paint.Style.FILL, 0.0f);
            // Star positions depend only on the index, so they match on every frame: the radius
            // fraction 0.15 + ((s * 37) % 83) / 100 lies in [0.15, 0.97], e.g. 0.89 for s = 2 and
            // 0.43 for s = 3, and every fifth star is twice as large.
            for (int s = 0; s < 42; s++) {
                float sRadius = ((0.15f + (((s * 37) % 83) / 100.0f)) * (innerRadius - 1.0f));
                double sAngle = (float) (s * 2.3999632297);
                float sx = centerX + (((float) Math.cos(sAngle)) * sRadius);
                float sy = centerY + (((float) Math.sin(sAngle)) * sRadius);
                float starSize = (s % 5 == 0 ? 1.8f : 0.9f) * Math.max(1.0f, dialSize / 150.0f);
                canvas.drawCircle(sx, sy, starSize, starPaint);
            }
        } else if (theme == CompassTheme.EXPLORER_CLASSIC || theme == CompassTheme.GOLDEN_LUXURY
                || theme == CompassTheme.DESERT_BRONZE || theme == CompassTheme.SOLAR_FLARE) {
            float spContourR = dialSize * 0.43f;
            canvas.drawCircle(centerX, centerY, spContourR, gridPattern);
            canvas.drawCircle(centerX, centerY, spContourR * 0.62f, gridPattern);
            for (int spAngle = 0; spAngle < 360; spAngle += 45) {
                double spRad = Math.toRadians(spAngle);
                float spEx = centerX + spContourR * (float) Math.sin(spRad);
                float spEy = centerY - spContourR * (float) Math.cos(spRad);
                canvas.drawLine(centerX, centerY, spEx, spEy, gridPattern);
            }
        } else if (theme == CompassTheme.ARCTIC_PREMIUM || theme == CompassTheme.OCEAN_BLUE
                || theme == CompassTheme.TITANIUM_EDGE) {
            canvas.drawCircle(centerX, centerY, dialSize * 0.56f, gridPattern);
            canvas.drawCircle(centerX, centerY, dialSize * 0.36f, gridPattern);
        }
        canvas.restore();
        // The scale is drawn in a frame rotated by -azimuth about the center, which brings the
        // current heading to the top of the dial.
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(-azimuth);
        // tickRadius is 1.07 dialSize, about 0.835 of the maxDiam value from computeLayout, just
        // inside innerRadius at 0.86.
        float tickRadius = dialSize + (dialSize * 0.07f);
        for (int deg = 0; deg < 360; deg++) {
            // Under MINIMAL_WHITE only multiples of 5 get a tick; other themes try every degree.
            if ((theme != CompassTheme.MINIMAL_WHITE) || deg % 5 == 0) {
                double rad = Math.toRadians(deg);
                float sinT = (float) Math.sin(rad);
                float cosT = (float) Math.cos(rad);
                Paint tickPaint = null;
                float tickLen = 0.0f;
                // The checks run from the coarsest division down and the first match wins: 60 is
                // caught by % 30, 135 by % 45, 20 by % 10, and odd degrees draw nothing.
                if (deg == 0) {
                    tickPaint = headingTickPaint;
                    tickLen = dialSize * 0.12f;
                } else if (deg % 90 == 0) {
                    tickPaint = majorTickPaint;
                    tickLen = dialSize * 0.12f;
                } else if (deg % 45 == 0) {
                    tickPaint = tick45Paint;
                    tickLen = dialSize * 0.09f;
                } else if (deg % 30 == 0) {
                    tickPaint = tick30Paint;
                    tickLen = dialSize * 0.1f;
                } else if (deg % 10 == 0) {
                    tickPaint = tick10Paint;
                    tickLen = dialSize * 0.06f;
                } else if (deg % 5 == 0) {
                    tickPaint = tick5Paint;
                    tickLen = dialSize * 0.04f;
                } else if (deg % 2 == 0) {
                    tickPaint = tick2Paint;
                    tickLen = dialSize * 0.02f;
                }
                if (tickPaint != null) {
                    canvas.drawLine(sinT * tickRadius, -cosT * tickRadius,
                            sinT * (tickRadius - tickLen), -cosT * (tickRadius - tickLen), tickPaint);
                }
            }
        }
        // Degree numbers every 30 degrees at 0.9 dialSize; translating to the spot and rotating by
        // +azimuth cancels the dial rotation so each number stays upright.
        float degreeNumberRadius = dialSize - (dialSize * 0.1f);
        for (int deg = 0; deg < 360; deg += 30) {
            double rad = Math.toRadians(deg);
            float tx = degreeNumberRadius * (float) Math.sin(rad);
            float ty = -degreeNumberRadius * (float) Math.cos(rad);
            canvas.save();
            canvas.translate(tx, ty);
            canvas.rotate(azimuth);
            Paint labelPaint = (deg == 0) ? cardinalLabelPaint : degreeLabelPaint;
            // Moving the baseline down by 0.35 of the text size puts the glyphs roughly centered
            // on the anchor.
            canvas.drawText(String.valueOf(deg), 0.0f, labelPaint.getTextSize() * 0.35f, labelPaint);
            canvas.restore();
        }
        // Cardinal and intercardinal letters share a radius of 0.76 dialSize; north alone gets the
        // accent glow and the accent-colored paint.
        float cardinalRadius = dialSize - (dialSize * 0.24f);
        int[] cardinalAngles = {0, 90, 180, 270};
        for (int angle : cardinalAngles) {
            double rad = Math.toRadians(angle);
            float tx = cardinalRadius * (float) Math.sin(rad);
            float ty = -cardinalRadius * (float) Math.cos(rad);
            canvas.save();
            canvas.translate(tx, ty);
            canvas.rotate(azimuth);
            if (angle == 0) {
                dotPaint.setShader(new RadialGradient(0.0f, 0.0f, dialSize * 0.1f,
                        new int[]{(theme.accentColor & 0xffffff) | 0x73000000, 0}, (float[]) null, Shader.TileMode.CLAMP));
                canvas.drawCircle(0.0f, 0.0f, dialSize * 0.1f, dotPaint);
                dotPaint.setShader((Shader) null);
            }
            String label = cardinalLabel(angle);
            Paint textPaint = (angle == 0) ? headingLabelPaint : headingLabelWhitePaint;
            canvas.drawText(label, 0.0f, textPaint.getTextSize() * 0.36f, textPaint);
            canvas.restore();
        }
        int[] diagonalAngles = {45, 135, 225, 315};
        for (int angle : diagonalAngles) {
            double rad = Math.toRadians(angle);
            float tx = cardinalRadius * (float) Math.sin(rad);
            float ty = -cardinalRadius * (float) Math.cos(rad);
            canvas.save();
            canvas.translate(tx, ty);
            canvas.rotate(azimuth);
            String label = cardinalLabel(angle);
            canvas.drawText(label, 0.0f, diagonalLabelPaint.getTextSize() * 0.36f, diagonalLabelPaint);
            canvas.restore();
        }
        // Eight markers on the ring's mid radius: squares at the cardinal points (even i) and
        // diamonds between them, each drawn over a soft glow whose center alpha is fixed at 0x80.
        float detentRadius = (radius + innerRadius) / 2.0f;
        for (int i = 0; i < 8; i++) {
            double rad = Math.toRadians(i * 45);
            float dx = detentRadius * (float) Math.sin(rad);
            float dy = -detentRadius * (float) Math.cos(rad);
            float dotSize = dialSize * 0.055f;
            int dotColor = (theme.accentColor & 0xffffff) | 0x80000000;
            dotPaint.setShader(new RadialGradient(dx, dy, dialSize * 0.085f,
                    new int[]{dotColor, (dotColor & 0xffffff) | 0x33000000, 0},
                    new float[]{0.0f, 0.3f, 1.0f}, Shader.TileMode.CLAMP));
            canvas.drawCircle(dx, dy, dialSize * 0.085f, dotPaint);
            dotPaint.setShader((Shader) null);
            if (i % 2 == 0) {
                canvas.drawRect(dx - (dotSize / 2.0f), dy - (dotSize / 2.0f),
                        dx + (dotSize / 2.0f), dy + (dotSize / 2.0f), markerFillPaint);
                canvas.drawRect(dx - (dotSize / 2.0f), dy - (dotSize / 2.0f),
                        dx + (dotSize / 2.0f), dy + (dotSize / 2.0f), markerStrokePaint);
            } else {
                float diamondSize = dotSize * 0.9f;
                pathBuffer.reset();
                pathBuffer.moveTo(dx, dy - diamondSize);
                pathBuffer.lineTo(dx + diamondSize * 0.6f, dy);
                pathBuffer.lineTo(dx, dy + diamondSize);
                pathBuffer.lineTo(dx - diamondSize * 0.6f, dy);
                pathBuffer.close();
                canvas.drawPath(pathBuffer, markerFillPaint);
                canvas.drawPath(pathBuffer, markerStrokePaint);
            }
        }
        canvas.restore();

        // Sun, moon and qibla icons share one radius, 0.65 dialSize, in the rotated dial frame, so
        // each stays on its own bearing as the dial turns.
        float celestialRadius = dialSize - (dialSize * 0.35f);
        float celestialSize = dialSize * 0.04f;
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(-azimuth);
        if (!Float.isNaN(sunAzimuth)) {
            double sunAngle = Math.toRadians(sunAzimuth);
            float sx = celestialRadius * (float) Math.sin(sunAngle);
            float sy = -celestialRadius * (float) Math.cos(sunAngle);
            sunPaint.setShader(new RadialGradient(sx, sy, celestialSize * 4f,
                    new int[]{1442829647, 0}, (float[]) null, Shader.TileMode.CLAMP));
            canvas.drawCircle(sx, sy, celestialSize * 4f, sunPaint);
            sunPaint.setShader((Shader) null);
            canvas.drawCircle(sx, sy, celestialSize, sunCenterPaint);
            Paint rayPaint = createStyledPaint(-855648945, Paint.Style.STROKE, 1.2f);
            // Eight rays every 45 degrees; their end points come from TextFormatter.scaledOffset
            // with factors 1.5 and 2.2 of the icon size.
            for (int r = 0; r < 8; r++) {
                double rayAngle = Math.toRadians(r * 45);
                canvas.drawLine(TextFormatter.scaledOffset((float) Math.cos(rayAngle), celestialSize, 1.5f, sx),
                        TextFormatter.scaledOffset((float) Math.sin(rayAngle), celestialSize, 1.5f, sy),
                        TextFormatter.scaledOffset((float) Math.cos(rayAngle), celestialSize, 2.2f, sx),
                        TextFormatter.scaledOffset((float) Math.sin(rayAngle), celestialSize, 2.2f, sy), rayPaint);
            }
        }
        if (!Float.isNaN(moonAzimuth)) {
            double moonAngle = Math.toRadians(moonAzimuth);
            float mx = celestialRadius * (float) Math.sin(moonAngle);
            float my = -celestialRadius * (float) Math.cos(moonAngle);
            moonPaint.setShader(new RadialGradient(mx, my, celestialSize * 3f,
                    new int[]{1085324997, 0}, (float[]) null, Shader.TileMode.CLAMP));
            canvas.drawCircle(mx, my, celestialSize * 3f, moonPaint);
            moonPaint.setShader((Shader) null);
            canvas.drawCircle(mx, my, celestialSize, moonCenterPaint);
            // The crescent comes from painting a face-colored disc partly over the moon disc,
            // shifted 0.4 size right and 0.2 size up.
            float crescentOffset = celestialSize * 0.4f;
            canvas.drawCircle(mx + crescentOffset, my - celestialSize * 0.2f,
                    celestialSize * 0.75f, createStyledPaint(theme.faceColor, Paint.Style.FILL, 0.0f));
        }
        if (!Float.isNaN(qiblaAzimuth)) {
            double qiblaAngle = Math.toRadians(qiblaAzimuth);
            float qx = celestialRadius * (float) Math.sin(qiblaAngle);
            float qy = -celestialRadius * (float) Math.cos(qiblaAngle);
            float half = celestialSize * 1.4f;
            canvas.drawCircle(qx, qy, celestialSize * 3f, createStyledPaint(1142544037, Paint.Style.FILL, 0.0f));
            canvas.drawRect(qx - half, qy - half, qx + half, qy + half,
                    createStyledPaint(-15719382, Paint.Style.FILL, 0.0f));
            canvas.drawRect(qx - half, qy - half, qx + half, qy + half,
                    createStyledPaint(-1596610, Paint.Style.STROKE, 2.0f));
            canvas.drawLine(qx - half, qy - (half * 0.4f), qx + half, qy - (half * 0.4f),
                    createStyledPaint(-1596610, Paint.Style.STROKE, 2.0f));
        }
        canvas.restore();
        // drawTargetMarkers applies its own translate and rotate, so it runs after the restore.
        drawTargetMarkers(canvas);
        // The accent ring's radius depends on the theme; its halo is transparent at (r - 8) / (r +
        // 8), tinted at r / (r + 8) and transparent again at 1, a band about 8 px either side of
        // the ring. For r = 200 the stops are 0.923, 0.962 and 1, and the max keeps the first stop
        // from going negative when r is under 8.
        float compassRingRadius = dialSize * (theme == CompassTheme.OBSIDIAN_PRO ? 0.47f : 0.53f);
        glowPaint.setShader(new RadialGradient(centerX, centerY, compassRingRadius + 8.0f,
                new int[]{0, (theme.accentColor & 0xffffff) | 0x1a000000, 0},
                new float[]{Math.max(0.0f, (compassRingRadius - 8.0f) / (compassRingRadius + 8.0f)), compassRingRadius / (compassRingRadius + 8.0f), 1.0f},
                Shader.TileMode.CLAMP));
        canvas.drawCircle(centerX, centerY, compassRingRadius + 8.0f, glowPaint);
        glowPaint.setShader((Shader) null);
        canvas.drawCircle(centerX, centerY, compassRingRadius, ringPaint);
        // In qiblaSkyMode a planet drawing replaces the level crosshair.
        if (qiblaSkyMode) {
            float planetRadius = dialSize * 0.18f;
            Paint atmPaint = createPaint(Paint.Style.FILL);
            atmPaint.setShader(new RadialGradient(centerX, centerY, planetRadius * 2.4f,
                    new int[]{1112284542, 306978174, 0}, (float[]) null, Shader.TileMode.CLAMP));
            canvas.drawCircle(centerX, centerY, planetRadius * 2.4f, atmPaint);
            atmPaint.setShader((Shader) null);
            Paint planetPaint = createPaint(Paint.Style.FILL);
            float planetOffsetX = centerX - (planetRadius * 0.22f);
            float planetOffsetY = centerY - (planetRadius * 0.25f);
            planetPaint.setShader(new RadialGradient(planetOffsetX, planetOffsetY, planetRadius * 1.4f,
                    new int[]{-14344141, -15920869, -16447733}, (float[]) null, Shader.TileMode.CLAMP));
            canvas.drawCircle(centerX, centerY, planetRadius, planetPaint);
            planetPaint.setShader((Shader) null);
            canvas.drawCircle(centerX, centerY, planetRadius,
                    createStyledPaint(-1528247, Paint.Style.STROKE, Math.max(1.5f, dialSize * 0.008f)));
            float chipWidth = planetRadius * 0.86f;
            float chipHeight = planetRadius * 0.72f;
            float chipLeft = centerX - (chipWidth * 0.5f);
            float chipTop = centerY - (chipHeight * 0.5f);
            canvas.drawRoundRect(chipLeft, chipTop, chipLeft + chipWidth, chipTop + chipHeight,
                    planetRadius * 0.06f, planetRadius * 0.06f, createStyledPaint(-16315890, Paint.Style.FILL, 0.0f));
            canvas.drawRoundRect(chipLeft, chipTop, chipLeft + chipWidth, chipTop + chipHeight,
                    planetRadius * 0.06f, planetRadius * 0.06f,
                    createStyledPaint(-1528247, Paint.Style.STROKE, Math.max(1.2f, dialSize * 0.006f)));
            canvas.drawLine(chipLeft, chipTop + (chipHeight * 0.31f), chipLeft + chipWidth,
                    chipTop + (chipHeight * 0.31f), createStyledPaint(-1528247, Paint.Style.STROKE, Math.max(1.2f, dialSize * 0.006f)));
            canvas.drawLine(centerX, chipTop, centerX, chipTop + chipHeight,
                    createStyledPaint(1717455397, Paint.Style.STROKE, 1.0f));
        } else {
            drawCrosshair(canvas);
        }
        // Closes the save from the 3D branch, back to flat screen space.
        if (threeDEnabledAndActive) {
            canvas.restore();
        }
        // The magnet scale fades in between 48 and 66 degrees of tilt by the smoothstep p * p * (3
        // - 2p): at 57 degrees p = 0.5 gives 0.5, and at 52.5 degrees p = 0.25 gives about 0.156.
        float magnetAmount = 0.0f;
        if (threeDEnabled && !previewMode) {
            if (tiltAngle <= 48.0f) {
                magnetAmount = 0.0f;
            } else if (tiltAngle >= 66.0f) {
                magnetAmount = 1.0f;
            } else {
                float progress = (tiltAngle - 48.0f) / 18.0f;
                magnetAmount = (progress * progress) * (3.0f - (2.0f * progress));
            }
        }
        if (showHeadingReadout) {
            drawHeadingReadout(canvas);
        }
        drawBearingPointer(canvas);
        drawMagnetArc(canvas, magnetAmount);
        // Frames are re-posted until everything has settled; preview mode never animates.
        if (!previewMode && !settled) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Copies the theme's colors into the paints that depend on them; paints not listed keep their
     * colors. Masks such as 0xddffffff clear some alpha bits, while accentColor | 0x44000000 sets
     * some.
     */
    public void setTheme(CompassTheme theme) {
        this.theme = theme;
        centerDotPaint.setColor(theme.faceColor);
        headingTickPaint.setColor(theme.accentColor);
        majorTickPaint.setColor(theme.cardinalColor);
        tick30Paint.setColor(theme.cardinalColor & 0xddffffff);
        tick10Paint.setColor(theme.tickColor & 0x88ffffff);
        tick45Paint.setColor(theme.intercardinalColor);
        cardinalLabelPaint.setColor(theme.accentColor);
        degreeLabelPaint.setColor(theme.tickColor);
        headingLabelPaint.setColor(theme.accentColor);
        headingLabelWhitePaint.setColor(theme.cardinalColor);
        markerFillPaint.setColor(theme.accentColor);
        markerStrokePaint.setColor(theme.accentColor | 0x44000000);
        needleFillPaint.setColor(theme.accentColor);
        accentStrokePaint.setColor(theme.accentColor);
        ringPaint.setColor(theme.accentColor);
        smallLabelPaint.setColor(theme.accentColor);
        themeHighlightPaint.setColor(theme.levelColor);
        outerRingPaint.setColor(theme.rimColor);
        innerStrokePaint.setColor(theme.rimColor);
        invalidate();
    }

    /**
     * Entering preview snaps the shown heading to its target, since preview frames are not
     * re-posted.
     */
    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
        if (previewMode) {
            azimuth = targetAzimuth;
        }
        invalidate();
    }

    /**
     * Passing NaN hides the sun again, since onDraw skips a NaN bearing.
     */
    public void setSunAzimuth(float sunAzimuthDegrees) {
        sunAzimuth = sunAzimuthDegrees;
        invalidate();
    }

    public void setMoonAzimuth(float moonAzimuthDegrees) {
        moonAzimuth = moonAzimuthDegrees;
        invalidate();
    }

    public void setQiblaAzimuth(float qiblaAzimuthDegrees) {
        qiblaAzimuth = qiblaAzimuthDegrees;
        invalidate();
    }

    public void setQiblaSkyMode(boolean enabled) {
        qiblaSkyMode = enabled;
        invalidate();
    }

    /**
     * NaN and infinite readings are dropped. Readings are wrapped into [0, 360), e.g. -30 becomes
     * 330; the first reading sets both values at once, and later ones only move the target.
     */
    public void setAzimuth(float degrees) {
        if (Float.isNaN(degrees) || Float.isInfinite(degrees)) {
            return;
        }
        float normalized = (degrees % 360f + 360f) % 360f;
        if (!hasAzimuth) {
            hasAzimuth = true;
            targetAzimuth = normalized;
            azimuth = normalized;
            invalidate();
            return;
        }
        // The jitter check uses the wrapped difference from the target, so 359.5 against a target
        // of 0.2 is a change of -0.7 and is ignored.
        float delta = (normalized - targetAzimuth) % 360f;
        if (delta > 180f) {
            delta -= 360f;
        }
        if (delta < -180f) {
            delta += 360f;
        }
        // Changes below 0.9 degrees are ignored as sensor jitter
        if (Math.abs(delta) < 0.9f) {
            return;
        }
        targetAzimuth = normalized;
        invalidate();
    }

    /**
     * Layout depends on the 3D flag, so it is recomputed at once when the view already has a size;
     * otherwise onSizeChanged does it later.
     */
    public void set3dEnabled(boolean enable3d) {
        if (this.threeDEnabled != enable3d) {
            this.threeDEnabled = enable3d;
            if (getWidth() > 0 && getHeight() > 0) {
                computeLayout(getWidth(), getHeight());
            }
            invalidate();
        }
    }

    public CompassTheme getTheme() {
        return theme;
    }

    /**
     * Sizes the dial to fit both the width and the height left under a header band of 0.26 of half
     * the smaller side. For 1080 x 1920 flat, headerHeight is 140.4, the height limit is 1779.6 /
     * 2 = 889.8, and the width limit 0.46 * 1080 = 496.8 wins, giving dialSize 387.5, radius 481.9
     * and innerRadius 427.2.
     */
    public final void computeLayout(int w, int h) {
        density = getResources().getDisplayMetrics().density;
        centerX = w / 2.0f;
        headerHeight = Math.min(centerX, h / 2.0f) * 0.26f;
        boolean isTiltMode = threeDEnabled;
        float tiltRatio = isTiltMode ? 0.315f : 0.0f;
        float maxFootprint = 2.0f;
        // In tilt mode the height budget grows by the worst vertical footprint over each tilt from
        // 10 to 80 degrees; with tiltRatio 0.315 the largest value, near 17 to 18 degrees, is
        // about 1.017, so maxFootprint becomes about 2.03.
        if (isTiltMode) {
            float worstBound = 0.0f;
            for (int t = (int) 10f; t <= (int) 80f; t++) {
                double br = Math.toRadians(t);
                float cr = (float) Math.cos(br);
                float sr = (float) Math.sin(br);
                float shift = tiltRatio * 0.1f;
                float maxS = Math.max(cr + shift, (sr * tiltRatio) + cr - shift);
                worstBound = Math.max(worstBound, maxS);
            }
            maxFootprint *= worstBound;
        }
        float maxDiam = Math.min(w * 0.46f, (h - headerHeight) / maxFootprint);
        dialSize = maxDiam * 0.78f;
        radius = maxDiam * 0.97f;
        innerRadius = maxDiam * 0.86f;
        float availableHeight = h - headerHeight;
        // centerY is the middle of the height left under the header, lifted by 0.0315 radius in
        // tilt mode.
        centerY = (availableHeight / 2.0f) - (radius * tiltRatio) * 0.1f;
        tickTextSize = dialSize * 0.095f;
        smallTextSize = dialSize * 0.13f;
        degreeTextSize = dialSize * 0.09f;
        labelTextSize = headerHeight * 0.52f;
        northTextSize = headerHeight * 0.3f;
        headingTextSize = headerHeight * 0.28f;
        // The text sizes are only set here, so the text paints keep their default size until the
        // first layout.
        degreeLabelPaint.setTextSize(tickTextSize);
        cardinalLabelPaint.setTextSize(tickTextSize);
        headingLabelPaint.setTextSize(smallTextSize);
        headingLabelWhitePaint.setTextSize(smallTextSize);
        diagonalLabelPaint.setTextSize(degreeTextSize);
        boldLabelPaint.setTextSize(labelTextSize);
        secondaryTextPaint.setTextSize(labelTextSize);
        leftAlignedTextPaint.setTextSize(headingTextSize);
        leftAlignedTextPaint.setTextAlign(Paint.Align.LEFT);
        smallLabelPaint.setTextSize(northTextSize);
        cardinalTextPaint.setTextSize(dialSize * 0.08f);
    }

    /**
     * A non-finite value leaves that axis's previous target unchanged; each axis is handled on its
     * own.
     */
    public final void setTilt(float pitchDegrees, float rollDegrees) {
        if (Float.isFinite(pitchDegrees)) {
            targetPitch = clamp(pitchDegrees, -90.0f, 90.0f);
        }
        if (Float.isFinite(rollDegrees)) {
            targetRoll = clamp(rollDegrees, -90.0f, 90.0f);
        }
        invalidate();
    }

    /**
     * Depth of the layer stack, radius * 0.035 * 9 * sin(tilt); radius 400 at 30 degrees gives 63.
     */
    public final float computeTiltOffset() {
        if (!threeDEnabled || previewMode) {
            return 0f;
        }
        return radius * 0.035f * VISIBLE_LAYER_COUNT * (float) Math.sin(Math.toRadians((double) tiltAngle));
    }

    public final void drawHeadingReadout(Canvas canvas) {
        if (dialSize <= 0f) {
            return;
        }
        // Rounds the heading and wraps it into [0, 360); the 360 case comes up when azimuth is
        // above 359.5 and rounds up.
        int norm = Math.round(azimuth);
        norm %= 360;
        if (norm < 0) {
            norm += 360;
        }
        // Adding 22.5 centers each 45 degree sector on its direction: 22 gives 44.5 / 45, index 0,
        // N; 23 gives index 1, NE; 350 gives 372.5 / 45, index 8, which % 8 wraps back to N.
        int cardIdx = (int) ((22.5f + norm) / 45f) % 8;
        String cardLabel = new String[]{"N", "NE", "E", "SE", "S", "SW", "W", "NW"}[cardIdx];
        String headingText = norm + "\u00b0 ";
        float density = getResources().getDisplayMetrics().density;
        float topPadding = 5f * density;
        // Detect light/dark mode from the current night-mode flags
        int nightFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean isDark = nightFlags == Configuration.UI_MODE_NIGHT_YES;
        // Both paints are built on each call, sized from dialSize, with colors chosen by the
        // night-mode check.
        Paint hPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hPaint.setColor(isDark ? -1 : -15261645);
        hPaint.setFakeBoldText(true);
        hPaint.setTextAlign(Paint.Align.LEFT);
        hPaint.setTextSize(dialSize * 0.23f);
        Paint cPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cPaint.setColor(isDark ? theme.accentColor : darkenColor(0.45f, theme.accentColor));
        cPaint.setFakeBoldText(true);
        cPaint.setTextAlign(Paint.Align.LEFT);
        cPaint.setTextSize(dialSize * 0.19f);
        float hWidth = hPaint.measureText(headingText);
        float cWidth = cPaint.measureText(cardLabel);
        float totalWidth = hWidth + cWidth;
        // The number and the direction letters are laid out as one run centered on the dial.
        float startX = centerX - totalWidth / 2f;
        // dialBottomY: lowest projected point of the dial plus the 3D extrusion depth
        float dialBottomY = maxY + computeTiltOffset();
        Paint.FontMetrics fm = hPaint.getFontMetrics();
        // baseline = dialBottomY + topPadding + (height above baseline) => text sits below the dial
        float baseline = dialBottomY + topPadding - fm.ascent;
        // Safety floor: don't go below the bottom edge of the view
        float bottomLimit = getHeight() - fm.descent - topPadding;
        if (baseline > bottomLimit) {
            baseline = bottomLimit;
        }
        canvas.drawText(headingText, startX, baseline, hPaint);
        canvas.drawText(cardLabel, startX + hWidth, baseline, cPaint);
    }

    /**
     * The pointer sits on the top of the drawn dial, using minY from onDraw, with its apex on the
     * rim and its base one ring width lower; sizes are taken from a physical length and capped by
     * dialSize fractions so small dials keep it in proportion.
     */
    public final void drawBearingPointer(Canvas canvas) {
        float scaleMm = 10f;
        float scalePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, scaleMm, getResources().getDisplayMetrics());
        float pWidth = Math.max(3f, dialSize * BEARING_POINTER_WIDTH_FRACTION_OF_DIAL);
        float halfWidth = Math.min(BEARING_POINTER_HALF_WIDTH * scalePx, dialSize * BEARING_POINTER_MAX_HALF_WIDTH_FRACTION_OF_DIAL);
        float comfortGap = radius - innerRadius;
        float baseY = minY + comfortGap;
        float tailLen = Math.min(scalePx * BEARING_POINTER_TAIL_HEIGHT, dialSize * BEARING_POINTER_MAX_TAIL_FRACTION_OF_DIAL);
        Paint basePaint = createStyledPaint(theme.accentColor, Paint.Style.STROKE, pWidth);
        basePaint.setStrokeCap(Paint.Cap.BUTT);
        // In 3D the pointer is lifted by half the ring width times sin(tilt), and six darker
        // copies drawn beneath it give it thickness; under 1 px no copies are drawn.
        float elevationOffset = (threeDEnabled && !previewMode)
                ? (comfortGap * 0.5f) * (float) Math.sin(Math.toRadians((double) tiltAngle))
                : 0f;
        int depthSteps = elevationOffset > 1.0f ? 6 : 0;
        // Step 6 sits at the full lift with darkening 0.6, step 1 at a sixth of it with about
        // 0.25, each later copy painting over the earlier; the accent-colored pointer is drawn
        // last at the full lift.
        for (int step = depthSteps; step >= 1; step--) {
            float sF = (float) step;
            float dF = (float) depthSteps;
            float offset = -elevationOffset * sF / dF;
            int shade = darkenColor(sF / dF * 0.42f + 0.18f, theme.accentColor);
            fillPaint.setColor(shade);
            basePaint.setColor(shade);
            pathBuffer.reset();
            pathBuffer.moveTo(centerX, minY + offset);
            pathBuffer.lineTo(centerX - halfWidth, baseY + offset);
            pathBuffer.lineTo(centerX + halfWidth, baseY + offset);
            pathBuffer.close();
            canvas.drawPath(pathBuffer, fillPaint);
            canvas.drawLine(centerX, baseY + offset, centerX, (baseY + tailLen) + offset, basePaint);
        }
        basePaint.setColor(theme.accentColor);
        pathBuffer.reset();
        pathBuffer.moveTo(centerX, minY - elevationOffset);
        pathBuffer.lineTo(centerX - halfWidth, baseY - elevationOffset);
        pathBuffer.lineTo(centerX + halfWidth, baseY - elevationOffset);
        pathBuffer.close();
        needleFillPaint.setColor(theme.accentColor);
        canvas.drawPath(pathBuffer, needleFillPaint);
        canvas.drawLine(centerX, baseY - elevationOffset, centerX, (baseY + tailLen) - elevationOffset, basePaint);
    }

    /**
     * Returns the screen angle of the projected rim's tangent at deg, found from points 3 degrees
     * either side; the final call leaves pointBuffer holding the point at deg itself, which
     * callers may still read.
     */
    public final float computeTickAngle(float deg, float yOff) {
        float delta = 3f;
        computeCirclePoint(deg - delta, yOff);
        float lX = pointBuffer[0];
        float lY = pointBuffer[1];
        computeCirclePoint(deg + delta, yOff);
        float rX = pointBuffer[0];
        float rY = pointBuffer[1];
        float angle = (float) Math.toDegrees(Math.atan2(rY - lY, rX - lX));
        computeCirclePoint(deg, yOff);
        return angle;
    }

    /**
     * Angles here start at the bottom of the dial, 0 degrees giving (centerX, centerY + radius),
     * and positive angles move toward +x before the point is projected through tiltMatrix. yOff is
     * added after projection, so it moves the point straight down on screen.
     */
    public final void computeCirclePoint(float deg, float yOff) {
        double rad = Math.toRadians(deg);
        pointBuffer[0] = centerX + (radius * (float) Math.sin(rad));
        pointBuffer[1] = centerY + (radius * (float) Math.cos(rad));
        Matrix matrix = tiltMatrix;
        float[] points = pointBuffer;
        matrix.mapPoints(points, 0, points, 0, 1);
        pointBuffer[1] = pointBuffer[1] + yOff;
    }

    /**
     * Marker A alone draws a line and a letter; with B set as well, an arc joins them and the
     * angle between them is printed.
     */
    public final void drawTargetMarkers(Canvas canvas) {
        if (Float.isNaN(markerAAzimuth)) {
            return;
        }
        float ringR = dialSize * 0.5f;
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(-azimuth);
        double rad = Math.toRadians(markerAAzimuth);
        float ax = ringR * (float) Math.sin(rad);
        float ay = -ringR * (float) Math.cos(rad);
        canvas.drawLine(0f, 0f, ax, ay, bearingLinePaint);
        canvas.save();
        canvas.translate(ax * 1.1f, ay * 1.1f);
        canvas.rotate(azimuth);
        cardinalTextPaint.setColor(-10432);
        canvas.drawText("A", 0f, cardinalTextPaint.getTextSize() * 0.35f, cardinalTextPaint);
        canvas.restore();
        if (!Float.isNaN(markerBAzimuth)) {
            double rad2 = Math.toRadians(markerBAzimuth);
            float bx = ringR * (float) Math.sin(rad2);
            float by = -ringR * (float) Math.cos(rad2);
            canvas.drawLine(0f, 0f, bx, by, bearingLinePaint);
            canvas.save();
            canvas.translate(bx * 1.1f, by * 1.1f);
            canvas.rotate(azimuth);
            canvas.drawText("B", 0f, cardinalTextPaint.getTextSize() * 0.35f, cardinalTextPaint);
            canvas.restore();
            float arcR = ringR * 0.4f;
            arcBounds.set(-arcR, -arcR, arcR, arcR);
            // drawArc measures from the positive x axis, while bearings start at the top, hence
            // the 90 degree offset. The sweep is wrapped to the shorter way: A = 350 and B = 20
            // give -330, then +30, printed as 30.0°.
            float sw = markerAAzimuth - 90f;
            float sweep = markerBAzimuth - markerAAzimuth;
            if (sweep > 180f) {
                sweep -= 360f;
            }
            if (sweep < -180f) {
                sweep += 360f;
            }
            canvas.drawArc(arcBounds, sw, sweep, false, magnetLinePaint);
            double midRad = Math.toRadians(markerAAzimuth + sweep / 2f);
            float lx = arcR * (float) Math.sin(midRad) * 1.3f;
            float ly = -arcR * (float) Math.cos(midRad) * 1.3f;
            float delta = Math.abs(sweep);
            canvas.save();
            canvas.translate(lx, ly);
            canvas.rotate(azimuth);
            canvas.drawText(String.format("%.1f\u00b0", delta), 0f, cardinalTextPaint.getTextSize() * 0.35f, cardinalTextPaint);
            canvas.restore();
        }
        canvas.restore();
    }

    /**
     * Draws a scrolling heading scale along the front edge of the tilted dial; it only appears in
     * 3D outside preview, once the fade-in is above 0.01.
     */
    public final void drawMagnetArc(Canvas canvas, float intensity) {
        if (intensity <= 0.01f || dialSize <= 0f) {
            return;
        }
        boolean active = threeDEnabled && !previewMode;
        if (!active) {
            return;
        }
        // This overall alpha scales every tick, label and the needle.
        int alpha = Math.round(Math.min(1f, intensity) * 255f);
        float tiltOffset = computeTiltOffset();
        // bandThickness is min(max(0.3 dialSize, 30), max(tiltOffset, 30)). With dialSize 387.5
        // and tiltOffset 142.6 it is 116.25, and bandCenterY = (142.6 - 116.25) / 2, about 13.2,
        // centers the band within the depth stack.
        float bandThickness = Math.min(Math.max(dialSize * 0.3f, 30f), Math.max(tiltOffset, 30f));
        float bandCenterY = Math.max(0f, (tiltOffset - bandThickness) / 2f);
        // With the current constants halfSpan comes out as 60.24 degrees.
        float halfSpan = Math.min(MAGNET_CORRIDOR_SPAN_DEGREES, 60.239998f);

        // The tapered band, filled with a translucent shadow, forms the backing of the scale.
        buildArcPath(bandCenterY, bandThickness, true);
        shadowPaint.setColor(-872415232);
        shadowPaint.setAlpha(Math.round(alpha * MAGNET_SHADOW_ALPHA_MULTIPLIER));
        canvas.drawPath(pathBuffer, shadowPaint);

        // A wider, untapered band clips the scale drawn below
        buildArcPath(bandCenterY - 0.35f * bandThickness, MAGNET_FADE_EXTENSION * bandThickness, false);
        canvas.save();
        canvas.clipPath(pathBuffer);
        degreeTextPaint.setLetterSpacing(0.04f);
        tickLabelPaint.setLetterSpacing(0f);
        // Visits each multiple of 5 within halfSpan of the heading; the loop runs on raw degrees,
        // which may be negative or above 360, and normalizedDeg wraps them for labelling.
        for (int deg = (int) Math.floor(azimuth - halfSpan); deg <= (int) Math.ceil(azimuth + halfSpan); deg++) {
            if (deg % 5 != 0) {
                continue;
            }
            float delta = deg - azimuth;
            if (Math.abs(delta) > halfSpan) {
                continue;
            }
            int normalizedDeg = ((deg % 360) + 360) % 360;
            // Ticks fade toward the span ends: full strength up to 0.66 of halfSpan, then a linear
            // drop, further tapered by 1 - 0.55 r squared. At delta 50 of 60.24, r is 0.83,
            // topFade 0.5 and taper 0.62, so an alpha of 255 gives 79; ticks under 6 are skipped.
            float fadeRatio = Math.abs(delta) / halfSpan;
            float topFade = fadeRatio < 0.66f ? 1f : 1f - (fadeRatio - 0.66f) / 0.34f;
            float widthTaper = 1f - fadeRatio * fadeRatio * 0.55f;
            int tickAlpha = Math.round(Math.max(0f, topFade) * alpha * widthTaper);
            if (tickAlpha < 6) {
                continue;
            }
            // Ticks are placed by their offset from the heading, so the heading falls on the
            // front-bottom point and the scale scrolls past it; rotating by the tangent angle
            // keeps each tick perpendicular to the rim.
            computeCirclePoint(delta, bandCenterY);
            float pointX = pointBuffer[0];
            float pointY = pointBuffer[1];
            float angle = computeTickAngle(delta, bandCenterY);

            canvas.save();
            canvas.translate(pointX, pointY);
            canvas.rotate(angle);

            // Categories are tested in order: N, E, S and W letters, then the 45 degree letters,
            // numbered 30 degree ticks, 15 degree ticks and plain 5 degree ticks.
            boolean cardinalTick = normalizedDeg % 90 == 0;
            boolean bigIntermediate = (normalizedDeg % 45) == 0 && !cardinalTick;
            if (cardinalTick || bigIntermediate) {
                tickLabelPaint.setTextSize((cardinalTick ? 0.54f : 0.38f) * bandThickness);
                int labelColor = -1;
                // North takes the accent color, intercardinal letters a fixed color, and the other
                // cardinals keep the starting color.
                if (normalizedDeg == 0) {
                    labelColor = theme.accentColor;
                } else if (!cardinalTick) {
                    labelColor = -6311740;
                }
                tickLabelPaint.setColor(labelColor);
                tickLabelPaint.setAlpha(cardinalTick ? tickAlpha : Math.round(tickAlpha * 0.82f));
                canvas.drawText(cardinalLabel(normalizedDeg), 0f, 0.64f * bandThickness, tickLabelPaint);
            } else if (normalizedDeg % 30 == 0) {
                tickPaint.setColor(-1);
                tickPaint.setAlpha(tickAlpha);
                canvas.drawLine(0f, MAGNET_TICK_INNER_FRACTION * bandThickness, 0f, 0.36f * bandThickness, tickPaint);
                degreeTextPaint.setTextSize(bandThickness * MAGNET_NUMBER_FONT_FRACTION);
                degreeTextPaint.setColor(-1);
                degreeTextPaint.setAlpha(Math.round(tickAlpha * 0.88f));
                canvas.drawText(String.valueOf(normalizedDeg), 0f, MAGNET_NUMBER_Y_FRACTION * bandThickness, degreeTextPaint);
            } else if (normalizedDeg % 15 == 0) {
                tickPaint.setColor(-1);
                tickPaint.setAlpha(Math.round(tickAlpha * 0.8f));
                canvas.drawLine(0f, bandThickness * 0.11f, 0f, bandThickness * 0.31f, tickPaint);
            } else {
                minorTickPaint.setColor(-1);
                minorTickPaint.setAlpha(Math.round(tickAlpha * 0.5f));
                canvas.drawLine(0f, bandThickness * 0.13f, 0f, bandThickness * 0.27f, minorTickPaint);
            }
            canvas.restore();
        }
        canvas.restore();

        // The needle marks delta 0, reaching from 0.14 band above the edge to 1.06 band below it.
        headingNeedlePaint.setColor(theme.accentColor);
        headingNeedlePaint.setAlpha(alpha);
        computeCirclePoint(0f, bandCenterY);
        float pointX = pointBuffer[0];
        float pointY = pointBuffer[1];
        canvas.save();
        canvas.translate(pointX, pointY);
        canvas.rotate(computeTickAngle(0f, bandCenterY));
        canvas.drawLine(
                0f,
                MAGNET_NEEDLE_INNER_FRACTION * -bandThickness,
                0f,
                bandThickness * MAGNET_NEEDLE_OUTER_FRACTION,
                headingNeedlePaint
        );
        canvas.restore();
    }

    /**
     * Outlines a band along the rim from -86 to +86 degrees in 57 points: out along an edge at
     * yOff, back along an edge height lower. With top set, each end narrows over its last 16
     * percent down to 4 percent of the height; at 80 degrees the taper is 0.93, leaving 0.44 of
     * the height.
     */
    public final void buildArcPath(float yOff, float height, boolean top) {
        pathBuffer.reset();
        for (int i = 0; i <= 56; i++) {
            float deg = -86f + (172f * i / 56f);
            computeCirclePoint(deg, yOff);
            if (i == 0) {
                pathBuffer.moveTo(pointBuffer[0], pointBuffer[1]);
            } else {
                pathBuffer.lineTo(pointBuffer[0], pointBuffer[1]);
            }
        }
        for (int i = 56; i >= 0; i--) {
            float deg = -86f + (172f * i / 56f);
            float taper = top ? Math.abs(deg) / 86f : 0f;
            float factor = top ? (taper < 0.84f ? 1f : 1f - (taper - 0.84f) / 0.16000003f) : 1f;
            float widthFactor = top ? Math.max(0.04f, factor) : 1f;
            computeCirclePoint(deg, yOff + (height * widthFactor));
            pathBuffer.lineTo(pointBuffer[0], pointBuffer[1]);
        }
        pathBuffer.close();
    }

    /**
     * Draws a level indicator whose dot follows gravity x and y, each divided by 9.81 and clamped
     * to [-1, 1]; screen y moves against gravityY.
     */
    public final void drawCrosshair(Canvas canvas) {
        if (dialSize <= 0f) {
            return;
        }
        if (theme == CompassTheme.OBSIDIAN_PRO) {
            float outerR = dialSize * 0.47f;
            Paint crossPaint = createStyledPaint(1717529206, Paint.Style.STROKE, Math.max(0.7f, dialSize * 0.0035f));
            canvas.drawLine(centerX - outerR, centerY, centerX + outerR, centerY, crossPaint);
            canvas.drawLine(centerX, centerY - outerR, centerX, centerY + outerR, crossPaint);
            Paint outerRingP = createStyledPaint(-4900799, Paint.Style.STROKE, Math.max(1.0f, dialSize * 0.006f));
            canvas.drawCircle(centerX, centerY, outerR, outerRingP);
            float iR = Math.max(6.0f, dialSize * 0.06f);
            float mR = outerR - (iR * 1.35f);
            float clX = clamp(gravityX / 9.81f, -1f, 1f);
            float clY = clamp(gravityY / 9.81f, -1f, 1f);
            float jX = centerX + (clX * mR);
            float jY = centerY - (clY * mR);
            // A non-finite position falls back to the center.
            if (!Float.isFinite(jX) || !Float.isFinite(jY)) {
                jX = centerX;
                jY = centerY;
            }
            Paint jPaint = createPaint(Paint.Style.FILL);
            jPaint.setShader(new RadialGradient(jX - (iR * 0.35f), jY - (iR * 0.35f), iR * 1.6f,
                    new int[]{-591621, -4603703, -11840674}, new float[]{0.0f, 0.38f, 1.0f},
                    Shader.TileMode.CLAMP));
            canvas.drawCircle(jX, jY, iR, jPaint);
            jPaint.setShader((Shader) null);
            canvas.drawCircle(jX, jY, iR,
                    createStyledPaint(-14670287, Paint.Style.STROKE, Math.max(0.8f, dialSize * 0.004f)));
            return;
        }
        float crossCenterY = centerY;
        float traverseR = dialSize * 0.52f;
        float jDotR = dialSize * 0.055f;
        // The dot can travel up to traverseR minus its own radius from the center.
        float travelW = traverseR - jDotR;
        float clampedX = clamp(gravityX / 9.81f, -1f, 1f);
        float clampedY = clamp(gravityY / 9.81f, -1f, 1f);
        float jX = centerX + (clampedX * travelW);
        float jY = crossCenterY - (clampedY * travelW);
        if (!Float.isFinite(jX) || !Float.isFinite(jY)) {
            jX = centerX;
            jY = crossCenterY;
        }
        // The dot takes the theme's level color when the horizontal gravity magnitude is at most
        // 0.7, in the same units as the gravity fields.
        float magnitude = (float) Math.hypot(gravityX, gravityY);
        boolean centered = magnitude <= 0.7f;
        canvas.save();
        Path clipPath = new Path();
        clipPath.addCircle(centerX, crossCenterY, traverseR, Path.Direction.CW);
        canvas.clipPath(clipPath);
        Paint crossPaint = createStyledPaint(-7696484, Paint.Style.STROKE, Math.max(1.5f, dialSize * 0.006f));
        crossPaint.setAlpha(102);
        canvas.drawLine(centerX - traverseR, crossCenterY, centerX + traverseR, crossCenterY, crossPaint);
        canvas.drawLine(centerX, crossCenterY - traverseR, centerX, crossCenterY + traverseR, crossPaint);
        canvas.drawCircle(jX, jY, jDotR, createStyledPaint(centered ? theme.levelColor : -4670264, Paint.Style.FILL, 0.0f));
        canvas.restore();
    }

    /**
     * Only exact multiples of 45 in [0, 315] have a label; any other value, including 360 or a
     * negative, yields an empty string.
     */
    public static String cardinalLabel(int deg) {
        switch (deg) {
            case 0:
                return "N";
            case 45:
                return "NE";
            case 90:
                return "E";
            case 135:
                return "SE";
            case 180:
                return "S";
            case 225:
                return "SW";
            case 270:
                return "W";
            case 315:
                return "NW";
            default:
                return "";
        }
    }

    public static Paint createPaint(Paint.Style style) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(style);
        return paint;
    }

    /**
     * A width of 0 or less leaves the paint's default stroke width in place.
     */
    public static Paint createStyledPaint(int color, Paint.Style style, float strokeWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(style);
        if (strokeWidth > 0f) {
            paint.setStrokeWidth(strokeWidth);
        }
        return paint;
    }

    /**
     * Center alignment makes the x passed to drawText the middle of the text.
     */
    public static Paint createTextPaint(Typeface typeface, int color) {
        Paint paint = createStyledPaint(color, Paint.Style.FILL, 0.0f);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    /**
     * A NaN value passes through Math.min and Math.max, so NaN comes back.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * fraction is the share removed from each RGB channel, with alpha kept as it is; with fraction
     * 0.25 a channel of 200 becomes 150.
     */
    public static int darkenColor(float fraction, int color) {
        float keep = 1.0f - fraction;
        return ((color >>> 24) << 24)
                | (Math.round(((color >> 16) & 0xFF) * keep) << 16)
                | (Math.round(((color >> 8) & 0xFF) * keep) << 8)
                | Math.round((color & 0xFF) * keep);
    }
}
