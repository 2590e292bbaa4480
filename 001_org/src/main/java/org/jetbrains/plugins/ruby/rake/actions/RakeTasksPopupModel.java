/*
 * Supplies a go-to-by-name popup model that lists Rake tasks taken from the action registered as
 * "RAKE_GROUP". Each row shows the task's icon, command, first shortcut and a shortened
 * description. Names are gathered by walking that group and its nested groups with a data context
 * built here. That context answers the project directly and falls back to a Ruby-enabled module
 * when the host component supplies none. Typed text becomes a regex, built by NameUtil with an
 * optional namespace prefix, and the compiled regex is cached until the text changes. The checkbox
 * that adds invisible tasks to the name list has its state saved per project.
 */
package org.jetbrains.plugins.ruby.rake.actions;

import com.intellij.ide.DataManager;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.ide.util.gotoByName.GotoActionModel;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.Shortcut;
import com.intellij.openapi.keymap.KeymapManager;
import com.intellij.openapi.keymap.KeymapUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.psi.codeStyle.NameUtil;
import com.intellij.ui.LayeredIcon;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IconUtil;
import com.intellij.util.ui.EmptyIcon;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rake.RakeAction;
import org.jetbrains.plugins.ruby.rake.RakeActionGroup;
import org.jetbrains.plugins.ruby.rake.RakeTaskModuleCache;
import org.jetbrains.plugins.ruby.rake.task.RakeTask;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public class RakeTasksPopupModel extends GotoActionModel {
    /**
     * Project property key holding the checkbox state, stored as the text of a boolean.
     */
    private static final String UNDOCUMENTED_INCLUDED_PROPERTY = "RakeTaksPopup.undocumentedIncluded";
    /**
     * Transparent 18x18 base layer, so every row reserves the same icon slot even when an action
     * has no icon.
     */
    private static final EmptyIcon EMPTY_ICON = new EmptyIcon(18, 18);

    /**
     * Descriptions longer than this are cut to this many characters and then get ELLIPSIS, so a
     * shown description is at most 83 characters.
     */
    private static final int DESCRIPTION_MAX_LENGTH = 80;
    private static final String ELLIPSIS = "...";

    @NotNull
    private final Project project;

    @NotNull
    private final DataContext dataContext;

    private final Component component;

    private final ActionManager actionManager = ActionManager.getInstance();

    /**
     * Compiled form of patternText; null means it must be rebuilt on the next compilePattern call.
     */
    private Pattern pattern;
    private String patternText;

    public RakeTasksPopupModel(@NotNull final Project project, @NotNull final Component component) {
        super(project, component);
        this.project = project;
        this.component = component;
        // Built once and used for every group traversal and getTask call; keys other than the
        // project are delegated to the component when it is a DataProvider.
        dataContext = new DataContext() {
            @Nullable
            public Object getData(@NonNls String dataId) {
                if (LangDataKeys.PROJECT.getName().equals(dataId)) return project;
                final Object delegateValue = component instanceof DataProvider 
                    ? ((DataProvider)component).getData(dataId) : null;
                // The module fallback applies only when the component yields nothing for MODULE,
                // including when it is not a DataProvider at all.
                if (delegateValue == null && LangDataKeys.MODULE.getName().equals(dataId)) {
                    return RModuleUtil.getModuleWithRubySupport(project);
                }
                return delegateValue;
            }
        };
    }

    @Override
    public String getPromptText() {
        return RBundle.message("rake.popup.promt.text");
    }

    @Override
    public String getCheckBoxName() {
        return RBundle.message("rake.popup.checkbox.show.undocumented");
    }

    @Override
    public char getCheckBoxMnemonic() {
        return 'u';
    }

    @Override
    public String getNotInMessage() {
        return RBundle.message("rake.popup.find.not.in.documented");
    }

    @Override
    public String getNotFoundMessage() {
        return RBundle.message("rake.popup.find.not.found");
    }

    @Override
    public boolean loadInitialCheckBoxState() {
        // A missing property is not a true value, so the checkbox starts unchecked until a state
        // has been saved.
        return PropertiesComponent.getInstance(project).isTrueValue(UNDOCUMENTED_INCLUDED_PROPERTY);
    }

    @Override
    public void saveInitialCheckBoxState(boolean state) {
        PropertiesComponent.getInstance(project).setValue(UNDOCUMENTED_INCLUDED_PROPERTY,
                Boolean.toString(state));
    }

    @Override
    public ListCellRenderer getListCellRenderer() {
        return new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JPanel panel = new JPanel(new BorderLayout());
                panel.setOpaque(true);
                panel.setBorder(new EmptyBorder(0, 0, 0, 5));
                final Color background = isSelected ? UIUtil.getListSelectionBackground() : UIUtil.getListBackground();
                panel.setBackground(background);
                if (value instanceof RakeAction) {
                    final RakeAction taskAction = (RakeAction)value;
                    final RakeTask task = taskAction.getTask(dataContext);
                    final Presentation presentation = new Presentation();
                    // A throwaway event carrying the component's real data context; the two update
                    // calls below fill the presentation's icon and enabled and visible flags,
                    // which this renderer then reads.
                    final AnActionEvent event = new AnActionEvent(null, DataManager.getInstance()
                            .getDataContext(component), "unknown", presentation,
                            ActionManager.getInstance(), 0);
                    taskAction.beforeActionPerformedUpdate(event);
                    taskAction.update(event);
                    final Icon icon = presentation.getIcon();
                    LayeredIcon layeredIcon = new LayeredIcon(2);
                    layeredIcon.setIcon(EMPTY_ICON, 0);
                    // Icons wider or taller than 18 pixels are left out and only the empty layer
                    // shows; a 16x16 icon is centred at offset (18-16)/2 = 1 on each axis.
                    if (icon != null && icon.getIconWidth() <= EMPTY_ICON.getIconWidth() && icon.getIconHeight() <= EMPTY_ICON.getIconHeight()) {
                        layeredIcon.setIcon(icon, 1, (-icon.getIconWidth() + EMPTY_ICON.getIconWidth()) / 2,
                                (EMPTY_ICON.getIconHeight() - icon.getIconHeight()) / 2);
                    }

                    // Selected rows always use the selection colour; unselected tasks that are
                    // disabled or hidden are greyed.
                    final Color foreground =
                            isSelected
                                    ? UIUtil.getListSelectionForeground()
                                    : presentation.isEnabled() && presentation.isVisible() ? UIUtil.getListForeground() : UIUtil.getInactiveTextColor();
                    // Only the first shortcut of the active keymap is shown, appended to the
                    // command in parentheses.
                    final Shortcut[] shortcuts = KeymapManager.getInstance().getActiveKeymap().getShortcuts(actionManager.getId(taskAction));
                    String taskCmd =
                            task.getFullCommand() + ((shortcuts != null && shortcuts.length > 0) ? " (" + KeymapUtil.getShortcutText(shortcuts[0]) + ")" : "");

                    final JLabel text = new JLabel(taskCmd, layeredIcon, SwingConstants.LEFT);
                    text.setBackground(background);
                    text.setForeground(foreground);
                    text.setFont(text.getFont().deriveFont(Font.BOLD));
                    panel.add(text, BorderLayout.WEST);

                    final String description = task.getDescription();
                    if (description != null) {
                        String shortenedDescription = description;
                        // For example, a 100-character description becomes its first 80 characters
                        // plus "...".
                        if (shortenedDescription.length() > DESCRIPTION_MAX_LENGTH) {
                            shortenedDescription = shortenedDescription.substring(0, DESCRIPTION_MAX_LENGTH) + ELLIPSIS;
                        }

                        final JLabel desc = new JLabel(shortenedDescription);
                        desc.setBackground(background);
                        desc.setForeground(foreground);
                        // The 15-pixel left gap keeps the description apart from the bold command
                        // on the west side.
                        desc.setBorder(new EmptyBorder(0, 15, 0, 0));
                        panel.add(desc, BorderLayout.EAST);
                    }
                } else {
                    // Anything that is not a RakeAction is drawn with its toString text in a plain
                    // font and an empty icon.
                    JLabel label = new JLabel(value.toString(), IconUtil.getEmptyIcon(false), SwingConstants.LEFT);
                    label.setBackground(background);
                    label.setForeground(UIUtil.getListForeground());
                    label.setFont(label.getFont().deriveFont(Font.PLAIN));
                    panel.add(label, BorderLayout.WEST);
                }
                return panel;
            }
        };
    }

    /**
     * The framework identifies each element by its full task command; other element types have no
     * name.
     */
    public String getElementName(Object element) {
        if (!(element instanceof RakeAction)) return null;
        final RakeAction taskAction = (RakeAction)element;

        return taskAction.getTaskFullCmd();
    }

    /**
     * Returns the full command of every RakeAction found under the Rake group, including nested
     * groups; checkboxState decides whether invisible children are included.
     */
    public String[] getNames(boolean checkboxState) {
        final Collection<String> actions = new ArrayList<String>();
        if (dataContext != null) {
            collectTaskCommands(actions, getTaskGroup(), dataContext, checkboxState);
        }
        return ArrayUtil.toStringArray(actions);
    }

    private static void collectTaskCommands(Collection<String> result, RakeActionGroup group, DataContext dataContext, boolean includeInvisible) {
        // Recurses into nested RakeActionGroups; children of any other type are skipped. The
        // result is a list, so a command that appears twice is returned twice.
        for (AnAction action : group.getChildren(dataContext, includeInvisible)) {
            if (action instanceof RakeActionGroup) {
                collectTaskCommands(result, (RakeActionGroup)action, dataContext, includeInvisible);
            } else if (action instanceof RakeAction) {
                RakeAction taskAction = (RakeAction)action;
                result.add(taskAction.getTaskFullCmd());
            }
        }
    }

    /**
     * Ignores the checkbox state and the pattern and always searches invisible children too, so
     * any name returned by getNames can be resolved back to its actions.
     */
    public Object[] getElementsByName(String name, boolean checkBoxState, String pattern) {
        final List<AnAction> actions = new ArrayList<AnAction>();
        if (dataContext != null) {
            collectMatchingActions(name, actions, getTaskGroup(), dataContext);
        }
        return actions.toArray(new AnAction[actions.size()]);
    }

    private void collectMatchingActions(String actionName, List<AnAction> result, RakeActionGroup group, DataContext dataContext) {
        for (AnAction action : group.getChildren(dataContext, true)) {
            if (action instanceof RakeActionGroup) {
                collectMatchingActions(actionName, result, (RakeActionGroup)action, dataContext);
            } else {
                // Matching is by action id: the name is mapped to an id through
                // RakeTaskModuleCache and compared with the id the action manager registered for
                // each leaf.
                if (RakeTaskModuleCache.getActionId(actionName).equals(actionManager.getId(action))) {
                    result.add(action);
                }
            }
        }
    }

    /**
     * The full name is the same task command as the element name.
     */
    @Nullable
    public String getFullName(Object element) {
        return getElementName(element);
    }

    @NotNull
    public String[] getSeparators() {
        // With no separators, the whole command, namespaces included, is matched as a single name.
        return ArrayUtil.EMPTY_STRING_ARRAY;
    }

    /**
     * Perl5Matcher.matches requires the whole name to match the regex; when the typed text cannot
     * be compiled, nothing matches.
     */
    public boolean matches(@NotNull String name, @NotNull String pattern) {
        final Pattern compiledPattern = compilePattern(pattern);
        if (compiledPattern == null) return false;
        final Perl5Matcher matcher = new Perl5Matcher();
        return matcher.matches(name, compiledPattern);
    }

    // Caches the compiled pattern for the last entered text; task names may carry a namespace prefix
    @Nullable
    private Pattern compilePattern(String pattern) {
        // Comparing.strEqual also treats two nulls as equal; any change in the text drops the
        // cached regex.
        if (!Comparing.strEqual(pattern, patternText)) {
            this.pattern = null;
            patternText = pattern;
        }
        if (this.pattern == null) {
            // The optional "^(.*:)?" group absorbs any namespace prefix, so in "db:migrate" the
            // part "db:" is consumed and only "migrate" must match the regex NameUtil builds from
            // the typed text.
            pattern = "^(.*:)?" + NameUtil.buildRegexp(pattern, 0, true, true);
            final Perl5Compiler compiler = new Perl5Compiler();
            try {
                this.pattern = compiler.compile(pattern);
            } catch (MalformedPatternException e) {
                // The cache stays null on failure, so the next call with the same text tries to
                // compile again.
                return null;
            }
        }
        return this.pattern;
    }

    /**
     * Refreshes the Rake group with the popup's event before it opens, so its children reflect the
     * current context.
     */
    public void updateBeforeShow(final AnActionEvent e) {
        getTaskGroup().update(e);
    }

    private RakeActionGroup getTaskGroup() {
        // The action registered under "RAKE_GROUP" is cast to RakeActionGroup; every name lookup
        // and match starts from this group.
        return (RakeActionGroup)actionManager.getActionOrStub("RAKE_GROUP");
    }
}
