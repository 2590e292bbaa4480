package app.diagram;

import app.diagram.editor.DiagramController;
import app.export.VersionException;
import app.table.Cursor2;
import app.table.EdgeCursor2;
import app.table.Graph2;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 *  This is a diagram shape that represents a view in which a given
 *  data structure is visualized using the default painted representation.
 */
public class ClipFitBox extends BaseElement {

  //default constructor
  public ClipFitBox() {
    resetDefaults();
  }

  //constructor
  public ClipFitBox(Shape3 template) {
    // When the template is another ClipFitBox, its flags are taken over and the copy shares the
    // same DiagramGraph instance. Any other shape gets the defaults: visible, not clipped, fitted.
    super(template);
    if(template instanceof ClipFitBox) {
      ClipFitBox cg = (ClipFitBox) template;
      geometry = cg.geometry;
      visible  = cg.visible;
      clipped  = cg.clipped;
      fitted   = cg.fitted;
    } else {
      resetDefaults();
    }
  }

  //set default values
  private void resetDefaults() {
    visible = true;
    clipped = false;
    fitted = true;
  }

  /**
   * Flag used to indicate whether the graphics is clipped to the bounds of this shape.
   */
  private boolean clipped;

  /**
   * Flag used to indicate whether the graphics is scaled such that all objects fits into the bounds of this shape.
   */
  private boolean fitted;

  /**
   * Flag used to indicate whether the content of this shape is actually visible.
   */
  private boolean visible;

  public static int sharedCounter;

  //set clipped
  public void setClipped(boolean clipped) {
    this.clipped = clipped;
  }

  //set fitted
  public void setFitted(boolean fitted) {
    this.fitted = fitted;
  }

  //get fitted
  public boolean isFitted() {
    return fitted;
  }

  //get clipped
  public boolean isClipped() {
    return clipped;
  }

  //set visible
  public void setVisible(boolean visible) {
    if (visible != this.visible) {
      this.visible = visible;
    }
  }

  //get visible
  public boolean isVisible() {
    return visible;
  }

  /**
   * The graph structure used by this shape.
   */
  private DiagramGraph geometry;

  //set geometry
  public void setGeometry(DiagramGraph geometry) {
    this.geometry = geometry;
  }

  //get geometry
  public DiagramGraph getGeometry() {
    // An explicitly set graph wins. Otherwise the graph is looked up through the controller of the
    // owning diagram's graph. Any exception on the way returns null, and drawGeometry then paints
    // nothing.
    Graph2 g = geometry;
    if(g!=null){
      return geometry;
    }
    try {
      g = getDiagram().getGraph();
    } catch(Exception exc) { return null; }
    //look up the graph through the controller of the owning graph
    try {
      return DiagramController.forGraph((DiagramGraph) g).getInnerGraph(getDiagram());
    }
    catch(Exception exc) { return null; }
  }

  //paint
  @Override
  protected void paintShape(Graphics2D g) {
    super.paintShape(g);
    if(isVisible()) drawGeometry(g);
  }

  /**
   * Content is drawn here only when the RenderKeys.key hint holds a value below Double.MAX_VALUE.
   * Without the hint, only the base shape is painted.
   */
  @Override
  public void paintBody(Graphics2D g) {
    super.paintBody(g);
    if(isVisible()) {
      Double value = (Double) g.getRenderingHint(RenderKeys.key);
      if(value!=null
          &&value < Double.MAX_VALUE){
        drawGeometry(g);
      }
    }
  }

