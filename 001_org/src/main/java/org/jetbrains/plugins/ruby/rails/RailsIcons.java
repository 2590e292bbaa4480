/*
 * Loads each Rails icon once, as an interface constant, from classpath resources under
 * /org/jetbrains/plugins/ruby/rails/icons. The icons cover database fields, Sass and Haml files,
 * generators, errors, project and module nodes, and folder states. The constants are set when the
 * interface is first used, so every user shares the same Icon objects.
 */
package org.jetbrains.plugins.ruby.rails;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/** The icons of the Rails support. */
public interface RailsIcons {
  /**
   * Each path starts with "/", so it is read from the root of the classpath rather than relative
   * to this interface's package.
   */
  Icon EXPLICIT_ICON_DB_ASSOC_FIELD = IconLoader.getIcon("/org/jetbrains/plugins/ruby/rails/icons/dbAssocField.png");
  Icon EXPLICIT_ICON_DB_FIELD = IconLoader.getIcon("/org/jetbrains/plugins/ruby/rails/icons/dbField.png");
  Icon SASS_ICON = IconLoader.getIcon("/org/jetbrains/plugins/ruby/rails/icons/sass.png");
  Icon HAML_ICON = IconLoader.getIcon("/org/jetbrains/plugins/ruby/rails/icons/haml.png");
  Icon GENERATOR_ICON = IconLoader.getIcon("/org/jetbrains/plugins/ruby/rails/icons/generator.png");
  Icon ERROR_ICON = IconLoader.getIcon("/org/jetbrains/plugins/ruby/rails/icons/error.png");
  Icon RAILS_PROJECT_VIEW = IconLoader.getIcon("/org/jetbrains/plugins/ruby/rails/icons/railsProjectView.png");
  /**
   * Module nodes come as opened and closed pairs, so a tree node can change its icon when it is
   * expanded.
   */
  Icon RAILS_MODULE_OPENED = IconLoader.getIcon("/org/jetbrains/plugins/ruby/rails/icons/railsModuleOpened.png");
  Icon RAILS_MODULE_CLOSED = IconLoader.getIcon("/org/jetbrains/plugins/ruby/rails/icons/railsModuleClosed.png");
  Icon JRAILS_MODULE_OPENED = IconLoader.getIcon("/org/jetbrains/plugins/ruby/rails/icons/jrailsModuleOpened.png");
  Icon JRAILS_MODULE_CLOSED = IconLoader.getIcon("/org/jetbrains/plugins/ruby/rails/icons/jrailsModuleClosed.png");
  Icon RAILS_MODEL_CLASS_NODE = IconLoader.getIcon("/org/jetbrains/plugins/ruby/rails/icons/modelClass.png");
  Icon RAILS_HELPERS_FOLDER_NODES = IconLoader.getIcon("/org/jetbrains/plugins/ruby/rails/icons/helpersFolder.png");
  Icon RAILS_ACTION_TO_VIEW_MARKER = IconLoader.getIcon("/org/jetbrains/plugins/ruby/rails/icons/actionToView.png");
  /**
   * The incomplete-folder icons come as opened and closed pairs, a minor pair, and one more closed
   * form.
   */
  Icon RAILS_INCOMPLETE_FOLDER_OPENED = IconLoader.getIcon("/org/jetbrains/plugins/ruby/rails/icons/incompleteFolderOpened.png");
  Icon RAILS_INCOMPLETE_FOLDER_CLOSED = IconLoader.getIcon("/org/jetbrains/plugins/ruby/rails/icons/incompleteFolderClosed.png");
  Icon RAILS_INCOMPLETE_FOLDER_CLOSED3 = IconLoader.getIcon("/org/jetbrains/plugins/ruby/rails/icons/incompleteFolderClosed3.png");
  Icon RAILS_INCOMPLETE_MINOR_FOLDER_OPENED = IconLoader.getIcon("/org/jetbrains/plugins/ruby/rails/icons/incompleteMinorFolderOpened.png");
  Icon RAILS_INCOMPLETE_MINOR_FOLDER_CLOSED = IconLoader.getIcon("/org/jetbrains/plugins/ruby/rails/icons/incompleteMinorFolderClosed.png");
}
