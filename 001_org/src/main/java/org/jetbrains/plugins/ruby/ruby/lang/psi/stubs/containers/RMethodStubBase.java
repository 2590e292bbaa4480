/*
 * Stub contract shared by method stubs, adding argument descriptions that are never null and an
 * optional return type name to the container stub data.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

public interface RMethodStubBase<T extends RMethod> extends RContainerStub<T> {

  @NotNull
  List<ArgumentInfo> getArgumentInfos();

  @Nullable
  String getReturnTypeName();

}
