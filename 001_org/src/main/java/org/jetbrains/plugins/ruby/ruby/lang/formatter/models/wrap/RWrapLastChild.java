package org.jetbrains.plugins.ruby.ruby.lang.formatter.models.wrap;

/**
 * Marks an element whose last child (its end) the formatter puts on a line of its own.
 */
public interface RWrapLastChild {
}
