/*
 * Shows a gem table for picking gems from a Ruby SDK, in one of two modes. In SDK mode it lists
 * the SDK's gems, and OK just closes the dialog. In remote mode it downloads gem lists, first from
 * the empty source and then from each cached URL, and installs or updates the chosen gems on OK.
 * The constructor builds the widgets, labels them for the mode, starts remote loading and then
 * wires the table, whose selection listener refreshes the description, the version choices and the
 * buttons. The `cancelled` flag is shared with the blocking gem queries so they stop once the
 * dialog closes, and callers read `getSelectedGems` after that.
 */
package org.jetbrains.plugins.ruby.gem.ui;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.ui.BrowserHyperlinkListener;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.Function;
import com.intellij.util.NullableFunction;
import com.intellij.util.ui.ScrollUtil;
import com.intellij.util.ui.Table;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemInstallUtil;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.gem.GemRequirementsResolver;
import org.jetbrains.plugins.ruby.gem.gem.CachingRemoteGemProvider;
import org.jetbrains.plugins.ruby.gem.gem.GemRunner;
import org.jetbrains.plugins.ruby.gem.ui.provider.GemTableContentProvider;
import org.jetbrains.plugins.ruby.gem.ui.provider.RemoteGemContentProvider;
import org.jetbrains.plugins.ruby.gem.ui.provider.SdkGemContentProvider;
import org.jetbrains.plugins.ruby.gem.ui.provider.UpdateGemContentProvider;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.facet.ui.wizard.ui.tabs.EvaluatingComponent;

public class AddGemDialog extends DialogWrapper {
  /**
   * Key that links the table's Enter keystroke in its InputMap to `okAction` in its ActionMap.
   */
  private static final @NonNls String okActionKey = "OkAction";

  JPanel rootPanel;
  JTextPane descriptionPane;
  private JCheckBox autoAddBox;
  Table gemTable;
  JButton refreshButton;
  private JComboBox versionComboBox;
  /**
   * Runs the remote gem loading; its label text is replaced with download progress as each source
   * finishes.
   */
  EvaluatingComponent<Collection<GemInfo>> remoteGemsComponent;
  private JPanel filterPanel;
  private JLabel versionLabel;
  /**
   * Handed to `GemUiUtil.updateDescription` on every selection change and hidden in SDK mode.
   */
  EvaluatingComponent<Pair<String, String>> versionComponent;
  private JCheckBox docCheckBox;
  /**
   * Visible only in a module update; toggling it rebuilds the update content provider from the
   * same remote gems.
   */
  private JCheckBox onlyModuleBox;
  private JButton manageUrlsButton;
  private JPanel southPanel;

  final Sdk sdk;
  GemTableModel tableModel;
  private final Module module;
  private final boolean remoteMode;
  private final boolean updateMode;
  /**
   * Filled by `doOKAction` in remote mode with what the installer returned, and stays null until
   * an install has run.
   */
  private Collection<GemInfo> installedGems;
  Action okAction;
  final Project project;
  /**
   * Polled by the cancel callbacks given to `GemRunner.version` and `provider.getGems`; set on
   * cancel and after a successful OK.
   */
  boolean cancelled;
  private final @Nullable ModifiableRootModel rootModel;
  /**
   * In a module update with the "only module" box checked, these gems replace the SDK gems as the
   * local side of the table.
   */
  private final @Nullable Collection<GemInfo> preselectedGems;

