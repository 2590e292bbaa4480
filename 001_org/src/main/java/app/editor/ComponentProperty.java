package app.editor;

import javax.swing.JComponent;

/**
 * An option item shown by a given Swing component.
 */
public class ComponentProperty extends OptionItem2 {

    private final JComponent component;

    public ComponentProperty(String name, JComponent component) {
        super(name, null);
        this.component = component;
    }

    public String typeName() {
        return "Component";
    }

    public JComponent getComponent() {
        return component;
    }
}
