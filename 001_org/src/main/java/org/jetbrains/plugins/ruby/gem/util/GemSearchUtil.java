/*
 * Looks up gems by name, optional version, requirement or dependency, in a module's gems, an SDK's
 * gems or a given collection. All overloads except the module-and-name one end in the
 * predicate-based findGem, which scans the collection and keeps the matching gem with the highest
 * version. getFullGem swaps a lightweight gem for the SDK's full entry with the same name and
 * version.
 */
package org.jetbrains.plugins.ruby.gem.util;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Comparing;
import com.intellij.util.Function;

import java.util.Collection;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.gem.GemRequirement;

public class GemSearchUtil {
  private GemSearchUtil() {
  }

  public static boolean hasSameNameAndVersion(final String gemName,
                                              @Nullable final String gemVersion,
                                              final GemInfo gemInfo) {
    // A null version matches any version of the named gem.
    return Comparing.strEqual(gemName, gemInfo.getName()) &&
           (gemVersion == null || Comparing.strEqual(gemVersion, gemInfo.getVersion()));
  }

  @Nullable
  public static GemInfo findGem(@NotNull final Module module, @NotNull final String gemName) {
    return GemManager.findGem(module, gemName);
  }

  @Nullable
  public static GemInfo findGem(@NotNull final Module module, @NotNull final String gemName, @Nullable final String version) {
    return findGem(GemManager.getAllGems(module), gemName, version);
  }

  @Nullable
  public static GemInfo findGem(@NotNull final Module module, @NotNull final GemRequirement requirement) {
    return findGem(GemManager.getAllGems(module), requirement);
  }

  @Nullable
  public static GemInfo findGem(final Collection<GemInfo> gems, final String gemName, @Nullable final String gemVersion) {
    return findGem(gems, new Function<GemInfo, Boolean>() {
      public Boolean fun(final GemInfo gemInfo) {
        // Gems that report themselves invalid are also skipped.
        return gemInfo != null && hasSameNameAndVersion(gemName, gemVersion, gemInfo) && gemInfo.isValid();
      }
    });
  }

  @Nullable
  public static GemInfo findGem(final Collection<GemInfo> gems, final GemDependency dependency) {
    return findGem(gems, new Function<GemInfo, Boolean>() {
      public Boolean fun(final GemInfo info) {
        return dependency.isSatisfied(info);
      }
    });
  }

  @Nullable
  public static GemInfo findGem(final Collection<GemInfo> gems, final GemRequirement requirement) {
    return findGem(gems, new Function<GemInfo, Boolean>() {
      public Boolean fun(final GemInfo gemInfo) {
        return requirement.isSatisfied(gemInfo);
      }
    });
  }

  @Nullable
  public static GemInfo findGem(@Nullable final Sdk sdk, @NonNls @NotNull final String gemName) {
    return findGem(sdk, gemName, null);
  }

  @Nullable
  public static GemInfo findGem(@Nullable final Sdk sdk, @NonNls @NotNull final String gemName, @NonNls @Nullable final String gemVersion) {
        // Searches every gem the shared GemManager knows for this SDK.
        return findGem(GemManager.getInstance().getAllGems(sdk), gemName, gemVersion);
    }

  @Nullable
  public static GemInfo findGem(final Collection<GemInfo> gems, final Function<GemInfo, Boolean> satisfies) {
    // A match replaces best only when its version compares strictly higher, so ties keep the
    // earlier gem; e.g. matches 1.0, 2.0, 2.0 yield the first 2.0. No match leaves best null.
    String lastVersion = null;
    GemInfo best = null;
    for (final GemInfo info : gems) {
      final String version = info.getVersion();
      if (satisfies.fun(info) && VersionComparatorUtil.compare(lastVersion, version) < 0) {
        lastVersion = version;
        best = info;
      }
    }
    return best;
  }

  @Nullable
  public static GemInfo getFullGem(final Sdk sdk, final GemInfo gem) {
    // Null and non-lightweight gems pass through unchanged; a lightweight gem is replaced by the
    // SDK's gem with its name and version, or null when the SDK is null or has no such gem.
    return gem != null && gem.isLightWeight() ? findReplacingGem(gem, sdk) : gem;
  }

  @Nullable
  public static GemInfo findReplacingGem(@NotNull final GemInfo gem, @Nullable final Sdk sdk) {
    return sdk != null ? findGem(sdk, gem.getName(), gem.getVersion()) : null;
  }

  @Nullable
  public static GemInfo findGem(@Nullable final Sdk sdk, @NotNull final GemDependency gem) {
    return findGem(GemManager.getInstance().getAllGems(sdk), gem);
  }
}
