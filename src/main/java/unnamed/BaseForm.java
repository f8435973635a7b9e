package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

/**
 * Base for forms that listen to their own commands. Spacing and title are read from system
 * settings when the form is built.
 */
public abstract class BaseForm extends Form implements CommandListener, ItemCommandListener {

    public OmsMainMidlet midlet;
    public int spacerWidth;
    public int spacerHeight;
    public String appTitle;

    public BaseForm(OmsMainMidlet midlet, String appTitle) {
        // The title passed to the form here may differ from the appTitle field, which is taken
        // from the "AppTitle" setting instead.
        super(appTitle);

        this.midlet = midlet;
        setCommandListener(this);

        spacerWidth = midlet.getOmsSystem().getResourceInt("SpacerWidth");
        spacerHeight = midlet.getOmsSystem().getResourceInt("SpacerHeight");
        this.appTitle = midlet.getOmsSystem().getResourceString("AppTitle");
    }

    public abstract void commandAction(Command command, Displayable displayable);

    public void commandAction(Command command, Item item) {
        // Item commands are not handled by default, so a subclass that attaches item commands must
        // override this.
        throw new RuntimeException("This method must be overridden");
    }

    public static Image loadIcon(String name) {
        return ImageLoader.getImage(name);
    }

    public final ImageItem createImageItem(String name, int align) {
        // Empty label and alternate text; only the icon and its alignment are shown.
        return new ImageItem("", loadIcon(name), align, "");
    }

    public final void appendImage(String name, int align) {
        append(createImageItem(name, align));
    }
}
