/*
 * Describes one Ruby gem (name, version, location URL, readme, dependencies, extra info and
 * git/ref flags) and builds instances in four ways: from a gem directory's parsed spec, from a
 * key/value data context, from a persisted XML element, and from an IDE library name. getState
 * writes the XML that create(Element) reads back, and create(Element) rejects a stored entry once
 * the gem's spec file timestamp has changed or its parser version is below "4". The backing
 * VirtualFile and the readme are resolved lazily and cached in mutable fields. Equality and
 * hashing use only name, version, url, git and ref.
 */
package org.jetbrains.plugins.ruby.gem;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.CDATA;
import org.jdom.Element;
import org.jdom.IllegalDataException;
import org.jdom.Namespace;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.util.VersionComparatorUtil;

public class GemInfo {

  private static final Logger logger = Logger.getInstance("#org.jetbrains.plugins.ruby.gem.GemInfo");

  @NonNls private static final String libraryPrefix = "[gem]";
  /**
   * Parses names produced by getLibraryName, with an optional " latest" suffix; for example "[gem]
   * rake (v0.8.7, /gems/rake-0.8.7)" gives group 1 "rake", group 2 "0.8.7" and group 3
   * "/gems/rake-0.8.7".
   */
  @NonNls private static final Pattern libraryNamePattern = Pattern.compile("\\[gem\\] (.*) \\(v(.*), (.*)\\)( latest)?");
  /**
   * Any letter in the version marks a prerelease, so "1.0.0.beta" counts and "1.2.3" does not; the
   * range A-z also covers the ASCII characters between 'Z' and 'a', such as '_'.
   */
  @NonNls private static final Pattern prereleasePattern = Pattern.compile("[A-z]");


  @NonNls private static final String gemTag = "gem";
  @NonNls private static final String urlAttribute = "url";
  @NonNls private static final String versionAttribute = "version";
  @NonNls private static final String nameAttribute = "name";
  @NonNls private static final String timestampAttribute = "timestamp";

  @NonNls private static final String readmeTag = "readme";

  @NonNls private static final String parserVersionAttribute = "parser_version";

  @NonNls private static final String gitAttribute = "git";
  @NonNls private static final String refAttribute = "ref";

  @NonNls private static final String spaceAttribute = "space";
  @NonNls private static final String preserveValue = "preserve";

  /**
   * Shared empty array used whenever no dependency set is given, so getDependencies never returns
   * null.
   */
  private static final GemDependency[] noDependencies = new GemDependency[0];
  private final boolean prerelease;
  private final boolean git;
  private final boolean lightWeight;
  private final boolean remote;

  @NotNull private final String name;
  @NotNull private final String version;
  @NotNull private final String url;

  /**
   * Cached lookup of url; getFile refreshes it when it is missing or no longer valid.
   */
  private VirtualFile file;

  private String readme;
  /**
   * Set after the first lazy lookup so that a gem without a readme is not searched again on every
   * call.
   */
  private boolean readmeLoaded;

  private final GemDependency[] dependencies;
  private final GemAdditionalInfo additionalInfo;
  private String ref;

  protected GemInfo(@NotNull final String name,
                    @NotNull final String version,
                    @NotNull final String url,
                    final String readme,
                    final Set<GemDependency> dependencies,
                    final boolean lightWeight,
                    final boolean remote,
                    final GemAdditionalInfo additionalInfo,
                    final boolean git,
                    final String ref) {
    this.name = name;
    this.version = version;
    this.url = url;
    this.readme = readme;
    this.lightWeight = lightWeight;
    this.remote = remote;
    this.git = git;
    this.ref = ref;
    // Computed once here because version is final.
    this.prerelease = prereleasePattern.matcher(this.version).find();
    // The set is copied into an array; a null set maps to the shared empty array.
    this.dependencies = dependencies != null ? dependencies.toArray(new GemDependency[dependencies.size()]) : noDependencies;
    this.additionalInfo = additionalInfo;
  }

  @NotNull
  public String getName() {
    return name;
  }

  @NotNull
  public String getVersion() {
    return version;
  }

  @NotNull
  public String getUrl() {
    return url;
  }

  @Nullable
  public String getReadme() {
    // Remote gems have no local files, so only local gems load the readme lazily, and at most once
    // even when the lookup finds nothing.
    if (readme == null && !isRemote() && !readmeLoaded) {
      final VirtualFile libDir = getFile();
      readme = libDir != null ? GemUtil.getGemReadme(libDir) : null;
      readmeLoaded = true;
    }
    return readme;
  }

  @Nullable
  public static GemInfo create(@NotNull final VirtualFile gemVirtualFile) {
    final GemDataContext context = loadSpecContext(gemVirtualFile);
    return context != null ? GemInfo.create(context, gemVirtualFile.getUrl(), null) : null;
  }

  public boolean isValid() {
    return getFile() != null;
  }

