package launcher;

import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.openapi.roots.ModuleRootManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Ruby "Project Structure" page (needs ruby): the folders of the module's content with their marks, the load path page under it; apply stores the marks in the module. */
class ProjectStructurePageTest {
  @Test
  void thePageMarksSourceAndExcludedFolders(@TempDir Path folder) throws Exception {
    Files.createDirectories(folder.resolve("lib"));
    Files.createDirectories(folder.resolve("tmp"));
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    Launcher launcher = new Launcher(new PrintStream(bytes, true));
    assertEquals(0, launcher.run(new String[]{folder.toString(), "settings", "Project Structure"}));
    assertTrue(bytes.toString().contains("JTable = [lib | false | false, tmp | false | false]\nchild page Load Path:\n"), bytes.toString());

    UnnamedConfigurable page = launcher.settingsPages().get("Project Structure");
    JTable table = (JTable)((JScrollPane)((JComponent)page.createComponent()).getComponent(1)).getViewport().getView();
    page.reset();
    table.setValueAt(true, 0, 1);
    table.setValueAt(true, 1, 2);
    assertTrue(page.isModified());
    page.apply();
    assertFalse(page.isModified());
    var entry = ModuleRootManager.getInstance(ModuleManager.getInstance(launcher.getProject()).getModules()[0]).getContentEntries()[0];
    assertEquals("lib", entry.getSourceFolderFiles()[0].getName());
    assertEquals("tmp", entry.getExcludeFolderFiles()[0].getName());
  }
}
