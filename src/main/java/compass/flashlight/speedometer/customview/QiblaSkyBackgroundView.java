/*
 * Paints a dark vertical gradient background, a faint warm glow in the upper part and a fixed
 * field of 72 small dots. The two gradients depend only on size, so they are built in
 * onSizeChanged and reused by onDraw.
 */
package compass.flashlight.speedometer.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class QiblaSkyBackgroundView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public LinearGradient backgroundShader;
    public RadialGradient glowShader;

    public QiblaSkyBackgroundView(Context context) {
        super(context);
    }

    public QiblaSkyBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QiblaSkyBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size drops the shaders; onDraw returns early for that size, so they are never
        // used while null there.
        if (w <= 0 || h <= 0) {
            backgroundShader = null;
            glowShader = null;
            return;
        }

        backgroundShader = new LinearGradient(
                0f,
                0f,
                0f,
                h,
                new int[]{
                        0xff080a0b,
                        0xff040506,
                        0xff010202
                },
                new float[]{0f, 0.58f, 1f},
                Shader.TileMode.CLAMP
        );

        glowShader = new RadialGradient(
                w * 0.5f,
                h * 0.25f,
                w * 0.72f,
                new int[]{0x1b59411b, 0x0d2e210c, 0x00000000},
                new float[]{0f, 0.46f, 1f},
                Shader.TileMode.CLAMP
        );
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() <= 0 || getHeight() <= 0) return;

        float w = getWidth();
        float h = getHeight();

        paint.setColor(0xff000000);
        paint.setShader(backgroundShader);
        canvas.drawRect(0f, 0f, w, h, paint);
        paint.setShader(null);

        paint.setShader(glowShader);
        canvas.drawCircle(w * 0.5f, h * 0.25f, w * 0.72f, paint);
        paint.setShader(null);

        // Pseudo-random star field from fixed modular offsets.
        for (int i = 0; i < 72; i++) {
            // Fixed multipliers and moduli scatter the dots the same way on every frame; dot 1
            // lands at x = 73/997 of the width and y = 192/719 of 78% of the height.
            float x = ((i * 73) % 997) / 997f * w;
            // Dots stay in the top 78% of the height.
            float y = ((i * 151 + 41) % 719) / 719f * h * 0.78f;

            // Every 19th dot (including dot 0) is largest and every 5th is medium; for brightness,
            // every 17th is brightest and every 5th is medium. Every third dot gets the warmer
            // tint.
            float size = ((i % 19) == 0) ? 1.25f
                    : ((i % 5) == 0) ? 0.8f
                    : 0.45f;

            int alpha = ((i % 17) == 0) ? 150
                    : ((i % 5) == 0) ? 105
                    : 54;

            int rgb = (i % 3 == 0) ? 0xD7B56A : 0xF5F0DF;
            paint.setColor((alpha << 24) | rgb);

            canvas.drawCircle(x, y, size, paint);
        }
    }
}
