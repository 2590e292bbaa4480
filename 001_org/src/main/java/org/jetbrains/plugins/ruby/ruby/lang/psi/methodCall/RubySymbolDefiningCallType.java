/*
 * Defines one symbol for each evaluated argument in the current scope, named by the argument text,
 * of type mySymbolType and pointing at the call element. The type is persistent and defaults to
 * FIELD_READER.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

/**
 * Example is attr_reader/writer/accessor
 */
public class RubySymbolDefiningCallType extends RubyEvalCallType {

  /**
   * Protected and not final, so a subclass can change it after construction.
   */
  protected Type mySymbolType;

  public RubySymbolDefiningCallType(@NonNls final String name) {
    this(name, Type.FIELD_READER);
  }

  public RubySymbolDefiningCallType(@NonNls final String name, final Type type) {
    super(name, true);
    mySymbolType = type;
  }

  @Override
  protected void buildSymbolsForArgument(final FileSymbolTree tree, final Symbol currentScope, final RAbstractCall callNode, final String arg) {
    tree.defineSymbol(currentScope, arg, mySymbolType, callNode.getCallElement());
  }
}
