/*
 * Draws a compass dial inside a fixed 230sdp square at the view's top-left corner, whatever size
 * the view is given: a dark disc with a per-degree tick scale, degree labels every 30°, direction
 * letters, a red heading marker, a gradient ring and eight rhombi, then a heading triangle and
 * centre disc, three accuracy dots and a magnetic-field arc with its label. Callers pass in state
 * through the setters for azimuth_degree, compass_accuracy and magnetSweepAngle. Each setter
 * stores its value and invalidates, and onDraw reads the fields on the next frame. onDraw paints
 * in a fixed order, so later layers cover earlier ones: first the scale around the translated
 * centre, then the triangle and disc in a layer rotated by the heading, and last the accuracy dots
 * and arc, which are not rotated. While the view is attached, a Handler runnable invalidates about
 * every 33 ms, and onDraw, drawtriangel and drawcompassaccuracy also request redraws themselves.
 */
package compass.flashlight.speedometer.compass;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import compass.flashlight.speedometer.R;

import java.util.Random;

public class CompassView extends View {

    /**
     * Last size from onSizeChanged; onDraw lays out from main_rect and does not read these.
     */
    int width, height;
    /**
     * Set to -circle_radius in onDraw, which is the rim's top in the frame centred on the dial,
     * where every scale mark is drawn before the next 1° turn; drawmagneticField also reads it, so
     * it depends on onDraw having set it first.
     */
    float y;
    Paint inner_lines;
    Paint NESWPaint;
    /**
     * Starts at 50; onSizeChanged overwrites it with circle_radius / 20, truncated to int.
     */
    int padding = 50;
    Paint scale_text_Paint;
    Paint scale_mag_text;
    Paint azimuth_degree_paint, azimuth_text_paint;
    private float mDialStrokeWidth;
    Paint circle_paint, border_circle_paint, rhombus_paint;
    Paint circle_stroke_paint;
    Paint NorthPaint;
    Paint dummyfill;
    Paint magnitude_paint;
    Paint scale_light_lines;
    Paint circle_center_paint;
    Paint circle_center_fill_paint;
    int circle_stroke_color;
    /**
     * Field reading, shown as text and as the arc's sweep in degrees; above 69 the arc and text
     * turn red, and the arc is capped at 180.
     */
    int magnetSweepAngle;
    /**
     * Heading in degrees; onDraw rotates the red rim marker and the triangle and centre-disc layer
     * clockwise by this amount.
     */
    int azimuth_degree;
    int shaderColor0;
    int shaderColor1;
    private Paint magnetic_text_paint;
    /**
     * A value of 1 to 3 lights that many dots from the left; any other value lights only the
     * leftmost.
     */
    int compass_accuracy;
    /**
     * Dial radius in px, recomputed from main_rect on every onDraw; it stays 0 until the first
     * draw.
     */
    float circle_radius;
    RectF main_rectF;
    /**
     * Fixed square 0..230sdp on both axes; its centre is the dial centre for every draw helper.
     */
    Rect main_rect;
    float shaderRadius;
    Shader circle_radial_grad,semi_circle_radial_grad;
    Resources resources;
    /**
     * Arc bounds: a square of side circle_radius on the dial centre, so the arc lies on the edge
     * of the centre disc (radius circle_radius/2).
     */
    RectF mRectf_mag;
    float cX_main;
    float cY_main;
    /**
     * Only its centre is used. Because y is negative, left ends up greater than right and top
     * greater than bottom, but centerX and centerY still land on main_rect's centre.
     */
    Rect magrect;

    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that constructs
     * the view, and mDraw runs on that thread.
     */
    private final Handler mHandler = new Handler();

