/*
 * Maps a unit test file to the model or helper it tests and, through either, to a controller.
 * byMode first checks that the file lies under the Rails app's unit tests root. getSubjForUnitTest
 * then strips the _test suffix and looks for the same relative path under the models or helpers
 * root. controllerBy tries the helper first and falls back to the model.
 */
package org.jetbrains.plugins.ruby.rails.actions.navigation.providers;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.actions.navigation.RailsNavigateFromProvider;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.rails.model.RailsHelper;
import org.jetbrains.plugins.ruby.rails.model.RailsModel;

public class NavigateFromTestUnitProvider extends RailsNavigateFromProvider {
    @NonNls
    public static final String TEST_SUFFIX = "_test";

    @Nullable
    public static VirtualFile getSubjForUnitTest(VirtualFile file, @NotNull VirtualFile unitTestsRoot, @NotNull VirtualFile subjRoot) {
        // The test's folder relative to the tests root is kept. For example,
        // test/unit/admin/user_test.rb with root test/unit gives relative 'admin', name
        // 'user_test' and subject 'admin/user.rb' under subjRoot. A test directly in the root
        // gives an empty relative path and just 'user.rb'.
        String relative = VfsUtil.getRelativePath(file.getParent(), unitTestsRoot, '/');
        final String name = file.getNameWithoutExtension();
        // Files without the suffix have no subject and give null, as does a subject path with no
        // existing file.
        if (name.endsWith(TEST_SUFFIX)) {
            String subjName = name.substring(0, name.length() - TEST_SUFFIX.length());
            String subjIdx = subjName + ".rb";
            String subjPath = StringUtil.isEmpty(relative) ? subjIdx : relative + '/' + subjIdx;
            return subjRoot.findFileByRelativePath(subjPath);
        }
        return null;
    }

    @Nullable
    public static RailsModel getModelForUnitTest(VirtualFile file, RailsApp app, VirtualFile unitTestsRoot) {
        VirtualFile subj;
        VirtualFile models = app.getModelsRoot();
        if (models != null) {
            subj = getSubjForUnitTest(file, unitTestsRoot, models);
            if (subj != null) {
                return RailsModel.fromFile(app.getModule(), subj);
            }
        }
        return null;
    }

    @Nullable
    public static RailsHelper getHelperForUnitTest(VirtualFile file, RailsApp app, VirtualFile unitTestsRoot) {
        VirtualFile subj;
        VirtualFile models = app.getHelpersRoot();
        if (models != null) {
            subj = getSubjForUnitTest(file, unitTestsRoot, models);
            if (subj != null) {
                return RailsHelper.fromFile(app.getModule(), subj);
            }
        }
        return null;
    }

    @Override
    public RailsModel modelBy(@NotNull PsiFile file) {
        return (RailsModel) byMode(file, Mode.MODEL);
    }

    @Override
    public RailsHelper helperBy(@NotNull PsiFile file) {
        return (RailsHelper) byMode(file, Mode.HELPER);
    }

    @Override
    public RailsController controllerBy(@NotNull PsiFile file) {
        // helperBy and modelBy each repeat the module and root lookup in byMode. A helper match
        // wins even when a model of the same name exists.
        RailsHelper helper = helperBy(file);
        if (helper != null) {
            return helper.getController();
        }
        RailsModel model = modelBy(file);
        if (model != null) {
            return model.getController();
        }
        return null;
    }

    @Nullable
    private static Object byMode(@NotNull PsiFile file, Mode mode) {
        final VirtualFile virtualFile = file.getVirtualFile();
        if (virtualFile == null) return null;
        final Module module = ModuleUtil.findModuleForPsiElement(file);
        if (module == null) return null;
        final RailsApp app = RailsApp.fromModule(module);
        final VirtualFile unitTestsRoot = app != null ? app.getUnitTestsRoot() : null;
        // Files that are not under the unit tests root, or that sit in a module with no Rails app,
        // give null.
        if (unitTestsRoot != null && VfsUtil.isAncestor(unitTestsRoot, virtualFile, false)) {
            switch (mode) {
                case MODEL:
                    return getModelForUnitTest(virtualFile, app, unitTestsRoot);
                case HELPER:
                    return getHelperForUnitTest(virtualFile, app, unitTestsRoot);
                // Only MODEL and HELPER are handled; CONTROLLER, VIEW and LAYOUT give null.
                default:
                    return null;
            }
        }
        return null;
    }

    public enum Mode {
        CONTROLLER,
        HELPER,
        MODEL,
        VIEW,
        LAYOUT
    }
}
