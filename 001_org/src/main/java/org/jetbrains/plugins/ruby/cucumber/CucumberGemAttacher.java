package org.jetbrains.plugins.ruby.cucumber;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.plugins.ruby.gem.attacher.GemAttacher;

/**
 * Attaches Cucumber gem support to a module if one of its content roots
 * contains a "features" directory.
 */
public class CucumberGemAttacher implements GemAttacher {

    @Override
    public boolean attach(Module module) {
        VirtualFile[] contentRoots = ModuleRootManager.getInstance(module).getContentRoots();

        for (VirtualFile file : contentRoots) {
            // Only direct children of each content root are checked, so a "features" directory
            // nested deeper does not count.
            if (file.findChild("features") != null) {
                // The first matching root decides the result; later roots are not examined.
                return CucumberUtil.addCucumberSupport(module);
            }
        }

        return false;
    }
}
