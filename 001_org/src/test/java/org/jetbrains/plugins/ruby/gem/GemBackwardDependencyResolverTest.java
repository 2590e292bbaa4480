/*
 * Checks which gems in a list depend on a given gem, directly and, with the transitive flag set,
 * through a chain of dependents. The gem helper builds a GemInfo from a name, a version and a set
 * of dependencies through a GemDataContext. BundlerActionTest imports the helper as well.
 */
package org.jetbrains.plugins.ruby.gem;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The gems that need a gem, as the gem manager asks before it detaches one. */
public class GemBackwardDependencyResolverTest {
  public static GemInfo gem(String name, String version, GemDependency... dependencies) {
    GemDataContext context = new GemDataContext();
    context.putData(GemsDataKeys.NAME, name);
    context.putData(GemsDataKeys.VERSION, version);
    context.putData(GemsDataKeys.DEPENDENCIES, Set.of(dependencies));
    // The location string is built from the name and version, and the last argument is left null.
    return GemInfo.create(context, "file:///gems/" + name + "-" + version, null);
  }

  @Test
  void findsTheGemsWhoseDependenciesTheGemSatisfiesAndWithTransitiveTheirDependents() {
    GemInfo rack = gem("rack", "1.0.1");
    GemInfo actionpack = gem("actionpack", "2.3.5", GemDependency.create("rack", "~> 1.0.0"));
    GemInfo rails = gem("rails", "2.3.5", GemDependency.create("actionpack", "= 2.3.5"));
    GemInfo oldRackUser = gem("sinatra", "0.9", GemDependency.create("rack", "< 1.0"));
    List<GemInfo> all = List.of(rack, actionpack, rails, oldRackUser);
    // rack 1.0.1 meets actionpack's '~> 1.0.0' but not sinatra's '< 1.0', so only actionpack
    // depends on it directly. With the transitive flag, rails follows through actionpack, and no
    // gem depends on rails.
    assertEquals(List.of(actionpack), GemBackwardDependencyResolver.getDependentGems(null, all, rack, false));
    assertEquals(List.of(actionpack, rails), GemBackwardDependencyResolver.getDependentGems(null, all, rack, true));
    assertEquals(List.of(), GemBackwardDependencyResolver.getDependentGems(null, all, rails, true));
  }
}
