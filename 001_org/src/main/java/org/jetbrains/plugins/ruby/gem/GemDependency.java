/*
 * Models a requirement on a named gem as a version plus a comparison bound, with an optional
 * source url, lib script name, and git flag with ref. Instances come only from static factories:
 * exact, any and equal, create from a spec string such as "~> 2.1", or create from an XML element.
 * getState and create(Element) write and read the same attribute names. isSatisfied checks a
 * GemInfo against the requirement through compareVersions, which for "~>" calls bump and succ to
 * find the exclusive upper limit.
 */
package org.jetbrains.plugins.ruby.gem;

import com.intellij.openapi.util.Comparing;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.util.VersionComparatorUtil;
import org.jetbrains.plugins.ruby.rails.gems.FrozenGemInfo;

public class GemDependency implements Comparable {
  @NonNls public static final String DEPENDENCY = "dependency";
  @NonNls public static final String NAME = "name";
  @NonNls public static final String VERSION = "version";
  @NonNls public static final String URL = "url";
  @NonNls public static final String LIB = "lib";
  @NonNls public static final String GIT = "git";
  @NonNls public static final String REF = "ref";
  @NonNls public static final String BOUND = "bound";

  /**
   * Optional operator text, then a dotted version whose first part is numeric, e.g. "~> 2.1" gives
   * group 1 "~>" and group 2 "2.1"; the operator group may be empty.
   */
  @NonNls private static final Pattern VERSION_SPEC_PATTERN = Pattern.compile("^\\s*([^0-9\\s]*)\\s*([0-9]+(\\.[0-9A-z]+)*)\\s*$");
  @NonNls private static final Pattern VERSION_ONLY_PATTERN = Pattern.compile("^\\s*([0-9]+(\\.[0-9A-z]+)*)\\s*$");
  /**
   * Matches operator text alone with no version, e.g. ">=".
   */
  @NonNls private static final Pattern OPERATOR_ONLY_PATTERN = Pattern.compile("^\\s*([^0-9\\s]*)\\s*$");

  private final String name;
  /**
   * "0" together with GREATER_OR_EQUAL stands for any version; see isAny.
   */
  private final String version;
  private final Bound bound;
  private final String url;
  @Nullable
  private final String libScript;

  private final boolean git;
  private final String ref;

  /**
   * Writes the bound by its enum constant name, e.g. "GREATER_OR_EQUAL" rather than ">=", which is
   * what Bound.valueOf in create(Element) expects; url, lib and ref are omitted when null.
   */
  public Element getState() {
    final Element res = new Element(DEPENDENCY);

    res.setAttribute(NAME, name);
    res.setAttribute(VERSION, version);
    res.setAttribute(BOUND, bound.name());
    if (url != null) res.setAttribute(URL, url);
    if (libScript != null) res.setAttribute(LIB, libScript);
    res.setAttribute(GIT, Boolean.toString(git));
    if (ref != null) res.setAttribute(REF, ref);
    return res;
  }

  public static GemDependency create(final Element element) {
    final String name = element.getAttributeValue(NAME);
    final String version = element.getAttributeValue(VERSION);
    // Bound.valueOf takes the constant name stored by getState, not the operator symbol.
    final Bound bound = Bound.valueOf(element.getAttributeValue(BOUND));
    assert bound != null;
    final String url = element.getAttributeValue(URL);
    final String libScript = element.getAttributeValue(LIB);
    final String gitS = element.getAttributeValue(GIT);
    // A missing git attribute reads as false.
    final boolean git = gitS != null && gitS.equals("true");
    final String ref = element.getAttributeValue(REF);
    return new GemDependency(name, version, bound, url, libScript, git, ref);
  }

  /**
   * Yields "rails" for any version, "rails (2.0)" for an exact one and "rails (>= 2.0)" otherwise.
   */
  public String getDescription() {
    final StringBuilder descr = new StringBuilder();
    descr.append(getName());
    if (! isAny()) {
      descr.append(" (");
      if (! isExact()) {
        descr.append(getBound().getOperator()).append(" ");
      }
      descr.append(getVersion()).append(")");
    }
    return descr.toString();
  }

  public boolean isExact() {
    return bound == Bound.EQUAL;
  }

  /**
   * Compares the operator-and-version text lexically, not in version order, e.g. "= 1.10" sorts
   * before "= 1.9".
   */
  public int compareTo(final Object o) {
    return getVersionString().compareTo(((GemDependency)o).getVersionString());
  }

