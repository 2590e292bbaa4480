/*
 * A Shape3 node whose painting, hit testing, bounds, outline, creation and user-data behaviour
 * come from a named Definition of handler objects held in one static Registry. Each overriding
 * method calls the matching handler of the node's Definition when that handler is set. Otherwise
 * it falls back to Shape3 through a private super_ helper. register builds each Definition from a
 * map keyed by the Class objects of the nested handler interfaces, and setDefinition binds a node
 * to one by name. readState and writeState persist the definition name and, through the user-data
 * handler, any user data.
 */
package app.diagram;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.export.VersionException;
import app.table.LinkedObjectList;

// A shape whose painting, hit testing and other behaviour is delegated to a
// named set of handlers registered with the Registry.

public class kc extends Shape3 implements ShapeFactory
{
  /**
   * Shared Definition, not a copy: every node bound to the same name points at the same handler
   * set.
   */
  Definition handlers;
  /**
   * Per-node data, persisted and copied through the definition's userDataHandler when one is set.
   */
  Object userData;

  /**
   * Static, so every kc shares one set of definitions.
   */
  static Registry registry = new Registry ();

  public static Registry getRegistry ()
  {
    return registry;
  }

  public kc ()
  {
    // The default definition is not stored in the registry map and has no handlers, so a fresh
    // node uses Shape3 behaviour throughout.
    handlers = getRegistry ().getDefault ();
  }

  public kc ( String definitionName)
  {
    // Throws IllegalArgumentException if no definition was registered under the name.
    getRegistry ().setDefinition ( this, definitionName);
  }

  public kc ( Shape3 contribution)
  {
    super ( contribution);
    // A kc source passes on its definition and user data; any other Shape3 gets the default
    // definition.
    if ( guardFlag || contribution instanceof kc)
      copyFrom ( (kc) contribution);
    else
      handlers = getRegistry ().getDefault ();
  }


  // allow shapetypes to be recovered at runtime

  public String getName ()
  {
    // Returns "DEFAULT" for the default definition.
    return handlers.name;
  }

  public void setDefinitionName ( String name)
  {
    getRegistry ().setDefinition ( this, name);
  }

  // helper method for initializing a kc

  protected void copyFrom ( kc node)
  {
    // The handler set is shared; user data is copied by the handler when one is set, otherwise
    // both nodes share the same object.
    handlers = node.handlers;
    if ( guardFlag || handlers.userDataHandler != null)
    {
      userData = handlers.userDataHandler.copyUserData
       ( node, node.userData, this);
    }
    else
    {
      userData = node.userData;
    }
  }

  public Shape3 createCopy ( Shape3 shape)
  {
    // The new node takes the definition of the given shape when that shape is a kc.
    return new kc ( shape);
  }

  public void paintShape ( Graphics2D gfx)
  {
    // Unless guardFlag is set, a selected node's handles are painted first and the body over them;
    // children are painted last in every case.
    if ( !guardFlag)
    {
      if ( isSelected ())
        paintHandles ( gfx);
      paintBody ( gfx);
    }
    paintChildren ( gfx);
  }

  protected void onBoundsChanged ()
  {
    // Runs after a bounds change only when an update handler is set; this method has no Shape3
    // fallback.
    if ( guardFlag || handlers.updateHandler != null)
      handlers.updateHandler.update ( this);
  }

  public LinkedObjectList getBorderPoints ( double dist)
  {
    if ( guardFlag || handlers.outlineHandler != null)
      return handlers.outlineHandler.getOutline ( this, dist);
    else
      return super_getBorderPoints ( dist);
  }

  public void paintPreserved ( Graphics2D gfx)
  {
    if ( guardFlag || handlers.paintHandler != null)
    {
      // The handler draws on a copy of the graphics context, disposed in finally, so transforms,
      // clips or colours it sets stay off the caller's context even when it throws.
      Graphics2D gfx2 = (Graphics2D) gfx.create ();
      try
      {
        handlers.paintHandler.paintBackground ( this, gfx2);
      }
      finally
      {
        gfx2.dispose ();
      }
    }
    else
    {
      super_paintPreserved ( gfx);
    }
  }

