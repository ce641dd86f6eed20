package com.miriro.matexo.managers;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.audio.Music;
import com.miriro.matexo.MyGame;

/**
 * Plays the looping music. The volume follows the preferences, times a fade-in factor and a dim
 * factor for open windows; both factors move in update, which runs every frame.
 */
public class MusicSoundManager {

    public enum MusicTitle {
        CRYSTAL_WATERS(Assets.CRYSTAL_WATERS);

        private final AssetDescriptor<Music> descriptor;

        MusicTitle(AssetDescriptor<Music> descriptor) {
            this.descriptor = descriptor;
        }
    }

    private static final float SOUND_VOLUME_SCALER = 0.8f;
    private static final float DIMMED_VOLUME = 0.4f;
    private static final float FADE_DURATION = 1.5f;
    private static final float DIM_DURATION = 0.4f;

    private final MyGame myGame;
    private MusicTitle currentTitle;
    private Music music;
    private float fade = 1f;
    private float dim = 1f;
    private boolean dimmed;

    public MusicSoundManager(MyGame myGame) {
        this.myGame = myGame;
    }

    public static float getSoundVolumeScaler() {
        return SOUND_VOLUME_SCALER;
    }

    public void update(float delta) {
        if (music == null) return;
        fade = Math.min(1f, fade + delta / FADE_DURATION);
        float dimStep = (1f - DIMMED_VOLUME) * delta / DIM_DURATION;
        dim = dimmed ? Math.max(DIMMED_VOLUME, dim - dimStep) : Math.min(1f, dim + dimStep);
        refreshMusicVolume();
    }

    public void refreshMusicVolume() {
        if (music == null) return;
        music.setVolume((myGame.preferences.isMusicEnabled() ? myGame.preferences.getMusicVolume() : 0f) * fade * dim);
    }

    /**
     * Restarts of the same title leave the music playing; a new title replaces the old one and
     * fades in.
     */
    public void transitionToMusic(MusicTitle title) {
        if (title == currentTitle) return;
        if (music != null) music.stop();
        currentTitle = title;
        music = myGame.assets.manager.get(title.descriptor);
        music.setLooping(true);
        fade = 0f;
        refreshMusicVolume();
        music.play();
    }

    /**
     * Starts the first title if nothing plays yet, and ramps the volume up from silence, undimmed.
     */
    public void fadeInMusic() {
        dimmed = false;
        dim = 1f;
        if (currentTitle == null) {
            transitionToMusic(MusicTitle.values()[0]);
        }
        fade = 0f;
        refreshMusicVolume();
    }

    public void dimMusic() {
        dimmed = true;
    }

    public void undimMusic() {
        dimmed = false;
    }
}
