/*
 * Keeps two per-project caches of symbol data. Per-file modifiable symbols are keyed by file URL
 * and held through soft references. Built-in symbols are keyed by SDK, language level and module.
 * Each map has its own lock object. The getters create and store missing entries on demand. The
 * constructor ties the cache to the project's lifetime and subscribes to the message bus. A roots
 * change empties both maps, and removing an SDK drops the built-in entries for that SDK.
 * invalidateCache passes a file change on to every live per-file symbol.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache;

import com.intellij.ProjectTopics;
import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootEvent;
import com.intellij.openapi.roots.ModuleRootListener;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Trinity;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.MessageBusConnection;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.impl.BuiltInCachedSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.impl.ModifiableCachedSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiFileBase;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevelUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

public class SymbolsCache implements Disposable {
  /**
   * This field is static, so it is shared by every cache instance. After the first report, no
   * project shows the dialog again.
   */
  private static volatile boolean corruptStubsReported = false;

  @NonNls private static final Logger log = Logger.getInstance("#org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.SymbolsCache");

  /**
   * The garbage collector may clear a soft reference. A cleared reference is treated as a miss,
   * and a new symbol replaces it.
   */
  private final Map<String, SoftReference<ModifiableCachedSymbol>> symbolsByUrl = new HashMap<String, SoftReference<ModifiableCachedSymbol>>();
  private final Object urlLock = new Object();
  /**
   * The key combines the SDK, the effective language level and the module. The same SDK used at
   * another level or from another module gets its own entry.
   */
  private final Map<Trinity<Sdk, LanguageLevel, Module>, CachedSymbol> builtInSymbols = new HashMap<Trinity<Sdk, LanguageLevel, Module>, CachedSymbol>();
  private final Object builtInLock = new Object();
  final Project project;
  public static SymbolsCache getInstance(Project project) {
    return project.getComponent(SymbolsCache.class);
  }

  public SymbolsCache(Project project) {
    // Registering with the project means this instance is disposed together with the project.
    Disposer.register(project, this);
    this.project = project;
    final MessageBusConnection connection = project.getMessageBus().connect();
    connection.subscribe(ProjectTopics.PROJECT_ROOTS, new ModuleRootListener() {

      public void beforeRootsChange(ModuleRootEvent event) {
        // Nothing to do here
      }

      // Any change to roots can affect both file symbols and SDK-based built-ins, so both maps are
      // cleared, each under its own lock.
      public void rootsChanged(ModuleRootEvent event) {
        synchronized (urlLock) {
          symbolsByUrl.clear(); 
        }
        synchronized (builtInLock) {
          builtInSymbols.clear();
        }
      }
    });

    final ProjectJdkTable.Listener jdkListener = new ProjectJdkTable.Listener() {
      public void jdkAdded(Sdk jdk) {

      }

      public void jdkRemoved(Sdk jdk) {
        synchronized (builtInLock) {
          // The loop runs over a copy of the key set because removing from the HashMap while
          // iterating its own key set would throw ConcurrentModificationException. SDKs are
          // matched by identity.
          for (Trinity<Sdk, LanguageLevel, Module> key : new ArrayList<Trinity<Sdk, LanguageLevel, Module>>(builtInSymbols.keySet())) {
            if (key.getFirst() == jdk) {
              builtInSymbols.remove(key);
            }
          }
        }
      }

      public void jdkNameChanged(Sdk jdk, String previousName) {
      }
    };
    connection.subscribe(ProjectJdkTable.JDK_TABLE_TOPIC, jdkListener);
  }

  @Nullable 
  public ModifiableCachedSymbol getModifiableCachedSymbol(@Nullable Module module, @Nullable VirtualFile file) {
    // A null or invalid file returns null without touching the map.
    if (file == null || !file.isValid()) {
      return null;
    }
    String url = file.getUrl();
    // Lookup and insert run under one lock, so two threads asking for the same URL get the same
    // symbol rather than two separate ones.
    synchronized (urlLock) {
      SoftReference<ModifiableCachedSymbol> cachedSymbolSoftReference = symbolsByUrl.get(url);
      ModifiableCachedSymbol cachedSymbol = cachedSymbolSoftReference != null ? cachedSymbolSoftReference.get() : null;
      if (cachedSymbol != null)  {
        return cachedSymbol;
      }
      cachedSymbol = new ModifiableCachedSymbol(project, module, file);
      cachedSymbolSoftReference = new SoftReference<ModifiableCachedSymbol>(cachedSymbol);
      symbolsByUrl.put(url, cachedSymbolSoftReference);
      return cachedSymbol;
    }
  }

  public void invalidateCache(@NotNull RPsiFileBase file) {
    final VirtualFile vFile = file.getVirtualFile();
    if (vFile == null) {
      return;
    }
    String url = vFile.getUrl();

    if (log.isDebugEnabled()) {
      log.debug("Invalidate file :" + url);
    }
    synchronized (urlLock) {
      // Every live symbol is told about the change, not only the entry for this URL. Entries whose
      // reference was cleared are skipped and stay in the map.
      for (SoftReference<ModifiableCachedSymbol> cachedSymbolSoftReference : symbolsByUrl.values()) {
        ModifiableCachedSymbol cachedSymbol = cachedSymbolSoftReference.get();
        if (cachedSymbol != null) {
          cachedSymbol.fileChanged(url);
        }
      }
    }
  }

  @Nullable
  public FileSymbolTree getBuiltInSymbol(@Nullable final Module module, @Nullable final Sdk sdk) {
    // The assert below relies on this check to rule out a null SDK.
    if (!RubySdkUtil.isRubySDK(sdk)) {
      return null;
    }
    LanguageLevel languageLevel = LanguageLevelUtil.getEffectiveLanguageLevel(sdk);
    // Only an SDK root whose name equals this per-level folder name is searched for the builtins
    // file.
    String level_stubs_dir_name = RubySdkUtil.getStubsFolder(languageLevel);
    CachedSymbol cachedSymbol;
    synchronized (builtInLock) {
      // without a module, fall back to any module with Ruby support
      Module myModule = module == null ? RModuleUtil.getModuleWithRubySupport(project) : module;
      Trinity<Sdk, LanguageLevel, Module> key = Trinity.create(sdk, languageLevel, myModule);
      cachedSymbol = builtInSymbols.get(key);
      boolean hasStubs = false;
      // A new symbol is stored only when a builtins file is found. When none is found, the next
      // call searches the SDK roots again.
      if (cachedSymbol == null) {
        BuiltinsReplacingFacet builtinsFacet = findBuiltinsFacet(myModule);

        assert sdk != null : "sdk already passed check";
        // A builtins-replacing facet on the module supplies both the file name and the symbol.
        // Without one, the name comes from the Ruby SDK type.
        String builtinsPath = (builtinsFacet == null) ?
                ((RubySdkType)sdk.getSdkType()).getBuiltinsName() :
                builtinsFacet.getBuiltinsName();
        VirtualFile[] bases = RubySdkUtil.getSdkRoots(sdk);
        // The first matching root that holds a valid builtins file wins, and break stops the
        // search.
        for (VirtualFile base : bases) {
          if (base.getName().equals(level_stubs_dir_name)) {
            VirtualFile builtinFile = base.findChild(builtinsPath);
            if (builtinFile != null && builtinFile.isValid()) {
              hasStubs = true;
              if (builtinsFacet != null){
                cachedSymbol = builtinsFacet.createBuiltInSymbol(project,
                                                                             languageLevel,
                                                                             myModule,
                                                                             builtinFile,
                                                                             bases);
              } else {
                cachedSymbol = new BuiltInCachedSymbol(project, languageLevel, myModule, builtinFile, bases);
              }
              builtInSymbols.put(key, cachedSymbol);
              break;
            }
          }
        }
        // This runs only on a cache miss where no root held the builtins file. It is skipped in
        // unit test mode.
        if (!ApplicationManager.getApplication().isUnitTestMode() && !hasStubs) {
          reportCorruptedStubs();
        }
      }
    }
    // The up-to-date tree is requested after builtInLock is released, so building it does not
    // block other built-in lookups.
    return cachedSymbol == null ? null : cachedSymbol.getUp2DateSymbol();
  }

  private void reportCorruptedStubs() {
    if (!corruptStubsReported) {
      // The flag is set before the dialog is queued, so later calls made before the dialog appears
      // do not queue more dialogs.
      corruptStubsReported = true;
      // invokeLater shows the dialog on the event thread at a later point instead of inside the
      // caller's lock.
      ApplicationManager.getApplication().invokeLater(
              new Runnable() {
                public void run() {
                  Messages.showErrorDialog(project,
                                        "It seems that you have corrupted stubs in your RubyMine or Ruby plugin installation. Please reinstall!",
                                        "Stubs Are Corrupted");
                }
              }
      );
    }
  }

  @Nullable
  private static BuiltinsReplacingFacet findBuiltinsFacet(@Nullable Module module) {
    if (module != null) {
      final FacetManager facetManager = FacetManager.getInstance(module);
      // The first facet of the builtins-replacing type is returned. Any further ones are ignored.
      for (Facet facet : facetManager.getAllFacets()) {
        if (facet instanceof BuiltinsReplacingFacet) {
          return (BuiltinsReplacingFacet)facet;
        }
      }
    }
    return null;
  }

  public void dispose() {
    // do nothing
  }

  /**
   * The URL map is cleared here without taking urlLock.
   */
  public void cleanupForNextTest() {
    symbolsByUrl.clear();
  }

   public void invalidateBuiltInSymbols() {
    // This clears only the built-in map and leaves per-file symbols in place.
    synchronized (builtInLock) {
      builtInSymbols.clear();
    }
  }
}
