package launcher;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyMemberInfo;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyMemberInfoStorage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The members a class-members refactoring offers for a class: its own, and its ancestors' sorted by how they reach it (superclass, include, extend). */
class RubyMemberInfoStorageTest {
  @Test
  void membersOfAClassAndItsAncestors(@TempDir Path folder) throws Exception {
    String text = "module Greet\n  def hi\n  end\nend\nmodule Count\n  def count\n  end\nend\nclass Base\n  def base\n  end\nend\n"
                  + "class K < Base\n  include Greet\n  extend Count\n  def own\n  end\nend\n";
    Files.writeString(folder.resolve("k.rb"), text);
    Launcher launcher = new Launcher(new PrintStream(new ByteArrayOutputStream()));
    launcher.loadPlugins();
    launcher.openProject(folder.toFile());
    PsiFile file = PsiManager.getInstance(launcher.getProject()).findFile(LocalFileSystem.getInstance().findFileByIoFile(folder.resolve("k.rb").toFile()));
    RContainer k = PsiTreeUtil.getParentOfType(file.findElementAt(text.indexOf("K <")), RContainer.class);
    RubyMemberInfoStorage storage = new RubyMemberInfoStorage(k);
    assertEquals(List.of("Greet", "Count", "def own"), names(storage.getClassMemberInfos(k)));
    assertEquals(List.of("Base", "Greet"), storage.getInstanceClasses().stream().map(RContainer::getName).sorted().toList());
    assertEquals(List.of("Base", "Count"), storage.getStaticClasses().stream().map(RContainer::getName).sorted().toList());
    RContainer base = storage.getStaticClasses().stream().filter(c -> c.getName().equals("Base")).findFirst().orElseThrow();
    assertEquals(List.of("def base"), names(storage.getClassMemberInfos(base)));
  }

  private static List<String> names(List<RubyMemberInfo> infos) {
    return infos.stream().map(info -> info.getMember().getText().split("\n")[0]).collect(Collectors.toList());
  }
}
