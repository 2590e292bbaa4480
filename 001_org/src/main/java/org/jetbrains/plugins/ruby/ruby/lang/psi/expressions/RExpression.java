/*
 * Combines the Ruby PSI element and RTypeComputable contracts into one expression type.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeComputable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RExpression extends RTypeComputable, RPsiElement {
}
