// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.stubs;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

/** A node type whose PSI can be kept as a stub: it makes, writes, reads and indexes the stubs. */
public abstract class IStubElementType<StubT extends StubElement, PsiT extends PsiElement> extends IElementType {
  public IStubElementType(String debugName, Language language) {
    super(debugName, language);
  }

  public abstract PsiT createPsi(StubT stub);

  public abstract StubT createStub(PsiT psi, StubElement parentStub);

  public abstract String getExternalId();

  public abstract void serialize(StubT stub, StubOutputStream dataStream) throws IOException;

  public abstract StubT deserialize(StubInputStream dataStream, StubElement parentStub) throws IOException;

  public abstract void indexStub(StubT stub, IndexSink sink);

  /** Whether the node gets a stub; all of the type do unless the type says otherwise. */
  public boolean shouldCreateStub(com.intellij.lang.ASTNode node) {
    return true;
  }
}
