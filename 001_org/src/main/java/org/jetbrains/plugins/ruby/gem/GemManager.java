/*
 * Keeps an application-wide registry of Ruby gem folders and syncs it with the shared library
 * table and with module dependencies. Each gem root URL maps to one GemBox, and two multi-maps
 * link SDK names to those URLs in both directions, so one folder can serve several SDKs. SDK table
 * events and file system events change the boxes; dropped boxes wait in a pending list until a
 * flush unregisters their libraries. The registry is saved to and loaded from an XML element, and
 * every box root gets a recursive file watch. Static helpers read, add, replace or remove gem
 * library entries on a module's root model.
 */
package org.jetbrains.plugins.ruby.gem;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ApplicationComponent;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.DependencyScope;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.MultiValuesMap;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileCopyEvent;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.VirtualFileMoveEvent;
import com.intellij.openapi.vfs.VirtualFilePropertyEvent;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.messages.MessageBusConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.module.GemRequirementsHolder;
import org.jetbrains.plugins.ruby.gem.module.ModuleGemProvider;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.gem.util.GemSearchUtil;
import org.jetbrains.plugins.ruby.rails.gems.DirectoryGemsProvider;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

/**
 * Saved to gemmanager.xml in the application config folder; getState and loadState below define
 * the XML layout.
 */
