package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static launcher.RubyCompletionVerbTest.write;
import static launcher.RunVerbTest.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Rails navigation popup, in Rails applications only (with no screen the popup is printed): from a view, a controller, a
 * helper and a model it offers switching to the others that there are, and the tests; a switch opens the file.
 */
class RailsNavigationPopupTest {
  @Test
  void offersTheOtherFilesOfAControllerInARailsApplication(@TempDir Path folder) throws Exception {
    assertTrue(run(folder, 1, "action", "RailsNavigateToPopup").contains("action RailsNavigateToPopup is disabled here"));
    write(folder, "config/environment.rb", "");
    write(folder, "app/controllers/posts_controller.rb", "class PostsController < ApplicationController\n  def show\n  end\nend\n");
    write(folder, "app/helpers/posts_helper.rb", "module PostsHelper\nend\n");
    write(folder, "app/views/posts/show.html.erb", "<h1>post</h1>\n");
    write(folder, "app/views/layouts/application.html.erb", "<%= yield %>\n");
    write(folder, "app/views/posts/edit.html.haml", "%h1 edit\n"); // a view whose lexer can't run (hidden strings): the switch leaves it unread
    String popup = "editor-action RailsNavigateToPopup ";
    assertTrue(run(folder, 0, (popup + "app/views/posts/show.html.erb 0").split(" "))
                 .contains("Rails Navigation:\n  Switch to Controller\n  Switch to Helper\n  Switch to Layout\n  Test\n"));
    assertTrue(run(folder, 0, (popup + "app/controllers/posts_controller.rb 0").split(" "))
                 .contains("Rails Navigation:\n  Switch to View\n  Switch to Helper\n  Switch to Layout\n  Test\n"));
    assertTrue(run(folder, 0, (popup + "app/helpers/posts_helper.rb 0").split(" ")).contains("Rails Navigation:\n  Switch to Controller\n  Test\n"));
    assertTrue(run(folder, 0, "editor-action", "RailsSwitchToHelper", "app/views/posts/show.html.erb", "0").contains("opened app/helpers/posts_helper.rb"));
  }

  @Test
  void offersTheControllerOfAModelAndTheModelOfAControllerByTheBundledInflector(@TempDir Path folder) throws Exception {
    write(folder, "config/environment.rb", "");
    write(folder, "app/models/category.rb", "class Category < ActiveRecord::Base\nend\n");
    write(folder, "app/models/tag.rb", "class Tag < ActiveRecord::Base\nend\n");
    write(folder, "app/controllers/categories_controller.rb", "class CategoriesController < ApplicationController\nend\n");
    write(folder, "app/helpers/categories_helper.rb", "module CategoriesHelper\nend\n");
    // the application's own activesupport (bundled), whose inflector the plug-in runs in its embedded Ruby; a library missing
    // there (iconv) is a LoadError to rescue, not a crash of the embedded Ruby's rubygems
    write(folder, "vendor/bundle/specifications/activesupport-2.3.5.gemspec", "Gem::Specification.new do |s|\n  s.name = 'activesupport'\n  s.version = '2.3.5'\nend\n");
    write(folder, "vendor/bundle/gems/activesupport-2.3.5/lib/active_support/inflector.rb",
          "begin\n  require 'iconv'\nrescue LoadError\nend\nmodule ActiveSupport\n  module Inflector\n    def self.pluralize(word) word.sub(/y$/, 'ie') + 's' end\n"
          + "    def self.singularize(word) word.sub(/ies$/, 'y').chomp('s') end\n  end\nend\n");
    String popup = "editor-action RailsNavigateToPopup ";
    assertTrue(run(folder, 0, (popup + "app/models/category.rb 0").split(" ")).contains("Rails Navigation:\n  Switch to Controller\n  Switch to Helper\n  Test\n"));
    assertTrue(run(folder, 0, (popup + "app/models/tag.rb 0").split(" ")).contains("Rails Navigation:\n  Test\n"), "no tags controller");
    assertTrue(run(folder, 0, (popup + "app/controllers/categories_controller.rb 0").split(" ")).contains("  Switch to Helper\n  Switch to Model\n"));
    assertTrue(run(folder, 0, "editor-action", "RailsSwitchToModel", "app/helpers/categories_helper.rb", "0").contains("opened app/models/category.rb"));
    assertTrue(run(folder, 0, "editor-action", "RailsSwitchToController", "app/models/category.rb", "0").contains("opened app/controllers/categories_controller.rb"));
  }
}
