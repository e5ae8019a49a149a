/*
 * Small custom view that draws four horizontal grid lines and, when it has at least two numbers, a
 * polyline of them. The values field must hold a List of Number, since onDraw casts it that way.
 * The series is spread evenly across the width and scaled between its own minimum and maximum.
 */
package app.measure;

import android.graphics.Path;

import java.util.List;

import np.NPFog;

import collections.CollectionUtils;
import collections.EmptyList;
import collections.ListFactory;

public final class SparklineView2 extends android.view.View {
    public final android.graphics.Paint gridPaint;
    public final android.graphics.Paint linePaint;
    public Object values;

    public SparklineView2(android.content.Context context) {
        super(context);
        // Starts as an empty list, so a fresh view draws only the grid.
        Object initialValues = EmptyList.INSTANCE;
        this.values = initialValues;
        android.graphics.Paint lp = new android.graphics.Paint(1);
        lp.setColor(context.getColor(NPFog.d(2139882698)));
        lp.setStrokeWidth(4.0F);
        lp.setStyle(android.graphics.Paint.Style.STROKE);
        lp.setStrokeCap(android.graphics.Paint.Cap.ROUND);
        lp.setStrokeJoin(android.graphics.Paint.Join.ROUND);
        this.linePaint = lp;
        android.graphics.Paint gp;
        gp = new android.graphics.Paint(1);
        gp.setColor(context.getColor(NPFog.d(2139881809)));
        gp.setStrokeWidth(1.0F);
        this.gridPaint = gp;
    }

    @Override
    public final void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);

        // Grid lines sit at 1/5, 2/5, 3/5 and 4/5 of the height.
        for(int i = 0; i < 4; ++i) {
            float y = (float)this.getHeight() * (float)(i + 1) / 5.0F;
            canvas.drawLine(0.0F, y, (float)this.getWidth(), y, this.gridPaint);
        }

        // A single point cannot define a line, so fewer than two values skip the curve.
        if (((List)this.values).size() >= 2) {
            float min = (float) CollectionUtils.minOf((List) this.values);
            float max = (float) CollectionUtils.maxOf((List) this.values);
            float range = max - min;
            // The span is clamped to at least 0.5, so a flat or nearly flat series does not divide
            // by zero or blow up tiny changes.
            if (range < 0.50) {
                range = 0.50F;
            }

            Path path = new Path();
            int idx = 0;

            for (Object item : (Iterable) this.values) {
                int index = idx;
                int nextIndex = index + 1;
                // Guards against the index counter overflowing on huge lists.
                if (idx < 0) {
                    ListFactory.throwIndexOverflow();
                    throw null;
                }

                float value = ((Number) item).floatValue();
                // Example: values [10, 10.2, 10.4] with width 300 and height 100 give a span of
                // 0.4, clamped to 0.5. The x positions are 0, 150 and 300, and 10.4 lands at y =
                // 100 - (11 + 0.8 * 78) = 26.6.
                float x = (float)index * (float)this.getWidth() / ((float)((List)this.values).size() - 1.0F);
                // Values fill 78% of the height, leaving an 11% margin at top and bottom
                float y = (float)this.getHeight() - ((float)this.getHeight() * 0.11F + (value - min) / range * this.getHeight() * 0.78F);
                if (index == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                idx = nextIndex;
            }

            canvas.drawPath(path, this.linePaint);
        }
    }
}