@State(
  name = GemManager.COMPONENT_NAME,
  storages = @Storage(id = "main", file = "$APP_CONFIG$/gemmanager.xml")
)
public class GemManager
        implements ApplicationComponent, PersistentStateComponent<Element> {
  private final static Logger log =
          Logger.getInstance("#org.jetbrains.plugins.ruby.gem.GemManager");

  @NonNls
  public static final String COMPONENT_NAME = "GemManager";

  @NonNls
  private static final String ROOT_ELEMENT = "gemManager";
  @NonNls
  private static final String PRECIOUS_ELEMENT = "myPrecious";
  @NonNls
  private static final String SDK_TO_GEMS_ELEMENT = "sdk2gems";
  @NonNls
  private static final String SDK_TO_GEM_ELEMENT = "sdk2gem";
  @NonNls
  private static final String SDK_ATTRIBUTE = "sdk";
  @NonNls
  protected static final String GEM_BOX = "gemBox";
  @NonNls
  protected static final String URL = "url";
  @SuppressWarnings({"unchecked"})
  private static final Set<String> EMPTY_URLS = Collections.unmodifiableSet(new HashSet<String>());

  /**
   * Looks the component up by COMPONENT_NAME, so it returns the single application-level instance.
   */
  public static GemManager getInstance() {
    return (GemManager)
            ApplicationManager.getApplication().getComponent(COMPONENT_NAME);
  }

  /**
   * Subscribed in initComponent and released through the connection in disposeComponent.
   */
  private final ProjectJdkTable.Listener sdkListener;
  /**
   * Registered with the VirtualFileManager in initComponent and removed in disposeComponent.
   */
  private final VirtualFileListener fileListener;
  /**
   * Null until initComponent runs; disposeComponent calls disconnect on it, so it relies on init
   * having run first.
   */
  private MessageBusConnection connection;

  // main gem repository
  private final HashMap<String, GemBox> boxesByUrl = new HashMap<String, GemBox>();
  // watch requests, to help init\dispose processes
  private final HashMap<String, LocalFileSystem.WatchRequest> watchRequests = new HashMap<String, LocalFileSystem.WatchRequest>();
  // datas for quick access
  private final MultiValuesMap<String, String> sdkToUrls = new MultiValuesMap<String, String>();
  /**
   * Reverse of sdkToUrls; a URL with no SDK left here means its box may be dropped and its
   * libraries unregistered.
   */
  final MultiValuesMap<String, String> urlToSdks = new MultiValuesMap<String, String>();

  /**
   * Boxes taken out of boxesByUrl whose libraries are still in the library table;
   * flushRemovedBoxes empties it after a commit.
   */
  final List<GemBox> removedBoxes = new ArrayList<GemBox>();
  /**
   * Set when a box is created or removed; cleared after a library commit, and checked by
   * flushLibrariesIfNeeded before module edits.
   */
  boolean needsFlush;

  public GemManager() {
    // Each handler ignores non-Ruby SDKs and defers the work with invokeLater into a write action,
    // because it changes the library table.
    sdkListener = new ProjectJdkTable.Listener() {
      public void jdkAdded(final Sdk sdk) {
        if (RubySdkUtil.isRubySDK(sdk))
          ApplicationManager.getApplication().invokeLater(new Runnable() {
            public void run() {
              ApplicationManager.getApplication().runWriteAction(new Runnable() {
                public void run() {
                  addGemsForSdk(sdk, GemUtil.buildGemUrlsForSDK(sdk), true);
                }
              });
            }
          });
      }

      public void jdkRemoved(final Sdk sdk) {
        if (RubySdkUtil.isRubySDK(sdk))
          ApplicationManager.getApplication().invokeLater(new Runnable() {
            public void run() {
              ApplicationManager.getApplication().runWriteAction(new Runnable() {
                public void run() {
                  removeGemsForSdk(sdk.getName(), true);
                }
              });
            }
          });
      }

      public void jdkNameChanged(final Sdk sdk, final String previousName) {
        if (RubySdkUtil.isRubySDK(sdk))
          ApplicationManager.getApplication().invokeLater(new Runnable() {
            public void run() {
              ApplicationManager.getApplication().runWriteAction(new Runnable() {
                public void run() {
                  // flushNow is false, so the old name's boxes are not unregistered now; the boxes
                  // are re-created under the new name, and the flush skips any box whose URL is
                  // mapped again.
                  removeGemsForSdk(previousName, false);
                  addGemsForSdk(sdk, GemUtil.buildGemUrlsForSDK(sdk), true);
                }
              });
            }
          });
      }
    };

    fileListener = new VirtualFileListener() {
      // Only a Bundler Gemfile edit matters here, and only the provider caches for that file are
      // reset; no box is changed.
      public void contentsChanged(VirtualFileEvent event) {
        if (BundlerUtil.isBundlerGemfile(event.getFile()))
          invalidateDirectoryCaches(event.getFile());
      }

      public void fileCreated(VirtualFileEvent event) {
        addGemFile(event.getFile());
        invalidateDirectoryCaches(event.getParent());
      }

      public void fileDeleted(VirtualFileEvent event) {
        removeGemFile(event.getFile());
        invalidateDirectoryCaches(event.getParent());
      }

      // A move updates the boxes and provider caches of both folders; the old box is updated before the move.
      public void fileMoved(VirtualFileMoveEvent event) {
        addGemFile(event.getFile());
        invalidateDirectoryCaches(event.getNewParent());
        invalidateDirectoryCaches(event.getOldParent());
      }

      public void fileCopied(VirtualFileCopyEvent event) {
        // A copy only resets provider caches; unlike fileCreated, the copied file is not added to
        // any box.
        invalidateDirectoryCaches(event.getParent());
      }

      public void propertyChanged(VirtualFilePropertyEvent event) {
      }

      public void beforeContentsChange(VirtualFileEvent event) {
      }

      public void beforeFileDeletion(VirtualFileEvent event) {
      }

      public void beforePropertyChange(VirtualFilePropertyEvent event) {
      }

      public void beforeFileMovement(VirtualFileMoveEvent event) {
        removeGemFile(event.getFile());
      }
    };
  }

  /**
   * Only direct children of a box root count, since findBoxForFile looks up the parent's URL; the
   * box rebuilds its libraries into a fresh model that is committed at once.
   */
  private void addGemFile(VirtualFile file) {
    GemBox box = findBoxForFile(file);
    if(box == null) return;

    LibraryTable.ModifiableModel librariesModel = GemModificationUtil.getLibraryTableModifiableModel();
    box.addGem(file);
    box.updateLibraries(librariesModel);
    librariesModel.commit();
  }

  /**
   * Mirror of addGemFile: the box drops the file, rebuilds its libraries, and the model is
   * committed right away.
   */
  private void removeGemFile(VirtualFile file) {
    GemBox box = findBoxForFile(file);
    if(box == null) return;

    LibraryTable.ModifiableModel librariesModel = GemModificationUtil.getLibraryTableModifiableModel();
    box.removeGem(file);
    box.updateLibraries(librariesModel);
    librariesModel.commit();
  }

  @Nullable
  private GemBox findBoxForFile(VirtualFile file) {
    VirtualFile parent = file.getParent();
    if (parent == null) return null;
    return boxesByUrl.get(parent.getUrl());
  }

  /**
   * Drops every SDK-to-URL link of the named SDK, but drops a box only when no other SDK still
   * uses its URL. Example: SDKs A and B share root X; removing A leaves X mapped to B, so X's box
   * stays.
   */
  private void removeGemsForSdk(@NotNull String sdkName, boolean flushNow) {
    @SuppressWarnings({"unchecked"})
    Collection<String> urls = sdkToUrls.get(sdkName);

    // An unknown SDK name has no entry, so nothing is removed and no watch is changed.
    if(urls == null) return;

    // iterate over a copy of the collection to avoid concurrent modification
    List<String> tempCollection = new ArrayList<String>();    
    tempCollection.addAll(urls);    

    for (String url : tempCollection) {
      sdkToUrls.remove(sdkName, url);
      urlToSdks.remove(url, sdkName);

      if(!urlToSdks.containsKey(url)){
        GemBox removed = boxesByUrl.remove(url);
        removedBoxes.add(removed);
        needsFlush = true;
      }
    }

    // Without flushNow the libraries stay registered until a later flush; the watches are synced
    // in both cases.
    if(flushNow) flushRemovedBoxes();
    updateWatchedRoots();
  }

  /**
   * Unregisters the libraries of pending removed boxes in one committed write action. A box whose
   * URL has been mapped to an SDK again is skipped, so a root that was removed and then re-added
   * keeps its libraries.
   */
  private void flushRemovedBoxes() {
    if(removedBoxes.isEmpty()) return;

    ApplicationManager.getApplication().runWriteAction(new Runnable() {
      public void run() {
        try {
          LibraryTable.ModifiableModel librariesModel = GemModificationUtil.getLibraryTableModifiableModel();
          for (GemBox box : removedBoxes)
            if(!urlToSdks.containsKey(box.getUrl()))
              box.unregisterLibraries(librariesModel);

          librariesModel.commit();
          // The list is cleared only after a commit, so if the commit throws the boxes stay
          // pending, while the finally block still resets needsFlush.
          removedBoxes.clear();
        } finally {
          needsFlush = false;
        }
      }
    });
  }

  /**
   * Links each URL to the SDK, creating a box only for a URL not seen before, so SDKs that share a
   * folder share one box.
   */
  public void addGemsForSdk(@NotNull Sdk sdk, Collection<String> urls, boolean refreshLibraries) {
    assert RubySdkUtil.isRubySDK(sdk);
    for (String url : urls) {
      if(!boxesByUrl.containsKey(url)) {
        GemBox box = new GemBox(url);
        boxesByUrl.put(url, box);
        needsFlush = true;
      }

      sdkToUrls.put(sdk.getName(), url);
      urlToSdks.put(url, sdk.getName());
    }

    // An empty URL list changes nothing, so the library update and watch sync are skipped.
    if (!urls.isEmpty()) {
      if(refreshLibraries) updateAllLibraries();
      updateWatchedRoots();
    }
  }

  /**
   * Rebuilds the libraries of every current box and commits; it does not touch removedBoxes, so
   * pending removals need flushRemovedBoxes.
   */
  private void updateAllLibraries() {
    ApplicationManager.getApplication().runWriteAction(new Runnable() {
      public void run() {
        try {
          LibraryTable.ModifiableModel libraryModifiableModel = GemModificationUtil.getLibraryTableModifiableModel();
          updateLibraries(libraryModifiableModel);
          libraryModifiableModel.commit();
        } finally {
          needsFlush = false;
        }
      }
    });
  }

  private void updateLibraries(LibraryTable.ModifiableModel libraryModel) {
    for (GemBox box : boxesByUrl.values())
      box.updateLibraries(libraryModel);
  }

  @NotNull
  public String getComponentName() {
    return COMPONENT_NAME;
  }

  /**
   * Listeners go live here: SDK events come through the application message bus, file events
   * through the VirtualFileManager.
   */
  public void initComponent() {
    connection = ApplicationManager.getApplication().getMessageBus().connect();
    connection.subscribe(ProjectJdkTable.JDK_TABLE_TOPIC, sdkListener);
    VirtualFileManager manager = VirtualFileManager.getInstance();
    manager.addVirtualFileListener(fileListener);
  }

  /**
   * Detaches both listeners, then flushes pending removals so their libraries are unregistered
   * before shutdown.
   */
  public void disposeComponent() {
    VirtualFileManager manager = VirtualFileManager.getInstance();
    manager.removeVirtualFileListener(fileListener);
    connection.disconnect();
    flushRemovedBoxes();
  }

  /**
   * Removals are flushed first, then every remaining box rebuilds its libraries.
   */
  public void flushLibraries() {
    flushRemovedBoxes();
    updateAllLibraries();
  }

  @SuppressWarnings({"unchecked"})
  public Collection<String> getGemRootUrlsForSDK(@Nullable Sdk sdk) {
    // A null SDK or an SDK with no roots gets the shared unmodifiable empty set.
    Collection<String> urls = sdk != null ? sdkToUrls.get(sdk.getName()) : null;
    return urls != null ? urls : EMPTY_URLS;
  }

  public boolean isRegistered(@Nullable Sdk sdk) {
    return sdk != null && sdkToUrls.containsKey(sdk.getName());
  }

  /**
   * Unites the gems of all roots of the SDK; the HashSet merges equal GemInfo values found in more
   * than one root.
   */
  public Collection<GemInfo> getAllGems(@Nullable Sdk sdk) {
    Set<GemInfo> result = new HashSet<GemInfo>();
    Collection<String> urls = sdk != null ? sdkToUrls.get(sdk.getName()) : null;
    if (urls != null) {
      for (String url : urls) {
        GemBox box = boxesByUrl.get(url);
        // Each URL in sdkToUrls is expected to have a box in boxesByUrl.
        assert box != null;
        result.addAll(box.getAllGems());
      }
    }
    return result;
  }

  private static void refreshVirtualFiles(@Nullable Collection<String> urls) {
    if (urls != null) {
      for (String url : urls) {
        refreshVirtualFile(url);
      }
    }
  }

  /**
   * Builds the SDK's root URLs afresh and goes through the test-mode path, so the unit-test
   * assertion applies.
   */
  public void refreshRootsInTestMode(Sdk sdk) {
    refreshRootsInTestMode(sdk, GemUtil.buildGemUrlsForSDK(sdk));
  }

  public void refreshRootsInTestMode(Sdk sdk, Collection<String> urls) {
    // Fails through the logger's assertion outside unit-test mode.
    log.assertTrue(ApplicationManager.getApplication().isUnitTestMode(),
            "should hard-refresh roots only in unit-test mode");
    refreshRootsForSdk(sdk, urls);
  }

  /**
   * Replaces the SDK's roots and rescans them. Libraries are flushed and rebuilt at once only in
   * unit-test mode; otherwise needsFlush defers them.
   */
  private void refreshRootsForSdk(Sdk sdk, Collection<String> urls) {
    removeGemsForSdk(sdk.getName(), ApplicationManager.getApplication().isUnitTestMode());
    addGemsForSdk(sdk, urls, ApplicationManager.getApplication().isUnitTestMode());
    refresh(sdk);
  }

  /**
   * Does the full remove and re-add only when the URL set differs. Example: current {a, b}, new
   * {a, c}: sizes match, but b is missing from the new set, so the roots are rebuilt; current {a},
   * new {a} only rescans.
   */
  public void softRefreshRoots(Sdk sdk, Set<String> urls) {
    if (sdk == null) return;

    boolean exec = false;

    Collection<String> currentUrls = sdkToUrls.get(sdk.getName());

    // An SDK with no registered roots always takes the full path.
    if (currentUrls == null)
      exec = true;
    else if (urls.size() != currentUrls.size()) {
      exec = true;
    } else {
      for (String url : currentUrls) {
        if (!urls.contains(url)) {
          exec = true;
          break;
        }
      }
    }

    if (exec)
      refreshRootsForSdk(sdk, urls);
    else
      refresh(sdk);
  }

  /**
   * Rebuilds roots only when the SDK has no gems at all, and uses the test-mode path, so it
   * asserts unit-test mode.
   */
  public void refreshRootsIfEmpty(Sdk sdk) {
    Collection<GemInfo> gems = getAllGems(sdk);
    if (gems.isEmpty())
      refreshRootsInTestMode(sdk);
  }

  /**
   * Registers a Ruby SDK on first use, refreshes its root folders in the file system, then lets
   * each box reload its gems. A non-Ruby SDK with no roots ends with nothing to do.
   */
  public void refresh(@Nullable Sdk sdk) {
    if (sdk == null) return;
    if (RubySdkUtil.isRubySDK(sdk) && !isRegistered(sdk))
      addGemsForSdk(sdk, GemUtil.buildGemUrlsForSDK(sdk), ApplicationManager.getApplication().isUnitTestMode());
    Collection<String> urls = sdkToUrls.get(sdk.getName());

    refreshVirtualFiles(urls);

    if (urls != null) {
      for (String url : urls) {
        GemBox box = boxesByUrl.get(url);
        assert box != null;
        box.updateGems();
      }
    }
  }

  /**
   * Returns a missing or invalid root as is, without refreshing. For valid ones, getChildren loads
   * the child list before refresh(false, false), a synchronous, non-recursive refresh, so the
   * listing is current. The spec folder is refreshed first, then the root.
   */
  @Nullable
  private static VirtualFile refreshVirtualFile(String url) {
    VirtualFile root = VirtualFileManager.getInstance().findFileByUrl(url);
    if (root == null || !root.isValid()) return root;
    VirtualFile specRoot = GemUtil.getSpecFolder(root);
    if (specRoot != null && specRoot.isValid()) {
      specRoot.getChildren();
      specRoot.refresh(false, false);
    }

    root.getChildren();
    root.refresh(false, false);
    return root;
  }

  /**
   * @param module - module to find gems. it's desired that it is not disposed
   * @return - all gems for module, or an empty set if the module is disposed
   */
  public static Set<GemInfo> getAllGems(@NotNull Module module) {
    // Uses the strict check, so only gems valid for the module's SDK are kept.
    return module.isDisposed() ? Collections.<GemInfo>emptySet() : getAllGems(module, true);
  }

  /**
   * Reads the entries of the model, which may hold changes not yet committed, and keeps any
   * library whose name parses as a gem, without an SDK check.
   */
  public static Collection<GemInfo> getAllGems(ModifiableRootModel model) {
    Module module = model.getModule();
    Sdk sdk = RubySdkType.findRubySdkForModule(module);

    Set<GemInfo> result = new HashSet<GemInfo>();

    collectGems(module, model.getOrderEntries(), false, sdk, result);

    return result;
  }

  /**
   * @param module  - module to find gems  (should be not disposed and loaded)
   * @param strict  - if strict, then returned gems will be valid for their SDK
   * @return - all gems for module
   */
  public static Set<GemInfo> getAllGems(@NotNull Module module, boolean strict) {
    Sdk sdk = RubySdkType.findRubySdkForModule(module);

    Set<GemInfo> result = new HashSet<GemInfo>();

    // Reads the committed entries of the module, unlike the ModifiableRootModel overload.
    collectGems(module, ModuleRootManager.getInstance(module).getOrderEntries(), strict, sdk, result);
    return result;
  }

  /**
   * Gathers gems from library entries and then from every ModuleGemProvider extension. The
   * provider gems are added without any SDK check.
   */
  private static void collectGems(Module module, final OrderEntry[] orderEntries, boolean strict, Sdk sdk, final Set<GemInfo> result) {
    for (OrderEntry entry : orderEntries) {
      if (entry instanceof LibraryOrderEntry) {
        LibraryOrderEntry libEntry = (LibraryOrderEntry) entry;
        GemInfo gem = GemInfo.create(libEntry.getLibraryName());
        // By operator precedence this reads (!strict && gem != null) || valid-in-SDK: non-strict
        // mode takes any library name that parses as a gem, and strict mode needs the SDK check to
        // pass.
        if (!strict && gem != null || GemUtil.isValidInSdk(gem, sdk))
          result.add(gem);
      }
    }

    ModuleGemProvider[] modulesGemProviders = Extensions.getExtensions(ModuleGemProvider.EP_NAME);
    for (ModuleGemProvider modulesGemProvider : modulesGemProviders) {
      GemInfo[] gems = modulesGemProvider.getGems(module);
      Collections.addAll(result, gems);
    }
  }

  @Nullable
  public static GemInfo findGem(@NotNull Module module, String name) {
    Sdk sdk = RubySdkType.findRubySdkForModule(module);

    for (OrderEntry entry : ModuleRootManager.getInstance(module).getOrderEntries()) {
      if (entry instanceof LibraryOrderEntry) {
        LibraryOrderEntry libraryOrderEntry = ((LibraryOrderEntry) entry);
        String libraryName = libraryOrderEntry.getLibraryName();
        if (libraryName != null && libraryName.contains(name)) {
          GemInfo gem = GemInfo.create(libraryOrderEntry.getLibraryName());
          if (gem != null && gem.getName().equals(name) && GemUtil.isValidInSdk(gem, sdk))
            return gem;
        }
      }
    }

    ModuleGemProvider[] moduleGemProviders = Extensions.getExtensions(ModuleGemProvider.EP_NAME);
    for (ModuleGemProvider modulesGemProvider : moduleGemProviders) {
      GemInfo[] gems = modulesGemProvider.getGems(module);
      for (GemInfo gem : gems) {
        if (gem.getName().equals(name)) return gem;
      }
    }
    return null;
  }

  /**
   * Writes gemManager with two children: myPrecious holds each box's own state, and sdk2gems holds
   * one sdk2gem per SDK name (sdk attribute), each listing gemBox elements with a url attribute.
   * Example: SDK "ruby" with roots u1 and u2 gives one sdk2gem element with two gemBox children.
   */
  public Element getState() {
    Element gmRoot = new Element(ROOT_ELEMENT);

    Element precious = new Element(PRECIOUS_ELEMENT);

    for (GemBox box : boxesByUrl.values())
      precious.addContent(box.getState());

    gmRoot.addContent(precious);

    Element sdkToGems = new Element(SDK_TO_GEMS_ELEMENT);

    for (Map.Entry<String, Collection<String>> entry : sdkToUrls.entrySet()) {
      Element gemRoot = new Element(SDK_TO_GEM_ELEMENT);
      gemRoot.setAttribute(SDK_ATTRIBUTE, entry.getKey());
      for (String url : entry.getValue()) {
        Element gemBox = new Element(GEM_BOX);
        gemBox.setAttribute(URL, url);
        gemRoot.addContent(gemBox);
      }
      sdkToGems.addContent(gemRoot);
    }
    gmRoot.addContent(sdkToGems);

    return gmRoot;
  }

  /**
   * Replaces the boxes and both maps with the XML content; unknown child elements are ignored. Old
   * watch requests are not cleared here; updateWatchedRoots drops those with no box and adds new
   * ones.
   */
  public void loadState(Element gmRoot) {
    boxesByUrl.clear();
    sdkToUrls.clear();
    urlToSdks.clear();

    for (Element child : (List<Element>) gmRoot.getContent(new ElementFilter())) {
      if (Comparing.strEqual(child.getName(), PRECIOUS_ELEMENT))
        loadBoxes(child);
      else if(Comparing.strEqual(child.getName(), SDK_TO_GEMS_ELEMENT))
        loadSdkMappings(child);
    }

    updateWatchedRoots();
  }

  /**
   * Reconciles the file watches with boxesByUrl: each new root gets a recursive watch, and a watch
   * whose URL no longer has a box is removed. The null check covers a request that addRootToWatch
   * did not create.
   */
  private void updateWatchedRoots() {
    // watch gem roots
    LocalFileSystem lfs = LocalFileSystem.getInstance();
    // add new
    for (String url : boxesByUrl.keySet()) {
      if(!watchRequests.containsKey(url)) {
        LocalFileSystem.WatchRequest request = lfs.addRootToWatch(VfsUtil.urlToPath(url), true);
        watchRequests.put(url, request);
      }
    }

    // remove roots of boxes that are gone
    Iterator<Map.Entry<String, LocalFileSystem.WatchRequest>> iterator = watchRequests.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<String, LocalFileSystem.WatchRequest> entry = iterator.next();
      if(!boxesByUrl.containsKey(entry.getKey())) {
        if (entry.getValue() != null) {
          lfs.removeWatchedRoot(entry.getValue());
        }
        iterator.remove();
      }
    }
  }

  /**
   * Elements that GemBox.create turns into null are skipped; a later box with the same URL
   * replaces an earlier one.
   */
  private void loadBoxes(Element preciousRoot) {
    for (Element root : (List<Element>) preciousRoot.getContent(new ElementFilter())) {
      GemBox gemBox = GemBox.create(root);
      if (gemBox != null)
        boxesByUrl.put(gemBox.getUrl(), gemBox);
    }
  }

  /**
   * gemBox elements without a url attribute are skipped; the rest are put into both maps.
   */
  private void loadSdkMappings(Element mappingRoot) {
    for (Element root : (List<Element>) mappingRoot.getContent(new ElementFilter())) {
      String sdkName = root.getAttributeValue(SDK_ATTRIBUTE);
      for (Element url : (List<Element>) root.getContent(new ElementFilter())) {
        String urlValue = url.getAttributeValue(URL);
        if(urlValue != null) {
          sdkToUrls.put(sdkName, urlValue);
          urlToSdks.put(urlValue, sdkName);
        }
      }
    }
  }

  /**
   * Pending library changes are flushed first so the library table is current. Gems whose name and
   * version already match one in the module are skipped, and the outdated check then runs on the
   * same model.
   */
  public static void addGemsToModule(ModifiableRootModel model, Collection<GemInfo> gems) {
    getInstance().flushLibrariesIfNeeded();

    Module module = model.getModule();
    // Non-strict, so an entry for a gem that is invalid in the SDK still counts as present and is
    // not added again.
    Set<GemInfo> alreadyInModule = getAllGems(module, false);

    LibraryTable.ModifiableModel librariesModel = GemModificationUtil.getLibraryTableModifiableModel();

    for (GemInfo gem : gems) {
      if (containsGem(alreadyInModule, gem)) continue;

      addLibraryEntry(model, librariesModel, gem);
    }
    
    GemRequirementsHolder.getInstance(module).checkForOutdated(model);
  }

  /**
   * In unit-test mode it asserts that the library exists and has at least one valid classes root.
   * When no library is found, nothing is added.
   */
  private static void addLibraryEntry(ModifiableRootModel model, LibraryTable.ModifiableModel librariesModel, GemInfo gem) {
    Library library = gem.getLibrary(librariesModel);
    
    if(ApplicationManager.getApplication().isUnitTestMode()) {
      assert library != null;
      VirtualFile[] files = library.getFiles(OrderRootType.CLASSES);
      assert files.length >= 1;
      for (VirtualFile file : files) {
        assert file.isValid();
      }
    }
    
    if (library != null) {
      // adding library entry from library
      LibraryOrderEntry orderEntry = model.addLibraryEntry(library);
      // Gem dependencies are added with PROVIDED scope.
      orderEntry.setScope(DependencyScope.PROVIDED);
    }
  }

  public void flushLibrariesIfNeeded() {
    if(needsFlush) flushLibraries();
  }

  /**
   * A linear scan comparing name and version of each gem against the given one.
   */
  private static boolean containsGem(Collection<GemInfo> gems, GemInfo gem) {
    for (GemInfo info : gems) {
      if (GemSearchUtil.hasSameNameAndVersion(info.getName(), info.getVersion(), gem))
        return true;
    }

    return false;
  }


  /**
   * Matches entries by library name, so an entry is removed only if its name equals a GemInfo's
   * library name exactly.
   */
  public static void removeGemsFromModule(ModifiableRootModel model, Collection<GemInfo> gemsToRemove) {
    getInstance().flushLibrariesIfNeeded();
    
    List<String> names = ContainerUtil.map(gemsToRemove, new Function<GemInfo, String>() {
      public String fun(GemInfo gemInfo) {
        return gemInfo.getLibraryName();
      }
    });

    for (OrderEntry entry : model.getOrderEntries()) {
      if (entry instanceof LibraryOrderEntry) {
        LibraryOrderEntry libraryEntry = (LibraryOrderEntry) entry;
        if (names.contains(libraryEntry.getLibraryName()))
          model.removeOrderEntry(libraryEntry);
      }
    }
  }

  /**
   * @param model - model whose gem entries are checked
   * @param sdk - can be null, if not - validate dependencies for this sdk
   * @return - true if the model was changed
   */

  public static boolean updateInvalidGems(ModifiableRootModel model, Sdk sdk) {
    // Entries that do not parse as gems are left alone. An invalid gem entry is swapped for the
    // replacement found for the SDK, or, if none is found, for an application-level invalid
    // library named from the gem. The result is true when any entry changed.
    getInstance().flushLibrariesIfNeeded();
    
    boolean ok = false;
    
    LibraryTable.ModifiableModel librariesModel = GemModificationUtil.getLibraryTableModifiableModel();
    for (OrderEntry entry : model.getOrderEntries()) {
      if (entry instanceof LibraryOrderEntry) {
        LibraryOrderEntry libraryEntry = (LibraryOrderEntry) entry;
        GemInfo gemInfo = GemInfo.create(libraryEntry.getLibraryName());
        if ((gemInfo != null)
                && (!libraryEntry.isValid() || !GemUtil.isValidInSdk(gemInfo, sdk))){
          GemInfo newGem = GemSearchUtil.findReplacingGem(gemInfo, sdk);
          if(newGem != null) {
            model.removeOrderEntry(libraryEntry);
            addLibraryEntry(model, librariesModel, newGem);
            ok = true;
          } else { // mark as invalid
            model.removeOrderEntry(libraryEntry);
            model.addInvalidLibrary(gemInfo.getInvalidLibraryName(), "application");
            ok = true;
          }
        }
      }
    }
    
    return ok;
  }

  /**
   * Builds a plain-text report for a failed install: SDK name, dependency, then for each root the
   * child names of the gems folder and of its spec folder, with a marker line when a box or folder
   * is missing.
   */
  private String diagnoseGemInstallError(@NotNull Sdk sdk, @NotNull GemDependency dependency) {
    StringBuilder sb = new StringBuilder();
    sb.append("gem install internal error\n");
    sb.append("sdk: ").append(sdk.getName()).append("\n");
    sb.append("dependency: ").append(dependency).append("\n");

    @SuppressWarnings({"unchecked"})
    Collection<String> urls = sdkToUrls.get(sdk.getName());    
    if (urls != null) {
      for (String url : urls) {
        sb.append("rootpath: ").append(url).append("\n");
        GemBox box = boxesByUrl.get(url);
        if (box != null) {
          sb.append("gems:\n");
          VirtualFile gemsFolder = box.getRoot();
          appendChildNames(sb, gemsFolder, "broken root\n");
          sb.append("specs:\n");
          VirtualFile specsFolder = GemUtil.getSpecFolder(gemsFolder);
          appendChildNames(sb, specsFolder, "broken specs\n");
        } else {
          sb.append("no GemBox defined");
        }
      }
    } else {
      sb.append("no roots defined for sdk");
    }

    return sb.toString();
  }

  /**
   * Prints one child name per line, or the given marker when the folder is null.
   */
  private static void appendChildNames(StringBuilder sb, VirtualFile folder, String ifbroken) {
    if(folder != null) {
      VirtualFile[] children = folder.getChildren();
      for (VirtualFile child : children) {
        sb.append(child.getName()).append("\n");
      }
    } else {
      sb.append(ifbroken);
    }
  }

  /**
   * A null SDK or name gives an empty list. The list is not deduplicated, so the same gem found in
   * two roots appears twice.
   */
  public List<GemInfo> getAllGems(@Nullable Sdk sdk, @Nullable String name) {
    if(sdk == null || name == null) return Collections.emptyList();
    List<GemInfo> result = new ArrayList<GemInfo>();
    @SuppressWarnings({"unchecked"})
    Collection<String> urls = sdkToUrls.get(sdk.getName());
    if (urls != null) {
      for (String url : urls) {
        GemBox box = boxesByUrl.get(url);
        assert box != null;
        result.addAll(box.findGem(name, null));
      }
    }
    return result;
  }

  /**
   * Rebuilds the SDK's roots from freshly built URLs, then matches each dependency against the
   * local gems. A repeated dependency is looked up only once.
   */
  public Collection<GemInfo> getInstalledGems(@NotNull Sdk sdk,
                                                        @NotNull Collection<GemDependency> dependencies,
                                                        @NotNull Map<GemDependency, String> errors) {
    refreshRootsForSdk(sdk, GemUtil.buildGemUrlsForSDK(sdk));
    Map<GemDependency, GemInfo> installed = new HashMap<GemDependency, GemInfo>();

    Collection<GemInfo> localGems = getAllGems(sdk);
    
    for (GemDependency dependency : dependencies)  {
      if(!installed.containsKey(dependency)) {
        GemInfo gem = GemSearchUtil.findGem(localGems, dependency);
        // Each dependency must resolve, already have an error recorded, or be a raw gem; otherwise
        // the logger assertion reports the diagnostic text. That text is built for every
        // dependency checked, whether the check passes or not.
        log.assertTrue(gem != null || errors.get(dependency) != null || GemInstallUtil.isRawGem(dependency.getName()),
            diagnoseGemInstallError(sdk, dependency));
        if(gem != null) installed.put(dependency, gem);
      }
    }
    
    // One entry per resolved dependency, so two dependencies resolved to the same gem give it
    // twice.
    return installed.values();
  }

  /**
   * Only providers that are DirectoryGemsProvider instances get their caches reset for the file;
   * other providers are not touched.
   */
  private static void invalidateDirectoryCaches(VirtualFile file) {
    for(ModuleGemProvider p : Extensions.<ModuleGemProvider>getExtensions(ModuleGemProvider.EP_NAME)) {
      if (p instanceof DirectoryGemsProvider) {
        ((DirectoryGemsProvider) p).invalidateCaches(file);
      }
    }
  }
}
