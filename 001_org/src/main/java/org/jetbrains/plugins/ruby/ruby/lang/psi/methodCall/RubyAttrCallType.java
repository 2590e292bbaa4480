/*
 * Call type for attribute commands. For each argument it defines, in the current scope, a reader
 * symbol under the field name and/or a writer symbol under that name plus =, as the two flags
 * fixed at construction decide. The symbol types default to FIELD_READER and FIELD_WRITER and can
 * be replaced with the chained with*Accessor setters. These setters act only on symbols built
 * after they run. getFieldName is the hook that maps an argument to a field name.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

/**
 * attr_reader, attr_writer, attr_accessor: each argument names a field; the call defines its
 * reader (name) and/or its writer (name=).
 */
public class RubyAttrCallType extends RubyEvalCallType {
  private final boolean myReader;
  private final boolean myWriter;
  private Type myReadAccessor = Type.FIELD_READER;
  private Type myWriteAccessor = Type.FIELD_WRITER;

  public RubyAttrCallType(@NonNls final String name, final boolean reader, final boolean writer) {
    super(name, true);
    myReader = reader;
    myWriter = writer;
  }

  /**
   * Returns this, so the type can be set up in one chained expression.
   */
  public RubyAttrCallType withReadAccessor(final Type type) {
    myReadAccessor = type;
    return this;
  }

  public RubyAttrCallType withWriteAccessor(final Type type) {
    myWriteAccessor = type;
    return this;
  }

  public boolean hasReadAccessor() {
    return myReader;
  }

  public boolean hasWriteAccessor() {
    return myWriter;
  }

  /** The field an argument names. */
  public String getFieldName(final String name) {
    return name;
  }

  @Override
  protected void buildSymbolsForArgument(final FileSymbolTree tree, final Symbol currentScope, final RAbstractCall callNode, final String arg) {
    // For the argument name with both flags set, this defines name with myReadAccessor and name=
    // with myWriteAccessor, both declared by the call element.
    final String fieldName = getFieldName(arg);
    if (myReader) {
      tree.defineSymbol(currentScope, fieldName, myReadAccessor, callNode.getCallElement());
    }
    if (myWriter) {
      tree.defineSymbol(currentScope, fieldName + "=", myWriteAccessor, callNode.getCallElement());
    }
  }
}
