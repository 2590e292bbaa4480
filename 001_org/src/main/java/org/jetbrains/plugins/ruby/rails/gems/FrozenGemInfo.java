/*
 * Describes a gem unpacked into a project folder. It shows "bundled" as its version, adds the real
 * version when one is known, and keeps the real version apart.
 */
package org.jetbrains.plugins.ruby.rails.gems;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemAdditionalInfo;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;

public class FrozenGemInfo extends GemInfo {

  private static final String BUNDLED_MARKER = "bundled";
  private final String unfrozenVersion;

  public FrozenGemInfo(@NotNull String gemName, @Nullable String frozenGemVersion, @NotNull String url, boolean gitInstalled, @Nullable String gitRef) {
    // For example, "2.3.5" is shown as "bundled(2.3.5)" and null as just "bundled". The gem gets
    // no dependencies and empty extra info.
    super(gemName, frozenGemVersion != null ? (BUNDLED_MARKER + "(" + frozenGemVersion +")") : BUNDLED_MARKER,
          url, null, Collections.<GemDependency>emptySet(), false, false, GemAdditionalInfo.EMPTY_INFO, gitInstalled, gitRef);

    this.unfrozenVersion = frozenGemVersion;
  }

  /**
   * This is the raw version passed in, or null when none was known.
   */
  public String getUnfrozenVersion() {
    return unfrozenVersion;
  }
}
