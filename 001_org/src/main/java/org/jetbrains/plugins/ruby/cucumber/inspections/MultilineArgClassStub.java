/*
 * Immutable pair of a multiline argument kind, text or table, and a label; toString gives the
 * label, defaultArgName gives the kind's presentable name and isTable tests the kind.
 */
package org.jetbrains.plugins.ruby.cucumber.inspections;

public class MultilineArgClassStub {
    private final Type type;
    private final String label;

    enum Type {
        TEXT("text"), TABLE("table");

        private String presentableName;

        private Type(String presentableName) {
            this.presentableName = presentableName;
        }

        public String getPresentableName() {
            return presentableName;
        }
    }

    public MultilineArgClassStub(final Type type, final String label) {
        this.type = type;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

    public String defaultArgName() {
        // Yields "text" or "table", taken from the enum constant.
        return type.getPresentableName();
    }

    public boolean isTable() {
        return type == Type.TABLE;
    }
}
