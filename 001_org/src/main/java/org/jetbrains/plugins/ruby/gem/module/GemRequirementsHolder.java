/*
 * Keeps, for one module, which gem requirements come from which source file, with a null source
 * standing for a requirement added by hand, and tracks whether the installed gems have fallen out
 * of date with them. Two multi-value maps hold the same pairs in both directions and are changed
 * together only through addRequirementSource and removeRequirementSource. Each mutating call first
 * snapshots the enabled requirements into cachedRequirements, then edits the maps, then
 * checkForOutdated compares the current set with that snapshot and with the installed gems,
 * refreshing editors when the flag flips. getState and loadState persist the pairs as sorted XML
 * in the module file.
 */
package org.jetbrains.plugins.ruby.gem.module;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.MultiValuesMap;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.gem.GemRequirement;
import org.jetbrains.plugins.ruby.gem.util.GemSearchUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;

/**
 * Stores gems requirements for module. Updates them dynamically on psi changes.
 * Checks outdated status for requirements.
 *
 */
@State(
  name = "GemRequirementsHolder",
  storages = {
    @Storage(
      id ="default",
      file = "$MODULE_FILE$")
  }
)
public class GemRequirementsHolder implements PersistentStateComponent<Element> {
  // Written on save and required on load: loadState ignores any state whose version attribute is
  // not exactly this value.
  private static final String STATE_VERSION = "2";
  final static String COMPONENT_NAME = "GemRequirementsHolder";
  // Sentinel meaning no snapshot has been taken; ensureRequirementsCached compares against it by
  // identity, not by length.
  private static final GemRequirement[] EMPTY_REQUIREMENTS = new GemRequirement[0];

  final static String REQUIREMENTS = "requirements";
  private final static String REQUIREMENT_ELEMENT = "requirement";
  private final static String SOURCE_ELEMENT = "source";
  private final static String MANUAL_ATTRIBUTE = "manual";
  private final static String FROM_ATTRIBUTE = "from";
  private final static String VERSION_ATTRIBUTE = "version";

  private final Module module;

  // Cache requirements by source
  private MultiValuesMap<GemRequirement, String> sourcesByRequirement = new MultiValuesMap<GemRequirement, String>();
  // Reverse of sourcesByRequirement, holding the same pairs; its null key collects manual
  // requirements, which getManualRequirements reads.
  private MultiValuesMap<String, GemRequirement> requirementsBySource = new MultiValuesMap<String, GemRequirement>();
  // Baseline for checkForOutdated. A snapshot of zero requirements is a new zero-length array
  // rather than EMPTY_REQUIREMENTS, so it still counts as taken and is not retaken until
  // setUptodate resets it.
  private GemRequirement[] cachedRequirements = EMPTY_REQUIREMENTS;
  // Read by hasOutdatedGems; written only by checkForOutdated and setUptodate.
  private volatile boolean outdated = false;
  // Becomes true only when loadState accepts a version "2" state.
  private boolean initialized = false;

  public static GemRequirementsHolder getInstance(Module module) {
    return ModuleServiceManager.getService(module, GemRequirementsHolder.class);
  }

  public GemRequirementsHolder(Module module) {
    this.module = module;
  }

  public GemRequirement[] getRequirements() {
    return getRequirements(false);
  }

  // Keys are filtered through DisabledGemRequirementsHolder unless includeDisabled is set; they
  // are collected in a HashSet, so the array order is not stable between calls.
  public GemRequirement[] getRequirements(boolean includeDisabled) {
    Set<GemRequirement> requirementSet = sourcesByRequirement.keySet();
    GemRequirement[] requirements = requirementSet.toArray(new GemRequirement[requirementSet.size()]);
    Set<GemRequirement> enabledRequirements = new HashSet<GemRequirement>();
    for (GemRequirement requirement : requirements) {
      if (includeDisabled || !DisabledGemRequirementsHolder.getInstance(module.getProject()).isDisabled(module, requirement)) {
        enabledRequirements.add(requirement);
      }
    }
    return enabledRequirements.toArray(new GemRequirement[enabledRequirements.size()]);
  }

