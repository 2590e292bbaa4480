package app.graph.layout;

import app.diagram.Connector;
import app.diagram.DiagramGraph;
import app.diagram.Shape3;
import app.table.Node2;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/** Basic node element writer. Builds the realizer and labels of a single node
 * and registers the created node under its id or name.
 * */
public class NodeWriter extends ElementHandler{
    private static Hashtable positionCodes = new Hashtable(11);
    protected DiagramGraph graph;
    /**
     * Handlers.
     */
    protected ShapeNodeHandler graphicsState;
    protected NodeLabelHandler labelState;

    protected Map idMap;
    protected Shape3 labels;
    
    private List labelData = new ArrayList();
    private Node2 nodeRef;

    static {
        positionCodes.put("c", new Byte((byte) 100));
        positionCodes.put("n", new Byte((byte) 108));
        positionCodes.put("nw", new Byte((byte) 104));
        positionCodes.put("ne", new Byte((byte) 105));
        positionCodes.put("w", new Byte((byte) 111));
        positionCodes.put("sw", new Byte((byte) 107));
        positionCodes.put("s", new Byte((byte) 109));
        positionCodes.put("se", new Byte((byte) 106));
    }
    
    /**
     * Creates a new NodeWriter object.
     */
    public NodeWriter(DiagramGraph g, Map idMap) {
        this.idMap = idMap;
        this.graph = g;

        this.graphicsState = new ShapeNodeHandler(g.getUrl());
        this.labelState = new NodeLabelHandler();

        addHandler("LabelGraphics", labelState);
        addHandler("graphics", graphicsState);
    }

    /**
     * Clears the per-node state so this handler can be reused for the next node element.
     */
    public void reset() {
        super.reset();
        this.labels = null;
        this.nodeRef = null;
        labelData.clear();
    }

    /**
     * The graphics child supplies the shape that applyDefaults later uses. Each finished LabelGraphics
     * child adds one configuration to labelData in document order, and its state is cleared so the
     * next label starts empty.
     */
    public void onChildChanged(ElementHandler child) {
        if (child == graphicsState) {
            labels = graphicsState.getShape();
            
        } else if (child == this.labelState) {
        	labelData.add(labelState.getContent());
        	labelState.clearConfiguration();
        }
    }

    /**
     * Applies the node text and the collected label settings to the realizer.
     */
    protected void writeLabels() {
        if (null == labels) {
            return;
        }

        String nodeText = getAttribute("label");
        
        // An empty label keeps whatever text the realizer already has.
        if(nodeText.length()>0){
        	labels.setText(nodeText);        	
        }
        
        if (labelState != null) {
        	
        	Connector first;
        	
        	for(int i=0; i < labelData.size(); i++){
        		
        		Map data = (Map) labelData.get(i);
        		
        		// Handles are created on demand, so the i-th configuration always lands on the
        		// i-th handle. Handles that already exist are reused and reconfigured.
        		if(labels.getHandleCount() < i+1){
        			labels.addHandle(labels.createHandle());
        		}
        		first = labels.getHandle(i);
        		
        		// labelState is reused as a scratch handler to apply each stored configuration in
        		// turn.
        		labelState.setConfiguration(data);
        		labelState.applyProperties(first);

        		// Index labels show the numeric node id instead of the configured text.
        		if ("index_label".equals(data.get("type"))) {
                    first.setText(Integer.toString(getIntAttribute("id")));
                }
        	}
            
        }
    }
    
    public static int depth = 0;
    
    public void applyDefaults() {
        // Without a parsed graphics element, a copy of the graph's default node realizer is used.
        if (null == labels) {
            labels = graph.getNodeRealizer()
                                   .copy();
        }

        nodeRef = graph.createNode(labels);
        
        //apply labels to node realizer
        writeLabels();

        // The id attribute takes precedence over name. A node with neither is still created but is
        // not put into idMap. A repeated key replaces the earlier entry.
        Object id = attributes.get("id");
        if (id != null) {
            idMap.put(id, nodeRef);
            return;
        }
        id = attributes.get("name");
        if (id != null) {
            idMap.put(id, nodeRef);
        }
    }

    public Object getNodeRef() {
        return nodeRef;
    }
}
