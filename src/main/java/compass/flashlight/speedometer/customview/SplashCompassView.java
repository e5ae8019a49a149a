/*
 * Draws an animated compass dial for a splash screen: a glowing bezel, a dial with ticks, degree
 * labels and compass letters that spins under a fixed top marker, and a centre readout of the
 * heading. startAnimations creates the animators that drive the shared state fields (rotation,
 * glow phase, scale, tilt, accent index and blend). Each animator update writes one field and
 * calls invalidate, and onDraw reads those fields every frame. onSizeChanged derives the centre,
 * radii and text sizes that onDraw depends on, and onDraw draws nothing until it has run. All
 * animators are cancelled when the view leaves its window.
 */
package compass.flashlight.speedometer.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;


import compass.flashlight.speedometer.presentation.TextFormatter;

import java.util.Locale;


/**
 * Paints are built once in initPaints, and onDraw only recolours them or swaps their shaders.
 * Geometry comes from onSizeChanged, and the moving values come from the animators started in
 * startAnimations.
 */
public class SplashCompassView extends View {

    public Paint outerRingPaint, innerRingPaint;
    public Paint glowPaint, glossPaint;
    public Paint pivotPaint;

    public Paint northTickPaint, quarterTickPaint, thirtyTickPaint;
    public Paint tenTickPaint, fiveTickPaint;

    public Paint degreeLabelPaint, northLabelPaint;
    public Paint northCardinalPaint, cardinalPaint, intercardinalPaint;

    public Paint needleFillPaint, needleStrokePaint, tickGlowPaint;
    public Paint needleTailPaint, hubGlowPaint;
    public Paint ringAccentPaint, outerAccentRingPaint, outerGlowPaint;
    public Paint centerDotPaint, centerRingPaint, crosshairPaint;
    public Paint dotPaint;
    public Paint headingTextPaint, headingShadowPaint, degreeSymbolPaint, headingSubPaint;

    public Paint bezelPaint;
    /**
     * Reused scratch path: onDraw resets it before each use, for the gloss ring, the eight dial
     * markers and the top index triangle.
     */
    public final Path ringPath = new Path();

    /**
     * Set in onSizeChanged. dialRadius stays 0 until then, which is what the early return in
     * onDraw checks.
     */
    public float dialRadius, centerX, centerY;
    public float outerRadius, innerRadius;
    public float headingOffset, subTextSize, degreeSymbolSize;
    /**
     * Dial angle in degrees, driven from -720 to 0 by rotationAnimator. onDraw rotates the dial by
     * its negative and derives the displayed heading from it.
     */
    public float dialRotation = 0.0f;
    public ValueAnimator rotationAnimator, needleAnimator;
    public ValueAnimator pulseAnimator;
    public ValueAnimator fadeAnimator;
    public ValueAnimator tiltAnimator;
    public Paint fadePaint;
    /**
     * Reused each frame to build the perspective tilt about the view centre.
     */
    public final Camera tiltCamera = new Camera();
    public final Matrix tiltMatrix = new Matrix();
    public float density = 1.0f;
    /**
     * X-axis tilt in degrees, from 0 to 46. Values at or below 0.05 turn off the tilt and depth
     * drawing.
     */
    public float tiltAngle = 0.0f;
    /**
     * Runs between 0 and 1 and back without end. It widens and brightens the outer glow.
     */
    public float glowPhase = 0f;
    /**
     * Despite the name, fadeAnimator sets this from 0 to 1, and onDraw maps it to a whole-drawing
     * scale from 0.5 to 1.
     */
    public float pulseScale = 0.0f;
    public Typeface boldTypeface, semiboldTypeface, mediumTypeface;

    public static final int[] ACCENT_COLORS = new int[]{
            0xFFEB3A3A, 0xFF00AAFF, 0xFF30D158, 0xFFFFD740, 0xFFBB86FC, 0xFFFF6B35
    };
    /**
     * accentIndex selects the colour being left, and accentIndex + 1 (wrapped) the one being
     * approached. accentBlend is the 0..1 progress between them, set by needleAnimator.
     */
    public int accentIndex = 0;
    public float accentBlend = 0f;

