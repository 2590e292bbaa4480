/*
 * Turns layout property changes into diagram events. When a connector's "text" changes, or a
 * node's "realizer" changes, it fires a kind 2 DiagramEvent for that node through the graph's
 * controller. A realizer swap is skipped only when both old and new realizers exist and have equal
 * text. If there is no controller, or the property is any other one, nothing is fired.
 */
package app.diagram.editor;

import app.diagram.Connection;
import app.diagram.Connector;
import app.diagram.Shape3;
import app.diagram.LayoutEvent;
import app.table.Node2;

public class PropertyChangeHandler implements Connection {
    public static int count;

    public void propertyChange(LayoutEvent evt) {
        DiagramController graphHelper = DiagramController.forGraph(evt.getGraph());
        if (graphHelper == null) return;

        Node2 nodeRef = null;
        String propName = evt.getPropertyName();
        String nodeKey = "realizer";
        if (evt.getValue() instanceof Connector) {

            if ("text".equals(propName)) {
                nodeRef = ((Connector) evt.getValue()).getNode();
            }
        }
        // The realizer check runs only when no connector text change has already supplied a node.
        if (nodeRef == null && evt.getValue() instanceof Node2) {
            if (nodeKey.equals(propName)) {
                nodeRef = (Node2) evt.getValue();

                Shape3 prevVal = (Shape3) evt.getOldValue();
                Shape3 newVal = (Shape3) evt.getNewValue();

                // a new realizer with the same text is no change worth reporting
                if ((prevVal != null) && (newVal != null) && prevVal.getText().equals(newVal.getText())) return;
            }
        }

        if (nodeRef != null)
            graphHelper.fireEvent(new DiagramEvent(graphHelper, (byte) 2, nodeRef.getGraph(), nodeRef));
    }
}
