/*
 * Draws an analogue clock face that measures itself square, sized to the smaller of the offered
 * width and height. Colour fields hold the current palette, which applyTheme swaps. onDraw turns
 * the palette into paints, shaders and stroke widths only when the drawn size differs from
 * lastSize. It then paints face, ticks, numerals, bezel rings, hands and a glare arc in a fixed
 * back-to-front order. Hand angles arrive through the setters as degrees clockwise from twelve
 * o'clock and are applied by rotating the canvas around the centre before each hand is drawn.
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
import android.util.AttributeSet;
import android.view.View;

public class TimeView extends View {

    /**
     * Outer radius of the bezel, 96% of half the side: a 400px view gives 192, leaving an 8px
     * margin on each side.
     */
    public float radius;
    public float centerX, centerY;

    public Paint bezelPaint, rimPaint, highlightPaint, rimShadowPaint;
    public Paint facePaint, edgeShadePaint;
    public Paint minorTickPaint, majorTickPaint;
    public Paint numeralPaint;
    public Paint handPaint, secondHandPaint;
    public Paint centerCapPaint, centerPinPaint, handShadowPaint;
    public Paint arcPaint;
    /**
     * Rotation angles in degrees, clockwise from twelve o'clock; 0 leaves a hand pointing straight
     * up because every hand is built along the negative y axis.
     */
    public float hourDegree = 0f;
    public float minuteDegree = 0f;
    public float secondsDegree = 0f;
    /**
     * Reused across frames so that onDraw and its helpers allocate no Path, RectF or FontMetrics
     * per draw.
     */
    public final Path handPath = new Path();
    public final RectF secondHandRect = new RectF();
    public final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    /**
     * Palette read by onDraw when it rebuilds paints; changing these fields alone shows nothing
     * until lastSize differs from the drawn size.
     */
    public int bezelLightColor = Color.parseColor("#F4D4B0");
    public int bezelMidColor = Color.parseColor("#C08552");
    public int bezelDarkColor = Color.parseColor("#6E3F20");
    public int faceCenterColor = Color.parseColor("#FFFFFF");
    public int faceEdgeColor = Color.parseColor("#E7E2D8");
    public int numeralColor = Color.parseColor("#14161C");
    public int minorTickColor = Color.parseColor("#5A5F6C");
    public int hourHandColor = Color.parseColor("#14161C");
    public int secondHandColor = Color.parseColor("#D8322C");
    public int rimColor = Color.parseColor("#2A1B10");
    public int centerColor = Color.parseColor("#14161C");
    /**
     * Side length the paints were last built for; 0 means not yet built, and since onDraw returns
     * early on a zero size, a value of 0 always forces a rebuild.
     */
    public float lastSize = 0f;

    /**
     * Every constructor ends in initPaints, so the paint fields are non-null before any draw.
     */
    public TimeView(Context context) {
        super(context);
        initPaints();
    }

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public TimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public TimeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    /**
     * Shared factories for anti-aliased paints; colour, shader and width are left for onDraw to
     * set.
     */
    public static Paint createFillPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    public static Paint createStrokePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    /**
     * Only "minimal" and "neon" are recognised; any other string, null included, gets the fallback
     * palette, because equals is called on the literal.
     */
    public final void applyTheme(String theme) {
        // Zeroing lastSize makes the next onDraw rebuild every paint from the new colours.
        lastSize = 0f;
        invalidate();
        if ("minimal".equals(theme)) {
            bezelLightColor = Color.parseColor("#FFFFFF");
            bezelMidColor = Color.parseColor("#A9B3C0");
            bezelDarkColor = Color.parseColor("#4E5763");

            faceCenterColor = Color.parseColor("#FFFFFF");
            faceEdgeColor = Color.parseColor("#E9ECF1");

            numeralColor = Color.parseColor("#161A22");
            minorTickColor = Color.parseColor("#5C6472");
            hourHandColor = Color.parseColor("#161A22");
            secondHandColor = Color.parseColor("#C42A26");
            rimColor = Color.parseColor("#2C333D");
            centerColor = Color.parseColor("#161A22");
            return;
        }

        if ("neon".equals(theme)) {
            bezelLightColor = Color.parseColor("#D9CBFF");
            bezelMidColor = Color.parseColor("#6F5FC4");
            bezelDarkColor = Color.parseColor("#2A2150");

            faceCenterColor = Color.parseColor("#26204A");
            faceEdgeColor = Color.parseColor("#100C24");

            numeralColor = Color.parseColor("#EFE9FF");
            minorTickColor = Color.parseColor("#9186D0");
            hourHandColor = Color.parseColor("#F4F0FF");
            secondHandColor = Color.parseColor("#FF6EC7");
            rimColor = Color.parseColor("#0A0718");
            centerColor = Color.parseColor("#F4F0FF");
            return;
        }

        bezelLightColor = Color.parseColor("#F6D9B6");
        bezelMidColor = Color.parseColor("#BE8049");
        bezelDarkColor = Color.parseColor("#68391B");

        faceCenterColor = Color.parseColor("#FFFEFB");
        faceEdgeColor = Color.parseColor("#E6E0D4");

        numeralColor = Color.parseColor("#14161C");
        minorTickColor = Color.parseColor("#5F6470");
        hourHandColor = Color.parseColor("#14161C");
        secondHandColor = Color.parseColor("#D8322C");
        rimColor = Color.parseColor("#3A2413");
        centerColor = Color.parseColor("#14161C");
    }

    /**
     * Creates paints without colours or sizes; those depend on the palette and the view size and
     * are filled in by onDraw.
     */
    public final void initPaints() {
        bezelPaint = createStrokePaint();

        rimPaint = createStrokePaint();

        highlightPaint = createStrokePaint();

        rimShadowPaint = createStrokePaint();

        facePaint = createFillPaint();

        edgeShadePaint = createFillPaint();

        minorTickPaint = createStrokePaint();
        // BUTT caps end each tick exactly at its inner and outer radius instead of extending it by
        // half the stroke width.
        minorTickPaint.setStrokeCap(Paint.Cap.BUTT);

        majorTickPaint = createStrokePaint();
        majorTickPaint.setStrokeCap(Paint.Cap.BUTT);

        numeralPaint = createFillPaint();
        // CENTER alignment lets drawNumeral pass the numeral's centre as x.
        numeralPaint.setTextAlign(Paint.Align.CENTER);
        numeralPaint.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

        handPaint = createFillPaint();

        secondHandPaint = createFillPaint();

        centerCapPaint = createFillPaint();

        centerPinPaint = createFillPaint();

        handShadowPaint = createFillPaint();

        arcPaint = createStrokePaint();
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        // "dark" matches neither named theme, so this installs the fallback palette over the field
        // initialisers.
        applyTheme("dark");
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are taken whatever the mode, and both specs become EXACTLY the smaller one, so a
        // 1080×1500 offer measures as 1080×1080.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(width, height);
        widthMeasureSpec = heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Skips drawing before layout; a zero size would also make every radius zero.
        if (getWidth() <= 0 || getHeight() <= 0) return;

        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) return;

        // Shaders, stroke widths and colours are rebuilt only when the drawn size changes.
        // applyTheme resets lastSize, so colours it sets reach the paints on the next draw.
        if (size != lastSize) {
            lastSize = size;

            // The centre comes from the square's side, not the width, so in a non-square view the
            // dial sits against the top-left corner.
            centerX = size / 2f;
            centerY = size / 2f;

            radius = size / 2f * 0.96f;

            float bezelW = radius * 0.10f;

            // The colour stops are an eighth of a turn apart, giving two light and two dark lobes
            // opposite each other; the first and last stops match, so no seam shows where the
            // sweep wraps.
            bezelPaint.setShader(new SweepGradient(
                    centerX, centerY,
                    new int[]{
                            bezelMidColor,
                            bezelDarkColor,
                            bezelMidColor,
                            bezelLightColor,
                            bezelMidColor,
                            bezelDarkColor,
                            bezelMidColor,
                            bezelLightColor,
                            bezelMidColor
                    },
                    new float[]{0f, .12f, .25f, .37f, .5f, .62f, .75f, .87f, 1f}
            ));
            bezelPaint.setStrokeWidth(bezelW);

            rimPaint.setColor(rimColor);
            // Math.max keeps the thin rings at least 1px wide on small dials: a radius of 40 gives
            // 0.8, which is raised to 1.
            rimPaint.setStrokeWidth(Math.max(1f, radius * 0.020f));

            highlightPaint.setColor(bezelLightColor);
            highlightPaint.setAlpha(150);
            highlightPaint.setStrokeWidth(Math.max(1f, radius * 0.012f));

            rimShadowPaint.setColor(rimColor);
            rimShadowPaint.setAlpha(120);
            rimShadowPaint.setStrokeWidth(Math.max(1f, radius * 0.016f));

            // Face radius inside the bezel: for a 400px view, 192 − 19.2 = 172.8.
            float faceR = radius - bezelW;

            // The gradient centre is offset up and left, so the farthest face point is about
            // 1.47·faceR away, inside the 1.55·faceR radius; the edge colour is therefore never
            // fully reached on the face.
            facePaint.setShader(new RadialGradient(
                    centerX - faceR * 0.30f,
                    centerY - faceR * 0.36f,
                    faceR * 1.55f,
                    new int[]{faceCenterColor, faceEdgeColor},
                    new float[]{0f, 1f},
                    Shader.TileMode.CLAMP
            ));

            // Transparent out to 72% of faceR, then darkening toward the rim; it is drawn after
            // the ticks and numerals, so it also dims the outer tick ends at 0.95·faceR.
            edgeShadePaint.setShader(new RadialGradient(
                    centerX, centerY, faceR,
                    new int[]{0x00000000, 0x00000000, 0x1F000000, 0x38000000},
                    new float[]{0f, 0.72f, 0.92f, 1f},
                    Shader.TileMode.CLAMP
            ));


            minorTickPaint.setColor(minorTickColor);
            minorTickPaint.setStrokeWidth(Math.max(1f, radius * 0.009f));

            majorTickPaint.setColor(numeralColor);
            majorTickPaint.setStrokeWidth(Math.max(1.2f, radius * 0.017f));

            numeralPaint.setColor(numeralColor);
            numeralPaint.setTextSize(faceR * 0.235f);

            handPaint.setColor(hourHandColor);

            secondHandPaint.setColor(secondHandColor);

            centerCapPaint.setColor(centerColor);
            centerPinPaint.setColor(secondHandColor);

            handShadowPaint.setColor(0x33000000);

            // Translucent white peaking 45% along a diagonal from the face's top-left corner
            // toward the lower right, used for the glare arc that is drawn last.
            arcPaint.setShader(new LinearGradient(
                    centerX - faceR,
                    centerY - faceR,
                    centerX + faceR * 0.30f,
                    centerY + faceR * 0.5f,
                    new int[]{
                            0x00FFFFFF,
                            0x38FFFFFF,
                            0x00FFFFFF
                    },
                    new float[]{0f, 0.45f, 1f},
                    Shader.TileMode.CLAMP
            ));
            arcPaint.setStrokeWidth(faceR * 0.26f);
        }

        // Recomputed every frame from the cached radius with the same formulas as the rebuild
        // block, so both places must change together.
        float bezelW = radius * 0.10f;
        float faceR = radius - bezelW;

        // The face fill runs to the middle of the bezel band so that no gap shows at the seam; the
        // bezel drawn later covers the overlap.
        canvas.drawCircle(centerX, centerY, faceR + bezelW * 0.5f, facePaint);

        float tickOuter = faceR * 0.95f;
        // 60 ticks, 6° apart; every fifth is major and starts further in, at 0.875 rather than
        // 0.915 of faceR.
        for (int i = 0; i < 60; i++) {
            boolean major = (i % 5 == 0);

            float inner = faceR * (major ? 0.875f : 0.915f);

            // Subtracting 90° puts tick 0 at the top, since sin(−90°) is −1 and y grows downward;
            // tick 15 lands at 0°, the three o'clock position.
            double angle = Math.toRadians(i * 6 - 90);

            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);

            canvas.drawLine(
                    centerX + inner * cos,
                    centerY + inner * sin,
                    centerX + tickOuter * cos,
                    centerY + tickOuter * sin,
                    major ? majorTickPaint : minorTickPaint
            );
        }

        // Numerals sit on a ring at 72% of faceR, about 124px from the centre when faceR is 172.8.
        float numeralR = faceR * 0.72f;

        drawNumeral(canvas, "12", centerX, centerY - numeralR);
        drawNumeral(canvas, "3", centerX + numeralR, centerY);
        drawNumeral(canvas, "6", centerX, centerY + numeralR);
        drawNumeral(canvas, "9", centerX - numeralR, centerY);

        // The bezel stroke is centred half its width inside radius, so it covers exactly the band
        // from faceR to radius; the rim line below keeps its outer edge on radius the same way.
        canvas.drawCircle(centerX, centerY, radius - bezelW / 2f, bezelPaint);
        canvas.drawCircle(centerX, centerY, radius - rimPaint.getStrokeWidth() / 2f, rimPaint);
        // The highlight's inner edge lies on faceR, tracing the inside of the bezel.
        canvas.drawCircle(centerX, centerY, (radius - bezelW) + highlightPaint.getStrokeWidth() / 2f, highlightPaint);

        canvas.drawCircle(centerX, centerY, faceR, edgeShadePaint);
        // The rim shadow sits just inside the face, with its outer edge on faceR.
        canvas.drawCircle(centerX, centerY, faceR - rimShadowPaint.getStrokeWidth() / 2f, rimShadowPaint);

        // Each hand gets its own save/rotate/restore so rotations do not accumulate; the order
        // hour, minute, second leaves the second hand on top.
        canvas.save();
        canvas.rotate(hourDegree, centerX, centerY);
        // The hour hand is shorter (0.52) and wider (0.042 half-width) than the minute hand.
        drawHand(canvas, faceR * 0.52f, faceR * 0.042f, faceR * 0.130f);
        canvas.restore();

        canvas.save();
        canvas.rotate(minuteDegree, centerX, centerY);
        drawHand(canvas, faceR * 0.80f, faceR * 0.030f, faceR * 0.160f);
        canvas.restore();

        canvas.save();
        canvas.rotate(secondsDegree, centerX, centerY);

        float sw = Math.max(1.2f, faceR * 0.013f);

        float secondHandLength = faceR * 0.90f;

        // The second hand is a thin rounded bar from 0.90·faceR above the centre to a 0.20·faceR
        // tail below it, with a counterweight disc on the tail.
        secondHandRect.set(
                centerX - sw / 2f,
                centerY - secondHandLength,
                centerX + sw / 2f,
                centerY + faceR * 0.20f
        );
        canvas.drawRoundRect(secondHandRect, sw, sw, secondHandPaint);

        canvas.drawCircle(centerX, centerY + faceR * 0.14f, faceR * 0.042f, secondHandPaint);

        canvas.restore();

        // Cap and pin are drawn after all hands, without rotation, to cover the hand pivots.
        float capR = faceR * 0.048f;
        canvas.drawCircle(centerX, centerY, capR, centerCapPaint);

        canvas.drawCircle(centerX, centerY, capR * 0.42f, centerPinPaint);

        float aR = faceR * 0.60f;
        // Arc angles run clockwise from three o'clock, so starting at 168° and sweeping 120° ends
        // at 288°, just past twelve, spanning the upper left of the face; drawn last, the arc
        // overlays the hands.
        canvas.drawArc(
                centerX - aR,
                centerY - aR,
                centerX + aR,
                centerY + aR,
                168,
                120,
                false,
                arcPaint
        );
    }

    public final void drawNumeral(Canvas canvas, String text, float x, float y) {
        // Fills the shared fontMetrics, so onDraw must already have set the text size.
        numeralPaint.getFontMetrics(fontMetrics);

        // Baseline that centres the text vertically on y
        float baseline = y + (fontMetrics.descent - fontMetrics.ascent) / 2f - fontMetrics.descent;

        // With ascent −30 and descent 8, the baseline is y + 11, which puts the middle of the
        // glyph box on y.
        canvas.drawText(text, x, baseline, numeralPaint);
    }

    /**
     * Builds the hand pointing up from the centre in unrotated coordinates, and the caller's
     * canvas rotation turns it; length is the tip distance, hw the half-width at the widest point
     * and tail the overhang past the centre.
     */
    public final void drawHand(Canvas canvas, float length, float hw, float tail) {
        handPath.reset();

        // A flat tip 0.84·hw wide widens to ±hw at 30% of the tail, then narrows to ±0.72·hw at
        // the tail end.
        handPath.moveTo(centerX - hw * 0.42f, centerY - length);
        handPath.lineTo(centerX + hw * 0.42f, centerY - length);

        handPath.lineTo(centerX + hw, centerY + tail * 0.30f);

        handPath.lineTo(centerX + hw * 0.72f, centerY + tail);

        handPath.lineTo(centerX - hw * 0.72f, centerY + tail);

        handPath.lineTo(centerX - hw, centerY + tail * 0.30f);

        handPath.close();

        // Offset shadow drawn beneath the hand
        canvas.save();
        // The translation happens in the rotated canvas, so the shadow's offset turns with the
        // hand.
        canvas.translate(hw * 0.8f, hw * 1.0f);
        canvas.drawPath(handPath, handShadowPaint);
        canvas.restore();

        canvas.drawPath(handPath, handPaint);
    }

    /**
     * Stores the angle only and requests no redraw, so it shows on the next onDraw; the int
     * parameter allows whole degrees only.
     */
    public void setHour_degree(int hour_degree) {
        this.hourDegree = hour_degree;
    }

    public void setMinute_degree(int minute_degree) {
        this.minuteDegree = minute_degree;
    }

    public void setSeconds_degree(int seconds_degree) {
        this.secondsDegree = seconds_degree;
    }

    /**
     * Accepts fractional angles, unlike setSeconds_degree.
     */
    public void setSmoothSecondsDegree(float seconds_degree) {
        this.secondsDegree = seconds_degree;
    }
}
