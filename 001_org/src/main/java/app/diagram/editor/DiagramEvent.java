package app.diagram.editor;

import app.table.Graph2;

import java.util.EventObject;

public class DiagramEvent extends EventObject {

	/**
	 * Attribute kind of event.
	 */
	private byte kind;

	/**
	 * Attribute extra object set by creator.
	 */
	private Object extra;

	/**
	 * The target of operation.
	 */
	private Object target;

	public static final byte KIND_INSERT = 0;

	public static final byte KIND_DELETE = 1;

	public static final byte KIND_MOVE = 2;

	public static final byte KIND_RESIZE = 3;

	public static final byte KIND_ROTATE = 4;

	public static final byte KIND_SELECT = 5;

	public static final byte KIND_EDIT = 6;

	public static final byte KIND_COPY = 7;

	public static final byte KIND_PASTE = 8;

	public static final byte KIND_UNDO = 10;

	public static final byte KIND_REDO = 11;

	public static int eventCount;

	/**
	 * Creates an event with a {@link Graph2} target.
	 * 
	 * @param source
	 *        The controller that is the source of the event.
	 * @param kind
	 *        The kind of the event.
	 * @param port
	 *        The target of the event.
	 * @param extra
	 *        The extra object.
	 */
	public DiagramEvent(DiagramController source, byte kind, Graph2 port, Object extra) {
		super(source);
		this.kind = kind;
		this.target = port;
		this.extra = extra;
	}

	/**
	 * A static Graph2 argument selects the other constructor. Both store the target the same way,
	 * so getTargetPort behaves identically.
	 */
	public DiagramEvent(DiagramController source, byte kind, Object node, Object extra) {
		super(source);
		this.kind = kind;
		this.target = node;
		this.extra = extra;
	}

	/**
	 * Returns the diagram based controller source.
	 */
	public DiagramController getDiagram() {
		// Both constructors take a DiagramController source, so this cast cannot fail. EventObject
		// rejects a null source with IllegalArgumentException.
		return (DiagramController) getSource();
	}

	/**
	 * The event kind constant.
	 */
	public byte getKind() {
		return kind;
	}

	/**
	 * Returns the target if it is a {@link Graph2}, otherwise null.
	 */
	public Graph2 getTargetPort() {
		// Returns null for a null target as well as for any non-Graph2 target.
		return (target instanceof Graph2) ? (Graph2) target : null;
	}

	/**
	 * Returns the target.
	 */
	public Object getTarget() {
		return target;
	}

	/**
	 * Returns the extra.
	 */
	public Object getExtra() {
		return extra;
	}
}
