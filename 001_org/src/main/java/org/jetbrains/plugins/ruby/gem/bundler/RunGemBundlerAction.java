/*
 * Action for older bundler, enabled exactly where AbstractNewBundlerAction is not: the bundler08
 * gem or versions below 0.9. It passes no command to GemRunner.bundle.
 */
package org.jetbrains.plugins.ruby.gem.bundler;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.util.VersionComparatorUtil;

public class RunGemBundlerAction extends AbstractBundlerAction {

  @Override
  protected boolean isEnabled(final GemInfo bundler) {
    String name = bundler.getName();
    return "bundler08".equals(name) || VersionComparatorUtil.compare(bundler.getVersion(), "0.9") < 0;
  }

  @Nullable
  @Override
  protected String getAction() {
    return null;
  }
}
