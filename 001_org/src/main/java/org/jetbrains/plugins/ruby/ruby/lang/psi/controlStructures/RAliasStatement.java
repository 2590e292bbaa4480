/*
 * Exposes each of the alias's two names both as a PSI element and as plain text.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * An alias statement: alias new old.
 */
public interface RAliasStatement extends RPsiStructureElement {
  RPsiElement getPsiNewName();

  String getNewName();

  RPsiElement getPsiOldName();

  String getOldName();
}
