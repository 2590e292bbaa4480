/*
 * Provides an editor action that jumps from the caret position in a Ruby file of a Rails module to
 * the view files that registered navigation providers link to that element, or offers to create
 * such a view. execute checks the module, file, editor, caret element and virtual file, then
 * passes the element and a popup location to switchOrCreateView. That method asks each provider
 * for views and opens them through RailsLineMarkerNavigator. If no provider has views and the
 * caret is inside a method, a views folder URL from a provider drives a prompt that creates the
 * folder if needed and a view file from a template. isEnabled runs similar provider checks to
 * decide whether the action is offered.
 */
package org.jetbrains.plugins.ruby.rails.actions.navigation;

import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.fileTemplates.FileTemplateUtil;
import com.intellij.ide.util.gotoByName.GotoFileCellRenderer;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.NonEmptyInputValidator;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.wm.ex.WindowManagerEx;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ui.awt.RelativePoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.rails.codeInsight.daemon.RailsLineMarkerNavigator;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.model.RailsBaseView;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

public class SwitchToView extends RailsNavigationAction {
  /**
   * Both strings are resolved once, when the class loads, and shared by every error dialog.
   */
  private static final String cantNavigateMessage = RBundle.message("codeInsight.rails.switch.to.view.cant.navigate");
  private static final String dialogTitle = RBundle.message("codeInsight.rails.switch.to.view.title");

  public SwitchToView() {
    final Presentation presentation = getTemplatePresentation();
    presentation.setText(RBundle.message("codeInsight.rails.switch.to.view.title"));
    presentation.setIcon(RailsIcons.RAILS_ACTION_TO_VIEW_MARKER);
  }

  /**
   * Each failed check shows the same info dialog and stops, so the caret element always comes from
   * a non-null editor on a non-null file of a Rails-enabled module.
   */
  public void execute(DataContext context, boolean isPopup) {
    final Module module = LangDataKeys.MODULE.getData(context);
    if (module == null || !RailsFacetUtil.hasRailsSupport(module)) {
      showCantNavigateError();
      return;
    }

    final PsiFile psiFile = LangDataKeys.PSI_FILE.getData(context);
    if (psiFile == null) {
      showCantNavigateError();
      return;
    }

    final Editor editor = PlatformDataKeys.EDITOR.getData(context);
    if (editor == null) {
      showCantNavigateError();
      return;
    }

    final CaretModel caretModel = editor.getCaretModel();
    final PsiElement element = psiFile.findElementAt(caretModel.getOffset());
    if (element == null) {
      showCantNavigateError();
      return;
    }

    final VirtualFile virtualFile = psiFile.getVirtualFile();
    // The file must be a Ruby file that has a parent directory; a file without a parent is
    // rejected here rather than later.
    if (virtualFile == null || !(virtualFile.getFileType() instanceof RubyFileType) || virtualFile.getParent() == null) {
      showCantNavigateError();
      return;
    }
    final RelativePoint point = JBPopupFactory.getInstance().guessBestPopupLocation(context);
    SwitchToView.switchOrCreateView(element, point);
  }

  /**
   * Extension order decides the result, because the first provider with a non-empty view list
   * wins. The creation path runs only when no provider has views, and if the caret is outside any
   * RMethod nothing happens and no message is shown.
   */
  public static void switchOrCreateView(final PsiElement element, final RelativePoint point) {
    final RailsNavigateFromProvider[] providers = Extensions.getExtensions(RailsNavigateFromProvider.EP_NAME);
    for (RailsNavigateFromProvider provider : providers) {
      List<? extends RailsBaseView> result = provider.viewsBy(element);
        if (result.size() > 0) {
          switchToViews(result, point);
          return;
        }
      }
    RMethod method = PsiTreeUtil.getParentOfType(element, RMethod.class);
    if (method != null) {
      for (RailsNavigateFromProvider provider : providers) {
        final String viewsFolderUrl = provider.viewsFolderUrlBy(element);
        if (viewsFolderUrl != null) {
          // The method name seeds the default view name; for example, a method named index
          // suggests "index.html.erb".
          promptAndCreateView(element.getProject(), method.getName(), viewsFolderUrl);
          return;
        }
      }
    }
  }

  @Nullable
  private static VirtualFile getOrCreateFolder(final String folderUrl) {
    final VirtualFileManager fileManager = VirtualFileManager.getInstance();

    final VirtualFile url = fileManager.findFileByUrl(folderUrl);
    if (url != null) {
      return url.isDirectory() ? url : null;
    } else {
      return ApplicationManager.getApplication().runWriteAction(new Computable<VirtualFile>() {
        public VirtualFile compute() {
          try {
            return VfsUtil.createDirectoryIfMissing(VfsUtil.urlToPath(folderUrl));
          } catch (IOException e) {
            return null;
          }
        }
      });
    }
  }

