/*
 * Declares the heredoc body type, a string literal that also gives its id.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.heredocs;

import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;

/**
 * The body of a heredoc.
 */
public interface RHeredocValue extends RStringLiteral {
  String getId();
}
