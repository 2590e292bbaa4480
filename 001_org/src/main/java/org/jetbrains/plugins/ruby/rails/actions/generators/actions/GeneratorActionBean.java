/*
 * Describes one generator action contributed through the generatorAction extension point: its
 * generator id, the action class name and an optional title taken from the plugin XML. The action
 * object is created on request by a LazyInstance that loads the class through the bean's findClass
 * lookup.
 */
package org.jetbrains.plugins.ruby.rails.actions.generators.actions;

import com.intellij.openapi.extensions.AbstractExtensionPointBean;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.util.xmlb.annotations.Attribute;

import org.jetbrains.plugins.ruby.rails.actions.LazyInstance;

public class GeneratorActionBean extends AbstractExtensionPointBean {
    public static ExtensionPointName<GeneratorActionBean> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.generatorAction");

    @Attribute("id")
    public String id;

    @Attribute("actionClass")
    public String actionClass;

    @Attribute("actionTitle")
    public String actionTitle;

    private final LazyInstance<SimpleGeneratorAction> actionInstance = new LazyInstance<SimpleGeneratorAction>() {
        @Override
        protected Class<SimpleGeneratorAction> getInstanceClass() throws ClassNotFoundException {
            return findClass(actionClass);
        }
        @Override
        protected Object[] getCostructorParams() {
            // Without a configured title no constructor parameters are supplied; otherwise the
            // action receives the title and then the id, in that order.
            if (actionTitle == null) {
                return null;
            }
            return new Object[] { actionTitle, id };
        }
    };

    public SimpleGeneratorAction getAction() {
        return actionInstance.getValue();
    }

}