  @Nullable
  public VirtualFile getFile() {
    // Re-resolving when the cached file is invalid lets a gem directory that was deleted and
    // recreated be found again; returns null if nothing exists at url.
    if ( file == null || !file.isValid() ) {
      file = VirtualFileManager.getInstance().findFileByUrl(url);
    }
    return file;
  }

  @Nullable
  public VirtualFile getLibFolder(){
    VirtualFile rootFile = getFile();
    VirtualFile libFolder = rootFile != null ? rootFile.findChild("lib") : null;
    // Falls back to the gem root when it has no "lib" child.
    return libFolder != null ? libFolder : rootFile;
  }

  @NotNull
  public GemDependency asDependency() {
    return GemDependency.exact(this);
  }

  @Nullable
  public static GemInfo create(@Nullable final GemDataContext gemDataContext,
                               @NotNull final String gemUrl,
                               final String readme) {
    if (gemDataContext == null) {
      return null;
    }
    final String name = GemsDataKeys.NAME.getData(gemDataContext);
    final String version = GemsDataKeys.VERSION.getData(gemDataContext);
    // Name and version are the minimum needed; without either no GemInfo is built.
    if (name == null || version == null) {
      return null;
    }

    final GemAdditionalInfo additionalInfo = GemAdditionalInfo.create(gemDataContext);
    final Set<GemDependency> dependencies = GemsDataKeys.DEPENDENCIES.getData(gemDataContext);
    final Boolean lightWeight = GemsDataKeys.LIGHTWEIGHT.getData(gemDataContext);
    final Boolean remote = GemsDataKeys.REMOTE.getData(gemDataContext);
    final Boolean git = GemsDataKeys.GIT.getData(gemDataContext);
    final String ref = GemsDataKeys.REF.getData(gemDataContext);
    return new GemInfo(name,
                       version,
                       gemUrl,
                       readme != null ? readme : GemsDataKeys.DESCRIPTION.getData(gemDataContext),
                       dependencies,
                       lightWeight != null && lightWeight,
                       remote != null && remote,
                       additionalInfo,
                       git != null && git, ref);
  }

  @Nullable
  private static GemDataContext loadSpecContext(final VirtualFile libFolder) {
    final VirtualFile specFile = GemUtil.getSpecFile(libFolder);
    if ( specFile == null ) {
      return null;
    }

    return GemSpecParser.getInstance().getGemSpec(specFile);
  }


  public Element getState() {
    final Element result = new Element(gemTag);
    result.setAttribute(urlAttribute, url);
    result.setAttribute(nameAttribute, name);
    result.setAttribute(versionAttribute, version);
    // The spec file's timestamp lets create(Element) detect a changed gem; with no spec file found
    // it is stored as "0".
    result.setAttribute(timestampAttribute, getSpecTimestamp(getFile()));
    // Bumping this value makes every element saved with an older value be rejected on load.
    result.setAttribute(parserVersionAttribute, "4");
    if (git) result.setAttribute(gitAttribute, "true");
    if (ref != null) result.setAttribute(refAttribute, ref);

    final Element additionalInfoState = additionalInfo.getState();
    if (additionalInfoState != null) result.addContent(additionalInfoState);

    for (final GemDependency dependency : dependencies) {
      result.addContent(dependency.getState());
    }
    // Uses the field, not getReadme, so a readme never loaded is not persisted.
    if (readme != null) {
      try {
        final Element readmeElement = new Element(readmeTag);
        // Marks that whitespace was kept; create(Element) only reuses the stored text when this
        // attribute is present.
        readmeElement.setAttribute(spaceAttribute, preserveValue, Namespace.XML_NAMESPACE);
        readmeElement.addContent(new CDATA(readme));
        result.addContent(readmeElement);
      } catch (IllegalDataException e) {
        logger.warn("probably corrupt readme for gem "+getLibraryName(), e);
      }
    }
    return result;
  }

  private static String getSpecTimestamp(final VirtualFile libFolder) {
    final VirtualFile specFile = GemUtil.getSpecFile(libFolder);
    return String.valueOf(specFile != null ? specFile.getTimeStamp() : 0);
  }

