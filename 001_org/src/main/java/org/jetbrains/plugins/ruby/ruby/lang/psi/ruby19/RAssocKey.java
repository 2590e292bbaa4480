package org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A hash key written as name: (Ruby 1.9).
 */
public interface RAssocKey extends RPsiElement {
}
