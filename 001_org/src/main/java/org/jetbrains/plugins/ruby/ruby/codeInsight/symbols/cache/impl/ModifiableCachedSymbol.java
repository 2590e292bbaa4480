/*
 * Keeps a Ruby file's symbol tree as a chain of three levels. The outer tree holds built-in
 * symbols, symbols added by extensions, the load paths and the file's external requires. The
 * implicit tree sits on the outer tree and holds the implicit requires supplied by extensions.
 * Each update builds a new modifiable tree of the file's own symbols on top of the implicit tree.
 * The outer tree is rebuilt only when it is missing or when the file's require call texts have
 * changed, and fileChanged drops whichever level contains a changed URL. A per-thread set of URLs
 * stops cyclic evaluation between files.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.impl;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.ex.temp.TempFileSystem;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.ImplicitRequireProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.InterpretationMode;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.SymbolsCache;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTreeImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.utils.VirtualFileUtil;

public class ModifiableCachedSymbol extends AbstractCachedSymbol {
  private static final Logger LOG =
    Logger.getInstance("#org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.impl.ModifiableCachedSymbol");

  /**
   * Per-thread record: first is the URL that started the current evaluation on this thread, and
   * second holds every URL entered since then. Finding a URL already in second means a cycle.
   */
  private static final ThreadLocal<Pair<String, Set<String>>> processingUrls = new ThreadLocal<Pair<String, Set<String>>>();

  private VirtualFile file;
  private FileSymbolTreeImpl outerTree;
  /**
   * Require call texts as they were when the outer tree was last built. Also null when the file
   * was invalid or had no PSI at that point.
   */
  private List<String> cachedRequires = null;
  /**
   * Built on top of outerTree, so it is cleared whenever the outer tree is replaced.
   */
  private volatile FileSymbolTreeImpl implicitTree;

  public ModifiableCachedSymbol(@NotNull final Project project, @Nullable final Module module, @NotNull final VirtualFile file) {
    super(project, module);
    this.file = file;
  }


  /**
   * Builds from the bottom up. Setting implicitTree to null while rebuilding the outer tree forces
   * the implicit tree to be rebuilt on the new outer tree.
   */
  private void rebuildSymbolTrees() {
    if (!file.isValid()) {
      return;
    }
    final PsiFile psiFile = PsiManager.getInstance(myProject).findFile(file);
    @Nullable Sdk sdk = findSdkForBuiltInSymbol(file);
    List<String> requireCallTexts = getRequireCallTexts();
    // For example, adding a require line to the file changes the text list, so the outer tree is
    // rebuilt. Editing a method body leaves the list equal, so the old outer tree is reused.
    // Comparing.equal treats two nulls as equal.
    if (outerTree == null || !Comparing.equal(cachedRequires, requireCallTexts)) {
      implicitTree = null;
      FileSymbolTree builtInSymbol = SymbolsCache.getInstance(myProject).getBuiltInSymbol(myModule, sdk);

      ImplicitRequireProvider[] extensions = Extensions.getExtensions(ImplicitRequireProvider.EP_NAME);
      for (ImplicitRequireProvider extension : extensions) {
        // Each provider receives the tree returned by the previous one, so the extensions chain in
        // registration order.
        builtInSymbol = extension.loadOuterSymbols(builtInSymbol, myModule, psiFile);
      }

      final FileSymbolTreeImpl outerTree = new FileSymbolTreeImpl((FileSymbolTreeImpl)builtInSymbol, myProject, myModule, file);
      if (myModule != null) {
        // ref file load path
        for (String url : RModuleUtil.getRubyModuleSettings(myModule).getLoadPaths()) {
          outerTree.addLoadPathUrl(VirtualFileUtil.constructLocalUrl(url));
        }
      }

      ImplicitRequireProvider[] implicitRequireProviders = Extensions.getExtensions(ImplicitRequireProvider.EP_NAME);
      for (ImplicitRequireProvider implicitRequireProvider : implicitRequireProviders) {
        for (VirtualFile loadPath : implicitRequireProvider.getImplicitLoadPath(myModule, psiFile)) {
          outerTree.addLoadPathFile(loadPath);
        }
      }

      // The outer tree is built in EXTERNAL mode. The file's own symbols are built later in
      // IGNORE_EXTERNAL mode on top of the implicit tree.
      outerTree.buildSymbolTree(file, InterpretationMode.EXTERNAL, false);
      this.outerTree = outerTree;
      // Recorded only after the build returns. If the build throws, both the field and
      // cachedRequires keep their previous values.
      replaceCachedRequires(requireCallTexts);
      LOG.debug("[" + Thread.currentThread().getId() + "] Builded outer tree  " + this.outerTree);
    }

    if (implicitTree == null) {
      FileSymbolTreeImpl newImplicitTree = new FileSymbolTreeImpl(outerTree, myProject, myModule, file);
      newImplicitTree.setLevel(FileSymbolTree.Level.IMPLICIT_TREE);
      // Without a module the implicit tree is still created and installed, but no implicit
      // requires are loaded into it.
      if (myModule != null) {
        final ImplicitRequireProvider[] implicitRequireProviders = Extensions.getExtensions(ImplicitRequireProvider.EP_NAME);
        for (ImplicitRequireProvider implicitRequireProvider : implicitRequireProviders) {
          implicitRequireProvider.loadImplicitRequires(myModule, psiFile, newImplicitTree);
        }
        if (LOG.isDebugEnabled()) {
          LOG.debug("[" + Thread.currentThread().getId() + "] Builded " + newImplicitTree);
        }
      }
      this.implicitTree = newImplicitTree;
    }
  }

  /**
   * Returns the previous list; the only caller here ignores it.
   */
  private List<String> replaceCachedRequires(List<String> newcachedRequires) {
    List<String> oldRequires = cachedRequires;
    cachedRequires = newcachedRequires;
    return oldRequires;
  }

  @Override
  @SuppressWarnings({"ImplicitArrayToString"})
  protected FileSymbolTree updateFileSymbol() {
    // An invalid file on the temp filesystem is looked up again by its URL to get a current
    // instance.
    if (!file.isValid() && file.getFileSystem() instanceof TempFileSystem) {
      file = VirtualFileManager.getInstance().findFileByUrl(file.getUrl()); // instance is not valid, so try to get a refreshed one by its url
    }

    final String url = file.getUrl();
    try {
      Pair<String,Set<String>> processedData = processingUrls.get();
      // This is the outermost call on this thread, so this URL becomes the owner of the record.
      if (processedData == null) {
        Set<String> urls = new HashSet<String>(); 
        urls.add(url);
        if (LOG.isDebugEnabled()) LOG.debug("[" + Thread.currentThread().getId()+"] File symbol tree request added to ourProcessingUrls for " + url);
        processingUrls.set(Pair.create(url, urls));
      }
      else {
        // This URL is already being processed on this thread. An empty tree with no parent is
        // returned instead of recursing.
        if (processedData.second.contains(url)) {
          LOG.warn("[" + Thread.currentThread().getId() + "]" + " Attemp of cyclic fileSymbolTree evaluation detected for url: " +
                   processedData.first + "\n  On url: " + url +
                   "\n  Urls processed: " + processedData.second);
          return new FileSymbolTreeImpl(null, myProject, myModule, file);
        }
        else {
          if (LOG.isDebugEnabled()) LOG.debug("[" + Thread.currentThread().getId()+"] Processed url: " + url); 
          processedData.second.add(url);
        }
      }

      if (LOG.isDebugEnabled()) LOG.debug("[" + Thread.currentThread().getId()+"] Updating file symbol tree for " + file.getName());

      // rebuild outer and implicit symbol trees if needed
      rebuildSymbolTrees();

      // add file's local symbols
      FileSymbolTreeImpl fileSymbolTree = new FileSymbolTreeImpl(implicitTree, myProject, myModule, file);
      fileSymbolTree.setLevel(FileSymbolTree.Level.MODIFIABLE);
      fileSymbolTree.buildSymbolTree(this.file, InterpretationMode.IGNORE_EXTERNAL, true);


      if (LOG.isDebugEnabled()) LOG.debug("[" + Thread.currentThread().getId() + "] Built " + fileSymbolTree + " with tree " + implicitTree);
      return fileSymbolTree;
    }
    catch (ProcessCanceledException e) {
      clearProcessingUrl(url);
      throw e;
    }
    finally {
      // Runs on every exit. The record is removed only when this URL started it, so nested calls
      // leave the outer caller's set intact.
      clearProcessingUrl(url);
    }
  }

  /**
   * URLs added by nested calls stay in the set until the outermost call finishes. A file reached
   * twice in one chain is therefore reported as cyclic.
   */
  private void clearProcessingUrl(String url) {
    final Pair<String, Set<String>> processedData = processingUrls.get();
    if (LOG.isDebugEnabled()) LOG.debug("[" + Thread.currentThread().getId() + "] Clear attemp for " + url);
    if (processedData != null) {
      if (LOG.isDebugEnabled()) LOG.debug("[" + Thread.currentThread().getId() + "] Registered url   " + processedData.first);
      if (url.equals(processedData.first)) {
        if (LOG.isDebugEnabled()) LOG.debug("[" + Thread.currentThread().getId()+"] Clear ourProcessingUrls entry for " + url);
        processingUrls.remove();
      }
    }
    else {
      if (LOG.isDebugEnabled()) LOG.debug("[" + Thread.currentThread().getId() + "] Processed url is null!");
    }
  }

  /**
   * Checks the widest level first. A URL in the outer tree drops both trees, a URL owned by the
   * implicit tree drops only that tree, and the file's own URL only invalidates the cached result.
   * Any other URL is ignored.
   */
  @Override
  public synchronized void fileChanged(String url) {
    if (outerTree != null && outerTree.containsUrl(url)) {
      outerTree = null;
      implicitTree = null;
      invalidateFileSymbol();
      return;
    }
    if (implicitTree != null && implicitTree.containsOwnUrl(url)) {
      implicitTree = null;
      invalidateFileSymbol();
      return;
    }
    if (url.equals(file.getUrl())) {
      invalidateFileSymbol();
      return;
    }
  }

  /**
   * Returns null when the file is invalid or has no PSI. The cast requires the PSI file to be an
   * RFile.
   */
  @Nullable
  private List<String> getRequireCallTexts() {
    if (!file.isValid()) {
      return null;
    }
    final RFile psi = (RFile) PsiManager.getInstance(myProject).findFile(file);
    if (psi == null) {
      return null;
    }
    List<RCall> calls = psi.getRequires();
    final List<String>  list = new ArrayList<String>(calls.size());
    for (RCall call : calls) {
      list.add( call.getText());
    }
    return list;
  }
}
