package org.jetbrains.plugins.ruby.ruby.lang.psi.holders;

import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;

/**
 * An element that holds declarations: a file, module, class or method.
 */
public interface RContainer extends RPsiStructureElement, ScopeHolder {
}
