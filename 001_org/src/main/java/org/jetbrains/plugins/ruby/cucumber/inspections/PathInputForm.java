/*
 * Builds a Swing panel with an icon and a labeled text field whose browse button lets the user
 * pick a folder. The constructor stores the title and calls buildLayout, which creates the field
 * and its labeled wrapper and then places them in a grid. Only after that does it set the icon and
 * wire the folder chooser, because both steps need the components to exist. Callers embed
 * getContent and focus getPreferredFocusedComponent. They read or seed the path through
 * getFilePath and setFilePath, which convert between system-independent and system-dependent
 * separators.
 */
package org.jetbrains.plugins.ruby.cucumber.inspections;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;

/**
 * Form in which the user enters the target path of a step definitions file to create.
 */
public class PathInputForm {
    private JPanel panel;
    private LabeledComponent<TextFieldWithBrowseButton> labeledPath;
    private TextFieldWithBrowseButton pathField;
    private JLabel iconLabel;
    private String title;

    public PathInputForm(@NotNull Project project, @NotNull @Nls String title, @Nullable Icon icon, VirtualFile defaultDir) {
        this.title = title;
        buildLayout();

        // buildLayout must run first, since iconLabel and pathField are null until it does.
        // Clearing the text removes the "[icon]" placeholder set during layout.
        iconLabel.setIcon(icon);
        iconLabel.setText(null);

        String dialogTitle = RBundle.message("cucumber.quick.fix.create.step.folder.chooser.title");
        // The chooser accepts a single folder and is rooted at defaultDir. It shows that root but
        // hides file system roots and ignored files.
        FileChooserDescriptor fileChooserDescriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor();
        fileChooserDescriptor.setTitle(dialogTitle);
        fileChooserDescriptor.setRoot(defaultDir);
        fileChooserDescriptor.setIsTreeRootVisible(true);
        fileChooserDescriptor.setShowFileSystemRoots(false);
        fileChooserDescriptor.setHideIgnored(true);

        // The browse button opens this chooser, with the same dialog title, and writes the chosen
        // folder into the field.
        pathField.addBrowseFolderListener(dialogTitle, null, project, fileChooserDescriptor);
    }

    public JComponent getContent() {
        return panel;
    }

    public JComponent getPreferredFocusedComponent() {
        return pathField.getTextField();
    }

    public String getFilePath() {
        // Trims and switches to forward slashes, so on Windows " C:\steps\x " becomes
        // "C:/steps/x".
        return FileUtil.toSystemIndependentName(pathField.getText().trim());
    }

    public void setFilePath(final String filePath){
        // A null path becomes an empty field, and separators are shown in the platform's form; the
        // caret then moves after the last character.
        pathField.setText(FileUtil.toSystemDependentName(StringUtil.notNullize(filePath)));
        final JTextField field = pathField.getTextField();
        field.setCaretPosition(field.getText().length());
    }
    
    private void createComponents() {
        pathField = new TextFieldWithBrowseButton();
        labeledPath = new LabeledComponent<TextFieldWithBrowseButton>();
        labeledPath.setComponent(pathField);
        labeledPath.setText(title);
    }

    public JTextField getTextField() {
        return pathField.getTextField();
    }

    private void buildLayout() {
        createComponents();
        panel = new JPanel();
        // Two-by-two grid: the icon sits at row 0 column 0, the field panel at row 0 column 1, and
        // a vertically growing spacer at row 1 column 1 takes the leftover height.
        panel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        Spacer spacer1 = new Spacer();
        panel.add(spacer1, new com.intellij.uiDesigner.core.GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        iconLabel = new JLabel();
        iconLabel.setText("[icon]");
        panel.add(iconLabel, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        this.panel.add(panel2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final LabeledComponent<TextFieldWithBrowseButton> _tmp = this.labeledPath;
        // The label text comes from the resource bundle here, replacing the title set in
        // createComponents.
        _tmp.setText(ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("cucumber.quick.fix.create.step.file.path.msg"));
        // A preferred width of 600 with no set height; the field fills its cell horizontally.
        panel2.add(_tmp, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, new Dimension(600, -1), null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return panel;
    }
}
