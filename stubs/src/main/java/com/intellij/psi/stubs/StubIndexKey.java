// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.stubs;

/** The name of a stub index. */
public final class StubIndexKey<K, Psi> {
  private final String myName;

  private StubIndexKey(String name) {
    myName = name;
  }

  public static <K, Psi> StubIndexKey<K, Psi> createIndexKey(String name) {
    return new StubIndexKey<K, Psi>(name);
  }

  public String toString() {
    return myName;
  }
}
