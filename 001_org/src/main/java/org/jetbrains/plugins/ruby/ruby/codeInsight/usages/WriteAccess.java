package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

/**
 * An access that gives the variable a value.
 */
public interface WriteAccess extends Access {
}
