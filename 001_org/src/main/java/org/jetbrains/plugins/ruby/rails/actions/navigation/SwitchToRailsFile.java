package org.jetbrains.plugins.ruby.rails.actions.navigation;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.function.BiFunction;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.model.RailsFileItem;

/**
 * Switch from the file in the editor to its controller, helper, model or layout, as the first
 * registered Rails navigation provider that knows one finds it; off where none does (or where it is
 * the file itself).
 */
public abstract class SwitchToRailsFile extends RailsNavigationAction {
  private final BiFunction<RailsNavigateFromProvider, PsiFile, Object> myFinder;

  protected SwitchToRailsFile(String textKey, BiFunction<RailsNavigateFromProvider, PsiFile, Object> finder) {
    getTemplatePresentation().setText(RBundle.message(textKey));
    myFinder = finder;
  }

  @Nullable
  private RailsFileItem target(DataContext context) {
    final PsiFile file = LangDataKeys.PSI_FILE.getData(context);
    for (RailsNavigateFromProvider provider : file == null ? new RailsNavigateFromProvider[0] : Extensions.getExtensions(RailsNavigateFromProvider.EP_NAME)) {
      final Object found = myFinder.apply(provider, file);
      if (found instanceof RailsFileItem && !((RailsFileItem)found).getFile().equals(file.getVirtualFile())) return (RailsFileItem)found;
    }
    return null;
  }

  public boolean isEnabled(DataContext context, boolean isPopup) {
    return target(context) != null;
  }

  public void execute(DataContext context, boolean isPopup) {
    final RailsFileItem target = target(context);
    final PsiFile file = target == null ? null : PsiManager.getInstance(target.getModule().getProject()).findFile(target.getFile());
    if (file != null) file.navigate(true);
  }

  public static class Controller extends SwitchToRailsFile {
    public Controller() {
      super("codeInsight.rails.switch.to.controller", RailsNavigateFromProvider::controllerBy);
    }
  }

  public static class Helper extends SwitchToRailsFile {
    public Helper() {
      super("codeInsight.rails.switch.to.helper", RailsNavigateFromProvider::helperBy);
    }
  }

  public static class Model extends SwitchToRailsFile {
    public Model() {
      super("codeInsight.rails.switch.to.model", RailsNavigateFromProvider::modelBy);
    }
  }

  public static class Layout extends SwitchToRailsFile {
    public Layout() {
      super("codeInsight.rails.switch.to.layout", RailsNavigateFromProvider::layoutBy);
    }
  }
}
