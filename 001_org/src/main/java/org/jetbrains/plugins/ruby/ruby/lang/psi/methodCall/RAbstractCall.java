package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A call, written or made up, with its arguments.
 */
public interface RAbstractCall extends RPsiElement {
}
