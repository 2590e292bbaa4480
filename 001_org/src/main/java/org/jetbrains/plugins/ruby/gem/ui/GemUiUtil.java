/*
 * Static helpers behind the gem list dialogs: they render an HTML description of the gem selected
 * in a gem table, build warning and error texts, and compute version and dependency data for the
 * UI. Descriptions are built by the private line builders, all of which end in buildLabeledValue,
 * so an empty or not-available value drops its whole line. A remote gem without a readme gets a
 * placeholder first, and its readme is then fetched through an EvaluatingComponent. The result is
 * applied only if the same gem name is still selected. The table must carry a GemTableModel and an
 * Sdk client property under the SDK key.
 */
package org.jetbrains.plugins.ruby.gem.ui;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.EmptyRunnable;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.CollectionComboBoxModel;
import com.intellij.ui.TableToolTipHandler;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.Table;

import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.JTextPane;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemRequirement;
import org.jetbrains.plugins.ruby.gem.GemRequirementsResolver;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.gem.gem.CachingGemDescriptionProvider;
import org.jetbrains.plugins.ruby.gem.module.DisabledGemRequirementsHolder;
import org.jetbrains.plugins.ruby.gem.module.GemRequirementsHolder;
import org.jetbrains.plugins.ruby.gem.util.GemSearchUtil;
import org.jetbrains.plugins.ruby.rails.facet.ui.wizard.ui.tabs.EvaluatingComponent;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyDocumentationMarkupUtil;
import org.jetbrains.plugins.ruby.support.UIUtil;

public class GemUiUtil {

  /**
   * Cap on entries listed in buildInvalidGemsText: with five invalid gems, A to C are each
   * followed by ", <br>", and the fourth is followed by "..." before listing stops.
   */
  private static final int LIST_LIMIT = 3;

  private GemUiUtil() {
  }

  /**
   * Fills the description pane for the selected gem: a details header, then the readme, a local
   * not-available note, or a remote placeholder while an async fetch runs. The passed sdk is used
   * only for that fetch; gem lookup uses the table's SDK client property.
   */
  public static void updateDescription(final Table table,
                                       GemTableModel model,
                                       JTextPane description,
                                       final EvaluatingComponent<Pair<String, String>> evaluatingComponent,
                                       final Sdk sdk, final Project project) {
    final GemInfo gemInfo = getSelectedFullGem(table, model);
    @NonNls StringBuilder builder = new StringBuilder();
    if (gemInfo != null) {
      appendGemDetails(gemInfo, builder);

      final String readme = gemInfo.getReadme();
      if (readme != null) {
        builder.append(RubyDocumentationMarkupUtil.processGemDocumentation(readme));
      }
      else if (!gemInfo.isRemote()) {
        builder.append(RBundle.message("gems.ui.common.description.not.available"));
      }
      else {
        builder.append(RBundle.message("gems.add.dialog.description.not.available.remote.gem"));
        fetchRemoteDescription(evaluatingComponent, description, sdk, project, gemInfo, table);
      }

      description.setText(builder.toString());
    }
    else {
      // A non-breaking space rather than an empty string keeps the pane showing blank HTML when
      // nothing is selected.
      description.setText("&nbsp;");
    }
    // Scrolls the pane back to the top for each newly shown gem.
    description.setCaretPosition(0);
  }

  /**
   * Shared by the synchronous and async paths so both show the same header: authors, email,
   * homepage and gem root, each only if available, then always a rule.
   */
  private static void appendGemDetails(final @NotNull GemInfo gemInfo, final @NotNull StringBuilder builder) {
    appendLineIfPresent(buildAuthorsLine(gemInfo), builder);
    appendLineIfPresent(buildEmailLine(gemInfo), builder);
    appendLineIfPresent(buildHomepageLine(gemInfo), builder);

    final String rootLine = buildGemRoot(gemInfo);
    if (rootLine != null) {
      builder.append(rootLine)
             .append("<br>");
    }

    builder.append("<hr>");
  }

  private static void appendLineIfPresent(final @Nullable String line,
                                          final StringBuilder builder) {
    if (line != null) {
      builder.append(line)
             .append("<br>");
    }
  }

