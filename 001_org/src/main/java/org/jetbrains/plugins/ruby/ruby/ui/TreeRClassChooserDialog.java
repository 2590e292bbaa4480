package org.jetbrains.plugins.ruby.ruby.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.utils.RubyVirtualFileScanner;

/**
 * Chooses a Ruby class of the project: the classes of its Ruby files that the filter accepts, by
 * qualified name.
 */
public class TreeRClassChooserDialog extends DialogWrapper {
  /** Which classes may be chosen. */
  public interface ClassFilter {
    boolean isAccepted(@NotNull RClass rClass);
  }

  private final List<RClass> classes = new ArrayList<RClass>();
  private final JList list;

  public TreeRClassChooserDialog(@NotNull Project project, String title, GlobalSearchScope scope, @Nullable RClass initialClass,
                                 @Nullable final ClassFilter filter) {
    super(true);
    setTitle(title);
    final VirtualFile base = project.getBasePath() == null ? null : LocalFileSystem.getInstance().findFileByPath(project.getBasePath());
    final List<VirtualFile> files = new ArrayList<VirtualFile>();
    if (base != null) {
      RubyVirtualFileScanner.addRubyFiles(base, files);
    }
    for (VirtualFile file : files) {
      final PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
      PsiTreeUtil.processElements(psiFile, new PsiElementProcessor() {
        public boolean execute(PsiElement element) {
          if (element instanceof RClass && (filter == null || filter.isAccepted((RClass)element))) {
            classes.add((RClass)element);
          }
          return true;
        }
      });
    }
    final List<String> names = new ArrayList<String>();
    for (RClass rClass : classes) {
      names.add(rClass.getQualifiedName(rClass.getFileSymbolTree()));
    }
    list = new JList(names.toArray());
    if (initialClass != null && classes.contains(initialClass)) {
      list.setSelectedIndex(classes.indexOf(initialClass));
    }
    init();
  }

  protected JComponent createCenterPanel() {
    return new JScrollPane(list);
  }

  /** Shows the dialog; true when a class was chosen. */
  public boolean showDialog() {
    show();
    return getExitCode() == OK_EXIT_CODE && getSelectedClass() != null;
  }

  @Nullable
  public RClass getSelectedClass() {
    final int index = list.getSelectedIndex();
    return index < 0 ? null : classes.get(index);
  }
}
