/*
 * Project-and-libraries search scope whose membership test changes under the Ruby SDK's gems root.
 * The constructor looks up that root and its gems' lib roots once, and only when the project SDK
 * is a Ruby SDK. contains() then sends files outside the gems root to the base scope and checks
 * files inside it against the lib roots alone.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.ProjectAndLibrariesScope;

import java.util.List;

import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

/**
 * Inside the SDK's gems root only files under the gems' lib directories are included
 */
public class RubyProjectAndLibrariesScope extends ProjectAndLibrariesScope {
  private VirtualFile gemsRoot;
  private List<VirtualFile> gemLibRoots;

  public RubyProjectAndLibrariesScope(Project project) {
    super(project);
    final Sdk projectJdk = ProjectRootManager.getInstance(project).getProjectJdk();
    if (projectJdk != null && projectJdk.getSdkType() instanceof RubySdkType) {
      // If several SDK roots match, the last one wins because each match overwrites both fields;
      // without a Ruby SDK, gemsRoot stays null and contains defers wholly to the base scope.
      for (VirtualFile root : RubySdkUtil.getSdkRoots(projectJdk)) {
        if (GemUtil.isGemsRootUrl(root.getUrl())) {
          gemsRoot = root;
          gemLibRoots = GemUtil.getAllGemsLibUrls(root);
        }
      }
    }
  }

  @Override
  public boolean contains(VirtualFile file) {
    // The false argument makes isAncestor non-strict, so the gems root itself counts as inside,
    // and it is then included only if it equals or lies under a lib root.
    if (gemsRoot == null || !VfsUtil.isAncestor(gemsRoot, file, false)) {
      return super.contains(file);
    } else {
      for (VirtualFile gemLibRoot : gemLibRoots) {
        if (VfsUtil.isAncestor(gemLibRoot, file, false)) {
          return true;
        }
      }
      return false;
    }
  }
}
