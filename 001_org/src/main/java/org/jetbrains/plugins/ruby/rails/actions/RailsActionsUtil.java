package org.jetbrains.plugins.ruby.rails.actions;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.Module;

import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

/** What the Rails actions share. */
public class RailsActionsUtil {
  private RailsActionsUtil() {
  }

  /** A Rails action shows only for a module with Rails support. */
  public static void setRailsActionVisibility(DataContext dataContext, Presentation presentation) {
    final Module module = RModuleUtil.getModule(dataContext);
    presentation.setVisible(module != null && RailsUtil.isRailsSupportEnabledIn(module));
  }
}
