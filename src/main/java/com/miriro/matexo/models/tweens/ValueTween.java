/*
 * Drives a single float from 0 to 1, or back toward 0, through a configurable interpolation.
 * Callers set the interpolation and duration, call start, then call act each frame and read
 * getValue.
 */
package com.miriro.matexo.models.tweens;

import com.badlogic.gdx.math.Interpolation;

public class ValueTween {

    private float value;
    private float duration;
    private float elapsedTime;
    private Interpolation interpolation;
    private boolean running;
    private Direction direction;

    public ValueTween() {
        elapsedTime = 0;
        running = false;
        direction = Direction.FORWARD;

        reset();
    }

    public void reset() {
        elapsedTime = 0;
        running = false;
        direction = Direction.FORWARD;
        value = 0;
    }

    /**
     * start leaves elapsedTime untouched, so after a forward run ends, switching to BACKWARD and
     * starting again plays back from the end.
     */
    public void start() {
        running = true;
    }

    public void act(float delta) {
        if (running) {
            elapsedTime += delta * (direction == Direction.FORWARD ? 1 : -1);
            // setInterpolation and setDuration must have been called before this runs, as both are
            // read here.
            value = interpolation.apply(elapsedTime / duration);
            if (direction == Direction.FORWARD) {
                if (elapsedTime >= duration) {
                    running = false;
                    // Clamps to 1 because elapsedTime can overshoot duration on the last frame.
                    value = 1;
                }
            } else {
                if (elapsedTime <= 0) {
                    running = false;
                    value = 0;
                }
            }
        }
    }

    // Setters
    public void setInterpolation(Interpolation interpolation) {
        this.interpolation = interpolation;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setDirection(Direction direction) {this.direction = direction; }

    // Getter
    public float getValue() {return value; }

    // Setter
    public void setValue(float value) { this.value = value; }

    public enum Direction { FORWARD, BACKWARD }

}
