/*
 * Flips between a front and a back view using two animator sets loaded from resources. One set
 * turns the visible face out while the other turns the hidden face in, and both start together.
 * showingBack records the face the latest flip is heading to, and isFlipping is true from the
 * start of the out animation until the in animation ends. The end of the in animation also sets
 * front clickability and hides the back when the front returns. reset cancels both sets and
 * restores the front-facing state.
 */
package cloud.renbevo.free.music.player.app.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.network.Logger;

public class FlipCardHelper {
  private boolean isFlipping = false;
  private boolean showingBack = false;
  private AnimatorSet coverOutAnimator;
  private AnimatorSet coverInAnimator;
  final View frontView;
  final View backView;

  final float defaultCameraDistance;
  final float cameraDistance;

  public FlipCardHelper(Context context, View frontView, View backView) {
    this.frontView = frontView;
    this.backView = backView;
    // Scaled by display density so the depth of the 3D turn stays in proportion across screens;
    // frontView's own distance is read before applyCameraDistance replaces it.
    cameraDistance = 16000 * context.getResources().getDisplayMetrics().density;
    defaultCameraDistance = frontView.getCameraDistance();
    initAnimators(context);
    applyCameraDistance();
  }

  private void applyCameraDistance() {
    frontView.setCameraDistance(cameraDistance);
    backView.setCameraDistance(cameraDistance);
  }

  private void initAnimators(Context context) {
    // Both resources must have a set at their root, since each loaded animator is cast to
    // AnimatorSet.
    coverOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.cover_anim_out);
    coverInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.cover_anim_in);
    coverOutAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        isFlipping = true;
      }
    });
    coverInAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        isFlipping = false;
        // flipCard has already toggled showingBack when this runs, so it tells which face is now
        // in front.
        if (showingBack) {
          frontView.setClickable(false);
        } else {
          frontView.setClickable(true);
          backView.setAlpha(0f);
        }
      }
    });
  }

  /**
   * Retargets the shared animators so the out set always acts on the visible face and the in set
   * on the hidden one, then toggles showingBack at once. It does not consult isFlipping, so
   * callers that want to ignore taps mid-flip must check isFlipping first.
   */
  public void flipCard() {
    Logger.error("RedTube", "PlayLock flipCard, mIsShowBack:" + showingBack);
    if (!showingBack) {
      coverOutAnimator.setTarget(frontView);
      coverInAnimator.setTarget(backView);
      coverOutAnimator.start();
      coverInAnimator.start();
      showingBack = true;
    } else {
      coverOutAnimator.setTarget(backView);
      coverInAnimator.setTarget(frontView);
      coverOutAnimator.start();
      coverInAnimator.start();
      showingBack = false;
    }
  }

  public boolean isFlipping() {
    return isFlipping;
  }

  public boolean isShowBack() {
    return showingBack;
  }

  /**
   * Cancels first so running animators stop writing alpha and rotation over the values set below;
   * cancelling can also fire the end listener, whose effects the following assignments override.
   */
  public void reset() {
    coverOutAnimator.cancel();
    coverInAnimator.cancel();
    frontView.setAlpha(1f);
    frontView.setRotationY(1f);
    frontView.setClickable(true);
    backView.setAlpha(0f);
    backView.setRotationY(1f);
    showingBack = false;
    isFlipping = false;
  }
}
