package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * An element the formatter lays out as a structure: its body is indented.
 */
public interface RFormatStructureElement extends RPsiElement {
}
