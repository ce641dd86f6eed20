package com.miriro.matexo.models.objects.uninteractables;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.Theme.ColorUtils;
import com.miriro.matexo.controllers.LevelController;
import com.miriro.matexo.enums.SquareDirection;
import com.miriro.matexo.managers.Assets;
import com.miriro.matexo.models.objects.BaseObject;

/**
 * These are the bubble point(s) that show up on the grid and make up your lines.
 */
public abstract class BaseConnectionLineNode extends BaseObject {

    //The relation from this object to the next node
    private BaseConnectionLineNode next;
    //The relation from this object to the previous node
    private BaseConnectionLineNode previous;
    //The starting node that this object belongs to
    private StartingConnectionLineNode startingNode;
    //The ending node that this object belongs to
    private EndingConnectionLineNode endingNode;
    //The id of the line to which this belongs
    private int lineId;
    //The cached length of this line, -1 while unknown
    private int lineLength = -1;

    //Variables that indicate what this node is currently displaying
    private int currentValue;
    /**
     * Set before any animation runs, so it reports the target state while the solve fade is still
     * in progress; the solve alpha itself can lag behind it.
     */
    private boolean solveAnimationShowing;

    //Actors of this uninteractable that are updated (using alpha) to indicate a change of some kind
    private Actor updateValueAlphaController;
    /**
     * Invisible actors never added to a stage; they act only through act() below and serve as
     * animated scalars read by refreshDynamicColors().
     */
    private Actor solveAlphaController;
    private Actor levelCompleteAlphaController;

    //Images that need to be constructed into a layout based on how this node is special or not, child
    //nodes should prepare this.
    protected Image background;
    protected Image innerGlow;
    protected Image outerGlow;
    //All the details for this node that can be displayed.
    protected Drawables squareGridDrawables;

