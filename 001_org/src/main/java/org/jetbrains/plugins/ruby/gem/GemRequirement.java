/*
 * Represents a set of version constraints on a single gem, all of which must hold together. The
 * constructor stores the dependencies in sorted order, and substitutes one "any" dependency when
 * none are given. Satisfiability maps each dependency to version intervals and intersects them,
 * branching on not-equal bounds. canEat compares single-dependency requirements by interval
 * containment. State goes to and from a JDOM "requirement" element with one child per dependency,
 * and ordering, equality and hashing all read the name and the sorted array.
 */
package org.jetbrains.plugins.ruby.gem;

import com.intellij.openapi.util.Comparing;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.util.VersionComparatorUtil;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;

public class GemRequirement implements Comparable {
  private final String name;
  private final GemDependency[] dependencies;
  
  /**
   * Decimal string of Integer.MAX_VALUE, used as the open upper end of intervals that have no real
   * upper limit.
   */
  private static final String maxVersion = ((Integer)Integer.MAX_VALUE).toString();

  public GemRequirement(@NotNull String name, @Nullable GemDependency... dependencies) {
    this.name = name;

    // Null or empty input becomes a one-element array holding GemDependency.any(name), so the
    // array is never empty. The clone keeps the caller's array from being reordered.
    this.dependencies =
      (dependencies != null && dependencies.length > 0) ? sortedCopy(dependencies) : new GemDependency[]{GemDependency.any(name)};
    // This sort replaces the natural order by version order, with ties broken by the bound's enum
    // order. Because Arrays.sort on objects is stable, the natural order from sortedCopy survives
    // only among dependencies with equal version and bound.
    Arrays.sort(this.dependencies, new Comparator<GemDependency>() {
      public int compare(GemDependency dependency, GemDependency dependency1) {
        int r = VersionComparatorUtil.compare(dependency.getVersion(), dependency1.getVersion());
        return (r != 0) ? r : dependency.getBound().compareTo(dependency1.getBound());
      }
    });
  }

  private static GemDependency[] sortedCopy(GemDependency[] dependencies) {
    final GemDependency[] result = dependencies.clone();
    Arrays.sort(result);
    return result;
  }

  @Nullable
  public static GemRequirement asRequirement(@Nullable GemDependency dependency) {
    return (dependency != null) ? new GemRequirement(dependency.getName(), dependency) : null;
  }

  public boolean canBeSatisfied() {
    // Starts from UNIVERSUM, which runs from "0" inclusive to maxVersion exclusive.
    return isSatisfiableFrom(Interval.UNIVERSUM, 0);
  }

  public String getName() {
    return name;
  }

  @Nullable
  public String getUrl() {
    // The first non-null URL in sorted order wins.
    for (GemDependency dependency : dependencies) {
      String result = dependency.getUrl();
      if (result != null)
        return result;
    }
    return null;
  }

  public GemDependency getDependency(int i) {
    return dependencies[i];
  }

  // A dependency mapped to two intervals (NOT_EQUAL) branches the search into both alternatives.
  private boolean isSatisfiableFrom(Interval aInterval, int start) {
    Interval iv = aInterval;
    for (int i = start; i < dependencies.length; i++) {
      final Interval[] intervals = toIntervals(dependencies[i]);
      if (intervals.length != 1)
        return isSatisfiableFrom(iv.intersect(intervals[0]), i + 1) || isSatisfiableFrom(iv.intersect(intervals[1]), i + 1);
      iv = iv.intersect(intervals[0]);
    }
    return !iv.isEmpty();
  }


  public boolean isSatisfied(GemInfo gemInfo) {
    if (!Comparing.strEqual(name, gemInfo.getName())) return false;
    for (GemDependency dep : dependencies) if (!dep.isSatisfied(gemInfo)) return false;
    return true;
  }

  public int size() {
    return dependencies.length;
  }

