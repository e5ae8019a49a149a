/*
 * Draws a rotating compass dial with optional needles and markers for a qibla, sun and moon
 * bearing, plus a fixed pointer at the top and a centre emblem. Callers set a heading and bearings
 * in degrees through the setters; each setter normalizes its value into [0, 360) and invalidates
 * the view. onDraw recomputes geometry from the current size and eases the displayed heading
 * toward the target. It rotates the canvas so the dial turns against the heading, then draws the
 * fixed pointer and emblem unrotated. One Paint, Path and RectF are reused by every drawing step,
 * so each step sets the style, color, stroke and shader it needs and clears any shader afterwards.
 */
package compass.flashlight.speedometer.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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

import compass.flashlight.speedometer.R;
import compass.flashlight.speedometer.presentation.TextFormatter;

public class QiblaCompassView extends View {
    /**
     * Angle offsets in degrees that drawMarker tries, in this order, when a marker would overlap
     * one already placed.
     */
    public static final float[] angleOffsets = new float[]{0.0f, 17.0f, -17.0f, 34.0f, -34.0f};

    /**
     * Radii, as fractions of radius, for marker placement; only the first candidate (offset 0)
     * uses the inner 0.29, and every other candidate uses 0.41.
     */
    public static final float[] markerScales = new float[]{0.29f, 0.41f};

    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG; this paint is shared by every drawing method, so state left
     * on it carries into the next draw call.
     */
    public final Paint paint = new Paint(1);

    public final Path path = new Path();

    public final RectF bounds = new RectF();

    /**
     * Derived by updateGeometry from the view size before each use; they are zero until then.
     */
    public float centerX, centerY, radius;

    /**
     * NaN means "not set": onDraw skips the needle and marker for a NaN bearing, and
     * normalizeAngle keeps NaN as NaN, so passing NaN to a setter hides it again.
     */
    public float qiblaAzimuth = Float.NaN;

    public float sunAzimuth = Float.NaN;

    public float moonAzimuth = Float.NaN;

    /**
     * Heading actually drawn, moved a fraction of the way toward targetAzimuth on each frame.
     */
    public float currentAzimuth = 0f;

    /**
     * Heading last requested through setAzimuth_degree, kept in [0, 360).
     */
    public float targetAzimuth = 0f;

    /**
     * Centres of markers placed so far in the current frame, filled in by drawMarker in call
     * order; three slots match the three possible markers.
     */
    public final float[] markerXs = new float[3];
    public final float[] markerYs = new float[3];

    public Bitmap kaabaBitmap;
    public Typeface boldTypeface = Typeface.DEFAULT_BOLD;
    public Typeface regularTypeface = Typeface.DEFAULT;

    public QiblaCompassView(Context context) {
        super(context);
        loadResources();
    }

