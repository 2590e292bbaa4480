/*
 * Describes an assignment expression by its target, which is never null, and by its right-hand
 * value and operator token type, either of which may be null.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubySuppressionHolder;

/**
 * Shorthand interface for assignment expressions
 */
public interface RAssignmentExpression extends RExpression, RubySuppressionHolder {
    @NotNull
    RPsiElement getObject();

    @Nullable
    RPsiElement getValue();

    @Nullable
    IElementType getOperationType();

}
