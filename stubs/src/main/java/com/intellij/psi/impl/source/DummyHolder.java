// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source;

import com.intellij.lang.Language;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.tree.IElementType;

/** A parentless root under which a parser builds a tree before it is put into a file. */
public class DummyHolder {
  private final FileElement myTreeElement = new FileElement(new IElementType("DUMMY_HOLDER", Language.ANY), null);

  public FileElement getTreeElement() {
    return myTreeElement;
  }
}
