package org.jetbrains.plugins.ruby.gem.bundler;

import org.junit.jupiter.api.Test;

import static org.jetbrains.plugins.ruby.gem.GemBackwardDependencyResolverTest.gem;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Which bundler gem the bundler actions run with: the new commands need bundler 0.9 or later, 'gem bundle' the old bundler08. */
class BundlerActionTest {
  @Test
  void newCommandsNeedBundlerNineOrLaterAndGemBundleTheOldOne() {
    RunBundlerInstallAction install = new RunBundlerInstallAction();
    assertTrue(install.isEnabled(gem("bundler", "0.9.26")));
    assertTrue(install.isEnabled(gem("bundler", "2.3.7")));
    assertFalse(install.isEnabled(gem("bundler", "0.8.1")));
    assertFalse(install.isEnabled(gem("bundler08", "1.0")));
    RunGemBundlerAction gemBundle = new RunGemBundlerAction();
    assertTrue(gemBundle.isEnabled(gem("bundler08", "0.8.5")));
    assertFalse(gemBundle.isEnabled(gem("bundler", "0.9.26")));
  }
}
