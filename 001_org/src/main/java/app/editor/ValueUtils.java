/*
 * Static helpers for option editors: build dotted names and localized titles, test whether two
 * values differ, and coerce raw values to Boolean, Color, Number or String. Bad or missing input
 * falls back to a default.
 */
package app.editor;

import java.awt.Color;

class ValueUtils {
    private static final Double zeroDouble  = new Double(0.0D);
    private static final Integer zeroInteger = new Integer(0);

    static String prefixedName(AttributeHolder node)
    {
        String nodeName = (String)node.getAttribute(AttributeHolder.NAME);
        // With NAME attribute "font" and name "size" the result is "font.size"; a null or empty
        // attribute yields just "size".
        return (nodeName != null && nodeName.length() > 0) ? (nodeName + "." + node.getName()) : node.getName();
    }

    static String prefixedNameFor(OptionItem item)
    {
        String contextName = (String)item.getProperty(OptionItem.contextKey);
        return (contextName != null && contextName.length() > 0) ? (contextName + "." + item.getLabel()) : item.getLabel();
    }

    static String localizedName(AttributeHolder node, Resources resources)
    {
        String name   = ValueUtils.prefixedName(node);
        // Falls back to the unprefixed dotted name when there are no resources or the lookup
        // returns null.
        String title  = (resources == null) ? name : resources.getString(name);
        return (title == null) ? name : title;
    }

    static String localizedNameFor(OptionItem item, Resources resources)
    {
        String name   = ValueUtils.prefixedNameFor(item);
        String title  = (resources == null) ? name : resources.getString(name);
        return (title == null) ? name : title;
    }

    // returns true when the two values differ
    static boolean sameValue(Object a, Object b)
    {
        // Both null gives false; null against "x" gives true through the first test; "x" against
        // null gives true through the second; two equal strings give false.
        if (b != null && !b.equals(a))
            return true;
        return (a != null) && !a.equals(b);
    }

    static Boolean boxBoolean(boolean value)
    {
        return value ? Boolean.TRUE  : Boolean.FALSE;
    }

    static Boolean toBoolean(Object value)
    {
        // A String is parsed by Boolean.valueOf, so only "true" in any case yields TRUE; any other
        // non-Boolean gives FALSE.
        return (value instanceof Boolean) ? ((Boolean)value) : Boolean.valueOf(value instanceof String ? ((String)value) : "false");
    }

    static Color toColor(Object value)
    {
        // null stays null; any non-Color object becomes OptionItem.defaultColor.
        return (value instanceof Color) ? ((Color)value) : ((value == null) ? null : OptionItem.defaultColor);
    }

    /**
     * An Integer 3 becomes 3.0, the string "2.5" becomes 2.5, and "abc" or a non-numeric object
     * gives 0.0.
     */
    static Number toDouble(Object value)
    {
        boolean isDouble = (value instanceof Double);
        if (!isDouble)
            isDouble = (value instanceof Number);
        if (!isDouble)
            isDouble = (value instanceof String);
        if (isDouble)
        {
            if (value instanceof Double)
                return (Number)value;
            if (value instanceof Number)
                return new Double(((Number)value).doubleValue());
            if (value instanceof String)
                try
                {
                    return new Double((String)value);
                }
                catch(NumberFormatException e)
                {
                    return zeroDouble;
                }
        }

        return zeroDouble;
    }

    /**
     * Other Numbers are truncated by intValue, so 2.9 gives 2. The string "12" gives 12, while
     * "1.5" fails to parse and gives 0.
     */
    static Number toInteger(Object value)
    {
        boolean isInteger = (value instanceof Integer);
        if (!isInteger)
            isInteger = (value instanceof Number);
        if (!isInteger)
            isInteger = (value instanceof String);
        if (isInteger)
        {
            if (value instanceof Integer)
                return (Number)value;
            if (value instanceof Number)
                return new Integer(((Number)value).intValue());
            if (value instanceof String)
                try
                {
                    return new Integer((String)value);
                }
                catch(NumberFormatException e)
                {
                    return zeroInteger;
                }
        }
    
        return zeroInteger;
    }

    static String toText(Object value)
    {
        // null is shown as the marker "<null/>" instead of throwing.
        return (value == null) ? "<null/>" : ((value instanceof String) ? ((String)value) : value.toString());
    }

    /**
     * Only static members, so no instances are made.
     */
    private ValueUtils()
    {
    }
}
