/*
 * Draws a round gauge: a black disk with a speed needle and a numbered notch ring, a yellow-to-red
 * rim, and three small corner discs holding the maximum speed, compass heading and GPS accuracy
 * readouts. It also draws a row of compass-accuracy dots and, while a run is active, a time panel
 * and a distance disc at the top. Callers push values through the setters and onSpeedChanged; each
 * stores a field and calls invalidate, and onDraw reads every field on the next frame. init builds
 * the paints once, onLayout derives the center, radius and notch geometry from the view size and
 * maximum speed, and onDraw depends on those layout values. isMiles changes only the printed
 * numbers; the needle always follows the raw speed.
 */
package compass.flashlight.speedometer.speedometer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import compass.flashlight.speedometer.R;

import java.text.DecimalFormat;
import java.util.Random;

/**
 * As a SpeedChangeListener the view can be driven by a speed source through onSpeedChanged; every
 * other readout is fed through the public setters.
 */
public class MySpeedoViewBluish extends View implements SpeedChangeListener {
    /**
     * DEFAULT_BOTTOM and DEFAULT_TOP hold the same values as the literal limits 60 and 2000 in
     * setMaximumSpeedometerSpeed, which needs a maximum strictly between them.
     */
    private static final int DEFAULT_BOTTOM_SPEEDOMETER_SPEED = 60;
    /**
     * Applied at the end of init. Its notch interval is 20 and 240 is already a multiple of 20, so
     * the stored maximum stays 240 and the dial gets 12 intervals.
     */
    private static final int DEFAULT_MAXIMUM_SPEEDOMETER_SPEED = 240;
    /**
     * Base step that getRevalidatedSpeedNotchingInterval multiplies by 1, 2, 4, 10 or 20,
     * depending on the maximum speed.
     */
    private static final int DEFAULT_SPEED_NOTCHING_INTERVAL = 10;
    private static final int DEFAULT_TOP_SPEEDOMETER_SPEED = 2000;
    /**
     * onLayout repeats both factors as literals: the stroke width is the view width / 72 and the
     * notch length is three stroke widths. A 1080 px wide view gives 15 px and 45 px.
     */
    private static final int NOTCHING_LENGTH_TO_STROKE_WIDTH_MULTIPLIER = 3;
    private static final int STROKE_WIDTH_FROM_VIEW_WIDTH_DIVIDER = 72;
    Paint accuracy_paint;
    Paint accuracy_active_paint;
    Paint accuracy_active_paint_stroke;
    RectF arc_green;
    RectF arc_orange;
    RectF arc_yellow;
    Path arc_path;
    RectF arc_red;
    /**
     * Scratch value for onDraw's label loop: the angle in radians of the label being placed.
     */
    double alpha;
    Paint arc_paint;
    RectF arc_rectF;
    Bitmap output;
    Paint bitmap_paint;
    Paint center_circle_fill;
    Paint ceneter_circle_inner_shadow;
    Paint center_circle_paint;
    /**
     * Read by drawcompassaccuracy, where 1, 2 and 3 light up one, two or three dots and any other
     * value leaves every dot in the base color.
     */
    int compass_accuracy = 0;
    int compass_azimuth_degree = 0;
    String compass_azimuth_value = "NE";
    Paint compass_digit_paint;
    Paint compass_scale_dark_lines;
    Paint compass_scale_light_lines;
    Paint compass_scale_mid_lines;
    Path compass_triangle_path;
    Paint compass_indicator_paint;
    Paint compass_numbers_paint;
    Paint current_speed_text;
    Typeface current_speed_typeface;
    /**
     * Scratch values rewritten for each label in onDraw's notch loop: the number, its text and its
     * measured width and height.
     */
    int digits;
    Paint digit_text_paint;
    Paint digit_text_paint_red;
    Paint digit_text_paint_upper;
    float digitsHeight;
    String digitsString;
    float digitsWidth;
    private String heading;
    Paint small_circle_bg_paint;
    Paint indicator_paint;
    Paint indicator_paint_shadow;
    private volatile boolean isBrakePedalPressed;
    boolean isMiles = true;
    private volatile boolean isSwitchedOn;
    private volatile boolean isTrottlePedalPressed;
    Paint large_scale;
    Paint center_paint;
    Paint center_paint_blur;
    /**
     * Printed as given, with no rounding, after "GPS" in the lower-right disc and followed by "M".
     */
    String ACCURACY="0";
    Paint small_center_paint;
    Paint small_center_paint_blur;
    /**
     * Recomputed from CURRENT_SPEED on every draw in the unit chosen by isMiles, so a value
     * written here directly lasts only until the next frame.
     */
    int SPEED_VALUE = 0;
    private RadialGradient linearGradient_center;
    /**
     * Radius in pixels of the main disk, set in onLayout. Nearly every position on the dial is an
     * offset from it or a fraction of it, and it is 0 before the first layout.
     */
    private int CIRCLE_RADIUS;
    private int ROTATION_ANGEL;
    /**
     * π divided by (interval count + 1), set in onLayout. Both the needle angle and the notch
     * spacing scale it; 12 intervals give π/13, about 13.85 degrees.
     */
    private double mAnglePart;
    private float mArrowAccelerationSpeed;
    private float mArrowAttenuationSpeed;
    private int mCenterX;
    private int mCenterY;
    private float[] mChangeValues;
    private int[] mColors;
    /**
     * After setMaximumSpeedometerSpeed this is a multiple of its notch interval. It is 0 until the
     * end of init.
     */
    private int mMaximumSpeedometerSpeed;
    private Paint mNotchesPaint;
    private Paint mNotchesPaint_blur;
    private Path mNotchesPath;
    private Matrix mNotchesMatrix;
    private Path mDigitsPath;
    private Matrix mDigitsMatrix;
    private Rect mDigitsBoundRect;
    private int mNotchesCount;
    private int mNotchingLength;
    /**
     * Number of intervals on the dial. The notch loop draws one more notch and label than this,
     * from 0 up to the maximum.
     */
    private int mNotchingsCount;
    /**
     * Step between labels: 20 for a maximum of 240, so the labels read 0, 20, ..., 240.
     */
    private int mRevalidatedSpeedNotchingInterval;
    private double mStartAngle;
    private int mStrokeWidth;
    /**
     * Reused by drawtime on every frame instead of allocating a new rectangle.
     */
    RectF mTimerectF;
    private int mWidth;
    private int mHeight;
    private Paint onMarkPaint;
    private Paint offMarkPaint;
    private Paint onMarkGreenPaint;
    private Paint onMarkYellowPaint;
    private Paint onMarkOrangePaint;
    private Paint onMarkReedPaint;
    Paint sample_dotted_stroke_paint;
    Paint scale_lines_paint;
    private Paint onMarkPaint1;
    Rect main_rect;
    Rect number_rect;
    Paint semicircle_paint;
    Paint semicircle_paint_blur;
    Paint circle_paint;
    Paint circle_paint_stroke, circle_paint_stroke_blur;
    Paint time_rect_paint;
    Paint time_rect_stroke_paint;
    Typeface plain;
    Path semi_circle_path;
    RectF semi_rectF;
    Shader gradient;
    Shader semi_circle_radial_grad;
    Shader circle_radial_grad;
    Paint small_circle_stroke_paint;
    float shaderRadius;
    float y;
    int shaderColor0;
    int shaderColor1;

    Paint small_arrow_paint;
    Resources resources;
    final RectF oval = new RectF();
    final RectF oval_speed = new RectF();

    private final int OFF_COLOR = Color.argb(50, 62, 62, 62);
    private final int ON_COLOR = Color.parseColor("#F40E01");
    private final int GREEN_COLOR = Color.parseColor("#00FF00");
    private final int YELLOW_COLOR = Color.parseColor("#FDD835");
    private final int ORANGE_COLOR = Color.parseColor("#F57C00");
    private final int RED_COLOR = Color.parseColor("#FF0000");
    private final int ON_COLOR_1 = Color.parseColor("#F40E01");



