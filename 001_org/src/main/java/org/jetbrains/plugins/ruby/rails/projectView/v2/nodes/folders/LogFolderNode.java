/*
 * Shows the log folder under the Rails application home as a plain folder node with a "Log: " test
 * prefix; it keeps the inherited sort information.
 */
package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes.folders;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.projectView.id.NodeId;

/** The log folder of the Rails application. */
public class LogFolderNode extends FolderSubFolderNode {
  public LogFolderNode(@NotNull final Module module, final ViewSettings settings) {
    super(module, folder(logUrl(module)), logUrl(module), settings);
  }

  private static String logUrl(final Module module) {
    return RailsFacetUtil.getRailsAppHomeDirPathUrl(module) + "/log";
  }

  protected String getTestPresentationImpl(@NotNull final NodeId id, @NotNull final PsiElement psi) {
    return "Log: " + super.getTestPresentationImpl(id, psi);
  }
}
