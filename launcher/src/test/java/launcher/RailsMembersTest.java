package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

import static launcher.RubyCompletionVerbTest.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * What a Rails 2.3 application's names refer to: associations and attributes, table columns, route
 * helpers and the option values of Rails calls (controllers, actions, models).
 */
class RailsMembersTest {
  private static final String POST = "class Post < ActiveRecord::Base\n  set_table_name 'posts'\n  has_many :comments\n"
                                     + "  belongs_to :author, :class_name => 'User'\n  attr_reader :name\nend\n";
  private static final String CONTROLLER = "class PostsController < ActionController::Base\n  def index\n    redirect_to login_url\n  end\n\n"
                                           + "  def show\n    post = Post.find(1)\n    post.comments\n    post.name\n    post.class_name\n"
                                           + "    post.title\n    post.approved?\n    post.title = 'x'\n    Post.title\n    post.views\n  end\n\n"
                                           + "  def create\n    render :action => 'show'\n    redirect_to :controller => 'users', :action => 'index'\n"
                                           + "    redirect_to posts_path\n    render :action => 'nope'\n    render :action => 'edit'\n  end\nend\n";

  @Test
  void associationsAndAttributesAreMembersOfARecord(@TempDir Path folder) throws Exception {
    assertEquals("post.rb:3: has_many :comments\n1 target(s) of comments\n", run(folder, "resolve", CONTROLLER, "post.|comments"));
    assertEquals("post.rb:5: attr_reader :name\n1 target(s) of name\n", run(folder, "resolve", CONTROLLER, "post.|name"));
    // the options hash of an association names no member
    assertEquals("0 target(s) of class_name\n", run(folder, "resolve", CONTROLLER, "post.|class_name"));
  }

  @Test
  void columnsAreAttributesOfARecordTypedByTheirColumnType(@TempDir Path folder) throws Exception {
    String missing = "base.rb:3: method_missing(*args)\n";
    assertEquals(missing + "1 target(s) of title\n", run(folder, "resolve", CONTROLLER, "post.|title\n"));
    assertEquals(missing + "1 target(s) of approved?\n", run(folder, "resolve", CONTROLLER, "post.|approved?"));
    assertEquals(missing + "1 target(s) of title\n", run(folder, "resolve", CONTROLLER, "post.|title ="));
    String type = run(folder, "type-declaration", CONTROLLER, "post.ti|tle\n");
    assertTrue(type.matches("builtins\\.rb:\\d+: String\n1 type declaration\\(s\\)\n"), type); // the SDK's built-in String
    // a class has no attributes
    assertEquals("0 target(s) of title\n", run(folder, "resolve", CONTROLLER, "Post.|title"));
  }

  @Test
  void columnsOfAModelWithoutTableNameAreThoseOfItsTableByTheBundledInflector(@TempDir Path folder) throws Exception {
    write(folder, "app/models/post.rb", "class Post < ActiveRecord::Base\nend\n");
    AssociationsVerbTest.bundleInflector(folder);
    assertEquals("base.rb:3: method_missing(*args)\n1 target(s) of approved?\n", run(folder, "resolve", CONTROLLER, "post.|approved?"));
    String type = run(folder, "type-declaration", CONTROLLER, "post.vi|ews");
    assertTrue(type.matches("builtins\\.rb:\\d+: Fixnum < Integer\n1 type declaration\\(s\\)\n"), type); // an integer column
  }

  @Test
  void resourceRouteHelperResolvesByTheInflectorOfTheFrozenRails(@TempDir Path folder) throws Exception {
    write(folder, "vendor/rails/activesupport/lib/active_support/inflector.rb", AssociationsVerbTest.INFLECTOR);
    assertEquals("routes.rb:2: map.resources :posts\n1 target(s) of posts_path\n", run(folder, "resolve", CONTROLLER, "|posts_path"));
  }

