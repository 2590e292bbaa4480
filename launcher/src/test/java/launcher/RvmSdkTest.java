package launcher;

import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** RVM's rubies as Ruby SDKs, and a folder's .rvmrc choosing one (needs ruby; the user's ~/.rvm is made by hand in a temp home). */
class RvmSdkTest {
  @Test
  void rubySdkListsRvmsRubiesAndTheRvmrcPicksTheProjectsSdk(@TempDir Path home, @TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve(".rvmrc"), "rvm ruby-9.9@work\n");
    String out = withRvm(home, () -> RunVerbTest.run(folder, 0, "ruby-sdk"));
    String ruby = home.resolve(".rvm/rubies/ruby-9.9/bin/ruby").toString();
    sdkName(out, ruby, "[default]");
    assertEquals(sdkName(out, ruby, "work"), projectSdk(out));
  }

  @Test
  void anRvmrcNamingARubyRvmHasNotLeavesTheMachinesRuby(@TempDir Path home, @TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve(".rvmrc"), "rvm ruby-1.8.7\n");
    String out = withRvm(home, () -> RunVerbTest.run(folder, 0, "ruby-sdk"));
    assertEquals(sdkName(out, new RubySdkType().suggestHomePath(), "[n/a]"), projectSdk(out));
    assertTrue(out.contains("No Ruby SDK 'ruby-1.8.7' of RVM, which .rvmrc asks for, was found"), out);
  }

  /**
   * Runs the job with HOME's ~/.rvm holding ruby-9.9 (the machine's ruby and gem, linked) with its default gemset and
   * gemset 'work'; then takes the RVM SDKs out of the SDK table again.
   */
  static String withRvm(Path home, Callable<String> job) throws Exception {
    return withRvm(home, false, job);
  }

  /** The same, where rvmRubyIsTheMachines makes ruby-9.9 the machine's Ruby (-Druby.sdk.home), so no run reaches the machine's gems. */
  static String withRvm(Path home, boolean rvmRubyIsTheMachines, Callable<String> job) throws Exception {
    Path bin = Files.createDirectories(home.resolve(".rvm/rubies/ruby-9.9/bin"));
    String ruby = new RubySdkType().suggestHomePath();
    Files.createSymbolicLink(bin.resolve("ruby"), Path.of(ruby));
    Files.createSymbolicLink(bin.resolve("gem"), Path.of(ruby).resolveSibling("gem"));
    Files.createDirectories(home.resolve(".rvm/gems/ruby-9.9"));
    Files.createDirectories(home.resolve(".rvm/gems/ruby-9.9@work"));
    String userHome = System.getProperty("user.home");
    System.setProperty("user.home", home.toString());
    if (rvmRubyIsTheMachines) System.setProperty(RubySdkType.HOME_PROPERTY, bin.resolve("ruby").toString());
    try {
      return job.call();
    }
    finally {
      System.setProperty("user.home", userHome);
      System.clearProperty(RubySdkType.HOME_PROPERTY);
      for (Sdk sdk : ProjectJdkTable.getInstance().getAllJdks()) {
        if (sdk.getHomePath().startsWith(home.toString())) ProjectJdkTable.getInstance().removeJdk(sdk);
      }
    }
  }

  /** The name ruby-sdk lists for the SDK of that interpreter and gemset. */
  private static String sdkName(String out, String home, String gemset) {
    Matcher m = Pattern.compile("(?m)^  (.+): " + Pattern.quote(home + ", gemset " + gemset) + "$").matcher(out);
    assertTrue(m.find(), out);
    return m.group(1);
  }

  private static String projectSdk(String out) {
    Matcher m = Pattern.compile("(?m)^project SDK: (.+)$").matcher(out);
    assertTrue(m.find(), out);
    return m.group(1);
  }
}