    /**
     * Subclasses must create background, innerGlow and outerGlow; the animation and reset methods
     * below assume they are non-null.
     */
    public BaseConnectionLineNode(MyGame myGame, LevelController levelController) {
        super(myGame, levelController);

        squareGridDrawables = new Drawables();

        //General Line
        {
            squareGridDrawables.lineSolid = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.CONNECTION_LINE_SOLID));
            squareGridDrawables.lineShadow = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.CONNECTION_LINE_SHADOW));
            squareGridDrawables.lineInnerGlow = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.CONNECTION_LINE_INNER_GLOW));
            squareGridDrawables.lineInnerGlowAdjacentEnding = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.CONNECTION_LINE_INNER_GLOW_ENDING_ADJACENT));
            squareGridDrawables.lineOuterGlow = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.CONNECTION_LINE_OUTER_GLOW));
            squareGridDrawables.lineArrow = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.CONNECTION_ARROW));
        }

        //Corner Line
        {
            squareGridDrawables.cornerSolid = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.CONNECTION_CORNER_SOLID));
            squareGridDrawables.cornerShadow = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.CONNECTION_CORNER_SHADOW));
            squareGridDrawables.cornerInnerGlow = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.CONNECTION_CORNER_INNER_GLOW));
            squareGridDrawables.cornerOuterGlow = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.CONNECTION_CORNER_OUTER_GLOW));
            squareGridDrawables.cornerArrow = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.CONNECTION_DOT));
        }

        //Edge Line
        {
            // Edge pieces reuse the corner regions rather than regions of their own.
            squareGridDrawables.edgeSolid = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.CONNECTION_CORNER_SOLID));
            squareGridDrawables.edgeShadow = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.CONNECTION_CORNER_SHADOW));
            squareGridDrawables.edgeInnerGlow = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.CONNECTION_CORNER_INNER_GLOW));
            squareGridDrawables.edgeOuterGlow = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.CONNECTION_CORNER_OUTER_GLOW));
        }

        //Starting
        {
            squareGridDrawables.startingSolid = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.STARTING_NODE_SOLID));
            squareGridDrawables.startingShadow = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.STARTING_NODE_SHADOW));
            squareGridDrawables.startingInnerGlow = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.STARTING_NODE_INNER_GLOW));
            squareGridDrawables.startingOuterGlow = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.STARTING_NODE_OUTER_GLOW));
            squareGridDrawables.startingInnerCircle = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.STARTING_NODE_INNER_CIRCLE));
        }

        //Ending
        {
            squareGridDrawables.endingSolid = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.ENDING_NODE_SOLID));
            squareGridDrawables.endingShadow = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.ENDING_NODE_SHADOW));
            squareGridDrawables.endingInnerGlow = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.ENDING_NODE_INNER_GLOW));
            squareGridDrawables.endingOuterGlow = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.ENDING_NODE_OUTER_GLOW));
            squareGridDrawables.endingInnerSquare = myGame.assets.getNinePatch(Assets.RegionName.ENDING_NODE_INNER_SQUARE);
        }

        //Prepare invisible actors for actions for all the different actors that need to be
        //controlled in refreshDynamicColors()
        updateValueAlphaController = new Actor();
        // All controllers start at 0, so lightness scaling in refreshDynamicColors() begins at its
        // base values (1 for background, 0.6 for glows).
        updateValueAlphaController.getColor().a = 0;
        solveAlphaController = new Actor();
        solveAlphaController.getColor().a = 0;
        levelCompleteAlphaController = new Actor();
        levelCompleteAlphaController.getColor().a = 0;
    }

    /**
     * @return true once the alpha of solveAlphaController has fully reached 1
     */
    public boolean isNodeDoneAnimatingSolve() {
        // Exact float comparison works because Actions.alpha finishes by setting the end value
        // exactly, and the non-animated path assigns 1 directly.
        return solveAlphaController.getColor().a == 1;
    }
    /**
     * @return true if the solve animation is showing (or is in process of showing).
     */
    public boolean isNodeSolveAnimationShowing() {
        return solveAnimationShowing;
    }

    /**
     * This starts an alpha animation on the solveAlphaController.  To pick up this animation and actually
     * display it, the set color methods on the background, innerGlow, and outerGlow must be called.
     */
    public void solvedAnimation(boolean useAnimation) {
        // Precondition: the last node in the chain (next == null) must be an
        // EndingConnectionLineNode, or the hand-off casts below throw ClassCastException.
        solveAnimationShowing = true;
        if (useAnimation) {
            solveAlphaController.clearActions();
            solveAlphaController.addAction(Actions.alpha(1, 0.3f, Interpolation.fade));

            outerGlow.clearActions();
            outerGlow.getColor().a = 0;
            outerGlow.addAction(Actions.fadeIn(0.3f));

            //Hand off the animation to the next line node in the line if needed, or the ending node if its the last one.
            solveAlphaController.addAction(Actions.sequence(
                    Actions.delay(next != null ? 0.03f : 0),
                    Actions.run(() -> {
                        // Runs after the 0.03s delay, so a line of n nodes ripples its solve from
                        // start to end over about 0.03*(n-1) seconds.
                        if (next != null) next.solvedAnimation(true);
                        else ((EndingConnectionLineNode) this).animatedSolved(false);
                    })));
        }
        else {
            outerGlow.clearActions();
            outerGlow.getColor().a = 1;
            solveAlphaController.clearActions();
            solveAlphaController.getColor().a = 1;

            //Hand off the animation to the next line node in the line if needed, or the ending node if its the last one.
            if (next != null) next.solvedAnimation(false);
            else ((EndingConnectionLineNode) this).animatedSolved(true);
        }
    }
    /**
     * See {@link BaseConnectionLineNode#solvedAnimation(boolean)}
     */
    public void unsolvedAnimation(boolean useAnimation) {
        // Unlike solvedAnimation, the animated path hands off immediately with no delay, so the
        // whole line fades out at once.
        solveAnimationShowing = false;
        if (useAnimation) {
            solveAlphaController.clearActions();
            solveAlphaController.addAction(Actions.alpha(0, 0.3f, Interpolation.fade));

            outerGlow.clearActions();
            outerGlow.addAction(Actions.fadeOut(0.3f));

            //Hand off the animation to the next line node in the line if needed, or the ending node if its the last one.
            if (next != null) next.unsolvedAnimation(true);
            else ((EndingConnectionLineNode) this).animatedUnsolved(false);
        }
        else {
            outerGlow.clearActions();
            outerGlow.getColor().a = 0;
            solveAlphaController.clearActions();
            solveAlphaController.getColor().a = 0;

            //Hand off the animation to the next line node in the line if needed, or the ending node if its the last one.
            if (next != null) next.unsolvedAnimation(false);
            else ((EndingConnectionLineNode) this).animatedUnsolved(true);
        }

    }

    public void updateValueAnimation(boolean useAnimation) {
        if  (useAnimation) {
            updateValueAlphaController.clearActions();
            // Jumps to 1 and fades to 0, giving a brief brightness pulse to the glows.
            updateValueAlphaController.getColor().a = 1;
            updateValueAlphaController.addAction(Actions.alpha(0, 0.3f, Interpolation.fade));
            // Runs in parallel with the fade above because both actions are added to the same
            // actor separately.
            updateValueAlphaController.addAction(Actions.sequence(
                    Actions.delay(next != null ? 0.03f : 0),
                    Actions.run(() -> {
                        if (next != null) next.updateValueAnimation(true);
                        else ((EndingConnectionLineNode) this).updateCurrentValueDisplay(true);
                    })));
        }
        else getEndingNode().updateCurrentValueDisplay(false);
    }
    /**
     * animationEndAction runs once, from the last node, after every node has started its pulse.
     */
    public void levelCompleteAnimation(Runnable animationEndAction) {
        levelCompleteAlphaController.clearActions();
        levelCompleteAlphaController.getColor().a = 1;
        levelCompleteAlphaController.addAction(Actions.alpha(0, 0.5f, Interpolation.fade));

        levelCompleteAlphaController.addAction(Actions.sequence(
                Actions.delay(next != null ? 0.03f : 0),
                Actions.run(() -> {
                    if (next != null) next.levelCompleteAnimation(animationEndAction);
                    else animationEndAction.run();
                })));
    }

    @Override
    public void refreshDynamicColors() {
        //Set the color of the line according to how many lines there currently are.
        int lineCount = getLevelController().getStartingConnectionLineNodes().size;
        // LINE_COLORS is indexed first by the number of lines in the level, then by lineId; both
        // must be in range for the theme.
        Color lineColor = myGame.colorTheme.LINE_COLORS.get(lineCount).get(getLineId());

        // Keeps the current alpha so running fade actions on the image are not overwritten.
        background.setColor(lineColor.r, lineColor.g, lineColor.b, background.getColor().a);
        // Brightens by up to 20% when solved and another 40% on level complete, e.g. solved and
        // complete gives a factor of 1.6.
        ColorUtils.scaleLightness(background.getColor(), 1 + solveAlphaController.getColor().a * 0.2f + levelCompleteAlphaController.getColor().a * 0.4f);
        // Copied from background after its lightness scaling, so glow factors compound on the
        // already scaled colour.
        innerGlow.setColor(background.getColor().r, background.getColor().g, background.getColor().b, innerGlow.getColor().a);
        // Glow lightness ranges from 0.6 at rest to 2.6 with every controller at 1
        // (0.6 + 0.6 + 1 + 0.4).
        ColorUtils.scaleLightness(innerGlow.getColor(), 0.6f + updateValueAlphaController.getColor().a * 0.6f + solveAlphaController.getColor().a * 1f + levelCompleteAlphaController.getColor().a * 0.4f);
        outerGlow.setColor(background.getColor().r, background.getColor().g, background.getColor().b, outerGlow.getColor().a);
        ColorUtils.scaleSaturation(outerGlow.getColor(), 1.5f);
        ColorUtils.scaleLightness(outerGlow.getColor(), 0.6f + updateValueAlphaController.getColor().a * 0.6f + solveAlphaController.getColor().a * 1f + levelCompleteAlphaController.getColor().a * 0.4f);
    }
    @Override
    //Return the current color of the background which is used for things like ending node border which should match the line color.
    public Color getColor() {
        return background.getColor();
    }

    @Override
    public void reset() {
        super.reset();
        previous = null;
        next = null;
        startingNode = null;
        endingNode = null;
        lineId = 0;
        currentValue = 0;
        // -1 marks the cached length as unknown; getLineLength() recomputes it on next call.
        lineLength = -1;

        background.clearActions();
        background.getColor().a = 1;
        background.setScale(1);
        background.setVisible(true);
        innerGlow.clearActions();
        innerGlow.getColor().a = 1;
        innerGlow.setScale(1);
        innerGlow.setVisible(true);
        outerGlow.clearActions();
        outerGlow.getColor().a = 0;
        outerGlow.setScale(1);
        outerGlow.setVisible(true);

        // Pending fades and ripple hand-offs are dropped, so none runs on the reused node.
        updateValueAlphaController.clearActions();
        solveAlphaController.clearActions();
        levelCompleteAlphaController.clearActions();
        updateValueAlphaController.getColor().a = 0;
        solveAlphaController.getColor().a = 0;
        levelCompleteAlphaController.getColor().a = 0;

        solveAnimationShowing = false;
    }

    /**
     * @return the direction of the previous square in the line and null if there is no previous
     */
    public SquareDirection getPreviousDirection() {
        return getDirection(getPrevious());
    }
    /**
     * @return the direction of the next square in the line and null if there is no next
     */
    public SquareDirection getNextDirection() {
        return getDirection(getNext());
    }
    /**
     * @return the direction of the given square relative to this, or null if it is not a direct neighbor
     */
    private SquareDirection getDirection(BaseConnectionLineNode relative) {
        // Only direct orthogonal neighbours give a direction; diagonal or identical positions fall
        // through to null.
        if (relative != null) {
            //X same, Y greater
            if (relative.getGridPos().x == getGridPos().x) {
                if (relative.getGridPos().y > getGridPos().y) return SquareDirection.TOP;
                else if (relative.getGridPos().y < getGridPos().y) return SquareDirection.BOTTOM;
            }
            //Y is the same, X greater
            else if (relative.getGridPos().y == getGridPos().y) {
                if (relative.getGridPos().x > getGridPos().x) return SquareDirection.RIGHT;
                else if (relative.getGridPos().x < getGridPos().x) return SquareDirection.LEFT;
            }
        }
        return null;
    }
    protected int getNeighborCount() {
        int ret = 0;
        if (hasNeighbor(SquareDirection.RIGHT)) ret ++;
        if (hasNeighbor(SquareDirection.LEFT)) ret ++;
        if (hasNeighbor(SquareDirection.TOP)) ret ++;
        if (hasNeighbor(SquareDirection.BOTTOM)) ret ++;
        return ret;
    }
    protected boolean hasNeighbor(SquareDirection squareDirection) {
        boolean ret = false;
        int x = 0;
        int y = 0;
        // Any other direction leaves the offset at 0, which then compares the neighbours against
        // this node's own position.
        switch (squareDirection) {
            case LEFT:
                x = -1;
                break;
            case RIGHT:
                x = 1;
                break;
            case TOP:
                y = 1;
                break;
            case BOTTOM:
                y = -1;
                break;
        }
        if (getPrevious() != null && getPrevious().getGridPos().x == getGridPos().x + x && getPrevious().getGridPos().y == getGridPos().y + y) ret = true;
        if (getNext() != null && getNext().getGridPos().x == getGridPos().x + x && getNext().getGridPos().y == getGridPos().y + y) ret = true;
        return ret;
    }

    public int getLineLength() {
        // The cache is filled once and is not cleared by setNext or setPrevious; only reset()
        // invalidates it.
        if (lineLength == -1) {
            // Counts this node plus every node reached backwards and forwards, e.g. two before and
            // three after gives 6.
            lineLength = 1;
            BaseConnectionLineNode node = previous;
            while (node != null) {
                lineLength++;
                node = node.previous;
            }
            node = next;
            while (node != null) {
                lineLength++;
                node = node.next;
            }
        }
        return lineLength;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // These controllers are not on the stage, so they only advance because they are ticked
        // here.
        solveAlphaController.act(delta);
        updateValueAlphaController.act(delta);
        levelCompleteAlphaController.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    public abstract boolean isNodeValid();
    public abstract boolean isNodeSolved();

    //Getter and Setters

    public int getLineId() {
        return lineId;
    }
    public void setLineId(int lineId) {
        this.lineId = lineId;
    }
    public StartingConnectionLineNode getStartingNode() {
        return startingNode;
    }
    public void setStartingNode(StartingConnectionLineNode startingNode) {
        this.startingNode = startingNode;
    }
    public EndingConnectionLineNode getEndingNode() {
        return endingNode;
    }
    public void setEndingNode(EndingConnectionLineNode endingNode) {
        this.endingNode = endingNode;
    }
    public BaseConnectionLineNode getNext() {
        return next;
    }
    public void setNext(BaseConnectionLineNode next) {
        this.next = next;
    }
    public BaseConnectionLineNode getPrevious() {
        return previous;
    }
    public void setPrevious(BaseConnectionLineNode previous) {
        this.previous = previous;
    }
    public int getCurrentValue() {
        return currentValue;
    }
    public void setCurrentValue(int currentValue) {
        this.currentValue = currentValue;
    }

    class Drawables {
        //General Line
        protected Drawable lineSolid;
        protected Drawable lineShadow;
        protected Drawable lineInnerGlow;
        protected Drawable lineInnerGlowAdjacentEnding;
        protected Drawable lineOuterGlow;
        protected Drawable lineArrow;

        //Edge Line
        protected Drawable edgeSolid;
        protected Drawable edgeShadow;
        protected Drawable edgeInnerGlow;
        protected Drawable edgeOuterGlow;

        //Corner Line
        protected Drawable cornerSolid;
        protected Drawable cornerShadow;
        protected Drawable cornerInnerGlow;
        protected Drawable cornerOuterGlow;
        protected Drawable cornerArrow;

        //Starting
        protected Drawable startingSolid;
        protected Drawable startingShadow;
        protected Drawable startingInnerGlow;
        protected Drawable startingOuterGlow;
        protected Drawable startingInnerCircle;

        //Ending
        protected Drawable endingSolid;
        protected Drawable endingShadow;
        protected Drawable endingInnerGlow;
        protected Drawable endingOuterGlow;
        protected NinePatch endingInnerSquare;

        public Drawables() {}
    }
}
