/*
 * Builds and drives a Swing panel for viewing and changing which gems a module uses under a chosen
 * Ruby SDK. The buttons open dialogs for attaching, installing, updating, editing, removing and
 * fixing gems, and these change only the in-memory gem table model and a local set of gem
 * requirements. Nothing reaches the module until apply() writes the added and removed gems and the
 * requirements into a modifiable root model inside a write action. reset() reloads both from the
 * module and the applied SDK. updateGems() runs after every change to rebuild the table content
 * and the red status area listing invalid gems and unsatisfied dependencies, and isModified()
 * compares the pending state with what was last applied.
 */
package org.jetbrains.plugins.ruby.gem.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.BrowserHyperlinkListener;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.Function;
import com.intellij.util.NullableFunction;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.Table;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.html.HTMLEditorKit;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemBackwardDependencyResolver;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemInstallUtil;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.gem.GemModificationUtil;
import org.jetbrains.plugins.ruby.gem.GemRequirement;
import org.jetbrains.plugins.ruby.gem.module.DisabledGemRequirementsHolder;
import org.jetbrains.plugins.ruby.gem.module.GemNotifierSettings;
import org.jetbrains.plugins.ruby.gem.module.GemRequirementsHolder;
import org.jetbrains.plugins.ruby.gem.module.OutdatedGemsRequirementsNotifier;
import org.jetbrains.plugins.ruby.gem.module.ui.GemRequirementsViewer;
import org.jetbrains.plugins.ruby.gem.ui.provider.EmptyGemProvider;
import org.jetbrains.plugins.ruby.gem.ui.provider.GemTableContentProvider;
import org.jetbrains.plugins.ruby.gem.ui.provider.ModuleGemContentProvider;
import org.jetbrains.plugins.ruby.gem.util.GemSearchUtil;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.gems.FrozenGemInfo;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.utils.BundleUtil;
import org.jetbrains.plugins.ruby.utils.RubyUIUtil;

/**
 * @noinspection AutoBoxing
 */
public class GemManagerPanel implements Disposable {
    private JSplitPane splitPane;
    /**
     * Shows one row per gem, and a row may stand for several versions (see getGemVersions). Its
     * selection decides which buttons are enabled and what the description pane shows.
     */
    Table gemTable;
    private JButton attachButton;
    JButton detachButton;
    /**
     * Shows the HTML list of gem problems in red: the pane is disabled in buildUi, and its
     * disabled text color is set to red in the constructor.
     */
    private JTextPane invalidGemsPane;
    JTextPane descriptionPane;
    JPanel mainPanel;
    /**
     * Visible only in the status area, and only when the SDK has RubyGems registered and a valid
     * home directory; it runs fixRequirements().
     */
    private JButton attachOrInstallButton;
    private JButton installButton;
    JButton editButton;
    private JLabel statusLabel;
    private JScrollPane invalidGemsScrollPane;
    private JPanel statusPanel;
    private JButton updateButton;
    private JCheckBox notifierCheckBox;

    /**
     * Holds the pending gem list, including added and removed gems since the last reset or apply;
     * it is created from gemTable by initGemTable().
     */
    GemTableModel gemTableModel;
    /**
     * Pending manual gem requirements; they are copied into the module's GemRequirementsHolder on
     * apply and reloaded from it on reset.
     */
    private RequirementsHolder requirementsHolder;

    /**
     * SDK in effect at the last apply or at construction; reset() copies it back into selectedSdk,
     * and isModified() compares the two by identity.
     */
    private Sdk appliedSdk;

    /**
     * SDK the panel currently shows and acts on, set through setSelectedSdk or restored by
     * reset(); it may be null, and updateGems handles that case.
     */
    Sdk selectedSdk;

    /**
     * May start null; reset() then tries to find a module with Ruby support in the project, and
     * most gem changes are skipped while it stays null.
     */
    Module module;
    private Project project;
    /**
     * When non-null, supplies the modifiable root model in place of GemModificationUtil; it is
     * called with a null argument.
     */
    private final Function<Object, ModifiableRootModel> moduleModelProvider;

    private GemManagerPanel(Project project, @Nullable Module module,
                            @Nullable Sdk selectedSdk, @Nullable final Function<Object, ModifiableRootModel> function) {
        this(project, function, module);
        // Overrides the SDK the other constructor derived from the module, even when the given SDK
        // is null.
        appliedSdk = selectedSdk;
    }