  /**
   * Null when the authors value is empty or equals the localized not-available text.
   */
  @Nullable
  private static String buildAuthorsLine(final GemInfo gemInfo) {
    final String authors = gemInfo.getAdditionalInfo().getAuthors();
    return buildLabeledValue(RBundle.message("gems.ui.common.authors"), authors);
  }

  /**
   * Availability is checked on the raw homepage, because once it is wrapped in an anchor the value
   * is never empty and buildLabeledValue could no longer filter it.
   */
  @Nullable
  private static String buildHomepageLine(final GemInfo gemInfo) {
    final String homepage = gemInfo.getAdditionalInfo().getHomepage();
    return !isUnavailableValue(homepage)
           ? buildLabeledValue(RBundle.message("gems.ui.common.homepage"), "<a href=\"" + homepage + "\">" + homepage + "</a>")
           : null;
  }

  @Nullable
  private static String buildEmailLine(final GemInfo gemInfo) {
    final String email = gemInfo.getAdditionalInfo().getEmail();
    return buildLabeledValue(RBundle.message("gems.ui.common.email"), email);
  }

  /**
   * Treats null, "" and the localized not-available message alike as missing.
   */
  private static boolean isUnavailableValue(final @Nullable String s) {
    return RBundle.message("gems.ui.common.not.available").equals(s) ||
      StringUtil.isEmpty(s);
  }

  /**
   * Installs three handlers and then starts the component: a no-op, a producer that fetches the
   * readme, and a consumer that redraws the pane. The producer pairs the readme with the gem name
   * so the consumer can check that the result still matches the selection.
   */
  private static void fetchRemoteDescription(final EvaluatingComponent<Pair<String, String>> evaluatingComponent,
                                             final JTextPane description, final Sdk sdk,
                                             final Project project, final GemInfo gemInfo, final Table table) {

    evaluatingComponent.setHanlders(EmptyRunnable.getInstance(), new Function<Object, Pair<String, String>>() {
      @Nullable
      public Pair<String, String> fun(final @Nullable Object param) {
        final String gemName = gemInfo.getName();
        // Passed to the description provider as a cancellation test: the fetch counts as stale
        // once the table is hidden or a gem with another name is selected.
        final Function<Object, Boolean> staleProcessor = new Function<Object, Boolean>() {
          public Boolean fun(final @Nullable Object dummy) {
            return !table.isVisible() || !
              isSelectedGemNamed(table, gemName);
          }
        };
        return Pair.create(CachingGemDescriptionProvider.getInstance().getDescription(project, sdk, gemInfo.getUrl(), staleProcessor, gemName),
                           gemName);
      }
    }, new Function<Pair<String, String>, Object>() {
      @Nullable
      public Object fun(final Pair<String, String> descriptionAndName) {
        final String readme = descriptionAndName.first;
        final String name = descriptionAndName.second;
        // Drops the result early if the user has moved to another gem while the fetch ran.
        if (!isSelectedGemNamed(table, name)) {
          return null;
        }

        @NonNls final StringBuilder builder = new StringBuilder();
        appendGemDetails(gemInfo, builder);
        if (readme != null) {
          builder.append(RubyDocumentationMarkupUtil.processGemDocumentation(readme));
        }
        else {
          builder.append(RBundle.message("gems.ui.common.description.not.available"));
        }

        // Checks the selection again just before writing, so only the still-selected gem's text
        // reaches the pane.
        if (isSelectedGemNamed(table, name)) {
          description.setText(builder.toString());
        }

        return null;
      }
    }, RBundle.message("gems.add.dialog.fetching.description"));

    // Must follow setHanlders so the run uses the handlers installed above.
    evaluatingComponent.run();
  }

  /**
   * Matches by name only, so another version of the same gem counts as still selected. The cast
   * needs a GemTableModel on the table.
   */
  private static boolean isSelectedGemNamed(final Table table, final String name) {
    final GemInfo gemInfo = getSelectedGem(table, (GemTableModel)table.getModel());
    return gemInfo != null && name.equals(gemInfo.getName());
  }

