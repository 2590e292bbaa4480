package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.impl;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.InterpretationMode;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTreeImpl;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

/**
 * Cached symbol for the built-in Ruby definitions: it builds a tree from the builtins file, using
 * a load path made from the SDK roots and the module's gem lib folders, and marks the tree
 * BUILT_IN. File-change notifications are ignored, so the tree lasts until the instance is
 * invalidated or replaced.
 */
public class BuiltInCachedSymbol extends AbstractCachedSymbol {
  private final LanguageLevel languageLevel;
  private final VirtualFile builtinFile;
  private final VirtualFile[] sdkRoots;

  public BuiltInCachedSymbol(Project project, LanguageLevel languageLevel,
                             Module module,
                             VirtualFile builtinFile,
                             VirtualFile[] sdkRoots) {
    super(project, module);
    this.languageLevel = languageLevel;
    this.builtinFile = builtinFile;
    this.sdkRoots = sdkRoots;
  }

  public VirtualFile getBuiltinFile() {
    return builtinFile;
  }

  @Override
  protected FileSymbolTree updateFileSymbol() {
    FileSymbolTreeImpl symbolTree = new FileSymbolTreeImpl(null, myProject, null, builtinFile);
    // in order to prevent usage of rubystubs18 in 19 mode and vice versa
    for (VirtualFile s : sdkRoots) {
      String name = s.getName();
      // Example: at RUBY19 a root named rubystubs18 fails the first clause and is skipped,
      // rubystubs19 passes both clauses, and any other root name passes both, so stubs for the
      // other language level never enter the load path.
      if ((!"rubystubs18".equals(name) || languageLevel == LanguageLevel.RUBY18) &&
          (!"rubystubs19".equals(name) || languageLevel == LanguageLevel.RUBY19)){
        symbolTree.addLoadPathFile(s);
      }
    }
    if (myModule != null){
      // Without a module no gems are added, and gems without a lib folder are skipped.
      addAttachedGemsToLoadPath(symbolTree, myModule);
    }
    symbolTree.buildSymbolTree(builtinFile, InterpretationMode.FULL, true);
    symbolTree.setLevel(FileSymbolTree.Level.BUILT_IN);    
    return symbolTree;
  }

  private static void addAttachedGemsToLoadPath(@NotNull FileSymbolTreeImpl treeImpl, @NotNull Module module) {
    for (GemInfo gemInfo : GemManager.getAllGems(module)) {
      VirtualFile libFolder = gemInfo.getLibFolder();
      if (libFolder != null) {
        treeImpl.addLoadPathFile(libFolder);
      }
    }
  }

  /**
   * Empty on purpose: changes to project files never invalidate the built-in tree; it goes away
   * only when SymbolsCache clears or replaces its entry.
   */
  public void fileChanged(String url) {
  }

  @Nullable
  protected Module getModule() {
    return myModule;
  }
}
