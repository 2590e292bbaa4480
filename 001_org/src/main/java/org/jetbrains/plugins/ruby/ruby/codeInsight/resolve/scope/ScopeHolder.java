/*
 * Marks a Ruby PSI element that owns its own variable scope and the control flow that scope is
 * computed from.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.ControlFlow;

public interface ScopeHolder extends RPsiElement {
    @NotNull Scope getScope();
    @NotNull ControlFlow getControlFlow();
}
