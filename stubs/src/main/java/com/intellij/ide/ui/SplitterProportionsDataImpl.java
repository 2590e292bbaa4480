// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.ui;

import com.intellij.openapi.ui.Splitter;
import com.intellij.openapi.ui.SplitterProportionsData;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps the splitter proportions in memory, by name, for as long as the application runs. */
public class SplitterProportionsDataImpl implements SplitterProportionsData {
  private static final Map<String, List<Float>> ourStored = new HashMap<String, List<Float>>();
  private List<Float> myProportions = new ArrayList<Float>();

  public void saveSplitterProportions(Component root) {
    myProportions = new ArrayList<Float>();
    for (Splitter splitter : splitters(root, new ArrayList<Splitter>())) myProportions.add(splitter.getProportion());
  }

  public void restoreSplitterProportions(Component root) {
    List<Splitter> splitters = splitters(root, new ArrayList<Splitter>());
    for (int i = 0; i < splitters.size() && i < myProportions.size(); i++) splitters.get(i).setProportion(myProportions.get(i));
  }

  /**
   * Unlike the platform, whose dimension service saves these proportions with the IDE's settings
   * so they outlast a restart, this stub copies them only into a static map.
   */
  public void externalizeToDimensionService(String key) {
    synchronized (ourStored) {
      ourStored.put(key, new ArrayList<Float>(myProportions));
    }
  }

  public void externalizeFromDimensionService(String key) {
    synchronized (ourStored) {
      if (ourStored.containsKey(key)) myProportions = new ArrayList<Float>(ourStored.get(key));
    }
  }

  private static List<Splitter> splitters(Component c, List<Splitter> result) {
    if (c instanceof Splitter) result.add((Splitter)c);
    if (c instanceof Container) for (Component child : ((Container)c).getComponents()) splitters(child, result);
    return result;
  }
}
