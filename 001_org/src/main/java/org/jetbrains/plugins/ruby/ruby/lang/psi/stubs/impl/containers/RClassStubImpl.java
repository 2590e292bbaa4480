package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RClassStub;

/** The stub of class Name < Super: its name and its superclass as written (a name, or the field names of a Struct). */
public class RClassStubImpl extends RContainerStubBase<RClass> implements RClassStub {
  private final Object mySuperClass;

  public RClassStubImpl(StubElement parent, @Nullable RStubName name, @Nullable Object superClass) {
    super(parent, (IStubElementType)RubyElementTypes.CLASS, name);
    mySuperClass = superClass;
  }

  public Object getSuperClass() {
    return mySuperClass;
  }
}
