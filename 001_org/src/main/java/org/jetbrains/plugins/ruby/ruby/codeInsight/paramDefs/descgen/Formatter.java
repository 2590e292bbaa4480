package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.descgen;

/**
 * Writes the descriptions that param definitions give of themselves (ParamDef.getDescription);
 * no writer is in the code yet.
 */
public interface Formatter {
}
