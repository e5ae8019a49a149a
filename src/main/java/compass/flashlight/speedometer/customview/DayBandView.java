package compass.flashlight.speedometer.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The 24 hours of one world clock's day as a band: night hours dark, daylight hours light, the
 * working hours marked, and a line at the clock's current local hour.
 */
public class DayBandView extends View {

    public static final int DAY_START = 6;
    public static final int DAY_END = 18;
    public static final int WORK_START = 9;
    public static final int WORK_END = 17;

    public final Paint nightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint workPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint nowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Local hour of the clock, 0 to 24 with the minutes as a fraction. */
    public float hour = 12f;

    public DayBandView(Context context) {
        super(context);
        init();
    }

    public DayBandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        nightPaint.setColor(Color.parseColor("#27324A"));
        dayPaint.setColor(Color.parseColor("#F3D98B"));
        workPaint.setColor(Color.parseColor("#7CC38A"));
        nowPaint.setColor(Color.parseColor("#D8322C"));
        nowPaint.setStrokeWidth(4f);
    }

    public void setHour(float hour) {
        this.hour = hour;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float perHour = w / 24f;
        // Painted back to front: night over the whole band, then day, then the work strip, then
        // the line for now.
        canvas.drawRect(0f, 0f, w, h, nightPaint);
        // At width 240 each hour is 10 px: day covers x 60 to 180.
        canvas.drawRect(DAY_START * perHour, 0f, DAY_END * perHour, h, dayPaint);
        // The work hours, x 90 to 170 at that width, fill only the lower 40% of the height.
        canvas.drawRect(WORK_START * perHour, h * 0.6f, WORK_END * perHour, h, workPaint);
        // The hour is not clamped; values outside 0 to 24 put the line off the band.
        float x = hour * perHour;
        canvas.drawLine(x, 0f, x, h, nowPaint);
    }
}