    /**
     * onDraw copies this color onto the glow paints at the start of every frame, so a change shows
     * on the next draw without rebuilding any paint.
     */
    private int SPEEDOMETER_COLOR = Color.WHITE;

    public void setSPEEDOMETER_COLOR(int SPEEDOMETER_COLOR) {
        this.SPEEDOMETER_COLOR = SPEEDOMETER_COLOR;
        invalidate();
    }


    public MySpeedoViewBluish(Context context) {
        super(context);
        init(null);
    }

    public MySpeedoViewBluish(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(attributeSet);
    }

    public MySpeedoViewBluish(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init(attributeSet);
    }

    public MySpeedoViewBluish(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        init(attributeSet);
    }

    String time = "00:00:00";

    /**
     * The string is drawn verbatim in the time panel, and only while IS_SPEEDPMETER_RUNNING is
     * true.
     */
    public void setTime(String value) {
        time = value;

        invalidate();
    }

    public void setACCURACY(String ACCURACY) {
        this.ACCURACY = ACCURACY;
        invalidate();
    }

    public void setCurrent_speed_typeface(Typeface current_speed_typeface) {
        this.current_speed_typeface = current_speed_typeface;
        invalidate();
    }

    int mTravelseconds = 0;

    public int getmTravelseconds() {
        return mTravelseconds;
    }

    public void setmTravelseconds(int mTravelseconds) {
        this.mTravelseconds = mTravelseconds;
        invalidate();
    }

    /**
     * Miles per kilometre. Readouts multiply by it and truncate, so 100 becomes 62.
     */
    double kmptomiles=0.6213711922;
    /**
     * Affects the printed speed, maximum speed and distance; the needle angle ignores it.
     */
    public void setMiles(boolean miles) {
        isMiles = miles;
        invalidate();
    }

    /**
     * Second line of the speed and max-speed readouts. It is empty by default and is not derived
     * from isMiles, so the caller must keep it consistent with the unit mode.
     */
    String SPEED_UNIT ="";

    public void setSPEED_UNIT(String SPEED_UNIT) {
        this.SPEED_UNIT = SPEED_UNIT;
        invalidate();
    }

    /**
     * Printed under the distance value. drawDistance replaces it with "m" for values below 1.
     */
    String distance_unit="";

    public void setDistance_unit(String distance_unit) {
        this.distance_unit = distance_unit;
        invalidate();
    }

    /**
     * Drawn only while IS_SPEEDPMETER_RUNNING is true; drawDistance scales and converts it
     * according to isMiles.
     */
    double distance=0;

    public void setDistance(double distance) {
        this.distance = distance;
        invalidate();
    }

    /**
     * MAX_SPEED is converted with kmptomiles in miles mode when drawn. drawavgSpeed overwrites
     * AVG_SPEED with its own result.
     */
    int MAX_SPEED = 0;
    int AVG_SPEED = 0;

    public void setMAX_SPEED(int MAX_SPEED) {
        this.MAX_SPEED = MAX_SPEED;
        invalidate();
    }

    public void setAVG_SPEED(int AVG_SPEED) {
        this.AVG_SPEED = AVG_SPEED;

        invalidate();
    }

    public void setCompass_accuracy(int compass_accuracy) {
        this.compass_accuracy = compass_accuracy;
        invalidate();
    }

    /**
     * Printed as given on the first line of the lower-left readout; no wrapping into 0–359 is
     * applied.
     */
    public void setCompass_azimuth_degree(int compass_azimuth_degree) {
        this.compass_azimuth_degree = compass_azimuth_degree;
        invalidate();
    }

    public void setCompass_azimuth_value(String compass_azimuth_value) {
        this.compass_azimuth_value = compass_azimuth_value;
        invalidate();
    }

    /**
     * Gates the top disc, the time panel and the distance readout in onDraw.
     */
    boolean IS_SPEEDPMETER_RUNNING =false;

