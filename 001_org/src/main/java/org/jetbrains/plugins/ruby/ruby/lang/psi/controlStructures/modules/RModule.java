/*
 * Combines the holder interfaces, so a module can list its fields, constants, methods and
 * structure elements. It adds getModuleName for the name element, while PsiNamedElement gives the
 * name as text.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import com.intellij.psi.PsiNamedElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RConstantHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RFieldHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RMethodHolder;

/**
 * A module declaration.
 */
public interface RModule extends RContainer, RFieldHolder, RConstantHolder, RMethodHolder, PsiNamedElement {
  RName getModuleName();
}
