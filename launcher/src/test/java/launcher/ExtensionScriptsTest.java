package launcher;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Extension scripts: the Ruby scripts of the folders set on the "Extension Scripts" page, loaded at start with the built-in ones. */
class ExtensionScriptsTest {
  @AfterEach
  void restoreConfigFolder() {
    System.clearProperty("host.config.path");
  }

  /** The page's stored folder (the config folder's extensions_settings.xml), whose script registers an intention. */
  private static Path userScriptsFolder(Path config) throws Exception {
    Path scripts = Files.createDirectories(config.resolve("scripts"));
    Files.writeString(scripts.resolve("todo.rb"), "register_intention_action 'Add TODO above',\n"
      + "  :available => lambda { |project, editor, file| file.getName.end_with?('.rb') },\n"
      + "  :invoke => lambda { |project, editor, file| editor.getDocument.insertString(0, \"# TODO\\n\") }\n");
    Files.writeString(config.resolve("extensions_settings.xml"), "<application><component name=\"RubyMineExtensionsSettings\""
      + " BuiltinScripts=\"0\" Folders=\"1\" Folder0=\"" + scripts + "\" Scripts=\"0\"/></application>");
    System.setProperty("host.config.path", config.toString());
    return scripts;
  }

  @Test
  void theIntentionOfAUsersScriptIsOfferedAndRuns(@TempDir Path folder, @TempDir Path config) throws Exception {
    userScriptsFolder(config);
    Files.writeString(folder.resolve("a.rb"), "x = 'hello'\n");
    ByteArrayOutputStream offered = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(offered, true)).run(new String[]{folder.toString(), "intention", "a.rb", "6"}));
    assertTrue(offered.toString().contains("\nAdd TODO above\n"), offered.toString());
    assertTrue(offered.toString().contains("\nConvert to double-quoted string\n"), offered.toString()); // the built-in script's

    ByteArrayOutputStream run = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(run, true)).run(new String[]{folder.toString(), "intention", "a.rb", "6", "Add TODO above"}));
    assertEquals("# TODO\nx = 'hello'\n", Files.readString(folder.resolve("a.rb")));
  }

  /** The page is built with the application's settings service, made on its first request though registered after the page. */
  @Test
  void thePageListsTheStoredFolderAndItsScripts(@TempDir Path folder, @TempDir Path config) throws Exception {
    Path scripts = userScriptsFolder(config);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(bytes, true)).run(new String[]{folder.toString(), "settings", "Extension", "Scripts"}));
    assertTrue(bytes.toString().contains("JList = [" + scripts + "]"), bytes.toString());
    assertTrue(bytes.toString().contains("JCheckBox \"" + scripts.resolve("todo.rb") + "\" = true"), bytes.toString());
    assertTrue(bytes.toString().contains("JCheckBox \"[predefined] double_quoted_string.rb\" = true"), bytes.toString());
  }
}