  /**
   * NOT_EQUAL yields two intervals that exclude ver itself; every other handled bound yields
   * exactly one, which isSatisfiableFrom and canEat rely on.
   */
  private static Interval[] toIntervals(GemDependency dep) {
    final String ver = dep.getVersion();

    final GemDependency.Bound bound = dep.getBound();
    switch (bound) {
      case NOT_EQUAL:
        return new Interval[]{new Interval("0", true, ver, false), new Interval(ver, false, maxVersion, false)};
      case EQUAL:
        return new Interval[]{new Interval(ver, true, ver, true)};
      case LESS:
        return new Interval[]{new Interval("0", true, ver, false)};
      case LESS_OR_EQUAL:
        return new Interval[]{new Interval("0", true, ver, true)};
      case GREATER:
        return new Interval[]{new Interval(ver, false, maxVersion, false)};
      case GREATER_OR_EQUAL:
        return new Interval[]{new Interval(ver, true, maxVersion, false)};
      case LATEST_IN_BRANCH:
        return new Interval[]{new Interval(ver, true, GemDependency.bump(ver), false)};
      default:
        throw new IllegalArgumentException("unknown bound");
    }
  }

  public static final String REQUIREMENT = "requirement";

  public Element getState() {
    Element result = new Element(REQUIREMENT);
    for (GemDependency dependency: dependencies) {
      result.addContent(dependency.getState());
    }
    return result;
  }

  @SuppressWarnings({"unchecked"})
  @NotNull
  public static GemRequirement create(Element element) {
    // The first dependency's name becomes the requirement's name, so an element without
    // "dependency" children makes deps[0] throw ArrayIndexOutOfBoundsException.
    final List<Element> dependencies = element.getChildren("dependency");
    final GemDependency[] deps = ContainerUtil.map2Array(dependencies, new GemDependency[dependencies.size()], new Function<Element, GemDependency>() {
      public GemDependency fun(Element element) {
        return GemDependency.create(element);
      }
    });
    return new GemRequirement(deps[0].getName(), deps);
  }

  @NotNull
  public static GemRequirement asRequirement(GemInfo gemInfo, boolean anyVersion) {
    return asRequirement(anyVersion ? GemDependency.any(gemInfo.getName()) : GemDependency.exact(gemInfo));
  }

  @NotNull
  public String getDescription() {
    // A single dependency describes itself. Otherwise the form is name(op ver,op ver), where exact
    // dependencies omit the operator. The comma test compares identity with the last element, so
    // commas appear only between entries.
    if (dependencies.length == 1) {
      return dependencies[0].getDescription();
    }
    StringBuilder result = new StringBuilder(name);
    result.append("(");
    for (GemDependency dep: dependencies) {
      if (!dep.isExact())
        result.append(dep.getBound().getOperator()).append(" ");
      result.append(dep.getVersion());
      if (dep != dependencies[dependencies.length - 1])
        result.append(",");
    }
    result.append(")");
    return result.toString();
  }

  public GemDependency[] getDependencies() {
    // A clone, so callers cannot reorder the internal array that equals, hashCode and compareTo
    // depend on.
    return dependencies.clone();
  }

  public static GemRequirement buildRequirement(String name, List<RPsiElement> requirement) {
    // The HashSet drops duplicate dependencies. Non-string elements and texts for which create
    // returns null are skipped, and if nothing survives, the constructor falls back to "any".
    Set<GemDependency> dependencies = new HashSet<GemDependency>();
    for (RPsiElement element: requirement) {
      if (!(element instanceof RStringLiteral)) continue;
      GemDependency l = GemDependency.create(name, TextUtil.removeQuoting(element.getText()));
      if (l != null) dependencies.add(l);
    }
    return new GemRequirement(name, dependencies.toArray(new GemDependency[dependencies.size()]));
  }

  public boolean canEat(GemRequirement another) {
    if (!getName().equals(another.getName())) return false;
    // Only one-dependency requirements are compared; a NOT_EQUAL bound on either side also ends in
    // false below.
    if (getDependencies().length > 1 || another.getDependencies().length > 1) return false;
    final GemDependency e1 = getDependency(0);
    final GemDependency e2 = another.getDependency(0);
    // An "any" requirement accepts everything, so it eats any other requirement.
    if (e2.isAny()) return true;
    final Interval[] intervals1 = toIntervals(e1);
    final Interval[] intervals2 = toIntervals(e2);
    if (intervals1.length == 1 && intervals2.length == 1)
      return intervals1[0].isContained(intervals2[0]);
    return false;
  }

