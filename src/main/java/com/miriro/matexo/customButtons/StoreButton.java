/*
 * A libGDX scene2d button that shows a bulleted list of text lines on the left and, on the right,
 * either a price text button or an image, with an optional ribbon drawn across the top-right
 * corner. The child ImageButton and TextButtons cannot be touched, and their anonymous subclasses
 * take pressed, hover, checked, disabled and focus state from the outer StoreButton, so the whole
 * row reacts as one control. The two mode methods build the layout, and refreshLayout refits it
 * after each sizeChanged by giving the left cell whatever width the right cell leaves. List labels
 * copy the price label's font scale when created and its font color on every draw.
 * setButtonColorTheme recolors the style's nine-patches and ribbon font colors in place.
 */
package com.miriro.matexo.customButtons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.miriro.matexo.Theme.ColorUtils;

/**
 * Button is itself a Table, so children are placed with add and found again with getCell. The mode
 * methods keep at most two cells: the list table and one right-hand actor.
 */
public class StoreButton extends Button {

    /**
     * Set once by the constructor and read by getStoreButtonStyle and setButtonColorTheme. Its
     * labelStyle also styles any list labels created later by setLeftLabelStrings.
     */
    private StoreButtonStyle style;

    private ImageButton image;
    /**
     * Price display in double-label mode. Its label's font scale is the reference for every list
     * label and for the ribbon.
     */
    private TextButton rightLabel;
    /**
     * Ribbon kept outside the table layout: it is attached with addActor rather than add, so it
     * has no cell and refreshLayout positions it by hand.
     */
    private TextButton bestValueLabel;
    /**
     * Holds one row per shown list entry, each a bullet label followed by a wrapping item label.
     */
    private Table leftLabelTable;

    /**
     * Parallel pools that only grow: index i of each array forms row i. Labels beyond the current
     * entry count are kept for reuse but not added to the table.
     */
    private Array<Label> listDotLabels = new Array<>();
    private Array<Label> listItemsLabels = new Array<>();

