package org.jetbrains.plugins.ruby.rails.db.associationsEditor.ui;

import com.intellij.openapi.graph.view.Graph2DSelectionEvent;
import com.intellij.openapi.graph.view.Graph2DSelectionListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.psi.PsiManager;

/**
 * Counts what changes the content of the diagram's nodes: the project's code, the selection
 * (selected associations are shown bold) and the show/hide switches.
 */
public class AssociationsModificationTracker implements ModificationTracker, Graph2DSelectionListener {
  private final Project project;
  private long count;

  public AssociationsModificationTracker(Project project) {
    this.project = project;
  }

  public long getModificationCount() {
    return count + PsiManager.getInstance(project).getModificationTracker().getModificationCount();
  }

  public void incModificationCount() {
    count++;
  }

  public void onGraph2DSelectionEvent(Graph2DSelectionEvent e) {
    incModificationCount();
  }
}
