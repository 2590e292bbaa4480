/*
 * Enables RSpec support for a module, passing whether it has Rails support, as soon as one content
 * root holds a direct child named spec. Returns false when no root has one, and later roots go
 * unchecked after a match.
 */
package org.jetbrains.plugins.ruby.rails.rspec;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.plugins.ruby.gem.attacher.GemAttacher;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rspec.RSpecUtil;

public class RSpecGemAttacher implements GemAttacher {
  @Override
  public boolean attach(Module module) {
    final VirtualFile[] contentRoots = ModuleRootManager.getInstance(module).getContentRoots();
    for (VirtualFile root : contentRoots) {
      if (root.findChild("spec") != null) {
        return RSpecUtil.addRSpecSupport(module, RailsFacetUtil.hasRailsSupport(module));
      }
    }
    return false;
  }
}