    /**
     * The style is dereferenced right away, so a null style fails here before setStyle's own null
     * check could run.
     */
    public StoreButton(String title, String price, final StoreButtonStyle style) {
        super(style.backgroundStyle);

        this.style = style;

        // Each override copies the stock scene2d state lookup but asks StoreButton.this instead of
        // the child. The order sets precedence: disabled first, then pressed, then over, then
        // checked, and finally imageUp.
        image = new ImageButton(style.imageButtonStyle) {

            @Override
            protected Drawable getImageDrawable() {
                // A state whose drawable is null falls through to the next test. For example, a
                // style with only imageUp set shows imageUp in every state.
                if (StoreButton.this.isDisabled() && style.imageButtonStyle.imageDisabled != null) {
                    return style.imageButtonStyle.imageDisabled;
                }
                if (StoreButton.this.isPressed()) {
                    if (StoreButton.this.isChecked() && style.imageButtonStyle.imageCheckedDown != null) {
                        return style.imageButtonStyle.imageCheckedDown;
                    }
                    if (style.imageButtonStyle.imageDown != null) {
                        return style.imageButtonStyle.imageDown;
                    }
                }
                if (StoreButton.this.isOver()) {
                    if (StoreButton.this.isChecked()) {
                        if (style.imageButtonStyle.imageCheckedOver != null) {
                            return style.imageButtonStyle.imageCheckedOver;
                        }
                    } else if (style.imageButtonStyle.imageOver != null) {
                        return style.imageButtonStyle.imageOver;
                    }
                }
                if (StoreButton.this.isChecked()) {
                    if (style.imageButtonStyle.imageChecked != null) {
                        return style.imageButtonStyle.imageChecked;
                    }
                    // Reached only when the button is checked but imageChecked is null. A checked,
                    // hovered button whose imageCheckedOver is also null ends up here and uses
                    // imageOver.
                    if (StoreButton.this.isOver() && style.imageButtonStyle.imageOver != null) {
                        return style.imageButtonStyle.imageOver;
                    }
                }
                return style.imageButtonStyle.imageUp;
            }

            @Override
            protected Drawable getBackgroundDrawable() {
                // Background uses the same precedence as the image. Keyboard focus is added
                // between the checked and plain states: checkedFocused comes before checked, and
                // focused comes before up.
                if (StoreButton.this.isDisabled() && style.imageButtonStyle.disabled != null) {
                    return style.imageButtonStyle.disabled;
                }
                if (StoreButton.this.isPressed()) {
                    if (StoreButton.this.isChecked() && style.imageButtonStyle.checkedDown != null) {
                        return style.imageButtonStyle.checkedDown;
                    }
                    if (style.imageButtonStyle.down != null) {
                        return style.imageButtonStyle.down;
                    }
                }
                if (StoreButton.this.isOver()) {
                    if (StoreButton.this.isChecked()) {
                        if (style.imageButtonStyle.checkedOver != null) {
                            return style.imageButtonStyle.checkedOver;
                        }
                    } else if (style.imageButtonStyle.over != null) {
                        return style.imageButtonStyle.over;
                    }
                }
                // Focus is also taken from the outer button, not the child.
                boolean focused = StoreButton.this.hasKeyboardFocus();
                if (StoreButton.this.isChecked()) {
                    if (focused && style.imageButtonStyle.checkedFocused != null) {
                        return style.imageButtonStyle.checkedFocused;
                    }
                    if (style.imageButtonStyle.checked != null) {
                        return style.imageButtonStyle.checked;
                    }
                    if (StoreButton.this.isOver() && style.imageButtonStyle.over != null) {
                        return style.imageButtonStyle.over;
                    }
                }
                if (focused && style.imageButtonStyle.focused != null) {
                    return style.imageButtonStyle.focused;
                }
                return style.imageButtonStyle.up;
            }

        };

        // Price text. Its font color and background follow the same outer-state precedence as the
        // image.
        rightLabel = new TextButton(price, style.textButtonStyle) {

            @Override
            protected Color getFontColor() {
                // Example: a checked and hovered button with checkedOverFontColor null and
                // checkedFontColor set skips the over branch and returns checkedFontColor from the
                // checked block.
                if (StoreButton.this.isDisabled() && style.textButtonStyle.disabledFontColor != null) {
                    return style.textButtonStyle.disabledFontColor;
                }
                if (StoreButton.this.isPressed()) {
                    if (StoreButton.this.isChecked() && style.textButtonStyle.checkedDownFontColor != null) {
                        return style.textButtonStyle.checkedDownFontColor;
                    }
                    if (style.textButtonStyle.downFontColor != null) {
                        return style.textButtonStyle.downFontColor;
                    }
                }
                if (StoreButton.this.isOver()) {
                    if (StoreButton.this.isChecked()) {
                        if (style.textButtonStyle.checkedOverFontColor != null) {
                            return style.textButtonStyle.checkedOverFontColor;
                        }
                    } else if (style.textButtonStyle.overFontColor != null) {
                        return style.textButtonStyle.overFontColor;
                    }
                }
                boolean focused = StoreButton.this.hasKeyboardFocus();
                if (StoreButton.this.isChecked()) {
                    if (focused && style.textButtonStyle.checkedFocusedFontColor != null) {
                        return style.textButtonStyle.checkedFocusedFontColor;
                    }
                    if (style.textButtonStyle.checkedFontColor != null) {
                        return style.textButtonStyle.checkedFontColor;
                    }
                    if (StoreButton.this.isOver() && style.textButtonStyle.overFontColor != null) {
                        return style.textButtonStyle.overFontColor;
                    }
                }
                if (focused && style.textButtonStyle.focusedFontColor != null) {
                    return style.textButtonStyle.focusedFontColor;
                }
                return style.textButtonStyle.fontColor;
            }

            @Override
            protected Drawable getBackgroundDrawable() {
                if (StoreButton.this.isDisabled() && style.textButtonStyle.disabled != null) {
                    return style.textButtonStyle.disabled;
                }
                if (StoreButton.this.isPressed()) {
                    if (StoreButton.this.isChecked() && style.textButtonStyle.checkedDown != null) {
                        return style.textButtonStyle.checkedDown;
                    }
                    if (style.textButtonStyle.down != null) {
                        return style.textButtonStyle.down;
                    }
                }
                if (StoreButton.this.isOver()) {
                    if (StoreButton.this.isChecked()) {
                        if (style.textButtonStyle.checkedOver != null) {
                            return style.textButtonStyle.checkedOver;
                        }
                    } else if (style.textButtonStyle.over != null) {
                        return style.textButtonStyle.over;
                    }
                }
                boolean focused = StoreButton.this.hasKeyboardFocus();
                if (StoreButton.this.isChecked()) {
                    if (focused && style.textButtonStyle.checkedFocused != null) {
                        return style.textButtonStyle.checkedFocused;
                    }
                    if (style.textButtonStyle.checked != null) {
                        return style.textButtonStyle.checked;
                    }
                    if (StoreButton.this.isOver() && style.textButtonStyle.over != null) {
                        return style.textButtonStyle.over;
                    }
                }
                if (focused && style.textButtonStyle.focused != null) {
                    return style.textButtonStyle.focused;
                }
                return style.textButtonStyle.up;
            }

        };

        // Starts with empty text until setBestValueLabelString fills it. It is not added as a
        // child here, so the ribbon stays hidden until enableBestItem.
        bestValueLabel = new TextButton("", style.bestValueStyle) {

            @Override
            protected Color getFontColor() {
                if (StoreButton.this.isDisabled() && style.bestValueStyle.disabledFontColor != null) {
                    return style.bestValueStyle.disabledFontColor;
                }
                if (StoreButton.this.isPressed()) {
                    if (StoreButton.this.isChecked() && style.bestValueStyle.checkedDownFontColor != null) {
                        return style.bestValueStyle.checkedDownFontColor;
                    }
                    if (style.bestValueStyle.downFontColor != null) {
                        return style.bestValueStyle.downFontColor;
                    }
                }
                if (StoreButton.this.isOver()) {
                    if (StoreButton.this.isChecked()) {
                        if (style.bestValueStyle.checkedOverFontColor != null) {
                            return style.bestValueStyle.checkedOverFontColor;
                        }
                    } else if (style.bestValueStyle.overFontColor != null) {
                        return style.bestValueStyle.overFontColor;
                    }
                }
                boolean focused = StoreButton.this.hasKeyboardFocus();
                if (StoreButton.this.isChecked()) {
                    if (focused && style.bestValueStyle.checkedFocusedFontColor != null) {
                        return style.bestValueStyle.checkedFocusedFontColor;
                    }
                    if (style.bestValueStyle.checkedFontColor != null) {
                        return style.bestValueStyle.checkedFontColor;
                    }
                    if (StoreButton.this.isOver() && style.bestValueStyle.overFontColor != null) {
                        return style.bestValueStyle.overFontColor;
                    }
                }
                if (focused && style.bestValueStyle.focusedFontColor != null) {
                    return style.bestValueStyle.focusedFontColor;
                }
                return style.bestValueStyle.fontColor;
            }

            @Override
            protected Drawable getBackgroundDrawable() {
                if (StoreButton.this.isDisabled() && style.bestValueStyle.disabled != null) {
                    return style.bestValueStyle.disabled;
                }
                if (StoreButton.this.isPressed()) {
                    if (StoreButton.this.isChecked() && style.bestValueStyle.checkedDown != null) {
                        return style.bestValueStyle.checkedDown;
                    }
                    if (style.bestValueStyle.down != null) {
                        return style.bestValueStyle.down;
                    }
                }
                if (StoreButton.this.isOver()) {
                    if (StoreButton.this.isChecked()) {
                        if (style.bestValueStyle.checkedOver != null) {
                            return style.bestValueStyle.checkedOver;
                        }
                    } else if (style.bestValueStyle.over != null) {
                        return style.bestValueStyle.over;
                    }
                }
                boolean focused = StoreButton.this.hasKeyboardFocus();
                if (StoreButton.this.isChecked()) {
                    if (focused && style.bestValueStyle.checkedFocused != null) {
                        return style.bestValueStyle.checkedFocused;
                    }
                    if (style.bestValueStyle.checked != null) {
                        return style.bestValueStyle.checked;
                    }
                    if (StoreButton.this.isOver() && style.bestValueStyle.over != null) {
                        return style.bestValueStyle.over;
                    }
                }
                if (focused && style.bestValueStyle.focused != null) {
                    return style.bestValueStyle.focused;
                }
                return style.bestValueStyle.up;
            }

        };

        // Touch is disabled on every child so input reaches the StoreButton itself, whose pressed
        // and over state the overrides above read.
        image.setTouchable(Touchable.disabled);
        // 40 units of padding above and below, with a fixed 460-wide image cell.
        image.pad(40, 0, 40, 0);
        image.getImage().setAlign(Align.center);
        image.getImageCell().width(460);

        rightLabel.setTouchable(Touchable.disabled);
        rightLabel.getLabel().setAlignment(Align.right);
        rightLabel.pad(40, 0, 40, 0);
        // This center alignment replaces the right alignment set two statements earlier.
        rightLabel.getLabel().setAlignment(Align.center);
        rightLabel.getLabelCell().width(460);
        // pack sets the child's size to its preferred size immediately.
        rightLabel.pack();

        bestValueLabel.setTouchable(Touchable.disabled);
        bestValueLabel.getLabel().setAlignment(Align.right);
        // Ribbon padding: 10 above and below, 16 on each side of the text.
        bestValueLabel.getLabelCell().pad(10, 16, 10, 16);
        bestValueLabel.getLabel().setAlignment(Align.center);
        bestValueLabel.pack();

        // Left alignment keeps the rows against the left edge when the cell is wider than they
        // are.
        leftLabelTable = new Table();
        leftLabelTable.align(Align.left);

        // Hands each sub-style to the children. The list label pools are still empty here, so
        // their loops do nothing.
        setStyle(style.backgroundStyle);

        // A new button starts in text-and-price mode, with the title as its one list item and the
        // price on the right.
        setLeftLabelStrings(title);
        // Runs after setLeftLabelStrings, so the list table already holds its row when the mode
        // method reads its preferred width. With no children yet, getRightLabelCell is null, so
        // the layout is built.
        setModeDoubleLabel();
    }

