package launcher;

import com.intellij.ProjectTopics;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootEvent;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.plugins.ruby.rails.codeInsight.RailsImplicitRequireCache;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Implicit requires of a Rails application: a model's name resolves in a controller without a require. */
class RailsImplicitRequireTest {
  private static final String CONTROLLER = "class PostsController < ApplicationController\n  def index\n    Post.new\n  end\nend\n";

  @Test
  void modelResolvesFromControllerWithoutRequire(@TempDir Path folder) throws Exception {
    Files.createDirectories(folder.resolve("config"));
    Files.writeString(folder.resolve("config/environment.rb"), "RAILS_GEM_VERSION = '2.3.5'\n");
    Files.createDirectories(folder.resolve("app/models"));
    Files.writeString(folder.resolve("app/models/post.rb"), "class Post < ActiveRecord::Base\nend\n");
    Files.createDirectories(folder.resolve("db/migrate"));
    Files.writeString(folder.resolve("db/migrate/001_create_posts.rb"), "create_table :posts do |t|\n  t.string :title\nend\n");
    Files.createDirectories(folder.resolve("app/controllers"));
    Files.writeString(folder.resolve("app/controllers/posts_controller.rb"), CONTROLLER);
    assertResolves(folder, CONTROLLER, "Post.", "post.rb:1: Post < ActiveRecord::Base\n1 target(s) of Post");
  }

  /** A qualified name is looked up in the folder of its module; ApplicationController also in the application.rb of Rails 2. */
  @Test
  void nestedNameInItsFolderAndApplicationControllerInApplicationRb(@TempDir Path folder) throws Exception {
    String text = "class PostsController < ApplicationController\n  def index\n    Admin::User.new\n  end\nend\n";
    Files.createDirectories(folder.resolve("config"));
    Files.writeString(folder.resolve("config/environment.rb"), "");
    Files.createDirectories(folder.resolve("app/models/admin"));
    Files.writeString(folder.resolve("app/models/admin/user.rb"), "module Admin\n  class User\n  end\nend\n");
    Files.createDirectories(folder.resolve("app/controllers"));
    Files.writeString(folder.resolve("app/controllers/application.rb"), "class ApplicationController\nend\n");
    Files.writeString(folder.resolve("app/controllers/posts_controller.rb"), text);
    assertResolves(folder, text, "User.", "user.rb:2: User\n1 target(s) of User");
    assertResolves(folder, text, "ApplicationController", "application.rb:1: ApplicationController\n1 target(s)");
  }

  /** A roots change that comes while a lookup searches the load path roots waits for the lookup, which then ends normally. */
  @Test
  void aRootsChangeDuringALookupWaitsForIt(@TempDir Path folder) throws Exception {
    Launcher launcher = new Launcher(new PrintStream(new ByteArrayOutputStream(), true));
    assertEquals(0, launcher.run(new String[]{folder.toString(), "list"}));
    Project project = launcher.getProject();
    Module module = ModuleManager.getInstance(project).getModules()[0];
    CountDownLatch searching = new CountDownLatch(1), changed = new CountDownLatch(1);
    Set<VirtualFile> roots = new HashSet<>();
    for (String name : new String[]{"a", "b"}) {
      roots.add(new VirtualFile(Files.createDirectories(folder.resolve(name)).toFile()) {
        public VirtualFile findChild(String child) {
          searching.countDown();
          try {
            changed.await(1, TimeUnit.SECONDS);
          }
          catch (InterruptedException e) {
            throw new RuntimeException(e);
          }
          return null;
        }
      });
    }
    FutureTask<VirtualFile> lookup = new FutureTask<>(() -> RailsImplicitRequireCache.getInstance(module).find(module, roots, List.of("Post")));
    new Thread(lookup).start();
    searching.await();
    project.getMessageBus().syncPublisher(ProjectTopics.PROJECT_ROOTS).rootsChanged(new ModuleRootEvent(project));
    changed.countDown();
    assertNull(lookup.get(), "the lookup ends without a ConcurrentModificationException");
  }

  private static void assertResolves(Path folder, String text, String at, String target) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    String offset = String.valueOf(text.indexOf(at));
    assertEquals(0, new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "resolve", "app/controllers/posts_controller.rb", offset}), out.toString());
    assertTrue(out.toString().contains(target), out.toString());
  }
}
