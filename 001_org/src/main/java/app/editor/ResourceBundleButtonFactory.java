package app.editor;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A ButtonFactory that gets resources from java.util.ResourceBundle's.
 */
public class ResourceBundleButtonFactory extends ButtonFactory {

    public static int counter;

	// instance data
	private List bundles = new ArrayList();

	// constructors
	/** Constructs a ResourceBundleButtonFactory. */
	public ResourceBundleButtonFactory() {
	} // end of ResourceBundleButtonFactory()

	/**
	 * Loads a bundle and adds it.
	 * 
	 * @param baseName the base name of the resource bundle
	 */
	public void loadBundle(String baseName) throws MissingResourceException {
		addBundle(ResourceBundle.getBundle(baseName));
	} // end of loadBundle(String)

	/**
	 * Adds a bundle.
	 * 
	 * @param bundle THE resource bundle
	 */
	public void addBundle(ResourceBundle bundle) {
		// Null bundles are ignored.
		if (bundle != null)
			bundles.add(bundle);
	} // end of addBundle(ResourceBundle)

	/**
	 * Looks the key up in the bundles, the last added first, and returns the
	 * key itself if no bundle contains it.
	 * 
	 * @see Resources#getString(String)
	 */
	public String getString(String key) {
		int i = OptionItem.mode;
		// Searching from the end lets a later bundle override earlier ones. A missing key moves on
		// to the next bundle, but a non-String value under the key throws an uncaught
		// ClassCastException.
		for (int bndx = bundles.size() - 1; bndx >= 0; --bndx) {
			try {
				String result = ((ResourceBundle) bundles.get(bndx))
					.getString(key);

				return result;
			} // end of try
			catch (MissingResourceException mre) {
				if (!(i == 0))
					break;
			} // end of catch
		} // end of for ()
		// Returning the key lets ButtonFactory apply its standard labels.
		return key;
	} // end of getString(String)
} // end of class ResourceBundleButtonFactory
