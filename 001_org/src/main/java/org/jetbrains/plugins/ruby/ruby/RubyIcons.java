/*
 * Shared icon constants, each loaded by IconLoader from a classpath image under one icons folder.
 * As interface fields they are initialised once, when the interface is first used, and every
 * renderer then shares the same Icon objects.
 */
package org.jetbrains.plugins.ruby.ruby;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/** The icons of the Ruby support. */
public interface RubyIcons {
  /**
   * Plain and large Ruby icons.
   */
  Icon RUBY_ICON = IconLoader.getIcon("/org/jetbrains/plugins/ruby/ruby/icons/ruby.png");
  Icon RUBY_LARGE_ICON = IconLoader.getIcon("/org/jetbrains/plugins/ruby/ruby/icons/rubyLarge.png");
  /**
   * Node icons for the structure of Ruby code: classes, methods, fields, variables, parameters,
   * globals, aliases, requires, and names not defined.
   */
  Icon RUBY_CLASS_NODE = IconLoader.getIcon("/org/jetbrains/plugins/ruby/ruby/icons/class.png");
  Icon RUBY_METHOD_NODE = IconLoader.getIcon("/org/jetbrains/plugins/ruby/ruby/icons/method.png");
  Icon RUBY_FIELD_NODE = IconLoader.getIcon("/org/jetbrains/plugins/ruby/ruby/icons/field.png");
  Icon RUBY_VARIABLE_NODE = IconLoader.getIcon("/org/jetbrains/plugins/ruby/ruby/icons/variable.png");
  Icon RUBY_PARAMETER_NODE = IconLoader.getIcon("/org/jetbrains/plugins/ruby/ruby/icons/parameter.png");
  Icon RUBY_GLOBAL_VAR_NODE = IconLoader.getIcon("/org/jetbrains/plugins/ruby/ruby/icons/globalVariable.png");
  Icon RUBY_ALIAS_NODE = IconLoader.getIcon("/org/jetbrains/plugins/ruby/ruby/icons/alias.png");
  Icon RUBY_REQUIRE_NODE = IconLoader.getIcon("/org/jetbrains/plugins/ruby/ruby/icons/require.png");
  Icon RUBY_NOT_DEFINED_NODE = IconLoader.getIcon("/org/jetbrains/plugins/ruby/ruby/icons/notDefined.png");
  Icon RUBY_ATTR_STATIC = IconLoader.getIcon("/org/jetbrains/plugins/ruby/ruby/icons/static.png");
  /**
   * Icons for hash keys and values.
   */
  Icon HASH_KEY_ICON = IconLoader.getIcon("/org/jetbrains/plugins/ruby/ruby/icons/hashKey.png");
  Icon HASH_VALUE_ICON = IconLoader.getIcon("/org/jetbrains/plugins/ruby/ruby/icons/hashValue.png");
  /**
   * Marker icons whose names tell overriding and overridden methods apart.
   */
  Icon OVERRIDING_ICON = IconLoader.getIcon("/org/jetbrains/plugins/ruby/ruby/icons/overriding.png");
  Icon OVERRIDEN_ICON = IconLoader.getIcon("/org/jetbrains/plugins/ruby/ruby/icons/overridden.png");
  Icon PARTIAL_ICON = IconLoader.getIcon("/org/jetbrains/plugins/ruby/ruby/icons/partial.png");
  /**
   * Icons of Ruby run configurations; RSpecRunConfigurationType.getIcon returns the folder one.
   */
  Icon RUBY_RUN_CONFIGURATION_SCRIPT = IconLoader.getIcon("/org/jetbrains/plugins/ruby/ruby/icons/runScript.png");
  Icon RUBY_RUN_CONFIGURATION_FOLDER = IconLoader.getIcon("/org/jetbrains/plugins/ruby/ruby/icons/runFolder.png");
  Icon RTEST_RUN_CONFIGURATION = IconLoader.getIcon("/org/jetbrains/plugins/ruby/ruby/icons/runTests.png");
}
