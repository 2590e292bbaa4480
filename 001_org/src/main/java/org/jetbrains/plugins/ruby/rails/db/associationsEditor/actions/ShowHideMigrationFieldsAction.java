package org.jetbrains.plugins.ruby.rails.db.associationsEditor.actions;

import com.intellij.openapi.graph.builder.GraphBuilder;

import org.jetbrains.plugins.ruby.rails.db.associationsEditor.model.AssociationEdge;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.model.AssociationNode;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.ui.AssociationPresentationModel;

public class ShowHideMigrationFieldsAction extends ShowHideFieldsAction {
  public ShowHideMigrationFieldsAction(GraphBuilder<AssociationNode, AssociationEdge> graphBuilder) {
    super("model.dependency.show.migration.fields", graphBuilder);
  }

  boolean isVisible(AssociationPresentationModel model) {
    return model.isMigrationFieldsVisible();
  }

  void setVisible(AssociationPresentationModel model, boolean visible) {
    model.setMigrationFieldsVisible(visible);
  }
}
