/*
 * Runs the resolve verb at the offset of a name in posts_controller.rb, which requires nothing,
 * and expects the defining file and line followed by a target count. The helper takes the offset
 * from indexOf in the same text written as the controller, so the searched name must occur in it;
 * if absent, -1 would be passed.
 */
package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Implicit requires of a Rails application: a model's name resolves in a controller without a require. */
class RailsImplicitRequireTest {
  private static final String CONTROLLER = "class PostsController < ApplicationController\n  def index\n    Post.new\n  end\nend\n";

  @Test
  void modelResolvesFromControllerWithoutRequire(@TempDir Path folder) throws Exception {
    Files.createDirectories(folder.resolve("config"));
    Files.writeString(folder.resolve("config/environment.rb"), "RAILS_GEM_VERSION = '2.3.5'\n");
    Files.createDirectories(folder.resolve("app/models"));
    Files.writeString(folder.resolve("app/models/post.rb"), "class Post < ActiveRecord::Base\nend\n");
    Files.createDirectories(folder.resolve("db/migrate"));
    Files.writeString(folder.resolve("db/migrate/001_create_posts.rb"), "create_table :posts do |t|\n  t.string :title\nend\n");
    Files.createDirectories(folder.resolve("app/controllers"));
    Files.writeString(folder.resolve("app/controllers/posts_controller.rb"), CONTROLLER);
    // post.rb:1 is the class line, and exactly one target is found.
    assertResolves(folder, CONTROLLER, "Post.", "post.rb:1: Post < ActiveRecord::Base\n1 target(s) of Post");
  }

  /** A qualified name is looked up in the folder of its module; ApplicationController also in the application.rb of Rails 2. */
  @Test
  void nestedNameInItsFolderAndApplicationControllerInApplicationRb(@TempDir Path folder) throws Exception {
    // "User." matches inside Admin::User.new, so the offset lands on User after the Admin::
    // qualifier.
    String text = "class PostsController < ApplicationController\n  def index\n    Admin::User.new\n  end\nend\n";
    Files.createDirectories(folder.resolve("config"));
    Files.writeString(folder.resolve("config/environment.rb"), "");
    Files.createDirectories(folder.resolve("app/models/admin"));
    Files.writeString(folder.resolve("app/models/admin/user.rb"), "module Admin\n  class User\n  end\nend\n");
    Files.createDirectories(folder.resolve("app/controllers"));
    Files.writeString(folder.resolve("app/controllers/application.rb"), "class ApplicationController\nend\n");
    Files.writeString(folder.resolve("app/controllers/posts_controller.rb"), text);
    assertResolves(folder, text, "User.", "user.rb:2: User\n1 target(s) of User");
    assertResolves(folder, text, "ApplicationController", "application.rb:1: ApplicationController\n1 target(s)");
  }

  private static void assertResolves(Path folder, String text, String at, String target) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    String offset = String.valueOf(text.indexOf(at));
    // A nonzero code fails the test with the printed output as the message.
    assertEquals(0, new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "resolve", "app/controllers/posts_controller.rb", offset}), out.toString());
    assertTrue(out.toString().contains(target), out.toString());
  }
}
