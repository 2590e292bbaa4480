/*
 * Holds the element list, RouteSettings and DistanceFunction that route strategies read directly
 * as protected fields. The list itself is exposed only as a read-only view, and reset does nothing
 * here.
 */
package app.layout.force;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class AbstractRouteModel implements StateManager {
  protected List elements = new ArrayList<>();
  protected RouteSettings settings;
  protected DistanceFunction policy;

  public List getElements() {
    return Collections.unmodifiableList(elements);
  }

  /**
   * Clears and refills the same list object, so a view obtained earlier from getElements shows the
   * new contents.
   */
  public void setSteps(List elements) {
    this.elements.clear();
    this.elements.addAll(elements);
  }

  public RouteSettings getSettings() {
    return settings;
  }

  public void setMapper(RouteSettings node) {
    settings = node;
  }

  public DistanceFunction getPolicy() {
    return policy;
  }

  public void setDistance(DistanceFunction edge) {
    policy = edge;
  }

  public void reset() {
  }
}
