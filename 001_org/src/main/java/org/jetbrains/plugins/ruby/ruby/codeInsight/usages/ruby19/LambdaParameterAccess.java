package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ruby19;

import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ParameterAccess;

/**
 * A lambda parameter's declaration: ->(a) (Ruby 1.9).
 */
public interface LambdaParameterAccess extends ParameterAccess {
}
