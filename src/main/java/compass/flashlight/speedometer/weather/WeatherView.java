/*
 * Draws a fixed-size circular weather dial: a large outlined disc, a smaller inner disc, four
 * small corner discs, and weather text and an icon drawn over them. Callers pass each reading in
 * as a String through the setters. Each setter stores the value and calls invalidate, so the value
 * appears on the next onDraw. init builds the Paint fields and gradient shaders once. onDraw
 * recomputes the layout square and radius on every pass, then draws with those paints, using
 * setWeatherResIcon to turn the icon code into a Bitmap scaled into a box inside the inner disc.
 */
package compass.flashlight.speedometer.weather;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import compass.flashlight.speedometer.R;

/**
 * The layout comes from dimension resources, not from the view's measured size, so the dial keeps
 * the same size however large the view is.
 */
public class WeatherView extends View {

    private int centerX, centerY;
    /**
     * onDraw sets this to a square from (0,0) to _230sdp on each side, and every circle and text
     * position is computed from its centre and edges.
     */
    Rect main_rect;
    Paint main_circle_paint,main_circle_stroke_paint;

    Paint mid_circle_paint,mid_circle_stroke_paint;
    Paint features_circle_paint,features_circle_stroke_paint;
    Shader features_stroke_radial_grad;

    /**
     * Set in onDraw as the smaller half-side divided by 1.2, and truncated to int. The inner disc,
     * the corner discs and all text offsets scale from it.
     */
    int circle_radius;
    /**
     * Display values are kept as raw Strings and concatenated as-is, so mTemp "72" with mTempUnit
     * "°F" draws as "72°F". The unit is also appended to the min and max temperatures.
     */
    String mTemp = "0";
    String mTempUnit = "°F";

    //weather
    String mWeatherIcon = "01d";
    String mWeatherCondition = "0";
    String mWind = "0";
    String mHumidity = "0";

    String mPressure = "0";
    String mVisibilty = "0";

    String mSunrise = "0";
    String mSunset = "0";

    String mMinTemp = "0";
    String mMaxTemp = "0";

    /**
     * All three are created as TextPaint in init; onDraw casts them to TextPaint for StaticLayout,
     * so they must stay TextPaint instances.
     */
    Paint text_paint, small_text_paint,small_text_inside_paint;
    private Rect temp_text;

    private int mTextWidth;
    private int mTextHeight;

    Path mPath;

