/*
 * Writes one edge through a GraphMLWriter, reading its layout data from the owning DiagramGraph's
 * realizers. The endpoint indices and first annotation text are written as attributes, followed by
 * an optional graphics element, an optional edgeAnchor element and one LabelGraphics element per
 * annotation. The graphics and label parts are handed to the two optional writers, and each part
 * is skipped while its writer is null.
 */
package app.graph.layout;

import app.diagram.DiagramGraph;
import app.diagram.EdgeRealizer2;
import app.diagram.Shape3;
import app.table.Edge2;

import java.io.IOException;

/** Edge element writer.
 * */
public class EdgeWriter implements ElementWriter{
	
	public static int edgeCounter = 0;
	
	/**
	 * Either may be null, in which case write leaves out the matching child elements instead of
	 * failing.
	 */
	private ElementWriter graphicsWriter,labelWriter;

	/**
     * Creates a new EdgeWriter object.
     */
    public EdgeWriter() {
        this(null, null);
    }

    /**
     * Creates a new EdgeWriter object.
     */
    public EdgeWriter(ElementWriter graphicsWriter, ElementWriter labelWriter) {
        this.graphicsWriter = graphicsWriter;
        this.labelWriter = labelWriter;
    }

    public void write(Object data, GraphMLWriter writer)
    throws IOException {
        Edge2 edge = (Edge2) data;
        DiagramGraph g = (DiagramGraph) edge.getGraph();
        // data must be an Edge2 whose graph is a DiagramGraph, or the casts throw
        // ClassCastException; attributes are written before any child element starts.
        EdgeRealizer2 realizer = g.getRealizer(edge);

        //Handle Edge ends
        writer.writeIntAttribute("source",edge.source().index());
        writer.writeIntAttribute("target",edge.target().index());
        
        // Only the first annotation becomes the label attribute; every annotation is still written
        // below as LabelGraphics.
        if(realizer.getAnnotationCount()>0){
        	writer.writeAttribute("label",realizer.getAnnotation(0).getText());
        }
        
        if (graphicsWriter != null) {
            writer.startElement("graphics");
            graphicsWriter.write(realizer, writer);
            writer.endElement();
        }
        
        //Handle port offsets
        boolean hasPathSegments = realizer.getEndPort().getX() != 0.0 ||
        realizer.getEndPort().getY() != 0.0 || realizer.getStartPort().getX() != 0.0 ||
        realizer.getStartPort().getY() != 0.0;
        
        // The edgeAnchor element appears only when some port offset is nonzero, and each offset is
        // scaled by the end node's size: a start port x of 10 on a source 40 wide gives 10 * 2 /
        // 40 = 0.5. Zero components are left out.
        if(hasPathSegments){
			Shape3 source = g.getRealizer(edge.source());
			Shape3 target = g.getRealizer(edge.target());
        	
        	writer.startElement("edgeAnchor");
        	
        	if(realizer.getStartPort().getX() != 0.0)
        	writer.writeDoubleAttribute("xSource",(float) (realizer.getStartPort().getX() * 2 / source.getWidth()));
        	if(realizer.getStartPort().getY() != 0.0)
        	writer.writeDoubleAttribute("ySource",(float) (realizer.getStartPort().getY()* 2 / source.getHeight()));
        	
        	if(realizer.getEndPort().getX() != 0.0)
        	writer.writeDoubleAttribute("xTarget",(float) (realizer.getEndPort().getX() * 2 / target.getWidth()));
        	if(realizer.getEndPort().getY() != 0.0)
        	writer.writeDoubleAttribute("yTarget",(float) (realizer.getEndPort().getY()* 2 / target.getHeight()));
        	
        	writer.endElement();
        }
        
        
        if (realizer.getAnnotationCount()> 0 && labelWriter != null) {
            
        	
        	// Annotations are written in index order, each in its own LabelGraphics element.
        	for(int i=0; i < realizer.getAnnotationCount(); i++){
        		writer.startElement("LabelGraphics");
                labelWriter.write(realizer.getAnnotation(i), writer);
                writer.endElement();
        	}

        }
    }

    public ElementWriter getLabelWriter() {
        return labelWriter;
    }

    public void setLabelWriter(ElementWriter labelWriter) {
        this.labelWriter = labelWriter;
    }

    public ElementWriter getGraphicsWriter() {
        return graphicsWriter;
    }

    public void setGraphicsWriter(ElementWriter graphicsWriter) {
        this.graphicsWriter = graphicsWriter;
    }

}
