package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A break statement.
 */
public interface RBreakStatement extends RPsiElement {
}
