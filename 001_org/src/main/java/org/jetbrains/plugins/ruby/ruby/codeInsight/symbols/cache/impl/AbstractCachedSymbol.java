/*
 * Base for cached symbols that build a FileSymbolTree lazily and keep it until it is invalidated.
 * getUp2DateSymbol calls the subclass's updateFileSymbol on first use, or after
 * invalidateFileSymbol has reset the tree to null. Both methods synchronize on the instance, so a
 * rebuild and an invalidation never overlap. findSdkForBuiltInSymbol finds the Ruby SDK for a
 * builtins file, from the module when one is set and otherwise from the project's order entries.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.impl;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.JdkOrderEntry;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.CachedSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySupportProvider;

public abstract class AbstractCachedSymbol implements CachedSymbol {
  private static final Logger log = Logger.getInstance("#org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.impl.AbstractCachedSymbol");
  /**
   * A null value means the tree must be rebuilt on the next getUp2DateSymbol call.
   */
  protected volatile FileSymbolTree myFileSymbolTree;
  protected final Project myProject;
  protected final Module myModule;


  protected AbstractCachedSymbol(Project project, @Nullable Module module) {
    myProject = project;
    myModule = module;
  }

  synchronized public FileSymbolTree getUp2DateSymbol() {
    if (myFileSymbolTree == null) {
      // If updateFileSymbol returns null, the field stays null and the next call tries again.
      myFileSymbolTree = updateFileSymbol();
    }

    if (log.isDebugEnabled()) {
      log.debug("[" + Thread.currentThread().getId() + "] Up2date  " + myFileSymbolTree);
    }
    return myFileSymbolTree;
  }

  protected abstract FileSymbolTree updateFileSymbol();
  
  synchronized protected void invalidateFileSymbol() {
    if (log.isDebugEnabled()) {
      log.debug("[" + Thread.currentThread().getId() + "] Invalidate " + myFileSymbolTree);
    }
    myFileSymbolTree = null;
  }

  @Nullable
  protected Sdk findSdkForBuiltInSymbol(VirtualFile builtinFile) {
    Sdk sdk = null;
    // With no module, the order entries that contain the builtins file are searched instead.
    if (myModule == null) {
      final ProjectFileIndex fileIndex = ProjectRootManager.getInstance(myProject).getFileIndex();
      for (OrderEntry entry : fileIndex.getOrderEntriesForFile(builtinFile)) {
        // An SDK entry supplies its SDK directly. Any other entry is offered to each registered
        // RubySupportProvider.
        if (entry instanceof JdkOrderEntry) {
          sdk = ((JdkOrderEntry)entry).getJdk();
          if (RubySdkUtil.isRubySDK(sdk)) {
            break;
          }
        } else {
          //search OrderEntry with ruby sdk
          RubySupportProvider[] rubySupportProviders = Extensions.getExtensions(RubySupportProvider.EP_NAME);

          for (RubySupportProvider rubySupportProvider : rubySupportProviders) {
            sdk = rubySupportProvider.findRubySdkFromOrderEntry(entry);
            if (RubySdkUtil.isRubySDK(sdk)) {
              break;
            }
          }
        }
      }
      // If the scan found no Ruby SDK, the SDK of the project's module with Ruby support is used
      // when such a module exists.
      Module module = RModuleUtil.getModuleWithRubySupport(myProject);
      if (module != null && !RubySdkUtil.isRubySDK(sdk)) {
        sdk = findSdkForModule(module);
      }
    } else {
      // When a module is set, order entries are not consulted at all.
      sdk = findSdkForModule(myModule);
    }
    return sdk;
  }

  @Nullable
  private Sdk findSdkForModule(Module module) {
    return RubySdkType.findRubySdkForModule(module);
  }
}
