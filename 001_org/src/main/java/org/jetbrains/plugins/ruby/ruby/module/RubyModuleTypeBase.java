package org.jetbrains.plugins.ruby.ruby.module;

import com.intellij.openapi.module.ModuleType;

/** The common base of the Ruby module types. */
public abstract class RubyModuleTypeBase extends ModuleType {
  protected RubyModuleTypeBase(final String id) {
    super(id);
  }
}
