package app.diagram.editor;

import app.diagram.BaseElement;
import app.diagram.Shape3;
import java.awt.Insets;

/** Group node shape with the border insets that keep its children off its edges (GML "...BorderInset" keys). */
public class GroupInsetsNodeRealizer extends BaseElement {
    private Insets insets = new Insets(0, 0, 0, 0);

    public GroupInsetsNodeRealizer() {
    }

    public GroupInsetsNodeRealizer(Shape3 src) {
        super(src);
        if (src instanceof GroupInsetsNodeRealizer) insets = (Insets) ((GroupInsetsNodeRealizer) src).insets.clone();
    }

    public Shape3 createCopy(Shape3 src) {
        return new GroupInsetsNodeRealizer(src);
    }

    public Insets getInsets() {
        return insets;
    }

    public void setBorderInsets(Insets insets) {
        this.insets = insets;
    }
}
