/*
 * Keeps a text label and one set of ImageMapAttributes per key object, so callers can register,
 * look up, remove and reset these descriptors.
 */
package app.export;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper Class for managing image map attribute descriptors
 */
public class AttributeRegistry {
    private String label = "";
    /** The map that registers the ImageMapAttributes for registered
     * objects.
     */
    private final Map attributesByElement = new HashMap();

    public static int counter = 0;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ImageMapAttributes getAttributes(Object key) {
        // Returns null when nothing is registered for the key.
        return (ImageMapAttributes) attributesByElement.get(key);
    }

    public void setAttributes(Object key, ImageMapAttributes value) {
        // Registering the same key again replaces its earlier attributes, because HashMap matches
        // keys by equals.
        attributesByElement.put(key, value);
    }

    public void removeAttributes(Object key) {
        attributesByElement.remove(key);
    }

    public void reset() {
        label = "";
        attributesByElement.clear();
    }

}
