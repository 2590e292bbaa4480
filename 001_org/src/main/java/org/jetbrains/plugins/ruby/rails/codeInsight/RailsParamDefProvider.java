/*
 * Registers the Rails parameter definitions under the name RailsParamDefsLoader, loaded from the
 * resource path given below.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight;

import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.BaseParamDefProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefManager;

public class RailsParamDefProvider extends BaseParamDefProvider {
  public void registerParamDefs(ParamDefManager provider) {
    registerParamdef(provider, "RailsParamDefsLoader", "/rb/paramdefs/rails/paramdefs_loader");
  }
}