  //draw geometry
  protected void drawGeometry(Graphics2D g) {
    DiagramGraph dg = getGeometry();
    if(dg!=null){
      // A margin of 10 units is kept on each side, so a shape 100 wide leaves 80 for the graph.
      double margin = 10.0;
      double w = getWidth()   - 2*margin;
      double h = getHeight() - 2*margin;
      double t = getCenterX();
      double y = getCenterY();
      boolean doPaint = true;
      Connector primaryHandle = getPrimaryHandle();
      //leave room for the handle depending on the side it is placed on
      switch (primaryHandle.getModel()) {
        case 1:
        {
          switch(primaryHandle.getPosition()) {
            case 102: {
              h = h - primaryHandle.getHeight();
              y += primaryHandle.getHeight() / 2.0;
              break;
            }
            case 116: {
              w = w - primaryHandle.getWidth();
              t -= primaryHandle.getWidth() / 2.0;
              break;
            }
            case 101: {
              h = h - primaryHandle.getHeight();
              y -= primaryHandle.getHeight() / 2.0;
              break;
            }
            case 115: {
              w = w - primaryHandle.getWidth();
              t += primaryHandle.getWidth() / 2.0;
              break;
            }
          }
        }
      }
      // Areas of 5 units or less in either direction are not painted at all.
      doPaint = doPaint && w > 5;
      doPaint = doPaint && h > 5;
      if(doPaint) {
        Shape _clip = null;
        double dw = 1;
        double dh = 1;
        double scale = 1.0;
        // The transform, and the clip when clipping is on, are restored at the end so later
        // painting on g is unaffected.
        AffineTransform backup = g.getTransform();
        //(1) OPTIONAL: Apply Clipping.
        if(isClipped()) {
          _clip = g.getClip();
          g.clip(new Rectangle2D.Double(t - w/2.0, y - h/2.0, w, h));
        }
        //(2a) Translate coordinate system to shape location.
        g.translate(t, y);
        //(2) OPTIONAL: Apply scaling to match shape size.
        if(isFitted()){
          // Scale uniformly by the tighter axis, then move the graph's bounds center onto the
          // shape center. Example: bounds of 200x100 in an 80x60 area give sx 0.4, sy 0.6 and
          // scale 0.4.
          Rectangle bounds = dg.getBoundingRectangle();
          //GET SCALE FACTOR
          double sx = w / bounds.getWidth();
          double sy = h / bounds.getHeight();
          scale = Math.min(sx, sy);
          g.scale(scale, scale);
          g.translate(-bounds.getCenterX(), -bounds.getCenterY());
        }
        //(3) Paint subgraph.
        //COMPUTE THE ACTUAL SCALE FACTOR.
        double scaleFactor = scale * backup.getScaleX();
        // scaleFactor combines the fit scale with the scale already on g. Above the hint value the
        // full detail is painted; above a quarter of it, the simplified bodies and edges; below
        // that, nothing. Example: a hint of 0.5 with scaleFactor 0.2 paints the simplified form,
        // since 0.8 > 0.5.
        Double desired = (Double) g.getRenderingHint(RenderKeys.key);
        //FIRST: Paint the detailed representation if no limit is set
        //or the scale exceeds the limit
        if(desired==null||scaleFactor > desired){
          for(Cursor2 it = dg.nodes();it.hasCurrent();it.advance()){
            dg.getRealizer(it.current()).paintPreserved(g);
          }
          for(EdgeCursor2 it = dg.edges();it.hasCurrent();it.advance()){
            dg.getRealizer(it.current()).paint(g);
          }
        }
        //SECOND: Otherwise paint the simple representation unless
        //the content is too small
        else if(4*scaleFactor > desired) {
          for (Cursor2 it = dg.nodes(); it.hasCurrent(); it.advance()) {
            dg.getRealizer(it.current()).paintBody(g);
          }
          for(EdgeCursor2 it = dg.edges();it.hasCurrent();it.advance()){
            dg.getRealizer(it.current()).paint(g);
          }
        }
        //OPTIONAL: Reset clipped area
        if(isClipped()) {
          g.setClip(_clip);
        }
        //RESET THE GRAPHICS TO ITS ORIGINAL STATE
        g.setTransform(backup);
      }
    }
  }

  //copy
  public Shape3 createCopy(Shape3 target) {
    return new ClipFitBox(target);
  }

  //writeState
  public void writeState(ObjectOutputStream out) throws IOException {
    // The layout is version byte 0, the base state, then visible, clipped and fitted. readState
    // must read the same order, and any other version byte raises VersionException.
    out.writeByte(0);
    super.writeState(out);
    out.writeBoolean(visible);
    out.writeBoolean(clipped);
    out.writeBoolean(fitted);
  }
  //read state
  public void readState(ObjectInputStream in) throws IOException, ClassNotFoundException {
    int version = in.readByte();
    switch (version) {
      case 0: {
        super.readState(in);
        visible = in.readBoolean();
        clipped = in.readBoolean();
        fitted  = in.readBoolean();
        break;
      }
      default:
        throw new VersionException();
    }
  }
}
