/*
 * Defines exception breakpoints: each breakpoint's properties hold an exception class name, and
 * the display text shows that name. createProperties gives new properties the name "Exception".
 * addBreakpoint opens a class chooser over the project's whole scope, filtered to exception
 * classes, and registers a breakpoint with the chosen class's qualified name. The filter keeps a
 * small per-dialog cache so the inheritance check does not run again for a class it has already
 * judged.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.breakpoints;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.reference.SoftReference;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointType;

import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.ui.TreeRClassChooserDialog;

public class RubyExceptionBreakpointType extends XBreakpointType<XBreakpoint<RubyExceptionBreakpointProperties>, RubyExceptionBreakpointProperties> {
  private static final Icon disabledIcon = IconLoader.getIcon("/debugger/db_disabled_exception_breakpoint.png");
  private static final Icon enabledIcon = IconLoader.getIcon("/debugger/db_exception_breakpoint.png");

  public RubyExceptionBreakpointType() {
    super("ruby-exception", RBundle.message("ruby.debugger.exception.breakpoint.title"));
  }

  @NotNull
  public Icon getDisabledIcon() {
    return disabledIcon;
  }

  public String getDisplayText(final XBreakpoint<RubyExceptionBreakpointProperties> breakpoint) {
    final RubyExceptionBreakpointProperties properties = breakpoint.getProperties();
    assert properties != null : "properties cannot be null";
    // properties.myException is the class name that fills the message, for example "Exception" for
    // properties from createProperties.
    return RBundle.message("ruby.debugger.exception.breakpoint.display.text", properties.myException);
  }

  public RubyExceptionBreakpointProperties createProperties() {
    return new RubyExceptionBreakpointProperties("Exception");
  }

  @NotNull
  public Icon getEnabledIcon() {
    return enabledIcon;
  }

  /**
   * Returns null when the dialog is cancelled or closed without a selected class; otherwise it
   * returns the breakpoint created by the breakpoint manager.
   */
  public XBreakpoint<RubyExceptionBreakpointProperties> addBreakpoint(final Project project, JComponent parentComponent) {
    TreeRClassChooserDialog dialog = new TreeRClassChooserDialog(
        project,
        RBundle.message("ruby.debugger.choose.exception.class.dialog.title"),
        GlobalSearchScope.allScope(project), null, new ExceptionCachingFilter());
    if (!dialog.showDialog())
      return null;
    RClass chosenClass = dialog.getSelectedClass();
    if (chosenClass != null) {
      final String qualifiedName = chosenClass.getQualifiedName(chosenClass.getFileSymbolTree());
      assert qualifiedName != null : "Qualified name of the class shouldn't be null";
      // The breakpoint manager is changed inside an application write action, and the action's
      // result is passed back as the new breakpoint.
      return ApplicationManager.getApplication().runWriteAction(new Computable<XBreakpoint<RubyExceptionBreakpointProperties>>() {
        public XBreakpoint<RubyExceptionBreakpointProperties> compute() {
          return XDebuggerManager.getInstance(project).getBreakpointManager().addBreakpoint(RubyExceptionBreakpointType.this,
              new RubyExceptionBreakpointProperties(qualifiedName));
        }
      });
    }
    return null;
  }

  @Override
  public boolean isAddBreakpointButtonVisible() {
    return true;
  }

  @Override
  public String getBreakpointsDialogHelpTopic() {
    return "reference.dialogs.breakpoints";
  }

  private static class ExceptionCachingFilter implements TreeRClassChooserDialog.ClassFilter {
    /**
     * Keyed by the class's hashCode. The soft reference lets a class be collected without this map
     * holding it.
     */
    private final HashMap<Integer, Pair<SoftReference<RClass>, Boolean>> cache = new HashMap<Integer, Pair<SoftReference<RClass>, Boolean>>();

    public boolean isAccepted(@NotNull final RClass rc) {
      // A class with no backing virtual file is rejected before any inheritance check and is not
      // cached.
      if (rc.getContainingFile().getVirtualFile() == null)
        return false;
      final int hash = rc.hashCode();
      final Pair<SoftReference<RClass>, Boolean> pair = cache.get(hash);
      boolean accepted;
      // The identity check catches an entry whose class was collected or whose class only shares
      // the hash. Either way the verdict is computed again, and the new entry replaces the old one
      // under that hash.
      if (pair == null || pair.first.get() != rc) {
        accepted = RubyExceptionUtil.isExceptionClass(rc);
        cache.put(hash, new Pair<SoftReference<RClass>, Boolean>(new SoftReference<RClass>(rc), accepted));
      } else {
        accepted = pair.second;
      }
      return accepted;
    }
  }
}
