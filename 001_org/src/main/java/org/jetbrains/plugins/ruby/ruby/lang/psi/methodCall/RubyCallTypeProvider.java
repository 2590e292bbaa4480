package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.openapi.extensions.ExtensionPointName;

/**
 * A part of the plug-in that adds commands with their own meaning (attr_*, has_many ...) to the
 * call type registry.
 */
public interface RubyCallTypeProvider {
  ExtensionPointName<RubyCallTypeProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyCallTypeProvider");

  void registerCallTypes(RubyCallTypeRegistry registry);
}