    /**
     * Interpolates each ARGB channel linearly between two neighbouring palette colours. Masking
     * with 0xFF after the shift keeps the negative int colours correct. For example, with index 0
     * and blend 0.5, red is 235*0.5 + 0 = 117, green is (58 + 170)*0.5 = 114, and blue is (58 +
     * 255)*0.5 = 156 after truncation, with alpha staying 255.
     */
    private int getCurrentAccent() {
        int from = ACCENT_COLORS[accentIndex % ACCENT_COLORS.length];
        int to = ACCENT_COLORS[(accentIndex + 1) % ACCENT_COLORS.length];
        float t = accentBlend;
        int a = (int)(((from >> 24) & 0xFF) * (1 - t) + ((to >> 24) & 0xFF) * t);
        int r = (int)(((from >> 16) & 0xFF) * (1 - t) + ((to >> 16) & 0xFF) * t);
        int g = (int)(((from >> 8) & 0xFF) * (1 - t) + ((to >> 8) & 0xFF) * t);
        int c = (int)((from & 0xFF) * (1 - t) + (to & 0xFF) * t);
        return (a << 24) | (r << 16) | (g << 8) | c;
    }

    public SplashCompassView(Context context) {
        super(context);
        new RectF();
        initPaints();
    }
    public SplashCompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new RectF();
        initPaints();
    }
    public SplashCompassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new RectF();
        initPaints();
    }

    public static Paint makeBasicPaint(Paint.Style style) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(style);
        return paint;
    }

    /**
     * A strokeWidth of zero or less leaves the Paint's default width unchanged. Fill paints use
     * this.
     */
    public static Paint makeColoredPaint(int color, Paint.Style style, float strokeWidth) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setStyle(style);
        if (strokeWidth > 0) p.setStrokeWidth(strokeWidth);
        return p;
    }

    /**
     * Labels are centre-aligned, so the x passed to drawText is the label's horizontal midpoint.
     */
    public static Paint makeLabelPaint(Typeface typeface, int color) {
        Paint p = makeColoredPaint(color, Paint.Style.FILL, 0);
        p.setTypeface(typeface);
        p.setTextAlign(Paint.Align.CENTER);
        return p;
    }

    /**
     * Creates every paint. Colours given here for the accent-tinted paints are overwritten in
     * onDraw on each frame. Text sizes are set later in onSizeChanged because they scale with the
     * dial radius.
     */
    public final void initPaints() {
        density = getResources().getDisplayMetrics().density;
        // If loading any of the three asset fonts throws, all three fall back to platform default
        // typefaces.
        try {
            boldTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/montserrat_bold.ttf");
            semiboldTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/montserrat_semibold.ttf");
            mediumTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/montserrat_medium.ttf");
        } catch (Exception e) {
            boldTypeface = Typeface.DEFAULT_BOLD;
            semiboldTypeface = Typeface.DEFAULT_BOLD;
            mediumTypeface = Typeface.DEFAULT;
        }

        bezelPaint = makeBasicPaint(Paint.Style.STROKE);
        glossPaint = makeBasicPaint(Paint.Style.FILL);
        makeBasicPaint(Paint.Style.STROKE);

        outerRingPaint = makeColoredPaint(0xFF111111, Paint.Style.STROKE, 1.2f);
        innerRingPaint = makeColoredPaint(0xFF111111, Paint.Style.STROKE, 0.8f);

        glowPaint = makeBasicPaint(Paint.Style.FILL);
        pivotPaint = makeColoredPaint(0xFF0D0D0D, Paint.Style.FILL, 0);

        northTickPaint    = makeColoredPaint(0xFFEB3A3A, Paint.Style.STROKE, 3.5f);
        quarterTickPaint  = makeColoredPaint(0xFFFFFFFF, Paint.Style.STROKE, 2.5f);
        thirtyTickPaint   = makeColoredPaint(0xFFDDDDDD, Paint.Style.STROKE, 1.8f);
        tenTickPaint      = makeColoredPaint(Color.GRAY, Paint.Style.STROKE, 1.0f);
        fiveTickPaint     = makeColoredPaint(0xFF555555, Paint.Style.STROKE, 0.6f);

        degreeLabelPaint  = makeLabelPaint(mediumTypeface, 0xFFBBBBBB);
        northLabelPaint   = makeLabelPaint(mediumTypeface, 0xFFEB3A3A);

        northCardinalPaint  = makeLabelPaint(boldTypeface, 0xFFEB3A3A);
        cardinalPaint       = makeLabelPaint(boldTypeface, Color.WHITE);
        intercardinalPaint  = makeLabelPaint(mediumTypeface, 0xFFAAAAAA);

        needleFillPaint   = makeColoredPaint(0xFFEB3A3A, Paint.Style.FILL, 0);
        needleStrokePaint = makeColoredPaint(0xFFFF8888, Paint.Style.STROKE, 0.5f);
        tickGlowPaint     = makeBasicPaint(Paint.Style.FILL);
        needleTailPaint   = makeColoredPaint(0xFFEB3A3A, Paint.Style.FILL, 0);
        hubGlowPaint      = makeBasicPaint(Paint.Style.FILL);

        ringAccentPaint      = makeColoredPaint(0xFFEB3A3A, Paint.Style.STROKE, 1.5f);
        outerAccentRingPaint = makeColoredPaint(0xFFEB3A3A, Paint.Style.STROKE, 2.0f);
        outerGlowPaint       = makeBasicPaint(Paint.Style.FILL);

        centerDotPaint  = makeColoredPaint(0xF0121212, Paint.Style.FILL, 0);
        centerRingPaint = makeColoredPaint(0xFF2A2A2A, Paint.Style.STROKE, 0.5f);
        crosshairPaint  = makeColoredPaint(0xFF1E1E1E, Paint.Style.STROKE, 0.4f);

        dotPaint = makeColoredPaint(0xFF30D158, Paint.Style.FILL, 0);

        headingTextPaint   = makeLabelPaint(boldTypeface, Color.WHITE);
        headingShadowPaint = makeLabelPaint(boldTypeface, 0x18FFFFFF);
        degreeSymbolPaint  = makeLabelPaint(semiboldTypeface, 0xFFCCCCCC);
        headingSubPaint    = makeLabelPaint(boldTypeface, 0xFFEB3A3A);

        fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fadePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Starts five independent animators, each writing one field and invalidating. Calling this
     * again replaces the stored references with new animators.
     */
    public final void startAnimations() {
        // 1. Intro spin: fast initial spin decelerating to 0 (landing on North)
        rotationAnimator = ValueAnimator.ofFloat(-720f, 0f);
        rotationAnimator.setDuration(2400);
        rotationAnimator.setInterpolator(new DecelerateInterpolator(2.2f));
        rotationAnimator.addUpdateListener(a -> {
            dialRotation = (float) a.getAnimatedValue();
            invalidate();
        });
        rotationAnimator.start();

        // 2. Pulse
        pulseAnimator = ValueAnimator.ofFloat(0f, 1f);
        pulseAnimator.setDuration(2000);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        pulseAnimator.addUpdateListener(a -> {
            glowPhase = (float) a.getAnimatedValue();
            invalidate();
        });
        pulseAnimator.start();

        // An 800 ms one-shot that grows the drawing from half size to full size.
        fadeAnimator = ValueAnimator.ofFloat(0f, 1f);
        fadeAnimator.setDuration(800);
        fadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeAnimator.addUpdateListener(a -> {
            pulseScale = (float) a.getAnimatedValue();
            invalidate();
        });
        fadeAnimator.start();

        // Repeats with RESTART, so accentBlend jumps from 1 back to 0. The repeat listener
        // advances accentIndex at the same moment, and the colour stays continuous: the old target
        // becomes the new source. The accent therefore cycles through the six palette colours, one
        // every 2.5 s.
        needleAnimator = ValueAnimator.ofFloat(0f, 1f);
        needleAnimator.setDuration(2500);
        needleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        needleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        needleAnimator.addUpdateListener(a -> {
            accentBlend = (float) a.getAnimatedValue();
            invalidate();
        });
        needleAnimator.setRepeatMode(ValueAnimator.RESTART);
        needleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                accentIndex++;
            }
        });
        needleAnimator.start();

        // Waits 520 ms, then tilts the face back to 46 degrees over 1.1 s while the intro spin is
        // still running.
        tiltAnimator = ValueAnimator.ofFloat(0f, 46f);
        tiltAnimator.setDuration(1100);
        tiltAnimator.setStartDelay(520);
        tiltAnimator.setInterpolator(new DecelerateInterpolator(1.6f));
        tiltAnimator.addUpdateListener(a -> {
            tiltAngle = (float) a.getAnimatedValue();
            invalidate();
        });
        tiltAnimator.start();
    }

    /**
     * Null checks cover the case where startAnimations was never called.
     */
    public final void cancelAnimations() {
        if (rotationAnimator != null) rotationAnimator.cancel();
        if (pulseAnimator != null) pulseAnimator.cancel();
        if (fadeAnimator != null) fadeAnimator.cancel();
        if (needleAnimator != null) needleAnimator.cancel();
        if (tiltAnimator != null) tiltAnimator.cancel();
    }

    /**
     * Cancels here so the infinite pulse and accent animators stop invalidating a detached view.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimations();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        float r = Math.min(centerX, centerY);
        dialRadius = r * 0.72f;
        outerRadius = r * 0.92f;
        innerRadius = r * 0.82f;

        float degTextSize  = dialRadius * 0.095f;
        float cardTextSize = dialRadius * 0.130f;

        degreeLabelPaint.setTextSize(degTextSize);
        northLabelPaint.setTextSize(degTextSize);
        northCardinalPaint.setTextSize(cardTextSize);
        cardinalPaint.setTextSize(cardTextSize);
        intercardinalPaint.setTextSize(dialRadius * 0.09f);

        // headingOffset serves both as the heading text size and as the unit for the vertical
        // layout of the centre readout in onDraw.
        headingOffset = dialRadius * 0.28f;
        subTextSize = dialRadius * 0.15f;
        degreeSymbolSize = dialRadius * 0.18f;
        headingTextPaint.setTextSize(headingOffset);
        headingShadowPaint.setTextSize(headingOffset);
        degreeSymbolPaint.setTextSize(degreeSymbolSize);
        // Left-aligned so the degree sign starts just right of the centred heading number.
        degreeSymbolPaint.setTextAlign(Paint.Align.LEFT);
        headingSubPaint.setTextSize(subTextSize);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing until onSizeChanged has produced a non-zero dial radius.
        if (getWidth() <= 0 || getHeight() <= 0 || dialRadius == 0) return;

        // The accent is computed once per frame and applied to every accent-tinted paint, so they
        // all change colour in step.
        int accent = getCurrentAccent();
        northTickPaint.setColor(accent);
        northLabelPaint.setColor(accent);
        northCardinalPaint.setColor(accent);
        needleFillPaint.setColor(accent);
        needleStrokePaint.setColor(0x44000000 | accent);
        needleTailPaint.setColor(accent);
        ringAccentPaint.setColor(accent);
        outerAccentRingPaint.setColor(accent);
        headingSubPaint.setColor(accent);

        // Scales about the centre. At pulseScale 0.25 the drawing is drawn at 0.625 of full size.
        float scale = 0.5f + (0.5f * pulseScale);
        canvas.save();
        canvas.scale(scale, scale, centerX, centerY);

        boolean useTilt = tiltAngle > 0.05f;
        // The camera gives a perspective rotation about the X axis through the origin.
        // preTranslate and postTranslate move that pivot to the view centre, so the face tilts
        // about its own middle.
        if (useTilt) {
            tiltCamera.save();
            tiltCamera.setLocation(0, 0, -8f * density);
            tiltCamera.rotateX(tiltAngle);
            tiltCamera.getMatrix(tiltMatrix);
            tiltCamera.restore();
            tiltMatrix.preTranslate(-centerX, -centerY);
            tiltMatrix.postTranslate(centerX, centerY);
        }

        if (useTilt) {
            // Fakes thickness by stacking nine offset, darkened copies of the tilted face. Example
            // at 46 degrees with outerRadius 496.8: depthPx = 496.8 * 0.035 * 9 * sin(46°) ≈
            // 112.5, so the slices step down by about 12.5 px each.
            int passes = 9;
            float depthPx = outerRadius * 0.035f * passes
                    * (float) Math.sin(Math.toRadians(tiltAngle));
            if (depthPx >= 0.5f) {
                // Goes from the farthest slice to the nearest so nearer, brighter slices paint
                // over deeper ones. At pass 9, darken is 1 - 0.85 = 0.15. At pass 1, it is 1 -
                // (0.3 + 0.061) ≈ 0.64. Alpha is kept from the accent.
                for (int pass = passes; pass >= 1; pass--) {
                    float t = pass / (float) passes;

                    float progress = 0.3f + t * 0.55f;
                    float darken   = Math.max(0f, Math.min(1f, 1f - progress));

                    int r = (int)(((accent >> 16) & 0xFF) * darken);
                    int gr = (int)(((accent >>  8) & 0xFF) * darken);
                    int b = (int)(( accent         & 0xFF) * darken);
                    int a = (accent >> 24) & 0xFF;

                    fadePaint.setColor(Color.argb(a, r, gr, b));
                    canvas.save();
                    canvas.translate(0, pass * (depthPx / passes));
                    canvas.concat(tiltMatrix);
                    canvas.drawCircle(centerX, centerY, outerRadius, fadePaint);
                    canvas.restore();
                }
            }
            // Everything from here until the end is drawn under the tilt. This save is matched by
            // the conditional restore at the end of the method.
            canvas.save();
            canvas.concat(tiltMatrix);
        }

        // Outer glow
        float glowR     = outerRadius + dialRadius * (0.08f + glowPhase * 0.06f);
        int   glowAlpha = (int)(24f + glowPhase * 32f);
        int   gc        = (glowAlpha << 24) | (accent & 0x00FFFFFF);

        glowPaint.setShader(new RadialGradient(
                centerX, centerY, glowR,
                new int[]{ gc, (gc & 0x00FFFFFF) | 0x08000000, 0x00000000 },
                new float[]{0f, 0.4f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawCircle(centerX, centerY, glowR, glowPaint);
        glowPaint.setShader(null);

        // Black backing
        canvas.drawCircle(centerX, centerY, outerRadius + 3f,
                makeColoredPaint(0xFF000000, Paint.Style.FILL, 0));

        // Bezel
        float avgR       = (outerRadius + innerRadius) / 2f;
        // The stroke is centred on avgR and is as wide as the gap between the two radii, so it
        // exactly fills the bezel band.
        float strokeSize = outerRadius - innerRadius;

        // The sweep gradient gives the bezel a brushed metallic look, with a faint accent tint at
        // the 0.37 stop.
        bezelPaint.setShader(new SweepGradient(centerX, centerY, new int[]{
                0xFF1A1A1A, 0xFF2E2E2E, 0xFF3A3A3A, 0x33000000 | (accent & 0x00FFFFFF), 0xFF3A3A3A,
                0xFF2E2E2E, 0xFF1A1A1A, 0xFF2E2E2E, 0xFF1A1A1A
        }, new float[]{0f, 0.12f, 0.25f, 0.37f, 0.5f, 0.62f, 0.75f, 0.87f, 1f}));

        bezelPaint.setStrokeWidth(strokeSize);
        canvas.drawCircle(centerX, centerY, avgR, bezelPaint);
        bezelPaint.setShader(null);

        // Gloss ring
        glossPaint.setShader(new LinearGradient(
                centerX - outerRadius * 0.9f, centerY - outerRadius * 1.2f,
                centerX + outerRadius * 0.3f, centerY + outerRadius * 0.1f,
                new int[]{ 0x38FFFFFF, 0x18CCCCCC, 0x08888888, 0x00000000 },
                new float[]{0f, 0.15f, 0.35f, 0.65f}, Shader.TileMode.CLAMP));
        ringPath.reset();
        // Outer clockwise and inner counter-clockwise: under the default non-zero winding fill,
        // the inner disc cancels out, so only the ring band is filled.
        ringPath.addCircle(centerX, centerY, outerRadius, Path.Direction.CW);
        ringPath.addCircle(centerX, centerY, innerRadius, Path.Direction.CCW);
        canvas.drawPath(ringPath, glossPaint);
        glossPaint.setShader(null);

        canvas.drawCircle(centerX, centerY, outerRadius, outerRingPaint);
        canvas.drawCircle(centerX, centerY, innerRadius, innerRingPaint);
        canvas.drawCircle(centerX, centerY, innerRadius - 1, pivotPaint);

        // Tick marks and labels (rotating dial)
        canvas.save();
        canvas.translate(centerX, centerY);
        // From here, drawing is relative to the centre, with y pointing up for angle 0 because
        // points use (sin, -cos). Rotating by -dialRotation turns the whole dial.
        canvas.rotate(-dialRotation);

        float tickOuter = dialRadius + dialRadius * 0.07f;

        for (int angle = 0; angle < 360; angle++) {
            double rad = Math.toRadians(angle);
            float sinA = (float) Math.sin(rad);
            float cosA = (float) Math.cos(rad);

            float tickInner;
            Paint tickPaint;

            // The checks run from most to least specific. 0 takes the north paint before the %90
            // test, 90 becomes a quarter tick, 60 a thirty tick, 20 a ten tick and 15 a five tick.
            // Angles like 7 draw nothing. Larger classes get longer ticks measured inward from
            // tickOuter.
            if (angle == 0) {
                tickInner = tickOuter - dialRadius * 0.12f;
                tickPaint = northTickPaint;
            } else if (angle % 90 == 0) {
                tickInner = tickOuter - dialRadius * 0.12f;
                tickPaint = quarterTickPaint;
            } else if (angle % 30 == 0) {
                tickInner = tickOuter - dialRadius * 0.10f;
                tickPaint = thirtyTickPaint;
            } else if (angle % 10 == 0) {
                tickInner = tickOuter - dialRadius * 0.06f;
                tickPaint = tenTickPaint;
            } else if (angle % 5 == 0) {
                tickInner = tickOuter - dialRadius * 0.04f;
                tickPaint = fiveTickPaint;
            } else {
                continue;
            }

            canvas.drawLine(sinA * tickOuter, -cosA * tickOuter,
                    sinA * tickInner, -cosA * tickInner, tickPaint);
        }

        float labelR = dialRadius - dialRadius * 0.10f;
        for (int angle = 0; angle < 360; angle += 30) {
            double rad = Math.toRadians(angle);
            float nx = labelR * (float) Math.sin(rad);
            float ny = -labelR * (float) Math.cos(rad);

            canvas.save();
            canvas.translate(nx, ny);
            // Counter-rotating by dialRotation cancels the dial rotation at each label's position,
            // so the numbers stay upright while the dial spins.
            canvas.rotate(dialRotation);

            Paint labelPaint = (angle == 0) ? northLabelPaint : degreeLabelPaint;
            // Shifting the baseline down by 0.35 of the text size roughly centres the digits
            // vertically on the label point.
            canvas.drawText(String.valueOf(angle), 0, labelPaint.getTextSize() * 0.35f, labelPaint);
            canvas.restore();
        }

        float cardinalR = dialRadius - dialRadius * 0.24f;
        String[] cards = {"N", "E", "S", "W"};
        int[] cardAngles = {0, 90, 180, 270};

        for (int i = 0; i < 4; i++) {
            int angle = cardAngles[i];
            double rad = Math.toRadians(angle);
            float cx = cardinalR * (float) Math.sin(rad);
            float cy = -cardinalR * (float) Math.cos(rad);

            canvas.save();
            canvas.translate(cx, cy);
            canvas.rotate(dialRotation);

            Paint textPaint = (angle == 0) ? northCardinalPaint : cardinalPaint;

            // Only north gets a soft accent halo, drawn before its letter so the letter sits on
            // top.
            if (angle == 0) {
                int nAccent = getCurrentAccent();
                tickGlowPaint.setShader(new RadialGradient(
                        0, 0, dialRadius * 0.10f,
                        new int[]{ (nAccent & 0x00FFFFFF) | 0x73000000, 0x00000000 },
                        null, Shader.TileMode.CLAMP));
                canvas.drawCircle(0, 0, dialRadius * 0.10f, tickGlowPaint);
                tickGlowPaint.setShader(null);
            }

            canvas.drawText(cards[i], 0, textPaint.getTextSize() * 0.36f, textPaint);
            canvas.restore();
        }

        // The intercardinals share the cardinal radius and use the same upright counter-rotation,
        // with a smaller, dimmer paint.
        String[] interCards = {"NE", "SE", "SW", "NW"};
        int[] interAngles   = {45, 135, 225, 315};

        for (int i = 0; i < 4; i++) {
            double rad = Math.toRadians(interAngles[i]);
            float cx = cardinalR * (float) Math.sin(rad);
            float cy = -cardinalR * (float) Math.cos(rad);

            canvas.save();
            canvas.translate(cx, cy);
            canvas.rotate(dialRotation);
            canvas.drawText(interCards[i], 0, intercardinalPaint.getTextSize() * 0.36f, intercardinalPaint);
            canvas.restore();
        }

        // This radius is the middle of the bezel band. Because these markers are drawn under the
        // dial rotation, they turn with the dial.
        float needleRingR = (outerRadius + innerRadius) / 2f;

        for (int i = 0; i < 8; i++) {
            double rad = Math.toRadians(i * 45);
            float nx  = needleRingR * (float) Math.sin(rad);
            float ny  = -needleRingR * (float) Math.cos(rad);
            float sz  = dialRadius * 0.055f;

            int nodeAccent = getCurrentAccent();
            int nc = (nodeAccent & 0x00FFFFFF) | 0x80000000;
            tickGlowPaint.setShader(new RadialGradient(
                    nx, ny, dialRadius * 0.085f,
                    new int[]{ nc, (nc & 0x00FFFFFF) | 0x33000000, 0 },
                    new float[]{0f, 0.3f, 1f}, Shader.TileMode.CLAMP));
            canvas.drawCircle(nx, ny, dialRadius * 0.085f, tickGlowPaint);
            tickGlowPaint.setShader(null);

            // Even indices (0, 90, 180, 270 degrees) get squares, and odd ones (45, 135, ...) get
            // diamonds of height 1.8*sz and width 1.2*sz. Each marker sits over its own radial
            // glow.
            if (i % 2 == 0) {
                float half = sz / 2f;
                canvas.drawRect(nx - half, ny - half, nx + half, ny + half, needleFillPaint);
                canvas.drawRect(nx - half, ny - half, nx + half, ny + half, needleStrokePaint);
            } else {
                float dh = sz * 0.9f;
                ringPath.reset();
                ringPath.moveTo(nx, ny - dh);
                ringPath.lineTo(nx + dh * 0.6f, ny);
                ringPath.lineTo(nx, ny + dh);
                ringPath.lineTo(nx - dh * 0.6f, ny);
                ringPath.close();
                canvas.drawPath(ringPath, needleFillPaint);
                canvas.drawPath(ringPath, needleStrokePaint);
            }
        }

        canvas.restore(); // end dial rotation

        float centralR = dialRadius * 0.30f;

        float cl = dialRadius * 0.53f;
        // The three gradient stops are transparent at cl - 8, accent at cl and transparent at cl +
        // 8, giving a 16 px soft band around the accent ring. Math.max keeps the first stop from
        // going negative when cl is under 8.
        outerGlowPaint.setShader(new RadialGradient(
                centerX, centerY, cl + 8f,
                new int[]{ 0x00000000, (accent & 0x00FFFFFF) | 0x1A000000, 0x00000000 },
                new float[]{ Math.max(0f, (cl - 8f) / (cl + 8f)), cl / (cl + 8f), 1f },
                Shader.TileMode.CLAMP));
        canvas.drawCircle(centerX, centerY, cl + 8f, outerGlowPaint);
        outerGlowPaint.setShader(null);

        canvas.drawCircle(centerX, centerY, cl, outerAccentRingPaint);
        canvas.drawCircle(centerX, centerY, centralR, centerDotPaint);
        canvas.drawCircle(centerX, centerY, centralR, centerRingPaint);

        canvas.drawLine(centerX - centralR + 3, centerY, centerX + centralR - 3, centerY, crosshairPaint);
        canvas.drawLine(centerX, centerY - centralR + 3, centerX, centerY + centralR - 3, crosshairPaint);

        // Java % keeps the sign of the dividend, so adding 360 and taking % again maps any
        // rotation into [0, 360). For example, -450 gives -90, then 270. A rounded value of 0 is
        // shown as 360.
        float heading = ((dialRotation % 360) + 360) % 360;
        int hInt = Math.round(heading);
        if (hInt == 0) hInt = 360;

        String headingText = String.format(Locale.getDefault(), "%d", hInt);

        String[] dirs = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        // Picks one of eight sectors 45 degrees wide, centred on each direction. For example,
        // 337.6 / 45 = 7.50 rounds to 8, and 8 % 8 gives N.
        String dirText = dirs[Math.round(((heading % 360) + 360) % 360 / 45f) % 8];

        float layoutY = centerY - headingOffset * 0.1f;
        canvas.drawText(headingText, centerX + 0.5f, layoutY + 0.5f, headingShadowPaint);
        canvas.drawText(headingText, centerX, layoutY, headingTextPaint);

        float headingWidth = headingTextPaint.measureText(headingText);
        // Starts the degree sign 1 px past the right edge of the centred number and raises it by
        // 0.3 of the heading size.
        float degX = centerX + headingWidth / 2f + 1f;
        canvas.drawText("°", degX, layoutY - headingOffset * 0.3f, degreeSymbolPaint);

        float dirYPos = layoutY + headingOffset * 0.6f;
        canvas.drawText(dirText, centerX, dirYPos, headingSubPaint);

        // The dot row's vertical position comes from TextFormatter.scaledOffset. The three dots
        // sit at offsets of -1, 0 and +1 times spacing from the centre.
        float dotY = TextFormatter.scaledOffset(dialRadius, 0.3f, 0.7f, centerY);
        float dotRadiusSize = dialRadius * 0.013f;
        float spacing  = dialRadius * 0.045f;

        for (int i = 0; i < 3; i++) {
            float dx = centerX + (i - 1) * spacing;
            canvas.drawCircle(dx, dotY, dotRadiusSize, dotPaint);
        }

        // This fixed index triangle is drawn outside the dial rotation, so it stays at the top
        // while the dial turns under it. Its base is at ns just inside the outer edge, it points
        // down to ne, and a glow sits at its midpoint nm.
        float ns = centerY - outerRadius + 2f;
        float ne = ns + dialRadius * 0.065f;
        float nm = (ns + ne) / 2f;

        hubGlowPaint.setShader(new RadialGradient(
                centerX, nm, dialRadius * 0.08f,
                new int[]{ (accent & 0x00FFFFFF) | 0x80000000, 0x00000000 },
                null, Shader.TileMode.CLAMP));
        canvas.drawCircle(centerX, nm, dialRadius * 0.08f, hubGlowPaint);
        hubGlowPaint.setShader(null);

        float nTop = dialRadius * 0.032f;
        ringPath.reset();
        ringPath.moveTo(centerX, ne);
        ringPath.lineTo(centerX - nTop, ns);
        ringPath.lineTo(centerX + nTop, ns);
        ringPath.close();

        canvas.drawPath(ringPath, needleTailPaint);

        // The first restore pops the tilt layer only when it was pushed. The second restore pops
        // the scale saved near the top of onDraw.
        if (useTilt) canvas.restore();
        canvas.restore();
    }
}
