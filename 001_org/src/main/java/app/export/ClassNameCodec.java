package app.export;

import app.diagram.DiagramGraph;
import app.diagram.EdgeRealizer2;
import app.diagram.Shape3;
import app.diagram.editor.DiagramController;
import app.table.Edge2;
import app.table.Node2;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * The YGF format: a graph as a Java object stream of its realizers (each one's class name, then
 * its own state), nodes first, then edges by the indexes of their ends, then for each node the
 * index of the group it lies in (-1 for none) and whether it is a group, which a graph with a
 * controller of its groups takes back. Class names are written
 * as shape streams hold them (GroupShape.writeState/readState): the realizer package is left out,
 * any other class keeps its full name; decode gives back what encode took.
 */
public class ClassNameCodec extends GraphFormat {
    private static final String PACKAGE = "app.diagram.";

    public static String encode(String className) {
        return className.startsWith(PACKAGE) ? className.substring(PACKAGE.length()) : className;
    }

    public static String decode(String name) {
        return name.indexOf('.') < 0 ? PACKAGE + name : name;
    }

    public String getFormatName() {
        return "YGF Format";
    }

    public String getFileExtension() {
        return "ygf";
    }

    public void write(DiagramGraph diagram, OutputStream out) throws IOException {
        ObjectOutputStream stream = new ObjectOutputStream(out);
        stream.writeByte(0);
        stream.writeInt(diagram.nodeCount());
        for (Node2 node : diagram.getNodeArray()) {
            stream.writeObject(encode(diagram.getRealizer(node).getClass().getName()));
            diagram.getRealizer(node).writeState(stream);
        }
        stream.writeInt(diagram.edgeCount());
        for (Edge2 edge : diagram.getEdgeArray()) {
            stream.writeInt(edge.source().index());
            stream.writeInt(edge.target().index());
            stream.writeObject(encode(diagram.getRealizer(edge).getClass().getName()));
            diagram.getRealizer(edge).saveState(stream);
        }
        DiagramController groups = DiagramController.forGraph(diagram);
        for (Node2 node : diagram.getNodeArray()) {
            Node2 group = groups == null ? null : groups.nextLinked(node);
            stream.writeInt(group == null ? -1 : group.index());
            stream.writeBoolean(groups != null && groups.isLinked(node));
        }
        stream.flush();
    }

    public void read(DiagramGraph diagram, InputStream in) throws IOException {
        ObjectInputStream stream = new ObjectInputStream(in);
        try {
            if (stream.readByte() != 0) throw new VersionException();
            Node2[] nodes = new Node2[stream.readInt()];
            for (int i = 0; i < nodes.length; i++) {
                Shape3 realizer = (Shape3) create(stream, Shape3.class);
                realizer.readState(stream);
                nodes[i] = diagram.createNode(realizer);
            }
            for (int n = stream.readInt(); n > 0; n--) {
                Node2 source = nodes[stream.readInt()], target = nodes[stream.readInt()];
                EdgeRealizer2 realizer = (EdgeRealizer2) create(stream, EdgeRealizer2.class);
                realizer.loadState(stream);
                diagram.createEdge(source, target, realizer);
            }
            DiagramController groups = DiagramController.forGraph(diagram);
            for (Node2 node : nodes) {
                int group = stream.readInt();
                boolean linked = stream.readBoolean();
                if (groups == null) continue;
                groups.setParent(node, group < 0 ? null : nodes[group]);
                groups.setLinked(node, linked);
            }
        } catch (ReflectiveOperationException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /** A new realizer of the class named next in the stream, which must be of the given kind. */
    private static Object create(ObjectInputStream stream, Class kind) throws IOException, ReflectiveOperationException {
        String className = decode((String) stream.readObject());
        Class type = Class.forName(className, false, ClassNameCodec.class.getClassLoader());
        if (!kind.isAssignableFrom(type)) throw new InvalidClassException(className, "not a " + kind.getSimpleName());
        return type.getDeclaredConstructor().newInstance();
    }
}
