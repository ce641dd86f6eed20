/*
 * Runs one puzzle level as a scene2d group. loadLevel parses a level JSON into pooled line nodes
 * and operators, derives the reference solution, splits the objects between the inventory and the
 * play area, and pops both in. The inner input listener turns each drag and drop into a
 * PlayerAction stored in actionsHistory, and undo, restart and hints go through that same history.
 * Line values are recomputed by walking each line from its starting node and applying the operator
 * found on each cell. act checks every frame for a solved level and fires onLevelComplete once.
 * clear runs before every load: it hands each object back to its pool and resets the tutorial,
 * drag and completion state.
 */
package com.miriro.matexo.controllers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.components.LevelInfo;
import com.miriro.matexo.components.ObjectContainer;
import com.miriro.matexo.components.playerActions.ActionPartGrid;
import com.miriro.matexo.components.playerActions.ActionPartInventory;
import com.miriro.matexo.components.playerActions.ActionsHistory;
import com.miriro.matexo.components.playerActions.PlayerAction;
import com.miriro.matexo.components.solution.BaseSolutionEntry;
import com.miriro.matexo.components.solution.SolutionEmptyEntry;
import com.miriro.matexo.components.solution.SolutionOperatorEntry;
import com.miriro.matexo.enums.CardinalDirection;
import com.miriro.matexo.enums.GridLayout;
import com.miriro.matexo.enums.LevelType;
import com.miriro.matexo.enums.MyBundle;
import com.miriro.matexo.enums.Operation;
import com.miriro.matexo.enums.TutorialState;
import com.miriro.matexo.managers.Assets;
import com.miriro.matexo.managers.GlobalConstants;
import com.miriro.matexo.models.areas.BaseArea;
import com.miriro.matexo.models.areas.Inventory;
import com.miriro.matexo.models.areas.PlayArea;
import com.miriro.matexo.models.objects.BaseObject;
import com.miriro.matexo.models.objects.interactable.Operator;
import com.miriro.matexo.models.objects.interactable.ReverseNumber;
import com.miriro.matexo.models.objects.uninteractables.BaseConnectionLineNode;
import com.miriro.matexo.models.objects.uninteractables.CenterConnectionLineNode;
import com.miriro.matexo.models.objects.uninteractables.EndingConnectionLineNode;
import com.miriro.matexo.models.objects.uninteractables.EndingNodeHaloGlow;
import com.miriro.matexo.models.objects.uninteractables.StartingConnectionLineNode;
import com.miriro.matexo.models.tutorial.TutorialHand;
import com.miriro.matexo.models.tutorial.TutorialLabel;
import com.miriro.matexo.models.tutorial.TutorialPointingArrow;
import com.miriro.matexo.utils.AppSpecificUtils;
import com.miriro.matexo.utils.CommonUtils;

public class LevelController extends Group {

    /**
     * Side of a square grid cell: 300 times the global object scale, so a scale of 0.5 gives 150.
     */
    public static float SQUARE_SIZE = GlobalConstants.getInstance().GAME_OBJECTS_SCALE * 300;
    /**
     * Hex geometry derived from a radius of 150: the width across the points is 300 and the width
     * across the sides is √3·150 ≈ 259.8. Neighbouring centers are therefore 259.8 apart across a
     * side and 300·0.75 = 225 apart along the pointed axis.
     */
    public static float HEX_RADIUS = 150;
    public static float HEX_WIDTH_POINTS = 2 * HEX_RADIUS;
    public static float HEX_WIDTH_SIDES = (float) (Math.sqrt(3) * HEX_RADIUS);
    public static float DISTANCE_BETWEEN_CENTERS_SIDES = HEX_WIDTH_SIDES;
    public static float DISTANCE_BETWEEN_CENTERS_POINTS = HEX_WIDTH_POINTS * 0.75f;

    /**
     * Pop-out durations passed by popOutLevel and popOutLevelFast to both areas, always with a
     * zero delay.
     */
    public static float LEVEL_POP_OUT_TIME = 1.2f;
    public static float LEVEL_POP_OUT_FAST_TIME = 0.6f;

    /**
     * Shared factor for the pop-in timings. The play area animates for 0.8·1.4 = 1.12 s from the
     * start, while the inventory waits 0.8 s and then animates for 0.8 s, ending at 1.6 s.
     * loadLevel waits for the larger total, 1.6 s, before it marks the level as loaded.
     */
    private static float scaler = 0.8f;
    public static float LEVEL_POP_IN_PLAY_AREA_DURATION = scaler * 1.4f;
    public static float LEVEL_POP_IN_PLAY_AREA_DELAY = 0;
    public static float LEVEL_POP_IN_INVENTORY_DURATION = scaler *  1f;
    public static float LEVEL_POP_IN_INVENTORY_DELAY = scaler * 1f;

    private final MyGame myGame;

    /**
     * Scratch vector for coordinate conversions in the tutorial and glow code. Each use sets it
     * before reading it, so no value carries over between uses.
     */
    private final Vector2 tempVec = new Vector2();
    private final JsonReader jsonReader = new JsonReader();

    /**
     * Every object of the loaded level, in the order line nodes, operators, reverse numbers. clear
     * walks this array to return each object to the pool matching its type.
     */
    private final Array<BaseObject> allEntities;
    /**
     * All line nodes in JSON order, line after line, with each line's starting node added first
     * and its ending node last.
     */
    private final Array<BaseConnectionLineNode> connectionLineNodes;
    /**
     * Only the starting nodes. They are the entry points for walking a line through getNext in
     * updateLineValues, the display update and displayGlow.
     */
    private final Array<StartingConnectionLineNode> startingConnectionLineNodes;
    private final Array<Operator> operatorObjects;
    private final Array<ReverseNumber> reverseNumberObjects;

    private final PlayArea playArea;
    private final Inventory inventory;
    /**
     * Reference solution built once per load by createSolution, with operator entries first and
     * empty entries after them. displayHint relies on that order, so it fixes misplaced operators
     * before clearing surplus ones.
     */
    private final Array<BaseSolutionEntry> solution;
    /**
     * Holds every confirmed PlayerAction, whether it came from a drop, a swap or a hint, so undo
     * and undoAll can reverse them.
     */
    private final ActionsHistory actionsHistory;

    /**
     * These two actors are never added as children and are advanced by hand in act. Because of
     * this, clearChildren and clearActions leave them alone, and clear empties them explicitly.
     */
    private final Actor hintExecutor;
    private final Actor linesAnimationExecutor;

    /**
     * Set once act detects the solved state. It keeps onLevelComplete from firing twice, and it
     * makes touchUp send a held object to the inventory instead of the grid. Only clear resets it.
     */
    private boolean levelCompleteSequenceOnGoing = false;
    /**
     * Becomes true only when the delayed loaded action runs. It is passed to solvedAnimation, so
     * solves that happen during the pop-in are shown differently from solves made by the player.
     */
    private boolean levelIsLoaded = false;

    /**
     * A set, so registering the same listener twice has no effect; as with any libGDX ObjectSet,
     * the notification order is not the order in which listeners were added.
     */
    private final ObjectSet<LevelControllerEventListener> listeners = new ObjectSet<>();

    private final LevelInfo levelInfo;

    /**
     * Pools for every per-level object. Objects are obtained in loadLevel and freed in clear, so
     * reloading a level reuses instances instead of allocating new ones.
     */
    private final Pool<StartingConnectionLineNode> startingConnectionLineNodePool;
    private final Pool<EndingConnectionLineNode> endingConnectionLineNodePool;
    private final Pool<CenterConnectionLineNode> centerConnectionLineNodePool;
    private final Pool<Operator> operatorPool;
    private final Pool<ReverseNumber> reverseNumberPool;
    /**
     * The initial pool sizes: 20 for each kind of object, and 60 for center nodes because a level
     * has many more of them.
     */
    private final int POOL_SIZE_FEW = 20;
    private final int POOL_SIZE_BIG = 60;

    /**
     * Drawn with GL_DST_COLOR, GL_ONE blending, so the result is dst·src + dst: it brightens
     * whatever lies underneath in proportion to the glow texture, and never darkens it.
     */
    private final Image lineGlowOverlay;

    // Level Complete
    private final ObjectSet<EndingNodeHaloGlow> endingNodeHaloGlows;
    /**
     * Halo glows currently animating are kept in endingNodeHaloGlows, so keepAlwaysOnActors can
     * re-add them after clearChildren and their fade survives a level change.
     */
    private final Pool<EndingNodeHaloGlow> endingNodeHaloGlowPool;
    /**
     * Written by isSolvedAndAllAnimationsDone each frame. It holds the ending node of the line
     * seen still animating before the completion check first passed, and displayGlow starts with
     * that line.
     */
    private EndingConnectionLineNode lastUnsolvedEndingNode;

    /**
     * The single listener for the whole level. Touches on the inventory and the play area bubble
     * up to it, since the group itself takes no hits.
     */
    private final MyInputListener inputListener;

