package com.miriro.matexo.library.slider;

/**
 * libGDX's Slider, with its style also given as this package's SliderStyle.
 */
public class Slider extends com.badlogic.gdx.scenes.scene2d.ui.Slider {

    public Slider(float min, float max, float stepSize, boolean vertical, SliderStyle style) {
        super(min, max, stepSize, vertical, style);
    }

    public static class SliderStyle extends com.badlogic.gdx.scenes.scene2d.ui.Slider.SliderStyle {
    }
}
