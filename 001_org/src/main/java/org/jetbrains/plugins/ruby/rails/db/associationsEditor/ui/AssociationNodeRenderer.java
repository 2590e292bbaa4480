/*
 * Renders each node of the association graph as a Swing panel: a gradient title with the class
 * name and icon, above a two-column grid of name and type rows. tuneNode looks up the node's
 * AssociationNode and reads which groups the presentation model enables. It then adds rows in
 * order: association fields from the data model's edges, then database fields of an ActiveRecord
 * model, then the class's own fields. A selection listener set in the constructor stores the
 * selected edges and refreshes the view; tuneNode uses those edges to bold the matching
 * association rows.
 */
package org.jetbrains.plugins.ruby.rails.db.associationsEditor.ui;

import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.builder.GraphBuilder;
import com.intellij.openapi.graph.builder.renderer.AbstractColoredNodeCellRenderer;
import com.intellij.openapi.graph.builder.renderer.GradientFilledPanel;
import com.intellij.openapi.graph.builder.util.GraphViewUtil;
import com.intellij.openapi.graph.view.Graph2DSelectionEvent;
import com.intellij.openapi.graph.view.Graph2DSelectionListener;
import com.intellij.openapi.graph.view.NodeRealizer;
import com.intellij.openapi.util.Pair;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.util.containers.HashMap;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.model.AssociationDataModel;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.model.AssociationEdge;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.model.AssociationNode;
import org.jetbrains.plugins.ruby.rails.migrations.MigrationField;
import org.jetbrains.plugins.ruby.rails.model.ActiveRecordModel;
import org.jetbrains.plugins.ruby.ruby.RubyIcons;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.presentation.RClassPresentationUtil;

public class AssociationNodeRenderer extends AbstractColoredNodeCellRenderer {
  private static final Color fillColor = new Color(215, 213, 172);
  private static final Color gradientColor = new Color(224,236,255);
  private static final Color panelColor = Color.WHITE;
  private final GraphBuilder<AssociationNode, AssociationEdge> graphBuilder;
  private final AssociationDataModel dataModel;
  private final AssociationPresentationModel presentationModel;
  /**
   * Edges currently selected in the graph. The listener sets this to null when a selection event
   * is not an edge selection, and isSelectedAssociation treats null as nothing selected.
   */
  private List<Edge> selectedEdges = new ArrayList<Edge>();

  protected AssociationNodeRenderer(final GraphBuilder<AssociationNode, AssociationEdge> graphBuilder, AssociationsModificationTracker modificationTracker, AssociationDataModel dataModel, AssociationPresentationModel presentationModel) {
    super(modificationTracker);
    this.graphBuilder = graphBuilder;
    this.dataModel = dataModel;
    this.presentationModel = presentationModel;
    this.graphBuilder.getView().getGraph2D().addGraph2DSelectionListener(new Graph2DSelectionListener() {
      public void onGraph2DSelectionEvent(Graph2DSelectionEvent graph2DSelectionEvent) {
        // Each selection event replaces the stored edges and updates the view, so nodes are drawn
        // again with the new bold rows.
        if (graph2DSelectionEvent.isEdgeSelection()) 
          selectedEdges = GraphViewUtil.getSelectedEdges(graph2DSelectionEvent.getGraph2D());
        else 
          selectedEdges = null;
        AssociationNodeRenderer.this.graphBuilder.getView().updateView();
      }
    });
    // The tracker passed to the superclass also receives every selection event.
    this.graphBuilder.getView().getGraph2D().addGraph2DSelectionListener(modificationTracker);
  }

