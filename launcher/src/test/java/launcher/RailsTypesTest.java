/*
 * Runs the launcher on a small Rails 2.3.5 tree written into a temporary folder, then checks what
 * the type-declaration and resolve verbs report for a name at an offset. Every test goes through
 * the six-argument run, which writes the same config, models, migration, ActiveRecord stub and
 * controller script before it calls Launcher.run. The five-argument run uses SCRIPT as the
 * controller text. Each test asserts the exit code and the tail of the captured output, and passes
 * the whole output as the failure message.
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

/** Rails types: what an ActiveRecord finder returns is typed as the model it is called on. */
class RailsTypesTest {
  private static final String SCRIPT = "post = Post.find(1)\npost\n";
  /**
   * The second test points into comments.size inside count, where comments has no known type.
   */
  private static final String MODEL = "class Post < ActiveRecord::Base\n  has_many :comments\n  def count\n    comments.size\n  end\nend\n";

  @Test
  void finderResultIsARecordOfTheModel(@TempDir Path folder) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertEquals(0, run(folder, out, "type-declaration", "app/controllers/posts_controller.rb", SCRIPT.lastIndexOf("post")), out.toString());
    assertTrue(out.toString().endsWith("post.rb:1: Post < ActiveRecord::Base\n1 type declaration(s)\n"), out.toString());
  }

  /** A name of no known type in a model method types as empty, so a call on it finds no member (and throws nothing). */
  @Test
  void callOnAnUntypedNameResolvesToNothing(@TempDir Path folder) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The exit code is 1 and zero targets are reported, so the call finds no member and the
    // launcher still returns normally.
    assertEquals(1, run(folder, out, "resolve", "app/models/post.rb", MODEL.indexOf("size")), out.toString());
    assertTrue(out.toString().endsWith("0 target(s) of size\n"), out.toString());
  }

  /** A variable's flow type is found though another assignment in the flow reads the variable it comes from. */
  @Test
  void flowTypeThroughAnAssignmentThatReadsBack(@TempDir Path folder) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // c is first assigned post.comments and then post, and the final bare c is the only "c" after
    // those lines, so lastIndexOf finds it.
    String script = "post = Post.find(1)\nc = post.comments\nc = post\nc\n";
    // The expected type is still Post, the type of the last assignment, even though an earlier
    // assignment to c reads from post.
    assertEquals(0, run(folder, out, "type-declaration", "app/controllers/posts_controller.rb", script.lastIndexOf("c"), script), out.toString());
    assertTrue(out.toString().endsWith("post.rb:1: Post < ActiveRecord::Base\n1 type declaration(s)\n"), out.toString());
  }

  private static int run(Path folder, ByteArrayOutputStream out, String verb, String file, int offset) throws Exception {
    return run(folder, out, verb, file, offset, SCRIPT);
  }

  private static int run(Path folder, ByteArrayOutputStream out, String verb, String file, int offset, String script) throws Exception {
    Files.createDirectories(folder.resolve("config"));
    // The same RAILS_GEM_VERSION line that the rails verb test reads back as the application's
    // version.
    Files.writeString(folder.resolve("config/environment.rb"), "RAILS_GEM_VERSION = '2.3.5'\n");
    Files.createDirectories(folder.resolve("app/models"));
    Files.writeString(folder.resolve("app/models/post.rb"), MODEL);
    Files.writeString(folder.resolve("app/models/comment.rb"), "class Comment < ActiveRecord::Base\n  belongs_to :post\nend\n");
    Files.createDirectories(folder.resolve("db/migrate"));
    // Gives the posts table a title column for the Post model.
    Files.writeString(folder.resolve("db/migrate/001_create_posts.rb"), "create_table :posts do |t|\n  t.string :title\nend\n");
    // An ActiveRecord::Base with a class method find, placed under vendor/rails, so Post.find has
    // a declared method to resolve to.
    Path base = folder.resolve("vendor/rails/activerecord/lib/active_record/base.rb");
    Files.createDirectories(base.getParent());
    Files.writeString(base, "module ActiveRecord\n  class Base\n    def self.find(*args)\n    end\n  end\nend\n");
    Files.createDirectories(folder.resolve("app/controllers"));
    Files.writeString(folder.resolve("app/controllers/posts_controller.rb"), script);
    // The argument order is folder, verb, file path relative to the folder, and the offset as a
    // decimal string.
    return new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), verb, file, String.valueOf(offset)});
  }
}
