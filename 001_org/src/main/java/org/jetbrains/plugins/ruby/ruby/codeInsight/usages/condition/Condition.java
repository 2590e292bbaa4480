package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.condition;

/**
 * What the condition of an if or unless tells of a variable in the branch where it holds.
 */
public interface Condition {
}
