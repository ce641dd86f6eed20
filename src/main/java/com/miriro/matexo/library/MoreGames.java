package com.miriro.matexo.library;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.managers.Assets;
import com.miriro.matexo.utils.AppSpecificUtils;

/**
 * The more-games folder button of the main menu. Its window only links to the developer's pages,
 * so it is set up from the start and the setup never changes.
 */
public class MoreGames {

    public interface MoreGamesListener {
        void onSetupChange();
    }

    private final ImageButton folderButton;

    public MoreGames(MyGame myGame) {
        folderButton = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder().setImage(new TextureRegionDrawable
                (myGame.assets.getRegion(Assets.RegionName.BUTTON_CONTROLLER)), null).build());
    }

    public ImageButton getFolderButton() {
        return folderButton;
    }

    public boolean isSetup() {
        return true;
    }

    /**
     * Listeners are kept by nobody, as no setup change ever happens.
     */
    public void addListener(MoreGamesListener listener) {
    }
}
