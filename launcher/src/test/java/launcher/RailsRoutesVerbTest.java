/*
 * Runs the rails-routes verb on a routes.rb with two named routes, one of them inside a
 * with_options block, plus one unnamed map.connect.
 */
package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

class RailsRoutesVerbTest {
  @Test
  void namedRoutesOfTheRoutesFileWithTheirLines(@TempDir Path folder) throws Exception {
    Files.createDirectories(folder.resolve("config"));
    Files.writeString(folder.resolve("config/environment.rb"), "");
    Files.writeString(folder.resolve("config/routes.rb"),
                      "ActionController::Routing::Routes.draw do |map|\n  map.login 'login', :controller => 'sessions'\n"
                      + "  map.connect ':controller/:action/:id'\n  map.with_options :controller => 'pages' do |pages|\n    pages.about 'about'\n  end\nend\n");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(bytes, true)).run(new String[]{folder.toString(), "rails-routes"}));
    assertEquals("about  (config/routes.rb:5)\nlogin  (config/routes.rb:2)\n2 named route(s)\n", bytes.toString().replaceAll("(?m)^plug-in .*\n", ""));
  }
}
