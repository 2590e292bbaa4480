// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.stubs;

import com.intellij.util.indexing.ID;

/** The index of PSI stubs; no stub index is registered in this host. */
public class StubUpdatingIndex {
  public static final ID<Integer, Object> INDEX_ID = ID.create("Stubs");
}
