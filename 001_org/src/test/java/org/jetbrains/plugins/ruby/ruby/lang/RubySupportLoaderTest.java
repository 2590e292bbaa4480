package org.jetbrains.plugins.ruby.ruby.lang;

import org.jruby.Ruby;
import org.junit.jupiter.api.Test;

import java.io.File;

import static org.junit.jupiter.api.Assertions.*;

/** Where the plug-in finds its bundled Ruby scripts: beside its class folder, or two levels above its jar. */
class RubySupportLoaderTest {
  @Test
  void scriptPathsFromClassFolderAndJar() {
    File classes = new File(RubySupportLoader.getScriptBasePath(RubySupportLoader.class));
    assertTrue(new File(classes, "org/jetbrains/plugins/ruby/ruby/lang/RubySupportLoader.class").isFile());
    assertEquals(new File(classes, "META-INF/plugin.xml").getPath(), RubySupportLoader.getScriptFullPath("META-INF/plugin.xml"));
    assertNull(RubySupportLoader.getScriptFullPath("rb/no_such_script.rb"));

    // a class in a jar: .../jruby-base/9.4.14.0/jruby-base-9.4.14.0.jar gives .../jruby-base
    File jarBase = new File(RubySupportLoader.getScriptBasePath(Ruby.class));
    assertEquals("jruby-base", jarBase.getName());
  }
}
