/*
 * Option item that holds an Integer and reports int.class as its item class. The four-argument
 * constructor stores the bounds in fields and also as properties under the key constants, and sets
 * the unsigned flag. The other constructors leave both bounds at 0 and the flag false.
 */
package app.editor;

public class IntOptionItem extends OptionItem2 {
	public static final String MIN_VALUE_KEY    = "IntOptionItem.minValue";
	public static final String MAX_VALUE_KEY    = "IntOptionItem.maxValue";
	public static final String UNSIGNED_KEY     = "IntOptionItem.unsigned";

	protected int minValue;
	protected int maxValue;
	protected boolean unsigned;
	public static int sharedCount = 0;

	public IntOptionItem(String name, Integer value) {
		super(name, value);
		setItemClass(int.class);
		unsigned = false;
	}

	public IntOptionItem(String name, int value) {
		this(name, new Integer(value));
	}

	public IntOptionItem(String name, int value, int min, int max) {
		this(name, new Integer(value));
		minValue = min;
		maxValue = max;
		unsigned = true;
		// Publishing the bounds as properties lets code that reads item properties by key find
		// them.
		setProperty(MIN_VALUE_KEY, new Integer(minValue));
		setProperty(MAX_VALUE_KEY, new Integer(maxValue));
	}

	public String typeName() {
		return "Int";
	}

	public void setValue(Object value) {
		int execute = OptionItem.mode;
		// In mode 0 only an Integer or null is stored; any other type, such as a Long, throws
		// IllegalArgumentException.
		if((execute == 0 && value instanceof Integer)
		|| value == null){
			super.setValue(value);
			if(execute == 0)return;
		}
		throw new IllegalArgumentException("arguement type mismatch");
	}

	int getIntValue() {
		// Unboxing fails with a NullPointerException when the stored value is null, which setValue
		// accepts.
		return ((Integer)value).intValue();
	}

	boolean isUnsigned() {
		return unsigned;
	}

	int getMinValue() {
		return minValue;
	}

	int getMaxValue() {
		return maxValue;
	}
}
