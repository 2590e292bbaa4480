/*
 * Holds one shared RenderingHints key, created once at class load, that accepts only Double
 * values; RenderingHints.Key forbids a second instance of this subclass with the same id.
 */
package app.diagram;

import java.awt.RenderingHints;

public class RenderKeys {
    public static RenderingHints.Key key;
    public static int instances = 0;

    private static class DoubleValueKey extends RenderingHints.Key {
        DoubleValueKey() {
            super( 6001 );
        }

        public boolean isCompatibleValue( Object v ) {
            return (v instanceof Double);
        }
    }

    static {
        key = new DoubleValueKey();
    }
}
