/*
 * Rebuilds the cached symbol tree for built-in Ruby code and then adds Rails libraries to it.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.InterpretationMode;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.impl.BuiltInCachedSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public class RailsBuiltInCachedSymbol extends BuiltInCachedSymbol {
  private static final Logger LOG = Logger.getInstance(RailsBuiltInCachedSymbol.class.getName());

  public RailsBuiltInCachedSymbol(Project project,
                                   LanguageLevel languageLevel,
                                   Module module,
                                   VirtualFile rootsDirectory,
                                   VirtualFile[] sourceDirectories) {
    super(project, languageLevel, module, rootsDirectory, sourceDirectories);
  }

  /**
   * Runs after the parent builds the tree and loads core extensions, database adapters and
   * built-in helpers in full interpretation mode. Gem libraries of the environment load only when
   * an SDK is found for the built-in file. That step requires a module, which is asserted with the
   * owner file's path in the message.
   */
  protected FileSymbolTree updateFileSymbol() {
    FileSymbolTree fst = super.updateFileSymbol();
    RailsRequireUtil.loadCoreExtensions(fst, InterpretationMode.FULL);
    RailsRequireUtil.loadDBAdapters(fst, InterpretationMode.FULL);
    RailsRequireUtil.loadBuiltInHelpers(fst, InterpretationMode.FULL);

    final Sdk sdk = findSdkForBuiltInSymbol(getBuiltinFile());
    if (sdk != null) {
        final Module module = getModule();
        LOG.assertTrue(module != null, "Module is expected here, fsTree owner:" + fst.getOwnerFile().getPath());
        RailsRequireUtil.loadEnvironmentGemLibraries(fst, module, sdk);
    }
    return fst;
  }
}
