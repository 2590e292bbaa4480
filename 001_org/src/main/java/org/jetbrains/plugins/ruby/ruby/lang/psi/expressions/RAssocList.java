/*
 * An expression that exposes its parts as a list of Ruby PSI elements, never null.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RAssocList extends RExpression {
    @NotNull
    List<RPsiElement> getElements();
}
