/*
 * One shared instance converts by switching on the requested type; anything the direct cases do
 * not match is read through ConstructorConverter.
 */
package app.util;

import java.awt.Color;
import java.io.File;

/**
 * The default string converter: numbers, booleans, characters, colours (#rrggbb), files, enum
 * constants, and other types through their one-String constructor. Text asked for as Object or
 * String stays text.
 */
public final class ConverterDefaults implements StringConverter {
    private static final ConverterDefaults INSTANCE = new ConverterDefaults();

    private ConverterDefaults() {
    }

    public static ConverterDefaults getInstance() {
        return INSTANCE;
    }

    public String toText(Object o, Class expectedType) throws IllegalArgumentException {
        if (o == null) return "";
        if (o instanceof Color) {
            // The mask keeps 24 colour bits and 0x1000000 adds a leading digit that substring
            // drops, so zeros survive: 0x00ff00 gives 100ff00, then #00ff00.
            return "#" + Integer.toHexString(((Color) o).getRGB() & 0xffffff | 0x1000000).substring(1);
        }
        if (o instanceof Enum) return ((Enum) o).name();
        return o.toString();
    }

    public Object fromText(String text, Class type) throws IllegalArgumentException {
        if (type == null || type == Object.class || type == String.class) return text;
        // Empty text gives null for every type that gets this far.
        if (text == null || (text.length() == 0 && type != String.class)) return null;
        try {
            if (type == int.class || type == Integer.class) return Integer.valueOf(text.trim());
            if (type == long.class || type == Long.class) return Long.valueOf(text.trim());
            if (type == double.class || type == Double.class) return Double.valueOf(text.trim());
            if (type == float.class || type == Float.class) return Float.valueOf(text.trim());
            if (type == short.class || type == Short.class) return Short.valueOf(text.trim());
            if (type == byte.class || type == Byte.class) return Byte.valueOf(text.trim());
            // Boolean.valueOf never throws: anything but true, in any case, reads as false.
            if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(text.trim());
            // Only the first character is kept, and the text is not trimmed.
            if (type == char.class || type == Character.class) return new Character(text.charAt(0));
            if (type == Color.class) return Color.decode(text.trim());
            if (type == File.class) return new File(text);
            if (type.isEnum()) return Enum.valueOf(type, text.trim());
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("cannot read " + text + " as " + type.getName());
        }
        // This call lies outside the try, so whatever it throws is not rewrapped here.
        return new ConstructorConverter(type).fromText(text, type);
    }
}