    /**
     * Ribbon text is drawn at 90% of the price font scale; a price scale of 2.0 gives 1.8. The
     * scale is copied only here, so a later setFontScale leaves the ribbon unchanged.
     */
    public void setBestValueLabelString(String ribbonString) {
        bestValueLabel.getLabel().setText(ribbonString);
        bestValueLabel.getLabel().setFontScale(rightLabel.getLabel().getFontScaleX() * 0.9f);
        // pack resizes the ribbon to fit the new text and scale.
        bestValueLabel.pack();
    }

    /**
     * Shows one bulleted row per string and grows the pools when more strings arrive than ever
     * before. Example: with pools of 1, three strings create two new pairs. A later call with two
     * strings creates none and shows rows 0 and 1, leaving row 2 unused. Zero strings leave the
     * table empty.
     */
    public void setLeftLabelStrings(String... labelStrings) {

        // Counts down the shortfall. When the pools are already large enough, the start value is
        // zero or negative and no labels are made.
        for (int i = labelStrings.length - listDotLabels.size; i > 0; --i) {
            Label dot = new Label("+ ", style.labelStyle);
            dot.setAlignment(Align.topLeft);
            // New labels take the current price font scale so that added rows match the existing
            // ones.
            dot.setFontScale(rightLabel.getLabel().getFontScaleX());

            listDotLabels.add(dot);

            Label item = new Label("", style.labelStyle);
            item.setAlignment(Align.topLeft);
            // Wrapping lets long items break across lines within the width that refreshLayout
            // gives the left cell.
            item.setWrap(true);
            item.setFontScale(rightLabel.getLabel().getFontScaleX());

            listItemsLabels.add(item);
        }

        // Removes every row and child, so rows are re-added from index 0 without duplicates.
        leftLabelTable.clear();

        for (int i = 0; i < labelStrings.length; ++i) {
            listItemsLabels.get(i).setText(labelStrings[i]);

            leftLabelTable.add(listDotLabels.get(i)).align(Align.topLeft);
            // grow gives the item column the spare width and height, while the bullet column keeps
            // its own width.
            leftLabelTable.add(listItemsLabels.get(i)).align(Align.topLeft).grow();
            leftLabelTable.row();
        }

    }

