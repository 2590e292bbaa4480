/*
 * Method stub that adds the visibility in force at the declaration to the name, argument and
 * return-type data of its base. The constructor passes those parts to RMethodStubImplBase under
 * the METHOD element type. isConstructor works its answer out from the stored name instead of
 * storing a flag.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.io.StringRef;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RNameUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RMethodStub;

import java.util.List;

/** The stub of def name(args): its name, arguments, commented return type and the visibility in force where it stands. */
public class RMethodStubImpl extends RMethodStubImplBase<RMethod> implements RMethodStub {
  private final Visibility myScopeVisibility;

  public RMethodStubImpl(StubElement parent, @Nullable RStubName name, @NotNull List<ArgumentInfo> argumentInfos,
                         @Nullable StringRef returnTypeName, @NotNull Visibility scopeVisibility) {
    super(parent, (IStubElementType)RubyElementTypes.METHOD, name, argumentInfos, returnTypeName);
    myScopeVisibility = scopeVisibility;
  }

  public boolean isConstructor() {
    // A nameless stub is never a constructor. Otherwise the name that RNameUtil.getName builds
    // from the path must equal initialize exactly; a method that comes out as foo gives false.
    return getStubName() != null && "initialize".equals(RNameUtil.getName(getStubName().getPath()));
  }

  @NotNull
  public Visibility getScopeVisibility() {
    return myScopeVisibility;
  }
}
