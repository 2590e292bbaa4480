/*
 * Describes a double option; its bounds and precision are kept as item properties under the keys
 * below, for editors to read.
 */
package app.editor;

/**
 * An option item with a double value; with both bounds set it is edited with a slider.
 */
public class DecimalItemSpec extends OptionItem2 {
    public static final String MIN_VALUE_KEY = "DoubleOptionItem.minValue";
    public static final String MAX_VALUE_KEY = "DoubleOptionItem.maxValue";
    public static final String PRECISION = "DoubleOptionItem.precision";
    public static final String ALLOW_SIGN_KEY = "DoubleOptionItem.allowNegative";

    public DecimalItemSpec(String name, double value) {
        super(name, new Double(value));
        // With Double as the item class, text an editor commits is converted through the item's
        // string conversion rather than stored as a String.
        setItemClass(Double.class);
    }

    public DecimalItemSpec(String name, double value, double min, double max, int precision) {
        this(name, value);
        setProperty(MIN_VALUE_KEY, new Double(min));
        setProperty(MAX_VALUE_KEY, new Double(max));
        setProperty(PRECISION, new Integer(precision));
    }

    public String typeName() {
        return "Double";
    }
}