  /**
   * The SDK comes from the table's client property under SDK and can be null if it was never set.
   */
  @Nullable
  private static GemInfo getSelectedFullGem(final Table table, final GemTableModel model) {
    final GemInfo selectedGem = getSelectedGem(table, model);
    return GemSearchUtil.getFullGem((Sdk)table.getClientProperty(SDK), selectedGem);
  }

  /**
   * Client property key under which callers store the Sdk on a gem table.
   */
  @NonNls public static final String SDK = "Sdk";

  /**
   * With several rows selected, the lead (most recently selected) row wins; the index is passed to
   * the model unchanged.
   */
  @Nullable
  public static GemInfo getSelectedGem(final Table table, final GemTableModel model) {
    if (table.getSelectedRowCount() <= 0) {
      return null;
    }

    final int row = table.getSelectionModel().getLeadSelectionIndex();
    return row >= 0 ? model.getGem(row) : null;
  }

  /**
   * Creates the model, attaches speed search, installs one renderer for String and Collection
   * columns, and adds overflow tooltips. The caller gets the model to fill.
   */
  public static GemTableModel customizeGemTable(final Table table) {
    final GemTableModel gemTableModel = new GemTableModel();

    new GemSpeedSearch(table, gemTableModel);

    table.setModel(gemTableModel);

    final GemTableCellRenderer renderer = new GemTableCellRenderer();
    table.setDefaultRenderer(String.class, renderer);
    table.setDefaultRenderer(Collection.class, renderer);

    TableToolTipHandler.install(table);

    return gemTableModel;
  }

  /**
   * True if the gem is usable as is or a replacement exists in the SDK.
   */
  public static boolean isValidOrHasReplacement(final Sdk sdk, final GemInfo gemInfo) {
    return GemUtil.isValidInSdk(gemInfo, sdk) || GemSearchUtil.findReplacingGem(gemInfo, sdk) != null;
  }
  
  /**
   * True only for gems that are not valid but can be replaced; hasUpdatableGems relies on this.
   */
  public static boolean isInvalidAndHasReplacement(final Sdk sdk, final GemInfo gemInfo) {
    return !GemUtil.isValidInSdk(gemInfo, sdk) && GemSearchUtil.findReplacingGem(gemInfo, sdk) != null;
  }

  /**
   * @param sdk            SDK to check
   * @param orderedEntries lists of gems to check
   * @return invalid entries
   */
  public static List<GemInfo> getInvalidEntries(final @Nullable Sdk sdk, final List<List<GemInfo>> orderedEntries) {
    // Flattens the lists in order and keeps duplicates; a gem in two lists is reported twice.
    final List<GemInfo> invalid = new ArrayList<GemInfo>();
    for (List<GemInfo> l : orderedEntries) {
      for (GemInfo gi : l) {
        if (!isValidOrHasReplacement(sdk, gi)) {
          invalid.add(gi);
        }
      }
    }
    return invalid;
  }
  
  /**
   * Three outcomes: a missing-home message; a capped list of invalid gems and unsatisfied
   * requirements when nothing is installed or there is no home path; otherwise a
   * not-installed-for-SDK message.
   */
  public static String buildInvalidGemsText(List<GemInfo> invalidEntries,
                                            final Set<GemRequirement> unsatisfiedDependencies,
                                            final String homePath,
                                            boolean noneInstalled, final boolean isHomeExists) {
    @NonNls final StringBuilder text = new StringBuilder("<html><body><font color=red><left>");
    if (!isHomeExists) {
      text.append(RBundle.message("sdk.error.homepath.doesnt.exists", homePath));
    }
    else if (noneInstalled || homePath == null) {
      text.append(RBundle.message("gems.panel.warn.not.found")).append("<br>");
      int i = 0;
      // i counts listed items and carries on into the requirement loop. A separator follows a gem
      // if more gems or any requirements come after it.
      for (Iterator<GemInfo> iterator = invalidEntries.iterator(); iterator.hasNext(); i++) {
        GemInfo gemInfo = iterator.next();
        text.append(gemInfo.getName() + "(" + gemInfo.getVersion() + ")");
        if (iterator.hasNext() || !unsatisfiedDependencies.isEmpty()) {
          text.append(i < LIST_LIMIT ? ", " : "...");
          if (i >= LIST_LIMIT) {break;}
          text.append("<br>");
        }
      }

      // After the "..." break i equals LIST_LIMIT, so requirements are skipped. With two gems
      // listed, requirements start at i=2, and one more fits before "..." appears.
      if (i < LIST_LIMIT) {
        for (Iterator<GemRequirement> iterator = unsatisfiedDependencies.iterator(); iterator.hasNext(); i++) {
          GemRequirement dependency = iterator.next();
          // Requirement descriptions are escaped because comparison operators would otherwise be
          // read as HTML.
          text.append(TextUtil.escapeComparisonForHTML(dependency.getDescription()));
          if (iterator.hasNext()) {
            text.append(i < LIST_LIMIT ? ", " : "...");
            if (i >= LIST_LIMIT) {break;}
            text.append("<br>");
          }
        }
      }
    }
    else {
      text.append(RBundle.message("gems.not.installed.for.sdk", homePath));
    }

    text.append("</left></font></body></html>");
    return text.toString();
  }

