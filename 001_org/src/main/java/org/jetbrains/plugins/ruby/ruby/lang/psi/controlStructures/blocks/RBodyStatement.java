package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A body with its rescue, else and ensure blocks.
 */
public interface RBodyStatement extends RPsiElement {
}
