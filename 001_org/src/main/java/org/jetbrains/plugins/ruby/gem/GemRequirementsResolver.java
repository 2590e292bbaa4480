/*
 * Works out which gems a given set of gems needs, directly and transitively, for one SDK, and
 * which requirements no gem can meet. The setters replace an input and clear the resolved flag
 * only when the new value differs from the old one. The two getters then recompute lazily:
 * collectRequirements builds a start set from the dependencies of the gems set plus the additional
 * requirements. resolve then walks that set breadth-first, preferring already known root and plain
 * gems over the SDK's installed ones, and queues the dependencies of each gem it picks.
 */
package org.jetbrains.plugins.ruby.gem;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.util.GemSearchUtil;

public class GemRequirementsResolver {
  private Sdk sdk;

  @NotNull
  private final Set<GemInfo> gems;
  @NotNull
  private final Set<GemInfo> rootGems;
  @NotNull
  private final Set<GemRequirement> additionalRequirements;

  /**
   * Start set rebuilt by collectRequirements before each resolution; dependencies of root gems are
   * never added here, since root gems only serve as ready candidates in findSatisfyingGem.
   */
  private final Set<GemRequirement> requirements;

  private Set<GemInfo> resolvedDependencies;
  private Set<GemRequirement> unsatisfiedRequirements;
  private boolean resolved;

  public GemRequirementsResolver(@Nullable final Sdk sdk, @NotNull Collection<GemInfo> rootGems) {
    this(sdk, rootGems, Collections.<GemInfo>emptyList(), Collections.<GemRequirement>emptySet());
  }

  public GemRequirementsResolver(@Nullable final Sdk sdk, @NotNull Collection<GemInfo> rootGems, @NotNull Collection<GemInfo> gems) {
    this(sdk, rootGems, gems, Collections.<GemRequirement>emptySet());
  }

  /**
   * Copies each argument into the resolver's own sets, so later changes the caller makes to those
   * collections do not reach the resolver.
   */
  public GemRequirementsResolver(@Nullable final Sdk sdk, @NotNull Collection<GemInfo> rootGems, @NotNull Collection<GemInfo> gems, @NotNull Set<GemRequirement> additionalRequirements) {
    this.gems = new HashSet<GemInfo>();
    this.rootGems = new HashSet<GemInfo>();
    this.additionalRequirements = new HashSet<GemRequirement>();
    this.requirements = new HashSet<GemRequirement>();

    this.sdk = sdk;
    this.gems.addAll(gems);
    this.additionalRequirements.addAll(additionalRequirements);
    this.rootGems.addAll(rootGems);
  }

  public void setSdk(final Sdk sdk) {
    // Reference comparison: an equal but distinct Sdk object still forces a new resolution on the
    // next getter call.
    if (sdk != this.sdk) {
      this.sdk = sdk;
      resolved = false;
    }
  }

  public void setAdditionalRequirements(@NotNull Set<GemRequirement> requirements) {
    if (!additionalRequirements.equals(requirements)) {
      additionalRequirements.clear();
      additionalRequirements.addAll(requirements);
      resolved = false;
    }
  }

  public void setGems(@NotNull Set<GemInfo> gems) {
    if (!this.gems.equals(gems)) {
      this.gems.clear();
      this.gems.addAll(gems);
      resolved = false;
    }
  }

  public void setRootGems(@NotNull Set<GemInfo> rootGems) {
    if (!this.rootGems.equals(rootGems)) {
      this.rootGems.clear();
      this.rootGems.addAll(rootGems);
      resolved = false;
    }
  }

  public Set<GemInfo> resolveDependencies() {
    ensureResolved();

    return resolvedDependencies == null
           ? Collections.<GemInfo>emptySet()
           : Collections.unmodifiableSet(resolvedDependencies);
  }

  public Set<GemRequirement> getUnsatisfiedRequirements() {
    ensureResolved();

    return unsatisfiedRequirements == null
           ? Collections.<GemRequirement>emptySet()
           : Collections.unmodifiableSet(unsatisfiedRequirements);
  }

  private void ensureResolved() {
    if (!resolved) {
      collectRequirements();
      resolve();
    }
  }

  /**
   * Example: gems holds A, which depends on B, and the SDK has B, which depends on C. The queue
   * starts with B's requirement; no known gem meets it, so GemSearchUtil finds B, which is
   * recorded, and C's requirement is queued. C resolves the same way, giving {B, C}; if C were
   * missing, its requirement would land in unsatisfied instead.
   */
  private void resolve() {
    Set<GemInfo> resolvedSet = new HashSet<GemInfo>();
    Set<GemRequirement> unsatisfied = new HashSet<GemRequirement>();

    Set<GemInfo> known = new HashSet<GemInfo>();
    known.addAll(rootGems);
    known.addAll(gems);

    Queue<GemRequirement> pending = new LinkedList<GemRequirement>();
    pending.addAll(requirements);

    Set<GemRequirement> processed = new HashSet<GemRequirement>();

    final Collection<GemInfo> allGems = GemManager.getInstance().getAllGems(sdk);

    // processed holds only satisfied requirements, so an unsatisfied one that is queued again is
    // looked up again, and the unsatisfied set absorbs the duplicate.
    while (!pending.isEmpty()) {
      GemRequirement requirement = pending.poll();
      if (processed.contains(requirement)) {
        continue;
      }

      // Known gems that meet a requirement are also added to resolvedSet, so a root gem can show
      // up among the resolved dependencies.
      GemInfo info = findSatisfyingGem(allGems, requirement, known);
      if (info != null) {
        processed.add(requirement);
        known.add(info);
        resolvedSet.add(info);

        pending.addAll(toRequirements(info));
      } else {
        unsatisfied.add(requirement);
      }
    }

    // Fresh sets are assigned instead of mutating the old ones, so views returned by earlier
    // getter calls keep showing the previous result.
    resolvedDependencies = resolvedSet;
    unsatisfiedRequirements = unsatisfied;
    resolved = true;
  }

  private static List<GemRequirement> toRequirements(GemInfo info) {
    return ContainerUtil.map(info.getDependencies(), new Function<GemDependency, GemRequirement>() {
      public GemRequirement fun(GemDependency dependency) {
        return GemRequirement.asRequirement(dependency);
      }
    });
  }

  @Nullable
  private static GemInfo findSatisfyingGem(final Collection<GemInfo> gems, GemRequirement requirement, Set<GemInfo> known) {
    // known is a HashSet, so when several known gems meet the requirement, which one is returned
    // depends on iteration order.
    for (GemInfo info : known) {
      if (requirement.isSatisfied(info)) {
        return info;
      }
    }

    return GemSearchUtil.findGem(gems, requirement);
  }

  private void collectRequirements() {
    requirements.clear();
    for (GemInfo info : gems) {
      requirements.addAll(toRequirements(info));
    }

    requirements.addAll(additionalRequirements);
  }
}