  public void paintBody ( Graphics2D gfx)
  {
    // Same copy-and-dispose pattern as paintPreserved, calling paintForeground.
    if ( guardFlag || handlers.paintHandler != null)
    {
      Graphics2D gfx2 = (Graphics2D) gfx.create ();
      try
      {
        handlers.paintHandler.paintForeground ( this, gfx2);
      }
      finally
      {
        gfx2.dispose ();
      }
    }
    else
    {
      super_paintBody ( gfx);
    }
  }

  public boolean containsPoint ( double x, double y)
  {
    if ( guardFlag || handlers.containmentHandler != null)
    {
      return handlers.containmentHandler.containsPoint ( this, x, y);
    }
    else
    {
      return super_containsPoint ( x, y);
    }
  }

  public byte hitZone ( double x, double y)
  {
    // The handler's byte is returned unchanged; without a handler, Shape3's hitZone decides.
    if ( guardFlag || handlers.hitCodeHandler != null)
      return handlers.hitCodeHandler.getHitCode ( this, x, y);
    else
      return super_hitZone ( x, y);
  }

  public boolean findSegmentIntersection ( double x1, double y1, double x2,
   double y2, Point2D result)
  {
    if ( guardFlag || handlers.intersectionHandler != null)
    {
      return handlers.intersectionHandler.intersectsLine
       ( this, x1, y1, x2, y2, result);
    }
    else
    {
      return super_findSegmentIntersection ( x1, y1, x2, y2, result);
    }
  }

  public void paintHandles ( Graphics2D gfx)
  {
    // Handles are drawn through the fillHandler, again on a disposable graphics copy.
    if ( guardFlag || handlers.fillHandler != null)
    {
      Graphics2D gfx2 = (Graphics2D) gfx.create ();
      try
      {
        handlers.fillHandler.fill ( this, gfx2);
      }
      finally
      {
        gfx2.dispose ();
      }
    }
    else
    {
      super_paintHandles ( gfx);
    }
  }

  public void expandBounds ( Rectangle2D bounds)
  {
    // The reshape handler receives the caller's rectangle in place of Shape3.expandBounds.
    if ( guardFlag || handlers.reshapeHandler != null)
      handlers.reshapeHandler.reshape ( this, bounds);
    else
      super_expandBounds ( bounds);
  }

  public void readState ( ObjectInputStream input)
   throws IOException, ClassNotFoundException
  {
    // Format: one version byte (only 0 is accepted), the Shape3 state, the definition name, a
    // boolean, then the user data when the boolean is true; writeState produces the same order.
    int version = input.readByte ();
    switch ( version)
    {
      case 0:
        super.readState ( input);
        // Apart from the default definition, the named definition must already be registered
        // when reading, or IllegalArgumentException is thrown.
        String definitionName = (String) input.readObject ();
        if ( getRegistry ().getDefault ().name.equals ( definitionName)
         && !getRegistry ().getNames ().contains ( definitionName))
          handlers = getRegistry ().getDefault ();
        else
          getRegistry ().setDefinition
             ( this, definitionName);
        // User data written by a handler cannot be skipped, so reading fails with VersionException
        // if the restored definition has no userDataHandler.
        if ( input.readBoolean ())
        {
          if ( handlers.userDataHandler == null)
            throw new VersionException ( "No userDataHandler registered to read userData!");
          userData = handlers.userDataHandler.readUserData ( this, input);
        }
        break;
      default:
        // Any other version byte is rejected before anything further is read.
        throw new VersionException ();
    }
  }

  public void writeState ( ObjectOutputStream output)
   throws IOException
  {
    // write(0) emits the single version byte that readState reads back with readByte.
    output.write ( 0);
    super.writeState ( output);

    // Only the name is stored, so the reading side must have the same name registered with
    // compatible handlers.
    output.writeObject ( handlers.name);
    if ( guardFlag || handlers.userDataHandler != null)
    {
      output.writeBoolean ( true);
      handlers.userDataHandler.writeUserData ( this, userData, output);
    }
    else
      output.writeBoolean ( false);
  }

  public Object getUserData ()
  {
    return userData;
  }

  public void setUserData ( Object nodeData)
  {
    this.userData = nodeData;
  }

  public SelectionModel2 create ( GraphView view, double x, double y, HitCollector labelled)
  {
    // Returns null when the definition has no creation handler.
    if ( guardFlag || handlers.creationHandler != null)
      return handlers.creationHandler.create ( this, view, x, y, labelled);
    else
      return null;
  }


