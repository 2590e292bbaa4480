/*
 * Enables its subclasses only for a gem not named bundler08 whose version compares at least 0.9;
 * bundler 1.0 passes, bundler 0.8.1 does not.
 */
package org.jetbrains.plugins.ruby.gem.bundler;

import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.util.VersionComparatorUtil;

public abstract class AbstractNewBundlerAction extends AbstractBundlerAction {
  @Override
  protected boolean isEnabled(final GemInfo bundler) {
    String name = bundler.getName();
    return !"bundler08".equals(name) && VersionComparatorUtil.compare(bundler.getVersion(), "0.9") >= 0;
  }
}
