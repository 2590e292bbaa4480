package app.editor;

import java.util.Iterator;

/**
 * An editor made of child editors, which it visits in order.
 */
public interface CompositeRoute extends Editor {
    Iterator iterator();
}
