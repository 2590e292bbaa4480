/*
 * Callback that receives an Event object for each change.
 */
package app.table;

import java.util.EventListener;

public interface ChangeListener2 extends EventListener {
  void onChange(Event ev);
}
