/*
 * Keeps Ruby SDKs in step with their gems and language-level stub roots when a project opens. On
 * opening, each valid Ruby SDK goes through refreshSdkAndGems, which builds gem URLs and then,
 * inside a write action, either soft-refreshes an SDK the gem manager already registers and prunes
 * its gem libraries, or adds the SDK's gems and strips their roots from the SDK. Either way it
 * then swaps stub roots to match the SDK's effective language level and commits the SDK
 * modificator once.
 */
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkModificator;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.gem.GemModificationUtil;
import org.jetbrains.plugins.ruby.gem.GemUtil;

public class RubySdkPatcher implements ProjectComponent {
  private final Project project;
  private final GemManager gemManager;

  public RubySdkPatcher(Project project, final GemManager gemManager) {
    this.project = project;
    this.gemManager = gemManager;
  }

  public void initComponent() {
  }

  public void disposeComponent() {
  }

  /**
   * Gem URLs are built before the runnable is created, even for a null SDK; a null SDK makes the
   * write action return without touching anything.
   */
  public static void refreshSdkAndGems(@Nullable final Sdk sdk, final GemManager gemManager, Project project) {
    final LinkedHashSet<String> urls = GemUtil.buildGemUrlsForSDK(sdk);

    final Runnable runnable = new Runnable() {
      public void run() {
        ApplicationManager.getApplication().runWriteAction(new Runnable() {
          public void run() {
            if (sdk == null) {
              return;
            }

            final LanguageLevel languageLevel = LanguageLevelUtil.getEffectiveLanguageLevel(sdk);
            // The opposite stubs folder: for RUBY18 it is the RUBY19 folder, and for any other
            // level it is the RUBY18 folder.
            final String unusedStubsFolderName = RubySdkUtil.getStubsFolder(languageLevel == LanguageLevel.RUBY18 ? LanguageLevel.RUBY19 : LanguageLevel.RUBY18);
            final String stubsFolderName = RubySdkUtil.getStubsFolder(languageLevel);

            final SdkModificator sdkModificator = sdk.getSdkModificator();
            // An already registered SDK gets its gem roots refreshed with the prebuilt URLs, then
            // loses the libraries that removeGemLibraries selects, then the manager's libraries
            // are flushed.
            if (gemManager.isRegistered(sdk)) {
              gemManager.softRefreshRoots(sdk, urls);
              removeGemLibraries(gemManager, sdk);
              gemManager.flushLibraries();
            }
            else {
              // For an unregistered SDK, every gem root URL the manager now holds is removed from
              // the SDK's class and source roots; URLs that resolve to no file are skipped.
              gemManager.addGemsForSdk(sdk, urls, true);
              for (String url : gemManager.getGemRootUrlsForSDK(sdk)) {
                VirtualFileManager fileManager = VirtualFileManager.getInstance();
                VirtualFile root = fileManager.findFileByUrl(url);
                if (root != null) {
                  sdkModificator.removeRoot(root, OrderRootType.CLASSES);
                  sdkModificator.removeRoot(root, OrderRootType.SOURCES);
                }
              }
            }

            // drop stubs of other language levels; add the current ones if missing
            boolean shouldAddStubs = true;
            // Roots ending in "rubystubs" or in the other level's folder are removed, while any
            // root ending in the current level's folder means the stubs are already present.
            for (VirtualFile root : sdkModificator.getRoots(OrderRootType.CLASSES)) {
              String rootUrl = root.getUrl();
              if (rootUrl.endsWith("rubystubs")
                  || rootUrl.endsWith(unusedStubsFolderName)) {
                sdkModificator.removeRoot(root, OrderRootType.CLASSES);
              }
              if (rootUrl.endsWith(stubsFolderName)) {
                shouldAddStubs = false;
              }
            }

            if (shouldAddStubs) {
              HashSet<String> runtimes = new HashSet<String>();
              RubySdkType.addRubyStubsUrls(runtimes, languageLevel);

              for (String url : runtimes) {
                VirtualFileManager fileManager = VirtualFileManager.getInstance();
                VirtualFile root = fileManager.findFileByUrl(url);
                // Only stub URLs that resolve to a valid directory become class roots; any others
                // are skipped without notice.
                if (root != null && root.isValid() && root.isDirectory()) {
                  sdkModificator.addRoot(root, OrderRootType.CLASSES);
                }
              }
            }
            // A single commit applies both the gem root removals and the stub root changes made
            // above.
            sdkModificator.commitChanges();
          }

        });
      }
    };

    // Before the project is initialized the work waits for startup, except in unit test mode,
    // where it runs at once.
    if (!project.isInitialized() && !ApplicationManager.getApplication().isUnitTestMode()) {
      StartupManager.getInstance(project).runWhenProjectIsInitialized(runnable);
    }
    else {
      runnable.run();
    }
  }

  /**
   * All removals go through one modifiable library table model that is committed once after the
   * loop. A gem's library is removed only when it exists, the gem has a lib folder, and either
   * isLibraryOfGem or hasMismatchedRoots holds.
   */
  private static void removeGemLibraries(GemManager gemManager, Sdk sdk) {
    LibraryTable.ModifiableModel libraryTableModifiableModel = GemModificationUtil.getLibraryTableModifiableModel();
    for (GemInfo gem : gemManager.getAllGems(sdk)) {
      Library library = gem.getLibrary(libraryTableModifiableModel);
      if (library == null) continue;
      VirtualFile virtualFile = gem.getFile();
      VirtualFile libFolder = gem.getLibFolder();
      String libraryName = gem.getUrl();

      String libraryUrl = libFolder != null ? libFolder.getUrl() : null;
      if (libraryUrl == null) continue;

      String[] classRootUrls = library.getUrls(OrderRootType.CLASSES);
      if (!isLibraryOfGem(classRootUrls, virtualFile, libraryName) && !hasMismatchedRoots(classRootUrls, virtualFile)) {
        continue;
      }

      libraryTableModifiableModel.removeLibrary(library);
    }
    libraryTableModifiableModel.commit();
  }

  /**
   * True only when the library has exactly one class root, that root equals the gem's URL, and the
   * gem directory has a "lib" child.
   */
  private static boolean isLibraryOfGem(final String[] classRootUrls, final VirtualFile virtualFile, final String libraryName) {
    return classRootUrls.length == 1 &&
           classRootUrls[0].equals(libraryName) &&
           virtualFile.findChild("lib") != null;
  }

  private static boolean hasMismatchedRoots(final String[] classRootUrls, final VirtualFile virtualFile) {
    int countOfRoots = countGemChildren(virtualFile);
    // Example: 3 class roots against 2 unfiltered children is a mismatch, while 1 root against 0
    // children is not counted as one.
    return classRootUrls.length != countOfRoots && !(classRootUrls.length == 1 && countOfRoots == 0);
  }

  /**
   * Counts the direct children of the gem directory that GemUtil.isFilteredGemChild does not
   * filter out.
   */
  private static int countGemChildren(final VirtualFile virtualFile) {
    int countOfRoots = 0;
    for (VirtualFile child : virtualFile.getChildren()) {
      if (!GemUtil.isFilteredGemChild(child)) {
        ++countOfRoots;
      }
    }
    return countOfRoots;
  }

  public void projectOpened() {
    // Each valid Ruby SDK is refreshed in turn, and each call may defer its work until the project
    // is initialized.
    for (Sdk sdk : RubySdkType.getAllValidRubySdks()) {
      refreshSdkAndGems(sdk, gemManager, project);
    }
  }

  public void projectClosed() {
  }

  @NotNull
  public String getComponentName() {
    return "RubySdkPatcher";
  }
}
