/*
 * At application startup, refreshes the list of RVM SDKs and then attaches RVM updating to virtual
 * file system events; the constructor's parameters are accepted but not kept.
 */
package org.jetbrains.plugins.ruby.rvm;

import com.intellij.openapi.components.ApplicationComponent;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.vfs.VirtualFileManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.GemManager;

public class RVMSdkRefresher implements ApplicationComponent {
    private static final String componentName = "RVMSdkRefresher";

    public RVMSdkRefresher(VirtualFileManager virtualFileManager, ProjectJdkTable projectJdkTable, GemManager gemManager) {
        // Do nothing here
    }


    @NotNull
    public String getComponentName() {
        return componentName;
    }

    public void initComponent() {
        // The refresh runs before the listener is attached, so the SDK list is current before any
        // change events are handled.
        RVMSupportUtil.refreshRVMSdks(true);
        RVMSupportUtil.attachRvmUpdaterOnVFSEvents();
    }

    public void disposeComponent() {
    }


}