  @Nullable
  public static GemInfo create(final Element state) {
    if ( !Comparing.strEqual(state.getName(), gemTag)) {
      return null;
    }

    final String gemUrl = state.getAttributeValue(urlAttribute);
    // The gem directory and its spec file must still exist for the stored state to be used.
    final VirtualFile libFolder = VirtualFileManager.getInstance().findFileByUrl(gemUrl);
    if (libFolder == null) {
      return null;
    }
    final VirtualFile specFile = GemUtil.getSpecFile(libFolder);
    if (specFile == null) {
      return null;
    }

    final String timestampValue = state.getAttributeValue(timestampAttribute);
    // A missing timestamp counts as 0; a non-numeric one makes Long.valueOf throw
    // NumberFormatException.
    final long timestamp = timestampValue != null ? Long.valueOf(timestampValue) : 0;
    final String parserVersion = state.getAttributeValue(parserVersionAttribute);
    // Returning null tells the caller to re-read the gem; for example a spec modified after
    // saving, or an element stored with parser_version "3", is rejected.
    if (specFile.getTimeStamp() != timestamp || VersionComparatorUtil.compare(parserVersion, "4") < 0) {
      return null;
    }

    final String name = state.getAttributeValue(nameAttribute);
    final String version = state.getAttributeValue(versionAttribute);

    String readme = null;
    final Element readmeElement = state.getChild(readmeTag);
    if (readmeElement != null) {
      if ( preserveValue.equals(readmeElement.getAttributeValue(spaceAttribute, Namespace.XML_NAMESPACE))){
        readme = readmeElement.getText();
      } else {
        // whitespace was not preserved, so read the readme from the gem again
        readme = GemUtil.getGemReadme(libFolder);
      }
    }

    final Element additionalInfoState = state.getChild("additional_info");
    final GemAdditionalInfo additionalInfo = GemAdditionalInfo.create(additionalInfoState);

    final Set<GemDependency> dependencies = new HashSet<GemDependency>();
    @SuppressWarnings({"unchecked"})
    final List<Element> dependencyChilds = state.getChildren("dependency");
    for (final Element dependencyElement : dependencyChilds) {
      dependencies.add(GemDependency.create(dependencyElement));
    }
    final String gitValue = state.getAttributeValue(gitAttribute);
    final boolean git =(gitValue != null) &&gitValue.equals("true");
    final String ref = state.getAttributeValue(refAttribute);
    // Gems restored from state are never lightweight or remote.
    return new GemInfo(name, version, gemUrl, readme, dependencies, false, false, additionalInfo, git, ref);
  }

  @NotNull
  @NonNls
  public String getLibraryName() {
    final String path = VfsUtil.urlToPath(url);
    // The path form of url is used so that libraryNamePattern can split the name again in
    // create(String) and pathToUrl can rebuild the URL.
    return libraryPrefix + " " + name + " (v" + version + ", " + path + ")";
  }

  @NotNull
  @NonNls
  public String getInvalidLibraryName() {
    // Same shape as getLibraryName with the literal "null" in place of the path.
    return libraryPrefix + " " + name + " (v" + version + ", null)";
  }

  @Nullable
  public static GemInfo create(final String gemLibraryName) {
    // The cheap prefix test filters out non-gem libraries before the regex is applied.
    if ( !isGemLibrary(gemLibraryName)) {
      return null;
    }
    final Matcher matcher = libraryNamePattern.matcher(gemLibraryName);
    if ( matcher.matches() ) {
        final GemDataContext context = new GemDataContext();
        final String name = matcher.group(1);
        final String version = matcher.group(2);
        final String gemUrl = VfsUtil.pathToUrl(matcher.group(3));
        context.putData(GemsDataKeys.NAME, name);
        context.putData(GemsDataKeys.VERSION, version);
        // Only name, version and location are known from a library name, so the result is flagged
        // lightweight and has no dependencies or readme.
        context.putData(GemsDataKeys.LIGHTWEIGHT, true);
        return GemInfo.create(context, gemUrl, null);
    } else {
      // Reached when the name has the gem prefix but not the expected "(v..., ...)" form.
      logger.warn("error matching gem name: "+gemLibraryName);
      return null;
    }
  }

  public static boolean isGemLibrary(@Nullable final String name) {
    return name != null && name.startsWith(libraryPrefix);
  }

  @NotNull
  public GemAdditionalInfo getAdditionalInfo() {
    return additionalInfo;
  }

  public GemDependency[] getDependencies() {
    return dependencies;
  }

  public boolean isLightWeight() {
    return lightWeight;
  }

  public boolean isRemote() {
    return remote;
  }

  public boolean isPrerelease() {
    return prerelease;
  }

  public String toString() {
    return getName()+"("+getVersion()+")";
  }

  @Nullable
  public Library getLibrary(LibraryTable.ModifiableModel model) {
    // Matches on the computed name, so a gem whose directory moved gets a different name and is
    // not found.
    return model.getLibraryByName(getLibraryName());
  }

  public String getRef() {
    return ref;
  }

  /**
   * Readme, dependencies, extra info and the lightweight, remote and prerelease flags are ignored,
   * so the same gem built from a spec and from a library name compare equal when their URL
   * matches.
   */
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (!(o instanceof GemInfo)) return false;

    final GemInfo gemInfo = (GemInfo)o;

    if (git != gemInfo.git) return false;
    if (!name.equals(gemInfo.name)) return false;
    if (ref != null ? !ref.equals(gemInfo.ref) : gemInfo.ref != null) return false;
    if (!url.equals(gemInfo.url)) return false;
    if (!version.equals(gemInfo.version)) return false;

    return true;
  }

  /**
   * Combines exactly the fields compared in equals, keeping hashCode consistent with it.
   */
  public int hashCode() {
    int result;
    result = name.hashCode();
    result = 31 * result + version.hashCode();
    result = 31 * result + url.hashCode();
    result = 31 * result + (git ? 1 : 0);
    result = 31 * result + (ref != null ? ref.hashCode() : 0);
    return result;
  }

  public boolean isGit() {
    return git;
  }
}