  /**
   * Builds the gem root line shown in the details pane.
   *
   * @param gemInfo gem
   * @return gem root line or null if not available
   */
  @Nullable
  public static String buildGemRoot(final @NotNull GemInfo gemInfo) {
    String gemRootPath = null;
    if (gemInfo.isRemote() || gemInfo.isValid()) {
      if (gemInfo.isRemote()) {
        final String url = gemInfo.getUrl();
        gemRootPath = !StringUtil.isEmpty(url) ? buildLabeledValue(RBundle.message("gems.ui.common.gem.root"), url) : null;
      }
      else {
        gemRootPath = buildLabeledValue(
          RBundle.message("gems.ui.common.gem.root"),
          FileUtil.toSystemDependentName(gemInfo.getFile().getParent().getPath())
        );
      }
    }
    return gemRootPath;
  }

  /**
   * Example: label L and value "x" give "<b>L&nbsp;</b>x". Null, empty or not-available values
   * give null, so callers skip the line.
   */
  @Nullable
  private static String buildLabeledValue(final String label, final @Nullable String value) {
    if (isUnavailableValue(value)) {
      return null;
    }

    StringBuilder builder = new StringBuilder();
    builder.append("<b>")
           .append(label)
           .append("&nbsp;")
           .append("</b>")
           .append(value);
    return builder.toString();
  }

  /**
   * An empty error map shows no dialog.
   */
  public static void showInstallErrors(final Project project, final Map<GemDependency, String> errors) {
    final String message = buildInstallErrorsText(errors);
    if (message != null) {
      Messages.showErrorDialog(project, message, RBundle.message("gems.gem.installing.failed"));
    }
  }

  /**
   * Plain text with newline separators, one "description: error" line per dependency in map
   * iteration order. Returns null for an empty map.
   */
  @Nullable
  public static String buildInstallErrorsText(final Map<GemDependency, String> errors) {
    String message = null;
    if (!errors.isEmpty()) {
      final StringBuilder builder = new StringBuilder();
      builder.append(RBundle.message("gems.gem.installing.failed.list")).append("\n");
      for (Map.Entry<GemDependency, String> entry : errors.entrySet()) {
        GemDependency gemDependency = entry.getKey();
        String error = entry.getValue();
        builder.append(gemDependency.getDescription());
        builder.append(": ").append(error).append("\n");
      }
      message = builder.toString();
    }
    return message;
  }

