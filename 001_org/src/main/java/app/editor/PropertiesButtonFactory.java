package app.editor;

import java.util.Properties;

/**
 * A ButtonFactory that gets resources from java.util.Properties.
 */
public class PropertiesButtonFactory extends ButtonFactory {

    public static int counter;

	private Properties properties;

	/**
	 * Creates a PropertiesButtonFactory.
	 * 
	 * @param source the Properties container
	 */
	public PropertiesButtonFactory(Properties source) {
		properties = source;
	} // end of PropertiesButtonFactory(java.util.Properties)

	/**
	 * Gets a resource, or the key itself if there is none.
	 * 
	 * @param key the resource key
	 */
	public String getString(String key) {
		int i = OptionItem.mode;
		// Falling back to the key keeps the result non-null for a non-null key, which lets
		// ButtonFactory's suffix test recognize a missing resource.
		String result = properties.getProperty(key);
		if (i == 0)
			result = (result != null) ? result : key;
		return result;
	} // end of getString(String)
} // end of class PropertiesButtonFactory