    /**
     * Throws IllegalArgumentException on null. Otherwise it passes each of the five sub-styles to
     * its children, including every pooled list label, whether shown or not.
     */
    public void setStyle(StoreButtonStyle style) {
        if (style == null)
            throw new IllegalArgumentException("style must be a StoreButtonStyle.");

        super.setStyle(style.backgroundStyle);

        if (image != null) image.setStyle(style.imageButtonStyle);

        for (int i = 0; i < listDotLabels.size; ++i) {
            listDotLabels.get(i).setStyle(style.labelStyle);
        }

        for (int i = 0; i < listItemsLabels.size; ++i) {
            listItemsLabels.get(i).setStyle(style.labelStyle);
        }

        if (rightLabel != null) rightLabel.setStyle(style.textButtonStyle);

        if (bestValueLabel != null) bestValueLabel.setStyle(style.bestValueStyle);
    }

    /**
     * Each resize refits the left column to the new width and re-anchors the ribbon.
     */
    @Override
    public void sizeChanged() {
        super.sizeChanged();
        refreshLayout();
    }

    /**
     * The left width is the button width minus the left pads, the right cell's prefWidth and the
     * right pads. Example: width 1000, left pads 50+50, right prefWidth 300 and right pads 50+30
     * give 520. The guard skips all work while a child or either cell is missing.
     */
    private void refreshLayout() {
        if (leftLabelTable != null && rightLabel != null && getLeftCell() != null && getRightCell() != null) {
            getLeftLabelCell().prefWidth(getWidth() - getLeftCell().getPadX() - getRightCell().getPrefWidth() - getRightCell().getPadX());
            // The ribbon's right edge goes to 98% of the width, so a width of 1000 puts it at 980.
            // With Align.right alone the ribbon is centered vertically on y, so its middle sits on
            // the top edge and half of it rises above the button.
            bestValueLabel.setPosition(getWidth() * .98f, getHeight(), Align.right);
        }
    }

