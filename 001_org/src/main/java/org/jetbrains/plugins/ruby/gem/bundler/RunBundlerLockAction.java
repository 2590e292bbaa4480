/*
 * Bundler action passing the lock command, for bundler 0.9 or later.
 */
package org.jetbrains.plugins.ruby.gem.bundler;

public class RunBundlerLockAction extends AbstractNewBundlerAction {
  @Override
  protected String getAction() {
    return "lock";
  }
}
