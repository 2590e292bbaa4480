package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import com.intellij.openapi.projectRoots.AdditionalDataConfigurable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.impl.SdkConfigurationUtil;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkType;

import javax.swing.JComponent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The 'Ruby SDK and Gems' settings page, built by the settings verb with the machine's Ruby (needs ruby). */
class RubySdkPageTest {
  @Test
  void thePageShowsTheMachinesRubyWithItsLanguageLevelAndTheGemButtons(@TempDir File folder) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(bytes, true)).run(new String[]{folder.getPath(), "settings", "Ruby SDK and Gems"}));
    String out = bytes.toString();
    assertTrue(out.contains("JLabel \"Ruby interpreter:\""), out);
    assertTrue(out.matches("(?s).*JComboBox = ruby-\\d.*"), out);
    assertTrue(out.contains("JComboBox = Ruby 1.9"), out);
    assertTrue(out.contains("JButton \"Install...\"") && out.contains("JButton \"Detach\""), out);
  }

  /** The page's gem table lists the module's gems, those of its SDK its files require. */
  @Test
  void thePagesGemTableListsTheGemsTheModuleRequires(@TempDir File folder) throws Exception {
    java.nio.file.Files.writeString(new File(folder, "build.rb").toPath(), "gem 'rake'\n");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(bytes, true)).run(new String[]{folder.getPath(), "settings", "Ruby SDK and Gems"}));
    assertTrue(bytes.toString().contains("Table = [rake | [rake("), bytes.toString());
  }

  /** The SDK editor's page of the Ruby SDK: it shows the gems' executables folder, and apply stores a changed one. */
  @Test
  void theSdkPageStoresAChangedGemExecutablesFolder(@TempDir File folder) throws Exception {
    new Launcher(new PrintStream(new ByteArrayOutputStream(), true)).run(new String[]{folder.getPath(), "ruby-sdk"});
    Sdk sdk = SdkConfigurationUtil.findOrCreateSdk(RubySdkType.getInstance(), JRubySdkType.getInstance());
    String binFolder = RubySdkUtil.getGemsBinFolderPath(sdk);
    AdditionalDataConfigurable page = sdk.getSdkType().createAdditionalDataConfigurable(null, sdk.getSdkModificator());
    page.setSdk(sdk);
    TextFieldWithBrowseButton field = (TextFieldWithBrowseButton)((JComponent)page.createComponent()).getComponent(1);
    page.reset();
    assertEquals(binFolder, field.getText());
    assertFalse(page.isModified());
    field.setText(folder.getPath());
    assertTrue(page.isModified());
    page.apply();
    try {
      assertEquals(folder.getPath(), RubySdkUtil.getGemsBinFolderPath(sdk));
      assertFalse(page.isModified());
    }
    finally {
      ((RubySdkType)sdk.getSdkType()).setGemsBinDirectory(sdk, null);
    }
  }
}