    public StoreButtonStyle getStoreButtonStyle() {
        return style;
    }

    /**
     * Copies the price label's style font color onto the list labels before drawing. The write
     * goes to the LabelStyle object the labels hold, so it changes that style object as a whole,
     * not one label's copy.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color fontColor = rightLabel.getLabel().getStyle().fontColor;
        for (Label label : listDotLabels) {
            label.getStyle().fontColor = fontColor;
        }
        for (Label label : listItemsLabels) {
            label.getStyle().fontColor = fontColor;
        }
        super.draw(batch, parentAlpha);
    }

    /**
     * Rescales the price text and every pooled list label, but not the ribbon, whose scale is set
     * only in setBestValueLabelString.
     */
    public void setFontScale(float scale) {
        rightLabel.getLabel().setFontScale(scale);
        for (Label label : listDotLabels) {
            label.setFontScale(scale);
        }
        for (Label label : listItemsLabels) {
            label.setFontScale(scale);
        }
    }

    public TextButton getRightLabel() {
        return rightLabel;
    }

    /**
     * Returns null while the image is not a child. The mode methods and getRightCell use this to
     * tell which mode is active.
     */
    public Cell getImageCell() {
        return getCell(image);
    }

    public Cell getLeftLabelCell() {
        return getCell(leftLabelTable);
    }

