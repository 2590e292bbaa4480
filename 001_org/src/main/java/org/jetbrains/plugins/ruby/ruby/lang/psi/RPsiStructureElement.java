package org.jetbrains.plugins.ruby.ruby.lang.psi;

/**
 * An element that declares something in the file's structure: a module, class, method, ...
 */
public interface RPsiStructureElement extends RPsiElement {
}
