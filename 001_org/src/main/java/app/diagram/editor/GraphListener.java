/*
 * Callback through which diagram events reach listeners such as GraphController.
 */
package app.diagram.editor;

import java.util.EventListener;

public interface GraphListener extends EventListener {
    public void onEvent(DiagramEvent evt);
}
