/*
 * A ValueAnimator evaluator that interpolates a particle's position and radius linearly between
 * two particles, returning a new Particle each frame.
 */
package compass.flashlight.speedometer.utils.SplashAnim;

import android.animation.TypeEvaluator;

//ValueAnimator 实现一个自己的 Evaluator
public class LineEvaluator implements TypeEvaluator<Particle> {
    @Override
    public Particle evaluate(float fraction, Particle startValue, Particle endValue) {
        //对 X/Y/半径 分别做线性插值
        Particle particle =new Particle();

         // Example: with fraction 0.5, a start x of 10 and an end x of 30, the result is 10 + 0.5
         // × 20 = 20.
         particle.x=startValue.x+fraction*(endValue.x-startValue.x);
         particle.y=startValue.y+fraction*(endValue.y-startValue.y);
        particle.radius=startValue.radius+fraction*(endValue.radius-startValue.radius);

        return particle;
    }

}
