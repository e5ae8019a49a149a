/*
 * Draws an animated compass dial and a spirit level. Setters store target values such as azimuth,
 * marker bearings, theme and cardinal labels, then invalidate. Each onDraw eases the shown azimuth
 * and acceleration toward those targets and draws the layers in order: bezel, the rotating tick
 * and label ring, the bearing markers, the level well and bubble, the heading text and a fixed
 * north pointer. Sizes come from updateLayout, which reads paints that loadAttributes creates, so
 * the constructors must run loadAttributes first. While the view is attached, refreshTask
 * invalidates it about every 16 ms.
 */
package compass.flashlight.speedometer.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import compass.flashlight.speedometer.presentation.TextFormatter;


import theme.CompassTheme;

/**
 * Compass dial view with a rotating tick ring, degree and cardinal labels,
 * glowing node markers, sun/moon/qibla/waypoint bearing markers,
 * a spirit-level bubble in the center and a heading readout above the dial.
 */
public class RegionalCompassView extends View {

    // ── Paint objects ────────────────────────────────────────────────────────
    public Paint ringPaint, glassPaint, innerRingPaint, rimPaint, outerRingPaint, innerTickRingPaint;
    public Paint faintRingPaint, glowPaint, hubGlowPaint, backgroundPaint;
    public Paint majorTickPaint, cardinalTickPaint, minorTickPaint, tenDegreeTickPaint, fiveDegreeTickPaint, tinyTickPaint;
    public Paint diagonalTickPaint, northLabelPaint, tickLabelPaint, cardinalLabelPaint;
    public Paint cardinalLabelLightPaint, intercardinalLabelPaint;
    public Paint markerFillPaint, markerStrokePaint, dotPaint, northMarkerPaint;
    public Paint lineStrokePaint, centerRingPaint, shadowPaint;
    public Paint bearingLinePaint, arcPaint, markerTextPaint;
    public Paint bearingLabelPaint, bearingLabelAltPaint, headingLabelPaint, readoutLabelPaint;

    public Paint bezelPaint;
    public Paint bubbleFillPaint, bearingDotPaint;
    public Paint sunPaint, moonPaint;

    public Typeface boldTypeface, semibold_typeface, mediumTypeface;

    // ── Geometry ─────────────────────────────────────────────────────────────
    public float centerX, centerY, dialRadius, outerRadius, innerRadius;
    /**
     * Vertical space that updateLayout reserves above the dial; centerY is pushed down by it, and
     * the large text sizes are scaled from it.
     */
    public float verticalInset;
    /**
     * Text sizes set by updateLayout from dialRadius or verticalInset and then pushed into the
     * label paints.
     */
    public float smallTextSize, mediumTextSize, tinyTextSize, largeTextSize, innerTextSize, headingTextSize;
    /**
     * Reused bounds for the A/B angle arc, in the dial's translated coordinates, so no RectF is
     * allocated per frame.
     */
    public final RectF arcBounds = new RectF();
    /**
     * Shared scratch path. The glass annulus, the node diamonds, the waypoint tip and the north
     * triangle each reset it before use, so it holds nothing between steps.
     */
    public final Path pathBuffer = new Path();

    // ── State ─────────────────────────────────────────────────────────────────
    public float animatedAzimuth = 0f;
    /**
     * Heading set through setAzimuth_degree; onDraw moves animatedAzimuth toward it along the
     * shorter way round the circle.
     */
    public float targetAzimuth = 0f;
    /**
     * Stored and returned by its getter; onDraw does not read it.
     */
    public int magnetSweepAngle = 45;
    /**
     * Pitch and roll ease toward a fixed 0 in onDraw; no setter changes them.
     */
    public float animatedPitch = 0f;
    public float animatedRoll = 0f;
    /**
     * Target acceleration per axis; the 9.81 on Z matches the divisor the bubble code uses to turn
     * X and Y into a -1..1 tilt.
     */
    public float targetAccelX = 0f, targetAccelY = 0f, targetAccelZ = 9.81f;
    /**
     * Smoothed acceleration that is actually drawn; it starts equal to the targets, so the first
     * frame does not animate.
     */
    public float accelX = 0f, accelY = 0f, accelZ = 9.81f;

    /**
     * Labels drawn on the dial, indexed by bearing / 45. The setter only takes arrays of exactly 8
     * entries, because index 0..7 is assumed.
     */
    public String[] cardinals = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    /**
     * Labels for the heading readout, picked by rounding the heading to the nearest 45° sector.
     */
    public String[] cardinals_full = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    /**
     * When true, onDraw skips the whole bezel, ring, glass and face block and draws only the
     * ticks, markers, level and text.
     */
    public boolean transparentBackground = false;
    /**
     * Changes both the layout scale in updateLayout and whether the heading text is drawn.
     */
    public boolean showCenterReadout = true;
    /** Bearing of the Sun in degrees (NaN = hidden). */
    public float sunAzimuth = Float.NaN;
    /** Bearing of the Moon in degrees (NaN = hidden). */
    public float moonAzimuth = Float.NaN;
    /** Qibla bearing in degrees (NaN = hidden). */
    public float qiblaAzimuth = Float.NaN;
    /** Bearing to the waypoint in degrees (NaN = hidden). */
    public float waypointAzimuth = Float.NaN;
    /** Bearings of the "A/B" reference lines (NaN = hidden). */
    public final float bearingA = Float.NaN, bearingB = Float.NaN;
    /** Active color theme. */
    public CompassTheme theme = CompassTheme.ARCTIC_PREMIUM;

