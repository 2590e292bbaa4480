/*
 * Converts objects to text and back, guided by an expected class.
 */
package app.util;

public interface StringConverter {	
	String toText(final Object o, final Class expectedType) throws IllegalArgumentException;	
	Object fromText(final String text, final Class expectedType) throws IllegalArgumentException;		
}
