package app.layout3;

import app.graph.BasePanel;
import org.junit.jupiter.api.Test;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

class ModulePackageTest {
  @Test
  void packageDescriptionGivesAMenuWhoseItemsRunTheirModules() {
    String xml = "<PACKAGE name=\"Layout\">\n"
        + " <MODULE name=\"Random\" class=\"app.layout3.RandomLayout\"></MODULE>\n"
        + " <MODULE class=\"app.layout3.TransformModule\"></MODULE>\n"
        + " <MODULE name=\"Gone\" class=\"no.such.Module\"></MODULE>\n"
        + " <PACKAGE name=\"More\"> <MODULE name=\"Springs\" class=\"app.layout3.SpringEmbedderLayout\"></MODULE> </PACKAGE>\n"
        + "</PACKAGE>";
    ModulePackage pkg = new ModulePackage(new ByteArrayInputStream(xml.getBytes()));
    assertEquals("Layout", pkg.getName());
    assertSame(pkg.getModule("Random"), pkg.getModule("Random"), "a module is made once");
    assertNull(pkg.getModule("Gone"));
    List<BasePanel> run = new ArrayList<>();
    JMenu menu = pkg.createMenu(run::add);
    assertEquals("More", menu.getItem(0).getText());
    assertEquals("Springs", ((JMenu) menu.getItem(0)).getItem(0).getText());
    assertEquals(3, menu.getItemCount());
    JMenuItem transform = menu.getItem(2);
    assertEquals("TransformModule", transform.getText());
    transform.doClick();
    assertEquals(TransformModule.class, run.get(0).getClass());
  }

  public static class Extra extends ModulePackage {
    public Extra() {
      super("Extra");
    }
  }

  @Test
  void aPackageNamedByItsClassKeepsTheTagsAfterIt() {
    String xml = "<PACKAGE name=\"Layout\">\n"
        + " <PACKAGE class=\"app.layout3.ModulePackageTest$Extra\"></PACKAGE>\n"
        + " <MODULE name=\"Random\" class=\"app.layout3.RandomLayout\"></MODULE>\n"
        + "</PACKAGE>";
    ModulePackage pkg = new ModulePackage(new ByteArrayInputStream(xml.getBytes()));
    JMenu menu = pkg.createMenu(m -> {});
    assertEquals(2, menu.getItemCount());
    assertEquals("Extra", menu.getItem(0).getText());
    assertEquals("Random", menu.getItem(1).getText());
  }
}
