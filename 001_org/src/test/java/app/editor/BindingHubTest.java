package app.editor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BindingHubTest {

    @Test
    void boundEditorIsEnabledOnlyWhileTheOtherHoldsTheValue() {
        OptionHandler handler = new OptionHandler("grid");
        handler.addBool("snap", false);
        handler.addInt("spacing", 10);
        new DefaultEditorFactory().createEditor(handler);
        EditorOptions snap = (EditorOptions) handler.getOptionItem("snap").getListeners().get(0);
        EditorOptions spacing = (EditorOptions) handler.getOptionItem("spacing").getListeners().get(0);

        new BindingHub(handler).bind("snap", Boolean.TRUE, "spacing");
        assertFalse(spacing.isComponentEnabled());
        snap.setValue(Boolean.TRUE);
        assertTrue(spacing.isComponentEnabled());
        snap.setValue(Boolean.FALSE);
        assertFalse(spacing.isComponentEnabled());
    }

    @Test
    void triggerReachesTheEditorThatAlreadyExists() {
        OptionHandler handler = new OptionHandler("grid");
        handler.addBool("snap", false);
        handler.addInt("spacing", 10);
        Editor sheet = new DefaultEditorFactory().createEditor(handler);
        EditorOptions snap = (EditorOptions) handler.getOptionItem("snap").getListeners().get(0);
        EditorOptions spacing = (EditorOptions) handler.getOptionItem("spacing").getListeners().get(0);

        BindingHub hub = new BindingHub(handler);
        hub.addTrigger(hub.match("snap", Boolean.TRUE), handler.getOptionItem("spacing"));
        assertFalse(spacing.isComponentEnabled());
        snap.setValue(Boolean.TRUE);
        assertTrue(spacing.isComponentEnabled());
        assertNotNull(sheet);
    }
}
