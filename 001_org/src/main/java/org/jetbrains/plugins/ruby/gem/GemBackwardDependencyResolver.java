package org.jetbrains.plugins.ruby.gem;

import com.intellij.openapi.projectRoots.Sdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Finds the gems that need a gem: the ones whose dependencies it satisfies. */
public class GemBackwardDependencyResolver {
  /**
   * The gems among {@code gems} with a dependency that {@code gem} satisfies; with {@code transitive},
   * also the gems that need those, and so on. The gem itself is not among them.
   */
  public static List<GemInfo> getDependentGems(Sdk sdk, Collection<GemInfo> gems, GemInfo gem, boolean transitive) {
    List<GemInfo> result = new ArrayList<GemInfo>();
    List<GemInfo> needed = new ArrayList<GemInfo>();
    needed.add(gem);
    for (int i = 0; i < needed.size(); i++) {
      for (GemInfo candidate : gems) {
        if (needed.contains(candidate) || !dependsOn(candidate, needed.get(i))) continue;
        result.add(candidate);
        if (transitive) needed.add(candidate);
      }
    }
    return result;
  }

  private static boolean dependsOn(GemInfo gem, GemInfo dependency) {
    for (GemDependency d : gem.getDependencies()) {
      if (d.isSatisfied(dependency)) return true;
    }
    return false;
  }
}
