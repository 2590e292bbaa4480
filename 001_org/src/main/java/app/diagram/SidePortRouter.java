/*
 * Lets the user pick which side of a node an edge end attaches to by dragging one selected edge
 * point, and stores the pick per edge in source and target DataMaps. On the first move of a drag,
 * onMove picks the point to track and puts an arrow preview overlay on the view. Each later move
 * rebuilds that preview through combineRoutes and createSideArrow. moveFinished works out the
 * final side with computeSide, writes it into the map if it differs from the stored value, and
 * removes the preview. The dirty flag links the two methods: moveFinished sets it, and the next
 * onMove clears it and starts a new drag.
 */
package app.diagram;

import app.geometry.Point2;
import app.layout.Anchor;
import app.table.DataMap;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.Node2;
import java.awt.Color;
import java.awt.geom.GeneralPath;

/**
 * A SelectTool that lets the user choose the node side at which an edge
 * end attaches, by dragging the single selected NodePoint of the edge.
 * Arrow markers preview the candidate sides while dragging. The chosen
 * side (top/bottom/left/right) is stored into the supplied Consumers.
 */
public class SidePortRouter
    extends SelectTool
{
  /**
   * Either map may be null; that end of the edge is then never offered or stored, because hasSide
   * checks only whether the map is set.
   */
  protected DataMap sourceSides, targetSides;
  protected Paintable sidePreview;
  /**
   * True until the first onMove of a drag has chosen pendingEnd. It is set back to true after
   * every finished move.
   */
  private boolean dirty=true;

  /** NodePoint that's currently being dragged towards a new side. */
  private NodePoint pendingEnd;

  /**
   * Largest distance beyond a node edge at which computeSide still accepts a side; past it
   * computeSide returns Anchor.create(0).
   */
  private float tolerance=500;

  /**
   * Distinct single-bit values that are passed to Anchor.create.
   */
  private static final byte TOP    = 1, RIGHT = 4, BOTTOM = 2, LEFT  = 8;
  /**
   * Default candidate sides returned by candidateSides, in the order top, right, bottom, left.
   */
  private static final Anchor ALL_SIDES[] = {
      Anchor.create(TOP),
      Anchor.create(RIGHT),
      Anchor.create(BOTTOM),
      Anchor.create(LEFT),
  };

  private static final float SMALL = 5;
  private static final float MEDIUM = 10;
  private static final float LARGE = 15;

  /**
   * Outline of a seven-vertex arrow in a local frame whose tip is at (0, -LARGE/2) and whose shaft
   * ends at y = LARGE/2. createSideArrow uses it for regular markers.
   */
  private static final float[] barbA = new float[] {
    -SMALL/3, LARGE/2,
    -SMALL/3, 0,
    -SMALL,   0,
     0, -LARGE/2,
     SMALL,    0,
     SMALL/3,    0,
     SMALL/3, LARGE/2,
  };

  private static final float T = LARGE/6;
  private static final float S = MEDIUM/2;
  private static final float M = LARGE/2;

  /**
   * Twelve-vertex outline, symmetric about both axes, drawn in red over the arrow for forced
   * markers.
   */
  private static final float[] barbB = new float[] {
    0,  T,
    S,  M,
    M,  S,
    T,  0,
    M, -S,
    S, -M,
    0, -T,
   -S, -M,
   -M, -S,
   -T,  0,
   -M,  S,
   -S,  M,
  };

  public SidePortRouter(DataMap sourceSides, DataMap targetSides)
  {
    setSourceSides(sourceSides);
    setTargetSides(targetSides);
  }

  public SidePortRouter(ShapeOwner view,
                        DataMap sourceSides, DataMap targetSides)
  {
    super(view);
    setSourceSides(sourceSides);
    setTargetSides(targetSides);
  }

  protected void moveFinished(double x1, double y1, double x2, double y2)
  {
    // The base drag handling runs first, then the side is committed.
    super.moveFinished(x1, y1, x2, y2);

    Edge2 edgeModified = null;
    try
    {
      // If pendingEnd is null, the drag was not a side drag and only dirty is reset.
      if(pendingEnd != null)
      {
        // A one-point edge is both first and last, so both maps can be written in one call;
        // edgeModified then holds the same edge twice.
        if(sourceSides != null
          && isFirstOnNode(pendingEnd)
          && hasSide(pendingEnd.getEdge(), true))
        {
          Anchor side = computeSide(pendingEnd, true);
          if(side != null && !side.equals(sourceSides.get(pendingEnd.getEdge())))
          {
            sourceSides.set(pendingEnd.getEdge(), side);
            edgeModified = pendingEnd.getEdge();
          }
        }
        if(targetSides != null
           && isLastOnNode(pendingEnd)
           && hasSide(pendingEnd.getEdge(), false))
        {
          Anchor side = computeSide(pendingEnd, false);
          if(side != null
            && !side.equals(targetSides.get(pendingEnd.getEdge())))
          {
            targetSides.set(pendingEnd.getEdge(), side);
            edgeModified = pendingEnd.getEdge();
          }
        }
        // The drag is cleared before the overlay is removed, so a later move cannot reuse a stale
        // end.
        pendingEnd = null;

        if(sidePreview != null)
        {
          view.removeOverlay(sidePreview);
          onRouteSet(sidePreview);
          sidePreview = null;
        }
      }
    }
    finally
    {
      // Runs even if a lookup above throws, so the next drag still starts from a fresh selection
      // check.
      dirty = true;
    }
    // Outside the finally block, so the hook is called only when the commit ended normally and a
    // map value changed.
    if(edgeModified != null) onEdgeUpdated(edgeModified);
  }

  protected void onEdgeUpdated(Edge2 edge)
  {
  }

  protected void onMove(double x1, double y1, double x2, double y2)
  {
    if(dirty)
    {
      // First move of a drag. The selection is read once here, and later moves only refresh the
      // preview.
      dirty = false;
      DiagramGraph ds = getGraph();
      Cursor2 selectedNodes = ds.getSelectedNodes();
      PortHolder selectedLabels = ds.getSelectedLabels();
      // Only a single selected point and no selected nodes start a side drag.
      if(selectedNodes.hasCurrent())
        pendingEnd = null;
      else if(!selectedLabels.hasCurrent())
        pendingEnd = null;
      else
      {
        pendingEnd = selectedLabels.getPort();
        // Advancing past the first port and finding another means more than one point is selected,
        // and the drag is then ignored.
        selectedLabels.advance();
        if(selectedLabels.hasCurrent())
          pendingEnd = null;
      }

      if(pendingEnd != null)
      {
        // A null preview means neither end could get a marker, so the drag is dropped as a side
        // drag.
        sidePreview = buildRoute(pendingEnd);

        if(sidePreview != null)
          view.addOverlay(sidePreview);
        else
          pendingEnd = null;
      }
    }
    else if(pendingEnd != null)
    {
      // combineRoutes returns either null or a new CompositeRoute. Unless both are null, the
      // overlay is swapped on every move.
      Paintable sidePreview2 = combineRoutes(sidePreview, pendingEnd);
      if(sidePreview2 != sidePreview)
      {
        if(sidePreview != null) view.removeOverlay(sidePreview);
        sidePreview = sidePreview2;
        if(sidePreview != null) view.addOverlay(sidePreview);
      }
    }
    // Called after the overlay is updated, so the preview is in place before the base tool handles
    // the move.
    super.onMove(x1, y1, x2, y2);
  }

  protected boolean isFirstOnNode(NodePoint pendingEnd)
  {
    return getGraph().
      getRealizer(pendingEnd.getEdge()).
      getPoint(0) == pendingEnd;
  }

  protected boolean isLastOnNode(NodePoint pendingEnd)
  {
    EdgeRealizer2 er = getGraph().
      getRealizer(pendingEnd.getEdge());

    // The last point is taken at index bendCount()-1 and compared by identity, not by equality.
    return er.getPoint(er.bendCount()-1) == pendingEnd;
  }

  protected Paintable buildRoute(NodePoint end)
  {
    return combineRoutes(null, end);
  }

  protected void onRouteSet(Paintable sidePreview2)
  {
  }

  protected Anchor computeSide(NodePoint end, boolean sourceSide)
  {
    Shape3 realizer = getGraph().
      getRealizer(sourceSide?end.getEdge().source():end.getEdge()
                      .target());
    // Width and height are clamped to at least 20 so the ratio stays finite for very small nodes.
    double divx = Math.max(20D, realizer.getWidth());
    double divy = Math.max(20D, realizer.getHeight());
    double ratio = divx/divy;
    double rcx = realizer.getCenterX(), rcy = realizer.getCenterY();
    double dx, dy;
    // A point within 20 units of the node center gives Anchor.create(0) rather than a side.
    if (java.awt.geom.Point2D.distance(rcx,rcy,end.getX(),end.getY()) < 20) return Anchor.create((byte)0);

    if(!realizer.containsPoint(end.getX(), end.getY()))
    {
      // dx is divided by width/height so the choice follows the node's diagonals. For a 100x50
      // node the ratio is 2. A point 60 right and 30 below the center gives dx = 30 and dy = 30.
      // Since dx is not greater than dy, the vertical branch runs and BOTTOM is returned if 30 -
      // 25 = 5 is below tolerance.
      dx = (end.getX() - rcx)/ratio;
      dy = end.getY() - rcy;

      if(Math.abs(dx) > Math.abs(dy))
      {
        if(dx > 0)
        {
          // dx is reused here as the distance past the right edge, which is then compared with
          // tolerance.
          dx = end.getX() - rcx - realizer.getWidth()*0.5;
          return Anchor.create(dx < tolerance ? RIGHT : 0);
        }
        else
        {
          dx = rcx - realizer.getWidth()*0.5 - end.getX();
          return Anchor.create(dx < tolerance ? LEFT : 0);
        }
      }
      else
      {
        if(dy > 0)
        {
          dy = end.getY() - rcy - realizer.getHeight()*0.5;
          return Anchor.create(dy < tolerance ? BOTTOM : 0);
        }
        else
        {
          dy = rcy - realizer.getHeight()*0.5 - end.getY();
          return Anchor.create(dy < tolerance ? TOP : 0);
        }
      }
    }
    // Points inside the node shape never select a side.
    return Anchor.create((byte)0);
  }

  protected Paintable combineRoutes(Paintable sidePreview,
                                    NodePoint pendingEnd)
  {
    Anchor[] sourceSides=null;
    Anchor side;
    Anchor[] sourceForceSides = null;
    if(isFirstOnNode(pendingEnd)
       && hasSide(pendingEnd.getEdge(),true))
    {
      sourceSides = candidateSides(pendingEnd.getEdge(), true);
      side = computeSide(pendingEnd,true);
      // With no usable side, all candidates stay in the list and are all previewed as regular
      // arrows.
      if(side == null || side.isAnySide())
        ;
      else
      {
        boolean found = false;
        for(int i=0;
          i<sourceSides.length;
          i++)
        if(sourceSides[i].equals(side))
        {
          found=true;
          break;
        }

        if(found) {
          // A side that is among the candidates narrows the preview to that one arrow. A side that
          // is not among them is shown as a forced marker.
          sourceSides = new Anchor[] {side};
        } else {
          sourceSides = null;
          sourceForceSides = new Anchor[] {side};
        }
      }
    }

    Anchor[] targetSides=null;
    Anchor[] targetForceSides=null;
    if(isLastOnNode(pendingEnd)
       && hasSide(pendingEnd.getEdge(),false))
    {
      targetSides = candidateSides(pendingEnd.getEdge(), false);
      side = computeSide(pendingEnd,false);
      if(side == null || side.isAnySide())
        ;
      else
      {
        boolean found = false;
        for(int i=0;
          i<targetSides.length;
          i++)
        if(targetSides[i].equals(side))
        {
          found=true;
          break;
        }

        if(found) {
          targetSides = new Anchor[] {side};
        } else {
          targetSides = null;
          targetForceSides = new Anchor[] {side};
        }
      }
    }

    // Only checks whether any end has markers to show. Both ends are still drawn below.
    Anchor[] sides=sourceSides;
    if(sides == null) {
      sides=targetSides;
      if (sides == null) {
        sides=targetForceSides;
        if (sides == null) {
          sides = sourceForceSides;
          if (sides == null) return null;
        }
      }
    }

    CompositeRoute result=new CompositeRoute();
    Anchor sd;
    boolean isSource;
    Edge2 e = pendingEnd.getEdge();
    Node2 node = e.source();
    if(sourceSides!=null)
      for(int i=0;
        i<sourceSides.length;
        i++) {
        sd = sourceSides[i];
        isSource = true;
        result.add(createSideArrow(sd, node, e, isSource, true));
      }
    if(sourceForceSides!=null)
      for(int i=0;
        i<sourceForceSides.length;
        i++) {
        sd = sourceForceSides[i];
        isSource = true;
        result.add(createSideArrow(sd, node, e, isSource, false));
      }

    node = e.target();
    if(targetSides!=null)
      for(int i=0;
        i<targetSides.length;
        i++) {
        sd = targetSides[i];
        isSource = false;
        result.add(createSideArrow(sd, node, e, isSource, true));
      }
    if(targetForceSides!=null)
      for(int i=0;
        i<targetForceSides.length;
        i++) {
        sd = targetForceSides[i];
        isSource = false;
        result.add(createSideArrow(sd, node, e, isSource, false));
      }
    return result;
  }

  protected Anchor[] candidateSides(Edge2 e, boolean isSource) {
    return ALL_SIDES;
  }

  /**
   * The marker is built in a local frame: each barb vertex (bx, by) maps to (ax + bx*sx + by*tx,
   * ay + bx*sy + by*ty), where (ax, ay) lies g units outside the chosen edge.
   */
  protected Paintable createSideArrow(Anchor side, Node2 node,
                                      Edge2 e, boolean isSource,
                                      boolean regular)
  {
    if(side == null || side.isAnySide())
      return null;
    Shape3 realizer = getGraph().getRealizer(node);
    float g = 12.5f;
    GeneralPath arrow = new GeneralPath(GeneralPath.WIND_EVEN_ODD,
                                        14);
    float ax = (float)(realizer.getCenterX());
    float ay = (float)(realizer.getCenterY());
    float sx=1,sy=0,tx=0,ty=1;

    // In this branch the arrow tip points away from the node. For example, RIGHT uses s = (0,1)
    // and t = (-1,0), so the barbA tip (0, -7.5) lands 7.5 units to the right of the anchor.
    if(isSource || !allowFallback)
    {
      if(side.isUp())
      {
        sx=1; sy=0; tx=0; ty=1;
        ay -= (float)realizer.getHeight()*0.5f + g;
      }
      else
      if(side.isRight())
      {
        sx=0; sy=1; tx=-1; ty=0;
        ax += (float)realizer.getWidth()*0.5f + g;
      }
      else
      if(side.isDown())
      {
        sx=-1; sy=0; tx=0; ty=-1;
        ay += (float)realizer.getHeight()*0.5f + g;
      }
      else
      {
        sx=0; sy=-1; tx=1; ty=0;
        ax -= (float)realizer.getWidth()*0.5f + g;
      }
    }
    else
    {
      // Target ends get the markers mirrored.
      if(side.isDown())
      {
        sx=1; sy=0; tx=0; ty=1;
        ay += (float)realizer.getHeight()*0.5f + g;
      }
      else
      if(side.isLeft())
      {
        sx=0; sy=1; tx=-1; ty=0;
        ax -= (float)realizer.getWidth()*0.5f + g;
      }
      else
      if(side.isUp())
      {
        sx=-1; sy=0; tx=0; ty=-1;
        ay -= (float)realizer.getHeight()*0.5f + g;
      }
      else
      {
        sx=0; sy=-1; tx=1; ty=0;
        ax += (float)realizer.getWidth()*0.5f + g;
      }
    }

    float[] barb = barbB;
    if(regular) barb = barbA;

    // Arrays hold x,y pairs. The first pair starts the path, and each later pair adds a line.
    arrow.moveTo(ax + barb[0]*sx + barb[1]*tx,
                 ay + barb[0]*sy + barb[1]*ty);
    for(int i=2;
      i<barb.length;
      i+=2)
    {
      arrow.lineTo(ax + barb[i]*sx + barb[i+1]*tx,
                   ay + barb[i]*sy + barb[i+1]*ty);
    }
    arrow.closePath();

    if(regular)
    {
      return new ColoredPathRoute(arrow, Color.green, Color.black);
    }
    else
    {
      // A forced marker is the regular green arrow with the red barbB outline added after it.
      CompositeRoute result = new CompositeRoute();
      result.add(createSideArrow(side, node, e, isSource, true));
      result.add(new ColoredPathRoute(arrow, Color.red, Color.black));
      return result;
    }
  }

  protected boolean hasSide(Edge2 edge, boolean b)
  {
    // The edge is ignored; only whether the matching map is set counts.
    return ((b ? sourceSides : targetSides) != null);
  }

  public DataMap getSourceSides()
  {
    return sourceSides;
  }

  public void setSourceSides(DataMap sourceSides)
  {
    this.sourceSides = sourceSides;
  }

  public DataMap getTargetSides()
  {
    return targetSides;
  }

  public void setTargetSides(DataMap targetSides)
  {
    this.targetSides = targetSides;
  }

  public float getTolerance()
  {
    return tolerance;
  }

  public void setTolerance(float tolerance)
  {
    this.tolerance = tolerance;
  }

  private boolean allowFallback = true;
  public boolean isAllowFallback() {
    return allowFallback;
  }
  public void setAllowFallback(boolean allowFallback) {
    this.allowFallback = allowFallback;
  }

  public static boolean enabled2 = false;
}