  @Nullable
  public String getFirstSource(GemRequirement requirement) {
    // A null result can also mean the stored source is null, that is, the requirement was added by
    // hand.
    return sourcesByRequirement.getFirst(requirement);
  }

  public GemRequirement[] getManualRequirements() {
    // Manual requirements are stored under the null source key.
    Collection<GemRequirement> collection = requirementsBySource.get(null);
    return collection != null ? collection.toArray(new GemRequirement[collection.size()]) : EMPTY_REQUIREMENTS;
  }

  /**
   * Adds requirements. Set source path to specified file.
   *
   * @param requirements   Requirements.
   * @param sourceFile     Related source file.
   */
  private void addRequirements(@NotNull Collection<GemRequirement> requirements, @Nullable PsiFile sourceFile) {
    ensureRequirementsCached();
    // A null sourceFile gives a null path, so the requirements are filed as manual.
    String source = getSourcePath(sourceFile);
    for (GemRequirement requirement : requirements) {
      addRequirementSource(requirement, source);
    }
  }

  /**
   * Updates requirements for file referenced by psiFile.
   *
   * @param requirements New set of requirements.
   * @param sourceFile Source file, referenced by requirements.
   * @param model Modifiable model, which will be used to detected changes, or null if changes detected on live model only.
   */
  public void updateRequirements(@NotNull Collection<GemRequirement> requirements,
                                 @Nullable PsiFile sourceFile,
                                 @Nullable ModifiableRootModel model) {
    // The snapshot must be taken before the maps change, so checkForOutdated can tell what this
    // call added or removed. Example: a file listed {rails} and now lists {rails, rake}; the
    // snapshot is {rails}, the current set becomes {rails, rake}, the added set is {rake}, and if
    // rake is not installed the holder becomes outdated.
    ensureRequirementsCached();
    removeRequirements(sourceFile, false, model);
    addRequirements(requirements, sourceFile);
    checkForOutdated(model);
  }

  private void ensureRequirementsCached() {
    // Only a missing snapshot is filled, so consecutive changes are all measured against the first
    // baseline until setUptodate clears it.
    if (cachedRequirements == EMPTY_REQUIREMENTS) {
      cachedRequirements = getRequirements();
    }
  }

  /**
   * Removes requirements, related to specified file.
   *
   * @param sourceFile           Source file, which is no more exists.
   * @param checkForOutdatedGems flag for checking outdated gems.
   * @param model Modifiable model, which will be used to detected changes, or null if changes detected on live model only.
   * @return Array of requirements, which are left for the source after removal.
   */
  public GemRequirement[] removeRequirements(@Nullable PsiFile sourceFile, boolean checkForOutdatedGems, @Nullable ModifiableRootModel model) {
    GemRequirement[] sources;
    ensureRequirementsCached();
    try {
      String sourcePath = getSourcePath(sourceFile);
      final Collection<GemRequirement> requirements = requirementsBySource.get(sourcePath);
      if (requirements != null) {
        // Copied before the loop because removeRequirementSource removes from this same collection
        // while it is being walked.
        final GemRequirement[] removedRequirements = requirements.toArray(new GemRequirement[requirements.size()]);
        for (GemRequirement requirement : removedRequirements) {
          removeRequirementSource(requirement, sourcePath);
        }
        // Reads the collection again after the removals, so the result reflects its contents after
        // the loop.
        sources = requirements.toArray(new GemRequirement[requirements.size()]);
      } else {
        sources = EMPTY_REQUIREMENTS;
      }
    } finally {
      // Runs in finally so the outdated check still happens if the removal throws.
      if (checkForOutdatedGems) {
        checkForOutdated(model);
      }
    }

    return sources;
  }

  /**
   * Updates gems outdated status.
   */
  public void checkForOutdated() {
    checkForOutdated((ModifiableRootModel) null);
  }

