package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * The object of a singleton method or singleton class: self in def self.a.
 */
public interface RClassObject extends RPsiElement {
}
