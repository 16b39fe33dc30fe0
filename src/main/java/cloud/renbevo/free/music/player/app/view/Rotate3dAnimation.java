package cloud.renbevo.free.music.player.app.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

/**
 * An animation that rotates the view around the X, Y or Z axis between two specified angles,
 * combined with a translation of the view.
 */
public class Rotate3dAnimation extends Animation {
    private float fromDegrees;
    private float toDegrees;
    private float pivotX;
    private float pivotY;
    private float translateX;
    private float translateY;
    private float translateZ;
    private boolean forward;
    private boolean fillAfter;
    private long duration;
    Camera camera = new Camera();
    private int direction;
    private int rotationAxis;
    private Interpolator interpolator;

    /**
     * Creates a new 3D rotation. Both angles are in degrees. The rotation
     * is performed around the point (pivotX, pivotY).
     *
     * @param pivotX       the X center of the 3D rotation
     * @param pivotY       the Y center of the 3D rotation
     * @param translateX   the translation on the X axis
     * @param translateY   the translation on the Y axis
     * @param translateZ   the depth of the translation on the Z axis
     * @param fromDegrees  the start angle of the 3D rotation
     * @param toDegrees    the end angle of the 3D rotation
     * @param forward      true to increase the Z translation over time, false to decrease it and reverse the rotation
     * @param fillAfter    whether the transformation persists after the animation ends
     * @param rotationAxis 1 for the X axis, 2 for the Y axis, 3 for the Z axis
     * @param duration     the animation duration
     * @param interpolator the animation interpolator
     */
    public Rotate3dAnimation(float pivotX, float pivotY,
                             float translateX, float translateY, float translateZ,
                             float fromDegrees, float toDegrees,
                             boolean forward,
                             boolean fillAfter,
                             int rotationAxis, long duration, Interpolator interpolator) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;

        this.translateX = translateX;
        this.translateY = translateY;
        this.translateZ = translateZ;

        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.forward = forward;
        this.fillAfter = fillAfter;
        this.rotationAxis = rotationAxis;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    /**
     * The camera is shared between frames. save and restore undo this frame's translate and rotate
     * so they do not pile up across frames.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        final Matrix matrix = t.getMatrix();

        camera.save();
        if (forward) {
            // Camera's Y axis points up, opposite to view coordinates, so the sign is flipped for
            // translateY. When not forward, Z runs from translateZ down to 0.
            camera.translate(translateX * interpolatedTime, 0 - translateY * interpolatedTime, translateZ * interpolatedTime);
            direction = 1;
        } else {
            camera.translate(translateX * interpolatedTime, 0 - translateY * interpolatedTime, translateZ * (1.0f - interpolatedTime));
            direction = -1;
        }

        // With direction -1 the angle moves away from toDegrees: from 0 to 90 at t = 0.5 gives 45
        // forward but -45 backward. Axis values other than 1 to 3 apply translation only.
        switch (rotationAxis) {
            case 1: {
                camera.rotateX(fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime) * direction);
            }
            break;

            case 2: {
                camera.rotateY(fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime) * direction);
            }
            break;

            case 3: {
                camera.rotateZ(fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime) * direction);
            }
            break;

            default:
                break;
        }
        camera.getMatrix(matrix);
        // Moves the pivot to the origin before the camera transform and back after, so the
        // rotation happens about (pivotX, pivotY).
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
        camera.restore();
    }

    /**
     * Settings are applied here, when the animation starts. Any setDuration, setFillAfter or
     * setInterpolator called on this object earlier is overwritten by the constructor values.
     */
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        setDuration(duration);
        setFillAfter(fillAfter);
        setInterpolator(interpolator);
    }

}
