package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static launcher.RunVerbTest.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Rails navigation popup, in Rails applications only (with no screen the popup is printed): from a view, a controller and a
 * helper it offers switching to the others that there are, and the tests; a switch opens the file.
 */
class RailsNavigationPopupTest {
  @Test
  void offersTheOtherFilesOfAControllerInARailsApplication(@TempDir Path folder) throws Exception {
    assertTrue(run(folder, 1, "action", "RailsNavigateToPopup").contains("action RailsNavigateToPopup is disabled here"));
    write(folder, "config/environment.rb", "");
    write(folder, "app/controllers/posts_controller.rb", "class PostsController < ApplicationController\n  def show\n  end\nend\n");
    write(folder, "app/helpers/posts_helper.rb", "module PostsHelper\nend\n");
    write(folder, "app/views/posts/show.html.erb", "<h1>post</h1>\n");
    write(folder, "app/views/layouts/application.html.erb", "<%= yield %>\n");
    String popup = "editor-action RailsNavigateToPopup ";
    assertTrue(run(folder, 0, (popup + "app/views/posts/show.html.erb 0").split(" "))
                 .contains("Rails Navigation:\n  Switch to Controller\n  Switch to Helper\n  Switch to Layout\n  Test\n"));
    assertTrue(run(folder, 0, (popup + "app/controllers/posts_controller.rb 0").split(" "))
                 .contains("Rails Navigation:\n  Switch to View\n  Switch to Helper\n  Switch to Layout\n  Test\n"));
    assertTrue(run(folder, 0, (popup + "app/helpers/posts_helper.rb 0").split(" ")).contains("Rails Navigation:\n  Switch to Controller\n  Test\n"));
    assertTrue(run(folder, 0, "editor-action", "RailsSwitchToHelper", "app/views/posts/show.html.erb", "0").contains("opened app/helpers/posts_helper.rb"));
  }

  private static void write(Path folder, String path, String text) throws Exception {
    Files.createDirectories(folder.resolve(path).getParent());
    Files.writeString(folder.resolve(path), text);
  }
}
