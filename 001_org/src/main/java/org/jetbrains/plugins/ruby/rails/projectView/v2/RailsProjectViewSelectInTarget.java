package org.jetbrains.plugins.ruby.rails.projectView.v2;

import com.intellij.ide.SelectInContext;
import com.intellij.ide.SelectInTarget;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;

/** "Select in" the Rails view: an element of a file of a module with Rails support is selected in the pane. */
public class RailsProjectViewSelectInTarget implements SelectInTarget {
  private final Project myProject;
  private final RailsProjectViewPane myPane;

  public RailsProjectViewSelectInTarget(final Project project, final RailsProjectViewPane pane) {
    myProject = project;
    myPane = pane;
  }

  public boolean canSelect(final SelectInContext context) {
    final VirtualFile file = context.getVirtualFile();
    final Module module = file == null ? null : ModuleUtil.findModuleForFile(file, myProject);
    return module != null && RailsFacetUtil.hasRailsSupport(module);
  }

  public void selectIn(final SelectInContext context, final boolean requestFocus) {
    myPane.select(context.getSelectorInFile(), context.getVirtualFile(), requestFocus);
  }
}
