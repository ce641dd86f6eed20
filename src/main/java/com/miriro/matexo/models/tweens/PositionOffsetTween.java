/*
 * Eases an offset vector from zero to a target over 0.2 seconds with a cubic ease-out.
 * startAnimation sets the target, act advances the time each frame, and getCurrentDistance exposes
 * the current offset.
 */
package com.miriro.matexo.models.tweens;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class PositionOffsetTween {


    private static final Interpolation INTERPOLATION = Interpolation.pow3Out;
    private static final float TWEEN_DURATION = 0.2f;


    private float elapsedTime;

    private boolean animationOnGoing;
    private Vector2 targetDistance;
    private Vector2 currentDistance;

    public PositionOffsetTween() {
        elapsedTime = 0;
        animationOnGoing = false;

        targetDistance = new Vector2();
        currentDistance = new Vector2();

        // reset uses both vectors, so it must stay after they are allocated.
        reset();
    }

    public void startAnimation(float targetX, float targetY) {
        animationOnGoing = true;

        elapsedTime = 0;

        targetDistance.set(targetX, targetY);
        currentDistance.set(0, 0);
    }

    public void reset() {
        targetDistance.setZero();
        currentDistance.setZero();

        animationOnGoing = false;

        elapsedTime = 0;
    }

    public void act(float delta) {
        if (animationOnGoing) {
            elapsedTime += delta;

            // At 0.1 s of 0.2 s, pow3Out gives 1 - 0.5³ = 0.875, so a target of (100, 0) yields
            // (87.5, 0).
            float interpolationRatio = INTERPOLATION.apply(elapsedTime / TWEEN_DURATION);
            currentDistance.set(targetDistance.x * interpolationRatio, targetDistance.y * interpolationRatio);

            if (elapsedTime >= TWEEN_DURATION) {
                animationOnGoing = false;
                // Snaps to the exact target, since on the last frame the ratio can pass 1 and
                // overshoot.
                currentDistance.set(targetDistance);
            }
        }
    }

    public Vector2 getCurrentDistance() {
        return currentDistance;
    }
}