  public void tuneNode(NodeRealizer nodeRealizer, JPanel jComponents) {
    // The whole node is rebuilt on each call, so whatever an earlier call added is cleared first.
    jComponents.removeAll();
    final Node node = nodeRealizer.getNode();
    final AssociationNode userObject = graphBuilder.getNodeObject(node);
    assert userObject != null;
    final RClass clazz = userObject.getTypeDefinition();
    final ActiveRecordModel arModel = ActiveRecordModel.fromClass(clazz);
    // ActiveRecord models get the Rails model icon; any other class uses its usual class icon.
    Icon icon = (arModel != null) ? RailsIcons.RAILS_MODEL_CLASS_NODE : RClassPresentationUtil.getIcon(clazz);
    JLabel nodeLabel = new JLabel(graphBuilder.getNodeName(userObject), icon, SwingConstants.CENTER);
    nodeLabel.setBorder(IdeBorderFactory.createEmptyBorder(3, 3, 3, 3));
    nodeLabel.setHorizontalAlignment(SwingConstants.LEFT);
    final GradientFilledPanel titlePanel = new GradientFilledPanel(fillColor);
    titlePanel.setLayout(new BorderLayout());
    titlePanel.add(nodeLabel, BorderLayout.CENTER);
    titlePanel.setBorder(BorderFactory.createLineBorder(Color.WHITE, 1));
    titlePanel.setGradientColor(gradientColor);
    nodeLabel.setForeground(Color.BLACK);
    jComponents.add(titlePanel, BorderLayout.NORTH);
    final boolean showOwnFields = presentationModel.isOwnFieldsVisible();
    // Database fields need an ActiveRecord model, so arModel is non-null whenever collectDbFields
    // is called.
    final boolean showDbFields = presentationModel.isMigrationFieldsVisible() && arModel != null;
    final boolean showAssociations = presentationModel.isFieldsVisible();
    // With every group hidden, only the title is shown and the label is not widened.
    if (!showAssociations && !showOwnFields && !showDbFields) return;
    final List<AssociationEdge> relEdges = dataModel.getEdges(userObject);
    HashMap<String, Pair<RPsiElement, RType>> ownFields = showOwnFields ? userObject.getFields() : null;
    Collection<MigrationField> dbFields = showDbFields ?
                                          collectDbFields(arModel, presentationModel.isTypicalFieldsVisible()) : null;
    // Association rows are tried whenever the data model returns an edge list, even an empty one;
    // addFieldRow still drops them when showAssociations is false.
    boolean showRelFields = relEdges != null;
    boolean showOwnFieldsInner = ownFields != null && !ownFields.isEmpty();
    boolean showDbFieldsInner = dbFields != null && !dbFields.isEmpty();
    // When no group can produce a row, the label gets extra width instead of a field panel.
    if (!showRelFields && !showDbFieldsInner && !showOwnFieldsInner) {
      widenLabel(nodeLabel);
    } else {
      final JPanel panel = new JPanel(new GridBagLayout());
      panel.setBorder(IdeBorderFactory.createEmptyBorder(2, 5, 2, 5));
      panel.setBackground(panelColor);
      // Names already shown as association rows; a later edge with the same name for this node is
      // skipped.
      Set<String> ownAssociationFields = new HashSet<String>();
      if (showRelFields) {
        for (AssociationEdge edge : relEdges) {
          AssociationNode source = edge.getSource();
          AssociationNode target = edge.getTarget();
          // The name depends on which end of the edge this node is on, and it may be null.
          String fieldName = getAssociationNameFor(userObject, edge, source);
          String typeName = getOppositeClassName(userObject, source, target);
          boolean selected = isSelectedAssociation(userObject, fieldName, source);
          if (fieldName != null) {
            if (ownAssociationFields.contains(fieldName)) continue;
            addFieldRow(fieldName,
                        typeName,
                        edge.getAssociation() != null ? RailsIcons.EXPLICIT_ICON_DB_ASSOC_FIELD :
                        RubyIcons.RUBY_CLASS_NODE,
                        selected, panel,
                        showAssociations);
            ownAssociationFields.add(fieldName);
          } else {
            // An edge with no name for this side appends " < " and the target's name to the title,
            // as in "Admin < User", but only when this node is the source; as the target, nothing
            // is shown.
            if (userObject == source) ((JLabel) titlePanel.getComponent(0)).setText(
              ((JLabel) titlePanel.getComponent(0)).getText() + " < " + graphBuilder.getNodeName(target));
          }
        }
      }
      if (showDbFieldsInner) {
        for (MigrationField migrationField : dbFields) {
          // Database field rows are never bold and are always shown once this group is enabled.
          addFieldRow(migrationField.getName(), migrationField.getDataType(), RailsIcons.EXPLICIT_ICON_DB_FIELD, false, panel, true);
        }
      }
      if (showOwnFieldsInner) {
        for (Map.Entry<String, Pair<RPsiElement, RType>> entry : ownFields.entrySet()) {
          final String fieldName = entry.getKey();
          Pair<RPsiElement, RType> props = entry.getValue();
          // A missing type gives an empty type column, and the element's own icon is preferred
          // over the generic field icon.
          String typeName = props.second != null ? props.second.getPresentableName() : "";
          Icon resultIcon = props.getFirst().getIcon(0);
          addFieldRow(fieldName, typeName, resultIcon != null ? resultIcon : RubyIcons.RUBY_FIELD_NODE, false, panel, true);
        }
      }

      // Adds 20 pixels to the preferred width, so a 140x60 panel becomes 160x60.
      Dimension panelSize = panel.getPreferredSize();
      //noinspection MagicNumber
      panel.setPreferredSize(new Dimension((int) panelSize.getWidth() + 20, (int) panelSize.getHeight()));
      // The panel can be empty when every association row was hidden or skipped; then the panel is
      // dropped and the label widened.
      if (panel.getComponents().length > 0) {
        jComponents.add(panel);
      } else {
        widenLabel(nodeLabel);
      }
    }
  }