    public static GemManagerPanel create(Project project, @Nullable Module module,
                            @Nullable Sdk selectedSdk, @Nullable final Function<Object, ModifiableRootModel> function) {
        return new GemManagerPanel(project, module, selectedSdk, function);        
    }

    private GemManagerPanel(Project project, @Nullable final Function<Object, ModifiableRootModel> moduleModelProvider,
                            @Nullable Module module) {
        // Must run first: every listener and setting below uses components that buildUi creates.
        buildUi();
        this.requirementsHolder = new RequirementsHolder();
        this.project = project;
        this.moduleModelProvider = moduleModelProvider;
        appliedSdk = module == null ? null : RubySdkType.findRubySdkForModule(module);
        this.module = module;
        attachButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Attach: showAddGemDialog with install and update both false.
                showAddGemDialog(false, false);
            }
        });
        detachButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeSelectedGems();
            }
        });
        installButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Install: install true, update false, the one mode in which showAddGemDialog
                // skips refreshing the SDK's gems.
                showAddGemDialog(true, false);
            }
        });
        updateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showAddGemDialog(true, true);
            }
        });
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editSelectedGem();
            }
        });
        attachOrInstallButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fixRequirements();
            }
        });
        descriptionPane.addHyperlinkListener(new BrowserHyperlinkListener());
        HTMLEditorKit htmlKit = new HTMLEditorKit();
        invalidGemsPane.setDisabledTextColor(Color.RED);
        // Styles the pane's HTML with the status label's font and foreground, so the problem list
        // matches the surrounding label text.
        htmlKit.getStyleSheet().addRule(UIUtil.displayPropertiesToCSS(statusLabel.getFont(), statusLabel.getForeground()));
        invalidGemsPane.setEditorKit(htmlKit);
        invalidGemsPane.setContentType("text/html");
        invalidGemsPane.addHyperlinkListener(new BrowserHyperlinkListener());
        // Drops the scroll pane border so the problem text sits flush inside the status area.
        invalidGemsScrollPane.setBorder(null);
        // The checkbox shows the inverse of the stored isDisabled flag; applyNotifierSettings
        // writes it back the same way.
        notifierCheckBox.setSelected(!GemNotifierSettings.getInstance().isDisabled);
        // Stores the split divider position under a key made of this class's canonical name plus
        // "2", with this panel as the disposable owner.
        RubyUIUtil.makeSplitterSettingsExternalizable(splitPane, GemManagerPanel.class.getCanonicalName() + "2", this);
        initGemTable();
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    /**
     * Switches the panel to another SDK without applying it; the change counts as a modification
     * until apply() makes it the applied SDK.
     */
    public void setSelectedSdk(Sdk sdk) {
        selectedSdk = sdk;
        Application application = ApplicationManager.getApplication();
        Runnable updateModuleGems = new Runnable() {
            public void run() {
                GemManager.getInstance().refresh(sdk);
                // In a headless environment the gem list is refreshed but no UI update is made.
                if (!application.isHeadlessEnvironment()) updateGems();
            }
        };
        if (application.isDispatchThread()) {
            updateModuleGems.run();
        } else {
            // Off the event thread the work is queued with the modality of this panel's window, so
            // it can run while a modal settings dialog that holds the panel is open.
            application.invokeLater(updateModuleGems, ModalityState.stateForComponent(getMainPanel()));
        }
    }

    /**
     * Rebuilds the table content from the module's modifiable model (or an empty provider when
     * there is no module) and then recomputes the status area. Problems are invalid gems for the
     * selected SDK, unsatisfied requirements, missing RubyGems or an invalid SDK home. With a null
     * SDK the status area stays visible without the fix button. Attach, install and update work
     * only when RubyGems is registered and the home is valid.
     */
    public void updateGems() {
        GemTableContentProvider gemTableContentProvider = module != null
                ? new ModuleGemContentProvider(getModifiableModel(module))
                : EmptyGemProvider.EMPTY_GEM_PROVIDER;

        gemTableModel.setContentProvider(gemTableContentProvider);
        // Stores the SDK on the table under the client property "Sdk", where code that only has
        // the table can read it.
        gemTable.putClientProperty("Sdk", selectedSdk);
        gemTable.repaint();
        List<GemInfo> invalidGems = gemTableModel.getInvalidGems(selectedSdk);
        Set<GemRequirement> unsatisfiedDependencies = GemUiUtil.getUnsatisfiedDependencies(selectedSdk, gemTableModel, module, requirementsHolder.getRequirements(), false);
        boolean hasRubyGems = GemManager.getInstance().isRegistered(selectedSdk);
        VirtualFile homePath = selectedSdk != null ? selectedSdk.getHomeDirectory() : null;
        boolean hasValidHomePath = homePath != null && homePath.isValid();
        if (selectedSdk != null) {
            if (invalidGems.size() > 0 || unsatisfiedDependencies.size() > 0 || !hasRubyGems || !hasValidHomePath) {
                String invalidGemsText = GemUiUtil.buildInvalidGemsText(invalidGems, unsatisfiedDependencies, selectedSdk != null ? selectedSdk.getName() : null, hasRubyGems, hasValidHomePath);
                invalidGemsPane.setText(invalidGemsText);
                // Scrolls the problem list back to its start after the text is replaced.
                invalidGemsPane.setCaretPosition(0);
                statusLabel.setIcon(RailsIcons.ERROR_ICON);
                statusPanel.setVisible(true);
                attachOrInstallButton.setVisible(hasRubyGems && hasValidHomePath);
            } else {
                statusPanel.setVisible(false);
            }
        } else {
            statusPanel.setVisible(true);
            attachOrInstallButton.setVisible(false);
        }

        attachButton.setEnabled(hasValidHomePath && hasRubyGems);
        installButton.setEnabled(hasValidHomePath && hasRubyGems);
        updateButton.setEnabled(hasValidHomePath && hasRubyGems);

        Container container = getMainPanel().getParent();
        // Revalidates the parent because showing or hiding the status panel changes the panel's
        // preferred size.
        if (container != null) {
            ((JComponent) container).revalidate();
        }
    }


    public void dispose() {
    }

    /**
     * @noinspection SimplifiableIfStatement
     */
    public boolean isModified() {
        if (gemTableModel.isModified()) return true;
        if (gemTableModel.hasUpdatableGems(selectedSdk)) return true;
        if (selectedSdk != appliedSdk) return true;

        boolean isNotifierSelected = notifierCheckBox.isSelected();
        boolean alreadyDisabled = GemNotifierSettings.getInstance().isDisabled;
        return isNotifierSelected == alreadyDisabled;
    }

    /**
     * The added and removed gem lists are read before the write action and before either holder is
     * reset, since gemTableModel.reset() inside it clears them. Notifier settings are applied
     * first and outside the write action. Without a module only the libraries flush runs, yet
     * appliedSdk still moves to the selected SDK and the view is rebuilt.
     */
    public void apply() {
        final List<GemInfo> addedGems = gemTableModel.getAddedGems();
        final List<GemInfo> removedGems = gemTableModel.getRemovedGems();
        applyNotifierSettings();
        ApplicationManager.getApplication().runWriteAction(new Runnable() {
            public void run() {
                if (module != null) {
                    // A single model is fetched and passed to gem changes, requirements and the
                    // outdated check, so all three act on the same root model.
                    ModifiableRootModel modelForCommit = getModifiableModel(module);
                    applyGemChanges(addedGems, removedGems, selectedSdk, modelForCommit);
                    final GemRequirementsHolder holder = GemRequirementsHolder.getInstance(module);
                    holder.updateRequirements(requirementsHolder.getRequirements(), null, modelForCommit);
                    // Local requirements are reloaded from the module holder after it has been
                    // updated, so they match what was just stored.
                    requirementsHolder.reset();
                    gemTableModel.reset();
                    final GemRequirementsHolder consoleHolder = GemRequirementsHolder.getInstance(module);
                    consoleHolder.checkForOutdated(modelForCommit);
                }
                GemManager.getInstance().flushLibrariesIfNeeded();
            }
        });
        appliedSdk = selectedSdk;
        updateGems();
    }

    /**
     * Saves the checkbox state as the inverse isDisabled flag. Open editors are refreshed through
     * the outdated-gems notifier only when a module is known.
     */
    private void applyNotifierSettings() {
        GemNotifierSettings settings = GemNotifierSettings.getInstance();
        final boolean shouldNotify = notifierCheckBox.isSelected();
        settings.isDisabled = !shouldNotify;
        if (module == null) return;
        OutdatedGemsRequirementsNotifier.getInstance(module).updateEditors();
    }

    /**
     * Refreshes the SDK's gem list, adds and then removes the given gems in the model, recomputes
     * invalid gems for the SDK, and commits the model when commitModel allows it.
     */
    private static void applyGemChanges(List<GemInfo> addedGems, List<GemInfo> removedGems, Sdk sdk,
                                 ModifiableRootModel modifiableModel) {
        GemManager.getInstance().refresh(sdk);
        GemManager.addGemsToModule(modifiableModel, addedGems);
        GemManager.removeGemsFromModule(modifiableModel,removedGems);
        GemManager.updateInvalidGems(modifiableModel, sdk);
        commitModel(modifiableModel);
    }

    @Nullable
    private ModifiableRootModel getModifiableModel(@Nullable Module module) {
        if (module == null) {
            return null;
        }
        return moduleModelProvider == null
                ? GemModificationUtil.getModuleModifiableModel(module)
                : moduleModelProvider.fun(null);
    }

    private static void commitModel(final ModifiableRootModel modifiableModel) {
        // Commits only when BundleUtil reports RubyMine; otherwise the model is left uncommitted
        // here.
        if (BundleUtil.isInRubyMine()) {
            GemModificationUtil.commitModuleModifiableModel(modifiableModel);
        }
    }

    /**
     * Discards all pending edits and returns the panel to the applied SDK and the module's stored
     * requirements. The attach button label says attach when a module is known and list when none
     * is.
     */
    public void reset() {
        if (module == null) {
            module = RModuleUtil.getModuleWithRubySupport(project);
        }

        String buttonText = RBundle.message(module != null ? "gems.panel.attach.gems" : "gems.panel.list.gems");
        attachButton.setText(buttonText);
        gemTableModel.reset();
        // Clearing the selection disables edit and detach through the selection listener added in
        // initGemTable.
        gemTable.getSelectionModel().clearSelection();
        // Sets a non-breaking space as the description HTML so the pane shows as blank.
        descriptionPane.setText("&nbsp;");
        selectedSdk = appliedSdk;
        requirementsHolder.reset();
        updateGems();
    }

    /**
     * Gathers every version behind each selected row into one set, so a gem listed in several rows
     * or with several versions is checked and cleared once. It stops if the user declines.
     * Otherwise it drops requirements with the same gem names and removes the rows.
     */
    private void removeSelectedGems() {
        int[] selectedRows = gemTable.getSelectedRows();
        Set<GemInfo> versionsToRemove = new HashSet<GemInfo>();
        for (int selectedRow : selectedRows) {
            List<GemInfo> versions = gemTableModel.getGemVersions(selectedRow);
            versionsToRemove.addAll(versions);
        }
        if (confirmGemRemoval(versionsToRemove)) return;
        for (GemInfo gemToRemove : versionsToRemove) requirementsHolder.removeRequirement(gemToRemove);
        gemTableModel.remove(selectedRows);
        updateGems();
    }

    /**
     * Returns true if the user declined the removal.
     * @noinspection AutoBoxing
     */
    private boolean confirmGemRemoval(Set<GemInfo> versionsToRemove) {
        // An empty set needs no question and counts as accepted.
        if (versionsToRemove.isEmpty()) return false;
        Set<GemInfo> allDependent = new HashSet<GemInfo>();
        Collection<GemInfo> allGems = gemTableModel.getAllGems();
        Set<GemInfo> allRails = new HashSet<GemInfo>();
        boolean hasFrozenRails = false;
        for (GemInfo gemToRemove : versionsToRemove) {
            // Gems named rails that the user is removing are kept apart to detect removal of every
            // rails version.
            if ("rails".equals(gemToRemove.getName())) {allRails.add(gemToRemove);}
            final List<GemInfo> dependentGems
                    = GemBackwardDependencyResolver.getDependentGems(selectedSdk, allGems, gemToRemove, true);
            allDependent.addAll(dependentGems);
        }
        // Gems being removed together are not reported as dependents of one another.
        for (GemInfo gemToRemove : versionsToRemove) {
            allDependent.remove(gemToRemove);
        }
        Set<GemInfo> railsGems = new HashSet<GemInfo>();
        for (GemInfo gem : allGems) {
            if ("rails".equals(gem.getName())) {
                railsGems.add(gem);
                if(gem instanceof FrozenGemInfo) hasFrozenRails = true;
            }
        }

        boolean confirmed = false;

        // The rails warning takes precedence: it appears only when every rails version in the
        // table is being removed, none of the table's rails gems is frozen, and rails support is
        // enabled in the module. Otherwise, any remaining dependent gems lead to the dependency
        // warning.
        if (allRails.size() > 0 && allRails.size() == railsGems.size() && !hasFrozenRails && RailsUtil.isRailsSupportEnabledIn(module)) {
            String message = RBundle.message("gems.removing.rails.gem.from.rails.module");
            // Messages.showYesNoDialog returns 0 for Yes, so any other answer, including closing
            // the dialog, sets the flag that callers treat as a cancel.
            confirmed = Messages.showYesNoDialog(mainPanel, message, RBundle.message("gems.removing.rails.gem"), Messages.getWarningIcon()) != 0;
        } else if (allDependent.size() > 0) {
            final String message = buildRemovalMessage(allDependent);
            confirmed = Messages.showYesNoDialog(mainPanel, message, RBundle.message("gems.removing.gems"), Messages.getWarningIcon()) != 0;
        }
        return confirmed;
    }

    /**
     * Builds one indented line per dependent gem, for example "  rack (v. 1.0)", and puts the
     * lines into the bundle message for the removal warning.
     */
    private static String buildRemovalMessage(Set<GemInfo> allDependent) {
        StringBuilder dependentLines = new StringBuilder();
        for (GemInfo dependent : allDependent) {
            dependentLines.append("  ").append(dependent.getName()).append(" (v. ").append(dependent.getVersion()).append(")\n");
        }
        return RBundle.message("gems.removing.dependencies", dependentLines.toString());
    }

    private void editSelectedGem() {
        int[] selectedRows = gemTable.getSelectedRows();
        // The edit button is enabled only when exactly one row is selected, so this should hold
        // when the method is reached through it.
        assert selectedRows.length == 1;
        GemManager.getInstance().refresh(selectedSdk);
        List<GemInfo> versions = gemTableModel.getGemVersions(selectedRows[0]);
        EditGemDialog dialog =
                new EditGemDialog(mainPanel, selectedSdk, module, versions);
        dialog.show();
        if (dialog.isOK()) {
            Pair<Collection<GemInfo>, Collection<GemInfo>> selectedGems = dialog.getSelectedGems();
            Set<GemInfo> versionsToRemove = new HashSet<GemInfo>();
            // Each version the user unchecked in the dialog, meaning the first collection has no
            // gem with that name and version, is marked for removal.
            for (GemInfo gem : versions) {
                GemInfo gemVersion = GemSearchUtil.findGem(selectedGems.first, gem.getName(), gem.getVersion());
                if (gemVersion == null) {
                    versionsToRemove.add(gem);
                    // A non-null second collection from the dialog makes unchecked versions also
                    // remove dependencies that no other gem needs, as found by
                    // collectGemDependencies.
                    if (selectedGems.second != null) {
                        for (GemInfo dependency : collectGemDependencies(gem)) {
                            versionsToRemove.add(dependency);
                        }
                    }
                }
            }
            if (confirmGemRemoval(versionsToRemove)) return;
            for (GemInfo gemToRemove : versionsToRemove) requirementsHolder.removeRequirement(gemToRemove);
            // The row's versions are replaced by the versions kept in the dialog; any extra gems
            // from the second collection are then added as new rows.
            gemTableModel.edit(gemTableModel.getGem(selectedRows[0]), selectedGems.first);
            Collection<GemInfo> gemsToAdd = selectedGems.second;
            if (gemsToAdd != null && !gemsToAdd.isEmpty()) {
                gemTableModel.add(gemsToAdd);
            }
            updateGems();
        }
    }

    /**
     * Pending manual requirements for this panel, kept apart from the module's stored ones until
     * apply(). Lookups and removals match by gem name only.
     */
    private class RequirementsHolder {
        private Set<GemRequirement> requirements = new HashSet<GemRequirement>();

        public Collection<GemRequirement> getRequirements() {
            // Callers get a read-only view, so they change the set only through the methods below.
            return Collections.unmodifiableCollection(requirements);
        }

        public void addRequirement(final GemRequirement requirement) {
            requirements.add(requirement);
        }

        public void removeRequirement(final GemInfo gemToRemove) {
            // Iterates over an array copy because requirements are removed from the set inside the
            // loop, which would make a direct iteration over the set fail. Every requirement whose
            // name matches the gem is removed, whatever its version.
            GemRequirement[] all = requirements.toArray(new GemRequirement[requirements.size()]);
            for (GemRequirement requirement : all) {
                String gemName = gemToRemove.getName();
                String requirementName = requirement.getName();
                if(gemName.equals(requirementName)) requirements.remove(requirement);
            }
        }

        /**
         * Replaces the pending set with the module's manual requirements; without a module the set
         * is just left empty.
         */
        public void reset() {
            final Module module = GemManagerPanel.this.module;
            requirements.clear();
            if (module != null) {
                final GemRequirementsHolder gemHolder = GemRequirementsHolder.getInstance(module);
                final GemRequirement[] consoleRequirements = gemHolder.getManualRequirements();
                Collections.addAll(requirements, consoleRequirements);
            }
        }
    }

    /**
     * The install and update flags choose the dialog mode. The SDK gem list is refreshed first
     * except for a plain install (install true, update false). Results are applied only when a
     * module is known. Each chosen gem first replaces all table rows and requirements with its
     * name. When the dialog asks for dependencies, gems that only the removed versions needed go
     * too. After every removal, requirements are recorded, using the latest-version option when it
     * was chosen, and the new gems are added.
     */
    private void showAddGemDialog(boolean install, boolean update) {
        if (!install || update) {
            GemManager.getInstance().refresh(selectedSdk);
        }
        AddGemDialog dialog =
                new AddGemDialog(selectedSdk, project, module, getModifiableModel(module), gemTableModel.getAllGems(), install, update);
        dialog.show();
        if (dialog.isOK() && module != null) {
           Collection<GemInfo> gems = dialog.getSelectedGems();
            for (GemInfo gem : gems) {
                // Returns the versions that were removed, which supply the dependencies to drop
                // when that option is on.
                final Collection<GemInfo> removed = gemTableModel.remove(gem.getName()); 
                requirementsHolder.removeRequirement(gem);
                if(dialog.isDependenciesSelected()) {
                    final Collection<GemInfo> gemInfos = collectDependencies(removed);
                    for (GemInfo dependency : gemInfos) {
                        gemTableModel.remove(dependency.getName());
                        requirementsHolder.removeRequirement(dependency);
                    }
                }
            }
            // Additions happen only after all removals, so a chosen gem is not removed again as a
            // dependency of another chosen gem.
            for (GemInfo gem : gems) {
                requirementsHolder.addRequirement(GemRequirement.asRequirement(gem, dialog.isLatestSelected()));
            }
            gemTableModel.add(gems);
            updateGems();
        }
    }

    /**
     * Unites the dependency sets of all given gems, so a gem needed by several of them appears
     * once.
     */
    private Collection<GemInfo> collectDependencies(Collection<GemInfo> gems) {
        Collection<GemInfo> dependencies = new HashSet<GemInfo>();
        for (GemInfo gem : gems) {
            dependencies.addAll(collectGemDependencies(gem));
        }
        return dependencies;
    }

    /**
     * For each declared dependency that matches a gem in the table, the match is kept only when
     * the backward resolver reports no dependent gems for it in the table. Dependencies with no
     * matching gem are skipped.
     */
    private Collection<GemInfo> collectGemDependencies(GemInfo gem) {
        Collection<GemInfo> result = new HashSet<GemInfo>();
        List<GemInfo> allGems = gemTableModel.getAllGems();
        for (GemDependency dependency : gem.getDependencies()) {
            GemInfo dep = GemSearchUtil.findGem(allGems, dependency);
            if (dep != null) {
                List<GemInfo> dependentGems = GemBackwardDependencyResolver.getDependentGems(selectedSdk, allGems, dep, true);
                if (dependentGems.isEmpty()) result.add(dep);
            }
        }
        return result;
    }

    /**
     * Gathers problems, namely invalid gems turned into requirements plus unsatisfied requirements
     * (called with true here), and shows them in a viewer. On OK it installs the selected
     * requirements inside a write action, adds the new gems to the table, records requirements
     * that were not installed as disabled when needed, and reports errors collected by dependency.
     * The view is rebuilt whether or not the user confirmed.
     */
    private void fixRequirements() {
        // The fix button is shown only when the SDK is set, but nothing here ensures a module;
        // both must be present.
        assert selectedSdk != null && module != null;

        List<GemRequirement> problems = ContainerUtil.map(gemTableModel.getInvalidGems(selectedSdk), new NullableFunction<GemInfo, GemRequirement>() {
            public GemRequirement fun(GemInfo gemInfo) {
                return GemRequirement.asRequirement(gemInfo.asDependency());
            }
        });

        problems.addAll(GemUiUtil.getUnsatisfiedDependencies(selectedSdk, gemTableModel, module, requirementsHolder.getRequirements(), true));
        GemRequirementsViewer requirementsViewer = new GemRequirementsViewer(module, problems);
        requirementsViewer.show();
        if (requirementsViewer.getExitCode() == DialogWrapper.OK_EXIT_CODE) {
            final Collection<GemRequirement> selectedRequirements = requirementsViewer.getSelectedRequirements();
            // Filled by the installer while it runs and shown only after the write action has
            // ended.
            final Map<GemDependency, String> errors = new HashMap<GemDependency, String>();
            ApplicationManager.getApplication().runWriteAction(new Runnable() {
                public void run() {
                    Collection<GemInfo> newGems
                            = GemInstallUtil.installGemsRequirements(selectedSdk,
                            module, selectedRequirements,
                            true,
                            false, false, false, false, errors);
                    gemTableModel.add(newGems);
                }
            });

            DisabledGemRequirementsHolder.disableNotInstalledIfNeeded(problems, selectedRequirements, module, requirementsViewer.stopWarnings());
            GemUiUtil.showInstallErrors(project, errors);
        }
        updateGems();
    }

    private void initGemTable() {
        gemTableModel = GemUiUtil.customizeGemTable(gemTable);
        gemTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                GemUiUtil.updateDescription(gemTable, gemTableModel, descriptionPane, null, null, null);
                // Edit needs exactly one selected row.
                editButton.setEnabled(gemTable.getSelectedRowCount() == 1);
                // Detach is disabled when every selected row is a single frozen gem version. With
                // no selection the loop does not run, so detach is disabled too.
                boolean onlyFrozen = true;
                for (int i : gemTable.getSelectedRows()) {
                    List<GemInfo> infos = gemTableModel.getGemVersions(i);
                    if (infos.size() != 1 || !(infos.get(0) instanceof FrozenGemInfo)) {
                        onlyFrozen = false;
                        break;
                    }
                }
                detachButton.setEnabled(!onlyFrozen);
            }
        });
    }

    /**
     * The pane borrows the main panel's background once mainPanel exists. It is created before
     * mainPanel, so until then it falls back to its own background, and its later setBackground
     * call has no visible effect after that.
     */
    private void createInvalidGemsPane() {
        invalidGemsPane = new JTextPane() {
            public Color getBackground() {
                return mainPanel != null ? mainPanel.getBackground() : super.getBackground();
            }
        };
    }

    /**
     * Builds the component tree. Above the divider sits the gem table with a column of buttons on
     * its right, in grid rows 0 to 4 as attach, install, update, edit and detach, and a spacer in
     * row 5 that pushes them up. Below sit the description, the status area and the notifier
     * checkbox. Edit and detach start disabled until a selection enables them.
     */
    private void buildUi() {
createInvalidGemsPane();
mainPanel = new JPanel();
mainPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
splitPane = new JSplitPane();
// The table sits above the description.
splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
// The split pane fills the single grid cell and asks for at least 200 by 200 pixels.
mainPanel.add(splitPane, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, new Dimension(200, 200), null, null, 0, false));
final JPanel panel1 = new JPanel();
panel1.setLayout(new BorderLayout(0, 0));
splitPane.setLeftComponent(panel1);
final JScrollPane scrollPane1 = new JScrollPane();
panel1.add(scrollPane1, BorderLayout.CENTER);
gemTable = new Table();
gemTable.setEnabled(true);
gemTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
gemTable.setPreferredScrollableViewportSize(new Dimension(-1, -1));
scrollPane1.setViewportView(gemTable);
final JPanel panel2 = new JPanel();
panel2.setLayout(new GridLayoutManager(6, 1, new Insets(0, 0, 0, 0), -1, -1));
panel1.add(panel2, BorderLayout.EAST);
attachButton = new JButton();
setButtonText(attachButton, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("gems.panel.attach.gems"));
panel2.add(attachButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
detachButton = new JButton();
detachButton.setEnabled(false);
setButtonText(detachButton, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("gems.panel.detach.gems"));
panel2.add(detachButton, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
final Spacer spacer1 = new Spacer();
panel2.add(spacer1, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
installButton = new JButton();
setButtonText(installButton, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("gems.panel.install.gems"));
panel2.add(installButton, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
editButton = new JButton();
editButton.setEnabled(false);
setButtonText(editButton, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("gems.panel.edit.gems"));
panel2.add(editButton, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
updateButton = new JButton();
setButtonText(updateButton, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("gems.panel.update.gems"));
panel2.add(updateButton, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
final JPanel panel3 = new JPanel();
panel3.setLayout(new BorderLayout(0, 0));
splitPane.setRightComponent(panel3);
final JScrollPane scrollPane2 = new JScrollPane();
// Tiny minimum, preferred and maximum sizes keep the description from demanding space of its own,
// so the split divider decides its height.
scrollPane2.setMaximumSize(new Dimension(10, 10));
scrollPane2.setBackground(UIManager.getColor("Panel.background"));
scrollPane2.setPreferredSize(new Dimension(10, 10));
scrollPane2.setMinimumSize(new Dimension(10, 10));
panel3.add(scrollPane2, BorderLayout.CENTER);
scrollPane2.setBorder(BorderFactory.createTitledBorder(null, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("gems.ui.common.description"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
descriptionPane = new JTextPane();
descriptionPane.setEditable(false);
descriptionPane.setContentType("text/html");
descriptionPane.setEnabled(true);
scrollPane2.setViewportView(descriptionPane);
final JPanel panel4 = new JPanel();
panel4.setLayout(new BorderLayout(0, 0));
panel3.add(panel4, BorderLayout.SOUTH);
statusPanel = new JPanel();
// Status grid: icon label at (0,0), problem text at (0,1) spanning both rows, fix button at (0,2),
// and a spacer at (1,2) below the button.
statusPanel.setLayout(new GridLayoutManager(2, 3, new Insets(0, 0, 0, 0), -1, -1));
statusPanel.setVisible(true);
panel4.add(statusPanel, BorderLayout.NORTH);
statusLabel = new JLabel();
statusLabel.setText("");
statusPanel.add(statusLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
attachOrInstallButton = new JButton();
setButtonText(attachOrInstallButton, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("gems.panel.attach.or.install"));
statusPanel.add(attachOrInstallButton, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
invalidGemsScrollPane = new JScrollPane();
invalidGemsScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
// With both scroll bars off, the problem text relies on the grid cell size and does not scroll.
invalidGemsScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
// Preferred and maximum width are both 300 pixels, with height left free, so long problem text
// wraps within that width.
statusPanel.add(invalidGemsScrollPane, new GridConstraints(0, 1, 2, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(300, -1), new Dimension(300, -1), 0, false));
invalidGemsPane.setEditable(false);
invalidGemsPane.setBackground(UIManager.getColor("Label.background"));
invalidGemsPane.setContentType("text/html");
invalidGemsPane.setEnabled(false);
invalidGemsScrollPane.setViewportView(invalidGemsPane);
final Spacer spacer2 = new Spacer();
statusPanel.add(spacer2, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
notifierCheckBox = new JCheckBox();
setButtonText(notifierCheckBox, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("gems.panel.enable.gems.notifier"));
panel4.add(notifierCheckBox, BorderLayout.CENTER);
    }

    /** @noinspection ALL */
    public JComponent $$$getRootComponent$$$() {return mainPanel;}/** @noinspection ALL */
    /**
     * Strips mnemonic marks from a label. The first '&' followed by another character makes that
     * character the mnemonic at its position in the cleaned text, and "&&" yields a literal '&'.
     * For example "&Attach" becomes "Attach" with mnemonic 'A' at index 0, and "A&&B" becomes
     * "A&B" with no mnemonic.
     */
    private void setButtonText(AbstractButton component, String text) {
        StringBuffer result = new StringBuffer();
        boolean haveMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                // A trailing '&' has nothing after it and is dropped.
                if (i == text.length()) break;
                // Only the first mnemonic counts; later '&' marks are removed and their letters
                // kept as plain text.
                if (!haveMnemonic && text.charAt(i) != '&') {
                    haveMnemonic = true;
                    mnemonic = text.charAt(i);
                    mnemonicIndex = result.length();
                }
            }
            result.append(text.charAt(i));
        }
        component.setText(result.toString());
        if (haveMnemonic) {
            component.setMnemonic(mnemonic);
            component.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }
}
