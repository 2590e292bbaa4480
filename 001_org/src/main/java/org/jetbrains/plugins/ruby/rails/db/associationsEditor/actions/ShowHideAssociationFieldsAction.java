package org.jetbrains.plugins.ruby.rails.db.associationsEditor.actions;

import com.intellij.openapi.graph.builder.GraphBuilder;

import org.jetbrains.plugins.ruby.rails.db.associationsEditor.model.AssociationEdge;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.model.AssociationNode;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.ui.AssociationPresentationModel;

public class ShowHideAssociationFieldsAction extends ShowHideFieldsAction {
  public ShowHideAssociationFieldsAction(GraphBuilder<AssociationNode, AssociationEdge> graphBuilder) {
    super("model.dependency.show.associations", graphBuilder);
  }

  boolean isVisible(AssociationPresentationModel model) {
    return model.isFieldsVisible();
  }

  void setVisible(AssociationPresentationModel model, boolean visible) {
    model.setFieldsVisible(visible);
  }
}
