/*
 * Splits configuration text on whitespace, quotes, equals signs and angle brackets, and returns
 * each delimiter as a token too.
 */
package app.editor;

import java.util.StringTokenizer;

public class ConfigTokenizer extends StringTokenizer {
    public ConfigTokenizer(String data) {
        super(data, "\t\n\r\f\"=<> ", true);
    }
}
