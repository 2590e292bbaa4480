/*
 * Builds labeled input widgets for Ruby run-configuration editors, and fills in default values on
 * Ruby run configurations. Each create method makes a new input widget and passes it back through
 * the Ref argument, so the caller can read and set its value later. It then wraps the widget in a
 * LabeledComponent and returns that for layout. The two chooser methods attach a file or folder
 * dialog to an existing browse-button field. The last two methods change an
 * AbstractRubyRunConfiguration directly: one fills in an empty working directory and one sets an
 * alternative SDK.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.RawCommandLineEditor;

import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;

public class RunConfigurationUIUtil
{
    /**
     * The class holds only static helpers, so no instances are made.
     */
    private RunConfigurationUIUtil()
    {
    }

    /**
     * The method has two outputs: the editor itself through componentRef, and the labeled wrapper
     * as the return value. componentRef must not be null because set is called on it
     * unconditionally, and dialogTitle becomes the caption of the editor's expanded editing
     * dialog.
     */
    public static LabeledComponent<RawCommandLineEditor> createRawEditorComponent(Ref<RawCommandLineEditor> componentRef, String dialogTitle,
                                                                                  String label)
    {
        RawCommandLineEditor rawCommandLineEditor = new RawCommandLineEditor();
        componentRef.set(rawCommandLineEditor);
        rawCommandLineEditor.setDialogCaption(dialogTitle);
        final LabeledComponent<RawCommandLineEditor> component = new LabeledComponent<RawCommandLineEditor>();
        component.setComponent(rawCommandLineEditor);
        component.setText(label);

        return component;
    }

    /**
     * Same Ref pattern as the editor helper, but it returns a raw LabeledComponent, so callers get
     * no typed access to the text field through the wrapper.
     */
    public static LabeledComponent createTextFieldLabeledComponent(Ref<JTextField> textFieldRef, String label)
    {
        JTextField textField = new JTextField();
        textFieldRef.set(textField);

        LabeledComponent component = new LabeledComponent();
        component.setComponent(textField);
        component.setText(label);

        return component;
    }

    /**
     * No chooser is attached here, so the browse button has no dialog until addFileChooser or
     * addFolderChooser is called with the widget stored in scriptPathRef.
     */
    public static LabeledComponent<TextFieldWithBrowseButton> createScriptPathComponent(Ref<TextFieldWithBrowseButton> scriptPathRef,
                                                                                         String labelText)
    {
        TextFieldWithBrowseButton textFieldWithBrowseButton = new TextFieldWithBrowseButton();
        scriptPathRef.set(textFieldWithBrowseButton);

        final LabeledComponent<TextFieldWithBrowseButton> labeledComponent =
                new LabeledComponent<TextFieldWithBrowseButton>();
        labeledComponent.setComponent(textFieldWithBrowseButton);
        labeledComponent.setText(labelText);

        return labeledComponent;
    }

    /**
     * The label text comes from the resource bundle, and no folder chooser is attached, so pair
     * this with addFolderChooser.
     */
    public static LabeledComponent createTestFolderComponent(Ref<TextFieldWithBrowseButton> folderPathRef)
    {
        TextFieldWithBrowseButton textFieldWithBrowseButton = new TextFieldWithBrowseButton();
        folderPathRef.set(textFieldWithBrowseButton);

        LabeledComponent labeledComponent = new LabeledComponent();
        labeledComponent.setComponent(textFieldWithBrowseButton);
        labeledComponent.setText(RBundle.message("run.configuration.messages.folder.path"));

        return labeledComponent;
    }

    public static FileChooserDescriptor addFolderChooser(@NotNull final String title, @NotNull final TextFieldWithBrowseButton textFieldWithBrowseButton,
                                                         final Project project)
    {
        // The descriptor allows exactly one folder to be selected, and the same title is used for
        // both the descriptor and the browse listener, whose description is left null.
        final FileChooserDescriptor descriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor();
        descriptor.setTitle(title);
        textFieldWithBrowseButton.addBrowseFolderListener(title, null,
                                                                   project, descriptor);
        return descriptor;
    }


    public static FileChooserDescriptor addFileChooser(final String title, final TextFieldWithBrowseButton textFieldWithBrowseButton,
                                                       final Project project)
    {
        // This differs from addFolderChooser only in the descriptor, which allows a single file
        // and excludes jar archives.
        final FileChooserDescriptor descriptor = FileChooserDescriptorFactory.createSingleFileNoJarsDescriptor();
        descriptor.setTitle(title);
        textFieldWithBrowseButton.addBrowseFolderListener(title, null,
                                                                   project, descriptor);
        return descriptor;
    }


    public static LabeledComponent createRunnerOptionsComponent(Ref<RawCommandLineEditor> externalizationEditorRef)
    {
        RawCommandLineEditor externalizationOptionsField = new RawCommandLineEditor();
        externalizationEditorRef.set(externalizationOptionsField);
        // Both the dialog caption and the label below come from the resource bundle, so this
        // helper takes no text arguments.
        externalizationOptionsField.setDialogCaption(RBundle.message("run.configuration.messages.edit.runner.options"));

        LabeledComponent component = new LabeledComponent();
        component.setComponent(externalizationOptionsField);
        component.setText(RBundle.message("run.configuration.messages.runner.options"));

        return component;
    }

    /**
     * Sets working directory to corresponding value if it was not selected by user
     *
     * @param file   - file to run
     * @param config - run configuration, should not be null
     * @param module - module of the file to run
     */
    public static void setWorkingDirectoryInNotDefinedByUser(final VirtualFile file, final AbstractRubyRunConfiguration config, final Module module)
    {
        // The method acts only when the working directory is empty or whitespace, for example "
        // ", so a value the user entered is never overwritten.
        if (StringUtil.isEmptyOrSpaces(config.getWorkingDirectory()))
        {
            String pathToSet;
            //sets working directory to rails app root if rails facet exist
            if (RailsFacetUtil.hasRailsSupport(module))
            {
                // Rails support takes priority over the file's location, and if this path is null
                // the configuration is left unchanged by the check below.
                pathToSet = RailsFacetUtil.getRailsAppHomeDirPath(module);
            }
            else  //sets parent directory of the file to run as working directory
            {
                final VirtualFile parentFile = file.getParent();
                // A file with no parent, such as a filesystem root, gives null here, and then no
                // working directory is set.
                pathToSet = parentFile != null ? parentFile.getPath() : null;
            }

            if (pathToSet != null)
            {
                config.setWorkingDirectory(pathToSet);
            }
        }
    }

    /**
     * Finds alternative sdk for project in first module with ruby support
     *
     * @param project project to check
     * @param config  - run configuration, should not be null
     * @return true if alternative sdk found, false-else
     */
    public static boolean findAlternativeSdkInProject(final Project project, final AbstractRubyRunConfiguration config)
    {
        // Only the first module in the returned array is used, so the order of that array decides
        // which SDK is chosen.
        final Module[] rubyModules = RModuleUtil.getAllModulesWithRubySupport(project);
        if (rubyModules.length > 0)
        {
            // The SDK returned by findRubySdkForModule is stored without being checked, so the
            // result reports only that a Ruby module exists.
            config.setAlternativeSdk(RubySdkType.findRubySdkForModule(rubyModules[0]));
            return true;
        }
        return false;
    }
}
