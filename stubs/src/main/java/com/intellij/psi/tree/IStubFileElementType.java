// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.tree;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;

/** The type of the root of a file whose tree has stubs. */
public class IStubFileElementType extends IFileElementType {
  public IStubFileElementType(String debugName, Language language) {
    super(debugName, language);
  }

  public int getStubVersion() {
    return 0;
  }

  public boolean shouldBuildStubFor(VirtualFile file) {
    return true;
  }
}