  /**
   * Updates gems outdated status.
   */
  public void checkForOutdated(@Nullable ModifiableRootModel model) {
    // The previous value is kept so notifyOutdatedChange only fires when the flag actually flips.
    boolean oldOutdated = outdated;
    outdated = false;
    final GemRequirement[] requirements = getRequirements();
    // With a modifiable model, gems are taken from that uncommitted model; otherwise from the
    // module's live configuration.
    Collection<GemInfo> installedGems = model == null ? GemManager.getAllGems(module) : GemManager.getAllGems(model);

    // Check added gems
    Set<GemRequirement> addedRequirements = new HashSet<GemRequirement>();
    Collections.addAll(addedRequirements, requirements);
    addedRequirements.removeAll(Arrays.asList(cachedRequirements));
    if (!addedRequirements.isEmpty()) {
      for (GemRequirement requirement : addedRequirements) {
        GemInfo localGem = GemSearchUtil.findGem(installedGems, requirement);
        // If requirement which has been just added is not installed - mark holder as outdated.
        if (localGem == null) {
          outdated = true;
        }
      }
    }

    // Check removed gems
    // If requirement has been removed - the requirements set is outdated.
    Set<GemRequirement> removedRequirements = new HashSet<GemRequirement>();
    // Anything in the baseline that is no longer required marks the holder outdated, whether or
    // not it is installed.
    Collections.addAll(removedRequirements, cachedRequirements);
    removedRequirements.removeAll(Arrays.asList(requirements));
    if (!removedRequirements.isEmpty()) {
      outdated = true;
    }

    // Check installed gems against remaining requirements
    outdated |= hasMissingGems(installedGems);
    notifyOutdatedChange(oldOutdated);
  }

  public void setUptodate() {
    boolean oldOutdated = outdated;
    outdated = false;
    // Resetting to the sentinel makes the next change take a fresh baseline from the requirements
    // at that moment.
    cachedRequirements = EMPTY_REQUIREMENTS;
    notifyOutdatedChange(oldOutdated);
  }

  private void notifyOutdatedChange(boolean oldOutdated) {
    if (outdated != oldOutdated) {
      // Editors are refreshed only on a change of the flag, not on every check.
      final OutdatedGemsRequirementsNotifier notifier = OutdatedGemsRequirementsNotifier.getInstance(module);
      notifier.updateEditors();
    }
  }

  @Override
  public Element getState() {
    Set<Map.Entry<GemRequirement,Collection<String>>> entries = sourcesByRequirement.entrySet();
    Element rootElement = new Element(REQUIREMENTS);
    // Mark state as saved with new format
    if (entries.size() > 0)
      rootElement.setAttribute(VERSION_ATTRIBUTE, STATE_VERSION);

    final List<Pair<GemRequirement, Collection<String>>> sortedRequirements =
      new ArrayList<Pair<GemRequirement, Collection<String>>>();
    for (Map.Entry<GemRequirement, Collection<String>> entry : entries) {
      sortedRequirements.add(Pair.create(entry.getKey(), entry.getValue()));
    }
    // Sorting requirements, and sources below, keeps the saved XML identical between saves when
    // the data has not changed.
    Collections.sort(sortedRequirements, new Comparator<Pair<GemRequirement, Collection<String>>>() {
      @Override
      public int compare(Pair<GemRequirement, Collection<String>> o1,
                         Pair<GemRequirement, Collection<String>> o2) {
        return o1.first.compareTo(o2.first);
      }
    });

    for (Pair<GemRequirement, Collection<String>> requirementPair : sortedRequirements) {
      final Element requirementElement = new Element(REQUIREMENT_ELEMENT);
      final GemRequirement requirement = requirementPair.first;
      final Element requirementStateElement = requirement.getState();
      requirementElement.addContent(requirementStateElement);

      final Collection<String> sources = requirementPair.second;
      final List<String> sortedSources = new ArrayList<String>(sources);
      Collections.sort(sortedSources, new Comparator<String>() {
        @Override
        public int compare(String s1, String s2) {
          // Null sources sort first, so a manual marker is written before any from entries.
          if (s1 == null)
            return -1;
          if (s2 == null)
            return 1;

          return s1.compareTo(s2);
        }
      });
      for (String source : sortedSources) {
        final Element sourceElement = new Element(SOURCE_ELEMENT);
        if (source == null) {
          // Mark this requirement as manual
          sourceElement.setAttribute(MANUAL_ATTRIBUTE, "true");
        } else {
          sourceElement.setAttribute(FROM_ATTRIBUTE, source);
        }
        requirementElement.addContent(sourceElement);
      }

      rootElement.addContent(requirementElement);
    }
    return rootElement;
  }

