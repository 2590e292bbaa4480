/*
 * Swing panel that shows the association graph view under a toolbar and keeps the graph in step
 * with PSI edits. The constructor places the toolbar at the top and the graph component in the
 * centre. It then registers a PSI tree listener whose lifetime is bound to this component. Any
 * child change, addition, removal, replacement or move calls update, which refreshes the data
 * model and redraws the graph only while the panel is showing. The toolbar combines the show/hide
 * toggles with the graph framework's basic toolbar.
 */
package org.jetbrains.plugins.ruby.rails.db.associationsEditor.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.Constraints;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.graph.builder.GraphBuilder;
import com.intellij.openapi.graph.builder.util.GraphViewUtil;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiTreeChangeAdapter;
import com.intellij.psi.PsiTreeChangeEvent;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.actions.HandToolModeToggleAction;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.actions.ShowHideAssociationFieldsAction;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.actions.ShowHideMigrationFieldsAction;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.actions.ShowHideOwnFieldsAction;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.actions.ShowHideTypicalDbFieldsAction;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.model.AssociationDataModel;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.model.AssociationEdge;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.model.AssociationNode;

public class AssociationEditorComponent extends JPanel implements DataProvider, Disposable{
  private final GraphBuilder<AssociationNode, AssociationEdge> graphBuilder;
  private final AssociationDataModel dataModel;

  public AssociationEditorComponent(GraphBuilder<AssociationNode, AssociationEdge> graphBuilder, AssociationDataModel dataModel) {
    super(new BorderLayout());
    this.graphBuilder = graphBuilder;
    this.dataModel = dataModel;
    add(createToolbar(), BorderLayout.NORTH);
    add(this.graphBuilder.getView().getComponent(), BorderLayout.CENTER);
    final Project project = this.graphBuilder.getProject();
    // Each of the five overridden callbacks does the same full refresh; no event details are used.
    PsiTreeChangeAdapter listener = new PsiTreeChangeAdapter() {
      public void childrenChanged(PsiTreeChangeEvent psiTreeChangeEvent) {update();}
      public void childRemoved(PsiTreeChangeEvent psiTreeChangeEvent) {update();}
      public void childAdded(PsiTreeChangeEvent psiTreeChangeEvent) {update();}
      public void childReplaced(PsiTreeChangeEvent psiTreeChangeEvent) {update();}
      public void childMoved(PsiTreeChangeEvent psiTreeChangeEvent) {update();}
    };
    // Passing this as the parent disposable means the listener is removed when this component is
    // disposed, which is why dispose itself needs no body.
    PsiManager.getInstance(project).addPsiTreeChangeListener(listener, this);
  }

  /**
   * Returns null for every id, so this component provides no data to actions.
   */
  public Object getData(@NonNls String dataId) {
    return null;
  }

  public void dispose() {
    
  }

  /**
   * The model is refreshed even while the panel is hidden; only the graph redraw is skipped, and
   * the next update that runs while the panel is showing brings the view up to date.
   */
  public void update() {
    dataModel.update();
    if (isShowing())
      graphBuilder.updateGraph();
  }

  private JComponent createToolbar() {
    DefaultActionGroup result = new DefaultActionGroup();
    result.add(new ShowHideAssociationFieldsAction(graphBuilder));
    result.add(new ShowHideMigrationFieldsAction(graphBuilder));
    result.add(new ShowHideTypicalDbFieldsAction(graphBuilder));
    result.add(new ShowHideOwnFieldsAction(graphBuilder));
    AnAction handTool = new HandToolModeToggleAction(graphBuilder);
    // Built from the same graph builder, so its zoom and layout actions work on this graph.
    DefaultActionGroup basicToolbar = GraphViewUtil.getBasicToolbar(graphBuilder);
    AnAction[] basicToolbarActions = basicToolbar.getChildActionsOrStubs();
    // When the basic toolbar's second child is a group, the hand tool goes first in that group.
    // Otherwise, for example when there is only one child, it is appended to this toolbar after
    // the four show/hide toggles.
    if (basicToolbarActions.length > 1 && basicToolbarActions[1] instanceof DefaultActionGroup) 
      ((DefaultActionGroup)basicToolbarActions[1]).add(handTool, Constraints.FIRST);
    else
      result.add(handTool);
    // Keeps the association toggles visually apart from the framework's actions added next.
    result.addSeparator();
    result.add(basicToolbar);
    // The true flag makes the toolbar horizontal, which suits its place along the top edge.
    return ActionManager.getInstance().createActionToolbar("unknown", result, true).getComponent();
  }

}
