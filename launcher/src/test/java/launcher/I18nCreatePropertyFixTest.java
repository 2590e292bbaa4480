package launcher;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.util.Trinity;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.jetbrains.plugins.ruby.i18n.I18nYAMLAdapter;
import org.jetbrains.plugins.ruby.i18n.inspection.I18nKeyInspection;
import org.jetbrains.plugins.ruby.i18n.inspection.quickfixes.I18nCreatePropertyQuickFix;
import org.jetbrains.yaml.psi.YAMLFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

class I18nCreatePropertyFixTest {
  @Test
  void theFixOfAMissingKeyWritesItIntoTheChosenLocale(@TempDir Path folder) throws Exception {
    PsiFile helper = helperAfterTheFix(folder, "All posts");
    assertEquals("All posts", new I18nYAMLAdapter((YAMLFile)locale(helper, folder)).getValue(new String[]{"posts", "subtitle"}).second);
    assertEquals(0, new I18nKeyInspection().checkFile(helper, InspectionManager.getInstance(), false).length);
  }

  @Test
  void aValueWithQuotesIsWrittenAsAYamlStringOfTheSameText(@TempDir Path folder) throws Exception {
    PsiFile helper = helperAfterTheFix(folder, "Say \"hi\" to C:\\posts");
    assertEquals("    subtitle: \"Say \\\"hi\\\" to C:\\\\posts\"", locale(helper, folder).getText().lines().toList().get(3));
  }

  /** A helper naming a missing key, its create-property fix applied with the dialog answered: locale en, the value given. */
  private static PsiFile helperAfterTheFix(Path folder, String value) throws Exception {
    Files.createDirectories(folder.resolve("config/locales"));
    Files.createDirectories(folder.resolve("app/helpers"));
    Files.writeString(folder.resolve("config/environment.rb"), "");
    Files.writeString(folder.resolve("config/locales/en.yml"), "en:\n  posts:\n    title: Posts\n");
    Files.writeString(folder.resolve("app/helpers/posts_helper.rb"), "module PostsHelper\n  def title\n    t('posts.subtitle')\n  end\nend\n");
    Launcher launcher = new Launcher(new PrintStream(new ByteArrayOutputStream(), true));
    launcher.run(new String[]{folder.toString(), "inspect", "app/helpers/posts_helper.rb"});
    PsiFile helper = PsiManager.getInstance(launcher.getProject()).findFile(LocalFileSystem.getInstance().findFileByIoFile(folder.resolve("app/helpers/posts_helper.rb").toFile()));

    ProblemDescriptor problem = new I18nKeyInspection().checkFile(helper, InspectionManager.getInstance(), false)[0];
    helper.putUserData(I18nCreatePropertyQuickFix.TEST_VALUES, Trinity.create("en", "posts.subtitle", value));
    problem.getFixes()[0].applyFix(launcher.getProject(), problem);
    return helper;
  }

  private static PsiFile locale(PsiFile helper, Path folder) {
    return helper.getManager().findFile(LocalFileSystem.getInstance().findFileByIoFile(folder.resolve("config/locales/en.yml").toFile()));
  }
}