    Resources resources;
    /**
     * Each constructor calls init after the super constructor, so the paints exist before the
     * first onDraw.
     */
    public WeatherView(Context context) {
        super(context);
        init(null);
    }

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public WeatherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }


    public WeatherView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init( attrs);
    }

    // Setters

    public void setmTemp(String mTemp) {
        // invalidate only schedules a redraw, so the new value is shown on the next onDraw; as
        // with any View, call it from the UI thread.
        this.mTemp = mTemp;
        invalidate();
    }

    public void setmTempUnit(String mTempUnit) {
        this.mTempUnit = mTempUnit;
        invalidate();
    }

    public void setmWeatherCondition(String mWeatherCondition) {
        this.mWeatherCondition = mWeatherCondition;
        invalidate();
    }

    public void setmWeatherIcon(String mWeatherIcon) {
        this.mWeatherIcon = mWeatherIcon;
        invalidate();
    }

    public void setmWind(String mWind) {
        this.mWind = mWind;
        invalidate();
    }

    public void setmHumidity(String mHumidity) {
        this.mHumidity = mHumidity;
        invalidate();
    }

    public void setmPressure(String mPressure) {
        this.mPressure = mPressure;
        invalidate();
    }

    public void setmVisibilty(String mVisibilty) {
        this.mVisibilty = mVisibilty;
        invalidate();
    }

    public void setmSunrise(String mSunrise) {
        this.mSunrise = mSunrise;
        invalidate();
    }

    public void setmSunset(String mSunset) {
        this.mSunset = mSunset;
        invalidate();
    }

    public void setmMinTemp(String mMinTemp) {
        this.mMinTemp = mMinTemp;
        invalidate();
    }

    public void setmMaxTemp(String mMaxTemp) {
        this.mMaxTemp = mMaxTemp;
        invalidate();
    }

    // Init
    /**
     * Sets up the paints and gradients used for drawing; every constructor calls it, the
     * Context-only one with null attrs.
     * */
    public void init(AttributeSet attrs) {
        // Cached because init and onDraw both read several dimension values from it.
        resources = getResources();
        main_rect=new Rect();
        //MAIN CIRCLE FILL
        main_circle_paint = new Paint();
        main_circle_paint.setColor(Color.BLACK);
        main_circle_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        main_circle_paint.setAntiAlias(true);
        main_circle_paint.setStyle(Paint.Style.FILL);

        main_circle_stroke_paint = new Paint();
        main_circle_stroke_paint.setColor(Color.DKGRAY);
        main_circle_stroke_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        main_circle_stroke_paint.setAntiAlias(true);
        main_circle_stroke_paint.setStyle(Paint.Style.STROKE);
        // Strokes are centred on the circle outline, so half of this width falls outside
        // circle_radius and half inside.
        main_circle_stroke_paint.setStrokeWidth(resources.getDimension(R.dimen._6sdp));

        //MID CIRCLE AROUND WEATHER
        mid_circle_paint = new Paint();
        mid_circle_paint.setColor(Color.parseColor("#212121"));
        mid_circle_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mid_circle_paint.setAntiAlias(true);
        mid_circle_paint.setStyle(Paint.Style.FILL);

        mid_circle_stroke_paint = new Paint();
        mid_circle_stroke_paint.setColor(Color.BLACK);
        mid_circle_stroke_paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        mid_circle_stroke_paint.setAntiAlias(true);
        mid_circle_stroke_paint.setStyle(Paint.Style.STROKE);
        mid_circle_stroke_paint.setStrokeWidth(resources.getDimension(R.dimen._4sdp));
         //FEATURES CIRCLE FILL
        features_circle_paint = new Paint();
        features_circle_paint.setColor(Color.BLACK);
        features_circle_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        features_circle_paint.setAntiAlias(true);
        features_circle_paint.setStyle(Paint.Style.FILL);
        //FEATURES CIRCLE STROKE
        features_circle_stroke_paint = new Paint();
        features_circle_stroke_paint.setColor(Color.DKGRAY);
        features_circle_stroke_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        features_circle_stroke_paint.setAntiAlias(true);
        features_circle_stroke_paint.setStyle(Paint.Style.STROKE);

        features_circle_stroke_paint.setStrokeWidth(resources.getDimension(R.dimen._2sdp));
        // Set up a default TextPaint object
        text_paint = new TextPaint();
        text_paint.setColor(Color.WHITE);
        text_paint.setAntiAlias(true);
        text_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        text_paint.setStyle(Paint.Style.FILL);
        text_paint.setTextAlign(Paint.Align.CENTER);
        text_paint.setTextSize(resources.getDimension(R.dimen._25sdp));
        // Set up a default TextPaint object
        small_text_paint = new TextPaint();
        small_text_paint.setColor(Color.parseColor("#F0F8FF"));
        small_text_paint.setAntiAlias(true);
        small_text_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        small_text_paint.setStyle(Paint.Style.FILL);
        small_text_paint.setTextAlign(Paint.Align.CENTER);
        small_text_paint.setTextSize(resources.getDimension(R.dimen._12sdp));

        //text inside the main circle

        small_text_inside_paint = new TextPaint();
        small_text_inside_paint.setColor(Color.parseColor("#FFF8DC"));
        small_text_inside_paint.setAntiAlias(true);
        small_text_inside_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        small_text_inside_paint.setStyle(Paint.Style.FILL);
        small_text_inside_paint.setTextAlign(Paint.Align.CENTER);
        small_text_inside_paint.setTextSize(resources.getDimension(R.dimen._12sdp));

        // Centred at (30,20) in canvas pixels with radius 150. MIRROR reflects the black-to-red
        // ramp every 150 px outward, so distant strokes still cycle through both colours.
        features_stroke_radial_grad = new RadialGradient(30f, 20f, 150.0f, Color.parseColor("#000000"), Color.parseColor("#EB3A3A"), Shader.TileMode.MIRROR);

        // The same shader object is set on two paints, so any change to it changes both the corner
        // strokes and the inner-disc stroke.
        features_circle_stroke_paint.setShader(features_stroke_radial_grad);

        mid_circle_stroke_paint.setShader(features_stroke_radial_grad);

        RadialGradient main_radial_grad = new RadialGradient(main_rect.centerX()-100, main_rect.centerY()-100, 100.0f, Color.parseColor("#212121"), Color.parseColor("#EB3A3A"), Shader.TileMode.MIRROR);

        main_circle_stroke_paint.setShader(main_radial_grad);

        temp_text=new Rect();
        mPath=new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The square is rebuilt on each draw before any drawing, because every coordinate below
        // depends on it.
        main_rect.left=0;
        main_rect.top=0;
        main_rect.right= (int)resources.getDimension(R.dimen._230sdp);
        main_rect.bottom= (int)resources.getDimension(R.dimen._230sdp);
        // Worked example: if _230sdp is 460 px, the centre is 230 and the radius is
        // (int)(230/1.2)=191. That gives an inner disc of 191/1.8≈106 px and corner discs of
        // radius 191/3=63 centred 95 px in from each edge.
        circle_radius=(int)(Math.min(main_rect.centerX(),main_rect.centerY())/1.2);
        int centerX=main_rect.centerX();
        int centerY=main_rect.centerY();

        // Each shape is filled and then stroked, so the outline sits on top of the fill edge.
        // Later shapes cover earlier ones, so the inner disc is drawn over the large one.
        canvas.drawCircle(centerX,centerY, circle_radius,main_circle_paint);
        canvas.drawCircle(centerX,centerY, circle_radius,main_circle_stroke_paint);

        canvas.drawCircle(centerX,centerY, (float)(circle_radius /1.8),mid_circle_paint);
        canvas.drawCircle(centerX,centerY, (float)(circle_radius /1.8),mid_circle_stroke_paint);

        // right bottom
        canvas.drawCircle(main_rect.right-circle_radius/2,main_rect.bottom-circle_radius/2, circle_radius/3,features_circle_paint);
        // Integer division is used throughout, for example 191/2=95, so corner positions move in
        // whole pixels.
        canvas.drawCircle(main_rect.right-circle_radius/2,main_rect.bottom-circle_radius/2, circle_radius/3,features_circle_stroke_paint);

        // right top
        canvas.drawCircle(main_rect.right-circle_radius/2,main_rect.top+circle_radius/2, circle_radius/3,features_circle_paint);
        canvas.drawCircle(main_rect.right-circle_radius/2,main_rect.top+circle_radius/2, circle_radius/3,features_circle_stroke_paint);


        // left bottom
        canvas.drawCircle(main_rect.left+circle_radius/2,main_rect.bottom-circle_radius/2, circle_radius/3,features_circle_paint);
        canvas.drawCircle(main_rect.left+circle_radius/2,main_rect.bottom-circle_radius/2, circle_radius/3,features_circle_stroke_paint);

        // left top
        canvas.drawCircle(main_rect.left+circle_radius/2,main_rect.top+circle_radius/2, circle_radius/3,features_circle_paint);
        canvas.drawCircle(main_rect.left+circle_radius/2,main_rect.top+circle_radius/2, circle_radius/3,features_circle_stroke_paint);

        // With centred alignment, x is the middle of the text and y is its baseline, placed 15sdp
        // above the centre so the condition line below does not overlap it.
        canvas.drawText(mTemp+mTempUnit, centerX, centerY-resources.getDimension(R.dimen._15sdp), text_paint);

        // Drawn on the centre baseline, below the temperature.
        canvas.drawText(mWeatherCondition, centerX, centerY, small_text_paint);

        try {

            // With radius 191 and centre 230 this box is (135,183)-(325,357). It is wider than
            // tall, reaching r/4 above the centre and r/1.5 below it.
            Rect sourceRect = new Rect(centerX - (circle_radius / 2), centerY - (circle_radius / 4), centerX + (circle_radius / 2), (int) (centerY + (circle_radius / 1.5)));

            Paint p = new Paint();
            // A null source rectangle scales the whole bitmap into the box, so the icon's own size
            // does not matter.
            canvas.drawBitmap(setWeatherResIcon(mWeatherIcon), null, sourceRect, p);
        }
        catch (Exception e)
        {
            // A failure here, such as a null icon code making the String switch throw, is only
            // logged, and the rest of the dial still draws.
            Log.d("TAG", "onDraw: "+e.getMessage());
        }

        //Draw text To top left

        StaticLayout mTextLayout = new StaticLayout(mWind, (TextPaint) small_text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        // save/restore brackets each translate, so each block's offset is measured from the canvas
        // origin rather than adding onto the previous one.
        canvas.save();
        canvas.translate(main_rect.left+circle_radius/2,main_rect.top+circle_radius/3);
        mTextLayout.draw(canvas);
        canvas.restore();



        //Draw text To top right

        mTextLayout = new StaticLayout(mHumidity, (TextPaint) small_text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        canvas.save();
        // The layout's top-left corner is placed at this point: with radius 191 and a 460 px
        // square, (365,63), which is r/3 above the corner disc centre at y=95.
        canvas.translate(main_rect.right-circle_radius/2,main_rect.top+circle_radius/3);
        mTextLayout.draw(canvas);
        canvas.restore();


        //Draw text for bottom left

        mTextLayout = new StaticLayout(mPressure, (TextPaint) small_text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        canvas.save();
        // bottom - r/1.6 gives (int)(460-119.375)=340 in the example, so the text starts about 25
        // px above the lower corner disc centre at 365.
        canvas.translate(main_rect.left+circle_radius/2,(int)(main_rect.bottom-circle_radius/1.6));
        mTextLayout.draw(canvas);
        canvas.restore();

        //Draw text To bottom right

        mTextLayout = new StaticLayout(mVisibilty, (TextPaint) small_text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        canvas.save();
        canvas.translate(main_rect.right-circle_radius/2,(int)(main_rect.bottom-circle_radius/1.6));
        mTextLayout.draw(canvas);
        canvas.restore();

        //Draw sunrise above and sunset below the centre

        mTextLayout = new StaticLayout(mSunrise, (TextPaint) small_text_inside_paint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        canvas.save();
        // Sunrise goes near the top inside the large disc: 230-(int)(191/1.1) gives 56 in the
        // example.
        canvas.translate(centerX,(int)(centerY-circle_radius/1.1));
        mTextLayout.draw(canvas);
        canvas.restore();


        mTextLayout = new StaticLayout(mSunset, (TextPaint) small_text_inside_paint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        canvas.save();
        // Sunset goes below the centre: 230+(int)(191/1.7) gives 342, just beyond the inner disc's
        // lower edge at about 336.
        canvas.translate(centerX,(int)(centerY+circle_radius/1.7));
        mTextLayout.draw(canvas);
        canvas.restore();

        // The unit is appended here too, so both min and max show it, for example "65°F".
        mTextLayout = new StaticLayout(mMinTemp+mTempUnit, (TextPaint) small_text_inside_paint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        canvas.save();
        // Min goes left of the centre and max mirrors it to the right at ±r/1.3, giving x=83 or
        // 376 in the example, with y = 230-191/6 = 199.
        canvas.translate((int)(centerX-circle_radius/1.3),centerY-circle_radius/6);
        mTextLayout.draw(canvas);
        canvas.restore();

        mTextLayout = new StaticLayout(mMaxTemp+mTempUnit, (TextPaint) small_text_inside_paint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        canvas.save();
        canvas.translate((int)(centerX+circle_radius/1.3),centerY-circle_radius/6);
        mTextLayout.draw(canvas);
        canvas.restore();



    }

        /**
         * Decodes a fresh Bitmap from resources on each call, and onDraw calls it on each draw.
         */
        public Bitmap setWeatherResIcon(String icon) {
        // The default result, kept when the code matches no case, so an unknown code draws the
        // weather_01d image.
        Bitmap res = BitmapFactory.decodeResource(getResources(), R.drawable.weather_01d);
        // Matching is exact and case-sensitive on the whole String; a null code throws here, and
        // onDraw catches that.
        switch (icon) {
            case "01d":
                res = BitmapFactory.decodeResource(getResources(), R.drawable.weather_01d);
                break;
            case "01n":
                res = BitmapFactory.decodeResource(getResources(), R.drawable.weather_01n);
                break;
            case "02d":
                res = BitmapFactory.decodeResource(getResources(), R.drawable.weather_02d);
                break;
            case "02n":
                res = BitmapFactory.decodeResource(getResources(), R.drawable.weather_02n);
                break;
            case "03d":
                res = BitmapFactory.decodeResource(getResources(), R.drawable.weather_03n);
                break;
            case "03n":
                res = BitmapFactory.decodeResource(getResources(), R.drawable.weather_03n);
                break;
            case "04d":
                res = BitmapFactory.decodeResource(getResources(), R.drawable.weather_04n);
                break;
            case "04n":
                res = BitmapFactory.decodeResource(getResources(), R.drawable.weather_04n);
                break;
            case "09d":
                res = BitmapFactory.decodeResource(getResources(), R.drawable.weather_03n);
                break;
            case "09n":
                res = BitmapFactory.decodeResource(getResources(), R.drawable.weather_03n);
                break;
            case "10d":
                res = BitmapFactory.decodeResource(getResources(), R.drawable.weather_10d);
                break;
            case "10n":
                res = BitmapFactory.decodeResource(getResources(), R.drawable.weather_10n);
                break;
            case "11d":
                res = BitmapFactory.decodeResource(getResources(), R.drawable.weather_11n);
                break;
            case "11n":
                res = BitmapFactory.decodeResource(getResources(), R.drawable.weather_11n);
                break;
            case "13d":
                res = BitmapFactory.decodeResource(getResources(), R.drawable.weather_13n);
                break;
            case "13n":
                res = BitmapFactory.decodeResource(getResources(), R.drawable.weather_13n);
                break;
            case "50d":
                res = BitmapFactory.decodeResource(getResources(), R.drawable.weather_50n);
                break;
            case "50n":
                res = BitmapFactory.decodeResource(getResources(), R.drawable.weather_50n);
                break;
        }


        return res;
    }
}
