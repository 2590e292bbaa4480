package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A next statement.
 */
public interface RNextStatement extends RPsiElement {
}
