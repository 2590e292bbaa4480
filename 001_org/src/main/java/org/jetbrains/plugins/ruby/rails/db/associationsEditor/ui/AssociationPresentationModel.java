package org.jetbrains.plugins.ruby.rails.db.associationsEditor.ui;

import com.intellij.openapi.graph.GraphManager;
import com.intellij.openapi.graph.builder.DeleteProvider;
import com.intellij.openapi.graph.builder.EdgeCreationPolicy;
import com.intellij.openapi.graph.builder.GraphBuilder;
import com.intellij.openapi.graph.builder.GraphPresentationModel;
import com.intellij.openapi.graph.view.EdgeRealizer;
import com.intellij.openapi.graph.view.NodeRealizer;
import com.intellij.openapi.project.Project;

import org.jetbrains.plugins.ruby.rails.db.associationsEditor.model.AssociationDataModel;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.model.AssociationDeleteProvider;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.model.AssociationEdge;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.model.AssociationNode;

/**
 * Draws each model with an AssociationNodeRenderer and says which of its rows show: associations,
 * DB fields from the migrations (the typical ones too, or not) and own fields. Any edge may be
 * drawn; the data model asks which association it adds.
 */
public class AssociationPresentationModel extends GraphPresentationModel<AssociationNode, AssociationEdge> {
  private final Project project;
  private final AssociationDataModel dataModel;
  private final AssociationsModificationTracker modificationTracker;
  private GraphBuilder<AssociationNode, AssociationEdge> graphBuilder;
  private AssociationNodeRenderer renderer;
  private boolean fieldsVisible = true;
  private boolean migrationFieldsVisible = true;
  private boolean typicalFieldsVisible = false;
  private boolean ownFieldsVisible = true;

  public AssociationPresentationModel(Project project, AssociationDataModel dataModel) {
    this.project = project;
    this.dataModel = dataModel;
    modificationTracker = new AssociationsModificationTracker(project);
  }

  /** The builder of the diagram, made with this model; its nodes are drawn from then on. */
  public void setGraphBuilder(GraphBuilder<AssociationNode, AssociationEdge> graphBuilder) {
    this.graphBuilder = graphBuilder;
  }

  public NodeRealizer getNodeRealizer(AssociationNode node) {
    if (renderer == null) renderer = new AssociationNodeRenderer(graphBuilder, modificationTracker, dataModel, this);
    return GraphManager.getGraphManager().createGenericNodeRealizer(renderer);
  }

  public EdgeRealizer getEdgeRealizer(AssociationEdge edge) {
    return graphBuilder.getGraph().getDefaultEdgeRealizer().createCopy();
  }

  public EdgeCreationPolicy<AssociationNode> getEdgeCreationPolicy() {
    return null;
  }

  public DeleteProvider<AssociationNode, AssociationEdge> getDeleteProvider() {
    return new AssociationDeleteProvider(project, dataModel.getFile());
  }

  public boolean isFieldsVisible() {
    return fieldsVisible;
  }

  public void setFieldsVisible(boolean visible) {
    fieldsVisible = visible;
    modificationTracker.incModificationCount();
  }

  public boolean isMigrationFieldsVisible() {
    return migrationFieldsVisible;
  }

  public void setMigrationFieldsVisible(boolean visible) {
    migrationFieldsVisible = visible;
    modificationTracker.incModificationCount();
  }

  public boolean isTypicalFieldsVisible() {
    return typicalFieldsVisible;
  }

  public void setTypicalFieldsVisible(boolean visible) {
    typicalFieldsVisible = visible;
    modificationTracker.incModificationCount();
  }

  public boolean isOwnFieldsVisible() {
    return ownFieldsVisible;
  }

  public void setOwnFieldsVisible(boolean visible) {
    ownFieldsVisible = visible;
    modificationTracker.incModificationCount();
  }
}
