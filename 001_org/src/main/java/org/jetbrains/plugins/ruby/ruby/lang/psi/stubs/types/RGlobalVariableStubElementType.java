/*
 * Element type that links global variable nodes to their stubs. It builds PSI from a tree node or
 * from a stub, makes a stub that holds the variable's name, writes and reads that name, and files
 * it in the symbol name index. The kind given at construction goes to each PSI element it creates,
 * so separate instances serve separate kinds.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RGlobalVariableImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RubyStubElementType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.RGlobalVariableStubImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.variables.RGlobalVariableStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;

import java.io.IOException;

/**
 * Stub type for global variables ($a) and match references ($1, $&amp;): the kind says which the
 * node is; a stub keeps the name.
 */
public class RGlobalVariableStubElementType extends RubyStubElementType<RGlobalVariableStub, RGlobalVariable> {
  private final RGlobalVariable.Type myType;

  public RGlobalVariableStubElementType(String debugName, RGlobalVariable.Type type) {
    super(debugName);
    myType = type;
  }

  public PsiElement createElement(ASTNode node) {
    return new RGlobalVariableImpl(node, myType);
  }

  public RGlobalVariable createPsi(RGlobalVariableStub stub) {
    return new RGlobalVariableImpl(stub, myType);
  }

  public RGlobalVariableStub createStub(RGlobalVariable psi, StubElement parentStub) {
    return new RGlobalVariableStubImpl(parentStub, psi.getName());
  }

  /**
   * Writes one name; deserialize must read the same single name back, so a new stored field needs
   * changes in both methods, in the same order.
   */
  public void serialize(RGlobalVariableStub stub, StubOutputStream dataStream) throws IOException {
    dataStream.writeName(stub.getName());
  }

  public RGlobalVariableStub deserialize(StubInputStream dataStream, StubElement parentStub) throws IOException {
    return new RGlobalVariableStubImpl(parentStub, dataStream.readName().getString());
  }

  /**
   * Makes each global findable by its name through RubySymbolNameIndex.find.
   */
  public void indexStub(RGlobalVariableStub stub, IndexSink sink) {
    sink.occurrence(RubySymbolNameIndex.KEY, stub.getName());
  }
}