    // ── Refresh ───────────────────────────────────────────────────────────────
    public final Handler handler = new Handler();
    /**
     * Refresh loop that reposts itself; onAttachedToWindow starts it and onDetachedFromWindow
     * removes it, which ends the chain.
     */
    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Redraws about once a frame while attached.
            invalidate();
            // Reposting before the next frame keeps onDraw running even when no setter is called,
            // so easing keeps moving.
            handler.postDelayed(this, 16L);
        }
    };

    // ── Constructors ──────────────────────────────────────────────────────────
    public RegionalCompassView(Context context) {
        super(context);
        // A null attribute set is passed; loadAttributes must finish before any size callback,
        // because updateLayout sets text sizes on the paints it creates.
        loadAttributes(null);
    }

    public RegionalCompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public RegionalCompassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    public RegionalCompassView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        loadAttributes(attrs);
    }

    // ── Attributes & Initialization ──────────────────────────────────────────
    public final void loadAttributes(AttributeSet attrs) {
        // Loads the custom fonts from assets. If any load throws, the catch replaces all three
        // typefaces, including ones that already loaded, so they stay consistent.
        try {
            boldTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/montserrat_bold.ttf");
            semibold_typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/montserrat_semibold.ttf");
            mediumTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/montserrat_medium.ttf");
            Typeface regularTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/montserrat_regular.ttf");
        } catch (Exception e) {
            // Fallback when a font asset is missing or cannot be read.
            mediumTypeface = semibold_typeface = boldTypeface = Typeface.DEFAULT_BOLD;
            Typeface regularTypeface = Typeface.DEFAULT;
        }

        // Paints made with newPaint have no color yet; onDraw gives them a shader before each use
        // and clears it afterwards.
        ringPaint = newPaint(Paint.Style.STROKE);
        glassPaint = newPaint(Paint.Style.FILL);
        innerRingPaint = newPaint(Paint.Style.STROKE);
        // Fixed starting colors; setTheme later overwrites many of these, but not all.
        rimPaint = createPaint(0xFF2A2A2A, Paint.Style.STROKE, 1.0f);
        outerRingPaint = createPaint(0xFF111111, Paint.Style.STROKE, 1.2f);
        innerTickRingPaint = createPaint(0xFF111111, Paint.Style.STROKE, 0.8f);
        faintRingPaint = createPaint(0xFF222222, Paint.Style.STROKE, 0.4f);
        glowPaint = newPaint(Paint.Style.FILL);
        hubGlowPaint = newPaint(Paint.Style.FILL);
        backgroundPaint = createPaint(0xFF0D0D0D, Paint.Style.FILL, 0);

        // Ticks
        majorTickPaint = createPaint(0xFFEB3A3A, Paint.Style.STROKE, 3.5f);
        // Tick paints in order of weight: onDraw picks one by which of 90, 45, 30, 10, 5 or 2 the
        // degree divides by first.
        cardinalTickPaint = createPaint(0xFFFFFFFF, Paint.Style.STROKE, 2.5f);
        minorTickPaint = createPaint(0xFFDDDDDD, Paint.Style.STROKE, 1.8f);
        tenDegreeTickPaint = createPaint(0xFF888888, Paint.Style.STROKE, 1.0f);
        fiveDegreeTickPaint = createPaint(0xFF555555, Paint.Style.STROKE, 0.6f);
        tinyTickPaint = createPaint(0xFF333333, Paint.Style.STROKE, 0.3f);
        diagonalTickPaint = createPaint(0xFF5AAFDD, Paint.Style.STROKE, 2.0f);

        // Labels
        tickLabelPaint = createTextPaint(mediumTypeface, 0xFFBBBBBB);
        // Text paints built by createTextPaint are center-aligned, so onDraw passes x = 0 after
        // translating to each label's anchor point.
        northLabelPaint = createTextPaint(mediumTypeface, 0xFFEB3A3A);
        cardinalLabelPaint = createTextPaint(boldTypeface, 0xFFEB3A3A);
        cardinalLabelLightPaint = createTextPaint(boldTypeface, 0xFFFFFFFF);
        intercardinalLabelPaint = createTextPaint(semibold_typeface, 0xFFAAAAAA);

        // Markers
        markerFillPaint = createPaint(0xFFEB3A3A, Paint.Style.FILL, 0);
        // Outline drawn over markerFillPaint on every node square and diamond.
        markerStrokePaint = createPaint(0xFFFF8888, Paint.Style.STROKE, 0.5f);
        dotPaint = newPaint(Paint.Style.FILL);
        northMarkerPaint = createPaint(0xFFEB3A3A, Paint.Style.FILL, 0);
        newPaint(Paint.Style.FILL);
        lineStrokePaint = createPaint(0xFFEB3A3A, Paint.Style.STROKE, 1.5f);
        centerRingPaint = createPaint(0xFFEB3A3A, Paint.Style.STROKE, 2.0f);
        shadowPaint = newPaint(Paint.Style.FILL);
        Paint roundStrokePaint = createPaint(0xFF00FF00, Paint.Style.STROKE, 4.0f);
        roundStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        createPaint(0x2600FF00, Paint.Style.STROKE, 12.0f).setStrokeCap(Paint.Cap.ROUND);
        createPaint(0xF0121212, Paint.Style.FILL, 0);
        createPaint(0xFF2A2A2A, Paint.Style.STROKE, 0.5f);
        createPaint(0xFF1E1E1E, Paint.Style.STROKE, 0.4f);
        createPaint(0xFF2A2A2A, Paint.Style.STROKE, 0.5f);
        newPaint(Paint.Style.FILL);
        newPaint(Paint.Style.FILL);
        createPaint(0x38FFFFFF, Paint.Style.FILL, 0);

        // Text paints
        bearingLabelPaint = createTextPaint(boldTypeface, 0xFFFFFFFF);
        // Text sizes for these paints are set in updateLayout, not here.
        bearingLabelAltPaint = createTextPaint(boldTypeface, 0x18FFFFFF);
        headingLabelPaint = createTextPaint(semibold_typeface, 0xFFCCCCCC);
        readoutLabelPaint = createTextPaint(boldTypeface, 0xFFEB3A3A);

        // Bezel
        bezelPaint = createPaint(0xFF30D158, Paint.Style.FILL, 0);
        // Local paints built here are not stored in fields.
        Paint paintRim = createPaint(0xFF2E2E2E, Paint.Style.FILL, 0);
        Paint paintLockBg = newPaint(Paint.Style.FILL);

        // Sun / Moon
        bubbleFillPaint = createPaint(0xFFFFD54F, Paint.Style.FILL, 0);
        // bubbleFillPaint fills the sun disc and bearingDotPaint the moon disc in onDraw.
        bearingDotPaint = createPaint(0xFFB0BEC5, Paint.Style.FILL, 0);
        sunPaint = newPaint(Paint.Style.FILL);
        moonPaint = newPaint(Paint.Style.FILL);
        bearingLinePaint = createPaint(0xFFFFD740, Paint.Style.STROKE, 2.0f);
        arcPaint = createPaint(0x55FFD740, Paint.Style.STROKE, 3.0f);
        markerTextPaint = createTextPaint(boldTypeface, 0xFFFFD740);
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posting instead of invalidating directly lets the loop start on the handler's queue once
        // the view is attached.
        handler.post(refreshTask);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Removing callbacks before super ends the self-reposting refreshTask, so invalidate is no
        // longer scheduled for a detached view.
        handler.removeCallbacks(refreshTask);
        super.onDetachedFromWindow();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change recomputes the center, the radii and all text sizes.
        updateLayout(w, h);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the view has a real size.
        if (getWidth() <= 0 || getHeight() <= 0) return;
        // dialRadius is 0 before the first layout and after setShowCenterReadout, which clears it
        // to force this recomputation.
        if (dialRadius == 0) updateLayout(getWidth(), getHeight());

        // Signed turn from the shown heading to the target, folded into -180..180 so the dial
        // turns the short way. Example: target 10, shown 350 gives -340, folded to +20.
        float deltaAz = targetAzimuth - animatedAzimuth;
        if (deltaAz > 180) deltaAz -= 360;
        if (deltaAz < -180) deltaAz += 360;

        // The view counts as animating while any eased value is still more than a small epsilon
        // from its target. Heading uses 0.05°, and the other values use 0.01.
        boolean isAnimating = Math.abs(deltaAz) > 0.05f
                || Math.abs(0f - animatedPitch) > 0.01f
                || Math.abs(0f - animatedRoll) > 0.01f
                || Math.abs(targetAccelX - accelX) > 0.01f
                || Math.abs(targetAccelY - accelY) > 0.01f
                || Math.abs(targetAccelZ - accelZ) > 0.01f;

        if (isAnimating) {
            // Moves 15% of the remaining turn per frame, then wraps into 0..360. Example: shown
            // 0.5, target 355 gives delta -5.5, so 0.5 - 0.825 = -0.325, which wraps to 359.675.
            animatedAzimuth = ((animatedAzimuth + deltaAz * 0.15f) % 360 + 360) % 360;
            // The results of TextFormatter.smooth are stored as the new pitch and roll toward 0
            // and the new acceleration toward the targets, using factors 0.12 and 0.15.
            animatedPitch = TextFormatter.smooth(0f, animatedPitch, 0.12f, animatedPitch);
            animatedRoll = TextFormatter.smooth(0f, animatedRoll, 0.12f, animatedRoll);
            accelX = TextFormatter.smooth(targetAccelX, accelX, 0.15f, accelX);
            accelY = TextFormatter.smooth(targetAccelY, accelY, 0.15f, accelY);
            accelZ = TextFormatter.smooth(targetAccelZ, accelZ, 0.15f, accelZ);
        } else {
            // Once everything is within epsilon, values snap exactly to their targets, so the
            // easing cannot creep forever; the heading is normalized to 0..360.
            animatedAzimuth = ((targetAzimuth % 360) + 360) % 360;
            animatedPitch = 0f;
            animatedRoll = 0f;
            accelX = targetAccelX;
            accelY = targetAccelY;
            accelZ = targetAccelZ;
        }

        if (!transparentBackground) {
            // The outer glow reaches 10% of dialRadius past the outer ring.
            float pad = dialRadius * 0.1f;
            float bezelRadius = outerRadius + pad;
            // The glow fades from the full theme glow color to a version with its alpha bits
            // masked by 0x55, and then to transparent at bezelRadius.
            glowPaint.setShader(new RadialGradient(centerX, centerY, bezelRadius,
                    new int[]{theme.glowColor, theme.glowColor & 0x55FFFFFF, Color.TRANSPARENT},
                    new float[]{0f, 0.35f, 1f}, Shader.TileMode.CLAMP));
            canvas.drawCircle(centerX, centerY, bezelRadius, glowPaint);
            // Each gradient paint has its shader cleared after use, because the same Paint objects
            // are reused with new shaders each frame.
            glowPaint.setShader(null);
            // Solid disc just past the ring, behind the colored ring, so nothing from the glow
            // shows through the ring band.
            canvas.drawCircle(centerX, centerY, outerRadius + 3.0f, createPaint(Color.BLACK, Paint.Style.FILL, 0));

            // The ring is drawn as one stroke centered between the inner and outer radius, with a
            // width equal to the band, so it fills the annulus exactly.
            float midR = (outerRadius + innerRadius) / 2f;
            float strokeW = outerRadius - innerRadius;
            // SweepGradient needs as many colors as positions, so theme.ringColors must hold
            // exactly nine colors to match these stops.
            ringPaint.setShader(new SweepGradient(centerX, centerY,
                    theme.ringColors,
                    new float[]{0f, 0.12f, 0.25f, 0.37f, 0.50f, 0.62f, 0.75f, 0.87f, 1f}));
            ringPaint.setStrokeWidth(strokeW);
            canvas.drawCircle(centerX, centerY, midR, ringPaint);
            ringPaint.setShader(null);

            // Stops at 0 and innerRadius/outerRadius keep the inside transparent, and the shading
            // darkens only across the ring band.
            innerRingPaint.setShader(new RadialGradient(centerX, centerY, outerRadius,
                    new int[]{Color.TRANSPARENT, Color.TRANSPARENT, 0x30000000},
                    new float[]{0f, innerRadius / outerRadius, 1f}, Shader.TileMode.CLAMP));
            innerRingPaint.setStrokeWidth(strokeW);
            canvas.drawCircle(centerX, centerY, midR, innerRingPaint);
            innerRingPaint.setShader(null);

            // Diagonal highlight from upper left, fading to transparent past 65% of the gradient
            // line, painted only on the ring band.
            glassPaint.setShader(new LinearGradient(
                    centerX - outerRadius * 0.9f, centerY - outerRadius * 1.2f,
                    centerX + outerRadius * 0.3f, centerY + outerRadius * 0.1f,
                    new int[]{0x38FFFFFF, 0x18CCCCCC, 0x08888888, Color.TRANSPARENT},
                    new float[]{0f, 0.15f, 0.35f, 0.65f}, Shader.TileMode.CLAMP));
            // An outer circle clockwise and an inner circle counter-clockwise give opposite
            // windings, so under the default fill rule the inner disc is left as a hole and only
            // the band is painted.
            pathBuffer.reset();
            pathBuffer.addCircle(centerX, centerY, outerRadius, Path.Direction.CW);
            pathBuffer.addCircle(centerX, centerY, innerRadius, Path.Direction.CCW);
            canvas.drawPath(pathBuffer, glassPaint);
            glassPaint.setShader(null);

            // A thin rim line sits 14% of the band width outside the inner radius, with the other
            // outlines at the outer edge, the middle and the inner edge.
            float rimW = strokeW * 0.14f;
            canvas.drawCircle(centerX, centerY, innerRadius + rimW, rimPaint);
            canvas.drawCircle(centerX, centerY, outerRadius, outerRingPaint);
            canvas.drawCircle(centerX, centerY, midR, faintRingPaint);
            canvas.drawCircle(centerX, centerY, innerRadius, innerTickRingPaint);

            // Faint shading just past the inner edge of the ring, from transparent at the center
            // to a slight gray at innerRadius + 4.
            hubGlowPaint.setShader(new RadialGradient(centerX, centerY, innerRadius + 4,
                    new int[]{Color.TRANSPARENT, 0x08666666, 0x15333333},
                    new float[]{0f, 0.6f, 1f}, Shader.TileMode.CLAMP));
            canvas.drawCircle(centerX, centerY, innerRadius + 4, hubGlowPaint);
            hubGlowPaint.setShader(null);

            // The face sits 1 px inside the ring. Its gradient center is shifted up and left, with
            // stops lightened 17% toward white and darkened 42% toward black, so it looks like a
            // lit dome.
            float domeR = innerRadius - 1.0f;
            backgroundPaint.setShader(new RadialGradient(centerX - domeR * 0.30f, centerY - domeR * 0.34f, domeR * 1.3f,
                    new int[]{
                            blendColor(0.17f, theme.faceColor, Color.WHITE),
                            theme.faceColor,
                            blendColor(0.42f, theme.faceColor, Color.BLACK)
                    },
                    new float[]{0f, 0.52f, 1f}, Shader.TileMode.CLAMP));
            canvas.drawCircle(centerX, centerY, domeR, backgroundPaint);
            backgroundPaint.setShader(null);
        }

        // ── 2. Ticks & cardinal labels (rotate with dial) ──────────────────
        canvas.save();
        // The origin moves to the dial center and the canvas rotates by minus the heading, so
        // everything drawn at a compass bearing ends up rotated to match the device heading.
        canvas.translate(centerX, centerY);
        // From here x = r·sin(bearing) and y = -r·cos(bearing) puts bearing 0 straight up and
        // increases clockwise, because screen y points down.
        canvas.rotate(-animatedAzimuth);

        // Ticks hang inward from a circle 7% outside dialRadius.
        float tickOuter = dialRadius + dialRadius * 0.07f;

        // A tick is drawn at every even degree and every multiple of 5. Odd degrees such as 1, 3
        // and 7 are skipped, while 5, 15 and 25 keep a tick.
        for (int deg = 0; deg < 360; deg++) {
            double rad = Math.toRadians(deg);
            float sinR = (float) Math.sin(rad);
            float cosR = (float) Math.cos(rad);
            float length;
            Paint paint;
            // The branch order matters: 0 is tested before 90, and 90 before 45, so each degree
            // gets its heaviest class. For example, 180 gets a cardinal tick and 135 a diagonal
            // one.
            if (deg == 0) {
                length = dialRadius * 0.12f;
                paint = majorTickPaint;
            } else if (deg % 90 == 0) {
                length = dialRadius * 0.12f;
                paint = cardinalTickPaint;
            } else if (deg % 45 == 0) {
                length = dialRadius * 0.09f;
                paint = diagonalTickPaint;
            } else if (deg % 30 == 0) {
                length = dialRadius * 0.10f;
                paint = minorTickPaint;
            } else if (deg % 10 == 0) {
                length = dialRadius * 0.06f;
                paint = tenDegreeTickPaint;
            } else if (deg % 5 == 0) {
                length = dialRadius * 0.04f;
                paint = fiveDegreeTickPaint;
            } else if (deg % 2 == 0) {
                length = dialRadius * 0.02f;
                paint = tinyTickPaint;
            } else {
                continue;
            }
            // Both ends lie on the same ray: the outer end at tickOuter and the inner end shorter
            // by length.
            float x1 = tickOuter * sinR, y1 = -tickOuter * cosR;
            float x2 = (tickOuter - length) * sinR, y2 = -(tickOuter - length) * cosR;
            canvas.drawLine(x1, y1, x2, y2, paint);
        }

        // Degree labels every 30°
        float labelR = (dialRadius - dialRadius * 0.10f);
        // Numeric labels at 0, 30, ..., 330, placed 10% inside dialRadius, inside the tick ring.
        for (int deg = 0; deg < 360; deg += 30) {
            double rad = Math.toRadians(deg);
            float lx = labelR * (float) Math.sin(rad);
            float ly = -labelR * (float) Math.cos(rad);
            // Each label translates to its anchor and then rotates back by +heading, so it keeps
            // standing upright while the dial turns.
            canvas.save();
            canvas.translate(lx, ly);
            canvas.rotate(animatedAzimuth);
            // The 0 label uses the north color and the rest share one paint.
            Paint tp = (deg == 0) ? northLabelPaint : tickLabelPaint;
            // A baseline offset of 35% of the text size roughly centers the digits on their anchor
            // point vertically.
            canvas.drawText(String.valueOf(deg), 0, tp.getTextSize() * 0.35f, tp);
            canvas.restore();
        }

        // Cardinal labels every 90°
        float cardinalR = (dialRadius - dialRadius * 0.24f);
        // Cardinal letters sit 24% inside dialRadius. Index deg / 45 gives 0, 2, 4, 6 into
        // cardinals, so a custom array from setCardinals replaces these letters.
        for (int deg : new int[]{0, 90, 180, 270}) {
            double rad = Math.toRadians(deg);
            float lx = cardinalR * (float) Math.sin(rad);
            float ly = -cardinalR * (float) Math.cos(rad);
            canvas.save();
            canvas.translate(lx, ly);
            canvas.rotate(animatedAzimuth);

            // Only north gets a halo: the theme accent RGB with alpha forced to 0x73, fading out
            // at 10% of dialRadius.
            if (deg == 0) {
                dotPaint.setShader(new RadialGradient(0, 0, dialRadius * 0.10f,
                        new int[]{(0x73 << 24) | (theme.accentColor & 0x00FFFFFF), Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
                canvas.drawCircle(0, 0, dialRadius * 0.10f, dotPaint);
                dotPaint.setShader(null);
            }

            // Every value in the loop is a multiple of 45, so the label is always taken from the
            // array.
            String label = "";
            if (deg % 45 == 0) label = cardinals[(deg / 45) % 8];
            Paint lp = (deg == 0) ? cardinalLabelPaint : cardinalLabelLightPaint;
            canvas.drawText(label, 0, lp.getTextSize() * 0.36f, lp);
            canvas.restore();
        }

        // Intercardinal labels every 90° (45, 135, 225, 315)
        for (int deg : new int[]{45, 135, 225, 315}) {
            // Intercardinals use the same radius as the cardinals but the smaller tiny text size,
            // with indices 1, 3, 5 and 7.
            double rad = Math.toRadians(deg);
            float lx = cardinalR * (float) Math.sin(rad);
            float ly = -cardinalR * (float) Math.cos(rad);
            canvas.save();
            canvas.translate(lx, ly);
            canvas.rotate(animatedAzimuth);
            String label = (deg % 45 == 0) ? cardinals[(deg / 45) % 8] : "";
            canvas.drawText(label, 0, intercardinalLabelPaint.getTextSize() * 0.36f, intercardinalLabelPaint);
            canvas.restore();
        }

        // ── 2b. Geodesic dome glow nodes & square/diamond markers ──────────
        // (drawn inside the rotating canvas alongside the tick.)
        {
            // Eight nodes at 45° steps on the midline of the ring band, rotating with the dial.
            int numNodes = 8;
            float nodeRingR = (outerRadius + innerRadius) / 2f;
            for (int mi = 0; mi < numNodes; mi++) {
                double rad = Math.toRadians(mi * (360f / numNodes));
                float nx = nodeRingR * (float) Math.sin(rad);
                float ny = -nodeRingR * (float) Math.cos(rad);

                // Geodesic dome glow halo
                float nodeSize = dialRadius * 0.055f;
                // The accent RGB with alpha forced to 0x80 for the halo core, fading to alpha 0x33
                // at 30% and to transparent at 8.5% of dialRadius.
                int accentOpaque = (theme.accentColor & 0x00FFFFFF) | 0x80000000;
                dotPaint.setShader(new RadialGradient(nx, ny, dialRadius * 0.085f,
                        new int[]{accentOpaque, (accentOpaque & 0x00FFFFFF) | 0x33000000, Color.TRANSPARENT},
                        new float[]{0f, 0.3f, 1f}, Shader.TileMode.CLAMP));
                canvas.drawCircle(nx, ny, dialRadius * 0.085f, dotPaint);
                dotPaint.setShader(null);

                // Even nodes (0°, 90°, 180°, 270°) are squares of side nodeSize and odd nodes are
                // diamonds, so the shape tells cardinal nodes from intercardinal ones.
                if (mi % 2 == 0) {
                    float half = nodeSize / 2;
                    canvas.drawRect(nx - half, ny - half, nx + half, ny + half, markerFillPaint);
                    canvas.drawRect(nx - half, ny - half, nx + half, ny + half, markerStrokePaint);
                } else {
                    // The diamond is taller than it is wide: its half-height is s and its
                    // half-width 0.6·s.
                    float s = nodeSize * 0.9f;
                    pathBuffer.reset();
                    pathBuffer.moveTo(nx, ny - s);
                    pathBuffer.lineTo(nx + s * 0.6f, ny);
                    pathBuffer.lineTo(nx, ny + s);
                    pathBuffer.lineTo(nx - s * 0.6f, ny);
                    pathBuffer.close();
                    canvas.drawPath(pathBuffer, markerFillPaint);
                    canvas.drawPath(pathBuffer, markerStrokePaint);
                }
            }
        }

        // ── 2c. Sun & Moon bearing indicators ───────────────────────────────
        // These live inside the rotated dial so they point toward their
        // physical bearing relative to the dial's current orientation.
        canvas.restore();

        {
            // The sun, moon and qibla markers sit at 65% of dialRadius, and their disc radius is
            // 4% of dialRadius.
            float bubbleR = dialRadius * 0.04f;
            float outerBubbleR = dialRadius - dialRadius * 0.35f;

            // A second save and rotate restores the same rotated frame as the tick ring, so the
            // bearings here are also drawn relative to the dial's north.
            canvas.save();
            canvas.translate(centerX, centerY);
            canvas.rotate(-animatedAzimuth);

            // A NaN bearing hides a marker. Every marker checks its own field, so any subset can
            // be shown.
            if (!Float.isNaN(sunAzimuth)) {
                double rad = Math.toRadians(sunAzimuth);
                float sx = outerBubbleR * (float) Math.sin(rad);
                float sy = -outerBubbleR * (float) Math.cos(rad);

                // The halo is four times the disc radius, drawn before the disc so the disc lies
                // on top.
                sunPaint.setShader(new RadialGradient(sx, sy, bubbleR * 4,
                        new int[]{0x55FFD54F, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
                canvas.drawCircle(sx, sy, bubbleR * 4, sunPaint);
                sunPaint.setShader(null);

                canvas.drawCircle(sx, sy, bubbleR, bubbleFillPaint);

                // Eight rays at 45° steps around the sun; their end points come from
                // TextFormatter.offsetAlong with factors 1.5 and 2.2 of the disc radius.
                Paint rayPaint = createPaint(0xCCFFD54F, Paint.Style.STROKE, 1.2f);
                for (int i = 0; i < 8; i++) {
                    double angle = Math.toRadians(i * 45);
                    float innerX = TextFormatter.offsetAlong((float) Math.cos(angle), bubbleR, 1.5f, sx);
                    float innerY = TextFormatter.offsetAlong((float) Math.sin(angle), bubbleR, 1.5f, sy);
                    float outerX = TextFormatter.offsetAlong((float) Math.cos(angle), bubbleR, 2.2f, sx);
                    float outerY = TextFormatter.offsetAlong((float) Math.sin(angle), bubbleR, 2.2f, sy);
                    canvas.drawLine(innerX, innerY, outerX, outerY, rayPaint);
                }
            }

            // The moon is a gray disc with a slightly smaller circle in the face color laid over
            // it, shifted right and up, which leaves a crescent.
            if (!Float.isNaN(moonAzimuth)) {
                double rad = Math.toRadians(moonAzimuth);
                float mx = outerBubbleR * (float) Math.sin(rad);
                float my = -outerBubbleR * (float) Math.cos(rad);

                moonPaint.setShader(new RadialGradient(mx, my, bubbleR * 3,
                        new int[]{0x40B0BEC5, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
                canvas.drawCircle(mx, my, bubbleR * 3, moonPaint);
                moonPaint.setShader(null);

                canvas.drawCircle(mx, my, bubbleR, bearingDotPaint);
                // The cutout uses theme.faceColor, so the crescent matches only over the face
                // drawn by the background block.
                canvas.drawCircle(mx + bubbleR * 0.4f, my - bubbleR * 0.2f, bubbleR * 0.75f,
                        createPaint(theme.faceColor, Paint.Style.FILL, 0));
            }

            // Qibla marker — a square with a band across its top.
            if (!Float.isNaN(qiblaAzimuth)) {
                // Qibla is drawn as a filled square 2.8× the disc radius wide on a soft glow,
                // outlined with a stroke paint.
                double rad = Math.toRadians(qiblaAzimuth);
                float qx = outerBubbleR * (float) Math.sin(rad);
                float qy = -outerBubbleR * (float) Math.cos(rad);
                float half = bubbleR * 1.4f;
                Paint glowQ = createPaint(0x4419D6A5, Paint.Style.FILL, 0);
                canvas.drawCircle(qx, qy, bubbleR * 3f, glowQ);
                Paint fillQ = createPaint(0xFF10242A, Paint.Style.FILL, 0);
                canvas.drawRect(qx - half, qy - half, qx + half, qy + half, fillQ);
                Paint strokeQ = createPaint(0xFFE7A33E, Paint.Style.STROKE, 2f);
                canvas.drawRect(qx - half, qy - half, qx + half, qy + half, strokeQ);
                // The band runs 40% of the half-size above the square's center, across its full
                // width.
                canvas.drawLine(qx - half, qy - half * 0.4f, qx + half, qy - half * 0.4f, strokeQ);
            }

            // Waypoint marker — a line out to a glowing diamond tip.
            if (!Float.isNaN(waypointAzimuth)) {
                // wx and wy are the unit direction of the waypoint bearing; the beam and the tip
                // are both built from it.
                double rad = Math.toRadians(waypointAzimuth);
                float wx = (float) Math.sin(rad), wy = -(float) Math.cos(rad);
                // The tip sits 10% of dialRadius farther out than the other markers, so it clears
                // them.
                float rPt = outerBubbleR + dialRadius * 0.10f;
                float px = rPt * wx, py = rPt * wy;

                Paint beamW = createPaint(0xFF6C63FF, Paint.Style.STROKE,
                        Math.max(3f, dialRadius * 0.018f));
                beamW.setStrokeCap(Paint.Cap.ROUND);
                // The beam starts 12% of dialRadius from the center, leaving the hub clear. Its
                // width is at least 3 px, or 1.8% of dialRadius when that is larger.
                canvas.drawLine(dialRadius * 0.12f * wx, dialRadius * 0.12f * wy, px, py, beamW);

                float sz = dialRadius * 0.05f;
                pathBuffer.reset();
                // The diamond's long axis follows the bearing, reaching sz forward and back; (-wy,
                // wx) is the perpendicular, used for the 0.7·sz sides.
                pathBuffer.moveTo(px + wx * sz, py + wy * sz);
                pathBuffer.lineTo(px - wy * sz * 0.7f, py + wx * sz * 0.7f);
                pathBuffer.lineTo(px - wx * sz, py - wy * sz);
                pathBuffer.lineTo(px + wy * sz * 0.7f, py - wx * sz * 0.7f);
                pathBuffer.close();
                canvas.drawCircle(px, py, sz * 2.4f, createPaint(0x556C63FF, Paint.Style.FILL, 0));
                canvas.drawPath(pathBuffer, createPaint(0xFF6C63FF, Paint.Style.FILL, 0));
            }

            canvas.restore();
        }

        // ── Relative-bearing lines (A & B) ──────────────────────────────────
        if (!Float.isNaN(bearingA)) {
            // The A/B rays are half of dialRadius long and drawn in the same rotated frame as the
            // other bearings.
            float arcRadius = dialRadius * 0.5f;
            canvas.save();
            canvas.translate(centerX, centerY);
            canvas.rotate(-animatedAzimuth);

            float endA_x = arcRadius * (float) Math.sin(Math.toRadians(bearingA));
            float endA_y = -arcRadius * (float) Math.cos(Math.toRadians(bearingA));
            canvas.drawLine(0, 0, endA_x, endA_y, bearingLinePaint);

            canvas.save();
            // The letter sits 10% past the ray's end and is counter-rotated to stay upright.
            canvas.translate(endA_x * 1.1f, endA_y * 1.1f);
            canvas.rotate(animatedAzimuth);
            // The color is set again before drawing, since markerTextPaint is shared with the B
            // and angle labels.
            markerTextPaint.setColor(0xFFFFD740);
            canvas.drawText("A", 0, markerTextPaint.getTextSize() * 0.35f, markerTextPaint);
            canvas.restore();

            if (!Float.isNaN(bearingB)) {
                float endB_x = arcRadius * (float) Math.sin(Math.toRadians(bearingB));
                float endB_y = -arcRadius * (float) Math.cos(Math.toRadians(bearingB));
                canvas.drawLine(0, 0, endB_x, endB_y, bearingLinePaint);

                canvas.save();
                canvas.translate(endB_x * 1.1f, endB_y * 1.1f);
                canvas.rotate(animatedAzimuth);
                canvas.drawText("B", 0, markerTextPaint.getTextSize() * 0.35f, markerTextPaint);
                canvas.restore();

                // The angle arc has a radius of 40% of the ray length.
                float arcInner = arcRadius * 0.4f;
                arcBounds.set(-arcInner, -arcInner, arcInner, arcInner);

                // Folds B - A into -180..180 so the arc covers the smaller angle. Example: A 350,
                // B 20 gives -330, folded to +30.
                float diff = bearingB - bearingA;
                if (diff > 180) diff -= 360;
                if (diff < -180) diff += 360;

                // Canvas arcs measure from the +x axis clockwise, but bearing 0 points up, so 90
                // is subtracted. The signed diff lets the sweep go either way.
                canvas.drawArc(arcBounds, bearingA - 90, diff, false, arcPaint);

                // The label goes at the arc's middle bearing, 1.3× the arc radius out. A 350, B 20
                // puts it at 365°, the same direction as 5°.
                float angleMid = bearingA + diff / 2.0f;
                float midX = (float) Math.sin(Math.toRadians(angleMid)) * arcInner * 1.3f;
                float midY = -(float) Math.cos(Math.toRadians(angleMid)) * arcInner * 1.3f;

                float angleDiff = Math.abs(diff);
                canvas.save();
                canvas.translate(midX, midY);
                canvas.rotate(animatedAzimuth);
                // The label shows the unsigned angle with one decimal, for example 30.0°.
                canvas.drawText(String.format("%.1f°", angleDiff), 0, markerTextPaint.getTextSize() * 0.35f, markerTextPaint);
                canvas.restore();
            }
            canvas.restore();
        }

        // ── 4. Center focal point — concentric circles + glow ────────────
        {
            // The accent ring around the level is drawn at 53% of dialRadius, after the rotating
            // layers, so it stays fixed on screen.
            float innerDomeR = dialRadius * 0.53f;
            int accentArgb = theme.accentColor & 0x00FFFFFF;
            // The glow peaks on the ring itself and fades 8 px to each side. The first stop is
            // clamped at 0, so the stop positions stay ascending even for a tiny radius.
            shadowPaint.setShader(new RadialGradient(centerX, centerY, innerDomeR + 8,
                    new int[]{Color.TRANSPARENT, 0x1A000000 | accentArgb, Color.TRANSPARENT},
                    new float[]{Math.max(0, (innerDomeR - 8) / (innerDomeR + 8)), innerDomeR / (innerDomeR + 8), 1f},
                    Shader.TileMode.CLAMP));
            canvas.drawCircle(centerX, centerY, innerDomeR + 8, shadowPaint);
            shadowPaint.setShader(null);
            canvas.drawCircle(centerX, centerY, innerDomeR, centerRingPaint);

            // Spirit level bubble
            float wellR = dialRadius * 0.52f;
            // The well radius is 52% of dialRadius. The guard skips the level entirely when the
            // radius is 0 or negative.
            if (wellR > 0) {
                float cx = centerX;
                float cy = centerY;
                float bubR = dialRadius * 0.055f;
                // The bubble may move only until its edge reaches the wall of the well.
                float maxTravel = wellR - bubR;
                float accX = accelX, accY = accelY;
                // X and Y acceleration are scaled by 9.81 and clamped to -1..1. Example: accelX
                // 4.905 gives gx 0.5, so the bubble sits halfway to the wall on the right.
                float gx = Math.max(-1f, Math.min(1f, accX / 9.81f));
                float gy = Math.max(-1f, Math.min(1f, accY / 9.81f));
                float bubX = cx + gx * maxTravel;
                // Y is subtracted because screen y grows downward, while positive gy should move
                // the bubble up.
                float bubY = cy - gy * maxTravel;
                // NaN or infinite input falls back to the center, so the shaders below never get
                // non-finite coordinates.
                if (!Float.isFinite(bubX) || !Float.isFinite(bubY)) {
                    bubX = cx;
                    bubY = cy;
                }
                // The bubble counts as level when the horizontal acceleration magnitude is at most
                // 0.7, in the same units as accelX and accelY.
                float tiltMag = (float) Math.hypot(accX, accY);
                float tiltThreshold = 0.7f;
                boolean centered = tiltMag <= tiltThreshold;

                canvas.save();
                // Clipping to the well keeps the bubble glow from spilling past the wall when the
                // bubble is near the edge; the restore at the end of the block removes the clip.
                Path wellClip = new Path();
                wellClip.addCircle(centerX, centerY, wellR, Path.Direction.CW);
                canvas.clipPath(wellClip);

                Paint wellPaint = newPaint(Paint.Style.FILL);
                wellPaint.setShader(new RadialGradient(cx, cy, wellR,
                        new int[]{
                                blendColor(0.30f, theme.faceColor, Color.BLACK),
                                blendColor(0.10f, theme.faceColor, Color.BLACK)
                        },
                        new float[]{0f, 1f}, Shader.TileMode.CLAMP));
                canvas.drawCircle(centerX, centerY, wellR, wellPaint);
                wellPaint.setShader(null);

                // The reticle rings at 34% and 67% of the well use the accent RGB with alpha
                // forced to 0x2E.
                int reticleColor = (theme.accentColor & 0x00FFFFFF) | 0x2E000000;
                Paint ringThin = createPaint(reticleColor, Paint.Style.STROKE, Math.max(1f, dialRadius * 0.0045f));
                canvas.drawCircle(centerX, centerY, wellR * 0.34f, ringThin);
                canvas.drawCircle(centerX, centerY, wellR * 0.67f, ringThin);

                // The crosshair uses the cardinal color RGB with alpha forced to 0x59. Its width
                // is at least 1.5 px and grows with the dial.
                Paint crossPaint = createPaint((theme.cardinalColor & 0x00FFFFFF) | 0x59000000, Paint.Style.STROKE,
                        Math.max(1.5f, dialRadius * 0.006f));
                canvas.drawLine(centerX - wellR, centerY, centerX + wellR, centerY, crossPaint);
                canvas.drawLine(centerX, centerY - wellR, centerX, centerY + wellR, crossPaint);

                // The bubble takes the theme level color when it is level and a fixed gray
                // otherwise; the glow and the shading below are derived from this choice.
                int bubColor = centered ? theme.levelColor : 0xFFB8BCC8;
                Paint glowPaint = newPaint(Paint.Style.FILL);
                glowPaint.setShader(new RadialGradient(bubX, bubY, bubR * 2.6f,
                        new int[]{(bubColor & 0x00FFFFFF) | 0x59000000, Color.TRANSPARENT},
                        null, Shader.TileMode.CLAMP));
                canvas.drawCircle(bubX, bubY, bubR * 2.6f, glowPaint);
                glowPaint.setShader(null);

                Paint bubPaint = newPaint(Paint.Style.FILL);
                // The gradient center is offset up and left, from 58% toward white through the
                // base color to 34% toward black, so the bubble looks lit from the upper left.
                bubPaint.setShader(new RadialGradient(bubX - bubR * 0.34f, bubY - bubR * 0.4f, bubR * 1.6f,
                        new int[]{
                                blendColor(0.58f, bubColor, Color.WHITE),
                                bubColor,
                                blendColor(0.34f, bubColor, Color.BLACK)
                        },
                        new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
                canvas.drawCircle(bubX, bubY, bubR, bubPaint);
                bubPaint.setShader(null);

                Paint hilite = createPaint(0x99FFFFFF, Paint.Style.FILL, 0);
                canvas.drawCircle(bubX - bubR * 0.32f, bubY - bubR * 0.36f, bubR * 0.26f, hilite);

                canvas.restore();
            }
        }

        // ── Heading readout above the dial ──
        if (showCenterReadout && dialRadius > 0) {
            // Rounds and wraps the heading, so 359.6 shows as 0 and not 360.
            int intAz = Math.round(animatedAzimuth) % 360;
            if (intAz < 0) intAz += 360;
            // Adding 22.5 and flooring by 45 picks the nearest 45° sector. For example, 22 gives
            // 44.5/45, which is index 0 (N); 23 gives index 1 (NE); 338 gives 8, which wraps to 0.
            String cardinal = cardinals_full[(int) ((intAz + 22.5f) / 45f) % 8];
            String degStr = intAz + "° ";

            // The gap is 5 density-independent units, turned into pixels.
            float offset = getResources().getDisplayMetrics().density * 5f;

            android.graphics.Paint textPaintDeg = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
            // The degree text color follows the system night-mode flag in the current
            // configuration.
            boolean isDarkMode = (getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES;
            textPaintDeg.setColor(isDarkMode ? Color.WHITE : 0xFF172033);
            textPaintDeg.setFakeBoldText(true);
            textPaintDeg.setTextAlign(android.graphics.Paint.Align.LEFT);
            textPaintDeg.setTextSize(dialRadius * 0.23f);

            android.graphics.Paint textPaintCard = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
            textPaintCard.setColor(0xFFEB3A3A);
            textPaintCard.setFakeBoldText(true);
            textPaintCard.setTextAlign(android.graphics.Paint.Align.LEFT);
            textPaintCard.setTextSize(dialRadius * 0.19f);

            // The two strings are measured together so the pair can be centered as one unit: it
            // starts at centerX minus half the total width.
            float degWidth = textPaintDeg.measureText(degStr);
            float cardWidth = textPaintCard.measureText(cardinal);
            float totalWidth = degWidth + cardWidth;

            float l = centerX - (totalWidth / 2f);
            // The baseline is raised by the font descent, so the lowest glyph parts end offset
            // pixels above the top of the outer ring.
            float textY = centerY - outerRadius - offset - textPaintDeg.getFontMetrics().descent;

            canvas.drawText(degStr, l, textY, textPaintDeg);
            canvas.drawText(cardinal, l + degWidth, textY, textPaintCard);
        }

        // ── 3. Fixed north marker ──────────────────────────────────────
        float markerY = centerY - outerRadius;
        // The base size comes from TypedValue.applyDimension with the display metrics; the
        // triangle width and tail length below scale from it.
        float triHalf = TypedValue.applyDimension(5, 10, getResources().getDisplayMetrics());
        float lineWidth = Math.max(3f, dialRadius * 0.016f);
        // The triangle's half-width is 20% of that base size but never more than 12% of
        // dialRadius.
        float triHalfClamped = Math.min(triHalf * 0.2f, dialRadius * 0.12f);
        // The triangle points down from the top of the outer ring, and its base lies one ring-band
        // width lower.
        float triHeight = markerY + (outerRadius - innerRadius);
        // The tail is half the base size but never more than half of dialRadius.
        float lineLength = Math.min(triHalf * 0.5f, dialRadius * 0.5f);

        // A butt cap keeps the tail from sticking out past its length.
        Paint clipPaint = createPaint(0xFFFF3B30, Paint.Style.STROKE, lineWidth);
        clipPaint.setStrokeCap(Paint.Cap.BUTT);

        // It is drawn after all canvas restores, in unrotated coordinates, so the pointer stays
        // fixed at the top and marks the current heading on the rotating ring.
        pathBuffer.reset();
        pathBuffer.moveTo(centerX, markerY);
        pathBuffer.lineTo(centerX - triHalfClamped, triHeight);
        pathBuffer.lineTo(centerX + triHalfClamped, triHeight);
        pathBuffer.close();

        // The theme's accent color on this paint is replaced by a fixed color each frame.
        northMarkerPaint.setColor(0xFFFF3B30);
        canvas.drawPath(pathBuffer, northMarkerPaint);

        // Tail line
        canvas.drawLine(centerX, triHeight, centerX, triHeight + lineLength, clipPaint);

        // ── Schedule next frame if animating ────────────────────────────
        if (isAnimating) postInvalidate();
    }

    // ── Layout calculations ───────────────────────────────────────────────────
    public final void updateLayout(int width, int height) {
        // centerY is only provisional here; once the inset is known, it is recomputed below.
        centerX = width / 2f;
        centerY = height / 2f;
        // The inset is measured against the half of the shorter side.
        float maxRadius = Math.min(centerX, centerY);
        boolean hasBottomReadout = showCenterReadout;
        // With the heading text shown, the dial is made smaller, and 26% of that half-side is
        // reserved above it instead of 4%.
        float scaleFactor = hasBottomReadout ? 0.41f : 0.46f;
        // The radius is limited by width times the scale and by half of the height left after the
        // inset. Example for 1000×1200 with the readout shown: inset 130, radius min(410, 535) =
        // 410.
        float radius = Math.min(width * scaleFactor, (height - (verticalInset = maxRadius * (hasBottomReadout ? 0.26f : 0.04f))) / 2f);

        // All three radii come from one base radius. With a radius of 410 this gives a dial of
        // 319.8, an outer ring of 397.7 and an inner ring of 352.6.
        dialRadius = radius * 0.78f;
        outerRadius = radius * 0.97f;
        innerRadius = radius * 0.86f;

        // The dial is centered in the space below the inset. With the 1200 px example, centerY
        // becomes 130 + 1070 / 2 = 665.
        centerY = verticalInset + (height - verticalInset) / 2f;

        // Dial label sizes follow dialRadius, while the bearing, readout and heading sizes follow
        // the inset.
        smallTextSize = dialRadius * 0.095f;
        mediumTextSize = dialRadius * 0.13f;
        tinyTextSize = dialRadius * 0.09f;
        largeTextSize = verticalInset * 0.52f;
        innerTextSize = verticalInset * 0.30f;
        headingTextSize = verticalInset * 0.28f;

        // The paints must already exist, which is why loadAttributes runs in every constructor.
        tickLabelPaint.setTextSize(smallTextSize);
        northLabelPaint.setTextSize(smallTextSize);
        cardinalLabelPaint.setTextSize(mediumTextSize);
        cardinalLabelLightPaint.setTextSize(mediumTextSize);
        intercardinalLabelPaint.setTextSize(tinyTextSize);
        bearingLabelPaint.setTextSize(largeTextSize);
        bearingLabelAltPaint.setTextSize(largeTextSize);
        headingLabelPaint.setTextSize(headingTextSize);
        headingLabelPaint.setTextAlign(Paint.Align.LEFT);
        readoutLabelPaint.setTextSize(innerTextSize);
        markerTextPaint.setTextSize(dialRadius * 0.08f);
    }

    // ── Public setters ────────────────────────────────────────────────────────
    public void setAzimuth_degree(int degrees) {
        // Only the target changes here; onDraw eases the shown heading toward it over the next
        // frames.
        targetAzimuth = degrees;
        invalidate();
    }

    public void setCircle_stroke_color(int color) {
        invalidate();
    }

    public void setCompass_accuracy(int visibility) {
        invalidate();
    }

    public void setCardinals(String[] cardinals) {
        // Arrays that are null or not exactly 8 long are ignored, because onDraw indexes 0..7.
        if (cardinals != null && cardinals.length == 8) {
            this.cardinals = cardinals;
            invalidate();
        }
    }

    public void setCardinalsFull(String[] cardinals_full) {
        // The same length-8 rule applies, for the nearest-sector lookup in the heading text.
        if (cardinals_full != null && cardinals_full.length == 8) {
            this.cardinals_full = cardinals_full;
            invalidate();
        }
    }

    public void setMagnetSweepAngle(int angle) {
        // The value is stored and returned, but drawing does not depend on it.
        magnetSweepAngle = angle;
        invalidate();
    }

    public int getMagnetSweepAngle() {
        return magnetSweepAngle;
    }

    public CompassTheme getTheme() {
        return theme;
    }

    public void setShowCenterReadout(boolean show) {
        this.showCenterReadout = show;
        // The scale and the inset both depend on this flag. Setting dialRadius to 0 makes the next
        // onDraw rerun updateLayout even if the size stays the same.
        dialRadius = 0;
        requestLayout();
        invalidate();
    }

    /** Bearing of the Sun in degrees (NaN = hidden). */
    public void setSunAzimuth(float az) { this.sunAzimuth = az; invalidate(); }
    /** Bearing of the Moon in degrees (NaN = hidden). */
    public void setMoonAzimuth(float az) { this.moonAzimuth = az; invalidate(); }
    /** Qibla bearing in degrees (NaN = hidden). */
    public void setQiblaAzimuth(float az) { this.qiblaAzimuth = az; invalidate(); }
    /** Bearing to the waypoint in degrees (NaN = hidden). */
    public void setWaypointAzimuth(float az) { this.waypointAzimuth = az; invalidate(); }
    public void setTransparentBackground(boolean transparent) {
        this.transparentBackground = transparent;
        invalidate();
    }

    /** Apply a {@link CompassTheme} preset. */
    public void setTheme(CompassTheme newTheme) {
        // Copies the theme colors into the stored paints. Other theme fields, such as glow, ring,
        // face and level colors, are read straight from theme each frame.
        this.theme = newTheme;
        backgroundPaint.setColor(newTheme.faceColor);
        majorTickPaint.setColor(newTheme.accentColor);
        cardinalTickPaint.setColor(newTheme.cardinalColor);
        // ANDing with 0xDDFFFFFF keeps the RGB and lowers the alpha to at most 0xDD; the next line
        // does the same with 0x88.
        minorTickPaint.setColor(0xDDFFFFFF & newTheme.cardinalColor);
        tenDegreeTickPaint.setColor(0x88FFFFFF & newTheme.tickColor);
        diagonalTickPaint.setColor(newTheme.intercardinalColor);
        northLabelPaint.setColor(newTheme.accentColor);
        tickLabelPaint.setColor(newTheme.tickColor);
        cardinalLabelPaint.setColor(newTheme.accentColor);
        cardinalLabelLightPaint.setColor(newTheme.cardinalColor);
        markerFillPaint.setColor(newTheme.accentColor);
        // ORing adds alpha bits to the accent. An accent that is already fully opaque stays
        // unchanged.
        markerStrokePaint.setColor(0x44000000 | newTheme.accentColor);
        northMarkerPaint.setColor(newTheme.accentColor);
        lineStrokePaint.setColor(newTheme.accentColor);
        centerRingPaint.setColor(newTheme.accentColor);
        readoutLabelPaint.setColor(newTheme.accentColor);
        bezelPaint.setColor(newTheme.levelColor);
        outerRingPaint.setColor(newTheme.rimColor);
        innerTickRingPaint.setColor(newTheme.rimColor);
        invalidate();
    }


    // ── Helpers ───────────────────────────────────────────────────────────────
    /** Linearly blends the RGB channels of two colors (t=0 → from, t=1 → to), keeping the alpha of from. */
    public static int blendColor(float t, int from, int to) {
        // The alpha is taken with an unsigned shift, so it stays 0..255 for opaque colors.
        int a = from >>> 24;
        // Each channel moves t of the way from from to to. For example, red 100 toward 200 at t =
        // 0.25 gives 125.
        int r = (int) (((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * t);
        int g = (int) (((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * t);
        int b = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
        // Each channel is clamped to 0..255, so a t outside 0..1 cannot spill into the neighboring
        // channel's bits.
        return (a << 24) | (r < 0 ? 0 : r > 255 ? 255 : r) << 16
                | (g < 0 ? 0 : g > 255 ? 255 : g) << 8
                | (b < 0 ? 0 : b > 255 ? 255 : b);
    }

    /**
     * Anti-aliased paint with the given color and style. A width of 0 or less leaves Paint's
     * default stroke width.
     */
    public static Paint createPaint(int color, Paint.Style style, float strokeWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(style);
        // Fill paints pass 0 here, because stroke width does not matter for them.
        if (strokeWidth > 0) paint.setStrokeWidth(strokeWidth);
        return paint;
    }

    /**
     * Fill paint with the given typeface, centered on the x coordinate passed to drawText.
     */
    public static Paint createTextPaint(Typeface face, int color) {
        Paint paint = createPaint(color, Paint.Style.FILL, 0);
        paint.setTypeface(face);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    /**
     * Anti-aliased paint with only the style set. Callers add a color or a shader before drawing.
     */
    public static Paint newPaint(Paint.Style style) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(style);
        return paint;
    }

}