  /**
   * Stops at the first invalid gem that has a replacement.
   */
  public static boolean hasUpdatableGems(final Sdk sdk, final List<List<GemInfo>> orderedEntries) {
    for (List<GemInfo> l : orderedEntries) {
      for (GemInfo gi : l) {
        if (isInvalidAndHasReplacement(sdk, gi)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Each entry is the version plus " [ref]" when a ref is set. Without git gems and with
   * showLatest, a "latest (first)" entry is prepended and the given order is kept. Otherwise the
   * strings are sorted descending, e.g. "2.0" before "1.5". The first entry is preselected.
   */
  public static CollectionComboBoxModel buildGemVersionsModel(final List<GemInfo> gems, final boolean showLatest) {
    // A Ref holder because the anonymous mapper cannot assign a local variable.
    final Ref<Boolean> hasGitGem = new Ref<Boolean>(false);
    final List<String> versions = ContainerUtil.map(gems, new Function<GemInfo, String>() {
      public String fun(final GemInfo gem) {
        final String ref = gem.getRef();
        final StringBuilder toAdd = new StringBuilder(gem.getVersion());
        if (gem.isGit()) {
          hasGitGem.set(true);
        }

        if (ref != null) {
          toAdd.append(" [").append(ref).append("]");
        }

        return toAdd.toString();
      }
    });

    if (showLatest && !hasGitGem.get()) {
      versions.add(0, RBundle.message("gems.add.dialog.latest") + " (" + versions.get(0) + ")");
    }
    else {
      Collections.sort(versions, Collections.reverseOrder());
    }

    return new CollectionComboBoxModel(versions, versions.size() > 0 ? versions.get(0) : null);
  }

  /**
   * Vertical extent comes from the union of both rows; the width is replaced by the table's width
   * inside its insets, so the rectangle spans every column.
   */
  public static Rectangle getRowBounds(final JTable table, final int first, final int second) {
    final Rectangle rect = table.getCellRect(first, -1, true).union(table.getCellRect(second, -1, true));
    final Insets insets = table.getInsets();

    rect.x = insets.left;
    rect.width = table.getWidth() - insets.left - insets.right;

    return rect;
  }

  /**
   * Wraps the text in HTML with the label font so the dialog matches the other UI messages.
   */
  public static void showNoRubygemsError(final @Nullable Project project, final @NotNull Sdk sdk) {
    Messages.showErrorDialog(project,
                             UIUtil.wrapToHtmlWithLabelFont(RBundle.message("gems.not.installed.for.sdk", sdk.getName())),
                             RBundle.message("gems.version.not.detected"));
  }

  /**
   * Replaces table gems by their full forms for the SDK and drops those that resolve to null.
   * Without a module the result is empty. With a module it collects module requirements and
   * additional requirements that no gem satisfies, plus resolver results not disabled for the
   * module.
   */
  public static @NotNull
  Set<GemRequirement> getUnsatisfiedDependencies(
    final @Nullable Sdk sdk,
    final @NotNull GemTableModel model,
    final @Nullable Module module,
    final Collection<GemRequirement> additionalDependencies,
    final boolean previews) {

    List<GemInfo> gems = ContainerUtil.map(model.getAllGems(), new Function<GemInfo, GemInfo>() {
      public @Nullable
      GemInfo fun(final GemInfo gemInfo) {
        return GemSearchUtil.getFullGem(sdk, gemInfo);
      }
    });

    // Iterates over an array copy so removing from the list does not disturb the loop; each
    // remove(null) drops one null.
    for (GemInfo gemInfo : gems.toArray(new GemInfo[gems.size()])) {
      if (gemInfo == null) {
        gems.remove(gemInfo);
      }
    }

    final Set<GemRequirement> unresolvedGems = new HashSet<GemRequirement>();
    if (module != null) {
      final GemRequirementsResolver resolver = new GemRequirementsResolver(null, gems, gems);

      addUnresolvedRequirements(unresolvedGems, gems, Arrays.asList(
        GemRequirementsHolder.getInstance(module).getRequirements(previews)
      ));
      addUnresolvedRequirements(unresolvedGems, gems, additionalDependencies);
      
      for (final GemRequirement unsatisfiedRequirement : resolver.getUnsatisfiedRequirements()) {
        // Only resolver-reported requirements are filtered by the disabled set; the two sets added
        // above are not.
        if (!DisabledGemRequirementsHolder.getInstance(module.getProject()).isDisabled(module, unsatisfiedRequirement)) {
          unresolvedGems.add(unsatisfiedRequirement);
        }
      }
    }
    return unresolvedGems;
  }

  /**
   * Adds each requirement that findGem cannot match among the given gems; the set merges
   * duplicates.
   */
  private static void addUnresolvedRequirements(final Set<GemRequirement> unresolvedGems, final Collection<GemInfo> installedGems,
                                                final Collection<GemRequirement> requirements) {
    for (GemRequirement requirement : requirements) {
      if (GemSearchUtil.findGem(installedGems, requirement) == null) {
        unresolvedGems.add(requirement);
      }
    }
  }
}
