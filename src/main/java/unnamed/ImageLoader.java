/*
 * Loads images named by resource keys of the midlet's system and caches them by key.
 */
package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageLoader {

	private static Hashtable imageCache = new Hashtable();

	private static OmsMainMidlet midlet;

	/**
	 * Must be called before getImage, which dereferences midlet.
	 */
	public static void setMidlet(OmsMainMidlet omsMidlet) {

		midlet = omsMidlet;
	}

	// Loads the image named by the given resource key, caching it.
	public static Image getImage(String key) {

		Image image = (Image)imageCache.get(key);

		if (image == null) {

			try {

				AssertionFailure.assertNotNull(midlet.getOmsSystem().getResourceString(key), "getImageResource");

				image = Image.createImage(midlet.getOmsSystem().getResourceString(key));

				imageCache.put(key, image);

			} catch (IOException e) {

				// A failed load is logged and not cached, so the call returns null and a later
				// call tries again.
				OmsClientLog.error("Exception loading image " + key, e);

			}
		}

		return image;

	}
}
