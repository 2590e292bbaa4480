/*
 * Lets plugins register their own RakeAction subclass for a given task id through an extension
 * point. getAction creates an instance of the class named in actionClass through LazyInstance,
 * with the full command as its only constructor argument. The command reaches the inner instance
 * through its fullCmd field, which is set just before the value is requested.
 */
package org.jetbrains.plugins.ruby.rake;

import com.intellij.openapi.extensions.AbstractExtensionPointBean;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.util.xmlb.annotations.Attribute;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.actions.LazyInstance;

public class RakeActionBean extends AbstractExtensionPointBean {
  public static ExtensionPointName<RakeActionBean> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.rakeAction");

  @Attribute("id")
  public String id;

  @Attribute("actionClass")
  public String actionClass;

  private final MyLazyInstance actionInstance = new MyLazyInstance();

  public RakeAction getAction(@NotNull String fullCmd) {
    // The command must be set before getValue, because getCostructorParams reads it when the
    // instance is built.
    actionInstance.setFullCmd(fullCmd);
    return actionInstance.getValue();
  }

  private final class MyLazyInstance extends LazyInstance<RakeAction> {
    private String fullCmd;

    @Override
    protected Class<RakeAction> getInstanceClass() throws ClassNotFoundException {
      // The class name from the actionClass attribute is resolved through the bean's own
      // findClass.
      return RakeActionBean.this.findClass(actionClass);
    }

    @Override
    protected Object[] getCostructorParams() {
      // A single String argument means the named class needs a constructor taking the full
      // command, as RakeAction has.
      return new Object[]{fullCmd};
    }

    public void setFullCmd(@NotNull String fullCmd) {
      this.fullCmd = fullCmd;
    }
  }
}
