package org.jetbrains.plugins.ruby.ruby.lang.psi.references;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

/**
 * A reference with a dot: a.b.
 */
public interface RDotReference extends RReference, RPossibleCall {
}
