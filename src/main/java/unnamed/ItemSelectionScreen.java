/*
 * Canvas list of send destinations taken from getDestinations. Each row shows a background, a
 * status icon, an arrow and text, and one row is highlighted by selectedIndex. UP and DOWN move
 * the highlight, and FIRE runs the command that fits the highlighted item. RIGHT and the Add
 * command move the midlet to a state chosen by the kind of item. Each paint also swaps the single
 * item command in the soft keys, so the offered action follows the selection after every repaint.
 */
package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemSelectionScreen extends ScrollableScreen {
    private Command      doneCommand = new Command("Done", Command.BACK, 1);
    private Command     checkCommand = new Command("Check", Command.ITEM, 1);
    private Command   uncheckCommand = new Command("Uncheck", Command.ITEM, 1);
    private Command   addItemCommand = new Command("Add", Command.ITEM, 1);
    /**
     * Whichever of check, uncheck or add is currently attached to the screen, kept so it can be
     * removed before its replacement is added.
     */
    private Command currentItemCommand = null;

    /**
     * Its elements are cast to StatusSource on every read.
     */
    private ObjectList items = null;
    private Image selectedRectangle = null;
    private Image unselectedRectangle = null;
    private Image checkedBoxIcon = null;
    private Image uncheckedBoxIcon = null;
    private Image plusIcon = null;
    private Image activeArrowIcon = null;
    private Image inactiveArrowIcon = null;
    /**
     * keyPressed keeps this index between 0 and the last index of items.
     */
    private int selectedIndex = 0;

    public ItemSelectionScreen(
            final OmsMainMidlet midlet,
            final String title) {
        super (midlet, title);

        this.uncheckedBoxIcon = ImageLoader.getImage("UncheckedBoxIcon");
        this.checkedBoxIcon = ImageLoader.getImage("CheckedBoxIcon");
        this.plusIcon = ImageLoader.getImage("PlusIcon");
        this.activeArrowIcon = ImageLoader.getImage("ActiveRightArrowIcon");
        this.inactiveArrowIcon = ImageLoader.getImage("InactiveRightArrowIcon");

        // Stretch the row backgrounds to the full width of the screen
        final Image unselectedImage = loadImage("UnselectedRectangle");
        // The width is stretched to the screen width while the image height is kept, so every row
        // is the height of the source image.
        unselectedRectangle =
                DisplayUtil.scaleImage(unselectedImage,
                        getWidth(),
                        unselectedImage.getHeight());
        final Image selectedImage = loadImage("SelectedRectangle");
        selectedRectangle = DisplayUtil.scaleImage(
                selectedImage, getWidth(), selectedImage.getHeight());

        // The list is fetched again in reloadItems and after each check toggle; it is not
        // refreshed by itself.
        this.items = midlet.getOmsSystem().getDestinations();
        // scrollY is the starting offset; paint replaces it only while the selected row would fall
        // below the screen.
        this.scrollY = 0;

        this.addCommand(this.doneCommand);
    }

    /**
     * Rows are drawn from topY downward, one row height plus spacing apart, and every item is
     * drawn, including those past the screen edge.
     */
    public final void paint(final Graphics g) {
        // Fill the background
        g.setColor(this.midlet.getOmsSystem().getResourceInt("SelectedFontColor"));
        g.fillRect(0, 0, getWidth(), getHeight());

        int topY = scrollY;
        final int spaceBetweenItems =
                this.midlet.getOmsSystem().getResourceInt("SpaceBetweenItems");
        // Counts the rows from the top down to and including the selected one. With selectedIndex
        // 4, a row height of 60 and spacing of 20, bottomY is 5 × 80 = 400.
        final int numberOfVisibleItems = selectedIndex + 1;
        final int bottomY = numberOfVisibleItems *
                (selectedRectangle.getHeight() + spaceBetweenItems);
        if (bottomY > getHeight()) {
            // The offset follows the selection, so the selected row stays in view; for example a
            // bottom of 400 and padding of 100 give an offset of -300.
            topY = bottomY * -1 +
                    this.midlet.getOmsSystem().getResourceInt(
                            "ScrollPointPadding");
        }

        for (int i = 0; i < items.size(); i++) {
            final StatusSource source = (StatusSource) items.elementAt(i);

            // Paint the background
            g.setStrokeStyle(Graphics.SOLID);
            // The highlight is chosen by index alone, so exactly one row gets the selected
            // background as long as the index is in range.
            if (selectedIndex == i) {
                g.drawImage(selectedRectangle, 0, topY, Graphics.LEFT | Graphics.TOP);
            } else {
                g.drawImage(unselectedRectangle, 0, topY, Graphics.LEFT | Graphics.TOP);
            }

            final int imageYCoordinatePadding =
                    this.midlet.getOmsSystem().getResourceInt(
                            "DestinationImagePadding");

            // Checkbox for added items, plus icon for the others
            if (source.isChecked() && source.isAdded()) {
                // Added and checked gives a checked box.
                g.drawImage(this.checkedBoxIcon, canvasStartX,
                        topY + imageYCoordinatePadding,
                        Graphics.LEFT | Graphics.TOP);
            } else if (!source.isChecked() && source.isAdded()) {
                // Added but unchecked gives an empty box.
                g.drawImage(this.uncheckedBoxIcon, canvasStartX,
                        topY + imageYCoordinatePadding,
                        Graphics.LEFT | Graphics.TOP);
            } else {
                // Any item not yet added gets the plus icon, whatever its checked flag says.
                g.drawImage(this.plusIcon, canvasStartX,
                        topY + imageYCoordinatePadding,
                        Graphics.LEFT | Graphics.TOP);
            }

            // The arrow
            final int baseImageXCoordinate =
                    this.getWidth() -
                    this.midlet.getOmsSystem().getResourceInt(
                            "ImageXCoordinateWidthSubtractor");
            // The colour set here stays on the Graphics object and is the one in effect when
            // drawText writes this row's text.
            if (selectedIndex == i) {
                g.setColor(
                  this.midlet.getOmsSystem().getResourceInt("SelectedFontColor"));
                g.drawImage(this.activeArrowIcon,
                        baseImageXCoordinate,
                        topY + imageYCoordinatePadding,
                        Graphics.LEFT | Graphics.TOP);
            } else {
                g.setColor(
                  this.midlet.getOmsSystem().getResourceInt(
                    "UnselectedFontColor"));
                g.drawImage(this.inactiveArrowIcon,
                        baseImageXCoordinate,
                        topY + imageYCoordinatePadding,
                        Graphics.LEFT | Graphics.TOP);
            }

            final int baseTextYCoordinate =
                    this.midlet.getOmsSystem().getResourceInt("TextHeightAdd");
            final int baseTextXCoordinate =
                    this.midlet.getOmsSystem().getResourceInt(
                        "DestinationTextXCoordinate");
            final int rightBorderMultiplier =
                    this.midlet.getOmsSystem().getResourceInt(
                        "DestinationOffsetFromRightBorderMultiplier");
            // The space kept free at the right edge is the arrow icon's width times the multiplier
            // resource.
            this.drawText(g, source,
                    this.activeArrowIcon.getWidth() * rightBorderMultiplier,
                    baseTextXCoordinate, topY + baseTextYCoordinate,
                    Graphics.BASELINE | Graphics.LEFT, false);

            // Every row advances by the selected background's height, so both backgrounds are
            // assumed to be equally tall.
            topY += selectedRectangle.getHeight() + spaceBetweenItems;
            // Acts only when i is the selected row, so each paint replaces the item command
            // exactly once.
            this.updateCommandForIndex(i);
        }
    } // paint

    /**
     * Keys are mapped through getGameAction, so the behaviour depends on the device's key mapping;
     * keys that map to none of these four actions do nothing.
     */
    public final void keyPressed(final int keyCode) {
        switch (this.getGameAction(keyCode)) {
        case UP:
                // At the first row UP only repaints.
                if (this.selectedIndex != 0) {
                    this.selectedIndex--;
                }
                repaint();
            break;
        case DOWN:
                // At the last row DOWN only repaints.
                if (this.selectedIndex < this.items.size()-1) {
                    this.selectedIndex++;
                }
                repaint();
            break;
        case FIRE:
                // Goes through commandAction with the same command the soft key offers, so FIRE
                // and the soft key behave the same.
                this.commandAction(this.getItemCommand(), this);
            break;
        case RIGHT:
                final StatusSource source = (StatusSource)
                        this.items.elementAt(this.selectedIndex);
                // An added link leads to state 14 and a link not yet added to state 15. An email
                // account leads to state 12, and anything else to state 17.
                if (source.isLink()) {
                    if (source.isAdded()) {
                        this.midlet.setState(14);
                    } else {
                        this.midlet.setState(15);
                    }
                } else if (source.isEmailAccount()) {
                    this.midlet.setState(12);
                } else {
                    this.midlet.setState(17);
                }
                this.midlet.processState();
            break;
        }
    }

    /**
     * Releasing a key does nothing; all handling happens on press.
     */
    public final void keyReleased(final int keyCode) {
    }

    public final void reloadItems() {
        // Reloaded on each start so changes made on other screens appear; a selection past the end
        // of a shorter list moves to its last row.
        this.items = this.midlet.getOmsSystem().getDestinations();
        // When the new list is empty this sets the index to -1.
        if (this.selectedIndex >= this.items.size()) {
            this.selectedIndex = this.items.size() - 1;
        }
        this.repaint();
    }

    /**
     * The selected item is looked up first for every command, including Done.
     */
    public final void commandAction(final Command command, final Displayable displayable) {
        final StatusSource selectedSource = (StatusSource)
                items.elementAt(this.selectedIndex);

        // Both commands take one path that flips the current checked value, so the result does not
        // depend on which of the two arrived.
        if (command.equals(this.checkCommand) ||
                command.equals(this.uncheckCommand)) {
            // Items that are not added cannot be toggled, so the command is ignored for them.
            if (selectedSource.isAdded()) {
                final boolean newCheckedValue =
                        !selectedSource.isChecked();
                this.midlet.getOmsSystem().setSourceEnabled(selectedSource, newCheckedValue);
                // Fetched again so the next paint shows the stored checked state and the matching
                // command.
                items = this.midlet.getOmsSystem().getDestinations();
                this.repaint();
            }
        } else if (command.equals(this.addItemCommand)) {
            // Unlike RIGHT, a link always leads to state 15 here, whether or not it is added.
            if (selectedSource.isLink()) {
                this.midlet.setState(15);
            } else if (selectedSource.isEmailAccount()) {
                this.midlet.setState(12);
            } else {
                this.midlet.setState(17);
            }
            this.midlet.processState();
        } else if (command.equals(this.doneCommand)) {
            this.midlet.setState(10);
            this.midlet.processState();
        }
    }

    /**
     * The default is the same command getItemCommand picks for the selected row, so it changes
     * with the selection.
     */
    public final Command getDefaultCommand() {
        return this.getItemCommand();
    }

    private void updateCommandForIndex(final int i) {
        if (this.selectedIndex == i) {
            // Update the command options at the bottom of the screen
            if (this.currentItemCommand != null) {
                this.removeCommand(this.currentItemCommand);
            }
            this.currentItemCommand = this.getItemCommand();
            this.addCommand(this.currentItemCommand);
        }
    }

    /**
     * Added and checked gives Uncheck, added and unchecked gives Check, and not added gives Add.
     */
    private Command getItemCommand() {
        // Command matching the state of the selected item
        final StatusSource source = (StatusSource)
                this.items.elementAt(this.selectedIndex);
        if (source.isAdded()) {
            if (source.isChecked()) {
                return this.uncheckCommand;
            }
            return this.checkCommand;
        }
        return this.addItemCommand;
    }
} // class ItemSelectionScreen
