package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ruby19;

import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ParameterAccess;

/**
 * A block-local variable declared after ';' among a block's parameters (Ruby 1.9).
 */
public interface BlockCallLocalVariableAccess extends ParameterAccess {
}
