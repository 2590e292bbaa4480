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
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    String offset = String.valueOf(CONTROLLER.indexOf("Post."));
    assertEquals(0, new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "resolve", "app/controllers/posts_controller.rb", offset}), out.toString());
    assertTrue(out.toString().contains("post.rb:1: class Post < ActiveRecord::Base\n1 target(s) of Post"), out.toString());
  }
}
