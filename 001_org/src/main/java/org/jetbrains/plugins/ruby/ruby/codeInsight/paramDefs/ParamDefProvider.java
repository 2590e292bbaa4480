package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.openapi.extensions.ExtensionPointName;

/**
 * Gives ParamDefManager the parameter definitions of some methods when the manager is made.
 */
public interface ParamDefProvider {
  ExtensionPointName<ParamDefProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.paramDefProvider");

  void registerParamDefs(ParamDefManager manager);
}
