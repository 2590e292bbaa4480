package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

/**
 * An element whose type can be inferred.
 */
public interface RTypeComputable {
}
