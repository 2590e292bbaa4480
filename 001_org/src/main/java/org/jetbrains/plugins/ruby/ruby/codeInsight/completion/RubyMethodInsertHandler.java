package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

/**
 * Inserts a completed Ruby method, e.g. with its parentheses or signature.
 */
public interface RubyMethodInsertHandler {
}
