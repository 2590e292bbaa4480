package org.jetbrains.plugins.ruby.ruby.lang.psi.holders;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

/**
 * An element whose code may declare constants: a file, module or class.
 */
public interface RConstantHolder extends RPsiElement {
  @NotNull
  List<RConstant> getConstantDeclarations();

}
