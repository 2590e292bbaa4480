/*
 * Lets the association graph editor delete edges but never nodes. An edge can be deleted only when
 * it carries an association. Deleting it removes that association's call from the Ruby source, and
 * also the reverse association's call when there is one. The removal runs as a write action inside
 * a named command, and the file is then marked for undo.
 */
package org.jetbrains.plugins.ruby.rails.db.associationsEditor.model;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.undo.UndoUtil;
import com.intellij.openapi.graph.builder.DeleteProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.associations.Association;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;

public class AssociationDeleteProvider extends DeleteProvider<AssociationNode, AssociationEdge> {
  private final Project project;
  private final VirtualFile file;

  public AssociationDeleteProvider(Project project, VirtualFile file) {
    this.project = project;
    this.file = file;
  }

  public boolean canDeleteNode(@NotNull AssociationNode node) {
    return false;
  }

  public boolean canDeleteEdge(@NotNull AssociationEdge edge) {
    return edge.getAssociation() != null;
  }

  public boolean deleteNode(@NotNull AssociationNode node) {
    return false;
  }

  public boolean deleteEdge(@NotNull final AssociationEdge edge) {
    final Runnable runnable = new Runnable() {
      public void run() {
        // The association is non-null here because canDeleteEdge allows only such edges.
        RubyPsiUtil.removeElements(edge.getAssociation().getAssociationCall());
        final Association reverseAssociation = edge.getReverseAssociation();
        if (reverseAssociation != null) {
            RubyPsiUtil.removeElements(reverseAssociation.getAssociationCall());
        }
      }
    };
    CommandProcessor.getInstance().executeCommand(project, new Runnable() {
      public void run() {
        ApplicationManager.getApplication().runWriteAction(runnable);
        // Marking the file ties the removal to this file's undo history, so the command can be
        // undone from its editor.
        UndoUtil.markVirtualFileForUndo(project, file);
      }
    }, RBundle.message("model.dependency.delete.association"), null);
    return false;
  }
}