  /**
   * Turns a missing class into NoClassDefFoundError, an Error, so register needs no checked
   * exception handling.
   */
  static Class loadClass ( String name)
  {
    try
    {
      return Class.forName ( name);
    }
    catch ( ClassNotFoundException err)
    {
      throw new NoClassDefFoundError ( err.getMessage ());
    }
  }

  /**
   * Cached Class objects of the nested handler interfaces, loaded by register on first use.
   */
  static Class paintHandlerClass;
  static Class creationHandlerClass;
  static Class hitCodeHandlerClass;
  static Class fillHandlerClass;
  static Class containmentHandlerClass;
  static Class intersectionHandlerClass;
  static Class userDataHandlerClass;
  static Class reshapeHandlerClass;
  static Class updateHandlerClass;
  static Class outlineHandlerClass;

  public  static final class Registry
  {
    private Definition defaultDefinition;
    /**
     * Maps names to Definitions; register overwrites an existing entry with the same name.
     */
    Map definitions;
    Set names;
    public static boolean debug;

    private Registry ()
    {
      defaultDefinition = new Definition ( "DEFAULT");
      definitions = new HashMap ();
      // A live read-only view of the key set, so getNames reflects later register and unregister
      // calls.
      names = Collections.unmodifiableSet ( definitions.keySet ());
    }

    public Map newHandlerMap ()
    {
      // Returns a fresh empty map for the caller to fill with handler instances keyed by interface
      // Class before passing it to register.
      Map map = new HashMap ();
      return map;
    }

    // handlers are looked up in the map by their interface class

    public void register ( String name, Map map)
    {
      // A new Definition is built on each call, so nodes already bound to an earlier definition of
      // the same name keep their old handlers.
      Definition F = new Definition ( name);

      // Each block loads the interface class by its binary name on first use, caches it, and takes
      // the handler stored under that key; a missing key leaves the handler null, and a value of
      // the wrong type fails with ClassCastException.
      Class clazz = paintHandlerClass;
      if ( guardFlag || clazz == null)
        paintHandlerClass = clazz = loadClass ( "app.diagram.kc$m_");
      else
        clazz = paintHandlerClass;

      F.paintHandler = (m_) map.get ( clazz);

      clazz = creationHandlerClass;
      if ( guardFlag || clazz == null)
        creationHandlerClass = clazz = loadClass ( "app.diagram.kc$b_");
      else
        clazz = creationHandlerClass;

      F.creationHandler = (b_) map.get ( clazz);

      clazz = hitCodeHandlerClass;
      if ( guardFlag || clazz == null)
        hitCodeHandlerClass = clazz = loadClass ( "app.diagram.kc$f_");
      else
        clazz = hitCodeHandlerClass;

      F.hitCodeHandler = (f_) map.get ( clazz);

      clazz = fillHandlerClass;
      if ( guardFlag || clazz == null)
        fillHandlerClass = clazz = loadClass ( "app.diagram.kc$j_");
      else
        clazz = fillHandlerClass;

      F.fillHandler = (j_) map.get ( clazz);

      clazz = containmentHandlerClass;
      if ( guardFlag || clazz == null)
        containmentHandlerClass = clazz = loadClass ( "app.diagram.kc$a_");
      else
        clazz = containmentHandlerClass;

      F.containmentHandler = (a_) map.get ( clazz);
      clazz = intersectionHandlerClass;
      if ( guardFlag || clazz == null)
        intersectionHandlerClass = clazz = loadClass ( "app.diagram.kc$g_");
      else
        clazz = intersectionHandlerClass;

      F.intersectionHandler = (g_) map.get ( clazz);

      clazz = userDataHandlerClass;
      if ( guardFlag || clazz == null)
        userDataHandlerClass = clazz = loadClass ( "app.diagram.kc$l_");
      else
        clazz = userDataHandlerClass;

      F.userDataHandler = (l_) map.get ( clazz);

      clazz = reshapeHandlerClass;
      if ( guardFlag || clazz == null)
        reshapeHandlerClass = clazz = loadClass ( "app.diagram.kc$k_");
      else
        clazz = reshapeHandlerClass;

      F.reshapeHandler = (k_) map.get ( clazz);

      clazz = updateHandlerClass;
      if ( guardFlag || clazz == null)
        updateHandlerClass = clazz = loadClass ( "app.diagram.kc$e_");
      else
        clazz = updateHandlerClass;

      F.updateHandler =  (e_) map.get ( clazz);

      clazz = outlineHandlerClass;
      if ( guardFlag || clazz == null)
        outlineHandlerClass = clazz = loadClass ( "app.diagram.kc$c_");
      else
        clazz = outlineHandlerClass;

      F.outlineHandler = (c_) map.get ( clazz);

      // Stored last, so a failed load or cast leaves the registry unchanged.
      definitions.put ( name, F);
    }

