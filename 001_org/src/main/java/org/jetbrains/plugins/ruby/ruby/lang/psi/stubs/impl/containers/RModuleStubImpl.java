/*
 * Stub for a module declaration. It adds nothing to RContainerStubBase but fixes the element type
 * to MODULE and passes on the parent and the name, which may be null.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RModuleStub;

/** The stub of module Name. */
public class RModuleStubImpl extends RContainerStubBase<RModule> implements RModuleStub {
  public RModuleStubImpl(StubElement parent, @Nullable RStubName name) {
    // The cast fits the raw IStubElementType parameter of the base constructor.
    super(parent, (IStubElementType)RubyElementTypes.MODULE, name);
  }
}
