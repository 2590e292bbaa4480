package launcher;

import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * RVM's rubies as Ruby SDKs, and a folder's .rvmrc choosing one (needs ruby; the user's ~/.rvm is made by hand in a temp
 * home, read when the program starts: each try starts the launcher anew, in a process of its own).
 */
class RvmSdkTest {
  @Test
  void rubySdkListsRvmsRubiesAndTheRvmrcPicksTheProjectsSdk(@TempDir Path home, @TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve(".rvmrc"), "rvm ruby-9.9@work\n");
    String out = start(home, folder, "ruby-sdk");
    String ruby = makeRvm(home).toString();
    sdkName(out, ruby, "[default]");
    assertEquals(sdkName(out, ruby, "work"), projectSdk(out));
  }

  @Test
  void anRvmrcNamingARubyRvmHasNotLeavesTheMachinesRuby(@TempDir Path home, @TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve(".rvmrc"), "rvm ruby-1.8.7\n");
    String out = start(home, folder, "ruby-sdk");
    assertEquals(sdkName(out, new RubySdkType().suggestHomePath(), "[n/a]"), projectSdk(out));
    assertTrue(out.contains("No Ruby SDK 'ruby-1.8.7' of RVM, which .rvmrc asks for, was found"), out);
  }

  @Test
  void anRvmRubyDeletedFromDiskLosesItsSdkAtTheNextStart(@TempDir Path home, @TempDir Path folder) throws Exception {
    Path old = Files.createDirectories(home.resolve(".rvm/rubies/ruby-9.8/bin"));
    Files.createSymbolicLink(old.resolve("ruby"), makeRvm(home));
    Files.createDirectories(home.resolve(".rvm/gems/ruby-9.8"));
    // the SDK table lives as long as this process, as the IDE's lives across its starts
    String out = withRvmRuby(home, () -> {
      String first = RunVerbTest.run(folder, 0, "ruby-sdk");
      assertTrue(first.contains(old.resolve("ruby") + ", gemset [default]"), first);
      Files.delete(old.resolve("ruby"));
      Files.delete(old);
      Files.delete(old.getParent());
      return RunVerbTest.run(folder, 0, "ruby-sdk");
    });
    assertTrue(out.contains(home + "/.rvm/rubies/ruby-9.9/bin/ruby, gemset [default]") && !out.contains("ruby-9.8"), out);
  }

  /** The launcher started behind the licence check, as the tests run it, in this process (see start). */
  public static void main(String[] args) throws Exception {
    System.exit(new Launcher(new PrintStream(System.out, true)).run(args));
  }

  /** Output and messages of the launcher started anew with HOME's ~/.rvm made by makeRvm; exit code 0 expected. */
  private static String start(Path home, Path folder, String... verbAndArgs) throws Exception {
    makeRvm(home);
    ProcessBuilder builder = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Duser.home=" + home,
                                                "-cp", System.getProperty("java.class.path"), RvmSdkTest.class.getName(), folder.toString());
    builder.command().addAll(java.util.List.of(verbAndArgs));
    Process process = builder.redirectErrorStream(true).directory(new File(System.getProperty("user.dir"))).start();
    String out = new String(process.getInputStream().readAllBytes());
    assertEquals(0, process.waitFor(), out);
    return out;
  }

  /** HOME's ~/.rvm holding ruby-9.9 (the machine's ruby and gem, linked), with its default gemset and gemset 'work'; its ruby. */
  static Path makeRvm(Path home) throws Exception {
    Path bin = home.resolve(".rvm/rubies/ruby-9.9/bin");
    if (Files.isDirectory(bin)) return bin.resolve("ruby");
    Files.createDirectories(bin);
    String ruby = new RubySdkType().suggestHomePath();
    Files.createSymbolicLink(bin.resolve("ruby"), Path.of(ruby));
    Files.createSymbolicLink(bin.resolve("gem"), Path.of(ruby).resolveSibling("gem"));
    Files.createDirectories(home.resolve(".rvm/gems/ruby-9.9"));
    Files.createDirectories(home.resolve(".rvm/gems/ruby-9.9@work"));
    return bin.resolve("ruby");
  }

  /** Runs the job in this process with RVM's ruby-9.9 of HOME as the machine's Ruby, so no run reaches the machine's gems. */
  static String withRvmRuby(Path home, Callable<String> job) throws Exception {
    String userHome = System.getProperty("user.home");
    System.setProperty("user.home", home.toString());
    try {
      return withRuby(makeRvm(home), home, job);
    }
    finally {
      System.setProperty("user.home", userHome);
    }
  }

  /** Runs the job in this process with RUBY as the machine's Ruby (-Druby.sdk.home); then takes the SDKs of a ruby under HOME out of the SDK table again. */
  static String withRuby(Path ruby, Path home, Callable<String> job) throws Exception {
    System.setProperty(RubySdkType.HOME_PROPERTY, ruby.toString());
    try {
      return job.call();
    }
    finally {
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
