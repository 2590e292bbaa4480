/*
 * Common base for module, class and method stubs. It attaches to its parent stub under the given
 * element type and keeps the container's name, which getStubName exposes.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RContainerStub;

/**
 * The stub of a module, class or method: its name.
 */
public abstract class RContainerStubBase<T extends RContainer> extends StubBase<T> implements RContainerStub<T> {
  private final RStubName myName;

  protected RContainerStubBase(StubElement parent, IStubElementType elementType, @Nullable RStubName name) {
    super(parent, elementType);
    myName = name;
  }

  /**
   * Null for a container that was given no name; RMethodStubImpl.isConstructor checks for this
   * before it reads the path.
   */
  @Nullable
  public RStubName getStubName() {
    return myName;
  }
}
