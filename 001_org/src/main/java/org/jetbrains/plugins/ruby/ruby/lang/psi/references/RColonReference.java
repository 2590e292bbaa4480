package org.jetbrains.plugins.ruby.ruby.lang.psi.references;

/**
 * A reference with a double colon: A::B.
 */
public interface RColonReference extends RReference {
}
