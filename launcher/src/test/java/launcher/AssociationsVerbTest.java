package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Rails associations diagram of a Rails 2.3 application: its models, their associations, and edits of them in the diagram. */
class AssociationsVerbTest {
  private static final String POST = "class Post < ActiveRecord::Base\n  has_many :comments\n  has_and_belongs_to_many :tags\n"
                                     + "  def summary\n    @summary = title\n  end\nend\n";
  private static final String COMMENT = "class Comment < ActiveRecord::Base\n  belongs_to :post\nend\n";
  private static final String TAG = "class Tag < ActiveRecord::Base\n  has_and_belongs_to_many :posts\nend\n";
  /** The inflector of the application's bundled activesupport gem, which the plug-in runs in its embedded Ruby: English plurals of the usual kinds. */
  static final String INFLECTOR = "module ActiveSupport\n  module Inflector\n    class Inflections\n"
    + "      attr_reader :plurals, :singulars, :uncountables\n"
    + "      def initialize; @plurals = []; @singulars = []; @uncountables = []; end\n"
    + "      def plural(rule, replacement); @plurals.unshift([rule, replacement]); end\n"
    + "      def singular(rule, replacement); @singulars.unshift([rule, replacement]); end\n"
    + "      def irregular(one, many); plural(/#{one}$/i, many); singular(/#{many}$/i, one); end\n"
    + "      def uncountable(*words); @uncountables.concat(words.flatten); end\n    end\n"
    + "    def self.inflections; @inflections ||= Inflections.new; end\n"
    + "    inflections.plural(/$/, 's'); inflections.plural(/([^aeiouy])y$/i, '\\1ies')\n"
    + "    inflections.singular(/s$/i, ''); inflections.singular(/([^aeiouy])ies$/i, '\\1y')\n"
    + "    def self.inflect(word, rules)\n      return word.dup if inflections.uncountables.include?(word.downcase)\n"
    + "      rules.each { |rule, replacement| return word.sub(rule, replacement) if word =~ rule }\n      word.dup\n    end\n"
    + "    def self.pluralize(word); inflect(word.to_s, inflections.plurals); end\n"
    + "    def self.singularize(word); inflect(word.to_s, inflections.singulars); end\n"
    + "    def self.camelize(word); word.to_s.split('_').map { |part| part.capitalize }.join; end\n"
    + "    def self.classify(name); camelize(singularize(name.to_s)); end\n"
    + "    def self.tableize(name); pluralize(name.to_s.gsub(/([a-z\\d])([A-Z])/, '\\1_\\2').downcase); end\n  end\nend\n";

