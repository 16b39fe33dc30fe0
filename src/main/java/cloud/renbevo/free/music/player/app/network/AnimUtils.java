package cloud.renbevo.free.music.player.app.network;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Builds animators whose TypeEvaluator does the drawing: the evaluator is called on every frame
 * with the linear fraction of the elapsed duration (0 to 1).
 */
public class AnimUtils {

    public interface AnimatorEndListener {
        void onAnimatorEnd();
    }

    public static ValueAnimator newValueAnimator(long duration, TypeEvaluator evaluator) {
        ValueAnimator animator = ValueAnimator.ofObject(evaluator, 0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    /**
     * Same, and tells endListener when the animation ends or is cancelled.
     */
    public static ValueAnimator newValueAnimator(long duration, TypeEvaluator evaluator, final AnimatorEndListener endListener) {
        ValueAnimator animator = newValueAnimator(duration, evaluator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                endListener.onAnimatorEnd();
            }
        });
        return animator;
    }
}