    public Cell getRightLabelCell() {
        return getCell(rightLabel);
    }

    public Cell getLeftCell() {
        return getLeftLabelCell();
    }

    /**
     * Returns whichever right-hand actor is present, or null when neither is, for example before
     * any mode has been set.
     */
    public Cell getRightCell() {
        if (getRightLabelCell() == null) {
            return getImageCell();
        }
        return getRightLabelCell();
    }

    /**
     * Rebuilds the cells only when the price label is not already laid out, so repeated calls keep
     * the existing cells. clearChildren also removes the ribbon, so a shown ribbon needs
     * enableBestItem again after a rebuild.
     */
    public void setModeDoubleLabel() {
        if (getRightLabelCell() == null) {
            clearChildren();
            // Left cell padding is 30 above and below and 50 at each side. The right cell uses 15
            // above and below, 50 on its left and 30 on its right. The left prefWidth set here is
            // overwritten by refreshLayout just after.
            add(leftLabelTable).pad(30, 50, 30, 50).prefWidth(leftLabelTable.getPrefWidth());
            add(rightLabel).pad(15, 50, 15, 30).prefWidth(rightLabel.getPrefWidth());
            refreshLayout();
        }
    }

    /**
     * Same layout as double-label mode, but with the image on the right. It rebuilds only when the
     * image is not already a child, and it also drops the ribbon.
     */
    public void setModeLabelImage() {
        if (getImageCell() == null) {
            clearChildren();
            add(leftLabelTable).pad(30, 50, 30, 50).prefWidth(leftLabelTable.getPrefWidth());
            add(image).pad(15, 50, 15, 30).prefWidth(image.getPrefWidth());
            refreshLayout();
        }
    }

    /**
     * True only while the ribbon's parent is this button, which enableBestItem and disableBestItem
     * toggle.
     */
    public boolean isBestItemShowing() {
        return bestValueLabel != null && this.equals(bestValueLabel.getParent());
    }

    public void enableBestItem() {
        this.addActor(bestValueLabel);
    }

    /**
     * Detaches the ribbon. Its text, scale and style stay for a later enableBestItem.
     */
    public void disableBestItem() {
        this.removeActor(bestValueLabel);
    }

