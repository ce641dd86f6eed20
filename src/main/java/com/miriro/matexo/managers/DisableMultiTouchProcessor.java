package com.miriro.matexo.managers;

import com.badlogic.gdx.InputAdapter;

/**
 * Swallows the touches of every finger after the first, so only one pointer reaches the stages
 * after it in the multiplexer.
 */
public class DisableMultiTouchProcessor extends InputAdapter {

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return pointer > 0;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return pointer > 0;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return pointer > 0;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return pointer > 0;
    }
}
