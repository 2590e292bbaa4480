package launcher;

import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * "Generate Ruby Dictionaries" through the action verb, with a small Ruby SDK of a temp folder (the machine's ruby, whose
 * load path is the SDK's lib and whose gem folder the SDK's gems; needs ruby): ruby.dic from the load path, one a gem.
 */
class RubyDictionariesActionTest {
  @Test
  void theSdksAndEachGemsUnknownNamesGoToTheirDictionaries(@TempDir Path sdk, @TempDir Path folder) throws Exception {
    Path ruby = sdk.resolve("bin/ruby");
    Files.createDirectories(ruby.getParent());
    String machineRuby = new RubySdkType().suggestHomePath();
    Files.writeString(ruby, "#!/bin/sh\ncase \"$*\" in *LOAD_PATH*) echo '" + sdk + "/lib'; exit 0;; esac\n" +
                            "GEM_HOME='" + sdk + "/gems' GEM_PATH='" + sdk + "/gems' exec " + machineRuby + " \"$@\"\n");
    ruby.toFile().setExecutable(true);
    Files.createSymbolicLink(sdk.resolve("bin/gem"), Path.of(machineRuby).resolveSibling("gem"));
    Files.createDirectories(sdk.resolve("lib/fonts"));
    Files.createSymbolicLink(sdk.resolve("lib/fonts/gone.ttf"), sdk.resolve("nowhere"));  // a broken link is no file
    // a def in a squiggly heredoc, which the parser reads as a method without a name
    Files.writeString(sdk.resolve("lib/frob.rb"), "module Frobnication\n  def frobnicate(quuxle) end\n" +
                                                  "  class_eval <<~RUBY\n    def #{name}_twice\n    end\n  RUBY\nend\n");
    Files.createDirectories(sdk.resolve("gems/gems/zork-1.0/lib"));
    Files.writeString(sdk.resolve("gems/gems/zork-1.0/lib/zork.rb"), "class Zorbulator; def blarghify; end; end\n");
    Files.createDirectories(sdk.resolve("gems/specifications"));
    Files.writeString(sdk.resolve("gems/specifications/zork-1.0.gemspec"),
                      "Gem::Specification.new do |s|\n  s.name = 'zork'\n  s.version = '1.0'\nend\n");
    Files.writeString(folder.resolve("app.rb"), "gem 'zork', '1.0'\n");

    RvmSdkTest.withRuby(ruby, sdk, () -> RunVerbTest.run(folder, 0, "action", "RubySpellCheckerGenerateDictionaries"));
    List<String> rubyDic = Files.readAllLines(folder.resolve("dicts/ruby.dic"));
    assertTrue(rubyDic.containsAll(List.of("frobnicate", "frobnication", "quuxle")), rubyDic.toString());
    assertFalse(rubyDic.contains("zorbulator"));
    assertEquals(List.of("blarghify", "zorbulator"), Files.readAllLines(folder.resolve("dicts/zork.dic")));
  }
}