  private static void promptAndCreateView(final Project project, final String name, final String folderUrl) {
    final VirtualFile directory = getOrCreateFolder(folderUrl);
    if (directory == null) {
      return;
    }
    String defaultName = name + ".html.erb";
    final String viewName =
      Messages.showInputDialog(project, RBundle.message("codeInsight.rails.switch.to.view.create.prompt"),
                               RBundle.message("codeInsight.rails.switch.to.view.title"), Messages.getQuestionIcon(), defaultName,
                               new NonEmptyInputValidator());
    // Null means the dialog was cancelled; the NonEmptyInputValidator keeps an empty name from
    // being accepted.
    if (viewName == null) {
      return;
    }
    final PsiDirectory psiDirectory = PsiManager.getInstance(project).findDirectory(directory);
    // The template is chosen by the suffix of the entered name, tested in order. For example,
    // "show.rjs" gives RJS File, "feed.builder" or "feed.rxml" gives RXML File, and "list.haml"
    // gives HAML File. Any other name, including the default ".html.erb", keeps RHTML File.
    String templateName = "RHTML File";
    if (viewName.endsWith("rjs")) {
      templateName = "RJS File";
    }
    else if (viewName.endsWith("builder") || viewName.endsWith("rxml")) {
      templateName = "RXML File";
    }
    else if (viewName.endsWith("haml")) {
      templateName = "HAML File";
    }
    createViewFile(project, viewName, psiDirectory, templateName);
  }

  /**
   * The list must be non-empty because the first file supplies the project, and switchOrCreateView
   * only calls this with a non-empty list. The IDE frame width caps the width of the renderer in
   * the chooser.
   */
  public static void switchToViews(final List<? extends RailsBaseView> views, final RelativePoint point) {
    final List<PsiFile> objects = new ArrayList<PsiFile>();
    for (final RailsBaseView view : views) {
      objects.add(view.getPsiFile());
    }
    final int maximumWidth = WindowManagerEx.getInstanceEx().getFrame(objects.get(0).getProject()).getSize().width;
    RailsLineMarkerNavigator.openTargets(objects.toArray(new PsiFile[objects.size()]),
        RBundle.message("codeInsight.rails.navigation.title.action.view"), new GotoFileCellRenderer(maximumWidth),
        point);
  }

  /**
   * Unlike execute, this falls back to the whole file when no element is at the caret, and it does
   * not check the module's Rails support.
   */
  public boolean isEnabled(DataContext context, boolean isPopup) {
    PsiFile psiFile = LangDataKeys.PSI_FILE.getData(context);
    Editor editor = PlatformDataKeys.EDITOR.getData(context);
    if (psiFile == null || editor == null) return false;
    final CaretModel caretModel = editor.getCaretModel();
    PsiElement elt = psiFile.findElementAt(caretModel.getOffset());
    if (elt == null) elt = psiFile;

    final RailsNavigateFromProvider[] extensions = Extensions.getExtensions(RailsNavigateFromProvider.EP_NAME);
    for (RailsNavigateFromProvider navigateFromProvider : extensions) {
      List<? extends RailsBaseView> result = navigateFromProvider.viewsBy(elt);
      for (RailsBaseView result1 : result) {
        // In a popup any view enables the action. Otherwise a view that is the current file is
        // skipped, so the action is not offered just to reopen the same file.
        if (isPopup) return true;
        else if (result1.getPsiFile() == psiFile) {
          continue;
        }
        return true;
      }
      // A provider that gives a views folder URL enables the action even without views, which
      // matches the creation path in switchOrCreateView.
      String url = navigateFromProvider.viewsFolderUrlBy(elt);
      if (url != null) return true;
    }
    return false;
  }


  private static void showCantNavigateError() {
    Messages.showInfoMessage(cantNavigateMessage, dialogTitle);
  }

  private static void createViewFile(final Project project, final String viewName, final PsiDirectory psiDirectory,
                                     final String templateName) {
    FileTemplate template = FileTemplateManager.getInstance().getTemplate(templateName);
    // With a template, the created element is cast to Navigatable and opened; any exception from
    // creation or navigation is reported in an error dialog with its message.
    if (template != null) {
      try {
        Navigatable file = (Navigatable)FileTemplateUtil.createFromTemplate(template, viewName, null, psiDirectory);
        file.navigate(true);
      }
      catch (Exception e) {
        Messages.showErrorDialog(project, RBundle.message("codeInsight.rails.switch.to.view.error.creating", e.getMessage()),
                                 RBundle.message("codeInsight.rails.switch.to.view.title"));
      }
    }
    else {
      // Without a template, checkCreateFile runs before the write command, so a name that cannot
      // be created fails before anything is written.
      psiDirectory.checkCreateFile(viewName);
      // create the file itself in write action
      (new WriteCommandAction.Simple(project) {
        protected void run() throws Throwable {
          final PsiFile viewFile = PsiFileFactory.getInstance(project).createFileFromText(viewName, "");
          // The file returned by add is the copy placed in the directory, and that copy is the one
          // opened, not the in-memory file built from empty text.
          final PsiFile actualFile = (PsiFile)psiDirectory.add(viewFile);
          actualFile.navigate(true);
        }
      }).execute();
    }
  }
}
