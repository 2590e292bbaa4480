package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * The symbol rules of plain Ruby, as RubySymbolProviderBase gives them: which names an outer
 * module, class or file offers to the code inside it (constants, and at the top also methods and
 * globals). It adds no symbols; the other providers add those of test frameworks and gems.
 */
public class RubyCoreSymbolProvider extends RubySymbolProviderBase {
  public void addSymbolsToTree(FileSymbolTree tree, Symbol topLevelScope, RPsiElement rootPsiElement) {
  }
}
