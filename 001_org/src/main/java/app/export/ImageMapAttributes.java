package app.export;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * HTML attributes that make up a HTML area.
 */
public class ImageMapAttributes {
    /** 
     * attribute name for the URL of a linked resource, as of the
     * XLINK specification.
     */
    public static final String XLINK_HREF = "xlink:href";
    /** attribute name for the key that activates a shape in HTML. */
    public static final String ACCESSKEY = "accesskey";
    /** attribute name for the string describing the shape within the area. */
    public static final String COORDS = "coords";
    /** attribute name for the URL of a linked resource, as of the
     * HTML specification.
     */
    public static final String HREF = "href";
    /** attribute name for the shape of a HTML area. */
    public static final String SHAPE = "shape";
    /**
     * attribute name for the numerical value within a document's
     * sequence of tabbed elements upon which focus is activated for this
     * element.
     */
    public static final String TABINDEX = "tabindex";
    /** attribute name for the alternative description of a HTML element. */
    public static final String ALT = "alt";
    /** attribute name for the alternative description of a HTML element. */
    public static final String ALT_TEXT = "alt";
    /** attribute name for the describing, advisory title of an element. */
    public static final String TITLE = "title";

    /** A rectangle HTML area. */
    public static final String RECT = "rect";
    /** A circle HTML area. */
    public static final String CIRCLE = "circle";
    /** A polygon HTML area. */
    public static final String POLYGON = "polygon";

    //instance members

    /** The map that holds the attributes for this shape. */
    private Map attributes = new HashMap(1);

    public static int counter = 0;

    /** Returns the value for the specified attribute name. */
    public String getAttribute(String name) {
        // Returns null both for an unset name and for a name set to null. hasAttribute tells the
        // two apart.
        return (String)attributes.get(name);
    }

    /** Returns whether the receiver has attributes set. */
    public boolean hasAttributes() {
        return !attributes.isEmpty();
    }

    /** Indicates whether the value for the specified attribute name has
     *  been set.
     */
    public boolean hasAttribute(String name) {
        // ALT and ALT_TEXT are the same string, so both constants address one entry.
        return attributes.containsKey(name);
    }

    /** Set the value for the specified attribute name.
     */
    public void setAttribute(String name, String value) {
        // Setting a name again replaces its previous value.
        attributes.put(name, value);
    }

    /** Returns the names for the set attributes. */
    public Iterator getAttributeNames(){
        // The iterator runs over the live key set. Changing attributes during iteration, other
        // than through the iterator's own remove, makes it throw ConcurrentModificationException.
        return attributes.keySet().iterator();
    }

    /** Removes all attributes from the receiver. */
    public void clearAttributes() {
        attributes.clear();
    }
}
