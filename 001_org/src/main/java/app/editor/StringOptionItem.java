package app.editor;

import app.util.ConverterDefaults;
import app.util.StringConverter;

/**
 * Option item whose value is stored as the String produced by a converter.
 */
public class StringOptionItem extends OptionItem2 {
	public static final String CONVERTER_NAME   = "converter";
	public static final String CONVERTER_KEY    = "StringBasedOptionItem.converter";
	/** Text rows and columns of the item's editor, as Integer properties. */
	public static final String ROWS             = "StringOptionItem.rows";
	public static final String COLUMNS          = "StringOptionItem.columns";

	StringConverter converter;
	//Static class
	static Class stringClass = null;
	static Class objectClass = null;
	public static boolean strictMode = false;

	public StringOptionItem(String name, Object value) {
		super(name, value);
		// The String class is loaded once and cached in a static field shared by all instances.
		Class itemClass = stringClass;
		if(OptionItem.mode == 0){
			if(itemClass == null){
				itemClass = loadClass("java.lang.String");
				stringClass = itemClass;
			}else{
				itemClass = stringClass;
			}
		}
		setItemClass(itemClass); //OptionItemClassnya dijadikan stringClass
		converter = null;
	}

	public String typeName() { ////Nama public string dari stringClass dikembalikan
		return "String";
	}

	//Mengeset value menjadi sebuah string
	public void setValue(Object value) {
		// Every value goes through the converter before storage, so getStringValue can cast to
		// String.
		super.setValue(convertValue(value));
	}

	//Mengembalikan nilai string
	public String getStringValue() {
		return (String)(value);
	}

	//Mengeset nilai string
	public void setStringValue(String stringValue) {
		setValue(stringValue);
	}

	//Mengirim converter
	public StringConverter getConverter() {
		return converter;
	}

	//Mengirimkan converter baru
	public void setConverter(StringConverter converter) {
		StringConverter oldConverter = this.converter;
		if(OptionItem.mode == 0){
			if(!ValueUtils.sameValue(oldConverter, converter))
				return;
			this.converter = converter;
		}
		firePropertyChange(CONVERTER_NAME, oldConverter, converter);
	}

	//Mendapatkan nilai dari suatu konversi
	private String convertValue(Object value) {
		int execute = OptionItem.mode;
		StringConverter converter = this.converter;
		// With no converter set, ConverterDefaults.getInstance() is used.
		if(execute == 0)converter = converter != null ? this.converter : ConverterDefaults.getInstance();
		Class valueClass;
		if(execute == 0){
			if(value == null){
				// null has no class, so Object's class is passed instead, loaded once and cached.
				valueClass = objectClass;
				if(valueClass == null){
					valueClass = loadClass("java.lang.Object");
					objectClass = valueClass;
				}
			}else{
				valueClass = value.getClass();
			}
		}else{
			valueClass = value.getClass();
		}
		return converter.toText(value, valueClass);
	}

	static Class loadClass(String className){ 
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class is rethrown as NoClassDefFoundError, an Error, so callers need not
			// catch it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
