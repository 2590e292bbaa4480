/*
 * Builds a localhost preview URL for a Rails controller action or view. getUrl resolves the
 * element to a controller name, action name and module, either from an enclosing Ruby method in a
 * controller class or from the view file it belongs to. Any case it cannot resolve becomes a
 * BrowserException with a localized message. The port comes from the command line of a running
 * server process, and the path comes from the module's route parser. canHandleElement is a lighter
 * filter that accepts actions and views, so layouts pass it but still fail in getUrl.
 */
package org.jetbrains.plugins.ruby.rails;

import com.intellij.execution.ExecutionManager;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.ide.browsers.WebBrowserUrlProvider;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.model.RailsAction;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.rails.model.RailsLayout;
import org.jetbrains.plugins.ruby.rails.model.RailsView;
import org.jetbrains.plugins.ruby.rails.nameConventions.ViewsConventions;
import org.jetbrains.plugins.ruby.rails.routes.RouteParser;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

public class RailsWebBrowserUrlProvider extends WebBrowserUrlProvider {
  /**
   * "-p" may follow "script/server" directly (the default server) or after other arguments;
   * "ruby script/server -e development -p 3001" yields 3001.
   */
  private static final Pattern portPattern = Pattern.compile("script/server(?: .+)? -p (\\d+)");
  private static final Logger log = Logger.getInstance(RailsWebBrowserUrlProvider.class.getName());

  @NotNull
  public String getUrl(@NotNull PsiElement element, boolean isPreferExternalBrowser) throws Exception {
    PsiFile file;
    if (element instanceof PsiFile) {
      file = (PsiFile)element;
    } else {
      file = element.getContainingFile();
    }
    log.assertTrue(file != null);
    final VirtualFile vfile = file.getVirtualFile();
    log.assertTrue(vfile != null);

    String controllerName;
    String actionName;
    Module module;

    // A method context takes precedence. If the element sits inside any Ruby method, the view
    // lookup below is never tried, even when that method is not a controller action.
    RMethod method = RubyPsiUtil.getContainingRMethod(element);
    if (method != null) {
      String methodName = method.getName();
      RClass containingClass = RubyPsiUtil.getContainingRClassByContainer(method);
      RailsController controller = containingClass != null ? RailsController.fromClass(containingClass) : null;
      // Needs both an enclosing class that is a Rails controller and a method that is an action;
      // otherwise the BrowserException names the method or the file.
      if (containingClass != null && controller != null) {
        controllerName = controller.getName();
        RailsAction action = RailsAction.fromMethod(method);
        if (action == null) {
          throw new BrowserException(RBundle.message("rails.web.preview.unknown.action",
                                                     methodName, controllerName));
        } else {
          actionName = action.getName();
          module = controller.getModule();
        }
      } else {
        throw new BrowserException(RBundle.message("rails.web.preview.unknown.controller", vfile.getPresentableUrl()));
      }
    } else {
      // For a view, the action name is the view's own name, and the view must still map to an
      // existing action; otherwise the error names the action method the view expects.
      RailsView view = RailsView.fromFile(file);
      if (view != null) {
        actionName = view.getName();
        controllerName = view.getController().getName();
        if (view.getAction() != null) {
          module = view.getModule();
        } else {
          throw new BrowserException(RBundle.message("rails.web.preview.unknown.action",
                                                     ViewsConventions.getActionMethodNameByView(view.getFile()), controllerName));
        }
      } else if (RailsLayout.fromFile(file) != null) {
        throw new BrowserException(RBundle.message("rails.web.preview.unsupported.layouts"));
      } else {
        throw new BrowserException(RBundle.message("rails.web.preview.unknown.controller", vfile.getPresentableUrl()));
      }
    }

    final int port = findServerPort(element.getProject());

    final RouteParser parser = RouteParser.getInstance(module);
    // The host is always localhost and the scheme is plain http.
    return "http://localhost:" + port + "/" + parser.getUrlFor(controllerName, actionName);
  }

  public boolean canHandleElement(@NotNull PsiElement element) {
    // do we have a RMethod in context? Accept views quietly, although we'll still fail for layouts
    RMethod method = RubyPsiUtil.getContainingRMethod(element);
    if (method != null && RailsAction.fromMethod(method) != null) {
      return true;
    }

    PsiFile file;
    if (element instanceof PsiFile) {
      file = (PsiFile)element;
    } else {
      file = element.getContainingFile();
    }
    return file != null && RailsView.fromFile(file) != null;
  }

  /**
   * Scans the project's running processes in order and returns the port of the first OS process
   * whose command line matches portPattern. Other process handler types are ignored. With no
   * match, the Rails default 3000 is used.
   */
  private static int findServerPort(Project project) {
    final int defaultPort = 3000;

    ExecutionManager mgr = ExecutionManager.getInstance(project);
    for (ProcessHandler handler : mgr.getRunningProcesses()) {
      if (handler instanceof OSProcessHandler) {
        String cmd = ((OSProcessHandler)handler).getCommandLine();
        Matcher matcher = portPattern.matcher(cmd);
        // Uses find rather than matches, so the command line may have text before and after the
        // server invocation.
        if (matcher.find()) {
          return Integer.parseInt(matcher.group(1));
        }
      }
    }

    return defaultPort;
  }
}
