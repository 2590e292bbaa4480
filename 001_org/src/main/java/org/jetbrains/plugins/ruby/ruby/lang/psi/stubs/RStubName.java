package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RQualifiedName;

import java.util.List;

/**
 * A name as stubs keep it: its path (A::B::c) and whether it starts at the top level (::A).
 */
public class RStubName implements RQualifiedName {
  private final List<String> myPath;
  private final boolean myGlobal;

  public RStubName(@NotNull List<String> path, boolean global) {
    myPath = path;
    myGlobal = global;
  }

  @NotNull
  public List<String> getPath() {
    return myPath;
  }

  public boolean isGlobal() {
    return myGlobal;
  }

  /** The last part of the path: c of A::B::c. */
  @NotNull
  public String getBaseName() {
    return myPath.isEmpty() ? "" : myPath.get(myPath.size() - 1);
  }

  public boolean equals(Object obj) {
    return obj instanceof RStubName && myGlobal == ((RStubName)obj).myGlobal && myPath.equals(((RStubName)obj).myPath);
  }

  public int hashCode() {
    return myPath.hashCode();
  }

  public String toString() {
    return (myGlobal ? "::" : "") + String.join("::", myPath);
  }
}
