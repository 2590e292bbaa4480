package org.jetbrains.plugins.ruby.settings.ui;

import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.ui.OptionalChooserComponent;
import com.intellij.ui.PathsChooserComponent;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.Consumer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RFileUtil;
import org.jetbrains.plugins.ruby.settings.RubyMineExtensionsSettings;
import org.jetbrains.plugins.ruby.utils.OpenLinkInBrowserHyperlinkListener;

public class RubyMineExtensionsManagerSettingsPane {
  private JPanel rootPanel;
  private JTextPane infoPane;
  private JPanel foldersPanel;
  private JPanel enabledPanel;
  private PathsChooserComponent pathsChooser;
  private OptionalChooserComponent scriptsChooser;
  private final RubyMineExtensionsSettings settings;
  private final ArrayList<String> scriptFolderPaths;
  final ArrayList<Pair<String, Boolean>> scripts;

  private final static String DOC_URL = "http://docs.example/devnet/docs/DOC-1161";

  public RubyMineExtensionsManagerSettingsPane(RubyMineExtensionsSettings settings) {
    $$$setupUI$$$();
    this.scriptFolderPaths = new ArrayList<String>();
    this.scripts = new ArrayList<Pair<String, Boolean>>();
    this.settings = settings;
    loadScripts();
    pathsChooser = new PathsChooserComponent(scriptFolderPaths, new PathsChooserComponent.PathProcessor() {
      public boolean addPath(List<String> paths, String newPath) {
        boolean included = paths.contains(newPath);
        if (included) {
          String errorTitle = RBundle.message("module.settings.add.directory.title");
          String errorMessage = RBundle.message("module.settings.directory.is.already.included");
          Messages.showErrorDialog(rootPanel, errorMessage, errorTitle);
          return false;
        }
        paths.add(newPath);
        ArrayList<Pair<String, Boolean>> currentScripts = scriptsChooser.getValue();
        RFileUtil.processFilesRecursively(newPath, new Consumer<String>() {
          public void consume(String s) {
            Pair<String, Boolean> pair = Pair.create(s, true);
            currentScripts.add(pair);
          }
        });
        scriptsChooser.update();
        return true;
      }

      public boolean removePath(List<String> paths, String removePath) {
        boolean removed = paths.remove(removePath);
        if (removed) {
          ArrayList<Pair<String, Boolean>> newValue = new ArrayList<Pair<String, Boolean>>();
          ArrayList<Pair<String, Boolean>> value = scriptsChooser.getValue();
          for (Pair<String, Boolean> pair : value) {
            if (!FileUtil.isAncestor(new File(removePath), new File(pair.getFirst()), false)) {
              newValue.add(pair);
            }
          }
          value.clear();
          value.addAll(newValue);
          scriptsChooser.update();
        }
        return removed;
      }
    });
    foldersPanel.setLayout(new BorderLayout());
    foldersPanel.add(pathsChooser.getContentPane(), BorderLayout.CENTER);
    scriptsChooser = new OptionalChooserComponent(scripts) {
      @Override
      public JCheckBox createCheckBox(String path, boolean checked) {
        if (!isInScriptFolders(path)) {
          path = FileUtil.toSystemIndependentName(path);
          final int idx = path.lastIndexOf('/');
          if (idx != -1) {
            path = path.substring(idx + 1);
            return new JCheckBox("[predefined] " + path, checked);
          }
        }
        return new JCheckBox(FileUtil.toSystemDependentName(path), checked);
      }
    };
    enabledPanel.setLayout(new BorderLayout());
    enabledPanel.add(scriptsChooser.getContentPane(), BorderLayout.CENTER);

    infoPane.setBackground(rootPanel.getBackground());
    infoPane.setText(RBundle.message("settings.scripts.information.text", DOC_URL));
    infoPane.addHyperlinkListener(new OpenLinkInBrowserHyperlinkListener(rootPanel));
  }

  private void loadScripts() {
    scriptFolderPaths.clear();
    scriptFolderPaths.addAll(settings.getScriptFoldersPaths());

    scripts.clear();

    final Set<String> builtinDisabledScriptsPaths = settings.getBuiltinDisabledScriptsPaths();
    for (String builtinScriptFolderPath : settings.getBuiltinScriptFoldersPaths()) {
      RFileUtil.processFilesRecursively(builtinScriptFolderPath, new Consumer<String>() {
        public void consume(String s) {
          Pair<String, Boolean> pair = Pair.create(s, !builtinDisabledScriptsPaths.contains(s));
          scripts.add(pair);
        }
      });
    }

    final Set<String> disabledScriptsPaths = settings.getDisabledScriptsPaths();
    for (String scriptFolderPath : scriptFolderPaths) {
      RFileUtil.processFilesRecursively(scriptFolderPath, new Consumer<String>() {
        public void consume(String s) {
          Pair<String, Boolean> pair = Pair.create(s, !disabledScriptsPaths.contains(s));
          scripts.add(pair);
        }
      });
    }
  }

  public JComponent getPane() {
    return rootPanel;
  }

  public boolean isModified() {
    return pathsChooser.isModified() || scriptsChooser.isModified();
  }

  public void apply() throws ConfigurationException {
    boolean isModified = scriptsChooser.isModified();
    pathsChooser.apply();
    scriptsChooser.apply();
    settings.setScriptFoldersPaths(scriptFolderPaths);

    HashSet<String> disabledPaths = new HashSet<String>();
    HashSet<String> builtinDisabledPaths = new HashSet<String>();
    for (Pair<String, Boolean> pair : scripts) {
      if (!pair.getSecond()) {
        String name = pair.getFirst();
        if(isInScriptFolders(name)) {
          disabledPaths.add(name);
        } else {
          builtinDisabledPaths.add(name);
        }
      }
    }
    settings.setDisabledScriptsPaths(disabledPaths);
    settings.setBuiltinDisabledScriptsPaths(builtinDisabledPaths);

    if (isModified) {
      Messages.showInfoMessage(rootPanel, RBundle.message("settings.scripts.please.restart"), RBundle.message("settings.scripts.title"));
    }
  }

  private boolean isInScriptFolders(String name) {
    boolean inUserFolder = false;
    for (String userPath : pathsChooser.getValues()) {
      if (name.startsWith(userPath)) {
        inUserFolder = true;
        break;
      }
    }
    return inUserFolder;
  }

  public void reset() {
    pathsChooser.reset();
    loadScripts();
    scriptsChooser.reset();
  }

  public void disposeUIResources() {
  }


  /**
   * Method generated by IntelliJ IDEA GUI Designer
   * >>> IMPORTANT!! <<<
   * DO NOT edit this method OR call it in your code!
   *
   * @noinspection ALL
   */
  private void $$$setupUI$$$() {
    rootPanel = new JPanel();
    rootPanel.setLayout(new GridLayoutManager(3, 1, new Insets(4, 4, 4, 4), -1, -1));
    foldersPanel = new JPanel();
    foldersPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
    rootPanel.add(foldersPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    foldersPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("settings.scripts.folders"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
    final JPanel panel1 = new JPanel();
    panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
    rootPanel.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("settings.scripts.information"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
    infoPane = new JTextPane();
    infoPane.setContentType("text/html");
    infoPane.setEditable(false);
    infoPane.setText("<html>\n  <head>\n    \n  </head>\n  <body>\n  </body>\n</html>\n");
    infoPane.setEnabled(true);
    panel1.add(infoPane, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(150, 30), null));
    enabledPanel = new JPanel();
    enabledPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
    rootPanel.add(enabledPanel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    enabledPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("settings.scripts.enabled"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    return rootPanel;
  }

}