    public void setIS_SPEEDPMETER_RUNNING(boolean IS_SPEEDPMETER_RUNNING) {
        this.IS_SPEEDPMETER_RUNNING = IS_SPEEDPMETER_RUNNING;
        invalidate();
    }
    /**
     * Always switches this view itself to a software layer, whatever view is passed in.
     */
    private void setLayerToSW(View view) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }


    /**
     * Creates every Paint, Path, Rect and Matrix once so onDraw can reuse them, then sets the
     * default maximum speed last. Code earlier in init that reads mMaximumSpeedometerSpeed sees 0.
     */
    public void init(AttributeSet attributeSet) {
        // The single-Context constructor passes null; the setup below does not depend on it.
        // The blur mask filters and shadow layers set on the paints below are drawn through a
        // software layer.
        setLayerToSW(this);

        // The maximum is still 0 here, so the interval is 10 and mNotchesCount becomes 0. onLayout
        // computes mNotchingsCount on its own from the final maximum.
        mNotchesCount = mMaximumSpeedometerSpeed / getRevalidatedSpeedNotchingInterval(mMaximumSpeedometerSpeed);
        resources = getResources();


        accuracy_paint = new Paint();
        accuracy_paint.setColor(Color.parseColor("#B0C4DE"));
        accuracy_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        accuracy_paint.setStyle(Paint.Style.FILL);

        accuracy_active_paint = new Paint();
        accuracy_active_paint.setColor(Color.parseColor("#9DF83D"));
        accuracy_active_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        accuracy_active_paint.setStyle(Paint.Style.FILL);

        accuracy_active_paint_stroke = new Paint();
        accuracy_active_paint_stroke.setColor(Color.parseColor("#9DF83D"));
        accuracy_active_paint_stroke.setFlags(Paint.ANTI_ALIAS_FLAG);
        accuracy_active_paint_stroke.setStyle(Paint.Style.FILL);
        // FILL with an OUTER blur paints only a 15 px halo outside the shape. Drawn over an
        // already filled dot, it adds a glow around it.
        accuracy_active_paint_stroke.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.OUTER));

        circle_paint = new Paint();
        circle_paint.setStyle(Paint.Style.FILL);
        circle_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        circle_paint.setAntiAlias(true);
        circle_paint.setColor(Color.parseColor("#000000"));


        circle_paint_stroke = new Paint();
        circle_paint_stroke.setStyle(Paint.Style.STROKE);
        circle_paint_stroke.setFlags(Paint.ANTI_ALIAS_FLAG);
        circle_paint_stroke.setAntiAlias(true);
        circle_paint_stroke.setStrokeWidth(resources.getDimension(R.dimen._8sdp));
        circle_paint_stroke.setColor(Color.parseColor("#FF0000"));


        circle_paint_stroke_blur = new Paint();
        circle_paint_stroke_blur.setStyle(Paint.Style.STROKE);
        circle_paint_stroke_blur.setFlags(Paint.ANTI_ALIAS_FLAG);
        circle_paint_stroke_blur.setAntiAlias(true);
        circle_paint_stroke_blur.setStrokeWidth(6);
        // SOLID blur keeps the stroke opaque and adds a 10 px soft edge. Its color is replaced
        // from SPEEDOMETER_COLOR on every draw.
        circle_paint_stroke_blur.setMaskFilter(new BlurMaskFilter(10.0f, BlurMaskFilter.Blur.SOLID));


        time_rect_paint = new Paint();
        time_rect_paint.setStyle(Paint.Style.FILL);
        time_rect_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        time_rect_paint.setAntiAlias(true);

        time_rect_paint.setColor(Color.parseColor("#363636"));


        time_rect_stroke_paint = new Paint();
        time_rect_stroke_paint.setStyle(Paint.Style.STROKE);
        time_rect_stroke_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        time_rect_stroke_paint.setAntiAlias(true);
        time_rect_stroke_paint.setStrokeWidth(3);
        time_rect_stroke_paint.setColor(Color.parseColor("#EB3A3A"));
        // OUTER blur draws only a fuzzy band outside the 3 px stroke, so the time frame appears as
        // a red glow rather than a hard line.
        time_rect_stroke_paint.setMaskFilter(new BlurMaskFilter(10.0f, BlurMaskFilter.Blur.OUTER));



        arc_paint = new Paint();
        arc_paint.setStyle(Paint.Style.FILL);
        arc_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        arc_paint.setAntiAlias(true);
        arc_paint.setColor(Color.DKGRAY);

        bitmap_paint = new Paint();
        bitmap_paint.setStyle(Paint.Style.FILL);
        bitmap_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        bitmap_paint.setAntiAlias(true);

        semicircle_paint = new Paint();
        semicircle_paint.setStyle(Paint.Style.STROKE);
        semicircle_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        semicircle_paint.setAntiAlias(true);
        semicircle_paint.setStrokeWidth(10);
        semicircle_paint.setColor(Color.parseColor("#FFFFFF"));

        semicircle_paint_blur = new Paint();
        semicircle_paint_blur.setStyle(Paint.Style.STROKE);
        semicircle_paint_blur.setFlags(Paint.ANTI_ALIAS_FLAG);
        semicircle_paint_blur.setAntiAlias(true);
        semicircle_paint_blur.setStrokeWidth(10);
        semicircle_paint_blur.setMaskFilter(new BlurMaskFilter(10.0f, BlurMaskFilter.Blur.SOLID));

        indicator_paint = new Paint();
        indicator_paint.setStyle(Paint.Style.FILL);
        indicator_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        indicator_paint.setAntiAlias(true);
        indicator_paint.setColor(Color.RED);
        // INNER blur softens the needle inward from its edges. onDraw sets a radial-gradient
        // shader on this paint each frame, and the shader supplies the color instead of the red
        // set here.
        indicator_paint.setMaskFilter(new BlurMaskFilter(15.0f, BlurMaskFilter.Blur.INNER));


        indicator_paint_shadow = new Paint();
        indicator_paint_shadow.setStyle(Paint.Style.FILL);
        indicator_paint_shadow.setFlags(Paint.ANTI_ALIAS_FLAG);
        indicator_paint_shadow.setAntiAlias(true);
        indicator_paint_shadow.setColor(Color.parseColor("#FFFFFF"));
        // White OUTER blur paints a halo around the needle outline without covering the needle
        // itself.
        indicator_paint_shadow.setMaskFilter(new BlurMaskFilter(10.0f, BlurMaskFilter.Blur.OUTER));

        compass_indicator_paint = new Paint();
        compass_indicator_paint.setStyle(Paint.Style.FILL);
        compass_indicator_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        compass_indicator_paint.setAntiAlias(true);
        compass_indicator_paint.setColor(Color.RED);
        compass_indicator_paint.setMaskFilter(new BlurMaskFilter(15.0f, BlurMaskFilter.Blur.SOLID));


        digit_text_paint = new Paint();
        digit_text_paint.setStyle(Paint.Style.FILL);
        digit_text_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        digit_text_paint.setAntiAlias(true);
        digit_text_paint.setColor(Color.WHITE);
        digit_text_paint.setTextSize(resources.getDimension(R.dimen._16sdp));
        digit_text_paint.setTypeface(plain);
        // SRC_IN keeps source pixels only where the destination already has alpha. The labels
        // therefore rely on the black disk drawn beneath them earlier in onDraw.
        digit_text_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        digit_text_paint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.INNER));


        digit_text_paint_upper = new Paint();
        digit_text_paint_upper.setStyle(Paint.Style.FILL);
        digit_text_paint_upper.setFlags(Paint.ANTI_ALIAS_FLAG);
        digit_text_paint_upper.setAntiAlias(true);
        digit_text_paint_upper.setTextSize(resources.getDimension(R.dimen._14sdp));
        digit_text_paint_upper.setTypeface(plain);
        digit_text_paint_upper.setColor(Color.parseColor("#FFFFFF"));
        digit_text_paint_upper.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));

        digit_text_paint_red = new Paint();
        digit_text_paint_red.setStyle(Paint.Style.FILL);
        digit_text_paint_red.setFlags(Paint.ANTI_ALIAS_FLAG);
        digit_text_paint_red.setAntiAlias(true);
        digit_text_paint_red.setTextSize(resources.getDimension(R.dimen._16sdp));
        digit_text_paint_red.setTypeface(plain);
        digit_text_paint_red.setColor(Color.parseColor("#FF0000"));


        small_circle_bg_paint = new Paint();
        small_circle_bg_paint.setStyle(Paint.Style.FILL);
        small_circle_bg_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        small_circle_bg_paint.setAntiAlias(true);
        // setColor with an opaque color replaces the alpha set just before it, so this disc fill
        // ends up fully opaque black. The same order applies to large_scale below.
        small_circle_bg_paint.setAlpha(200);
        small_circle_bg_paint.setColor(Color.parseColor("#000000"));


        small_circle_stroke_paint = new Paint();
        small_circle_stroke_paint.setStyle(Paint.Style.STROKE);
        small_circle_stroke_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        small_circle_stroke_paint.setAntiAlias(true);
        small_circle_stroke_paint.setStrokeWidth(resources.getDimension(R.dimen._4sdp));
        small_circle_stroke_paint.setColor(Color.parseColor("#000000"));


        center_circle_paint = new Paint();
        center_circle_paint.setStyle(Paint.Style.STROKE);
        center_circle_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        center_circle_paint.setAntiAlias(true);
        center_circle_paint.setStrokeWidth(resources.getDimension(R.dimen._4sdp));
        center_circle_paint.setColor(Color.parseColor("#000000"));


        center_circle_fill = new Paint();
        center_circle_fill.setStyle(Paint.Style.FILL);
        center_circle_fill.setFlags(Paint.ANTI_ALIAS_FLAG);
        center_circle_fill.setAntiAlias(true);
        center_circle_fill.setColor(Color.parseColor("#383838"));


        ceneter_circle_inner_shadow = new Paint();
        ceneter_circle_inner_shadow.setStyle(Paint.Style.FILL);
        ceneter_circle_inner_shadow.setFlags(Paint.ANTI_ALIAS_FLAG);
        ceneter_circle_inner_shadow.setAntiAlias(true);
        ceneter_circle_inner_shadow.setStrokeWidth(resources.getDimension(R.dimen._4sdp));
        ceneter_circle_inner_shadow.setColor(Color.parseColor("#212121"));
        ceneter_circle_inner_shadow.setMaskFilter(new BlurMaskFilter(1.0f, BlurMaskFilter.Blur.INNER));


        compass_numbers_paint = new Paint();
        compass_numbers_paint.setStyle(Paint.Style.FILL);
        compass_numbers_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        compass_numbers_paint.setAntiAlias(true);
        compass_numbers_paint.setTextSize(resources.getDimension(R.dimen._12sdp));
        compass_numbers_paint.setColor(Color.parseColor("#FFFFFF"));

        compass_digit_paint = new Paint();
        compass_digit_paint.setStyle(Paint.Style.FILL);
        compass_digit_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        compass_digit_paint.setAntiAlias(true);
        compass_digit_paint.setTextSize(resources.getDimension(R.dimen._12sdp));
        compass_digit_paint.setColor(Color.parseColor("#FFFFFF"));


        current_speed_text = new Paint();
        current_speed_text.setStyle(Paint.Style.FILL);
        current_speed_text.setFlags(Paint.ANTI_ALIAS_FLAG);
        current_speed_text.setAntiAlias(true);
        current_speed_text.setTextSize(resources.getDimension(R.dimen._18sdp));
        current_speed_text.setTypeface(plain);

        current_speed_text.setColor(Color.WHITE);

        scale_lines_paint = new Paint();
        scale_lines_paint.setStyle(Paint.Style.FILL);
        scale_lines_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        scale_lines_paint.setAntiAlias(true);

        scale_lines_paint.setColor(Color.GREEN);


        center_paint = new Paint();
        center_paint.setStyle(Paint.Style.FILL);
        center_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        center_paint.setAntiAlias(true);
        center_paint.setColor(Color.BLACK);


        center_paint_blur = new Paint();
        center_paint_blur.setStyle(Paint.Style.FILL);
        center_paint_blur.setFlags(Paint.ANTI_ALIAS_FLAG);
        center_paint_blur.setAntiAlias(true);
        center_paint_blur.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.OUTER));


        small_center_paint = new Paint();
        small_center_paint.setStyle(Paint.Style.FILL);
        small_center_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        small_center_paint.setAntiAlias(true);
        small_center_paint.setColor(Color.BLACK);


        small_center_paint_blur = new Paint();
        small_center_paint_blur.setStyle(Paint.Style.FILL);
        small_center_paint_blur.setFlags(Paint.ANTI_ALIAS_FLAG);
        small_center_paint_blur.setAntiAlias(true);
        small_center_paint_blur.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.OUTER));

        small_arrow_paint = new Paint();
        small_arrow_paint.setStyle(Paint.Style.FILL);
        small_arrow_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        small_arrow_paint.setAntiAlias(true);

        small_arrow_paint.setColor(Color.RED);


        large_scale = new Paint();
        large_scale.setStyle(Paint.Style.FILL);
        large_scale.setFlags(Paint.ANTI_ALIAS_FLAG);
        large_scale.setAntiAlias(true);
        large_scale.setAlpha(150);
        large_scale.setColor(Color.parseColor("#75001B"));


        mNotchesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNotchesPaint.setStyle(Paint.Style.FILL);
        mNotchesPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mNotchesPaint.setAntiAlias(true);
        mNotchesPaint.setColor(Color.parseColor("#FFFFFF"));


        mNotchesPaint_blur = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNotchesPaint_blur.setStyle(Paint.Style.FILL);
        mNotchesPaint_blur.setFlags(Paint.ANTI_ALIAS_FLAG);
        mNotchesPaint_blur.setAntiAlias(true);
        // OUTER blur with no solid core: each notch shows only as a 20 px halo, in the fixed red
        // that onDraw assigns.
        mNotchesPaint_blur.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.OUTER));


        // onDraw resets mNotchesPath each frame and then transforms it in place once per notch.
        mNotchesPath = new Path();
        mNotchesMatrix = new Matrix();

        main_rect = new Rect();
        arc_rectF = new RectF();

        mDigitsBoundRect = new Rect();
        mDigitsPath = new Path();
        mDigitsMatrix = new Matrix();


        arc_path = new Path();
        arc_green = new RectF();
        arc_yellow = new RectF();
        arc_orange = new RectF();
        arc_red = new RectF();
        semi_circle_path = new Path();
        semi_rectF = new RectF();
        number_rect = new Rect();
        mTimerectF = new RectF();


        onMarkPaint = new Paint();
        onMarkPaint.setStyle(Paint.Style.STROKE);
        onMarkPaint.setColor(ON_COLOR);
        onMarkPaint.setStrokeWidth(20);
        onMarkPaint.setShadowLayer(5, 0, 0, ON_COLOR);
        onMarkPaint.setAntiAlias(true);

        onMarkGreenPaint = new Paint();
        onMarkGreenPaint.setStyle(Paint.Style.STROKE);
        onMarkGreenPaint.setColor(Color.GREEN);
        onMarkGreenPaint.setStrokeWidth(20);
        onMarkGreenPaint.setShadowLayer(5, 0, 0, GREEN_COLOR);
        onMarkGreenPaint.setAntiAlias(true);

        onMarkYellowPaint = new Paint();
        onMarkYellowPaint.setStyle(Paint.Style.STROKE);
        onMarkYellowPaint.setColor(YELLOW_COLOR);
        onMarkYellowPaint.setStrokeWidth(20);
        onMarkYellowPaint.setShadowLayer(5, 0, 0, YELLOW_COLOR);
        onMarkYellowPaint.setAntiAlias(true);

        onMarkOrangePaint = new Paint();
        onMarkOrangePaint.setStyle(Paint.Style.STROKE);
        onMarkOrangePaint.setColor(ORANGE_COLOR);
        onMarkOrangePaint.setStrokeWidth(20);
        onMarkOrangePaint.setShadowLayer(5, 0, 0, ORANGE_COLOR);
        onMarkOrangePaint.setAntiAlias(true);

        onMarkReedPaint = new Paint();
        onMarkReedPaint.setStyle(Paint.Style.STROKE);
        onMarkReedPaint.setColor(RED_COLOR);
        onMarkReedPaint.setStrokeWidth(20);
        onMarkReedPaint.setShadowLayer(5, 0, 0, RED_COLOR);
        onMarkReedPaint.setAntiAlias(true);

        // Copies every setting of onMarkPaint, then swaps in the gray. A shadow radius of 0
        // removes the inherited shadow layer.
        offMarkPaint = new Paint(onMarkPaint);
        offMarkPaint.setColor(OFF_COLOR);
        offMarkPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        offMarkPaint.setShadowLayer(0, 0, 0, OFF_COLOR);


        sample_dotted_stroke_paint = new Paint();
        sample_dotted_stroke_paint.setColor(Color.parseColor("#E0000C"));
        sample_dotted_stroke_paint.setAntiAlias(true);
        // Dashes of 5 px on and 10 px off, starting at phase 0.
        sample_dotted_stroke_paint.setPathEffect(new DashPathEffect(new float[]{5, 10}, 0));
        sample_dotted_stroke_paint.setStrokeWidth(resources.getDimension(R.dimen._1sdp));
        sample_dotted_stroke_paint.setStyle(Paint.Style.STROKE);
        sample_dotted_stroke_paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Three tick weights for drawcompass: 2 px at alpha 150, 4 px opaque and 4 px at alpha
        // 100. Here setAlpha comes after setColor, so the alpha is kept.
        compass_scale_mid_lines = new Paint();
        compass_scale_mid_lines.setColor(Color.parseColor("#FFFFFF"));
        compass_scale_mid_lines.setFlags(Paint.ANTI_ALIAS_FLAG);
        compass_scale_mid_lines.setStyle(Paint.Style.STROKE);
        compass_scale_mid_lines.setStrokeWidth(2);
        compass_scale_mid_lines.setAlpha(150);


        compass_scale_dark_lines = new Paint();
        compass_scale_dark_lines.setColor(Color.parseColor("#FFFFFF"));
        compass_scale_dark_lines.setFlags(Paint.ANTI_ALIAS_FLAG);
        compass_scale_dark_lines.setStyle(Paint.Style.STROKE);
        compass_scale_dark_lines.setStrokeWidth(4);
        compass_scale_dark_lines.setAlpha(255);


        compass_scale_light_lines = new Paint();
        compass_scale_light_lines.setColor(Color.parseColor("#FFFFFF"));
        compass_scale_light_lines.setFlags(Paint.ANTI_ALIAS_FLAG);
        compass_scale_light_lines.setStyle(Paint.Style.STROKE);
        compass_scale_light_lines.setStrokeWidth(4);
        compass_scale_light_lines.setAlpha(100);

        // Throws unless the value lies strictly between 60 and 2000, so any new default must stay
        // in that range.
        setMaximumSpeedometerSpeed(DEFAULT_MAXIMUM_SPEEDOMETER_SPEED);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        shaderRadius = 100;
        shaderColor0 = Color.parseColor("#ffffff");
        shaderColor1 = Color.parseColor("#ffffff");

        Random rnd = new Random();

        int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));


        circle_radial_grad = new RadialGradient(mCenterX, mCenterY, shaderRadius, shaderColor1, shaderColor0, Shader.TileMode.MIRROR);

        // Red-to-dark radial gradient centered 50 px left of and 100 px above the dial center and
        // mirrored every 100 px. It colors the needle and is rebuilt each frame, so it follows the
        // center after a new layout.
        RadialGradient lsr1 = new RadialGradient(mCenterX - 50, mCenterY - 100, 100, Color.parseColor("#EB3A3A"), Color.parseColor("#212121"), Shader.TileMode.MIRROR);


        indicator_paint.setShader(lsr1);




        // Glow colors follow SPEEDOMETER_COLOR on every frame, while the notch halo always gets a
        // fixed red.
        circle_paint_stroke_blur.setColor(SPEEDOMETER_COLOR);
        digit_text_paint.setColor(SPEEDOMETER_COLOR);
        digit_text_paint_upper.setShadowLayer(1, 0, 0, SPEEDOMETER_COLOR);
        center_paint_blur.setColor(SPEEDOMETER_COLOR);
        semicircle_paint_blur.setColor(SPEEDOMETER_COLOR);
        mNotchesPaint_blur.setColor(Color.parseColor("#EB3A3A"));
        small_center_paint_blur.setColor(SPEEDOMETER_COLOR);

        // Yellow-to-red sweep around the dial center, shared by the rim ring and the small disc
        // outlines. Because the sweep is centered on the dial, each small disc's outline colors
        // depend on where that disc sits around it.
        gradient = new SweepGradient(mCenterX, mCenterY, Color.YELLOW, Color.RED);

        linearGradient_center = new RadialGradient(mCenterX, mCenterY, 100, Color.parseColor("#FFFF3826"), Color.parseColor("#FFD621"), Shader.TileMode.MIRROR);



        // Painted first: the black disk is the backdrop for the needle, notches and SRC_IN labels
        // drawn after it.
        canvas.drawCircle(mCenterX, mCenterY, CIRCLE_RADIUS, circle_paint);


        // Triangle pointing straight up before rotation, with a 30 px base across the center and
        // its tip R/1.1 above it. The first lineTo repeats the start point and adds no length.
        Path path_sub = new Path();
        path_sub.moveTo(mCenterX-15, mCenterY);
        path_sub.lineTo(mCenterX-15, mCenterY);
        path_sub.lineTo(mCenterX+15, mCenterY);
        path_sub.lineTo(mCenterX, (float) (mCenterY-CIRCLE_RADIUS/1.1));
        path_sub.lineTo(mCenterX-15, mCenterY);

        compass_triangle_path = new Path();
        compass_triangle_path.lineTo(mCenterX - 20, mCenterY - CIRCLE_RADIUS - resources.getDimension(R.dimen._25sdp));
        compass_triangle_path.lineTo(mCenterX + 20, mCenterY - CIRCLE_RADIUS - resources.getDimension(R.dimen._25sdp));
        compass_triangle_path.lineTo(mCenterX, mCenterY - (CIRCLE_RADIUS + resources.getDimension(R.dimen._10sdp)));
        compass_triangle_path.lineTo(mCenterX - 20, mCenterY - CIRCLE_RADIUS - resources.getDimension(R.dimen._25sdp));



        // needle angle follows the current speed
        float mAngleInDegrees = (float) ((float) radiansToDegrees(mAnglePart) + 90 + (CURRENT_SPEED+113)*1.11);

        // The angle above is deg(mAnglePart) + 90 + (speed + 113) × 1.11, so the needle turns 1.11
        // degrees clockwise per unit of speed. With 12 intervals, speed 0 gives about 229.3
        // degrees (lower left) and speed 240 gives about 495.7, the same as 135.7 (lower right).
        canvas.save();
        canvas.rotate(mAngleInDegrees, mCenterX, mCenterY);
        canvas.drawPath(path_sub, indicator_paint);
        // The halo is drawn inside the same rotation as the needle. restore then returns the
        // canvas to unrotated for everything drawn afterwards.
        canvas.drawPath(path_sub, indicator_paint_shadow);
        canvas.restore();

        // Gradient anchored at the fixed pixel (30, 20), not at the dial center, so its rings do
        // not move when the layout changes.
        semi_circle_radial_grad = new RadialGradient(30, 20, 100, Color.parseColor("#000000"), Color.parseColor("#EB3A3A"), Shader.TileMode.MIRROR);

        center_circle_paint.setShader(semi_circle_radial_grad);
        // Inner disk at half the radius: a dark fill first, then a 4sdp ring in the gradient set
        // just above.
        canvas.drawCircle(mCenterX, mCenterY, CIRCLE_RADIUS / 2, ceneter_circle_inner_shadow);

        canvas.drawCircle(mCenterX, mCenterY, CIRCLE_RADIUS / 2, center_circle_paint);


        mNotchesPath.reset();
        // Notch template: a rectangle at the disk's left edge (9 o'clock), mNotchingLength long
        // and ±mStrokeWidth/3 tall with integer division. A 1080 px wide view gives 45 × 10 px.
        mNotchesPath.addRect(mCenterX - CIRCLE_RADIUS, mCenterY - mStrokeWidth / 3, mCenterX - CIRCLE_RADIUS + mNotchingLength, mCenterY + mStrokeWidth / 3, Path.Direction.CCW);
        mNotchesMatrix.reset();
        // One rotation step of deg(mAnglePart) × 1.6, about 22.15 degrees with 12 intervals.
        mNotchesMatrix.setRotate((float) radiansToDegrees(mAnglePart) * 1.6f, mCenterX, mCenterY);

        // transform changes mNotchesPath in place, so the rotations accumulate and notch i lands
        // (i + 1) steps clockwise from 9 o'clock before the canvas turns it back 63 degrees. With
        // 12 intervals, notch 0 ends about 40.8 degrees below 9 o'clock and notch 12 ends 225
        // degrees clockwise from 9 o'clock, at the lower right.
        for (int i = 0; i <= mNotchingsCount; i++) {
            // Label angle in radians: i steps of the same 1.6 × mAnglePart, minus 0.69 rad (about
            // 39.5 degrees). Label 0 therefore sits about 39.5 degrees below 9 o'clock, next to
            // notch 0.
            alpha = mAnglePart * 1.6f * i - .69;
            canvas.save();
            canvas.rotate(-63, mCenterX, mCenterY);
            mNotchesPath.transform(mNotchesMatrix);
            canvas.drawPath(mNotchesPath, mNotchesPaint_blur);
            canvas.restore();
            // Label values are multiples of the interval: 0, 20, ..., 240 by default.
            digits = mRevalidatedSpeedNotchingInterval * i;
            digitsString = digits + "";
            digit_text_paint.getTextBounds(digitsString, 0, digitsString.length(), mDigitsBoundRect);
            digitsWidth = digit_text_paint.measureText(digitsString);
            digitsHeight = mDigitsBoundRect.height();
            // Labels start inside the ring, one stroke width beyond the inner end of the notch.
            int startX = mCenterX - CIRCLE_RADIUS + mNotchingLength + mStrokeWidth;
            mDigitsPath.reset();
            mDigitsPath.moveTo(startX, mCenterY);
            mDigitsPath.lineTo(startX + digitsWidth, mCenterY);

            // The first rotation is by −alpha about the label's own midpoint, the second by +alpha
            // about the dial center. The two cancel for the path's direction, so the text stays
            // horizontal while its position moves round the ring to angle alpha.
            mDigitsMatrix.reset();
            mDigitsMatrix.setRotate((float) radiansToDegrees(alpha) * -1, startX + digitsWidth / 2.0f, mCenterY);
            mDigitsPath.transform(mDigitsMatrix);

            mDigitsMatrix.reset();
            mDigitsMatrix.setRotate((float) radiansToDegrees(alpha), mCenterX, mCenterY);
            mDigitsPath.transform(mDigitsMatrix);
            // A vOffset of half the text height moves the baseline down so the digits sit roughly
            // centered on the path.
            canvas.drawTextOnPath(digitsString, mDigitsPath, 0, digitsHeight / 2, digit_text_paint);
            }

        // The speed is truncated before conversion. For example, 100.9 shows 100 in metric, and in
        // miles mode (int)100 × 0.6214 = 62.1 becomes 62.
        if(!isMiles)
        {
            SPEED_VALUE = (int) CURRENT_SPEED;
        }else {
            SPEED_VALUE = (int) ((int)CURRENT_SPEED*kmptomiles);
        }

        circle_paint_stroke.setShader(gradient);
        small_circle_stroke_paint.setShader(gradient);

        // The rim ring covers the edge of the black disk, centered on the same radius.
        canvas.drawCircle(mCenterX, mCenterY, CIRCLE_RADIUS, circle_paint_stroke);


        // Three small discs centered on corners of the square around the main disk: lower left
        // (radius R/4, compass readout), upper left (R/3, maximum speed) and lower right (R/4, GPS
        // accuracy). Each gets its fill first and then its outline, so the outline stays on top.
        canvas.drawCircle(mCenterX - CIRCLE_RADIUS, mCenterY + CIRCLE_RADIUS, CIRCLE_RADIUS / 4, small_circle_bg_paint);
        canvas.drawCircle(mCenterX - CIRCLE_RADIUS, mCenterY + CIRCLE_RADIUS, CIRCLE_RADIUS / 4, small_circle_stroke_paint);

        canvas.drawCircle(mCenterX - CIRCLE_RADIUS, mCenterY - CIRCLE_RADIUS, CIRCLE_RADIUS / 3, small_circle_bg_paint);
        canvas.drawCircle(mCenterX - CIRCLE_RADIUS, mCenterY - CIRCLE_RADIUS, CIRCLE_RADIUS / 3, small_circle_stroke_paint);


        canvas.drawCircle(mCenterX + CIRCLE_RADIUS, mCenterY + CIRCLE_RADIUS, CIRCLE_RADIUS / 4, small_circle_bg_paint);
        canvas.drawCircle(mCenterX + CIRCLE_RADIUS, mCenterY + CIRCLE_RADIUS, CIRCLE_RADIUS / 4, small_circle_stroke_paint);


        // Text readouts come after all shapes so they are drawn over the discs.
        drawcompassvalues(canvas);
        drawCurrentSpeed(canvas,SPEED_VALUE, SPEED_UNIT);
        drawAltitudeText(canvas);

        // drawcompassaccuracy calls invalidate from inside this draw, which asks for another
        // frame, so the view keeps redrawing for as long as it is shown.
        drawcompassaccuracy(canvas);
        drawmaxSpeed(canvas, MAX_SPEED, SPEED_UNIT);
        if(IS_SPEEDPMETER_RUNNING)
        {
            // Top disc centered R/2.4 above the rim's top point. drawDistance places its text
            // inside it, and drawtime draws below the center.
            canvas.drawCircle(mCenterX, mCenterY-CIRCLE_RADIUS-CIRCLE_RADIUS/2.4f, CIRCLE_RADIUS / 3, small_circle_bg_paint);
            canvas.drawCircle(mCenterX, mCenterY-CIRCLE_RADIUS-CIRCLE_RADIUS/2.4f, CIRCLE_RADIUS / 3, small_circle_stroke_paint);

            drawtime(canvas,time);
            drawDistance(canvas, distance, distance_unit);
        }


    }

    /**
     * Draws three centered lines (label, value, unit) inside the top disc, starting R/1.8 above
     * the rim's top point.
     */
    private void drawDistance(Canvas canvas, double distance_value, String distance_unit) {


        // In both modes, values below 1 are multiplied by 1000 and labeled "m", so 0.42 prints
        // 420.0 m. In metric mode, values of 1 or more print unchanged with the caller's unit. In
        // miles mode they are divided by 1.609 and rounded to two places: 5.0 → 3.1075 → 3.11.
        if(!isMiles)
        {
            if(distance_value<1) {
                distance_value = distance_value * 1000;
                distance_unit="m";
            }
        } else if(distance_value<1){
            distance_value = distance_value * 1000;
            distance_unit="m";
        }else {
            distance_value = Math.round((distance_value/1.609) * 100) / 100.0;
        }



        String str = resources.getString(R.string.distance)+"\n" +distance_value+"\n"+distance_unit;



        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTypeface(plain);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(resources.getDimension(R.dimen._13sdp));
        mTextPaint.setColor(Color.WHITE);
        // Paint.Align.CENTER combined with ALIGN_NORMAL centers each line on the layout's left
        // edge, which the translate below places at mCenterX. The 100dp width only decides where
        // long lines wrap.
        StaticLayout mTextLayout = new StaticLayout(str, mTextPaint, convertDpToPixels(100f, getContext()),  Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        canvas.save();
        canvas.translate(mCenterX, (float) (mCenterY-CIRCLE_RADIUS-(CIRCLE_RADIUS/1.8f)));
         mTextLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * Derives an average speed from distance and elapsed seconds, stores it in AVG_SPEED and draws
     * it above the upper-right corner. For example, 10 over 1800 s gives hours 0.5 and a result of
     * 20; in miles mode 10 / 1.609 / 0.5 ≈ 12.4 becomes 12. With 0 seconds the division gives
     * Infinity, which casts to Integer.MAX_VALUE, or NaN for zero distance, which casts to 0.
     */
    private void drawavgSpeed(Canvas canvas, double distance_value, String distance_unit, int seconds) {

        float hours= (float) seconds/3600;
        Log.d("MYTAG", "drawavgSpeed: Hours"+hours);
        Log.d("MYTAG", "drawavgSpeed:Time "+seconds);
        if(!isMiles)
        {
            Log.d("MYTAG", "drawavgSpeed: MilLess1"+distance_value);
            AVG_SPEED = (int) (distance_value/hours);
        }else {

            double avg = distance_value/1.609;
            Log.d("MYTAG", "drawavgSpeed: Avg"+avg);
            AVG_SPEED = (int) (avg/hours);
        }


        String str = resources.getString(R.string.avg_speed)+"\n" +AVG_SPEED+"\n"+distance_unit;



        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTypeface(plain);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(resources.getDimension(R.dimen._13sdp));
        mTextPaint.setColor(Color.WHITE);
        // Uses a line spacing multiplier of 1.5, where the other readouts use 1.0.
        StaticLayout mTextLayout = new StaticLayout(str, mTextPaint, convertDpToPixels(100f, getContext()),  Layout.Alignment.ALIGN_NORMAL, 1.5f, 0.0f, false);
        canvas.save();
        canvas.translate(mCenterX+CIRCLE_RADIUS, (float) (mCenterY-CIRCLE_RADIUS-resources.getDimension(R.dimen._18sdp)));
        mTextLayout.draw(canvas);
        // Calling invalidate while drawing asks for another frame.
        invalidate();
        canvas.restore();
    }

    /**
     * Draws a glowing rounded frame below the center and, over it, the time text centered on
     * mCenterX, R/1.5 below the center.
     */
    private void drawtime(Canvas canvas, String time) {

        // The frame spans R/3 on either side of the center horizontally. Its top and bottom are
        // set from R/1.2 and R/1.6 below the center, so the text at R/1.5 falls between those two
        // lines.
        mTimerectF.left = (float) (mCenterX - CIRCLE_RADIUS/3f);
        mTimerectF.top = (float) (mCenterY + CIRCLE_RADIUS/1.2f);
        mTimerectF.right = (float) (mCenterX + CIRCLE_RADIUS/3f);
        mTimerectF.bottom = (float) (mCenterY + CIRCLE_RADIUS/1.6f);

        canvas.drawRoundRect(mTimerectF, 5, 5, time_rect_stroke_paint);



        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTypeface(plain);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(resources.getDimension(R.dimen._16sdp));
        mTextPaint.setColor(Color.WHITE);
        StaticLayout mTextLayout = new StaticLayout(time, mTextPaint, convertDpToPixels(100f, getContext()),  Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        canvas.save();
        canvas.translate(mCenterX, (float) (mCenterY+CIRCLE_RADIUS/1.5));
        mTextLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * Draws a full compass card around the translated center. The canvas turns 1 degree per pass,
     * so each of the 360 ticks and labels is drawn at the same local coordinates straight above
     * the center and ends up at its own bearing.
     */
    public void drawcompass(Canvas canvas) {

        canvas.save();
        canvas.translate(mCenterX, mCenterY);
        // Tick position: 20sdp beyond the rim, measured upward from the center.
        y = (float) ((-CIRCLE_RADIUS) - resources.getDimension(R.dimen._20sdp));

        for (int i = 0; i < 360; i++) {
            // Every 30 degrees gets a number and a long tick, the remaining multiples of 15 get a
            // medium and a short tick, and every other degree gets a short tick.
            if (i % 30 == 0) {
                canvas.save();
                canvas.rotate(0);

                // Longer numbers get larger left shifts: −3sdp for "0", −6sdp for two digits and
                // −9sdp when i > 100, which here means 120 to 330.
                if (i == 0) {
                    canvas.drawText("0", resources.getDimension(R.dimen._minus3sdp), y + resources.getDimension(R.dimen._16sdp), compass_numbers_paint);
                } else if (i > 100) {
                    canvas.drawText("" + i, resources.getDimension(R.dimen._minus9sdp), y + resources.getDimension(R.dimen._16sdp), compass_numbers_paint);
                } else {
                    canvas.drawText("" + i, resources.getDimension(R.dimen._minus6sdp), y + resources.getDimension(R.dimen._16sdp), compass_numbers_paint);
                }


                canvas.restore();
                canvas.drawLine(0, y - 15, 0, (y + resources.getDimension(R.dimen._6sdp)), compass_scale_dark_lines);
            } else if (i % 15 == 0) {
                canvas.drawLine(0, y - 15, 0, (y + resources.getDimension(R.dimen._3sdp)), compass_scale_mid_lines);
                canvas.drawLine(0, y - 15, 0, (y + resources.getDimension(R.dimen._1sdp)), compass_scale_light_lines);
            } else {
                canvas.drawLine(0, y - 15, 0, (y + resources.getDimension(R.dimen._1sdp)), compass_scale_light_lines);
            }

            if (i == 90) {
                // y + R equals −20sdp, so the direction letters are drawn 20sdp from the center
                // along the current bearing, well inside the disk. N uses the red paint.
                canvas.drawText("E", resources.getDimension(R.dimen._minus5sdp), y + CIRCLE_RADIUS / 1, digit_text_paint);
            } else if (i == 180) {
                canvas.drawText("S", resources.getDimension(R.dimen._minus5sdp), y + CIRCLE_RADIUS / 1, digit_text_paint);
            } else if (i == 270) {
                canvas.drawText("W", resources.getDimension(R.dimen._minus5sdp), y + CIRCLE_RADIUS / 1, digit_text_paint);
            }


            if (i == 0) {
                canvas.drawText("N", resources.getDimension(R.dimen._minus5sdp), y + CIRCLE_RADIUS / 1, digit_text_paint_red);
            }

            if (i == 45) {
                canvas.drawText("NE", resources.getDimension(R.dimen._minus5sdp), y + CIRCLE_RADIUS / 1, digit_text_paint);
            } else if (i == 135) {
                canvas.drawText("SE", resources.getDimension(R.dimen._minus5sdp), y + CIRCLE_RADIUS / 1, digit_text_paint);
            } else if (i == 225) {
                canvas.drawText("SW", resources.getDimension(R.dimen._minus5sdp), y + CIRCLE_RADIUS / 1, digit_text_paint);
            } else if (i == 315) {
                canvas.drawText("NW", resources.getDimension(R.dimen._minus5sdp), y + CIRCLE_RADIUS / 1, digit_text_paint);
            }


            // The rotations accumulate, and the restore below undoes all 360 turns together with
            // the translate.
            canvas.rotate(1);
        }

        canvas.restore();

    }

    /**
     * Two lines, the heading in degrees over its name, centered in a 50dp-wide box whose left edge
     * is 20sdp left of the lower-left disc's center.
     */
    public void drawcompassvalues(Canvas canvas) {

        String str = compass_azimuth_degree + "\n" + compass_azimuth_value;


        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTypeface(plain);
        mTextPaint.setTextSize(resources.getDimension(R.dimen._16sdp));
        mTextPaint.setColor(Color.WHITE);
        StaticLayout mTextLayout = new StaticLayout(str, mTextPaint, convertDpToPixels(50f, getContext()), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        canvas.save();
        canvas.translate((float) (mCenterX - CIRCLE_RADIUS - resources.getDimension(R.dimen._20sdp)), (float) (mCenterY + CIRCLE_RADIUS - resources.getDimension(R.dimen._15sdp)));
        mTextLayout.draw(canvas);
        canvas.restore();


    }

    /**
     * Three dots 10sdp apart, placed a fixed 120 px below the center (unscaled pixels). All three
     * are first drawn in the base color and then overdrawn according to compass_accuracy.
     */
    public void drawcompassaccuracy(Canvas canvas) {


        canvas.drawCircle(mCenterX - resources.getDimension(R.dimen._10sdp), mCenterY + 120, resources.getDimension(R.dimen._3sdp), accuracy_paint);
        canvas.drawCircle(mCenterX, mCenterY + 120, resources.getDimension(R.dimen._3sdp), accuracy_paint);
        canvas.drawCircle(mCenterX + resources.getDimension(R.dimen._10sdp), mCenterY + 120, resources.getDimension(R.dimen._3sdp), accuracy_paint);
        // Level 1 lights the left dot with a glow, level 2 lights the left and middle dots with
        // the glow on the left dot only, and level 3 lights all three without a glow. Any other
        // value redraws the left dot in the base color.
        if (compass_accuracy == 1) {
            canvas.drawCircle(mCenterX - resources.getDimension(R.dimen._10sdp), mCenterY + 120, resources.getDimension(R.dimen._3sdp), accuracy_active_paint);
            canvas.drawCircle(mCenterX - resources.getDimension(R.dimen._10sdp), mCenterY + 120, resources.getDimension(R.dimen._3sdp), accuracy_active_paint_stroke);
        } else if (compass_accuracy == 2) {
            canvas.drawCircle(mCenterX - resources.getDimension(R.dimen._10sdp), mCenterY + 120, resources.getDimension(R.dimen._3sdp), accuracy_active_paint);
            canvas.drawCircle(mCenterX, mCenterY + 120, resources.getDimension(R.dimen._3sdp), accuracy_active_paint);
            canvas.drawCircle(mCenterX - resources.getDimension(R.dimen._10sdp), mCenterY + 120, resources.getDimension(R.dimen._3sdp), accuracy_active_paint_stroke);
        } else if (compass_accuracy == 3) {
            canvas.drawCircle(mCenterX - resources.getDimension(R.dimen._10sdp), mCenterY + 120, resources.getDimension(R.dimen._3sdp), accuracy_active_paint);
            canvas.drawCircle(mCenterX, mCenterY + 120, resources.getDimension(R.dimen._3sdp), accuracy_active_paint);
            canvas.drawCircle(mCenterX + resources.getDimension(R.dimen._10sdp), mCenterY + 120, resources.getDimension(R.dimen._3sdp), accuracy_active_paint);
        } else {
            canvas.drawCircle(mCenterX - resources.getDimension(R.dimen._10sdp), mCenterY + 120, resources.getDimension(R.dimen._3sdp), accuracy_paint);
        }

         invalidate();
    }

    /**
     * Draws the value over the unit in 20sdp text, centered on mCenterX, with the first line's top
     * 25sdp above the center.
     */
    private void drawCurrentSpeed(Canvas canvas, int SPEED_VALUE, String SPEED_UNIT) {

        String str = SPEED_VALUE + "\n" + SPEED_UNIT;


        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(plain);
        mTextPaint.setTextSize(resources.getDimension(R.dimen._20sdp));
        mTextPaint.setColor(Color.WHITE);
        StaticLayout mTextLayout = new StaticLayout(str, mTextPaint, convertDpToPixels(100f, getContext()), Layout.Alignment.ALIGN_NORMAL, 1f, 0.0f, false);
        canvas.save();
        canvas.translate((float) (mCenterX), (float) (mCenterY - resources.getDimension(R.dimen._25sdp)));
        mTextLayout.draw(canvas);
        canvas.restore();

    }

    /**
     * Prints "GPS" over the accuracy string with an "M" suffix, centered in a 50dp box that starts
     * 22sdp left of the lower-right disc's center.
     */
    private void drawAltitudeText(Canvas canvas) {

        String str = "GPS"+ "\n" + ACCURACY+"M";


        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTypeface(plain);
        mTextPaint.setTextSize(resources.getDimension(R.dimen._16sdp));
        mTextPaint.setColor(Color.WHITE);
        StaticLayout mTextLayout = new StaticLayout(str, mTextPaint, convertDpToPixels(50f, getContext()), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        canvas.save();
        canvas.translate((float) (mCenterX + CIRCLE_RADIUS - resources.getDimension(R.dimen._22sdp)), (float) (mCenterY + CIRCLE_RADIUS - resources.getDimension(R.dimen._15sdp)));
        mTextLayout.draw(canvas);
        canvas.restore();
    }
    /**
     * Uses the same truncating conversion as the live readout, so 150 becomes 93 in miles mode.
     * The text is centered on the upper-left disc's x and starts 18sdp above its center.
     */
    private void drawmaxSpeed(Canvas canvas, int MAX_SPEED, String SPEED_UNIT) {
        int max_speed=0;
        if(!isMiles)
        {
            max_speed = MAX_SPEED;
        }else {
            max_speed = (int) (MAX_SPEED*kmptomiles);
        }
        String str = resources.getString(R.string.max_speed) + "\n" + max_speed + "\n" + SPEED_UNIT;


        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTypeface(plain);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(resources.getDimension(R.dimen._13sdp));
        mTextPaint.setColor(Color.WHITE);
        StaticLayout mTextLayout = new StaticLayout(str, mTextPaint, convertDpToPixels(100f, getContext()),  Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        canvas.save();
        canvas.translate((float) (mCenterX - CIRCLE_RADIUS), (float) (mCenterY - CIRCLE_RADIUS - resources.getDimension(R.dimen._18sdp)));
        mTextLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int i, int i2) {

        // The measured size is the one super.onMeasure records.
        super.onMeasure(i, i2);

        int convertDpToPixels = (int) convertDpToPixels(256f, getContext());
        int convertDpToPixels1 = (int) convertDpToPixels(128f, getContext());
        int View_MeasureSpec_getSize = View.MeasureSpec.getSize(i);
        int View_MeasureSpec_getMode = View.MeasureSpec.getMode(i);
        int View_MeasureSpec_getSize_ = View.MeasureSpec.getSize(i2);
        int View_MeasureSpec_getMode_ = View.MeasureSpec.getMode(i2);
        int i5 = convertDpToPixels1;
        // 1073741824 is MeasureSpec.EXACTLY (1 << 30), and Integer.MIN_VALUE below equals
        // MeasureSpec.AT_MOST.
        int View_MeasureSpec_EXACTLY = 1073741824;
        if (View_MeasureSpec_getMode == View_MeasureSpec_EXACTLY || View_MeasureSpec_getMode == Integer.MIN_VALUE) {
            i5 = View_MeasureSpec_getSize;
        }
        if (View_MeasureSpec_getMode_ == View_MeasureSpec_EXACTLY || View_MeasureSpec_getMode_ == Integer.MIN_VALUE) {

            int i6 = i5 / 2;
            convertDpToPixels = i5;
        }
    }

    @Override
    protected void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
        // Size comes from the layout bounds. For a 1080 × 1200 view the center is (540, 600) and
        // the radius is (int)(540 / 1.4) = 385.
        this.mWidth = i3 - i;
        this.mHeight = i4 - i2;

        main_rect.left = 0;
        main_rect.right = this.mWidth;
        main_rect.bottom = this.mHeight;
        main_rect.top = 0;

        this.mCenterX = main_rect.centerX();
        this.mCenterY = main_rect.centerY();

        CIRCLE_RADIUS = (int) (Math.min(this.mCenterX, this.mCenterY) / 1.4);
        // Interval, count and angle are derived only here. setMaximumSpeedometerSpeed just
        // invalidates, so a new maximum reshapes the notch ring at the next layout pass, while the
        // readouts keep drawing with the old geometry until then.
        this.mRevalidatedSpeedNotchingInterval = getRevalidatedSpeedNotchingInterval(this.mMaximumSpeedometerSpeed);
        this.mNotchingsCount = this.mMaximumSpeedometerSpeed / this.mRevalidatedSpeedNotchingInterval;
        // With 12 intervals this is π/13 ≈ 0.2417 rad.
        this.mAnglePart = 3.141592653589793d / ((double) (this.mNotchingsCount + 1));
        this.mStrokeWidth = this.mWidth / 72;
        this.mNotchingLength = this.mStrokeWidth * 3;

        this.oval.set((this.mCenterX - CIRCLE_RADIUS) - 25, (this.mCenterY - CIRCLE_RADIUS) - 25, this.mCenterX + CIRCLE_RADIUS + 25, this.mCenterY + CIRCLE_RADIUS + 25);
    }

    /**
     * Validates the maximum and then rounds it up to a multiple of its notch interval.
     */
    public void setMaximumSpeedometerSpeed(int i) {
        int revalidatedSpeedNotchingInterval = getRevalidatedSpeedNotchingInterval(i);
        if (i <= 60 || i >= 2000) {
            throw new IllegalArgumentException("Maximum speedometer speed must be greater than 60, and less than 2000, found: " + i + ";");
        }
        // Integer ceiling division: for 250 the interval is 20, (19 + 250) / 20 = 13, and 13 × 20
        // stores 260. For 240 it stays 240.
        int i2 = (((revalidatedSpeedNotchingInterval - 1) + i) / revalidatedSpeedNotchingInterval) * revalidatedSpeedNotchingInterval;
        this.mMaximumSpeedometerSpeed = i2;
        invalidate();
    }

    /**
     * Truncates to whole pixels; 100dp at density 2.75 gives 275.
     */
    private int convertDpToPixels(float f, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, context.getResources().getDisplayMetrics());
    }


    /**
     * The speed drives the needle angle directly and the digital readout after unit conversion.
     */
    @Override
    public void onSpeedChanged(float speed) {
        setCURRENT_SPEED(speed);
        invalidate();
    }

    /**
     * Written by onSpeedChanged or its setter and read on every draw.
     */
    float CURRENT_SPEED = 0;

    public void setCURRENT_SPEED(float CURRENT_SPEED) {
        this.CURRENT_SPEED = CURRENT_SPEED;

        invalidate();

    }


    /**
     * Multiplies by 180/π.
     */
    private double radiansToDegrees(double radians) {
        return radians * 57.29577951308232d;
    }

    /**
     * Multiplies by π/180.
     */
    private double degreesToRadians(double degrees) {
        return degrees * 0.017453292519943295d;
    }

    /**
     * Thresholds are inclusive: up to 160 gives 10, up to 300 gives 20, up to 600 gives 40, up to
     * 1200 gives 100, and anything above gives 200. For 240 that is 20, or 12 intervals.
     */
    private int getRevalidatedSpeedNotchingInterval(int maximumSpeedometerSpeed) {

        if (maximumSpeedometerSpeed <= 160) {
            return DEFAULT_SPEED_NOTCHING_INTERVAL;
        } else if (maximumSpeedometerSpeed <= 300) {
            return DEFAULT_SPEED_NOTCHING_INTERVAL * 2;
        } else if (maximumSpeedometerSpeed <= 600) {
            return DEFAULT_SPEED_NOTCHING_INTERVAL * 4;
        } else if (maximumSpeedometerSpeed <= 1200) {
            return DEFAULT_SPEED_NOTCHING_INTERVAL * 10;
        }
        return DEFAULT_SPEED_NOTCHING_INTERVAL * 20;
    }



}
