package com.miriro.matexo.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.ScreenUtils;
import com.miriro.matexo.MyGame;

/**
 * Draws a screen: the main stage with the screen's shader, then the pause stage that holds the
 * windows. A window dims what is under it through its own stage background.
 */
public class ScreenRenderer {
    private final MyGame myGame;

    public ScreenRenderer(MyGame myGame) {
        this.myGame = myGame;
    }

    public void render(BaseScreen screen, float delta) {
        myGame.viewportUi.apply();
        ScreenUtils.clear(Color.BLACK);

        screen.mainStage.getBatch().setShader(screen.getDefaultShader());
        screen.mainStage.act(delta);
        screen.mainStage.draw();

        screen.pauseStage.act(delta);
        screen.pauseStage.draw();
    }

    /**
     * True while no window covers the screen.
     */
    public boolean isUnblurred() {
        return myGame.windowsManager.getOpenWindows().size == 0;
    }
}
