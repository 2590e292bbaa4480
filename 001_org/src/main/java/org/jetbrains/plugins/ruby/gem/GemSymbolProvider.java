/*
 * Symbol provider whose addSymbolsToTree does nothing, so it adds no symbols to the file symbol
 * tree for any element.
 */
package org.jetbrains.plugins.ruby.gem;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.RubySymbolProviderBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public class GemSymbolProvider extends RubySymbolProviderBase {
  public void addSymbolsToTree(FileSymbolTree fileSymbolTree, Symbol parent, RPsiElement element) {
  }
}
