package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * An undef statement.
 */
public interface RUndefStatement extends RPsiStructureElement {
}
