package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** The Ruby structure view joined to the start: structure on a .rb file prints its modules, classes, methods, class methods, singleton classes, aliases, constants and globals. */
class RubyStructureVerbTest {
  @Test
  void structureOfARubyFile(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("a.rb"), "$counter = 0\nmodule Outer\n  VERSION = '1'\n  class Point < Struct\n"
                                              + "    def initialize(x, y = 0)\n    end\n    def self.origin\n    end\n    class << self\n      def build; end\n    end\n    alias at initialize\n  end\nend\ndef top; end\n");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "structure", "a.rb"}));
    assertTrue(out.toString().endsWith("a.rb\n  Outer\n    Point\n      initialize(x, y)\n      origin\n      self\n        build\n      alias at initialize\n    VERSION\n  top\n  counter\n"),
               out.toString());
  }
}