  /**
   * True when any selected edge has the same association name as this row. Matching is by name,
   * and the side of each selected edge is picked by comparing this node with that selected edge's
   * source.
   */
  private boolean isSelectedAssociation(AssociationNode userObject, String fieldName, AssociationNode source) {
    // A null selection or an unnamed row is never shown as selected.
    if (selectedEdges == null || fieldName == null) return false;  
    for (Edge edge : selectedEdges) {
      AssociationEdge selectedEdge = graphBuilder.getEdgeObject(edge);
      if (fieldName.equals(getAssociationNameFor(userObject, selectedEdge, selectedEdge.getSource()))) 
        return true;
    }
    return false;
  }

  @Nullable
  private static Collection<MigrationField> collectDbFields(ActiveRecordModel arModel, boolean showTypical) {
    Collection<MigrationField> dbFields = arModel.getDBFields();
    if (showTypical) return dbFields;
    if (dbFields == null || dbFields.isEmpty()) return null;
    Set<MigrationField> result = new HashSet<MigrationField>();
    for (MigrationField field : dbFields) {
      if (isDisplayableField(field)) result.add(field);
    }
    return result;
  }

  /**
   * Rejects "created_at", "updated_at", "id", any name ending in "_id" such as "user_id", and a
   * null name.
   */
  private static boolean isDisplayableField(MigrationField field) {
    String fieldName = field.getName();
    if ("created_at".equals(fieldName)) return false;
    if ("updated_at".equals(fieldName)) return false;
    if ("id".equals(fieldName)) return false;
    return fieldName != null && !fieldName.endsWith("_id");
  }

  /**
   * Returns the full class name of the other end: the target when this node is the source,
   * otherwise the source.
   */
  private static String getOppositeClassName(AssociationNode userObject, AssociationNode source, AssociationNode target) {
    return userObject == source ?
           target.getTypeDefinition().getFullName() :
           source.getTypeDefinition().getFullName();
  }

  @Nullable
  private static String getAssociationNameFor(AssociationNode userObject, AssociationEdge edge, AssociationNode source) {
    // The forward name belongs to the source end and the reverse name to the target end.
    return userObject == source ? edge.getAssociationName() : edge.getReverseAssociationName();
  }

  /**
   * Adds 25 pixels to the preferred width, so a 100-wide label becomes 125.
   */
  private static void widenLabel(JLabel jComponent) {
    Dimension labelSize = jComponent.getPreferredSize();
    //noinspection MagicNumber
    jComponent.setPreferredSize(new Dimension((int) labelSize.getWidth() + 25, (int) labelSize.getHeight()));
  }

  /**
   * Each call appends one grid row: the name with its icon in column 0, and the gray type
   * right-aligned in column 1. RELATIVE gridy places the row below the previous one, and
   * visible=false adds nothing.
   */
  private static void addFieldRow(String name, String type, Icon icon, boolean bold, JPanel panel, boolean visible) {
    if (!visible) return;
    JLabel fieldLabel = new JLabel(name);
    fieldLabel.setIcon(icon);
    if (bold) fieldLabel.setFont(UIUtil.getLabelFont().deriveFont(Font.BOLD));
    JLabel typeNameLabel = new JLabel(type);
    typeNameLabel.setForeground(Color.GRAY);
    JPanel typeLabelPanel = new JPanel(new BorderLayout());
    typeLabelPanel.add(typeNameLabel, BorderLayout.EAST);
    typeLabelPanel.setOpaque(false);
    panel.add(fieldLabel, 
              new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    panel.add(typeLabelPanel,
              new GridBagConstraints(1, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0, GridBagConstraints.LINE_END, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
  }
  
}
