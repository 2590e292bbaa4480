package launcher;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiManager;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.ParamDefResolveInspection;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ArrayExpectedParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefManager;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefLeaf;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The inspections that the Ruby inspection provider names, run by inspect: each fault of a file reported, nothing on a clean file. */
class RubyInspectionProviderTest {
  /** The lines of inspect's output from the provider's own inspections, each once (the extensions of earlier runs in this process stay registered). */
  private static String inspect(Path folder, String file) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    new Launcher(new PrintStream(bytes, true)).run(new String[]{folder.toString(), "inspect", file});
    return Arrays.stream(bytes.toString().split("\n"))
      .filter(l -> l.matches(".*\\[(RubyDynamicConstAssignment|RubyConstAlreadyInitialized|RubyConstReAssignment|RubyConstant|RubyParentheses"
                             + "|RubyDuckType|RubyDeadCode|UnsupportedShouldaTestFile|ParamDefResolve)]")).distinct().sorted().collect(Collectors.joining("\n"));
  }

  @Test
  void eachFaultIsReportedAndACleanFileHasNone(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("faults.rb"), "class Duck\n  def quack\n  end\nend\nclass Dog\nend\ndef talk(duck)\n  duck.quack\nend\n"
      + "A = 1\nA = 2\nA += 3\nA ||= 4\ndef f\n  B = 3\nend\nA\ntalk Dog.new\ntalk (Duck.new), 1\nputs talk Duck.new\n"
      + "def g(x)\n  begin\n    x.go\n  rescue\n    retry\n    x\n  end\n  while x\n    redo\n    x\n  end\nend\ntalk([1])\n");
    assertEquals("faults.rb:11:1: Already initialized constant A [RubyConstAlreadyInitialized]\n"
                 + "faults.rb:12:1: Constant re-assignment [RubyConstReAssignment]\n"
                 + "faults.rb:15:3: Dynamic constant assignment: a constant can't be assigned in a method [RubyDynamicConstAssignment]\n"
                 + "faults.rb:17:1: Possibly useless use of a constant in void context [RubyConstant]\n"
                 + "faults.rb:18:6: 'Dog' has no method 'quack', which 'talk' calls on its parameter 'duck' [RubyDuckType]\n"
                 + "faults.rb:19:6: (...) interpreted as grouped expression [RubyParentheses]\n"
                 + "faults.rb:20:6: Parenthesize argument(s) for future version [RubyParentheses]\n"
                 + "faults.rb:26:5: Statement not reached [RubyDeadCode]\n"
                 + "faults.rb:30:5: Statement not reached [RubyDeadCode]\n"
                 + "faults.rb:33:6: '[1]' has no method 'quack', which 'talk' calls on its parameter 'duck' [RubyDuckType]",
                 inspect(folder, "faults.rb"));

    Files.writeString(folder.resolve("clean.rb"), "class Duck\n  def quack\n  end\nend\ndef talk(duck)\n  duck.quack\nend\n"
      + "LIMIT = 1\ntalk(Duck.new)\nputs(talk(Duck.new))\n");
    assertEquals("", inspect(folder, "clean.rb"));
  }

  /** A test file using Shoulda while the module has no Shoulda support; a plain Test::Unit file is left alone. */
  @Test
  void shouldaTestFileWithoutShouldaSupport(@TempDir Path folder) throws Exception {
    Files.createDirectories(folder.resolve("test"));
    Files.writeString(folder.resolve("test/foo_test.rb"), "class FooTest < Test::Unit::TestCase\n  context 'a foo' do\n"
      + "    should 'work' do\n    end\n  end\nend\n");
    Files.writeString(folder.resolve("test/bar_test.rb"), "class BarTest < Test::Unit::TestCase\n  def test_it\n  end\nend\n");
    assertEquals("test/foo_test.rb:2:3: Shoulda tests aren't supported here: the module has no Shoulda support (attach the shoulda gem)"
                 + " [UnsupportedShouldaTestFile]", inspect(folder, "test/foo_test.rb"));
    assertEquals("", inspect(folder, "test/bar_test.rb"));
  }

  /** A value that the parameter definitions of the called method don't allow (here: a method that takes an array). */
  @Test
  void parameterValueThatTheDefinitionRefuses(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("paint.rb"), "def paint(colors)\nend\npaint :red\n");
    Launcher launcher = new Launcher(new PrintStream(new ByteArrayOutputStream(), true));
    launcher.run(new String[]{folder.toString(), "list"});
    ParamDefManager.getInstance().registerParamDefExpression("paint", new ParamDefLeaf(new ArrayExpectedParamDef()));
    ProblemDescriptor[] problems = new ParamDefResolveInspection().checkFile(
      PsiManager.getInstance(launcher.getProject()).findFile(LocalFileSystem.getInstance().findFileByIoFile(folder.resolve("paint.rb").toFile())),
      InspectionManager.getInstance(), false);
    assertEquals(":red: Array expected", Arrays.stream(problems).map(p -> p.getPsiElement().getText() + ": " + p.getDescriptionTemplate())
      .collect(Collectors.joining("\n")));
  }
}