  public int compareTo(Object o) {
    final GemRequirement gemRequirement = (GemRequirement)o;
    // Orders by name, then by dependency count, then element by element over the sorted arrays.
    int retval = getName().compareTo(gemRequirement.getName());
    if (retval != 0) return retval;
    final GemDependency[] d1 = getDependencies();
    final GemDependency[] d2 = gemRequirement.getDependencies();
    retval = d1.length - d2.length;
    if (retval != 0) return retval;
    for (int i = 0; i < d1.length; i++) {
      GemDependency e1 = d1[i];
      GemDependency e2 = d2[i];
      retval = e1.compareTo(e2);
      if (retval != 0) return retval;
    }
    return 0;
  }

  /**
   * A version range whose ends are compared with VersionComparatorUtil rather than string order,
   * with a separate inclusive flag for each end.
   */
  private static class Interval {
    public static final Interval UNIVERSUM = new Interval("0", true, maxVersion, false);
    private String lower;
    private boolean lowerInclusive;
    private String upper;
    private boolean upperInclusive;

    Interval(String lower, boolean lowerInclusive, String upper, boolean upperInclusive) {
      this.lower = lower;
      this.lowerInclusive = lowerInclusive;
      this.upper = upper;
      this.upperInclusive = upperInclusive;
    }

    boolean isEmpty() {
      final int compare = VersionComparatorUtil.compare(lower, upper);
      // Empty when lower exceeds upper, or when the ends compare equal and either is exclusive.
      // Example: [1.0, 1.0] is non-empty, while [1.0, 1.0) is empty.
      return (compare > 0) || (compare == 0 && !(lowerInclusive && upperInclusive));
    }

    Interval intersect(Interval i) {
      final String newLower = VersionComparatorUtil.max(lower, i.lower);
      final String newUpper = VersionComparatorUtil.min(upper, i.upper);
      return new Interval(newLower, lowerBoundInclusive(i, newLower), newUpper, upperBoundInclusive(i, newUpper));
    }

    private boolean upperBoundInclusive(Interval i, String newUpper) {
      // When both uppers are the same string, the end is inclusive only if both are. Otherwise the
      // flag comes from whichever interval supplied the minimum. This matching uses String.equals,
      // not the version comparator.
      return upper.equals(i.upper) ? upperInclusive && i.upperInclusive : upper.equals(newUpper) ? upperInclusive : i.upperInclusive;
    }

    private boolean lowerBoundInclusive(Interval i, String newLower) {
      return lower.equals(i.lower) ? lowerInclusive && i.lowerInclusive : lower.equals(newLower) ? lowerInclusive : i.lowerInclusive;
    }

    public boolean isContained(Interval anotherInterval) {
      // An end may coincide with the other interval's end unless the other is exclusive there and
      // this one inclusive. In that case it must lie strictly inside. Example: [1.0, x) is not
      // contained in (1.0, x), because 1.0 > 1.0 fails.
      return (anotherInterval.lowerInclusive || anotherInterval.lowerInclusive == lowerInclusive
              ? VersionComparatorUtil.compare(lower, anotherInterval.lower) >= 0
              : VersionComparatorUtil.compare(lower, anotherInterval.lower) > 0) &&
             (anotherInterval.upperInclusive || anotherInterval.upperInclusive == upperInclusive
              ? VersionComparatorUtil.compare(upper, anotherInterval.upper) <= 0
              : VersionComparatorUtil.compare(upper, anotherInterval.upper) < 0);
    }
  }

  public String toString() {
    return "GemRequirement{" +
           "myGemName='" + name + '\'' +
           ", myDependencies=" + (dependencies == null ? null : Arrays.asList(dependencies)) +
           '}';
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    // Equality uses the exact class, the sorted dependency arrays and the name, matching the
    // fields hashCode combines.
    if (o == null || getClass() != o.getClass()) return false;

    final GemRequirement that = (GemRequirement)o;

    if (!Arrays.equals(dependencies, that.dependencies)) return false;
    if (name != null ? !name.equals(that.name) : that.name != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = name != null ? name.hashCode() : 0;
    result = 31 * result + (dependencies != null ? Arrays.hashCode(dependencies) : 0);
    return result;
  }

}
