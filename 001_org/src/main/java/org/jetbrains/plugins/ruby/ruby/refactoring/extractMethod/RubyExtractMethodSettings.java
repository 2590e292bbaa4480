/*
 * Read-only access to the chosen method name and parameter data.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.extractMethod;

public interface RubyExtractMethodSettings {
    String getMethodName();
    RubyParameterTablePanel.VariableData[] getVariableData();
}
