package org.jetbrains.plugins.ruby.ruby.module;

/** The type of a Ruby module: the module a folder opened as a Ruby project is. */
public class RubyModuleType extends RubyModuleTypeBase {
  public RubyModuleType() {
    super("RUBY_MODULE");
  }
}
