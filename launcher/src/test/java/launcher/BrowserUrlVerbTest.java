/*
 * Builds a minimal Rails-shaped project in a temporary folder whose posts controller defines no
 * methods, then asks the launcher's browser-url verb for the posts edit view. The run must return
 * exit code 1 and print only a message naming the missing action and controller.
 */
package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

class BrowserUrlVerbTest {
  @Test
  void aViewWhoseControllerLacksItsActionHasNoUrl(@TempDir Path folder) throws Exception {
    Files.createDirectories(folder.resolve("config"));
    Files.createDirectories(folder.resolve("app/controllers"));
    Files.createDirectories(folder.resolve("app/views/posts"));
    Files.writeString(folder.resolve("config/environment.rb"), "");
    Files.writeString(folder.resolve("app/controllers/posts_controller.rb"), "class PostsController < ApplicationController\nend\n");
    Files.writeString(folder.resolve("app/views/posts/edit.html.erb"), "");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    assertEquals(1, new Launcher(new PrintStream(bytes, true)).run(new String[]{folder.toString(), "browser-url", "app/views/posts/edit.html.erb"}));
    // Lines starting with "plug-in " are removed before comparing, so only the verb's own message
    // is checked; (?m) makes ^ match at the start of each line.
    assertEquals("No action 'edit' in controller 'posts'\n", bytes.toString().replaceAll("(?m)^plug-in .*\n", ""));
  }
}