    Definition getDefault ()
    {
      return defaultDefinition;
    }

    public void setDefinition ( kc node, String name)
    {
      // Unknown names, including "DEFAULT" unless it was registered, throw
      // IllegalArgumentException and leave the node's handlers as they were.
      Definition F = (Definition) definitions.get ( name);
      if ( F == null)
        throw new IllegalArgumentException ();
      node.handlers = F;
    }

    public Set getNames ()
    {
      // equal to definitions.keySet, but is unmodifiable
      return names;
    }

    public void unregister ( String name)
    {
      // Only later lookups are affected; nodes already holding this Definition keep it.
      definitions.remove ( name);
    }
  }

  public static int nodeCount;

  static final class Definition
  {
    /**
     * Written by writeState and resolved by name again in readState.
     */
    final String name;

    b_ creationHandler;
    c_ outlineHandler;
    k_ reshapeHandler;
    m_ paintHandler;
    f_ hitCodeHandler;
    j_ fillHandler;
    g_ intersectionHandler;
    a_ containmentHandler;
    l_ userDataHandler;
    e_ updateHandler;

    Definition ( String name)
    {
      this.name = name;
    }
  }

  /**
   * Persists and copies user data; readUserData has to consume what writeUserData wrote, because
   * both work on the node's shared object stream.
   */
  public static interface l_
  {
    void writeUserData ( Shape3 node, Object dataArea, ObjectOutputStream output)
     throws IOException;
    Object readUserData ( Shape3 node, ObjectInputStream input)
     throws IOException;
    Object copyUserData ( Shape3 node, Object dataArea, Shape3 contribution);
  }

  public static interface f_
  {
    byte getHitCode ( Shape3 node, double x, double y);
  }

  public static interface c_
  {
    LinkedObjectList getOutline ( Shape3 node, double distance);
  }

  public static interface e_
  {
    void update ( Shape3 node);
  }

  public static interface k_
  {
    void reshape ( Shape3 node, Rectangle2D rect);
  }

  public static interface j_
  {
    void fill ( Shape3 node, Graphics2D gfx);
  }

  public static interface b_
  {
    SelectionModel2 create ( Shape3 node, GraphView view, double x , double y, HitCollector hc);
  }

  public  static interface m_
  {
    void paintBackground ( Shape3 node, Graphics2D gfx);
    void paintForeground ( Shape3 node, Graphics2D gfx);
  }

  public static interface g_
  {
    boolean intersectsLine ( Shape3 node, double x1, double y1, double x2, double y2, Point2D result);
  }

  public static interface a_
  {
    boolean containsPoint ( Shape3 node, double x, double y);
  }

  /**
   * These helpers let the delegating methods reach the Shape3 implementations when no handler is
   * set.
   */
  private LinkedObjectList super_getBorderPoints ( double dist)
  {
    return super.getBorderPoints ( dist);
  }
  private void super_paintPreserved ( Graphics2D gfx)
  {
    super.paintPreserved ( gfx);
  }

  private void super_paintBody ( Graphics2D gfx)
  {
    super.paintBody ( gfx);
  }

  private boolean super_containsPoint ( double x, double y)
  {
    return super.containsPoint ( x, y);
  }

  private byte super_hitZone ( double x, double y)
  {
    return super.hitZone ( x, y);
  }

  private boolean super_findSegmentIntersection ( double x1, double y1, double x2, double y2, Point2D result)
  {
    return super.findSegmentIntersection ( x1, y1, x2, y2, result);
  }

  private void super_paintHandles ( Graphics2D gfx)
  {
    super.paintHandles ( gfx);
  }

  private void super_expandBounds ( Rectangle2D rect)
  {
    super.expandBounds ( rect);
  }

}
