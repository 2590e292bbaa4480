/*
 * Declares getters for eleven Swing Action objects and factories for Swing key bindings. The
 * actions are named for editing nodes and labels, moving node focus and selecting edges in four
 * directions, and deleting the selection. The factories build an ActionMap and InputMaps, and one
 * InputMap factory takes an existing ActionMap.
 */
package com.intellij.openapi.graph.view;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;

public interface Graph2DViewActions {
  Action getEditNodeAction();

  Action getFocusLeftNodeAction();

  Action getFocusRightNodeAction();

  Action getFocusTopNodeAction();

  Action getFocusBottomNodeAction();

  Action getSelectLeftEdgeAction();

  Action getSelectRightEdgeAction();

  Action getSelectTopEdgeAction();

  Action getSelectBottomEdgeAction();

  Action getDeleteSelectionAction();

  Action getEditLabelAction();

  ActionMap createActionMap();

  InputMap createDefaultInputMap();

  InputMap createDefaultInputMap(ActionMap actionMap);
}
