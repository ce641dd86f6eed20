package com.miriro.matexo.models.objects.uninteractables;

import com.badlogic.gdx.utils.Align;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.controllers.LevelController;
import com.miriro.matexo.enums.SquareDirection;

/**
 * This is the parent node for "edge", a square who is neither the starting or the ending and not a corner.
 */
public abstract class BaseEdgeConnectionLineNode extends BaseConnectionLineNode {

    public BaseEdgeConnectionLineNode(MyGame myGame, LevelController levelController) {
        super(myGame, levelController);
    }

    @Override
    public void refreshLayout() {
        //These nodes either have none or both neighbors in the same axis, no need to do corners etc, just
        //set normally and rotate based on the location of the neighbor(s).
        super.refreshLayout();

        // Every layer is rotated about its centre so the square piece keeps its cell position
        // whatever the rotation.
        background.setSize(getWidth(), getHeight());
        background.setOrigin(Align.center);
        background.setRotation(getEdgeRotation());
        shadow.setSize(getWidth(), getHeight());
        shadow.setOrigin(Align.center);
        shadow.setRotation(getEdgeRotation());
        innerGlow.setSize(getWidth(), getHeight());
        innerGlow.setOrigin(Align.center);
        innerGlow.setRotation(getEdgeRotation());
        outerGlow.setSize(getWidth(), getHeight());
        outerGlow.setOrigin(Align.center);
        outerGlow.setRotation(getEdgeRotation());
    }

    /**
     * Order decides ties: a node with both BOTTOM and TOP neighbours gets 270, and one with LEFT
     * and RIGHT gets 0.
     */
    public float getEdgeRotation() {
        float rotation;
        if (hasNeighbor(SquareDirection.BOTTOM)) rotation = 270;
        else if (hasNeighbor(SquareDirection.RIGHT)) rotation = 0;
        else if (hasNeighbor(SquareDirection.TOP)) rotation = 90;
        else rotation = 180;
        return rotation;
    }
}
