// Stand-in for the host's regular expression support: what a literal holding a regexp tells it.
package org.intellij.lang.regexp;

/** A literal holding a regular expression: which characters it must escape and which syntax it allows. */
public interface RegExpLanguageHost {
  boolean characterNeedsEscaping(char c);

  boolean supportsPerl5EmbeddedComments();

  boolean supportsPossessiveQuantifiers();
}
