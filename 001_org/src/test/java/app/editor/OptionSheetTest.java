package app.editor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.beans.PropertyVetoException;

import org.junit.jupiter.api.Test;

class OptionSheetTest {

    private static EditorOptions editorOf(OptionItem item) {
        return (EditorOptions) item.getListeners().get(0);
    }

    @Test
    void sheetShowsItemsAndCommitsEditedValues() {
        OptionHandler handler = new OptionHandler("layout");
        handler.beginGroup("General");
        handler.addInt("spacing", 10);
        handler.addBool("animate", false);
        handler.addString("title", "a");
        Editor sheet = new DefaultEditorFactory().createEditor(handler);
        assertNotNull(sheet.getComponent());

        editorOf(handler.getOptionItem("spacing")).setValue(new Integer(42));
        editorOf(handler.getOptionItem("animate")).setValue(Boolean.TRUE);
        editorOf(handler.getOptionItem("title")).setValue("graph");
        assertEquals(10, handler.getInt("spacing"), "nothing reaches the items before commit");
        sheet.commit();
        assertEquals(42, handler.getInt("spacing"));
        assertTrue(handler.getBool("animate"));
        assertEquals("graph", handler.getString("title"));

        handler.getOptionItem("title").setValue("other");
        assertEquals("other", editorOf(handler.getOptionItem("title")).getValue(), "editors adopt item changes");
    }

    @Test
    void vetoedOrUndefinedValuesAreNotCommitted() {
        OptionHandler handler = new OptionHandler("g");
        handler.addString("name", "keep");
        handler.addString("blank", "old");
        new DefaultEditorFactory().createEditor(handler);
        TextItemEditor vetoed = (TextItemEditor) editorOf(handler.getOptionItem("name"));
        vetoed.addVetoableChangeListener(e -> { throw new PropertyVetoException("no", e); });
        vetoed.setValue("changed");
        assertEquals("keep", vetoed.getValue());
        assertEquals("keep", vetoed.textComponent.getText());

        EditorOptions blank = editorOf(handler.getOptionItem("blank"));
        blank.setEditing(true);
        blank.commit();
        assertTrue(handler.getOptionItem("blank").isValueUndefined());
        assertEquals("old", handler.getString("blank"));
    }

    @Test
    void itemValuesRoundTripThroughText() {
        IntOptionItem size = new IntOptionItem("size", 3);
        size.setValueFromString(new IntOptionItem("copy", 77).getValueAsString());
        assertEquals(77, size.getValue());
        ChoiceProperty colour = new ChoiceProperty("fill", Color.orange);
        ChoiceProperty copy = new ChoiceProperty("copy", null);
        copy.setValueFromString(colour.getValueAsString());
        assertEquals(Color.orange, copy.getValue());
        size.setValueFromString("many");
        assertEquals(77, size.getValue(), "unreadable text leaves the value");
    }
}