  @Override
  public void loadState(Element state) {
    // A missing or different version returns before clearing, leaving the maps as they were.
    if (!STATE_VERSION.equals(state.getAttributeValue(VERSION_ATTRIBUTE)))
      return;

    sourcesByRequirement.clear();
    requirementsBySource.clear();

    final List children = state.getContent(new ElementFilter());
    for (Object e : children) {
      Element child = (Element) e;
      if (Comparing.strEqual(child.getName(), REQUIREMENT_ELEMENT)) {
        // The requirement's own data sits in a nested child of the same name, matching getState,
        // which adds requirement.getState() inside each requirement element.
        Element requirementElement = child.getChild(REQUIREMENT_ELEMENT);

        GemRequirement requirement = GemRequirement.create(requirementElement);
        final List sources = child.getChildren(SOURCE_ELEMENT);
        for (Object o : sources) {
          Element sourceElement = (Element) o;
          // A manual source element has no from attribute; JDOM's getAttributeValue returns null
          // for it, which restores the null manual key.
          addRequirementSource(requirement, sourceElement.getAttributeValue(FROM_ATTRIBUTE));
        }
      }
    }

    initialized = true;
  }

  private void addRequirementSource(GemRequirement requirement, String source) {
    // A null requirement is skipped, so neither map ever holds a null requirement.
    if (requirement == null)
      return;

    // Both maps are updated together so they always hold the same pairs.
    sourcesByRequirement.put(requirement, source);
    requirementsBySource.put(source, requirement);
  }

  private void removeRequirementSource(GemRequirement requirement, String source) {
    if (requirement == null)
      return;

    sourcesByRequirement.remove(requirement, source);
    requirementsBySource.remove(source, requirement);
  }

  @Nullable
  private String getSourcePath(@Nullable PsiFileSystemItem file) {
    // Any null return here, for a null file, a file without a virtual file, or a project without a
    // base dir, lands in the same null key that manual requirements use.
    if (file == null)
      return null;
    Project project = module.getProject();
    VirtualFile virtualFile = file.getVirtualFile();
    VirtualFile projectDir = project.getBaseDir();
    if (projectDir == null || virtualFile == null)
      return null;

    // The path is relative to the project base dir and uses '/' separators, so stored sources do
    // not depend on where the project lives.
    return VfsUtil.getRelativePath(virtualFile, projectDir, '/');
  }

  public boolean hasOutdatedGems() {
    return outdated;
  }

  public boolean isInitialized() {
    return initialized;
  }

  public boolean hasUnsatisfiedRequirements() {
    final Sdk sdk = RubySdkType.findRubySdkForModule(module);
    // Checks against all gems of the module's Ruby SDK rather than the module-level gem list used
    // by checkForOutdated.
    return hasMissingGems(GemManager.getInstance().getAllGems(sdk));
  }

  private boolean hasMissingGems(Collection<GemInfo> installedGems) {
    // With no enabled requirements the loop never runs and the result is false.
    for (GemRequirement requirement : getRequirements()) {
      if (GemSearchUtil.findGem(installedGems, requirement) == null) {
        return true;
      }
    }
    return false;
  }

  public void removeRequirementsFromDirectory(@Nullable PsiDirectory directory) {
    String sourcePath = getSourcePath(directory);
    if (sourcePath == null)
      return;

    ensureRequirementsCached();
    // The trailing slash limits matches to files inside the directory: for directory app the
    // prefix is app/, which removes app/Gemfile but not apps/Gemfile.
    sourcePath += '/';
    // Keys are copied to an array because removing the last pair of a source alters the key set
    // during the loop; the null manual key is skipped.
    for (String source : ArrayUtil.toStringArray(requirementsBySource.keySet())) {
      if (source == null || !source.startsWith(sourcePath))
        continue;
      Collection<GemRequirement> requirements = requirementsBySource.get(source);
      if (requirements != null) {
        for (GemRequirement requirement : requirements.toArray(new GemRequirement[requirements.size()])) {
          removeRequirementSource(requirement, source);
        }
      }
    }
    // Runs against the live model, since this method takes no modifiable model.
    checkForOutdated();
  }
}
