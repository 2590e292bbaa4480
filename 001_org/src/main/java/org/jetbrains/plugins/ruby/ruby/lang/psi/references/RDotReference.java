package org.jetbrains.plugins.ruby.ruby.lang.psi.references;

/**
 * A reference with a dot: a.b.
 */
public interface RDotReference extends RReference {
}