  @Test
  void routeHelperResolvesToItsRoute(@TempDir Path folder) throws Exception {
    assertEquals("routes.rb:3: map.login 'login', :controller => 'sessions'\n1 target(s) of login_url\n", run(folder, "resolve", CONTROLLER, "|login_url"));
    // a resource's name is kept without its colon: the show action's URL has an id
    assertEquals("http://localhost:3000/posts/1\n", run(folder, "browser-url", CONTROLLER, "def |show"));
  }

  @Test
  void optionValuesOfRailsCallsResolveToTheirController(@TempDir Path folder) throws Exception {
    assertEquals("posts_controller.rb:6: show\n1 target(s) of null\n", run(folder, "resolve", CONTROLLER, ":action => '|show'"));
    // an action of the controller that the same options name
    assertEquals("users_controller.rb:2: index\n1 target(s) of null\n", run(folder, "resolve", CONTROLLER, "=> '|index'"));
    assertEquals("users_controller.rb:1: UsersController < ActionController::Base\n1 target(s) of null\n",
                 run(folder, "resolve", CONTROLLER, "=> '|users'"));
    assertEquals("user.rb:1: User < ActiveRecord::Base\n1 target(s) of null\n", run(folder, "resolve", POST, "=> '|User'"));
  }

  @Test
  void optionValuesThatNameNothingAreReportedByTheParamDefInspection(@TempDir Path folder) throws Exception {
    write(folder, "app/views/posts/edit.html.erb", "<h1>Edit</h1>\n"); // an action with a view and no method
    assertEquals("app/controllers/posts_controller.rb:22:23: Unexpected value 'nope' [ParamDefResolve]",
                 run(folder, "inspect", CONTROLLER, "").lines().filter(l -> l.endsWith("[ParamDefResolve]")).collect(Collectors.joining("\n")));
    assertFalse(run(folder, "inspect", POST, "").contains("[ParamDefResolve]"));
  }

  /** Writes the application, runs the verb at the place of "|" in the text of its file (the controller or the model) and gives the output after the plug-ins. */
  private static String run(Path folder, String verb, String file, String at) throws Exception {
    write(folder, "config/environment.rb", "RAILS_GEM_VERSION = '2.3.5'\n");
    write(folder, "config/routes.rb", "ActionController::Routing::Routes.draw do |map|\n  map.resources :posts\n"
                                      + "  map.login 'login', :controller => 'sessions'\nend\n");
    if (!Files.exists(folder.resolve("app/models/post.rb"))) write(folder, "app/models/post.rb", POST);
    write(folder, "app/models/user.rb", "class User < ActiveRecord::Base\nend\n");
    write(folder, "app/controllers/posts_controller.rb", CONTROLLER);
    write(folder, "app/controllers/users_controller.rb", "class UsersController < ActionController::Base\n  def index\n  end\nend\n");
    write(folder, "db/migrate/001_create_posts.rb", "create_table :posts do |t|\n  t.string :title\n  t.boolean :approved\n  t.integer :views\nend\n");
    // the frozen Rails that the calls resolve to
    write(folder, "vendor/rails/activerecord/lib/active_record/base.rb",
          "module ActiveRecord\n  module AttributeMethods\n    def method_missing(*args)\n    end\n  end\n\n"
          + "  module Associations\n    module ClassMethods\n      def belongs_to(name, options = {})\n      end\n"
          + "    end\n  end\n\n  class Base\n    include AttributeMethods\n    extend Associations::ClassMethods\n\n"
          + "    def self.find(*args)\n    end\n  end\nend\n");
    write(folder, "vendor/rails/actionpack/lib/action_controller/base.rb",
          "module ActionController\n  class Base\n    def render(options = nil)\n    end\n\n    def redirect_to(options = {})\n    end\n  end\nend\n");
    String text = file.equals(POST) ? "app/models/post.rb" : "app/controllers/posts_controller.rb";
    int offset = file.indexOf(at.replace("|", "")) + at.indexOf('|');
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), verb, text, String.valueOf(offset)});
    return out.toString().replaceAll("(?m)^plug-in .*\n", "");
  }
}
