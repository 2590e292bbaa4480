package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

/**
 * A type known only by the messages its values answer.
 */
public interface RDuckType extends RType {
}
