/*
 * A center cell of a connection line, drawn as five stacked Images in the order they are added:
 * shadow, solid background, inner glow, outer glow, and a semi-transparent arrow on top. On each
 * layout refresh in a square grid, the code looks at which neighbor directions exist and picks
 * edge, straight-line or corner drawables plus a rotation in degrees. updateRotation then sizes
 * every layer to the node and rotates it about its center, while the arrow is sized, placed and
 * rotated on its own from the next node's direction. The validity and solved checks return true
 * unconditionally, and non-square layouts leave the drawables as they are.
 */
package com.miriro.matexo.models.objects.uninteractables;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.Theme.ColorUtils;
import com.miriro.matexo.controllers.LevelController;
import com.miriro.matexo.enums.GridLayout;
import com.miriro.matexo.enums.SquareDirection;

public class CenterConnectionLineNode extends BaseConnectionLineNode {

    /**
     * Direction marker drawn over the line; edge pieces clear its drawable, and an Image with no
     * drawable draws nothing.
     */
    protected Image arrow;


    public CenterConnectionLineNode(final MyGame game, LevelController levelController){
        super(game,levelController);

        // Children draw in the order they are added, so this order puts the shadow at the bottom
        // and the arrow last.
        shadow = new Image(squareGridDrawables.lineShadow, Scaling.fill);
        shadow.setOrigin(Align.center);
        shadow.setTouchable(Touchable.disabled);
        addActor(shadow);

        background = new Image(squareGridDrawables.lineSolid, Scaling.fill);
        background.setOrigin(Align.center);
        background.setTouchable(Touchable.disabled);
        addActor(background);

        innerGlow = new Image(squareGridDrawables.lineInnerGlow, Scaling.fill);
        innerGlow.setOrigin(Align.center);
        innerGlow.setTouchable(Touchable.disabled);
        addActor(innerGlow);

        outerGlow = new Image(squareGridDrawables.lineOuterGlow, Scaling.fill);
        outerGlow.setOrigin(Align.center);
        outerGlow.setTouchable(Touchable.disabled);
        addActor(outerGlow);

        // Scaling.fit keeps the arrow's aspect ratio, unlike the fill-scaled layers that stretch
        // to the node.
        arrow = new Image(squareGridDrawables.lineArrow, Scaling.fit);
        arrow.setOrigin(Align.center);
        arrow.setTouchable(Touchable.disabled);
        arrow.setColor(ColorUtils.OPACITY_30);
        addActor(arrow);

        // Must run after every layer exists, because reset touches the arrow.
        reset();
    }

    @Override
    public boolean isNodeValid() {
        return  true;}

    @Override
    public boolean isNodeSolved() {
        return true;
    }

    @Override
    public void reset() {
        // Actions are cleared first so that a running action cannot overwrite the color and scale
        // restored below.
        super.reset();
        arrow.clearActions();
        arrow.setColor(ColorUtils.OPACITY_30);
        arrow.setScale(1f);
        arrow.setVisible(true);
    }

    @Override
    public void refreshLayout() {
        super.refreshLayout();
        // Neighbors can change between refreshes, so the piece type and rotation are recomputed
        // every time.
        refreshDrawable();
    }

    private void refreshDrawable() {

        if (getLevelController().getLevelInfo().getGridLayout() == GridLayout.SQUARE) {
            // A single neighbor makes this an end piece rotated toward it: RIGHT 0, TOP 90, BOTTOM
            // 270, and LEFT (the fallthrough) 180.
            if (getNeighborCount() == 1) {
                if (hasNeighbor(SquareDirection.RIGHT)) {
                    refreshDrawablesEdge(0);
                } else if (hasNeighbor(SquareDirection.BOTTOM)) {
                    refreshDrawablesEdge(270);
                } else if (hasNeighbor(SquareDirection.TOP)) {
                    refreshDrawablesEdge(90);
                } else {
                    refreshDrawablesEdge(180);
                }
            } else {
                // A horizontal straight piece uses 0 unless the next node is an edge node to its
                // right, in which case it is flipped to 180; the vertical case below uses 90 or
                // 270 in the same way.
                if (hasNeighbor(SquareDirection.LEFT) && hasNeighbor(SquareDirection.RIGHT)) {
                    // either a normal line or an edge line adjacent to the source/target
                    if (getNext() instanceof BaseEdgeConnectionLineNode && (getNext().getGridPos().x > getGridPos().x)) {
                        refreshDrawablesLine(180);
                    } else {
                        refreshDrawablesLine(0);
                    }
                } else if (hasNeighbor(SquareDirection.TOP) && hasNeighbor(SquareDirection.BOTTOM)) {
                    // either a normal line or an edge line adjacent to the source/target
                    if (getNext() instanceof BaseEdgeConnectionLineNode && (getNext().getGridPos().y > getGridPos().y)) {
                        refreshDrawablesLine(270);
                    } else {
                        refreshDrawablesLine(90);
                    }
                } else if (hasNeighbor(SquareDirection.RIGHT) && hasNeighbor(SquareDirection.BOTTOM)) {
                    // Corners map each perpendicular neighbor pair to one of four rotations;
                    // opposite pairs were already handled as straight lines.
                    refreshDrawablesCorner(0);
                } else if (hasNeighbor(SquareDirection.BOTTOM) && hasNeighbor(SquareDirection.LEFT)) {
                    refreshDrawablesCorner(270);
                } else if (hasNeighbor(SquareDirection.LEFT) && hasNeighbor(SquareDirection.TOP)) {
                    refreshDrawablesCorner(180);
                } else if (hasNeighbor(SquareDirection.TOP) && hasNeighbor(SquareDirection.RIGHT)) {
                    refreshDrawablesCorner(90);
                }
            }
        } else if (getLevelController().getLevelInfo().getGridLayout() != GridLayout.SQUARE){
        }
    }

