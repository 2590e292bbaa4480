package org.jetbrains.plugins.ruby.ruby.lang.psi;

/**
 * An element before which a "# noinspection" comment may stand.
 */
public interface RubySuppressionHolder extends RPsiElement {
}
