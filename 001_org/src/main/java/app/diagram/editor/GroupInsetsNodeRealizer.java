package app.diagram.editor;

import app.diagram.BaseElement;
import app.diagram.Shape3;
import java.awt.Insets;

/** Group node shape with the border insets that keep its children off its edges (GML "...BorderInset" keys). */
public class GroupInsetsNodeRealizer extends BaseElement {
    private Insets insets = new Insets(0, 0, 0, 0);
    /** The group's bounds follow its content (the template of open groups), rather than a size of their own. */
    private boolean fitted;

    public GroupInsetsNodeRealizer() {
    }

    public GroupInsetsNodeRealizer(Shape3 src) {
        super(src);
        if (src instanceof GroupInsetsNodeRealizer) {
            insets = (Insets) ((GroupInsetsNodeRealizer) src).insets.clone();
            fitted = ((GroupInsetsNodeRealizer) src).fitted;
        }
    }

    public Shape3 createCopy(Shape3 src) {
        return new GroupInsetsNodeRealizer(src);
    }

    public Insets getInsets() {
        return insets;
    }

    public void setFitted(boolean fitted) {
        this.fitted = fitted;
    }

    public void setBorderInsets(Insets insets) {
        this.insets = insets;
    }
}