    private void refreshDrawablesEdge(float rotation) {
        background.setDrawable(squareGridDrawables.edgeSolid);
        shadow.setDrawable(squareGridDrawables.edgeShadow);
        innerGlow.setDrawable(squareGridDrawables.edgeInnerGlow);
        outerGlow.setDrawable(squareGridDrawables.edgeOuterGlow);
        // End pieces show no arrow.
        arrow.setDrawable(null);

        updateRotation(rotation);
    }

    private void refreshDrawablesLine(float rotation) {
        background.setDrawable(squareGridDrawables.lineSolid);
        shadow.setDrawable(squareGridDrawables.lineShadow);
        // special inner glow for adjacent nodes
        innerGlow.setDrawable((getNext() instanceof BaseEdgeConnectionLineNode)?squareGridDrawables.lineInnerGlowAdjacentEnding:squareGridDrawables.lineInnerGlow);

        outerGlow.setDrawable(squareGridDrawables.lineOuterGlow);

        arrow.setDrawable(squareGridDrawables.lineArrow);
        updateRotation(rotation);
    }

    private void refreshDrawablesCorner(float rotation) {
        background.setDrawable(squareGridDrawables.cornerSolid);
        shadow.setDrawable(squareGridDrawables.cornerShadow);
        innerGlow.setDrawable(squareGridDrawables.cornerInnerGlow);
        outerGlow.setDrawable(squareGridDrawables.cornerOuterGlow);

        arrow.setDrawable(squareGridDrawables.cornerArrow);
        updateRotation(rotation);
    }

    private void updateRotation(float rotation) {
        // Each layer is resized to the whole node, and its origin is recomputed afterwards because
        // Align.center is resolved from the current size; without that step the rotation would
        // pivot around the old center.
        background.setSize(getWidth(), getHeight());
        background.setOrigin(Align.center);
        background.setRotation(rotation);

        shadow.setSize(getWidth(), getHeight());
        shadow.setOrigin(Align.center);
        shadow.setRotation(rotation);

        innerGlow.setSize(getWidth(), getHeight());
        innerGlow.setOrigin(Align.center);
        innerGlow.setRotation(rotation);

        outerGlow.setSize(getWidth(), getHeight());
        outerGlow.setOrigin(Align.center);
        outerGlow.setRotation(rotation);

        // arrow not rotated by the drawable
        if (arrow.getDrawable() != null && arrow.getDrawable().equals(squareGridDrawables.lineArrow)) {
            // A straight piece gets an arrow at 15% of the node size, centered on the node.
            arrow.setSize(.15f * getWidth(), .15f * getHeight());
            arrow.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        } else if (arrow.getDrawable() != null && arrow.getDrawable().equals(squareGridDrawables.cornerArrow)) {
            // Adds the grid deltas to the previous and next nodes and scales the sum by 6.3 to
            // shift the arrow toward the corner's inner side, e.g. previous at x-1 and next at y+1
            // give an offset of (-6.3, +6.3).
            float arrowOffsetX = ((getPrevious().getGridPos().x - getGridPos().x) + (getNext().getGridPos().x - getGridPos().x)) * 6.3f;
            float arrowOffsetY = ((getPrevious().getGridPos().y - getGridPos().y) + (getNext().getGridPos().y - getGridPos().y)) * 6.3f;
            arrow.setSize(.1f * getWidth(), .1f * getHeight());
            arrow.setPosition(getWidth() / 2f + arrowOffsetX, getHeight() / 2f + arrowOffsetY, Align.center);
        }
        arrow.setOrigin(Align.center);
        // The arrow's rotation follows the direction toward the next node and falls back to 0 when
        // there is none.
        arrow.setRotation(getNextDirection() != null ? getNextDirection().getRotation() : 0f);
    }
}