    public QiblaCompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadResources();
    }

    public QiblaCompassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadResources();
    }

    /**
     * Wraps any finite angle into [0, 360): Java's % keeps the sign of the dividend, so -30 gives
     * -30 and then 330, while 725 gives 5.
     */
    public static float normalizeAngle(float angle) {
        float normalized = angle % 360f;
        return normalized < 0f ? normalized + 360f : normalized;
    }

    /**
     * Loads custom fonts and the emblem bitmap once per instance. If either font fails to load,
     * both Typeface fields keep or partly keep their defaults and no error is raised. If
     * decodeResource returns null, onDraw falls back to drawing the emblem from paths.
     */
    public final void loadResources() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        try {
            boldTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/montserrat_bold.ttf");
            regularTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/montserrat_medium.ttf");
        } catch (Exception ignored) {
        }
        kaabaBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qibla_kaaba_3d);
    }

    /**
     * Radius is 0.435 of the shorter side, and the centre sits slightly below the middle; e.g. a
     * 400x500 view gives radius 174, centre (200, 260).
     */
    public final void updateGeometry() {
        radius = Math.min(getWidth(), getHeight()) * 0.435f;
        centerX = getWidth() * 0.5f;
        centerY = getHeight() * 0.52f;
    }

    /**
     * Only records the target; the displayed heading catches up gradually in onDraw.
     */
    public void setAzimuth_degree(int azimuth_degree) {
        targetAzimuth = normalizeAngle(azimuth_degree);
        invalidate();
    }

    public void setQiblaAzimuth(float qiblaAzimuth) {
        this.qiblaAzimuth = normalizeAngle(qiblaAzimuth);
        invalidate();
    }

    public void setSunAzimuth(float sunAzimuth) {
        this.sunAzimuth = normalizeAngle(sunAzimuth);
        invalidate();
    }

    public void setMoonAzimuth(float moonAzimuth) {
        this.moonAzimuth = normalizeAngle(moonAzimuth);
        invalidate();
    }

    /**
     * Recomputes geometry first, so it reflects the current size even before any onDraw; it
     * returns the same y that onDraw uses for the pointer tip, 2 mm in screen pixels above the
     * outer ring.
     */
    public float getIndexTipY() {
        updateGeometry();
        return centerY - radius - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_MM,
                2f,
                getResources().getDisplayMetrics()
        );
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() <= 0 || getHeight() <= 0) return;

        updateGeometry();

        // Wrap the difference into [-180, 180] so the dial turns the short way; e.g. current 350
        // and target 10 give -340, corrected to +20.
        float delta = targetAzimuth - currentAzimuth;
        if (delta > 180f) delta -= 360f;
        if (delta < -180f) delta += 360f;

        // Each frame moves 16% of the remaining gap (20 degrees gives a 3.2 step, so 350 becomes
        // 353.2) and snaps to the target once the gap is 0.05 degrees or less.
        boolean shouldAnimate = Math.abs(delta) > 0.05f;
        currentAzimuth = shouldAnimate
                ? normalizeAngle(currentAzimuth + delta * 0.16f)
                : targetAzimuth;

        paint.setStyle(Paint.Style.FILL);
        // Soft halo behind the whole compass, fading to transparent at 1.16 radius.
        paint.setShader(new RadialGradient(
                centerX,
                centerY,
                radius * 1.16f,
                new int[]{0x283e2a0a, 0x14231908, 0x00000000},
                new float[]{0f, 0.58f, 1f},
                Shader.TileMode.CLAMP
        ));
        canvas.drawCircle(centerX, centerY, radius * 1.28f, paint);
        paint.setShader(null);

        // The bezel is the band between radius and 0.86 radius, drawn as one stroke centred on
        // ringCenter whose width is the band thickness; with radius 200 that is a 28 px stroke at
        // 186.
        float outerRing = radius;
        float innerRing = radius * 0.86f;
        float ringCenter = (outerRing + innerRing) * 0.5f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xff060914);
        canvas.drawCircle(centerX, centerY, outerRing + 3f, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outerRing - innerRing);
        paint.setShader(new SweepGradient(
                centerX,
                centerY,
                new int[]{0xff17130c, 0xff6e5220, 0xff22190b, 0xff9b7430, 0xff17130c},
                null
        ));
        // The shader is cleared right after each gradient draw; otherwise the following
        // solid-color draws would still paint with the gradient.
        canvas.drawCircle(centerX, centerY, ringCenter, paint);
        paint.setShader(null);

        paint.setStrokeWidth(Math.max(1.2f, radius * 0.008f));
        paint.setColor(0xff171126);
        canvas.drawCircle(centerX, centerY, outerRing - radius * 0.012f, paint);
        paint.setColor(0xffe3bb66);
        canvas.drawCircle(centerX, centerY, innerRing, paint);

        paint.setColor(0x66563a12);
        paint.setStrokeWidth(radius * 0.03f);
        canvas.drawCircle(centerX, centerY, ringCenter, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffe6bb61);
        // Eight small bars on the bezel every 45 degrees; each is taller than wide and is rotated
        // about its own centre by its angle, so its long side points along the radius.
        for (int i = 0; i < 8; i++) {
            double rad = Math.toRadians(i * 45.0);
            // Angles throughout use x = sin and y = -cos, so 0 degrees is straight up and angles
            // grow clockwise; e.g. 90 lands at (centerX + r, centerY).
            float x = centerX + (float) Math.sin(rad) * ringCenter;
            float y = centerY - (float) Math.cos(rad) * ringCenter;
            canvas.save();
            canvas.rotate((float) (i * 45.0), x, y);
            float s = radius * 0.018f;
            float l = radius * 0.035f;
            canvas.drawRect(x - s, y - l, x + s, y + l, paint);
            canvas.restore();
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new RadialGradient(
                centerX - radius * 0.15f,
                centerY - radius * 0.19f,
                radius * 1.1f,
                new int[]{0xff19150d, 0xff0d0d0b, 0xff050708},
                new float[]{0f, 0.52f, 1f},
                Shader.TileMode.CLAMP
        ));
        canvas.drawCircle(centerX, centerY, radius * 0.85f, paint);
        paint.setShader(null);

        // Inner dial disc at 0.43 radius, with 12 faint spokes every 30 degrees drawn from the
        // centre.
        float dialRadius = radius * 0.43f;
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new RadialGradient(
                centerX - radius * 0.08f,
                centerY - radius * 0.10f,
                dialRadius * 1.2f,
                new int[]{0xff17130d, 0xff0d0d0b, 0xff08090b},
                null,
                Shader.TileMode.CLAMP
        ));
        canvas.drawCircle(centerX, centerY, dialRadius, paint);
        paint.setShader(null);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1.0f, radius * 0.004f));
        paint.setColor(0x885b4521);
        canvas.drawCircle(centerX, centerY, dialRadius, paint);

        paint.setStrokeWidth(Math.max(0.55f, radius * 0.0022f));
        paint.setColor(0x284a3c22);
        for (int i = 0; i < 12; i++) {
            double rad = Math.toRadians(i * 30.0);
            float rx = (float) Math.cos(rad);
            float ry = (float) Math.sin(rad);
            canvas.drawLine(
                    centerX,
                    centerY,
                    TextFormatter.offsetCoordinate(rx, dialRadius, 0.78f, centerX),
                    TextFormatter.offsetCoordinate(ry, dialRadius, 0.78f, centerY),
                    paint
            );
        }

        // Everything up to the matching restore is drawn in dial space, turned by -currentAzimuth
        // so that dial angle currentAzimuth ends up at the top.
        canvas.save();
        canvas.rotate(-currentAzimuth, centerX, centerY);

        // Needles are drawn before ticks, labels and markers, so those are painted over them.
        if (!Float.isNaN(qiblaAzimuth)) drawNeedle(canvas, qiblaAzimuth, 0x27d7a4);

        if (!Float.isNaN(sunAzimuth)) drawNeedle(canvas, sunAzimuth, 0xffc43d);

        if (!Float.isNaN(moonAzimuth)) drawNeedle(canvas, moonAzimuth, 0xdde8f6);

        // 180 ticks, one every 2 degrees, running inward from 0.81 radius; multiples of 30 are
        // long, bold and labelled, multiples of 10 are medium and the rest are short.
        float tickRadius = radius * 0.81f;
        paint.setTypeface(regularTypeface);
        paint.setTextAlign(Paint.Align.CENTER);

        for (int i = 0; i < 360; i += 2) {
            boolean mayor = i % 30 == 0;
            boolean medium = i % 10 == 0;

            float tickLength = mayor
                    ? radius * 0.105f
                    : (medium ? radius * 0.060f : radius * 0.029f);

            double angleRad = Math.toRadians(i);
            float startX = centerX + (float) Math.sin(angleRad) * tickRadius;
            float startY = centerY - (float) Math.cos(angleRad) * tickRadius;
            float endX = centerX + (float) Math.sin(angleRad) * (tickRadius - tickLength);
            float endY = centerY - (float) Math.cos(angleRad) * (tickRadius - tickLength);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mayor ? Math.max(1.5f, radius * 0.009f) : Math.max(0.7f, radius * 0.0035f));
            paint.setColor(mayor ? 0xfff2ecfa : 0x9fb7a2cd);
            canvas.drawLine(startX, startY, endX, endY, paint);

            if (mayor) {
                float textX = TextFormatter.offsetCoordinate((float) Math.sin(angleRad), radius, 0.65f, centerX);
                float textY = centerY - (float) Math.cos(angleRad) * radius * 0.65f;

                canvas.save();
                // Counter-rotate about the label's own anchor so the degree text stays upright
                // while the dial turns.
                canvas.rotate(currentAzimuth, textX, textY);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(radius * 0.076f);
                paint.setColor(i == 0 ? 0xffeaddf5 : 0xffeae6f1);
                // Shifting the baseline down by 0.34 of the text size roughly centres the digits
                // vertically on the anchor point.
                canvas.drawText(String.valueOf(i), textX, textY + paint.getTextSize() * 0.34f, paint);
                canvas.restore();
            }
        }

        String[] directionLabels = {"N", "E", "S", "W"};
        int[] directionAngles = {0, 90, 180, 270};

        for (int i = 0; i < directionLabels.length; i++) {
            double angleRad = Math.toRadians(directionAngles[i]);
            float textX = TextFormatter.offsetCoordinate((float) Math.sin(angleRad), radius, 0.54f, centerX);
            float textY = centerY - (float) Math.cos(angleRad) * radius * 0.54f;

            canvas.save();
            canvas.rotate(currentAzimuth, textX, textY);
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(boldTypeface);
            paint.setTextSize(radius * 0.105f);
            paint.setColor(i == 0 ? 0xffe8c66f : 0xfff5f0e4);
            canvas.drawText(directionLabels[i], textX, textY + paint.getTextSize() * 0.35f, paint);
            canvas.restore();
        }

        // Markers are placed in a fixed order (qibla, sun, moon), so later ones are moved aside if
        // they would overlap earlier ones; the moon's returned count is not needed because nothing
        // is placed after it.
        int markerCount = 0;
        if (!Float.isNaN(qiblaAzimuth)) markerCount = drawMarker(canvas, qiblaAzimuth, 0, markerCount);
        if (!Float.isNaN(sunAzimuth)) markerCount = drawMarker(canvas, sunAzimuth, 1, markerCount);
        if (!Float.isNaN(moonAzimuth)) drawMarker(canvas, moonAzimuth, 2, markerCount);
        // Ends dial space; the pointer and emblem below stay fixed on screen regardless of
        // heading.
        canvas.restore();

        // Same formula as getIndexTipY: the tip sits 2 mm above the outer ring, and the base lies
        // 0.085 radius inside it.
        float caratTip = centerY - radius - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_MM,
                2f,
                getResources().getDisplayMetrics()
        );
        float caratBase = centerY - radius + radius * 0.085f;
        float caratWidth = radius * 0.045f;

        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new RadialGradient(
                centerX,
                caratTip,
                radius * 0.13f,
                new int[]{0x55e8c66f, 0x00000000},
                null,
                Shader.TileMode.CLAMP
        ));
        canvas.drawCircle(centerX, caratTip, radius * 0.13f, paint);
        paint.setShader(null);

        path.reset();
        path.moveTo(centerX, caratTip);
        path.lineTo(centerX - caratWidth, caratBase);
        path.lineTo(centerX + caratWidth, caratBase);
        path.close();
        paint.setColor(0xff7e581d);
        canvas.drawPath(path, paint);

        // A smaller lighter triangle over the left half of the pointer, filled and then outlined.
        path.reset();
        path.moveTo(centerX, caratTip + radius * 0.012f);
        path.lineTo(centerX - caratWidth * 0.48f, caratBase - radius * 0.020f);
        path.lineTo(centerX, caratBase - radius * 0.041f);
        path.close();
        paint.setColor(0xffffe09a);
        canvas.drawPath(path, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1.0f, radius * 0.004f));
        paint.setColor(0xffe8c66f);
        canvas.drawPath(path, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffe8c66f);
        // A thin stem continuing below the pointer base into the bezel.
        canvas.drawRect(
                centerX - radius * 0.009f,
                caratBase - radius * 0.012f,
                centerX + radius * 0.009f,
                caratBase + radius * 0.055f,
                paint
        );

        // Both emblem variants scale with kaabaSize, which is 0.175 radius.
        float kaabaSize = radius * 0.175f;
        if (kaabaBitmap != null) {
            // The bitmap is scaled into a square box 0.3675 radius wide, placed 46% above and 54%
            // below centerY, so it sits slightly low.
            float bitmapSize = kaabaSize * 2.1f;
            float bitmapLeft = centerX - bitmapSize * 0.5f;
            float bitmapTop = centerY - bitmapSize * 0.46f;

            bounds.set(
                    bitmapLeft,
                    bitmapTop,
                    centerX + bitmapSize * 0.5f,
                    centerY + bitmapSize * 0.54f
            );

            paint.setStyle(Paint.Style.FILL);
            canvas.drawBitmap(kaabaBitmap, null, bounds, paint);

        } else {
            float kaabaW = kaabaSize * 0.98f;
            float kaabaH = kaabaSize * 0.82f;
            float depth = kaabaSize * 0.25f;

            // The fallback block spans from 0.52 kaabaW left of centre to 0.48 kaabaW right of it:
            // a front face 0.72 kaabaW wide plus a slanted side face filling the rest.
            float centerAdjust = -0.52f * kaabaW;

            float left = centerX + centerAdjust;
            float top = centerY - kaabaH * 0.38f;
            float width = kaabaW * 0.72f;
            float height = kaabaH;

            float right = left + width;
            float bottom = top + height;

            // Front face.
            path.reset();
            path.moveTo(left, top + depth);
            path.lineTo(right, top + depth);
            path.lineTo(right, bottom);
            path.lineTo(left, bottom);
            path.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xff050607);
            canvas.drawPath(path, paint);

            // Right side.
            path.reset();
            path.moveTo(right, top + depth);
            path.lineTo(left + kaabaW, top);
            path.lineTo(left + kaabaW, bottom - depth);
            path.lineTo(right, bottom);
            path.close();
            paint.setColor(0xff19140d);
            canvas.drawPath(path, paint);

            // Top face.
            path.reset();
            path.moveTo(left, top + depth);
            path.lineTo(left + kaabaW * 0.28f, top);
            path.lineTo(left + kaabaW, top);
            path.lineTo(right, top + depth);
            path.close();
            paint.setColor(0xff2a1c09);
            canvas.drawPath(path, paint);

            // The gold outline strokes the last path built, the top face, and the three lines add
            // the front face's top and side edges.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Math.max(1.0f, radius * 0.0045f));
            paint.setColor(0xffe5c16b);
            canvas.drawPath(path, paint);

            canvas.drawLine(left, top + depth, right, top + depth, paint);
            canvas.drawLine(left, top + depth, left, bottom, paint);
            canvas.drawLine(right, top + depth, right, bottom, paint);

            // A gold band across the front face, then a darker parallelogram continuing it across
            // the side face.
            float doorTop = top + kaabaH * 0.34f;
            float doorH = kaabaSize * 0.105f;

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xffe4b955);

            canvas.drawRect(
                    left + radius * 0.004f,
                    doorTop,
                    right - radius * 0.004f,
                    doorTop + doorH,
                    paint
            );

            path.reset();
            path.moveTo(right, doorTop);
            path.lineTo(left + kaabaW - radius * 0.004f, doorTop - depth * 0.22f);
            path.lineTo(left + kaabaW - radius * 0.004f, doorTop + kaabaSize * 0.07f);
            path.lineTo(right, doorTop + doorH);
            path.close();

            paint.setColor(0xffc49234);
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xfff0ca72);

            canvas.drawRoundRect(
                    centerX - kaabaSize * 0.09f,
                    bottom - kaabaSize * 0.27f,
                    centerX + kaabaSize * 0.025f,
                    bottom - kaabaSize * 0.045f,
                    kaabaSize * 0.020f,
                    kaabaSize * 0.020f,
                    paint
            );
        }

        // Request another frame only while easing, so a settled dial stops redrawing until a
        // setter or other invalidation.
        if (shouldAnimate) postInvalidateOnAnimation();
    }

    /**
     * Draws a translucent line from 0.215 to 0.70 radius along the bearing, plus an opaque dot at
     * its tip; baseColor is passed without alpha, and the alpha is added by OR-ing 0x66 or 0xFF
     * into the top byte.
     */
    public final void drawNeedle(Canvas canvas, float azimuth, int baseColor) {
        double rad = Math.toRadians(azimuth);
        float dx = (float) Math.sin(rad) * radius;
        float dy = (float) Math.cos(rad) * radius;
        float tipX = centerX + dx * 0.70f;
        float tipY = centerY - dy * 0.70f;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, radius * 0.0045f));
        paint.setColor(0x66000000 | baseColor);
        canvas.drawLine(centerX + dx * 0.215f, centerY - dy * 0.215f, tipX, tipY, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF000000 | baseColor);
        canvas.drawCircle(tipX, tipY, Math.max(1.8f, radius * 0.01f), paint);
    }

    /**
     * Places one marker near its bearing without overlapping earlier markers, records its centre
     * in slot markerCount, draws the icon chosen by kind (0 qibla, 1 sun, anything else moon) and
     * returns the new count.
     */
    public final int drawMarker(Canvas canvas, float azimuth, int kind, int markerCount) {
        float markerSize = radius * 0.053f;
        float iconRadius = markerSize * 0.58f;
        // Two markers collide when their centres are closer than two marker sizes plus a small
        // gap; with radius 200 that is 2 * 10.6 + 1.6 = 22.8 px.
        float minDistance = markerSize * 2f + radius * 0.008f;
        float markerX = 0f;
        float markerY = 0f;

        boolean shouldStop = false;

        // Try nearby angles and radii until the marker no longer overlaps an earlier one.
        for (int d = 0; d < angleOffsets.length && !shouldStop; d++) {
            for (int s = 0; s < markerScales.length && !shouldStop; s++) {
                // Skips the inner radius for every shifted angle, so the candidates run (0, 0.29),
                // (0, 0.41), (+17, 0.41), (-17, 0.41), (+34, 0.41), (-34, 0.41) and the first one
                // that does not collide wins.
                if (d > 0 && s == 0) continue;

                double rad = Math.toRadians(azimuth + angleOffsets[d]);

                markerX = centerX + (float) Math.sin(rad) * radius * markerScales[s];
                markerY = centerY - (float) Math.cos(rad) * radius * markerScales[s];

                boolean collision = false;
                for (int i = 0; i < markerCount; i++) {
                    float dx = markerX - markerXs[i];
                    float dy = markerY - markerYs[i];


                    if (dx * dx + dy * dy < minDistance * minDistance) {
                        collision = true;
                        break;
                    }
                }

                if (!collision) shouldStop = true;
            }
        }

        // If every candidate collides, the loops end with the last one tried (-34 degrees at 0.41)
        // and the marker is drawn there anyway.
        markerXs[markerCount] = markerX;
        markerYs[markerCount] = markerY;

        switch (kind) {
            case 1: {
                drawGlowDisc(canvas, markerX, markerY, markerSize, 0xffffc43d, 0x4dffc43d);

                float sunRadius = markerSize * 0.4f;

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xffffcf3d);
                canvas.drawCircle(markerX, markerY, sunRadius, paint);

                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(Math.max(0.9f, radius * 0.0038f));
                paint.setColor(0xffffd96a);

                // Eight rays every 45 degrees, from 1.55 to 2.05 sun radii, drawn outside the sun
                // disc.
                for (int i = 0; i < 8; i++) {
                    double rad = Math.toRadians(i * 45.0);

                    float x1 = markerX + (float) Math.cos(rad) * sunRadius * 1.55f;
                    float y1 = markerY + (float) Math.sin(rad) * sunRadius * 1.55f;

                    float x2 = markerX + (float) Math.cos(rad) * sunRadius * 2.05f;
                    float y2 = markerY + (float) Math.sin(rad) * sunRadius * 2.05f;

                    canvas.drawLine(x1, y1, x2, y2, paint);
                }

                break;
            }

            case 0: {
                float w = markerSize * 0.56f;
                float h = markerSize * 0.60f;
                float r = markerSize * 0.10f;

                drawGlowDisc(
                        canvas,
                        markerX,
                        markerY,
                        markerSize,
                        0xff27d7a4,
                        0x5027d7a4
                );

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xff0c1016);

                // A dark rounded block with a gold horizontal band just above its middle, then
                // outlined with the same rounded rect.
                canvas.drawRoundRect(
                        markerX - w,
                        markerY - h,
                        markerX + w,
                        markerY + h,
                        r,
                        r,
                        paint
                );

                paint.setColor(0xffe5b94e);
                canvas.drawRect(
                        markerX - w,
                        markerY - h * 0.36f,
                        markerX + w,
                        markerY - h * 0.06f,
                        paint
                );

                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(Math.max(1.1f, radius * 0.005f));
                paint.setColor(0xfff3d588);
                canvas.drawRoundRect(
                        markerX - w,
                        markerY - h,
                        markerX + w,
                        markerY + h,
                        r,
                        r,
                        paint
                );
                break;
            }

            default: {
                drawGlowDisc(canvas, markerX, markerY, markerSize, 0xffdde8f6, 0x3cdde8f6);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xffe0e8f5);
                // A light disc partly covered by a dark offset disc, which leaves a crescent
                // showing on its left side.
                canvas.drawCircle(markerX, markerY, iconRadius, paint);
                paint.setColor(0xff120c22);
                canvas.drawCircle(
                        markerX + iconRadius * 0.38f,
                        markerY - iconRadius * 0.18f,
                        iconRadius * 0.78f,
                        paint
                );
                break;
            }
        }

        return markerCount + 1;
    }

    /**
     * Draws a halo out to 1.95r, then a dark disc of radius r, a ring in the stroke color and a
     * thin white ring at 0.78r. The middle halo stop ANDs the alpha with 0x33, e.g. 0x50 becomes
     * 0x10, so the halo fades before it reaches transparent.
     */
    public final void drawGlowDisc(Canvas canvas, float cx, float cy, float r, int stroke, int glow) {
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new RadialGradient(
                cx,
                cy,
                r * 1.95f,
                new int[]{glow, glow & 0x33ffffff, 0},
                null,
                Shader.TileMode.CLAMP
        ));

        canvas.drawCircle(cx, cy, r * 1.95f, paint);
        paint.setShader(null);
        paint.setColor(0xe90a0c12);
        canvas.drawCircle(cx, cy, r, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, radius * 0.0045f));
        paint.setColor(stroke);
        canvas.drawCircle(cx, cy, r, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(0.7f, radius * 0.0025f));
        paint.setColor(0x66ffffff);
        canvas.drawCircle(cx, cy, r * 0.78f, paint);
    }
}