    /**
     * Tints the nine-patches in place by combining each patch's current color with a tint through
     * ColorUtils.combineEffects, using the OPACITY constants for down, over and disabled. Each
     * group runs only when its up drawable is non-null. It then expects down, over and disabled to
     * be non-null NinePatchDrawables, or the cast or getPatch call throws.
     */
    public void setButtonColorTheme(Color backgroundTint, Color textTint, Color bestValueTint) {

        StoreButtonStyle style = getStoreButtonStyle();

        // The image and price groups both use backgroundTint. textTint only feeds the ribbon font
        // colors at the end, and the price font colors are not touched.
        if (getStoreButtonStyle().imageButtonStyle.up != null) {
            //up
            ((NinePatchDrawable) style.imageButtonStyle.up).getPatch().setColor(
                    ColorUtils.combineEffects(
                            ((NinePatchDrawable) style.imageButtonStyle.up).getPatch().getColor(),
                            backgroundTint));
            //down
            ((NinePatchDrawable) style.imageButtonStyle.down).getPatch().setColor(
                    ColorUtils.combineEffects(
                            ((NinePatchDrawable) style.imageButtonStyle.down).getPatch().getColor(),
                            backgroundTint, ColorUtils.OPACITY_DOWN));
            //over
            ((NinePatchDrawable) style.imageButtonStyle.over).getPatch().setColor(
                    ColorUtils.combineEffects(
                            ((NinePatchDrawable) style.imageButtonStyle.over).getPatch().getColor(),
                            backgroundTint, ColorUtils.OPACITY_HOVER));
            //disabled
            ((NinePatchDrawable) style.imageButtonStyle.disabled).getPatch().setColor(
                    ColorUtils.combineEffects(
                            ((NinePatchDrawable) style.imageButtonStyle.disabled).getPatch().getColor(),
                            backgroundTint, ColorUtils.OPACITY_DISABLE));
        }

        if (style.textButtonStyle.up != null) {
            //up
            ((NinePatchDrawable) style.textButtonStyle.up).getPatch().setColor(
                    ColorUtils.combineEffects(
                            ((NinePatchDrawable) style.textButtonStyle.up).getPatch().getColor(),
                            backgroundTint));
            //down
            ((NinePatchDrawable) style.textButtonStyle.down).getPatch().setColor(
                    ColorUtils.combineEffects(
                            ((NinePatchDrawable) style.textButtonStyle.down).getPatch().getColor(),
                            backgroundTint, ColorUtils.OPACITY_DOWN));
            //over
            ((NinePatchDrawable) style.textButtonStyle.over).getPatch().setColor(
                    ColorUtils.combineEffects(
                            ((NinePatchDrawable) style.textButtonStyle.over).getPatch().getColor(),
                            backgroundTint, ColorUtils.OPACITY_HOVER));
            //disabled
            ((NinePatchDrawable) style.textButtonStyle.disabled).getPatch().setColor(
                    ColorUtils.combineEffects(
                            ((NinePatchDrawable) style.textButtonStyle.disabled).getPatch().getColor(),
                            backgroundTint, ColorUtils.OPACITY_DISABLE));
        }

        // The ribbon background uses its own bestValueTint instead of backgroundTint.
        if (style.bestValueStyle.up != null) {
            ((NinePatchDrawable) style.bestValueStyle.up).getPatch().setColor(
                    ColorUtils.combineEffects(
                            ((NinePatchDrawable) style.bestValueStyle.up).getPatch().getColor(),
                            bestValueTint));

            ((NinePatchDrawable) style.bestValueStyle.down).getPatch().setColor(
                    ColorUtils.combineEffects(
                            ((NinePatchDrawable) style.bestValueStyle.down).getPatch().getColor(),
                            bestValueTint, ColorUtils.OPACITY_DOWN));

            ((NinePatchDrawable) style.bestValueStyle.over).getPatch().setColor(
                    ColorUtils.combineEffects(
                            ((NinePatchDrawable) style.bestValueStyle.over).getPatch().getColor(),
                            bestValueTint, ColorUtils.OPACITY_HOVER));

            ((NinePatchDrawable) style.bestValueStyle.disabled).getPatch().setColor(
                    ColorUtils.combineEffects(
                            ((NinePatchDrawable) style.bestValueStyle.disabled).getPatch().getColor(),
                            bestValueTint, ColorUtils.OPACITY_DISABLE));

            // fontColor is replaced first, and the three lines after it combine this new
            // fontColor, not the previous one, with textTint.
            style.bestValueStyle.fontColor = ColorUtils.combineEffects(style.bestValueStyle.fontColor, textTint, ColorUtils.CLEAR_EFFECT);
            style.bestValueStyle.downFontColor = ColorUtils.combineEffects(style.bestValueStyle.fontColor, textTint, ColorUtils.OPACITY_DOWN);
            style.bestValueStyle.overFontColor = ColorUtils.combineEffects(style.bestValueStyle.fontColor, textTint, ColorUtils.OPACITY_HOVER);
            style.bestValueStyle.disabledFontColor = ColorUtils.combineEffects(style.bestValueStyle.fontColor, textTint, ColorUtils.OPACITY_DISABLE);
        }
    }

    /**
     * Bundle of the five sub-styles, one per kind of child. setButtonColorTheme edits the
     * drawables and colors held inside them.
     */
    public static class StoreButtonStyle {
        public Button.ButtonStyle backgroundStyle;
        public TextButton.TextButtonStyle textButtonStyle;
        public TextButton.TextButtonStyle bestValueStyle;
        public ImageButton.ImageButtonStyle imageButtonStyle;
        public Label.LabelStyle labelStyle;
    }

}
