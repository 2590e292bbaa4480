/*
 * Points the IDE at one bundled quick list resource for Ruby and Rails.
 */
package org.jetbrains.plugins.ruby.settings;

import com.intellij.openapi.actionSystem.impl.BundledQuickListsProvider;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class RubyBundledQuickListsProvider implements BundledQuickListsProvider {
  @NonNls private static final String[] QUICK_LIST_PATHS = new String[]{"/quickLists/Ruby_Rails"};

  @NotNull
  public String[] getBundledListsRelativePaths() {
    // The same static array is returned on every call, not a copy.
    return QUICK_LIST_PATHS;
  }
}