    // Tutorial
    private MyBundle currentTutorialBundle;
    /**
     * Null until the first call to initTutorialState. That method skips any call with an unchanged
     * state, so clear switches to TUTORIAL_INACTIVE to allow a tutorial level to show again on
     * reload.
     */
    private TutorialState currentTutorialState;
    private TutorialLabel tutorialLabel;
    private TutorialHand tutorialHand;
    private TutorialPointingArrow tutorialPointingArrowStartingValue;
    private TutorialPointingArrow tutorialPointingArrowCurrentValue;
    private TutorialPointingArrow tutorialPointingArrowTargetValue;
    private boolean tutorialPointAtOperator = false;
    /**
     * Vertical space that createPlayArea keeps free between the inventory and the scaled play
     * area.
     */
    private final float minPlayAreaInventoryPadding = 300;


    /**
     * Builds everything a level needs once; loadLevel later fills it with the content of a level.
     * The tutorial actors must exist before refreshLocalization, which writes text into them.
     */
    public LevelController(MyGame myGame) {
        this.myGame = myGame;

        // childrenOnly means the group itself is never a hit target. Touches land on the inventory
        // or the play area and bubble up to the listener registered on this group.
        setOrigin(Align.center);
        setTouchable(Touchable.childrenOnly);

        // The order matters: initializeTutorial creates the label and arrows that
        // refreshLocalization dereferences on the next line.
        initializeTutorial();
        refreshLocalization();

        allEntities = new Array<>();
        connectionLineNodes = new Array<>();
        startingConnectionLineNodes = new Array<>();
        operatorObjects = new Array<>();
        reverseNumberObjects = new Array<>();

        playArea = new PlayArea(myGame, this);
        inventory = new Inventory(myGame, this);

        solution = new Array<>();
        actionsHistory = new ActionsHistory();

        hintExecutor = new Actor();
        linesAnimationExecutor = new Actor();

        levelInfo = new LevelInfo();

        // Each pool hands the new node a reference to this controller and to the game, so pooled
        // objects can reach level state after they are obtained.
        startingConnectionLineNodePool = new Pool<StartingConnectionLineNode>(POOL_SIZE_FEW) {
            @Override
            protected StartingConnectionLineNode newObject() {
                return new StartingConnectionLineNode(myGame, LevelController.this);
            }
        };
        endingConnectionLineNodePool = new Pool<EndingConnectionLineNode>(POOL_SIZE_FEW) {
            @Override
            protected EndingConnectionLineNode newObject() {
                return new EndingConnectionLineNode(myGame, LevelController.this);
            }
        };
        centerConnectionLineNodePool = new Pool<CenterConnectionLineNode>(POOL_SIZE_BIG) {
            @Override
            protected CenterConnectionLineNode newObject() {
                return new CenterConnectionLineNode(myGame, LevelController.this);
            }
        };
        operatorPool = new Pool<Operator>(POOL_SIZE_FEW) {
            @Override
            protected Operator newObject() {
                return new Operator(myGame, LevelController.this);
            }
        };
        reverseNumberPool = new Pool<ReverseNumber>(POOL_SIZE_FEW) {
            @Override
            protected ReverseNumber newObject() {
                return new ReverseNumber(myGame, LevelController.this);
            }
        };

        // Pre-creates the objects up to each pool's size, so the first loadLevel obtains existing
        // instances instead of constructing them.
        startingConnectionLineNodePool.fill(POOL_SIZE_FEW);
        endingConnectionLineNodePool.fill(POOL_SIZE_FEW);
        centerConnectionLineNodePool.fill(POOL_SIZE_BIG);
        operatorPool.fill(POOL_SIZE_FEW);
        reverseNumberPool.fill(POOL_SIZE_FEW);

        // The draw override switches the blend mode only for this image. It then restores the
        // standard SRC_ALPHA, ONE_MINUS_SRC_ALPHA mode so later draws in the batch are unaffected.
        lineGlowOverlay = new Image(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.LINE_GLOW)), Scaling.fit) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ONE);

                super.draw(batch, parentAlpha);

                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            }
        };
        // Halo glows are pooled but are not per-level objects: they are freed by their own
        // animation's final run step rather than by clear.
        endingNodeHaloGlows = new ObjectSet<>(POOL_SIZE_FEW);
        endingNodeHaloGlowPool = new Pool<EndingNodeHaloGlow>(POOL_SIZE_FEW) {
            @Override
            protected EndingNodeHaloGlow newObject() {
                return new EndingNodeHaloGlow(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.LEVEL_COMPLETE_HALO_GLOW)), Scaling.fit);
            }
        };

        // Registered once here. The clear override never removes listeners, so this listener stays
        // attached across level loads.
        inputListener = new MyInputListener();
        addListener(inputListener);
    }

    /**
     * Pushes the current language's strings into the tutorial actors. When no tutorial bundle has
     * been set, the label gets an empty string.
     */
    public void refreshLocalization() {
        tutorialLabel.refreshLocalization(currentTutorialBundle == null ? "" : myGame.localizationManager.getBundle().get(currentTutorialBundle.value));
        tutorialPointingArrowStartingValue.refreshLocalization(myGame.localizationManager.getBundle().get(MyBundle.TUTORIAL_STARTING_VALUE_LABEL.value));
        tutorialPointingArrowCurrentValue.refreshLocalization(myGame.localizationManager.getBundle().get(MyBundle.TUTORIAL_CURRENT_VALUE_LABEL.value));
        tutorialPointingArrowTargetValue.refreshLocalization(myGame.localizationManager.getBundle().get(MyBundle.TUTORIAL_TARGET_VALUE_LABEL.value));
    }

    /**
     * Fills the controller with one level. The steps are: clear the old level, parse the JSON,
     * build the lines and operators, derive the solution, lay out the inventory before the play
     * area, pop both in, then enable input after the longer pop-in. Its listeners get
     * onLevelInfoSet at once and onLevelLoaded later.
     */
    public void loadLevel(String levelFileName) {
        // Returns all pooled objects and resets state first, so every array below starts empty.
        clear();

        JsonValue levelJson = jsonReader.parse(Gdx.files.internal("levelsInfo/levels/" + levelFileName + ".json"));

        // Compared before setId overwrites the stored id, so it is true only when the new level
        // has the same id as the previously loaded one, for example on a reload.
        boolean canReuseInventoryObjectsAssets = levelJson.getString("levelId").equals(levelInfo.getId());

        levelInfo.setLevelFilename(levelFileName);
        levelInfo.setId(levelJson.getString("levelId"));
        // The pack key is the pack number taken from the file name and turned into a string.
        levelInfo.setPackInfo(GlobalConstants.getInstance().packsInfo.get(String.valueOf(AppSpecificUtils.getPackFromLevelFileName(levelFileName))));
        levelInfo.setGridLayout(GridLayout.valueOf(levelJson.getString("gridLayout")));
        levelInfo.setLevelType(LevelType.valueOf(levelJson.getString("levelType")));

        // Listeners hear about the level before any object is built, together with the reuse flag
        // computed above.
        for (LevelControllerEventListener listener : listeners)
            listener.onLevelInfoSet(levelInfo, canReuseInventoryObjectsAssets);

        JsonValue linesJson = levelJson.get("lines");
        JsonValue operatorsJson = levelJson.get("operators");

        // Each line's nodes array is read in order: the first entry becomes the starting node, the
        // last becomes the ending node, and every entry in between becomes a center node linked to
        // its predecessor.
        for (JsonValue jsonValue = linesJson.child; jsonValue != null; jsonValue = jsonValue.next) {
            // For each line
            int lineId = jsonValue.getInt("lineId");

            JsonValue nodesJson = jsonValue.get("nodes");

            // For each node in the current line
            BaseConnectionLineNode prevNode = null;
            StartingConnectionLineNode startingNode = null;
            for (JsonValue nodeJson = nodesJson.child; nodeJson != null; nodeJson = nodeJson.next) {
                // No previous JSON sibling means this is the first node of the line. It alone
                // carries the starting value.
                if (nodeJson.prev == null) {
                    // STARTING NODE
                    startingNode = startingConnectionLineNodePool.obtain();
                    prevNode = startingNode;
                    prevNode.setId(nodeJson.getInt("id"));
                    prevNode.setLineId(lineId);
                    prevNode.setGridPos(nodeJson.getInt("x"), nodeJson.getInt("y"));
                    startingNode.setStartingValue(nodeJson.getInt("value"));

                    connectionLineNodes.add(prevNode);
                    startingConnectionLineNodes.add((StartingConnectionLineNode) prevNode);
                    continue;
                }

                // No next sibling means this is the last node. A line with a single node stops at
                // the starting branch, so it gets no ending node and no starting or ending links.
                if (nodeJson.next == null) {
                    // ENDING NODE
                    EndingConnectionLineNode nodeObject = endingConnectionLineNodePool.obtain();
                    nodeObject.setId(nodeJson.getInt("id"));
                    nodeObject.setLineId(lineId);
                    nodeObject.setGridPos(nodeJson.getInt("x"), nodeJson.getInt("y"));
                    nodeObject.setTargetValue(nodeJson.getInt("value"));

                    connectionLineNodes.add(nodeObject);
                    prevNode.setNext(nodeObject);
                    nodeObject.setPrevious(prevNode);

                    // Link every node of the line to its starting and ending nodes
                    BaseConnectionLineNode cycleNode = nodeObject;
                    while (cycleNode != null) {
                        cycleNode.setEndingNode(nodeObject);
                        cycleNode.setStartingNode(startingNode);
                        cycleNode = cycleNode.getPrevious();
                    }

                    prevNode = nodeObject;
                    continue;
                }

                // CONNECTION NODE
                CenterConnectionLineNode nodeObject = centerConnectionLineNodePool.obtain();
                nodeObject.setId(nodeJson.getInt("id"));
                nodeObject.setLineId(lineId);
                nodeObject.setGridPos(nodeJson.getInt("x"), nodeJson.getInt("y"));

                connectionLineNodes.add(nodeObject);
                prevNode.setNext(nodeObject);
                nodeObject.setPrevious(prevNode);
                prevNode = nodeObject;
            }
        }

        // The JSON gives each operator's grid position in the solved layout. createSolution reads
        // these positions to build the reference solution.
        for (JsonValue jsonValue = operatorsJson.child; jsonValue != null; jsonValue = jsonValue.next) {
            // For each operator
            Operator operatorObject = operatorPool.obtain();

            operatorObject.setId(jsonValue.getInt("id"));
            operatorObject.setGridPos(jsonValue.getInt("x"), jsonValue.getInt("y"));
            operatorObject.setOperation(Operation.valueOf(jsonValue.getString("operation")));
            operatorObject.setValue(jsonValue.getInt("value"));
            operatorObject.setClusterId(jsonValue.getInt("clusterId"));
            // In REVERSE levels operators are not inventory items, so createPlayArea places them
            // on the grid and touchDown refuses to pick them up.
            operatorObject.setInventoryItem(levelInfo.getLevelType() != LevelType.REVERSE);
            // Called after the operation and value are set, so the drawable shows this level's
            // values and not those left over from pool reuse.
            operatorObject.refreshDrawable();

            operatorObjects.add(operatorObject);
        }

        allEntities.addAll(connectionLineNodes);
        allEntities.addAll(operatorObjects);
        allEntities.addAll(reverseNumberObjects);

        // Layout is refreshed before sizes are read. createInventory uses the first item's width,
        // and createPlayArea measures the actors' bounds.
        for (BaseObject object : allEntities)
            object.refreshLayout();

        // createInventory runs before createPlayArea because the play area's scale and position
        // depend on the inventory's height.
        createSolution();

        createInventory();
        createPlayArea();
        // The inventory is added after the play area, so it draws on top of it.
        addActor(playArea);
        addActor(inventory);

        popInLevel();

        // Fires once both pop-ins have finished. With the default timings that is max(1.12, 1.6) =
        // 1.6 s after the load.
        addAction(levelLoadedAction = Actions.sequence(
                Actions.delay(Math.max(LEVEL_POP_IN_PLAY_AREA_DURATION + LEVEL_POP_IN_PLAY_AREA_DELAY, LEVEL_POP_IN_INVENTORY_DURATION + LEVEL_POP_IN_INVENTORY_DELAY)),
                Actions.run(() -> {
                    for (LevelControllerEventListener listener : listeners) {
                        listener.onLevelLoaded();
                    }

                    // Input was disabled by popInLevel and is re-enabled only here, so no drag can
                    // start mid-animation.
                    levelIsLoaded = true;
                    playArea.setTouchable(Touchable.enabled);
                    inventory.setTouchable(Touchable.enabled);

                    // The tutorial starts only after the pop-in, because its hand and arrows are
                    // positioned from the final layout of the nodes and the inventory.
                    initTutorialState();
                })
        ));

        // The level start is logged three seconds after loading. onTransitionToHomeInitiated
        // removes this action, so leaving earlier logs nothing.
        addAction(analyticsAction = Actions.sequence(
                Actions.delay(3f),
                Actions.run(() -> myGame.firebaseServices.logLevelStart(levelInfo.getLevelFilename()))
        ));
    }

    /**
     * References kept only so onTransitionToHomeInitiated can remove these delayed actions.
     */
    private Action levelLoadedAction;
    private Action analyticsAction;
    /**
     * Removes the pending loaded and analytics actions. If the player leaves during the pop-in,
     * onLevelLoaded, input re-enabling, the tutorial and the start log never run.
     */
    public void onTransitionToHomeInitiated() {
        removeAction(levelLoadedAction);
        removeAction(analyticsAction);
    }

    /**
     * Builds the reference solution from the positions in the level file. Each operator standing
     * on a node's cell gives one operator entry. Each center node with no operator on it gives one
     * empty entry. The operator entries are all added before any empty entry.
     */
    private void createSolution() {
        // Create the (SolutionOperatorEntry) elements of the solution (on each operator element)
        for (Operator operatorObject : operatorObjects) {
            // Each node's grid position is checked against entries already in the solution. Once a
            // cell has an entry, a second operator or a crossing node at the same cell adds
            // nothing. For example, two operators both at (2,1) yield one entry, for whichever
            // comes first in operatorObjects.
            for (BaseObject connectionLineObject : connectionLineNodes) {
                // Ignore connection line objects (CENTER CONNECTION, ENDING CONNECTION, STARTING CONNECTION, etc.)
                // that have already been assigned a solutionEntry.
                boolean isAlreadyInSolution = false;
                for (BaseSolutionEntry tempSolutionEntry : solution) {
                    if (tempSolutionEntry.getGridPosition().equals(connectionLineObject.getGridPos())) {
                        isAlreadyInSolution = true;
                    }
                }
                if (isAlreadyInSolution) {
                    continue;
                }

                // Create solution entry if operator found on a connection line object square.
                if (connectionLineObject.getGridPos().equals(operatorObject.getGridPos())) {
                    solution.add(new SolutionOperatorEntry(operatorObject));
                }
            }
        }

        // Create the (SolutionEmptyEntry) elements of the solution (on each center node with no operator)
        for (BaseObject connectionLineObject : connectionLineNodes) {
            // Ignore starting and ending connection lines.
            if (!(connectionLineObject instanceof CenterConnectionLineNode)) {
                continue;
            }

            // hasOperator latches: the continue skips only while no match has been found, and
            // after the first operator at this cell it stays true for the rest of the loop.
            boolean hasOperator = false;
            for (BaseObject operatorObject : operatorObjects) {
                if (!hasOperator && !operatorObject.getGridPos().equals(connectionLineObject.getGridPos())) {
                    continue;
                }
                hasOperator = true;
            }

            if (!hasOperator) {
                // Marks a center cell that must stay free in the reference solution. displayHint
                // removes any operator the player has put there.
                solution.add(new SolutionEmptyEntry(connectionLineObject.getGridPos().x, connectionLineObject.getGridPos().y));
            }
        }
    }

    /**
     * Both areas ignore touches until the loaded action in loadLevel turns them back on.
     */
    public void popInLevel() {
        playArea.setTouchable(Touchable.disabled);
        inventory.setTouchable(Touchable.disabled);

        playArea.popIn(LEVEL_POP_IN_PLAY_AREA_DURATION, LEVEL_POP_IN_PLAY_AREA_DELAY);
        inventory.popIn(LEVEL_POP_IN_INVENTORY_DURATION, LEVEL_POP_IN_INVENTORY_DELAY);
    }

    /**
     * Both areas leave over the same duration with no delay, so they disappear together.
     */
    public void popOutLevel() {
        playArea.popOut(LEVEL_POP_OUT_TIME, 0f);
        inventory.popOut(LEVEL_POP_OUT_TIME, 0f);
    }
    public void popOutLevelFast() {
        playArea.popOut(LEVEL_POP_OUT_FAST_TIME, 0f);
        inventory.popOut(LEVEL_POP_OUT_FAST_TIME, 0f);
    }

    /**
     * Collects the objects flagged as inventory items and lays them out, sizing the inventory for
     * five items of the first item's width.
     */
    private void createInventory() {
        inventory.clear();
        Array<BaseObject> objects = new Array<>();
        for (BaseObject object : allEntities)
            if (object.isInventoryItem())
                objects.add(object);

        // The inventory's preferred width is sized for 5 items using the first item's width. A
        // level with no inventory items (REVERSE) passes 0, and initLayout then leaves the layout.
        inventory.initLayout(inventory.getPrefWidth(5, objects.isEmpty() ? 0 : objects.first().getWidth()),getWidth() * 1.05f, objects);
        // Anchored at its bottom center to the bottom middle of this group.
        inventory.setPosition(getWidth() / 2, 0f, Align.bottom);
    }

    /**
     * Puts every non-inventory object on the grid, measures the bounding box of their actors and
     * sizes the play area to it. It then scales the area to fit the space above the inventory,
     * with a cap of 1.08, and centers it.
     */
    private void createPlayArea() {
        playArea.clear();
        for (BaseObject object : allEntities)
            if (!object.isInventoryItem())
                playArea.addObject(object, false);

        // Running bounds over all actor edges. minX and minY start at the largest float so that
        // the first actor sets them.
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float endX = Float.MIN_VALUE;
        float endY = Float.MIN_VALUE;
        for (Actor actor : playArea.getObjects()) {
            minX = Math.min(minX, actor.getX(Align.left));
            minY = Math.min(minY, actor.getY(Align.bottom));
            endX = Math.max(endX, actor.getX(Align.right));
            endY = Math.max(endY, actor.getY(Align.top));
        }

        playArea.setSize(endX - minX, endY - minY);

        // Tutorial levels, matched by file name, reserve 200 units at the top for the tutorial
        // label.
        float tutorialHeight = 0;
        for (TutorialState tutorialState : TutorialState.values()) {
            if (getLevelInfo().getLevelFilename().equals(tutorialState.getFilename())) {
                tutorialHeight = 200;
                break;
            }
        }

        // The smaller of the width fit and the height fit wins. For example, in a 1080×1920 group
        // with a 400-high inventory and a 1200×900 play area, the width ratio is 0.9 and the
        // height ratio is (1920−400−300)/900 ≈ 1.36, so the scale is 0.9. The play area's center
        // then sits at y = 400 + 1520·0.55 = 1236.
        float scale = Math.min((getWidth()) / playArea.getWidth(), (getHeight() - inventory.getHeight() - minPlayAreaInventoryPadding - tutorialHeight) / playArea.getHeight());
        scale = Math.min(scale, 1.08f);

        playArea.setOrigin(Align.center);
        playArea.setScale(scale);

        // Calculate the offset to center the Actor on the desired position
        playArea.setPosition(getWidth() / 2, inventory.getHeight() + (getHeight() - tutorialHeight - inventory.getHeight()) * 0.55f, Align.center);
    }

    /**
     * Ignored while a drag is in progress, so a held object cannot be lost. The hint sound plays
     * only when undoAll reports true.
     */
    public void restart() {
        if (inputListener.getOnGoingAction() == null && actionsHistory.undoAll()) {
            myGame.assets.playSound(Assets.SOUND_HINT);
        }
    }

    /**
     * Undo is blocked during a drag for the same reason as restart.
     */
    public void undoMove() {
        if (inputListener.getOnGoingAction() == null)
            actionsHistory.undo();
    }

    /**
     * Applies exactly one corrective step and records it in actionsHistory, so it can be undone
     * like a player move. It returns false during a drag or when nothing differs from the
     * reference solution. Because of the solution's order, a misplaced or missing operator is
     * fixed before a stray operator on an empty cell is removed.
     */
    public boolean displayHint() {
        if (inputListener.getOnGoingAction() != null) {
            System.out.println("No hint to display.");
            return false;
        }

        for (BaseSolutionEntry baseSolutionEntry : solution) {
            // Type 0 marks an empty entry and type 1 an operator entry, matching the two classes
            // that createSolution adds.
            if (baseSolutionEntry.getType() == 0) {
                // Is Empty Entry

                SolutionEmptyEntry solutionEmptyEntry = (SolutionEmptyEntry) baseSolutionEntry;
                // An operator on a cell that should be empty is moved back to the inventory. That
                // single move is the whole hint.
                BaseObject operatorObjectAt = playArea.getOperatorAt(solutionEmptyEntry.getGridPosition());
                if (operatorObjectAt != null) {
                    PlayerAction playerAction = new PlayerAction(operatorObjectAt, this);
                    playerAction.setFromActionPart(new ActionPartGrid(playerAction, operatorObjectAt.getGridPos()));
                    playerAction.setToActionPart(new ActionPartInventory(playerAction));
                    playerAction.applyAction();
                    actionsHistory.addAction(playerAction);

                    System.out.println("Displaying hint.");
                    return true;
                }
            } else if (baseSolutionEntry.getType() == 1) {
                // Is Operator Entry

                SolutionOperatorEntry solutionOperatorEntry = (SolutionOperatorEntry) baseSolutionEntry;
                // The operator currently at the target cell, or null when the cell is free.
                Operator operatorObjectAt = playArea.getOperatorAt(solutionOperatorEntry.getGridPosition());

                // Check if operator is already satisfying the current solution entry.
                if (operatorObjectAt != null && solutionOperatorEntry.isOperatorCompatible(operatorObjectAt)) {
                    // Is compatible with solution, meaning it has the same symbol and value of the current solution entry.
                    continue;
                }

                // The replacement is the first compatible operator that is not already satisfying
                // some other entry, taken from the inventory or from elsewhere on the grid.
                Operator availableOperatorObject = getAvailableOperatorForSolutionEntry(solutionOperatorEntry);
                if (availableOperatorObject == null) {
                    // This should never happen.
                    System.out.println("ERROR, THIS SHOULD NEVER HAPPEN.");
                    continue;
                }

                // Place current operator object at inventory.
                if (operatorObjectAt != null) {
                    PlayerAction playerAction = new PlayerAction(operatorObjectAt, this);
                    playerAction.setFromActionPart(new ActionPartGrid(playerAction, operatorObjectAt.getGridPos()));
                    playerAction.setToActionPart(new ActionPartInventory(playerAction));
                    playerAction.applyAction();
                    actionsHistory.addAction(playerAction);
                }

                // Place correct operator object in position.
                PlayerAction playerAction = new PlayerAction(availableOperatorObject, this);
                // The source part depends on where the replacement currently sits. An inventory
                // source gives no grid position; a grid source records the cell it leaves.
                playerAction.setFromActionPart(
                        inventory.getObjects().contains(availableOperatorObject, true) ?
                                new ActionPartInventory(playerAction) :
                                new ActionPartGrid(playerAction, availableOperatorObject.getGridPos())
                );
                playerAction.setToActionPart(new ActionPartGrid(playerAction, solutionOperatorEntry.getGridPosition()));
                playerAction.applyAction();
                actionsHistory.addAction(playerAction);

                System.out.println("Displaying hint.");
                return true;
            }
        }

        System.out.println("No hint to display.");
        return false;
    }

    /**
     * Scans operatorObjects in load order and returns the first operator that is compatible with
     * the entry and not already satisfying any operator entry. It returns null when none
     * qualifies.
     */
    private Operator getAvailableOperatorForSolutionEntry(SolutionOperatorEntry solutionOperatorEntry) {
        for (int i = 0; i < operatorObjects.size; i++) {
            Operator operator = operatorObjects.get(i);
            if (solutionOperatorEntry.isOperatorCompatible(operator) && !isOperatorSatisfyingSolutionEntry(operator)) {
                return operator;
            }
        }

        return null;
    }

    /**
     * True if any operator entry of the solution reports being satisfied by this operator. Empty
     * entries are skipped by the instanceof check.
     */
    private boolean isOperatorSatisfyingSolutionEntry(Operator operator) {
        for (int i = 0; i < solution.size; i++) {
            BaseSolutionEntry baseSolutionEntry = solution.get(i);
            if (baseSolutionEntry instanceof SolutionOperatorEntry && ((SolutionOperatorEntry) baseSolutionEntry).isSatisfiedBy(operator)) {
                return true;
            }
        }

        return false;
    }

    /**
     * First requires every node to be valid, then every node to be solved. isNodeSolved is
     * therefore queried only once the whole level passes isNodeValid. With no nodes at all, the
     * result is true.
     */
    public boolean isSolved() {
        for (BaseConnectionLineNode connectionLineNode : connectionLineNodes) {
            if (!connectionLineNode.isNodeValid()) {
                return false;
            }
        }
        for (BaseConnectionLineNode connectionLineNode : connectionLineNodes) {
            if (!connectionLineNode.isNodeSolved()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Called every frame from act. Besides the result, it records the first node in
     * connectionLineNodes order that is still animating, but only when that node is an ending
     * node. This is how lastUnsolvedEndingNode tracks the line that finishes last.
     */
    public boolean isSolvedAndAllAnimationsDone() {
        if (!isSolved()) {
            return false;
        }

        for (BaseConnectionLineNode connectionLineNode : connectionLineNodes) {
            if (!connectionLineNode.isNodeDoneAnimatingSolve()) {
                if (connectionLineNode instanceof EndingConnectionLineNode) {
                    lastUnsolvedEndingNode = (EndingConnectionLineNode) connectionLineNode;
                }
                return false;
            }
        }

        return true;
    }

    /**
     * Updates the lines values and returns the ids of the lines whose values have changed from before.
     * @return ids of the lines whose values have changed from before.
     */
    public ObjectSet<Integer> updateLineValues() {
        // Recomputes every line from scratch. Each starting node resets to its starting value, and
        // each later node takes its predecessor's value, passed through applyOn when an operator
        // stands on its cell. For example, start 3, then an operator whose applyOn turns 3 into 5,
        // then the end: the center and the ending node both become 5, and the line id is reported
        // if the ending node held another value before.
        ObjectSet<Integer> linesUpdated = new ObjectSet<>();

        for (BaseConnectionLineNode connectionLineNode : connectionLineNodes) {
            if (!(connectionLineNode instanceof StartingConnectionLineNode)) {
                continue;
            }

            StartingConnectionLineNode startingConnectionLineNode = (StartingConnectionLineNode) connectionLineNode;

            // Reset line value
            startingConnectionLineNode.setCurrentValue(startingConnectionLineNode.getStartingValue());

            BaseConnectionLineNode node = startingConnectionLineNode.getNext();
            while (node != null) {
                boolean isEndingNode = node instanceof EndingConnectionLineNode;
                if (isEndingNode) {
                    // The ending node's value animation is updated before its new value is
                    // computed, so the animation starts from the old value.
                    node.updateValueAnimation(false);
                }

                int previousValue = node.getCurrentValue();
                Operator operatorObjectAt = playArea.getOperatorAt(node.getGridPos());
                // Only operators on the play area count. Operators in the inventory or being
                // dragged are not found by getOperatorAt, so they leave the value unchanged.
                node.setCurrentValue(operatorObjectAt != null ? operatorObjectAt.applyOn(node.getPrevious().getCurrentValue()) : node.getPrevious().getCurrentValue());

                // Only a change at the ending node reports a line. Changes at center nodes alone
                // are not returned.
                if (previousValue != node.getCurrentValue() && isEndingNode) {
                    linesUpdated.add(node.getLineId());
                }

                node = node.getNext();
            }
        }

        return linesUpdated;
    }

    /**
     * For each line reported by updateLineValues, picks one of three displays. A newly solved line
     * plays the solved animation. A line that was solved and no longer is gets the unsolve
     * animation and an instant value update. Any other line updates its value, animated if
     * requested.
     */
    public void updateDisplayLineValueChange(boolean useAnimation, ObjectSet<Integer> linesUpdatedIds) {
        for (StartingConnectionLineNode startingConnectionLineNode : startingConnectionLineNodes) {
            if (linesUpdatedIds.contains(startingConnectionLineNode.getLineId())) {
                // Simulate line update
                if (startingConnectionLineNode.getEndingNode().isNodeSolved()) {
                    // Solved.
                    System.out.println("IS SOLVED.");
                    // levelIsLoaded is false for solves present while the level pops in, and true
                    // for solves the player makes.
                    startingConnectionLineNode.solvedAnimation(levelIsLoaded);
                } else if (startingConnectionLineNode.isNodeSolveAnimationShowing()){
                    // Not Solved but was solved before.
                    System.out.println("IS UNSOLVED: node solve animation showing.");
                    startingConnectionLineNode.unsolvedAnimation(true);
                    startingConnectionLineNode.updateValueAnimation(false);
                } else {
                    // Not Solved and was not solved before.
                    System.out.println("IS UNSOLVED: node solve animation NOT showing.");
                    startingConnectionLineNode.updateValueAnimation(useAnimation);
                }
            }
        }
    }

    /**
     * Overrides Group.clear without calling super. This keeps the input listener registered, while
     * children, actions, pooled objects and per-level arrays are all reset.
     */
    @Override
    public void clear() {
        // Switching to TUTORIAL_INACTIVE changes the stored state. A later load of the same
        // tutorial level is then not skipped by initTutorialState's early return.
        initTutorialState(TutorialState.TUTORIAL_INACTIVE);

        // Resolves any drag in progress through touchUp, so the held object is dropped or reverted
        // before its pool takes it back. This runs while levelCompleteSequenceOnGoing still has
        // its old value, so after a completed level the held object goes to the inventory.
        inputListener.touchUp(null, 0, 0, 0, 0);

        // clearChildren also removes the tutorial actors and the active halo glows, so
        // keepAlwaysOnActors must add them back right after.
        clearChildren();
        clearActions();
        keepAlwaysOnActors();
        hideTutorial(true);

        levelCompleteSequenceOnGoing = false;
        levelIsLoaded = false;

        // Properly remove objects from internal arrays and pools
        for (BaseObject object : allEntities) {
            if (object instanceof StartingConnectionLineNode) {
                startingConnectionLineNodePool.free((StartingConnectionLineNode) object);
            }
            if (object instanceof EndingConnectionLineNode) {
                endingConnectionLineNodePool.free((EndingConnectionLineNode) object);

            }
            if (object instanceof CenterConnectionLineNode) {
                centerConnectionLineNodePool.free((CenterConnectionLineNode) object);

            }
            if (object instanceof ReverseNumber) {
                reverseNumberPool.free((ReverseNumber) object);
            }
            if (object instanceof Operator) {
                operatorPool.free((Operator) object);

            }
        }

        allEntities.clear();
        connectionLineNodes.clear();
        startingConnectionLineNodes.clear();
        operatorObjects.clear();
        reverseNumberObjects.clear();

        playArea.clear();
        inventory.clear();

        solution.clear();
        actionsHistory.clear();

        // The executors are not children, so their actions, such as pending glows, must be cleared
        // here explicitly.
        hintExecutor.clear();
        linesAnimationExecutor.clear();
    }

    /**
     * Re-adds the actors that outlive a level: halo glows still fading, and the five tutorial
     * actors. Their stacking order is the same as in initializeTutorial.
     */
    private void keepAlwaysOnActors() {
        for (EndingNodeHaloGlow activeEndingNodeHaloGlow : endingNodeHaloGlows) {
            addActor(activeEndingNodeHaloGlow);
        }

        // Tutorial images
        addActor(tutorialLabel);
        addActor(tutorialHand);
        addActor(tutorialPointingArrowTargetValue);
        addActor(tutorialPointingArrowCurrentValue);
        addActor(tutorialPointingArrowStartingValue);
    }

    /**
     * Listeners are never removed in the code shown; each stays for the controller's lifetime.
     */
    public void addLevelControllerEventsListener(LevelControllerEventListener listener) {
        listeners.add(listener);
    }

    /**
     * Reused between calls. The glow sound callbacks read its size when they run.
     */
    private final Array<StartingConnectionLineNode> displayGlowOrder = new Array<>();

    /**
     * Plays the level-complete glow line by line, 0.3 s apart, starting with the line that
     * finished last. For three lines the delays are 0, 0.3 and 0.6 s. When each line's completion
     * animation calls back, two halo glows grow from its ending node.
     */
    public void displayGlow() {
        displayGlowOrder.clear();
        displayGlowOrder.addAll(startingConnectionLineNodes);
        if (lastUnsolvedEndingNode != null) {
            displayGlowOrder.removeValue(lastUnsolvedEndingNode.getStartingNode(), true);
            displayGlowOrder.insert(0, lastUnsolvedEndingNode.getStartingNode());
        }

        // A one-element array, so the lambdas can increment a shared count of glows whose sound
        // has played.
        final int[] glowsPlayed = new int[] { 0 };
        float currentDelay = 0;
        for (StartingConnectionLineNode startingConnectionLineNode : displayGlowOrder) {
            linesAnimationExecutor.addAction(Actions.sequence(
                    Actions.delay(currentDelay),
                    Actions.run(() -> startingConnectionLineNode.levelCompleteAnimation(() -> {
                        // Add grow shape and scale.
                        for (int i = 0; i < 2; i++) {
                            // Two halos are spawned per line, both tinted with the line color.
                            // Only the first, with finalI equal to 0, plays a sound, so each line
                            // is heard once.
                            int finalI = i;
                            EndingNodeHaloGlow endingNodeHaloGlow = endingNodeHaloGlowPool.obtain();
                            // The final scale follows the play area's scale. With a play area
                            // scale of 0.9 the halo grows to 3.6.
                            float endScale = 4f * playArea.getScaleX();
                            endingNodeHaloGlow.clearActions();
                            endingNodeHaloGlow.setColor(startingConnectionLineNode.getColor());
                            endingNodeHaloGlow.setScale(0);
                            endingNodeHaloGlow.setVisible(true);

                            // The ending node's center is in play area coordinates.
                            // localToParentCoordinates maps it into this group, where the halo is
                            // added.
                            playArea.localToParentCoordinates(tempVec.set(startingConnectionLineNode.getEndingNode().getX(Align.center), startingConnectionLineNode.getEndingNode().getY(Align.center)));
                            endingNodeHaloGlow.setPosition(tempVec.x, tempVec.y, Align.center);
                            endingNodeHaloGlow.toFront();
                            // Over 5 s, with exp10Out easing, the halo's tint fades toward black
                            // while it scales up. It is then hidden, freed to its pool, removed
                            // from the group and dropped from the active set.
                            endingNodeHaloGlow.addAction(Actions.sequence(
                                    Actions.parallel(
                                            Actions.sequence(
                                                    Actions.color(Color.BLACK, 5f, Interpolation.exp10Out),
                                                    Actions.visible(false)
                                            ),
                                            Actions.scaleTo(endScale, endScale, 5f, Interpolation.exp10Out),
                                            Actions.run(() -> {
                                                if (finalI == 0) {
                                                    // The last line in the order gets the final-glow
                                                    // sound; the others get the regular glow sound.
                                                    // cMajorScale of the running count is passed as the
                                                    // second argument, so successive lines use
                                                    // successive step indices 0, 1, 2 and so on.
                                                    myGame.assets.playSound(glowsPlayed[0] == displayGlowOrder.size - 1 ? Assets.SOUND_LEVEL_COMPLETE_FINAL_GLOW : Assets.SOUND_LEVEL_COMPLETE_GLOW, CommonUtils.cMajorScale(glowsPlayed[0]));
                                                    glowsPlayed[0]++;
                                                }
                                            })
                                    ),
                                    Actions.run(() -> {
                                        // Freed before removal. Because the halo is a pooled
                                        // instance, the next obtain resets its actions, color,
                                        // scale and visibility itself.
                                        endingNodeHaloGlowPool.free(endingNodeHaloGlow);
                                        removeActor(endingNodeHaloGlow);
                                        endingNodeHaloGlows.remove(endingNodeHaloGlow);
                                    })
                            ));

                            // Tracked so keepAlwaysOnActors can re-add it if the level is cleared
                            // mid-fade.
                            endingNodeHaloGlows.add(endingNodeHaloGlow);
                            addActor(endingNodeHaloGlow);
                        }
                    })))
            );

            // Each following line starts 0.3 s after the previous one.
            currentDelay += 0.3f;
        }
    }

    /**
     * True when every operator entry of the reference solution is satisfied by at least one of the
     * level's operators, wherever each operator sits. Empty entries are not checked.
     */
    public boolean isPlayerSolutionIdentical() {
        // Check if every operator entry of the solution is satisfied by an operator.

        for (BaseSolutionEntry baseSolutionEntry : solution) {
            if (baseSolutionEntry.getType() == 1) {
                // Is Operator Entry

                SolutionOperatorEntry solutionOperatorEntry = (SolutionOperatorEntry) baseSolutionEntry;
                boolean notMatching = true;
                for (Operator operatorObject : operatorObjects) {
                    if (solutionOperatorEntry.isSatisfiedBy(operatorObject)) {
                        notMatching = false;
                    }
                }

                if (notMatching) {
                    return false;
                }
            }
        }


        return true;
    }

    /**
     * Compares the operators placed on the grid with the number of operator entries in the
     * reference solution. For example, a solution with 3 entries solved with 2 placed operators
     * returns true; 3 or more returns false.
     */
    public boolean isPlayerSolutionUsingLessOperators() {
        // Count operator entries in the solution.
        int solutionAmountOfOperators = 0;
        for (BaseSolutionEntry baseSolutionEntry : solution) {
            if (baseSolutionEntry.getType() == 1) {
                // Is Operator Entry
                solutionAmountOfOperators++;
            }
        }

        // Check amount of operators added by player.
        int playerAmountOfOperators = 0;
        for (BaseObject baseObject : playArea.getObjects()) {
            if (baseObject instanceof Operator) {
                playerAmountOfOperators++;
            }
        }

        return playerAmountOfOperators < solutionAmountOfOperators;
    }

    /**
     * Joins each grid operator as symbol, value and grid position, using GridPoint2's "(x, y)"
     * form, separated by ", ". For example, value 3 at cell (2,1) contributes its symbol followed
     * by "3(2, 1)". The result is empty when no operator is on the grid.
     */
    public String getPlayerSolutionString() {
        StringBuilder stringBuilder = new StringBuilder();

        for (BaseObject baseObject : playArea.getObjects()) {
            if (baseObject instanceof Operator) {
                Operator operator = (Operator) baseObject;
                if (stringBuilder.length() != 0) {
                    stringBuilder.append(", ");
                }
                stringBuilder.append(operator.getOperation().getDisplayedSymbol()).append(operator.getValue()).append(operator.getGridPos());
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Creates the five tutorial actors once and adds them as children, then hides them with
     * resetTutorial.
     */
    private void initializeTutorial() {
        tutorialLabel = new TutorialLabel(myGame);
        tutorialHand = new TutorialHand(myGame);
        tutorialPointingArrowStartingValue = new TutorialPointingArrow(myGame);
        tutorialPointingArrowCurrentValue = new TutorialPointingArrow(myGame);
        tutorialPointingArrowTargetValue = new TutorialPointingArrow(myGame);

        addActor(tutorialLabel);
        addActor(tutorialHand);
        addActor(tutorialPointingArrowTargetValue);
        addActor(tutorialPointingArrowCurrentValue);
        addActor(tutorialPointingArrowStartingValue);

        resetTutorial();
    }

    /**
     * Hides every tutorial actor and sets its alpha to 0, so a later show starts its fade from
     * fully transparent.
     */
    public void resetTutorial() {
        tutorialLabel.setVisible(false);
        tutorialHand.setVisible(false);
        tutorialPointingArrowStartingValue.setVisible(false);
        tutorialPointingArrowCurrentValue.setVisible(false);
        tutorialPointingArrowTargetValue.setVisible(false);

        tutorialLabel.getColor().a = 0;
        tutorialHand.getColor().a = 0;
        tutorialPointingArrowStartingValue.getColor().a = 0;
        tutorialPointingArrowCurrentValue.getColor().a = 0;
        tutorialPointingArrowTargetValue.getColor().a = 0;
    }


    /**
     * Looks for tutorial states whose file name matches the loaded level and applies each match in
     * declaration order. Levels without a match keep whatever state clear left.
     */
    private void initTutorialState() {
        for (TutorialState tutorialState : TutorialState.values()) {
            if (getLevelInfo().getLevelFilename().equals(tutorialState.getFilename())) {
                initTutorialState(tutorialState);
            }
        }
    }

    /**
     * Only TUTORIAL_1_1 reacts to moves, and it reads where the first operator's parent is. In the
     * inventory, the hand points at the first slot. On the grid, the hand hides. Held by this
     * group during a drag, the hand points at the target cell and the play area highlights it.
     */
    public void updateTutorialState() {
        if (currentTutorialState == TutorialState.TUTORIAL_1_1) {
            Operator tutorialOperator = operatorObjects.first();
            if (inventory.equals(tutorialOperator.getParent())) {
                // Operator in inventory
                tutorialHand.show();
                inventory.getFirstPositionCoordinates(tempVec);
                inventory.localToActorCoordinates(this, tempVec);
                tutorialHand.pointHandAt(tempVec.x, tempVec.y, tutorialOperator.getWidth() / 2,45f);
                playArea.clearTutorialHighlight(false);
            } else if (playArea.equals(tutorialOperator.getParent())){
                // Operator on grid
                tutorialHand.hide(false);
                playArea.clearTutorialHighlight(false);
            } else {
                // Operator in play window (not inventory and not grid)
                tutorialHand.show();
                // The target is the second node after the first line's starting node. The cast
                // requires that node to be a center node.
                CenterConnectionLineNode nextNext = (CenterConnectionLineNode) startingConnectionLineNodes.first().getNext().getNext();
                nextNext.localToActorCoordinates(this, tempVec.set(nextNext.getWidth() / 2, nextNext.getHeight() / 2));
                tutorialHand.pointHandAt(tempVec.x, tempVec.y, nextNext.getWidth()/2, 270f);
                playArea.tutorialHighlightAt(nextNext);
            }
        }
    }

    /**
     * Shows the label and pointers for a new state. The early return skips repeated calls with the
     * same state. The previous tutorial actors are hidden with animation before the new ones are
     * shown.
     */
    private void initTutorialState(TutorialState state) {
        if (currentTutorialState == state)
            return;
        currentTutorialState = state;
        hideTutorial(false);
        tutorialPointAtOperator = false;

        switch (currentTutorialState) {
            // TUTORIAL_1_1 alone adds the hand and three arrows, pointing at the starting node,
            // the target value label and the current value label of the first line. All positions
            // are converted into this group's coordinates.
            case TUTORIAL_1_1:
            {
                // 1
                currentTutorialBundle = MyBundle.TUTORIAL_1_1;
                tutorialLabel.setText(myGame.localizationManager.getBundle().get(currentTutorialBundle.value));
                showTutorialLabel();
                tutorialHand.show();
                inventory.getFirstPositionCoordinates(tempVec);
                inventory.localToActorCoordinates(this, tempVec);
                tutorialHand.pointHandAt(tempVec.x, tempVec.y, operatorObjects.first().getWidth() / 2,45f);

                StartingConnectionLineNode startingNode = startingConnectionLineNodes.first();
                EndingConnectionLineNode targetValueEndingNode = startingNode.getEndingNode();
                tutorialPointingArrowStartingValue.show();
                startingNode.localToActorCoordinates(this, tempVec.set(startingNode.getWidth() / 2, startingNode.getHeight() / 2));
                tutorialPointingArrowStartingValue.pointAt(tempVec.x, tempVec.y, startingNode.getWidth() / 2, CardinalDirection.UP);
                tutorialPointingArrowStartingValue.setLength(150f);
                tutorialPointingArrowStartingValue.toFront();

                tutorialPointingArrowTargetValue.show();
                targetValueEndingNode.getTargetValueLabel().localToActorCoordinates(this, tempVec.set(targetValueEndingNode.getTargetValueLabel().getWidth() / 2, targetValueEndingNode.getTargetValueLabel().getHeight() / 2));
                tutorialPointingArrowTargetValue.pointAt(tempVec.x, tempVec.y, 70f, CardinalDirection.DOWN);
                tutorialPointingArrowTargetValue.setLength(130f);
                tutorialPointingArrowTargetValue.toFront();

                tutorialPointingArrowCurrentValue.show();
                // The current value label's center is taken from its preferred size rather than
                // its actual size.
                targetValueEndingNode.getCurrentValueLabel().localToActorCoordinates(this, tempVec.set(targetValueEndingNode.getCurrentValueLabel().getPrefWidth() / 2, targetValueEndingNode.getCurrentValueLabel().getPrefHeight() / 2));
                tutorialPointingArrowCurrentValue.pointAt(tempVec.x, tempVec.y, 90f, CardinalDirection.UP);
                tutorialPointingArrowCurrentValue.setLength(150f);
                tutorialPointingArrowCurrentValue.toFront();
            } break;
            // Every case from here on sets the bundle key, writes its localized text into the
            // label and shows the label only.
            case TUTORIAL_1_2: {
                // 2
                currentTutorialBundle = MyBundle.TUTORIAL_1_2;
                tutorialLabel.setText(myGame.localizationManager.getBundle().get(currentTutorialBundle.value));
                showTutorialLabel();
            } break;
            case TUTORIAL_1_3: {
                // 3
                currentTutorialBundle = MyBundle.TUTORIAL_1_3;
                tutorialLabel.setText(myGame.localizationManager.getBundle().get(currentTutorialBundle.value));
                showTutorialLabel();
            } break;
            case TUTORIAL_1_4: {
                // 4
                currentTutorialBundle = MyBundle.TUTORIAL_1_4;
                tutorialLabel.setText(myGame.localizationManager.getBundle().get(currentTutorialBundle.value));
                showTutorialLabel();
            } break;
            case TUTORIAL_1_5: {
                // 5
                currentTutorialBundle = MyBundle.TUTORIAL_1_5;
                tutorialLabel.setText(myGame.localizationManager.getBundle().get(currentTutorialBundle.value));
                showTutorialLabel();
            } break;
            case TUTORIAL_1_6: {
                // 6
                currentTutorialBundle = MyBundle.TUTORIAL_1_6;
                tutorialLabel.setText(myGame.localizationManager.getBundle().get(currentTutorialBundle.value));
                showTutorialLabel();
            } break;

            case TUTORIAL_1_11: {
                // 11
                currentTutorialBundle = MyBundle.TUTORIAL_1_11;
                tutorialLabel.setText(myGame.localizationManager.getBundle().get(currentTutorialBundle.value));
                showTutorialLabel();
            } break;
            case TUTORIAL_1_18: {
                // 18
                currentTutorialBundle = MyBundle.TUTORIAL_1_18;
                tutorialLabel.setText(myGame.localizationManager.getBundle().get(currentTutorialBundle.value));
                showTutorialLabel();
            } break;
            case TUTORIAL_1_20: {
                // 20
                currentTutorialBundle = MyBundle.TUTORIAL_1_20;
                tutorialLabel.setText(myGame.localizationManager.getBundle().get(currentTutorialBundle.value));
                showTutorialLabel();
            } break;


            case TUTORIAL_2_1: {
                // 1
                currentTutorialBundle = MyBundle.TUTORIAL_2_1;
                tutorialLabel.setText(myGame.localizationManager.getBundle().get(currentTutorialBundle.value));
                showTutorialLabel();
            } break;
            case TUTORIAL_2_5: {
                // 5
                currentTutorialBundle = MyBundle.TUTORIAL_2_5;
                tutorialLabel.setText(myGame.localizationManager.getBundle().get(currentTutorialBundle.value));
                showTutorialLabel();
            } break;
            case TUTORIAL_2_6: {
                // 6
                currentTutorialBundle = MyBundle.TUTORIAL_2_6;
                tutorialLabel.setText(myGame.localizationManager.getBundle().get(currentTutorialBundle.value));
                showTutorialLabel();
            } break;
            case TUTORIAL_2_7: {
                // 7
                currentTutorialBundle = MyBundle.TUTORIAL_2_7;
                tutorialLabel.setText(myGame.localizationManager.getBundle().get(currentTutorialBundle.value));
                showTutorialLabel();
            } break;
            case TUTORIAL_2_12: {
                // 12
                currentTutorialBundle = MyBundle.TUTORIAL_2_12;
                tutorialLabel.setText(myGame.localizationManager.getBundle().get(currentTutorialBundle.value));
                showTutorialLabel();
            } break;


            case TUTORIAL_3_1: {
                // 1
                currentTutorialBundle = MyBundle.TUTORIAL_3_1;
                tutorialLabel.setText(myGame.localizationManager.getBundle().get(currentTutorialBundle.value));
                showTutorialLabel();
            } break;
            case TUTORIAL_3_6: {
                // 6
                currentTutorialBundle = MyBundle.TUTORIAL_3_6;
                tutorialLabel.setText(myGame.localizationManager.getBundle().get(currentTutorialBundle.value));
                showTutorialLabel();
            } break;
            case TUTORIAL_3_12: {
                // 12
                currentTutorialBundle = MyBundle.TUTORIAL_3_12;
                tutorialLabel.setText(myGame.localizationManager.getBundle().get(currentTutorialBundle.value));
                showTutorialLabel();
            } break;

            case TUTORIAL_5_1: {
                // 1
                currentTutorialBundle = MyBundle.TUTORIAL_5_1;
                tutorialLabel.setText(myGame.localizationManager.getBundle().get(currentTutorialBundle.value));
                showTutorialLabel();
            } break;
            // TUTORIAL_INACTIVE and every state not listed land here. Nothing is shown, and
            // currentTutorialBundle keeps its previous value for refreshLocalization.
            default: {
                break;
            }
        }

    }

    /**
     * immediate is passed through to each actor's hide; clear uses true, and initTutorialState
     * uses false.
     */
    public void hideTutorial(boolean immediate) {
        tutorialLabel.hide(immediate);
        tutorialHand.hide(immediate);
        tutorialPointingArrowTargetValue.hide(immediate);
        tutorialPointingArrowCurrentValue.hide(immediate);
        tutorialPointingArrowStartingValue.hide(immediate);
    }

    /**
     * The label spans 95% of the group's width and is anchored at its top center, at 90% of the
     * group's height.
     */
    private void showTutorialLabel() {
        tutorialLabel.setWidth(getWidth() * 0.95f);
        tutorialLabel.setPosition(getWidth() / 2, getHeight() * 0.9f, Align.top);

        tutorialLabel.show();
    }

    /**
     * Children act first, so the completion check below sees this frame's animation progress.
     */
    @Override
    public void act(float delta) {
        super.act(delta);


        // The flag makes this block run once per loaded level, even though
        // isSolvedAndAllAnimationsDone stays true on later frames.
        if (!levelCompleteSequenceOnGoing && isSolvedAndAllAnimationsDone()) {
            levelCompleteSequenceOnGoing = true;

            // Ends any drag at the last dragged point. With the flag already set, touchUp sends an
            // object taken from the grid to the inventory, and reverts an object that came from
            // the inventory.
            inputListener.touchUp(null, inputListener.lastTouchDrag.x, inputListener.lastTouchDrag.y, 0, 0);

            for (LevelControllerEventListener listener : listeners)
                listener.onLevelComplete();
        }

        // The two executors are not children, so they advance only through these calls.
        hintExecutor.act(delta);
        linesAnimationExecutor.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    /**
     * Turns touches into PlayerActions. touchDown lifts an object out of its area and re-parents
     * it to this group. touchDragged moves it and updates highlights. touchUp drops it into the
     * inventory or onto a grid cell, possibly swapping with the occupant, or reverts the move.
     */
    private class MyInputListener extends InputListener {

        /**
         * Non-null only between a touchDown that picked an object and the matching touchUp.
         * restart, undoMove and displayHint check it to stay out of the way of a drag.
         */
        private PlayerAction onGoingAction;
        /**
         * Distance from the object's center to the grab point, so the object follows the finger
         * without jumping to center under it.
         */
        private final Vector2 touchDownCenterOffset = new Vector2();
        private final Vector2 areaTouchCoordinates = new Vector2();
        private final Vector2 areaDragCoordinates = new Vector2();
        private final Vector2 temp = new Vector2();
        private GridPoint2 tempGridPos = new GridPoint2();
        private ObjectContainer tempObjectContainer = new ObjectContainer();
        /**
         * Last drag position in this group's coordinates, used by act to drop a held object when
         * the level completes.
         */
        private Vector2 lastTouchDrag = new Vector2();

        public MyInputListener() {
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            Array<BaseObject> objectsToSearch = null;
            BaseArea areaFrom = null;
            onGoingAction = null;
            // Returning false for any other target means this listener gets no drag or up events
            // for that touch.
            if (!(event.getTarget() instanceof Inventory) && !(event.getTarget() instanceof PlayArea))
                return false;
            else if (event.getTarget() instanceof Inventory) {
                System.out.println("Touch down inventory.");
                objectsToSearch = inventory.getObjects();
                areaFrom = inventory;
            } else if (event.getTarget() instanceof PlayArea) {
                System.out.println("Touch down play area.");
                objectsToSearch = playArea.getObjects();
                areaFrom = playArea;
            }

            areaTouchCoordinates.set(x, y);
            // Event coordinates are relative to this group, while the objects' polygons are in
            // their area's coordinates.
            localToActorCoordinates(areaFrom, areaTouchCoordinates);
            if (areaFrom != null && objectsToSearch != null)
                for (BaseObject object : objectsToSearch) {
                    // Objects that are not inventory items, such as line nodes or REVERSE
                    // operators, can never be picked up.
                    if (!object.isInventoryItem() || !Intersector.isPointInPolygon((object.getPolygonVectors()), areaTouchCoordinates))
                        continue;

                    onGoingAction = new PlayerAction(object, LevelController.this);
                    onGoingAction.setFromActionPart((areaFrom instanceof Inventory) ? new ActionPartInventory(onGoingAction) :new ActionPartGrid(onGoingAction, object.getGridPos()));

                    // The source area gives up the object before it is re-parented. A cancelled
                    // drag is undone by revertAction, not by this removal.
                    areaFrom.removeObject(onGoingAction.getObjectFrom(), true);
                    if (areaFrom == inventory) {
                        inventory.highlight(onGoingAction.getObjectFrom());
                    } else if (areaFrom == playArea) {
                        playArea.highlightAt(onGoingAction.getObjectFrom(), true);
                    }
                    // Re-parenting to this group draws the held object above both areas, and lets
                    // it move freely between them.
                    addActor(onGoingAction.getObjectFrom());

                    onGoingAction.getObjectFrom().clearMoveToAction();

                    touchDownCenterOffset.set(areaTouchCoordinates.x - onGoingAction.getObjectFrom().getX(Align.center), areaTouchCoordinates.y - onGoingAction.getObjectFrom().getY(Align.center));

                    onGoingAction.getObjectFrom().liftUp(touchDownCenterOffset, areaFrom instanceof PlayArea);
                    onGoingAction.getObjectFrom().onTouchDragged(x - touchDownCenterOffset.x, y - touchDownCenterOffset.y);

                    break;
                }
            // Returns true even when no object was hit, so this listener keeps the touch focus.
            // touchUp then finds no action and only clears the highlights.
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (onGoingAction != null) {
                onGoingAction.getObjectFrom().onTouchDragged(x - touchDownCenterOffset.x, y - touchDownCenterOffset.y);

                areaTouchCoordinates.set(onGoingAction.getObjectFrom().getX(Align.center), onGoingAction.getObjectFrom().getY(Align.center));
                localToActorCoordinates(inventory, areaTouchCoordinates);
                boolean toInventory = false;
                // A drop on the inventory rectangle, or any drop once the level is complete,
                // counts as an inventory drop.
                if (inventory.getSizeRectangle().contains(areaTouchCoordinates) || levelCompleteSequenceOnGoing) {
                    System.out.println("Touch Up Inventory");

                    // An object that came from the inventory and is dropped back there records
                    // nothing. toInventory stays false, so revertAction puts it back.
                    if (!(onGoingAction.getFromActionPart() instanceof ActionPartInventory)) {
                        // The action is now confirmed since it will be added into inventory.
                        onGoingAction.setToActionPart(new ActionPartInventory(onGoingAction));
                        actionsHistory.addAction(onGoingAction);

                        localToActorCoordinates(inventory, temp.set(onGoingAction.getObjectFrom().getX(Align.center), onGoingAction.getObjectFrom().getY(Align.center)));
                        onGoingAction.getObjectFrom().setPosition(temp.x, temp.y, Align.center);
                        inventory.addObject(onGoingAction.getObjectFrom(), true);
                        onGoingAction.getObjectFrom().liftDown(false, true);

                        toInventory = true;
                    }
                }

                areaTouchCoordinates.set(onGoingAction.getObjectFrom().getX(Align.center), onGoingAction.getObjectFrom().getY(Align.center));
                localToActorCoordinates(playArea, areaTouchCoordinates);
                // The grid is never a valid target once the completion sequence has started.
                boolean toPlayArea = playArea.getSizeRectangle().contains(areaTouchCoordinates) && !levelCompleteSequenceOnGoing;
                if (toPlayArea) {
                    System.out.println("Touch Up Play Area");

                    tempObjectContainer.setObject(null);
                    // Fills tempGridPos with the cell under the drop point and tempObjectContainer
                    // with its occupant, if there is one.
                    boolean canPlaceOperatorObjectAt = playArea.canPlaceObjectAt(areaTouchCoordinates, tempGridPos, tempObjectContainer);
                    // Dropping on the cell the object came from is treated as no placement, so no
                    // action is recorded for a move that changes nothing.
                    if (!canPlaceOperatorObjectAt ||
                            (onGoingAction.getFromActionPart() instanceof ActionPartGrid && ((ActionPartGrid) onGoingAction.getFromActionPart()).getPos().equals(tempGridPos))
            ) {
                        toPlayArea = false;
                    } else {
                        System.out.println("Placing object at: " + tempGridPos);

                        onGoingAction.setToActionPart(new ActionPartGrid(onGoingAction, tempGridPos));
                        actionsHistory.addAction(onGoingAction);

                        // When the cell was occupied, the occupant is sent to where the dragged
                        // object came from, using the same action with the parts reversed. One
                        // history entry covers both moves.
                        if (tempObjectContainer.getObject() != null) {
                            System.out.println("A switch occurred");

                            // There was already an object in this position. Switch it with the object that is being placed.
                            onGoingAction.setObjectTo(tempObjectContainer.getObject());
                            onGoingAction.applyActionForObject(onGoingAction.getObjectTo(), onGoingAction.getToActionPart(), onGoingAction.getFromActionPart());
                        }

                        localToActorCoordinates(playArea, temp.set(onGoingAction.getObjectFrom().getX(Align.center), onGoingAction.getObjectFrom().getY(Align.center)));
                        onGoingAction.getObjectFrom().setPosition(temp.x, temp.y, Align.center);

                        // The new grid position is set before addObject, so the play area
                        // registers the object at the target cell.
                        onGoingAction.getObjectFrom().setGridPos(tempGridPos);
                        playArea.addObject(onGoingAction.getObjectFrom(), true);
                        onGoingAction.getObjectFrom().liftDown(true, true);
                    }
                }

                // A drop that neither area accepted is reverted, returning the object to its
                // original area and cell.
                if (!(toPlayArea || toInventory)) {
                    onGoingAction.revertAction();
                }
            }
            onGoingAction = null;
            inventory.unHighlight();
            playArea.unHighlight();
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            lastTouchDrag.set(x, y);
            if (onGoingAction != null) {
                onGoingAction.getObjectFrom().onTouchDragged(x - touchDownCenterOffset.x, y - touchDownCenterOffset.y);

                areaDragCoordinates.set(onGoingAction.getObjectFrom().getX(Align.center), onGoingAction.getObjectFrom().getY(Align.center));
                localToActorCoordinates(inventory, areaDragCoordinates);
                boolean toInventory = inventory.getSizeRectangle().contains(areaDragCoordinates);
                if (toInventory)
                    inventory.highlight(onGoingAction.getObjectFrom());
                else
                    inventory.unHighlight();

                areaDragCoordinates.set(onGoingAction.getObjectFrom().getX(Align.center), onGoingAction.getObjectFrom().getY(Align.center));
                localToActorCoordinates(playArea, areaDragCoordinates);
                boolean toPlayArea = playArea.getSizeRectangle().contains(areaDragCoordinates);

                // A placeable cell highlights its occupant, or the free cell, as accepting. An
                // occupied cell that cannot take the object is highlighted as rejecting. Any other
                // spot clears the highlight.
                if (toPlayArea) {
                    tempObjectContainer.setObject(null);
                    if (playArea.canPlaceObjectAt(areaDragCoordinates, tempObjectContainer))
                        playArea.highlightAt(tempObjectContainer.getObject(), true);
                    else if (tempObjectContainer.getObject() != null)
                        playArea.highlightAt(tempObjectContainer.getObject(), false);
                    else
                        playArea.unHighlight();
                } else {
                    playArea.unHighlight();
                }
            }
        }

        /**
         * Read by the controller to block undo, restart and hints while an object is held.
         */
        public PlayerAction getOnGoingAction() {
            return onGoingAction;
        }
    }

    ////////////////////////////////////////////////////////
    //////////////////// Getters / Setters /////////////////
    ////////////////////////////////////////////////////////

    public PlayArea getPlayArea() {
        return playArea;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public LevelInfo getLevelInfo() {
        return levelInfo;
    }

    /**
     * Returns the live array, which clear empties and loadLevel refills, so callers see the
     * current level's starting nodes.
     */
    public Array<StartingConnectionLineNode> getStartingConnectionLineNodes() {
        return startingConnectionLineNodes;
    }
}
