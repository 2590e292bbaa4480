/*
 * Turns text into an object by calling the public constructor of the target type that takes one
 * String, and turns an object into text through toString.
 */
package app.util;

public class ConstructorConverter extends ConverterBase {

	/**
	 * The class that is built. It can differ from the overridingType given to the superclass.
	 */
	private Class type;
	
	public ConstructorConverter(final Class type) {
		super(type);
		this.type= type;
	}
	
	public ConstructorConverter(final Class type, final Class overridingType) {
		super(overridingType);
		this.type= type; 
	}
	
	/**
	 * Any failure, such as no String constructor or a constructor that throws, is rethrown as
	 * IllegalArgumentException naming the text.
	 */
	protected Object deserialize(final String text) throws IllegalArgumentException {
		try {
			Class stringType= stringClass;
			if(!AbstractDataMap.enabled) {
				if(stringType==null) {
					stringType= loadClass("java.lang.String");
					stringClass= stringType;
				}
			}
			return type.getConstructor(new Class[] { stringType }).newInstance(new Object[] { text });
		} catch(Exception e) {
			throw new IllegalArgumentException("Could not deserialize " + text + " " + e);
		}
	}
	
	static Class loadClass(final String type) {
		try {
			return Class.forName(type);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	protected String serialize(final Object target) throws IllegalArgumentException {
		return target.toString();
	}
	
	/**
	 * Holds the String class once it has been loaded, so deserialize looks it up only on its first
	 * call.
	 */
	static Class stringClass;
	public static int instanceCount;
}
