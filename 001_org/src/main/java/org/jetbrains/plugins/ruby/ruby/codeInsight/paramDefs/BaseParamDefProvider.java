package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.plugins.ruby.ruby.lang.RubySupportLoader;
import org.jruby.javasupport.JavaEmbedUtils;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * A provider whose param definitions a Ruby script of the plug-in makes: the script, at a path of the
 * plug-in's Ruby folder, defines a class whose instance registers them with the manager.
 */
public abstract class BaseParamDefProvider implements ParamDefProvider {
  /**
   * Loads the script at the path (".rb" added) into the plug-in's Ruby and has a new instance of the
   * class of that name register its definitions: its register_param_defs(manager).
   */
  protected void registerParamdef(final ParamDefManager manager, @NonNls final String name, @NonNls final String path) {
    final RubySupportLoader loader = RubySupportLoader.getInstance();
    loader.loadRubyScript(getClass(), path);
    final IRubyObject registrar = loader.evaluateImmediately(name + ".new", IRubyObject.class);
    if (registrar != null) {
      JavaEmbedUtils.invokeMethod(registrar.getRuntime(), registrar, "register_param_defs", new Object[]{manager}, Object.class);
    }
  }
}
