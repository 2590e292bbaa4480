package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NotNull;
import java.util.Set;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RSuperClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RClassName;
import com.intellij.psi.PsiNamedElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RConstantHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RFieldHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RMethodHolder;

/**
 * A class declaration.
 */
public interface RClass extends RContainer, RFieldHolder, RConstantHolder, RMethodHolder, PsiNamedElement {
  RClassName getClassName();

  @Nullable
  RSuperClass getPsiSuperClass();

  /** The superclass as written: a name or an expression. */
  Object getSuperClassValue();

  /** The full name, as the symbol tree resolves it. */
  String getQualifiedName(FileSymbolTree fileSymbolTree);

  /** The classes the superclass may be. */
  @NotNull
  Set<RClass> resolveSuperClass(FileSymbolTree fileSymbolTree);
}
