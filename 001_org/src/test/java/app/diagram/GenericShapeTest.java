package app.diagram;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import org.junit.jupiter.api.Test;

class GenericShapeTest {

    /** A definition registered by name gives its handlers to the nodes made with that name. */
    @Test
    void registeredHandlersDecideHitsAndContainment() {
        Map handlers = kc.getRegistry().newHandlerMap();
        handlers.put(kc.a_.class, (kc.a_) (node, x, y) -> x < node.getCenterX());
        kc.getRegistry().register("left-half", handlers);
        kc node = new kc("left-half");
        node.setBounds(0, 0, 100, 50);
        assertEquals("left-half", node.getName());
        assertTrue(node.containsPoint(20, 20));
        assertFalse(node.containsPoint(80, 20), "the handler, not the box, decides");
        assertThrows(IllegalArgumentException.class, () -> new kc("nothing registered"));
    }
}
