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

  @Test
  void finderResultIsARecordOfTheModel(@TempDir Path folder) throws Exception {
    Files.createDirectories(folder.resolve("config"));
    Files.writeString(folder.resolve("config/environment.rb"), "RAILS_GEM_VERSION = '2.3.5'\n");
    Files.createDirectories(folder.resolve("app/models"));
    Files.writeString(folder.resolve("app/models/post.rb"), "class Post < ActiveRecord::Base\n  has_many :comments\nend\n");
    Files.writeString(folder.resolve("app/models/comment.rb"), "class Comment < ActiveRecord::Base\n  belongs_to :post\nend\n");
    Files.createDirectories(folder.resolve("db/migrate"));
    Files.writeString(folder.resolve("db/migrate/001_create_posts.rb"), "create_table :posts do |t|\n  t.string :title\nend\n");
    Path base = folder.resolve("vendor/rails/activerecord/lib/active_record/base.rb");
    Files.createDirectories(base.getParent());
    Files.writeString(base, "module ActiveRecord\n  class Base\n    def self.find(*args)\n    end\n  end\nend\n");
    Files.createDirectories(folder.resolve("app/controllers"));
    Files.writeString(folder.resolve("app/controllers/posts_controller.rb"), SCRIPT);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    String offset = String.valueOf(SCRIPT.lastIndexOf("post"));
    assertEquals(0, new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "type-declaration", "app/controllers/posts_controller.rb", offset}), out.toString());
    assertTrue(out.toString().endsWith("post.rb:1: Post < ActiveRecord::Base\n1 type declaration(s)\n"), out.toString());
  }
}