  @Test
  void showsEachModelWithItsRowsAndEachAssociationOnceLaidOutApart(@TempDir Path folder) throws Exception {
    String out = run(folder, "a.png");
    assertTrue(out.contains("node Post at "), out);
    String post = out.substring(out.indexOf("node Post at "));
    assertTrue(post.indexOf("\n  comments: Comment\n") < post.indexOf("\n  title: string\n") && post.indexOf("\n  tags: Tag\n") < post.indexOf("\n  title: string\n")
               && post.indexOf("\n  title: string\n") < post.indexOf("\n  summary: \n"), "associations first, then DB columns, then own fields: " + out);
    assertTrue(post.indexOf("\n  comments: Comment\n") > 0 && post.indexOf("\n  tags: Tag\n") > 0, out);
    assertTrue(out.contains("node Article < Post at "), "a subclass names its superclass: " + out);
    assertTrue(out.contains("\n  post: Post\n  author: string\n"), out);
    assertTrue(out.contains("edge Post -> Comment: has_many :comments - belongs_to :post\n"), out);
    assertTrue(out.contains("edge Post -> Tag: has_and_belongs_to_many :tags - has_and_belongs_to_many :posts\n")
               || out.contains("edge Tag -> Post: has_and_belongs_to_many :posts - has_and_belongs_to_many :tags\n"), out);
    assertTrue(out.contains("edge Article -> Post: superclass\n"), out);
    assertEquals(3, out.split("\nedge ", -1).length - 1, out);
    List<Rectangle2D> boxes = new ArrayList<>();
    Matcher m = Pattern.compile("node .* at (-?\\d+),(-?\\d+) size (\\d+)x(\\d+)").matcher(out);
    while (m.find()) {
      Rectangle2D box = new Rectangle2D.Double(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3)), Double.parseDouble(m.group(4)));
      for (Rectangle2D other : boxes) assertFalse(box.intersects(other), "overlapping nodes: " + out);
      boxes.add(box);
    }
    assertEquals(4, boxes.size(), out);
    // with no screen too the nodes are drawn by their cells: the titles' fill, yellowish (less blue than red), is in the picture
    java.awt.image.BufferedImage png = javax.imageio.ImageIO.read(folder.resolve("a.png").toFile());
    assertTrue(java.util.stream.IntStream.range(0, png.getWidth() * png.getHeight()).map(i -> png.getRGB(i % png.getWidth(), i / png.getWidth()))
                 .anyMatch(rgb -> (rgb & 0xff) < (rgb >> 16 & 0xff) - 20), "node cells painted");
  }

  @Test
  void deletingAnAssociationTakesOutBothSidesAndUndoPutsThemBack(@TempDir Path folder) throws Exception {
    String out = run(folder, "a.png", "--delete", "Post->Comment");
    assertFalse(out.contains("edge Post -> Comment"), out);
    assertFalse(Files.readString(folder.resolve("app/models/post.rb")).contains("has_many :comments"));
    assertFalse(Files.readString(folder.resolve("app/models/comment.rb")).contains("belongs_to :post"));

    out = run(folder, "a.png", "--delete", "Post->Tag", "--undo");
    assertTrue(out.contains("has_and_belongs_to_many :tags - has_and_belongs_to_many :posts")
               || out.contains("has_and_belongs_to_many :posts - has_and_belongs_to_many :tags"), out);
    assertEquals(TAG, Files.readString(folder.resolve("app/models/tag.rb")));
    // a superclass is no association: nothing deletes it
    out = run(folder, "a.png", "--delete", "Article->Post");
    assertTrue(out.contains("the selection can't be deleted\n") && out.contains("edge Article -> Post: superclass (selected)\n"), out);
  }

  @Test
  void anEdgeDrawnFromAModelAddsTheAssociationTheDialogGives(@TempDir Path folder) throws Exception {
    // with no screen and no answer the dialog is cancelled: nothing is added
    run(folder, "a.png", "--draw", "Tag->Comment");
    assertEquals(TAG, Files.readString(folder.resolve("app/models/tag.rb")));

    System.setProperty("host.dialogs", "ok");
    try {
      String out = run(folder, "a.png", "--draw", "Tag->Comment");
      assertEquals("class Tag < ActiveRecord::Base\n  has_many :comments\n  has_and_belongs_to_many :posts\nend\n",
                   Files.readString(folder.resolve("app/models/tag.rb")));
      assertTrue(out.contains("edge Tag -> Comment: has_many :comments\n"), out);
      // a model with an empty body, ended on the next line or after a semicolon: the association on a line of its own before end
      run(folder, "a.png", "--draw", "Article->Comment");
      assertEquals("class Article < Post\n  has_many :comments\nend\n", Files.readString(folder.resolve("app/models/article.rb")));
      Files.writeString(folder.resolve("app/models/article.rb"), "class Article < Post; end\n");
      run(folder, "a.png", "--draw", "Article->Comment");
      assertEquals("class Article < Post;\n  has_many :comments\nend\n", Files.readString(folder.resolve("app/models/article.rb")));
    }
    finally {
      System.clearProperty("host.dialogs");
    }
  }

  /** Writes the application (once) and runs the verb on it; the output after the plug-ins. */
  private static String run(Path folder, String... args) throws Exception {
    Map<String, String> files = Map.of(
      "config/environment.rb", "RAILS_GEM_VERSION = '2.3.5'\n",
      "app/models/post.rb", POST,
      "app/models/comment.rb", COMMENT,
      "app/models/tag.rb", TAG,
      "app/models/article.rb", "class Article < Post\nend\n",
      "db/migrate/001_create_posts.rb", "create_table :posts do |t|\n  t.string :title\nend\ncreate_table :comments do |t|\n  t.integer :post_id\n  t.string :author\nend\n",
      "vendor/rails/activerecord/lib/active_record/base.rb", "module ActiveRecord\n  class Base\n  end\nend\n");
    for (Map.Entry<String, String> file : files.entrySet()) {
      if (Files.exists(folder.resolve(file.getKey()))) continue;
      Files.createDirectories(folder.resolve(file.getKey()).getParent());
      Files.writeString(folder.resolve(file.getKey()), file.getValue());
    }
    bundleInflector(folder);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    List<String> command = new ArrayList<>(List.of(folder.toString(), "associations"));
    command.addAll(List.of(args));
    new Launcher(new PrintStream(out, true)).run(command.toArray(new String[0]));
    return out.toString().replaceAll("(?m)^plug-in .*\n", "");
  }

  /** Bundles the inflector as the application's activesupport gem (vendor/bundle, with its spec). */
  static void bundleInflector(Path folder) throws Exception {
    Path gems = Files.createDirectories(folder.resolve("vendor/bundle/gems/activesupport-2.3.5/lib/active_support"));
    Files.writeString(gems.resolve("inflector.rb"), INFLECTOR);
    Files.writeString(Files.createDirectories(folder.resolve("vendor/bundle/specifications")).resolve("activesupport-2.3.5.gemspec"),
                      "Gem::Specification.new do |s|\n  s.name = 'activesupport'\n  s.version = '2.3.5'\nend\n");
  }
}
