package org.jetbrains.plugins.ruby.rails.db.associationsEditor.actions;

import com.intellij.openapi.graph.builder.GraphBuilder;

import org.jetbrains.plugins.ruby.rails.db.associationsEditor.model.AssociationEdge;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.model.AssociationNode;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.ui.AssociationPresentationModel;

public class ShowHideTypicalDbFieldsAction extends ShowHideFieldsAction {
  public ShowHideTypicalDbFieldsAction(GraphBuilder<AssociationNode, AssociationEdge> graphBuilder) {
    super("model.dependency.show.typical.fields", graphBuilder);
  }

  boolean isVisible(AssociationPresentationModel model) {
    return model.isTypicalFieldsVisible();
  }

  void setVisible(AssociationPresentationModel model, boolean visible) {
    model.setTypicalFieldsVisible(visible);
  }
}
