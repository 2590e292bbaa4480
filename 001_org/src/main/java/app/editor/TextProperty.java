package app.editor;

/**
 * An option item with a boolean value, edited with a check box.
 */
public class TextProperty extends OptionItem2 {

    public TextProperty(String name, boolean value) {
        super(name, ValueUtils.boxBoolean(value));
        setItemClass(Boolean.class);
    }

    public String typeName() {
        return "Bool";
    }

    public boolean getBool() {
        return Boolean.TRUE.equals(value);
    }
}
