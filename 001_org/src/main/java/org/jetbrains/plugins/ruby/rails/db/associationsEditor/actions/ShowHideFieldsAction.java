package org.jetbrains.plugins.ruby.rails.db.associationsEditor.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.graph.builder.GraphBuilder;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.model.AssociationEdge;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.model.AssociationNode;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.ui.AssociationPresentationModel;

/** Shows or hides one kind of row of the diagram's nodes, then redraws the nodes. */
abstract class ShowHideFieldsAction extends ToggleAction {
  private final GraphBuilder<AssociationNode, AssociationEdge> graphBuilder;

  ShowHideFieldsAction(String textKey, GraphBuilder<AssociationNode, AssociationEdge> graphBuilder) {
    super(RBundle.message(textKey));
    this.graphBuilder = graphBuilder;
  }

  abstract boolean isVisible(AssociationPresentationModel model);

  abstract void setVisible(AssociationPresentationModel model, boolean visible);

  public boolean isSelected(AnActionEvent e) {
    return isVisible((AssociationPresentationModel)graphBuilder.getGraphPresentationModel());
  }

  public void setSelected(AnActionEvent e, boolean state) {
    setVisible((AssociationPresentationModel)graphBuilder.getGraphPresentationModel(), state);
    graphBuilder.updateView();
  }
}
