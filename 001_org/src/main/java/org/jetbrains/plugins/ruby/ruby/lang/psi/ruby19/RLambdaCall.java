package org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

/**
 * A call of a lambda: f.(a) (Ruby 1.9).
 */
public interface RLambdaCall extends RPossibleCall {
}