  private GemDependency(@NotNull final String name, @NotNull final String version, @NotNull final Bound bound, @Nullable final String url,
                        @Nullable final String libScript, final boolean git, final String ref) {
    this.name = name;
    this.version = version;
    this.bound = bound;
    this.url = url;
    this.libScript = libScript;
    this.git = git;
    this.ref = ref;
  }

  @NotNull
  public static GemDependency exact(@NotNull final GemInfo gemInfo) {
    final GemDependency gemDependency = new GemDependency(gemInfo.getName(), gemInfo.getVersion(), Bound.EQUAL,
                                gemInfo.isRemote() ? gemInfo.getUrl() : null, null, gemInfo.isGit(), gemInfo.getRef());
    return gemDependency;
  }

  public static GemDependency any(@NotNull @NonNls final String name) {
    return any(name, null, null, false, null);
  }

  public static GemDependency any(@NotNull @NonNls final String name, @Nullable final String url, @Nullable final String lib, final boolean git,
                                  @Nullable final String ref) {
    return new GemDependency(name, "0", Bound.GREATER_OR_EQUAL, url, lib, git, ref);
  }

  public enum Bound {
    EQUAL("="), NOT_EQUAL("!="), LESS("<"), GREATER(">"), LESS_OR_EQUAL("<="), GREATER_OR_EQUAL(">="), LATEST_IN_BRANCH("~>");
    private final String operator;

    Bound(String operator) { this.operator = operator; }

    /**
     * Returns null for unknown text, including the empty string from a spec with no operator.
     */
    @Nullable
    public static Bound getBound(final String operator) {
      for (Bound b : values() )
        if (b.operator.equals(operator)) return b;
      return null;
    }

    public String getOperator() {
      return operator;
    }
  }

  public boolean isAny() {
    return bound == Bound.GREATER_OR_EQUAL && "0".equals(version);
  }

  public static GemDependency equal(@NotNull final String name, @Nullable final String version) {
    // A null version becomes "0".
    return new GemDependency(name, version == null ? "0" : version, Bound.EQUAL, null, null, false, null);
  }

  @Nullable
  public static GemDependency create(@NotNull final String name, @NotNull final String versionSpec) {
    return create(name, versionSpec, null, null, false, null);
  }

  @Nullable
  public static GemDependency create(@NotNull final String name, @NotNull final String versionSpec, @Nullable final String url,
                                     @Nullable final String libScript, final boolean git, @Nullable final String ref) {
    // With no operator the first pattern still matches with an empty group 1, so getBound returns
    // null and control falls through to the version-only case.
    Matcher matcher = VERSION_SPEC_PATTERN.matcher(versionSpec);
    if (matcher.matches()) {
      final Bound bound = Bound.getBound(matcher.group(1));
      final String version = matcher.group(2);
      if (bound != null) {
        return new GemDependency(name, version, bound, url, libScript, git, ref);
      }
    }

    // A bare version such as "2.1" means EQUAL.
    matcher = VERSION_ONLY_PATTERN.matcher(versionSpec);
    if (matcher.matches()) {
      final Bound bound = Bound.EQUAL;
      final String version = matcher.group(1);
      return new GemDependency(name, version, bound, url, libScript, git, ref);
    }


    // An operator without a version, e.g. ">=", is paired with version "0"; text such as "abc"
    // matches here too but has no Bound, so the method returns null.
    matcher = OPERATOR_ONLY_PATTERN.matcher(versionSpec);
    if (matcher.matches()) {
      final Bound bound = Bound.getBound(matcher.group(1));
      if (bound != null) {
        return new GemDependency(name, "0", bound, url, libScript, git, ref);
      }
    }

    return null;
  }

  public String getName() {
    return name;
  }

  public String getVersion() {
    return version;
  }

  public Bound getBound() {
    return bound;
  }

  public String getVersionString() { return bound.getOperator() + " " + version; }

  public boolean isSatisfied(final GemInfo gemInfo) {
    final boolean equal = Comparing.strEqual(name, gemInfo.getName());
    if (! equal) return  false;
    // A git dependency is satisfied by an equal ref, whatever the version.
    if (git) return ref.equals(gemInfo.getRef());
    // For a frozen gem the unfrozen version is compared.
    return compareVersions(gemInfo instanceof FrozenGemInfo ? ((FrozenGemInfo)gemInfo).getUnfrozenVersion() : gemInfo.getVersion(), version, bound);
  }

  public String getUrl() {
    return url;
  }

  @Nullable
  public String getLibScript() {
    return libScript;
  }