    /**
     * Redraw loop: it invalidates, drops any queued copy of itself so that only one stays pending,
     * and posts itself again after 33 ms, about 30 frames a second; onAttachedToWindow starts it
     * and onDetachedFromWindow removes it.
     */
    private final Runnable mDraw = new Runnable() {
        @Override
        public void run() {
            invalidate();
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, 33);
        }
    };
    /**
     * Path the magnetic label's text follows; it is reset and rebuilt each draw so circles don't
     * pile up in it.
     */
    private Path circle;
    Path circle_path;
    Path magnetic_path;
    /**
     * Bounds of the heading triangle, refilled on every drawtriangel call.
     */
    Rect triangle_rect;
    private Path news_path;
    Paint accuracy_paint;
    Paint accuracy_active_paint;
    Paint scale_dark_lines;
    Paint scale_mid_lines;
    Paint scale_red_line;

    public CompassView(Context context) {
        super(context);
        init(null);

    }

    public CompassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    public void setCircle_stroke_color(int circle_stroke_color) {
        this.circle_stroke_color=circle_stroke_color;
        invalidate();
    }

    public void setMagnetSweepAngle(int magnetSweepAngle) {
        this.magnetSweepAngle=magnetSweepAngle;
        invalidate();
    }

    public int getMagnetSweepAngle() {
        return magnetSweepAngle;
    }

    public void setCompass_accuracy(int compass_accuracy){
        this.compass_accuracy=compass_accuracy;
        invalidate();

    }

    /**
     * Like the other setters, it stores the value and calls invalidate(), which must run on the UI
     * thread; the new heading shows on the next onDraw.
     */
    public void setAzimuth_degree(int azimuth_degree){
        this.azimuth_degree=azimuth_degree;
        invalidate();
    }

    /**
     * Creates the paints, paths and rects; every constructor calls it, the one-argument one with
     * null attrs.
     */
    public void init(AttributeSet attrs) {
        circle = new Path();
        news_path=new Path();
        resources = getResources();

        circle_paint = new Paint();
        circle_paint.setColor(Color.parseColor("#2C2C2E"));
        circle_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        circle_paint.setStyle(Paint.Style.FILL);

        dummyfill = new Paint();
        // Fills the heading triangle in drawtriangel.
        dummyfill.setColor(resources.getColor(R.color.compass_red));
        dummyfill.setFlags(Paint.ANTI_ALIAS_FLAG);
        dummyfill.setStyle(Paint.Style.FILL);

        circle_center_paint = new Paint();
            circle_center_paint.setColor(Color.parseColor("#C0C0C0"));
        circle_center_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        circle_center_paint.setStyle(Paint.Style.STROKE);
        circle_center_paint.setStrokeWidth(resources.getDimension(R.dimen._5sdp));
        // Gradient centred at (30, 20) px with radius 150, black to red and mirrored past the
        // radius; it stays on the centre-disc stroke, because no later call sets another shader on
        // circle_center_paint.
        semi_circle_radial_grad = new RadialGradient(
                30,
                20,
                150,
                Color.parseColor("#000000"),
                Color.parseColor("#EB3A3A"),
                Shader.TileMode.MIRROR);
            circle_center_paint.setShader(semi_circle_radial_grad);


        circle_center_fill_paint = new Paint();
        circle_center_fill_paint.setColor(Color.parseColor("#383838"));
        circle_center_fill_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        circle_center_fill_paint.setStyle(Paint.Style.FILL);
        circle_center_fill_paint.setStrokeWidth(resources.getDimension(R.dimen._5sdp));


        magnitude_paint = new Paint();
        magnitude_paint.setColor(resources.getColor(R.color.compass_red));
        magnitude_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        magnitude_paint.setStyle(Paint.Style.STROKE);
        // Stroke for the magnetic arc; drawmagneticField switches its colour between red and green
        // each frame.
        magnitude_paint.setStrokeWidth(resources.getDimension(R.dimen._4sdp));


        border_circle_paint = new Paint();
        border_circle_paint.setColor(resources.getColor(R.color.white_smoke));
        border_circle_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        border_circle_paint.setStyle(Paint.Style.FILL);
        border_circle_paint.setAlpha(255);

        inner_lines = new Paint();
        inner_lines.setColor(Color.BLACK);
        inner_lines.setFlags(Paint.ANTI_ALIAS_FLAG);
        inner_lines.setStyle(Paint.Style.STROKE);

        circle_stroke_paint = new Paint();
        circle_stroke_paint.setColor(Color.DKGRAY);
        circle_stroke_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        circle_stroke_paint.setStyle(Paint.Style.STROKE);
        circle_stroke_paint.setStrokeWidth(resources.getDimension(R.dimen._10sdp));

               accuracy_paint = new Paint();
        accuracy_paint.setColor(Color.parseColor("#B0C4DE"));
        accuracy_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        accuracy_paint.setStyle(Paint.Style.FILL);

        // Bright fill drawn over the grey accuracy_paint dots to mark the lit ones.
        accuracy_active_paint = new Paint();
        accuracy_active_paint.setColor(Color.parseColor("#9DF83D"));
        accuracy_active_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        accuracy_active_paint.setStyle(Paint.Style.FILL);

        rhombus_paint = new Paint();
        rhombus_paint.setColor(Color.DKGRAY);
        rhombus_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        rhombus_paint.setStyle(Paint.Style.FILL);
        rhombus_paint.setAntiAlias(true);


        scale_light_lines = new Paint();
        scale_light_lines.setColor(Color.parseColor("#65FFFFFF"));
        scale_light_lines.setFlags(Paint.ANTI_ALIAS_FLAG);
        scale_light_lines.setStyle(Paint.Style.STROKE);
        scale_light_lines.setStrokeWidth(1);
        scale_light_lines.setAlpha(150);

        scale_text_Paint = new Paint();
        scale_text_Paint.setColor(Color.WHITE);
        scale_text_Paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        scale_text_Paint.setTextSize(40f);

        scale_mag_text = new Paint();
        scale_mag_text.setColor(Color.GREEN);
        scale_mag_text.setFlags(Paint.ANTI_ALIAS_FLAG);
        scale_mag_text.setTextSize(40f);

        magnetic_text_paint = new Paint();
        magnetic_text_paint.setColor(Color.WHITE);
        magnetic_text_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        magnetic_text_paint.setStyle(Paint.Style.FILL);
        magnetic_text_paint.setTextSize(resources.getDimension(R.dimen._14sdp));
        magnetic_text_paint.setAlpha(255);

        azimuth_degree_paint = new Paint();
        azimuth_degree_paint.setColor(Color.WHITE);
        azimuth_degree_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        azimuth_degree_paint.setTextSize(resources.getDimension(R.dimen._20sdp));
        azimuth_degree_paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        azimuth_text_paint = new Paint();
        azimuth_text_paint.setColor(Color.WHITE);
        azimuth_text_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        azimuth_text_paint.setTextSize(resources.getDimension(R.dimen._15sdp));
        azimuth_text_paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));

        // White here, but onDraw replaces its colour with a random opaque one on every frame.
        scale_dark_lines = new Paint();
        scale_dark_lines.setColor(Color.WHITE);
        scale_dark_lines.setFlags(Paint.ANTI_ALIAS_FLAG);
        scale_dark_lines.setStyle(Paint.Style.STROKE);
        scale_dark_lines.setStrokeWidth(6);
        scale_dark_lines.setAlpha(255);

        scale_red_line = new Paint();
        scale_red_line.setColor(resources.getColor(R.color.compass_red));
        scale_red_line.setFlags(Paint.ANTI_ALIAS_FLAG);
        scale_red_line.setStyle(Paint.Style.STROKE);
        scale_red_line.setStrokeWidth(6);
        scale_red_line.setAlpha(200);

        scale_mid_lines = new Paint();
        scale_mid_lines.setColor(Color.WHITE);
        scale_mid_lines.setFlags(Paint.ANTI_ALIAS_FLAG);
        scale_mid_lines.setStyle(Paint.Style.STROKE);
        scale_mid_lines.setStrokeWidth(3);
        scale_mid_lines.setAlpha(255);

        NESWPaint = new Paint();
        NESWPaint.setColor(Color.WHITE);
        NESWPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        NESWPaint.setStyle(Paint.Style.FILL);
        NESWPaint.setTextSize(40f);
        NESWPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        NESWPaint.setAlpha(255);

        NorthPaint = new Paint();
        NorthPaint.setColor(resources.getColor(R.color.compass_red));
        NorthPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        NorthPaint.setStyle(Paint.Style.FILL);
        NorthPaint.setTextSize(40f);
        NorthPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        NorthPaint.setAlpha(255);

        // Reusable geometry that the draw methods overwrite in place each frame instead of
        // allocating new objects.
        main_rectF = new RectF();
        main_rect = new Rect();
        circle_path = new Path();
        triangle_rect= new Rect();
        magnetic_path= new Path();
        mRectf_mag= new RectF();
        magrect= new Rect();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layout comes from a fixed 230sdp square at the origin, not from the view's width and
        // height. Example: if 230sdp resolves to 460 px, the centre is (230, 230) and
        // circle_radius = (int)(230 / 1.2) = 191.
        main_rect.left = 0;
        main_rect.top = 0;
        main_rect.right = (int) (resources.getDimension(R.dimen._230sdp));
        main_rect.bottom = (int) (resources.getDimension(R.dimen._230sdp));
        circle_radius = (int) (Math.min(main_rect.centerX(), main_rect.centerY()) / 1.2);

        shaderRadius = 100;
        shaderColor0 = Color.parseColor("#ffffff");
        shaderColor1 = Color.parseColor("#ffffff");

        // A new Random picks an opaque colour for the 30° ticks each frame, so their colour
        // changes on every redraw.
        Random rnd = new Random();
        int centercolor= Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        circle_radial_grad = new RadialGradient(
                main_rect.centerX(),
                main_rect.centerY(),
                shaderRadius,
                shaderColor1,
                shaderColor0,
                Shader.TileMode.MIRROR);
        semi_circle_radial_grad= new RadialGradient(0, 0, 5,
                Color.parseColor("#80AFEEEE"), Color.parseColor("#EB3A3A"), Shader.TileMode.MIRROR);
        Shader sweep = new RadialGradient(
                main_rect.centerX() - 50,
                main_rect.centerY() - 100,
                100,
                Color.parseColor("#000000"),
                Color.parseColor("#EB3A3A"),
                Shader.TileMode.MIRROR);

        Shader middlesweep = new RadialGradient(
                main_rect.centerX(),
                main_rect.centerY(),
                200,
                Color.parseColor("#C7C7C9"),
                Color.parseColor("#232323"),
                Shader.TileMode.CLAMP);

            Shader sweep2 = new RadialGradient(
                    main_rect.centerX() - 50,
                    main_rect.centerY() - 100,
                    100,
                    Color.parseColor("#C7C7C9"),
                    Color.parseColor("#808080"),
                    Shader.TileMode.MIRROR);
            // The ring stroke gets the black-to-red gradient and the direction letters the grey
            // one, and the rhombi are set to red, again on every draw.
            circle_stroke_paint.setShader(sweep);
            NESWPaint.setShader(sweep2);
            rhombus_paint.setColor(Color.RED);
        scale_dark_lines.setColor(centercolor);


        // From here to the matching restore, coordinates are relative to the dial centre.
        cX_main = main_rect.centerX();
        cY_main = main_rect.centerY();
        canvas.save();
        canvas.translate(cX_main, cY_main);
        canvas.drawCircle(0, 0, circle_radius, circle_paint);
        y = -circle_radius;
        // One pass per degree: each pass draws at 12 o'clock and then turns the canvas 1°
        // clockwise, so degree i lands i° clockwise from the top, and 360 turns bring the canvas
        // back to where it began. Multiples of 30 get a long dark tick and a label, other
        // multiples of 15 a long mid tick, other even degrees a short light tick, and odd degrees
        // nothing; e.g. 45 gets mid, 44 light and 43 none.
        for (int i = 0; i < 360; i++) {
            if (i % 30 == 0) {
                canvas.save();
                canvas.rotate(0);
                // Labels shift left by their width: "0" by 3sdp, 30 to 90 by 6sdp, and 120 to 330
                // (over 100, three digits) by 9sdp.
                if (i == 0) {
                    canvas.drawText("0", resources.getDimension(R.dimen._minus3sdp), y + resources.getDimension(R.dimen._20sdp), scale_text_Paint);
                } else {
                    if (i > 100) {
                        canvas.drawText(i + "", resources.getDimension(R.dimen._minus9sdp), y + resources.getDimension(R.dimen._20sdp), scale_text_Paint);
                    } else {
                        canvas.drawText(i + "", resources.getDimension(R.dimen._minus6sdp), y + resources.getDimension(R.dimen._20sdp), scale_text_Paint);
                    }
                }
                canvas.restore();
                // Each tick starts 15 px outside the rim and ends 10sdp inside it.
                canvas.drawLine(0, y - 15, 0, y + resources.getDimension(R.dimen._10sdp), scale_dark_lines);
            } else if (i % 15 == 0) {
                canvas.drawLine(0, y - 15, 0, y + resources.getDimension(R.dimen._10sdp), scale_mid_lines);
            } else if (i % 2 == 0) {
                canvas.drawLine(0, y - 15, 0, y + resources.getDimension(R.dimen._8sdp), scale_light_lines);
            }
            // Single letters sit 32sdp below the rim and two-letter ones 40sdp.
            if (i == 90) {
                canvas.drawText("E", resources.getDimension(R.dimen._minus3sdp), y + resources.getDimension(R.dimen._32sdp), NESWPaint);
            } else if (i == 180) {
                canvas.drawText("S", resources.getDimension(R.dimen._minus3sdp), y + resources.getDimension(R.dimen._32sdp), NESWPaint);
            } else if (i == 270) {
                canvas.drawText("W", resources.getDimension(R.dimen._minus3sdp), y + resources.getDimension(R.dimen._32sdp), NESWPaint);
            } else if (i == 45) {
                canvas.drawText("NE", resources.getDimension(R.dimen._minus3sdp), y + resources.getDimension(R.dimen._40sdp), NESWPaint);
            } else if (i == 135) {
                canvas.drawText("SE", resources.getDimension(R.dimen._minus3sdp), y + resources.getDimension(R.dimen._40sdp), NESWPaint);
            } else if (i == 225) {
                canvas.drawText("SW", resources.getDimension(R.dimen._minus3sdp), y + resources.getDimension(R.dimen._40sdp), NESWPaint);
            } else if (i == 315) {
                canvas.drawText("NW", resources.getDimension(R.dimen._minus3sdp), y + resources.getDimension(R.dimen._40sdp), NESWPaint);
            }
            // North has its own check and red paint, because 0 is not part of the chain above.
            if (i == 0) {
                canvas.drawText("N", resources.getDimension(R.dimen._minus3sdp), y + resources.getDimension(R.dimen._32sdp), NorthPaint);
            }
            canvas.rotate(1);
        }
        // The heading marker is rotated about the dial centre in its own save/restore, leaving the
        // canvas state unchanged; e.g. azimuth 90 puts it at 3 o'clock beside E.
        canvas.save();
        canvas.rotate(azimuth_degree, 0, 0);
        canvas.drawLine(0, y - resources.getDimension(R.dimen._5sdp), 0, y + resources.getDimension(R.dimen._20sdp), scale_red_line);
        canvas.restore();
        // The ring comes after the scale, so its stroke paints over the outer ends of the ticks
        // and the marker wherever they overlap it.
        canvas.drawCircle(0, 0, circle_radius, circle_stroke_paint);
        // Eight rhombi at 0, 45, ..., 315°, centred on the rim over the ring; size 35 gives
        // half-diagonals of 17 px by integer division.
        for (int i = 0; i < 360; i++) {
            if (i % 45 == 0) {
                drawRhombus(canvas, rhombus_paint, 0,(int)y,35);
            }
            canvas.rotate(1);
        }
        // Undoes the translation; from here on, coordinates are view coordinates around
        // main_rect's centre.
        canvas.restore();

        canvas.save();
        // The triangle and centre disc turn with the heading about the dial centre; the disc at
        // radius circle_radius/2 is filled and then stroked with the gradient.
        canvas.rotate(azimuth_degree, main_rect.centerX(), main_rect.centerY());
        drawtriangel(canvas);
        // Requests another frame from inside onDraw, on top of the mDraw loop.
        postInvalidate();
        canvas.drawCircle(main_rect.centerX(), main_rect.centerY(), circle_radius / 2f, circle_center_fill_paint);
        canvas.drawCircle(main_rect.centerX(), main_rect.centerY(), circle_radius / 2f, circle_center_paint);
        canvas.restore();

        // Drawn outside the rotated layer, so the dots and arc stay still whatever the heading.
        drawcompassaccuracy(canvas);
        drawmagneticField(canvas);


    }

    /**
     * Draws the field reading as an arc on the centre disc's edge plus text along an inner circle;
     * it uses y, circle_radius and main_rect as set by the current onDraw pass.
     */
    public void drawmagneticField(Canvas canvas) {
        // Above 69 both the arc and the text are red, at 69 or below green; e.g. 70 gives red and
        // 69 gives green.
        if(magnetSweepAngle>69){
            magnitude_paint.setColor(resources.getColor(R.color.compass_red));
            scale_mag_text.setColor(resources.getColor(R.color.compass_red));
        }else {
            magnitude_paint.setColor(Color.parseColor("#00ff00"));
            scale_mag_text.setColor(Color.parseColor("#00ff00"));
        }
        // A new local path on each call, so last frame's arc is not drawn again.
        Path magnetic_path = new Path();

        magrect.left = (int) (main_rect.centerX() - y +resources.getDimension(R.dimen._2sdp));
        magrect.right = (int) (main_rect.centerX() + y-resources.getDimension(R.dimen._2sdp));
        magrect.bottom = (int) (main_rect.centerY() + y-resources.getDimension(R.dimen._2sdp));
        magrect.top = (int) (main_rect.centerY() - y+resources.getDimension(R.dimen._2sdp));

        mRectf_mag.left = magrect.centerX() - (circle_radius / 2f);
        mRectf_mag.right = magrect.centerX() + (circle_radius / 2f);
        mRectf_mag.bottom = magrect.centerY() + (circle_radius / 2f);
        mRectf_mag.top = magrect.centerY() - (circle_radius / 2f);
        Log.d("SWEEPANGEL",""+getMagnetSweepAngle());
        // The arc never sweeps past a half circle
        if(magnetSweepAngle<=180) {
            // In Android's angle convention 270° is 12 o'clock, and the sweep runs clockwise: 50
            // draws an arc from 12 to about 1:40, and 200 is clamped to 180 and ends at 6 o'clock.
            magnetic_path.addArc(mRectf_mag, 270, getMagnetSweepAngle());
        }else{
            magnetic_path.addArc(mRectf_mag, 270, 180);
        }

        circle.reset();
        // Radius circle_radius/3 keeps the text inside the centre disc.
        circle.addCircle(main_rect.centerX(), main_rect.centerY(), circle_radius / 3, Path.Direction.CW);

        String s = "MAG FIELD: " + getMagnetSweepAngle() +"\u03bcT";

        int width = (int) scale_mag_text.measureText(s);
        // hOffset is how far along the circle path the text starts: centre x minus a fourteenth of
        // the text width; e.g. a centre of 230 px and a text width of 280 px give 210 px.
        canvas.drawTextOnPath(s, circle, (float) main_rect.centerX() - (width / 14.0f), 0f, scale_mag_text);

        canvas.drawPath(magnetic_path, magnitude_paint);

    }

    /**
     * Draws three dots 10sdp apart, 100 px below the dial centre: all grey first, then the lit
     * ones over them; 1 lights the left dot, 2 the left two, 3 all three, and any other value, 0
     * included, the left one.
     */
    public void drawcompassaccuracy(Canvas canvas) {
        semi_circle_radial_grad= new RadialGradient(10, 10, 100,
                Color.parseColor("#00FF00"), Color.parseColor("#ffffff"), Shader.TileMode.MIRROR);
        canvas.drawCircle(main_rect.centerX() - resources.getDimension(R.dimen._10sdp), main_rect.centerY() + 100, resources.getDimension(R.dimen._3sdp),accuracy_paint);
        canvas.drawCircle(main_rect.centerX(), main_rect.centerY() + 100, resources.getDimension(R.dimen._3sdp),accuracy_paint);
        canvas.drawCircle(main_rect.centerX() + resources.getDimension(R.dimen._10sdp), main_rect.centerY() + 100, resources.getDimension(R.dimen._3sdp),accuracy_paint);
        if(compass_accuracy==1){
            canvas.drawCircle(main_rect.centerX() - resources.getDimension(R.dimen._10sdp), main_rect.centerY() + 100, resources.getDimension(R.dimen._3sdp),accuracy_active_paint);
        }else if(compass_accuracy==2){
            canvas.drawCircle(main_rect.centerX() - resources.getDimension(R.dimen._10sdp), main_rect.centerY() + 100, resources.getDimension(R.dimen._3sdp),accuracy_active_paint);
            canvas.drawCircle(main_rect.centerX(), main_rect.centerY() + 100, resources.getDimension(R.dimen._3sdp),accuracy_active_paint);
        }else if(compass_accuracy==3){
            canvas.drawCircle(main_rect.centerX() - resources.getDimension(R.dimen._10sdp), main_rect.centerY() + 100, resources.getDimension(R.dimen._3sdp),accuracy_active_paint);
            canvas.drawCircle(main_rect.centerX(), main_rect.centerY() + 100, resources.getDimension(R.dimen._3sdp),accuracy_active_paint);
            canvas.drawCircle(main_rect.centerX() + resources.getDimension(R.dimen._10sdp), main_rect.centerY() + 100, resources.getDimension(R.dimen._3sdp),accuracy_active_paint);
        }else{
            canvas.drawCircle(main_rect.centerX() - resources.getDimension(R.dimen._10sdp), main_rect.centerY() + 100, resources.getDimension(R.dimen._3sdp),accuracy_active_paint);

        }
        // Calling invalidate() from within the draw pass queues another frame after every draw.
        invalidate();
    }

        /**
         * Fills a triangle 20sdp wide and tall with its apex toward the rim; its box is centred
         * circle_radius/2 above the dial centre, on the disc's top edge, and onDraw calls it
         * inside the heading rotation so it turns with azimuth_degree.
         */
        public void drawtriangel(Canvas canvas) {

        triangle_rect.left= (int) (main_rect.centerX() - resources.getDimension(R.dimen._10sdp));
            triangle_rect.right= (int) (main_rect.centerX() + resources.getDimension(R.dimen._10sdp));
            triangle_rect.bottom = (int) (main_rect.centerY() - (circle_radius / 2f) +resources.getDimension(R.dimen._10sdp));
            triangle_rect.top = (int) (main_rect.centerY() - (circle_radius / 2f)-resources.getDimension(R.dimen._10sdp));
            Path path1 = new Path();
            path1.lineTo(triangle_rect.left , triangle_rect.bottom );
            path1.lineTo(triangle_rect.right , triangle_rect.bottom );
            path1.lineTo(triangle_rect.centerX() , triangle_rect.top );
            path1.lineTo(triangle_rect.left , triangle_rect.bottom );
            canvas.drawPath(path1, dummyfill);
            postInvalidate();

    }


    /**
     * Records the new size; padding and mDialStrokeWidth get circle_radius / 20, which is 0 if no
     * draw has run yet, and e.g. a radius of 191 gives 9.55 and a padding of 9.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        width = w;
        padding = (int) (mDialStrokeWidth = circle_radius / 20f);
        Log.d("HEHHHE", h + "------" + w);
    }

    /**
     * Starts the mDraw loop by posting it once on each attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandler.post(mDraw);
    }

    /**
     * Removes pending mDraw posts so the loop stops while the view is detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mDraw);
        super.onDetachedFromWindow();
    }

    /**
     * Builds a diamond whose vertices lie size/2 from (centerX, centerY) along each axis, with
     * size integer-divided; e.g. size 35 puts the vertices 17 px out.
     */
    public void drawRhombus(Canvas canvas, Paint paint, int centerX, int centerY, int size) {
        int halfSize = size / 2;
        Path path = new Path();
        path.moveTo(centerX, centerY + halfSize);  // Bottom vertex
        path.lineTo(centerX - halfSize, centerY);  // Left vertex
        path.lineTo(centerX, centerY - halfSize);  // Top vertex
        path.lineTo(centerX + halfSize, centerY);  // Right vertex
        path.lineTo(centerX, centerY + halfSize);  // Back to the bottom vertex
        path.close();

        canvas.drawPath(path, paint);
    }
}
