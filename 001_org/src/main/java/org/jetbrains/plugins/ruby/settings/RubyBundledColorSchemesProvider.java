/*
 * Gives the IDE the resource paths of three bundled editor color schemes, and reports no default
 * scheme extension path.
 */
package org.jetbrains.plugins.ruby.settings;

import com.intellij.openapi.editor.colors.impl.BundledColorSchemesProvider;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

public class RubyBundledColorSchemesProvider implements BundledColorSchemesProvider {
  @NonNls
  private static final String[] SCHEME_PATHS = new String[]{"/colorSchemes/colbalt",
    "/colorSchemes/vibrantInk",
    "/colorSchemes/Railscasts"
  };

  @Nullable
  public String[] getBundledSchemesRelativePaths() {
    // Returns the shared static array itself, so a caller that writes into it changes what later
    // calls see.
    return SCHEME_PATHS;
  }

  @Nullable
  public String getDefaultSchemaExtensionPath() {
      return null;
  }
}
