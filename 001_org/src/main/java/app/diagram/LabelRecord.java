/*
 * Presents the nodes of a Graph2 as a two-level Swing tree: a private root object whose children
 * are the graph's nodes, each of them a leaf. Child lookup, count and index are read from the
 * graph on every call, so the model keeps no copy of it. Listeners registered through the add and
 * remove methods hear of changes only when fireStructureChanged is called.
 */
package app.diagram;

import app.table.Cursor2;
import app.table.Graph2;
import app.table.LinkedObjectList;
import app.table.Node2;
import app.table.Walker;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class LabelRecord implements TreeModel
{
    
    public LabelRecord(Graph2 graph)
    {
        this.graph = graph;
        // new String gives a distinct object, and root is recognised by identity (==) everywhere,
        // so an equal "ROOT" string passed in from outside counts as a non-root node.
        root = new String("ROOT");
        listeners = new LinkedObjectList();
    }
    
    public Object getChild(Object objParent, int i) 
    {   
        Cursor2 c;
    
        if( objParent == root )
        {
            c = graph.nodes();
            // Walks the cursor from the first node, so child i costs i advances: for i equal to 2
            // the cursor advances twice and the third node is returned.
            for (int iterration = 0; iterration < i; iterration++)
                c.advance();
            return c.current();
        }
        else
        {    return null;    }
    }

    public int getChildCount(Object parent)
    {
        if( parent == root )
        {    return graph.nodeCount();    }
        else
        {   return 0;    }

    }

    public int getIndexOfChild(Object parent, Object child)
    {
        // Any parent other than root answers 0, since only root has children.
        if( parent != root )
        {    return 0;    }
        // The node's own index is returned, so getChild(root, n.index()) has to reach n for the
        // tree to stay consistent.
        return ((Node2)child).index();
    }

    public Object getRoot()
    {    return root;    }
    

    public boolean isLeaf(Object node)
    {
        if( node == root ) 
        {   return false;    } 
        else
        {   return true;    }
    }

    public void addTreeModelListener(TreeModelListener l)
    {
        listeners.add(l);
    }

    public void removeTreeModelListener(TreeModelListener l)
    {
        listeners.remove(l);
    }

    public void valueForPathChanged(TreePath path, Object newArgs)
    {    }
    
    
    // Notifies all listeners that the whole tree structure changed
    public void fireStructureChanged()
    {
        Walker w;
        
        // Each listener gets a fresh event rooted at root, so the whole tree is reloaded; node
        // additions or removals in the graph reach listeners only through this call.
        for (w = listeners.cursor(); w.hasCurrent(); w.advance())
        {
            ((TreeModelListener)w.currentValue()).treeStructureChanged(
                new TreeModelEvent(
                    root,
                    new TreePath(root)
                )
            );
        }
    }
    
    
    private Graph2 graph;
    private Object root;
    private LinkedObjectList listeners;
    
    public static boolean verbose = false;
};
