package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Ruby completion: in a method, the locals, the class's methods, and after "s." the methods of the receiver's type. */
class RubyCompletionVerbTest {
  private static final String DOG = "class Dog\n  def speak\n  end\n  def run(s)\n    local = 1\n    s = 'x'\n    s.up\n    lo\n    sp\n  end\nend\n";

  @Test
  void localsMethodsOfTheClassAndOfTheReceiversType(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("dog.rb"), DOG);
    assertEquals(List.of("upcase", "upcase!", "upto"), complete(folder, "dog.rb", DOG.indexOf("s.up") + 4));
    assertTrue(complete(folder, "dog.rb", DOG.indexOf("\n    lo\n") + 7).contains("local"));
    assertTrue(complete(folder, "dog.rb", DOG.indexOf("\n    sp\n") + 7).contains("speak"));
  }

  /** In a Rails controller: after "Post.fi" the model class's finders (its table's by the bundled inflector), not the controller's (first); a translation key of the locale files. */
  @Test
  void railsModelClassMembersAndTranslationKeys(@TempDir Path folder) throws Exception {
    String controller = "class PostsController < ApplicationController\n  def first\n    @posts = Post.fi\n    flash[:notice] = t('po')\n  end\nend\n";
    write(folder, "config/environment.rb", "");
    write(folder, "app/models/post.rb", "class Post < ActiveRecord::Base\nend\n");
    write(folder, "vendor/rails/activerecord/lib/active_record/base.rb", "module ActiveRecord\n  class Base\n    def self.find(*args)\n    end\n  end\nend\n");
    write(folder, "db/migrate/001_create_posts.rb", "create_table :posts do |t|\n  t.string :title\nend\n");
    AssociationsVerbTest.bundleInflector(folder);
    write(folder, "config/locales/en.yml", "en:\n  posts:\n    title: Posts\n  other: x\n");
    write(folder, "app/controllers/posts_controller.rb", controller);
    assertEquals(List.of("find", "find_by_title", "find_all_by_title", "find_or_initialize_by_title", "find_or_create_by_title"),
                 complete(folder, "app/controllers/posts_controller.rb", controller.indexOf("Post.fi") + 7));
    assertEquals(List.of("posts.title"), complete(folder, "app/controllers/posts_controller.rb", controller.indexOf("t('po") + 5));
  }

  private static List<String> complete(Path folder, String file, int offset) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "complete", file, String.valueOf(offset)}));
    return out.toString().lines().filter(l -> !l.startsWith("plug-in ")).toList();
  }

  static void write(Path folder, String path, String text) throws Exception {
    Files.createDirectories(folder.resolve(path).getParent());
    Files.writeString(folder.resolve(path), text);
  }
}
