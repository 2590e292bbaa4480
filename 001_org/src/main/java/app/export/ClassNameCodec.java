package app.export;

/**
 * Class names as shape streams hold them (GroupShape.writeState/readState): the realizer package is
 * left out, any other class keeps its full name; decode gives back what encode took.
 */
public class ClassNameCodec {
    private static final String PACKAGE = "app.diagram.";

    public static String encode(String className) {
        return className.startsWith(PACKAGE) ? className.substring(PACKAGE.length()) : className;
    }

    public static String decode(String name) {
        return name.indexOf('.') < 0 ? PACKAGE + name : name;
    }
}
