package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes;

import com.intellij.psi.PsiNamedElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RConstantHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RFieldHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RMethodHolder;

/**
 * A class declaration.
 */
public interface RClass extends RContainer, RFieldHolder, RConstantHolder, RMethodHolder, PsiNamedElement {
}
