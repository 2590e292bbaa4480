package org.jetbrains.plugins.ruby.utils;

/**
 * The markup that documentation pages are written in.
 */
public interface MarkupConstants {
}
