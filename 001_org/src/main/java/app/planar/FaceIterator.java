package app.planar;

import java.util.List;

/** Walks over the faces of a planar embedding. */
public class FaceIterator {
  private final List faces;
  private int index;

  FaceIterator(List faces) {
    this.faces = faces;
  }

  public boolean ok() {
    return index < faces.size();
  }

  public void next() {
    index++;
  }

  public PlanarFace face() {
    return (PlanarFace) faces.get(index);
  }
}
