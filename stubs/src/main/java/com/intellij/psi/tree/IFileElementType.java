// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.tree;

import com.intellij.lang.Language;

/** The type of a file's root node. */
public class IFileElementType extends ILazyParseableElementType {
  public IFileElementType(Language language) {
    this("FILE", language);
  }

  public IFileElementType(String debugName, Language language) {
    super(debugName, language);
  }
}