  static boolean compareVersions(final String version, final String expectedAccordingToBound, final Bound bound) {
    switch (bound) {
      case EQUAL:
        return VersionComparatorUtil.compare(version, expectedAccordingToBound) == 0;
      case NOT_EQUAL:
        return VersionComparatorUtil.compare(version, expectedAccordingToBound) != 0;
      case LESS:
        return VersionComparatorUtil.compare(version, expectedAccordingToBound) < 0;
      case GREATER:
        return VersionComparatorUtil.compare(version, expectedAccordingToBound) > 0;
      case GREATER_OR_EQUAL:
        return VersionComparatorUtil.compare(version,expectedAccordingToBound) >= 0;
      case LESS_OR_EQUAL:
        return VersionComparatorUtil.compare(version, expectedAccordingToBound) <= 0;
      // "~> 2.1.3" accepts 2.1.3 up to but not including bump("2.1.3") = "2.2", so 2.1.5 passes
      // and 2.2.0 fails.
      case LATEST_IN_BRANCH:
        final String next = bump(expectedAccordingToBound);
        return
          VersionComparatorUtil.compare(version,expectedAccordingToBound) >= 0 &&
          VersionComparatorUtil.compare(version, next) < 0;
    }
    return false;
  }

  /**
   * Drops trailing parts that hold letters, then drops the last remaining part and increments the
   * one before it; for instance, "2.1.3" gives "2.2", "2.1" gives "3", "1.2.beta" gives "2" and
   * "5" gives "6".
   */
  static String bump(final String version) {
    final String[] parts = version.split("\\.");
    final StringBuilder builder = new StringBuilder();
    int i = parts.length - 1;
    // skip trailing parts that contain letters
    while (i >= 0 && hasLetters(parts[i])) --i;
    // When fewer than three numeric parts remain, the first part is the one incremented.
    final String succ = succ(i > 1 ? parts[i-1] : parts[0]);
    // Copies the parts before the incremented one, each followed by a dot.
    for (int j=0; j<i-1; ++j) {
      builder.append(parts[j]).append(".");
    }
    builder.append(succ);
    return builder.toString();
  }

  /**
   * Increments a string as a counter from the right: digits wrap 9 to 0 and letters wrap z to a,
   * carrying leftward, so "19" gives "20" and "az" gives "ba"; other characters are copied
   * unchanged.
   */
  static String succ(final String key) {
    final StringBuilder buf = new StringBuilder(key.length());
    int carry = 1;
    int c = '1';
    for (int i=key.length()-1; i>=0; --i) {
      c = key.charAt(i);
      if (Character.isLetter(c)) {
        // Letters are taken as offsets from 'a' in base 26.
        c += carry - 'a';
        carry = c / 26;
        c %= 26;
        c += 'a';
      } else if (Character.isDigit(c)) {
        c += carry - '0';
        carry = c / 10;
        c %= 10;
        c += '0';
      }
      buf.append((char)c);
    }
    // A carry out of the leftmost character adds a new leading digit or letter, so "9" gives "10"
    // and "z" gives "aa".
    if (carry != 0) {
      buf.append((char) (Character.isLetter(c) ? 'a' : carry + '0'));
    }
    // Characters were appended right to left, so the buffer is reversed.
    buf.reverse();
    return buf.toString();
  }

  private static boolean hasLetters(final String key) {
    for (int i=0; i<key.length(); ++ i) {
      if (Character.isLetter(key.charAt(i))) return true;
    }
    return false;
  }

  /**
   * The git flag and ref take no part, so two dependencies that differ only in them are equal;
   * hashCode uses the same fields.
   */
  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    final GemDependency that = (GemDependency)o;

    if (bound != that.bound) return false;
    if (name != null ? !name.equals(that.name) : that.name != null) return false;
    if (version != null ? !version.equals(that.version) : that.version != null) return false;
    if (url != null ? !url.equals(that.url) : that.url != null) return false;
    if (libScript != null ? !libScript.equals(that.libScript) : that.libScript != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = name != null ? name.hashCode() : 0;
    result = 31 * result + (version != null ? version.hashCode() : 0);
    result = 31 * result + (bound != null ? bound.hashCode() : 0);
    result = 31 * result + (url != null ? url.hashCode() : 0);
    result = 31 * result + (libScript != null ? libScript.hashCode() : 0);
    return result;
  }

  @NonNls
  public String toString() {
    return "GemDependency{" +
           "myName='" + name + '\'' +
           ", myVersion='" + version + '\'' +
           ", myBound=" + bound +
           ", myUrl='" + url + '\'' +
           ", myLib='" + libScript + '\'' +
           '}';
  }
}