  public AddGemDialog(@NotNull Sdk sdk,
                      @NotNull Project project,
                      @Nullable Module module,
                      @Nullable ModifiableRootModel rootModel,
                      @Nullable Collection<GemInfo> preselectedGems,
                      boolean remoteMode,
                      final boolean updateMode) {
    // `initComponents` must run before any widget is touched, and `setupTable` must run after
    // `okAction` exists, because `bindTableActions` stores that action in the table's ActionMap.
    // `init()` comes last so the dialog is built from the finished `rootPanel` returned by
    // `createCenterPanel`.
    super(project, true);
    this.rootModel = rootModel;
    this.preselectedGems = preselectedGems;
    this.project = project;
    this.module = module;
    this.remoteMode = remoteMode;
    this.updateMode = updateMode;
    this.sdk = sdk;
    initComponents();

    // Remote mode starts the download at once and labels the OK button, version label and title
    // for either install or update.
    if (isRemoteMode()) {
      loadRemoteGems();

      if (!isUpdate()) {
        setOKButtonText(RBundle.message("gems.add.dialog.install"));
        versionLabel.setText(RBundle.message("gems.add.dialog.version.to.install"));
        setTitle(RBundle.message("gems.add.dialog.title.install"));
      }
      else {
        setOKButtonText(RBundle.message("gems.add.dialog.update"));
        versionLabel.setText(RBundle.message("gems.add.dialog.version.to.update"));
        setTitle(RBundle.message("gems.add.dialog.title.update"));
      }
    }
    else {
      // In SDK mode with a module, OK attaches the gems. Without a module the south panel, which
      // holds the dependency box, version chooser and documentation box, is hidden.
      if (this.module != null) {
        setTitle(RBundle.message("gems.add.dialog.title"));
        setOKButtonText(RBundle.message("gems.add.dialog.attach"));
      }
      else {
        setTitle(RBundle.message("gems.add.dialog.title"));
        southPanel.setVisible(false);
      }

      //disable panel with controls
      filterPanel.setVisible(false);

      versionComponent.setVisible(false);
    }

    // Routes Enter and double-click on the table through the dialog's own OK action, so they reach
    // `doOKAction` like the button does.
    okAction = new AbstractAction() {
      public void actionPerformed(final ActionEvent e) {
        getOKAction().actionPerformed(e);
      }
    };

    // The enabled check matters because the button is disabled while a load runs. The cached
    // provider is refreshed first, so the reload does not reuse the old lists.
    final AbstractAction refreshAction = new AbstractAction() {
      public void actionPerformed(final ActionEvent e) {
        if (refreshButton.isEnabled()) {
          CachingRemoteGemProvider.getInstance().refresh();
          loadRemoteGems();
        }
      }
    };
    refreshButton.addActionListener(refreshAction);

    descriptionPane.addHyperlinkListener(new BrowserHyperlinkListener());
    // Only an update table is rebuilt: it keeps the remote gems and swaps the local side, which
    // `createContentProvider` chooses from the checkbox's current state.
    onlyModuleBox.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        final GemTableContentProvider provider = tableModel.getContentProvider();
        if (provider instanceof UpdateGemContentProvider) {
          final UpdateGemContentProvider updateProvider = (UpdateGemContentProvider)provider;
          tableModel.setContentProvider(new UpdateGemContentProvider(updateProvider.getAllRemoteGems(), createContentProvider()));
        }
      }
    });
    manageUrlsButton.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        new EditGemUrlsDialog(rootPanel).show();
      }
    });

    setupTable();
    updateButtons();
    init();
  }


  /**
   * Registers three handlers on `remoteGemsComponent` and starts it unless it is already running.
   * The first finds the RubyGems version and cancels the dialog if there is none. The second
   * fetches the gem lists, and the third re-enables Refresh and the buttons with the result.
   */
  private void loadRemoteGems() {
    // Carries the RubyGems version from the first handler to the second; staying null means the
    // version lookup failed.
    final Ref<String> ref = new Ref();

    remoteGemsComponent.setHanlders(new Runnable() {
                                      public void run() {
                                        // Refresh stays disabled until the third handler runs, so
                                        // a second load cannot be started from the button
                                        // meanwhile.
                                        refreshButton.setEnabled(false);
                                        final Project project = AddGemDialog.this.project;
                                        final String version = GemRunner.version(project, sdk, new Function<Object, Boolean>() {
                                          public Boolean fun(final Object param) {
                                            return cancelled;
                                          }
                                        });
                                        if (version == null) {
                                          GemUiUtil.showNoRubygemsError(project, sdk);
                                          // The cancel is posted with `invokeLater` rather than
                                          // run here, so the dialog is closed from a posted UI
                                          // event.
                                          ApplicationManager.getApplication().invokeLater(new Runnable() {
                                            public void run() {
                                              doCancelAction();
                                            }
                                          });
                                        }
                                        else {
                                          ref.set(version);
                                        }
                                      }
                                    },
                                    new Function<Object, Collection<GemInfo>>() {
                                      public Collection<GemInfo> fun(final Object param) {
                                        final Application app = ApplicationManager.getApplication();
                                        // No version was found, so nothing is fetched and an empty
                                        // set is returned while the dialog cancels itself.
                                        if (ref.isNull()) {
                                          app.invokeLater(new Runnable() {
                                            public void run() {
                                              doCancelAction();
                                            }
                                          }, ModalityState.stateForComponent(rootPanel));
                                          return Collections.emptySet();
                                        }

                                        // Synchronized because the posted runnables read
                                        // `set.size()` while this function keeps adding gems from
                                        // later sources. Being a set, gems with equal `GemInfo`
                                        // values from several sources appear only once.
                                        final Set<GemInfo> set = Collections.synchronizedSet(new HashSet<GemInfo>());
                                        final CachingRemoteGemProvider provider = CachingRemoteGemProvider.getInstance();
                                        // The empty source string is queried before the cached
                                        // URLs.
                                        fetchGems(set, provider, "", ref.get());
                                        for (final String url : provider.getCachedUrls()) {
                                          app.invokeLater(new Runnable() {
                                            public void run() {
                                              // URLs longer than 29 characters are cut to their
                                              // first 27 plus "...", so a 40-character URL shows
                                              // as 30 characters.
                                              remoteGemsComponent.setLoadingText(RBundle
                                                .message("gems.add.dialog.downloaded", url.length() < 30 ? url : url.substring(0, 27) + "...",
                                                         set.size()));
                                            }

                                          }, ModalityState.stateForComponent(rootPanel));
                                          fetchGems(set, provider, url, ref.get());

                                          // The size is snapshotted right after this source
                                          // finishes, so the posted refresh can tell whether later
                                          // sources have already added more gems.
                                          final int remotesSize = set.size();

                                          // Posting one refresh per URL lets the table fill in
                                          // step by step instead of waiting for the last source.
                                          app.invokeLater(new Runnable() {
                                            public void run() {
                                              onRemoteGemsLoaded(set, remotesSize);
                                            }
                                          }, ModalityState.stateForComponent(rootPanel));
                                        }

                                        return set;
                                      }
                                    }, new NullableFunction<Collection<GemInfo>, Object>() {
      public Object fun(final Collection<GemInfo> param) {
        refreshButton.setEnabled(true);
        updateButtons();

        return null;
      }
    }, RBundle.message("gems.gem.listing.remote"));
    if (!remoteGemsComponent.isRunning()) {
      remoteGemsComponent.run();
    }
  }

  /**
   * Swaps the table to a provider over the gems collected so far and keeps the user's selection
   * across the swap. In update mode the remote gems are paired with the local provider.
   */
  private void onRemoteGemsLoaded(final Collection<GemInfo> gems, final int expectedSize) {
    // do not update the content provider if something changed
    if (gems.size() != expectedSize) {
      return;
    }

    // Captured before the provider changes, because the row indexes change with the new content.
    final Pair<List<String>, Object> selectedState = getSelectionState();

    if (!isUpdate()) {
      tableModel.setContentProvider(new RemoteGemContentProvider(gems));
    }
    else {
      final GemTableContentProvider local = createContentProvider();
      tableModel.setContentProvider(new UpdateGemContentProvider(gems, local));
    }
    selectGems(selectedState);
  }

  /**
   * Only a module update with "only module" checked uses the preselected gems; every other case
   * uses the SDK's gems.
   */
  private GemTableContentProvider createContentProvider() {
    return isModuleUpdate() && onlyModuleBox.isSelected() ? new RemoteGemContentProvider(preselectedGems) : new SdkGemContentProvider(sdk);
  }

  /**
   * Reselects rows by gem name against `getFirstGems`, whose order is taken as the table's row
   * order. It then scrolls so the span from the first to the last match is centred vertically; for
   * example, matches at rows 3 and 7 scroll to the bounds of rows 3 to 7.
   */
  private void selectGems(final Pair<List<String>, Object> state) {

    final List<String> selected = state.first;
    final ListSelectionModel selModel = gemTable.getSelectionModel();
    int minIndex = Integer.MAX_VALUE;
    int maxIndex = -1;

    final GemInfo[] gems = tableModel.getFirstGems();
    for (int i = 0, gemsLength = gems.length; i < gemsLength; i++) {
      final GemInfo gemInfo = gems[i];
      if (selected.contains(gemInfo.getName())) {
        selModel.addSelectionInterval(i, i);
        minIndex = Math.min(i, minIndex);
        maxIndex = Math.max(i, maxIndex);
      }
    }
    // `maxIndex` stays -1 when no saved name is present in the new content, so there is nothing to
    // scroll to.
    if (maxIndex >= 0) {
      ScrollUtil.scroll(gemTable, GemUiUtil.getRowBounds(gemTable, minIndex, maxIndex), ScrollUtil.ScrollBias.UNCHANGED,
                        ScrollUtil.ScrollBias.CENTER);
    }

    // A version is restored only when exactly one row was saved, since `getSelectionState` stores
    // null otherwise.
    if (state.second != null) {
      versionComboBox.setSelectedItem(state.second);
    }
  }

  /**
   * Returns the selected gem names plus the chosen version item, but only for a single selection.
   * With several rows, or none, the version is null; with no rows the list is empty.
   */
  private Pair<List<String>, Object> getSelectionState() {
    if (gemTable.getSelectedRowCount() == 1) {
      return Pair.<List<String>, Object>create(Collections.singletonList(tableModel.getGem(gemTable.getSelectedRow()).getName()),
                                               versionComboBox.getSelectedItem());
    }
    else {
      final List<String> selected = new ArrayList<String>();
      for (int row : gemTable.getSelectedRows()) {
        final GemInfo table = tableModel.getGem(row);
        selected.add(table.getName());
      }
      return Pair.<List<String>, Object>create(selected, null);
    }
  }

  /**
   * Blocks until the provider returns the gems of one source and adds them to the shared set.
   * Closing the dialog sets `cancelled`, which the callback reports so the query can stop early.
   */
  final void fetchGems(final Set<GemInfo> gems,
                       final CachingRemoteGemProvider provider,
                       final String source,
                       final String rubyVersion) {

    final Collection<GemInfo> fetched = provider.getGems(source, sdk, project, new Function<Object, Boolean>() {
      public Boolean fun(final Object param) {
        return cancelled;
      }
    }, rubyVersion);

    gems.addAll(fetched);
  }

  /**
   * `customizeGemTable` creates and returns the model. SDK mode fills it at once, while remote
   * mode leaves it empty until `onRemoteGemsLoaded` sets a provider.
   */
  private void setupTable() {
    tableModel = GemUiUtil.customizeGemTable(gemTable);

    if (isSdkMode()) {
      tableModel.setContentProvider(new SdkGemContentProvider(sdk));
      gemTable.putClientProperty("Sdk", sdk);
    }

    gemTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(final ListSelectionEvent e) {
        // Intermediate events during a drag are skipped, so the description and version lookups
        // run once per finished selection change.
        if (e.getValueIsAdjusting()) {
          return;
        }
        GemUiUtil.updateDescription(gemTable, tableModel, descriptionPane, versionComponent, sdk, project);
        // Must come before `updateButtons`, because `updateVersionChoices` picks an item from the
        // combo model built here.
        updateVersionModel(gemTable.getSelectedRows(), tableModel);
        updateButtons();
      }
    });
    bindTableActions(gemTable);
  }

  /**
   * Binds Enter (with the table focused) and a double-click to `okAction`; the double-click passes
   * a null event, which the wrapper only forwards.
   */
  private void bindTableActions(final Table table) {
    table.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), okActionKey);
    table.getActionMap().put(okActionKey, okAction);
    table.addMouseListener(new MouseAdapter() {
      public void mouseClicked(final MouseEvent e) {
        if (e.getClickCount() == 2) {
          okAction.actionPerformed(null);
        }
      }
    });
  }

  /**
   * OK is enabled with any selection, or in update mode whenever the table has rows. For example,
   * an update table of 5 rows with nothing selected enables OK labelled "update all", because
   * `collectSelectedGems` then takes every gem.
   */
  final void updateButtons() {
    final boolean ok = hasSelectedRows(gemTable);
    setOKActionEnabled(ok || (isUpdate() && tableModel.getRowCount() > 0));
    if (isUpdate()) {
      setOKButtonText(ok ? RBundle.message("gems.add.dialog.update") : RBundle.message("gems.add.dialog.update.all"));
    }

    onlyModuleBox.setVisible(isModuleUpdate());
    updateVersionChoices(gemTable);
  }

  private boolean isModuleUpdate() {
    return module != null && isUpdate();
  }

  /**
   * `multipe` is true for exactly one selected row, which is the only case with a choosable
   * version. For rails, the "latest" marker text is stripped from each entry and the first version
   * that `RailsUtil.shouldWarnRailsVersion` accepts is chosen. If every entry warns, the selection
   * is left as it was.
   */
  private void updateVersionChoices(final Table table) {
    final boolean multipe = table.getSelectedRowCount() == 1;

    versionComboBox.setEnabled(multipe);

    if (multipe) {
      final int row = table.getSelectedRow();
      if ("rails".equals(tableModel.getGem(row).getName())) {
        // pick the first version that needs no rails version warning
        final ComboBoxModel model = versionComboBox.getModel();
        for (int i = 0; i < model.getSize(); i++) {
          final String version = ((String)model.getElementAt(i)).replace(RBundle.message("gems.add.dialog.latest"), "");
          if (!RailsUtil.shouldWarnRailsVersion(version)) {
            versionComboBox.setSelectedIndex(i);
            return;
          }
        }
      }
      else {
        // Any other single gem defaults to the plain "latest" item.
        versionComboBox.setSelectedItem(RBundle.message("gems.add.dialog.latest"));
      }
    }
  }

  private static boolean hasSelectedRows(final Table table) {
    return table.getSelectedRowCount() > 0;
  }

  /**
   * A single row gets a model of that gem's versions from `GemUiUtil.buildGemVersionsModel`. Any
   * other selection gets a one-entry model holding only "latest", which `isLatestVersion` treats
   * as a latest choice.
   */
  private void updateVersionModel(final int[] idxs, final GemTableModel model) {
    final boolean single = idxs.length == 1;
    if (single) {
      final List<GemInfo> versions = model.getGemVersions(idxs[0]);
      versionComboBox.setModel(GemUiUtil.buildGemVersionsModel(versions, true));
      versionComboBox.setEnabled(single);
    }
    else {
      versionComboBox.setModel(new DefaultComboBoxModel(new String[]{RBundle.message("gems.add.dialog.latest")}));
    }

    versionComboBox.setEnabled(single);
  }

  @Override
  protected JComponent createCenterPanel() {
    return rootPanel;
  }

  @Override
  public void doCancelAction() {
    // `cancelled` is raised after the dialog closes so the running gem queries see it and stop.
    super.doCancelAction();
    cancelled = true;
  }

  @Override
  protected void doOKAction() {
    // The error map exists only for an enabled OK in remote mode. A null map means SDK mode, where
    // OK closes the dialog without installing.
    final Map<GemDependency, String> errors = getOKAction().isEnabled() && isRemoteMode() ? new HashMap<GemDependency, String>() : null;

    if (errors != null) {
      final Project project = this.project;

      final Runnable run = new Runnable() {
        public void run() {
          // Gems are collected from the current selection and version choice at OK time, and the
          // docs and auto-add boxes are passed straight to the installer.
          final List<GemInfo> all = collectSelectedGems(gemTable, tableModel);
          installedGems = GemInstallUtil
            .installGems(sdk, module, all, autoAddBox.isSelected(), docCheckBox.isSelected(), errors);
        }
      };
      // Installation runs under the modal, cancellable progress of GemInstallUtil and blocks until it
      // finishes; no write action is held over the downloads and installs.
      run.run();

      // Any failures gathered in `errors` by the installer are shown here before deciding whether
      // to close.
      GemUiUtil.showInstallErrors(project, errors);
    }

    // The dialog closes only when nothing failed, so after install errors it stays open for
    // another attempt.
    if (errors == null || errors.isEmpty()) {
      super.doOKAction();
      // Set after closing so a remote load that is still running stops.
      cancelled = true;
    }
  }

  @NonNls
  protected String getHelpId() {
    return "reference.settingsdialog.project.structure.ruby.gems.manager";
  }

  @Override
  public JComponent getPreferredFocusedComponent() {
    return gemTable;
  }

  /**
   * Read after the dialog closes. SDK mode returns the table selection, and remote mode returns
   * what the installer reported. With auto-add checked, the dependencies that
   * `GemRequirementsResolver` finds against all of the module's gems are added, and the `HashSet`
   * drops duplicates.
   */
  public Collection<GemInfo> getSelectedGems() {
    final Collection<GemInfo> gems = new HashSet<GemInfo>();
    gems.addAll(isSdkMode() ? collectSelectedGems(gemTable, tableModel) : installedGems);

    if (autoAddBox.isSelected()) {
      final Collection<GemInfo> actual = GemManager.getAllGems(module);
      gems.addAll(new GemRequirementsResolver(sdk, actual, gems).resolveDependencies());
    }
    return gems;
  }

  private boolean isSdkMode() {
    return !remoteMode;
  }

  private boolean isRemoteMode() {
    return remoteMode;
  }

  /**
   * A specific version is used only for one row and a non-latest choice; then every version entry
   * of that gem whose version string equals the chosen item is taken. Otherwise each selected
   * row's gem is used. In update mode with no selection, all first gems are added, which is the
   * "update all" case.
   */
  private List<GemInfo> collectSelectedGems(final Table table, final GemTableModel tableModel) {
    final List<GemInfo> selected = new ArrayList<GemInfo>();
    final int[] rows = table.getSelectedRows();
    final String version = (String)versionComboBox.getSelectedItem();

    if (!isLatestVersion(rows, version)) {
      final List<GemInfo> versions = tableModel.getGemVersions(rows[0]);
      for (GemInfo gem : versions) {
        if (Comparing.strEqual(gem.getVersion(), version)) {
          selected.add(gem);
        }
      }
    }
    else {
      for (int i : rows) {
        selected.add(tableModel.getGem(i));
      }
      if (isUpdate() && rows.length == 0 && tableModel.getRowCount() > 0) {
        Collections.addAll(selected, tableModel.getFirstGems());
      }
    }

    return selected;
  }


  public boolean isDependenciesSelected() {
    return autoAddBox.isSelected();
  }

  public boolean isLatestSelected() {
    return isLatestVersion(gemTable.getSelectedRows(), (String)versionComboBox.getSelectedItem());
  }

  /**
   * True for any row count other than 1, or when the combo item starts with the "latest" text,
   * which the version model may mark with further text.
   */
  private static boolean isLatestVersion(final int[] selectedRows, final String version) {
    return selectedRows.length != 1 || version.startsWith(RBundle.message("gems.add.dialog.latest"));
  }

  private void createComponents() {
    // Both are created before the layout code, which adds them to `filterPanel` and `southPanel`.
    remoteGemsComponent = new EvaluatingComponent<Collection<GemInfo>>(new JLabel());
    versionComponent = new EvaluatingComponent<Pair<String, String>>(new JLabel());
  }

  private boolean isUpdate() {
    return updateMode;
  }

  /**
   * Method generated by IntelliJ IDEA GUI Designer
   *
   * @noinspection ALL
   */
  private void initComponents() {
    createComponents();
    rootPanel = new JPanel();
    rootPanel.setLayout(new GridLayoutManager(1, 1, new Insets(10, 10, 10, 10), -1, -1, false, false));
    final JSplitPane splitPane1 = new JSplitPane();
    // The first `Dimension` in `GridConstraints` is the minimum size, giving the split pane a
    // minimum width of 900 with the height left unset by -1.
    rootPanel.add(splitPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                 GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                 new Dimension(900, -1), null, null));
    final JPanel panel1 = new JPanel();
    panel1.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    splitPane1.setLeftComponent(panel1);
    final JScrollPane scrollPane1 = new JScrollPane();
    panel1.add(scrollPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW |
                                                GridConstraints.SIZEPOLICY_WANT_GROW,
                                                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW |
                                                GridConstraints.SIZEPOLICY_WANT_GROW, null, null,
                                                null));
    gemTable = new Table();
    gemTable.setPreferredScrollableViewportSize(new Dimension(300, 400));
    scrollPane1.setViewportView(gemTable);
    filterPanel = new JPanel();
    filterPanel.setLayout(new GridLayoutManager(3, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
    panel1.add(filterPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null,
                                                null));
    onlyModuleBox = new JCheckBox();
    // Starts checked, so a module update first shows only the preselected gems on the local side.
    onlyModuleBox.setSelected(true);
    final ResourceBundle bundle1 = ResourceBundle.getBundle(
      "org/jetbrains/plugins/ruby/RBundle");
    setTextWithMnemonic(onlyModuleBox, bundle1.getString("gems.add.dialog.only.module"));
    onlyModuleBox.setVisible(true);
    filterPanel.add(onlyModuleBox, new GridConstraints(0, 0, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                       GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                       GridConstraints.SIZEPOLICY_FIXED, null, null,
                                                       null));
    filterPanel.add(remoteGemsComponent, new GridConstraints(1, 0, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                             GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                             GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                             null, null, null));
    refreshButton = new JButton();
    final ResourceBundle bundle2 = ResourceBundle.getBundle(
      "org/jetbrains/plugins/ruby/RBundle");
    setTextWithMnemonic(refreshButton, bundle2.getString("gems.add.dialog.refresh"));
    filterPanel.add(refreshButton, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
                                                       GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                       GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                                                       null, null));
    manageUrlsButton = new JButton();
    final ResourceBundle bundle3 = ResourceBundle.getBundle(
      "org/jetbrains/plugins/ruby/RBundle");
    setTextWithMnemonic(manageUrlsButton, bundle3.getString("gems.add.dialog.manage.url"));
    filterPanel.add(manageUrlsButton, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                                          GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                          GridConstraints.SIZEPOLICY_FIXED, null,
                                                          null, null));
    final Spacer spacer1 = new Spacer();
    filterPanel.add(spacer1, new GridConstraints(2, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                                 GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null,
                                                 null, null));
    final JPanel panel2 = new JPanel();
    panel2.setLayout(new BorderLayout(0, 0));
    splitPane1.setRightComponent(panel2);
    final JScrollPane scrollPane2 = new JScrollPane();
    scrollPane2.setMaximumSize(new Dimension(10, 10));
    scrollPane2.setBackground(UIManager.getColor("Panel.background"));
    scrollPane2.setMinimumSize(new Dimension(10, 10));
    scrollPane2.setPreferredSize(new Dimension(10, 10));
    panel2.add(scrollPane2, BorderLayout.CENTER);
    scrollPane2.setBorder(BorderFactory.createTitledBorder(null, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle")
                                                             .getString("gems.ui.common.description"),
                                                           TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null,
                                                           null));
    descriptionPane = new JTextPane();
    descriptionPane.setEditable(false);
    descriptionPane.setPreferredSize(new Dimension(10, 10));
    descriptionPane.setMaximumSize(new Dimension(10, 10));
    descriptionPane.setMinimumSize(new Dimension(10, 10));
    // HTML content lets the description show links, which the `BrowserHyperlinkListener` added in
    // the constructor opens.
    descriptionPane.setContentType("text/html");
    descriptionPane.setEnabled(true);
    scrollPane2.setViewportView(descriptionPane);
    southPanel = new JPanel();
    southPanel.setLayout(new GridLayoutManager(4, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
    panel2.add(southPanel, BorderLayout.SOUTH);
    autoAddBox = new JCheckBox();
    // Starts checked, so dependencies are resolved in `getSelectedGems` unless the user opts out.
    autoAddBox.setSelected(true);
    final ResourceBundle bundle4 = ResourceBundle.getBundle(
      "org/jetbrains/plugins/ruby/RBundle");
    setTextWithMnemonic(autoAddBox, bundle4.getString("gems.add.dialog.autoadd"));
    southPanel.add(autoAddBox, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                   GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                   GridConstraints.SIZEPOLICY_FIXED, null, null,
                                                   null));
    final Spacer spacer2 = new Spacer();
    southPanel.add(spacer2, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                                GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null,
                                                null, null));
    southPanel.add(versionComponent, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                         GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                         GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                         null, null, null));
    docCheckBox = new JCheckBox();
    final ResourceBundle bundle5 = ResourceBundle.getBundle(
      "org/jetbrains/plugins/ruby/RBundle");
    setTextWithMnemonic(docCheckBox, bundle5.getString("gems.add.dialog.generate.documentation"));
    southPanel.add(docCheckBox, new GridConstraints(3, 0, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                    GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                    GridConstraints.SIZEPOLICY_FIXED, null,
                                                    null, null));
    versionLabel = new JLabel();
    final ResourceBundle bundle6 = ResourceBundle.getBundle(
      "org/jetbrains/plugins/ruby/RBundle");
    // The default "version to activate" label is kept in SDK mode; remote mode replaces it in the
    // constructor.
    setTextWithMnemonic(versionLabel, bundle6.getString("gems.add.dialog.version.to.activate"));
    southPanel.add(versionLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                     GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null,
                                                     null, 1));
    versionComboBox = new JComboBox();
    southPanel.add(versionComboBox, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                                                        GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                        GridConstraints.SIZEPOLICY_FIXED, null, null, null));
  }

  /** @noinspection ALL */
  public JComponent $$$getRootComponent$$$() {
    return rootPanel;
  }
    /** @noinspection ALL */
  private void setTextWithMnemonic(JLabel label, String text) {
    // Strips the '&' markers from the text. The first '&' followed by another character marks that
    // character as the mnemonic, a doubled "&&" yields one literal '&', and a trailing '&' is
    // dropped. For example, "&Refresh" shows "Refresh" with mnemonic 'R' at index 0, and "A&&B"
    // shows "A&B" with no mnemonic.
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for(int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        if (i == text.length()) break;
        // Only the first marker counts; a later '&x' keeps its character in the text but does not
        // change the mnemonic.
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    label.setText(result.toString());
    if (haveMnemonic) {
      label.setDisplayedMnemonic(mnemonic);
      label.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }
    /** @noinspection ALL */
  private void setTextWithMnemonic(AbstractButton aButton, String text) {
    // Same parsing as the label version, but `setMnemonic` on a button also makes Alt plus that
    // key press it.
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for(int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        if (i == text.length()) break;
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    aButton.setText(result.toString());
    if (haveMnemonic) {
      aButton.setMnemonic(mnemonic);
      aButton.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }

}
