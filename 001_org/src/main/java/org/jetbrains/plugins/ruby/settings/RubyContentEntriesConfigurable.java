package org.jetbrains.plugins.ruby.settings;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.jetbrains.plugins.ruby.RBundle;

/**
 * The content of a Ruby module: its content roots, and each folder under them marked as holding
 * sources or as excluded from the project.
 */
public class RubyContentEntriesConfigurable {
  private static final int SOURCES = 1;
  private static final int EXCLUDED = 2;

  private final Module myModule;
  private final List<VirtualFile> myFolders = new ArrayList<VirtualFile>();
  private DefaultTableModel myTable;

  public RubyContentEntriesConfigurable(Module module) {
    myModule = module;
  }

  public JComponent createComponent() {
    final ContentEntry[] entries = ModuleRootManager.getInstance(myModule).getContentEntries();
    final List<String> roots = new ArrayList<String>();
    myFolders.clear();
    for (ContentEntry entry : entries) {
      roots.add(entry.getFile().getPath());
      VfsUtil.processFilesRecursively(entry.getFile(), file -> {
        if (file.isDirectory() && file != entry.getFile() && !file.getName().startsWith(".")) myFolders.add(file);
        return true;
      });
    }
    myTable = new DefaultTableModel(new Object[]{RBundle.message("settings.content.entries.folder"),
      RBundle.message("settings.content.entries.sources"), RBundle.message("settings.content.entries.excluded")}, 0) {
      public Class<?> getColumnClass(int column) {
        return column == 0 ? String.class : Boolean.class;
      }

      public boolean isCellEditable(int row, int column) {
        return column != 0;
      }
    };
    for (VirtualFile folder : myFolders) myTable.addRow(new Object[]{path(folder, entries), false, false});
    final JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JLabel(RBundle.message("settings.content.entries.roots", String.join(", ", roots))), BorderLayout.NORTH);
    panel.add(new JScrollPane(new JTable(myTable)), BorderLayout.CENTER);
    return panel;
  }

  public boolean isModified() {
    final ContentEntry[] entries = ModuleRootManager.getInstance(myModule).getContentEntries();
    for (int row = 0; row < myFolders.size(); row++) {
      if (isMarked(row, SOURCES) != isIn(myFolders.get(row), entries, SOURCES) || isMarked(row, EXCLUDED) != isIn(myFolders.get(row), entries, EXCLUDED)) return true;
    }
    return false;
  }

  public void apply() {
    final ModifiableRootModel model = ModuleRootManager.getInstance(myModule).getModifiableModel();
    for (ContentEntry entry : model.getContentEntries()) {
      entry.clearSourceFolders();
      entry.clearExcludeFolders();
      for (int row = 0; row < myFolders.size(); row++) {
        if (!VfsUtil.isAncestor(entry.getFile(), myFolders.get(row), true)) continue;
        if (isMarked(row, SOURCES)) entry.addSourceFolder(myFolders.get(row), false);
        if (isMarked(row, EXCLUDED)) entry.addExcludeFolder(myFolders.get(row));
      }
    }
    model.commit();
  }

  public void reset() {
    final ContentEntry[] entries = ModuleRootManager.getInstance(myModule).getContentEntries();
    for (int row = 0; row < myFolders.size(); row++) {
      myTable.setValueAt(isIn(myFolders.get(row), entries, SOURCES), row, SOURCES);
      myTable.setValueAt(isIn(myFolders.get(row), entries, EXCLUDED), row, EXCLUDED);
    }
  }

  public void disposeUIResources() {
    myTable = null;
    myFolders.clear();
  }

  private boolean isMarked(int row, int column) {
    return Boolean.TRUE.equals(myTable.getValueAt(row, column));
  }

  private static boolean isIn(VirtualFile folder, ContentEntry[] entries, int column) {
    for (ContentEntry entry : entries) {
      if (Arrays.asList(column == SOURCES ? entry.getSourceFolderFiles() : entry.getExcludeFolderFiles()).contains(folder)) return true;
    }
    return false;
  }

  /** The folder's path under its content root ("app/models"). */
  private static String path(VirtualFile folder, ContentEntry[] entries) {
    for (ContentEntry entry : entries) {
      if (VfsUtil.isAncestor(entry.getFile(), folder, true)) return VfsUtil.getRelativePath(folder, entry.getFile(), '/');
    }
    return folder.getPath();
  }
}
