/*
 * Finds HTML-like tags in a ConfigTokenizer token stream and reads their quoted attributes into
 * Properties. Each public method skips tokens up to a "<" and takes the next token as the tag
 * name. The private helpers then collect name="value" pairs until ">". All methods read from the
 * same tokenizer, so each call continues where the previous one stopped. Tokenizer exceptions are
 * swallowed, so a failed read keeps the previous token.
 */
package app.editor;

import java.util.Properties;

import app.util.Log;

class HtmlTagParser {
	/**
	 * Level passed to every Log.log call in this class.
	 */
	private static int logLevel = 5;

	public static Properties findTagProperties(ConfigTokenizer tokenizer, String tagName) {
		Log.log(logLevel, "Search tag.. " + tagName);
		String token = "";
		// Ends once the token after some "<" equals tagName, or when tokens run out. For example,
		// searching "b" in "<a x> <b" skips "a" on the first pass.
		while (tokenizer.hasMoreTokens() && token.equals(tagName) == false) {
			Log.log(logLevel, "Search <.. ");
			while (tokenizer.hasMoreTokens() && token.equals("<") == false) {
				try {
					token = tokenizer.nextToken();
				} catch (Exception e) {
				}
			}
			// the token after '<' is the tag name
			try {
				token = tokenizer.nextToken();
			} catch (Exception e) {
			}
		}
		// Reached when the stream ended before a match; the tokens read are consumed either way.
		if (token.equals(tagName) == false) {
			Log.log(logLevel, "Tag not found !");
			return null;
		}
		Log.log(logLevel, "Tag found, search key value pairs.. " + tagName);
		Properties props = new Properties();
		readAttributes(tokenizer, props);
		return props;
	}

	public static String findTagText(ConfigTokenizer tokenizer, String tagName) {
		StringBuffer tagBuf = new StringBuffer();
		Log.log(logLevel, "Search tag.. " + tagName);
		String token = "";
		// tagBuf gathers every token skipped during the search except "<" and the matched name.
		// The result therefore includes the names and attributes of other tags passed over.
		while (tokenizer.hasMoreTokens() && token.equals(tagName) == false) {
			Log.log(logLevel, "Search <.. ");
			// collect the text in front of the next '<'
			while (tokenizer.hasMoreTokens() && token.equals("<") == false) {
				try {
					token = tokenizer.nextToken();
				} catch (Exception e) {}
				if (token.equals("<") == false) {
					tagBuf.append(token);
				}
			}
			try {
				token = tokenizer.nextToken();
			} catch (Exception e) {}
			if (token.equals(tagName) == false) {
				tagBuf.append(token);
			}
		}
		if (token.equals(tagName) == false) {
			Log.log(logLevel, "Tag not found !");
			return null;
		}
		Log.log(logLevel, "Tag found, search key value pairs.. " + tagName);
		String key = "";
		Properties props = new Properties();
		// Consumes the tag's attributes so that the tokenizer ends after the tag; every exit
		// returns the collected text.
		while (key != null && tokenizer.hasMoreTokens()) {
			key = readAttributeValue(tokenizer);
			if (key == null)
				return tagBuf.toString();

			while (tokenizer.hasMoreTokens() && token.equals("=") == false &&
					token.equals(">") == false) {
				try {
					token = tokenizer.nextToken();
				} catch (Exception e) {}
			}
			if (token.equals(">"))
				return tagBuf.toString();
			String value = readAttributeValue(tokenizer);
			if (value == null)
				return tagBuf.toString();
			props.setProperty(key, value);
		}
		return tagBuf.toString();
	}

	public static String readTagName(ConfigTokenizer tokenizer, Properties props) {
		String tagName = "";
		Log.log(logLevel, "Search tag.. ");
		String token = "";
		Log.log(logLevel, "Search <.. ");
		while (tokenizer.hasMoreTokens() && token.equals("<") == false) {
			try {
				token = tokenizer.nextToken();
			} catch (Exception e) {
			}
		}
		// Returns null when no "<" was found or it was the last token, since no name can follow.
		if (tokenizer.hasMoreTokens() == false) {
			return null;
		}
		try {
			tagName = tokenizer.nextToken();
		} catch (Exception e) {
		}
		Log.log(logLevel, "Tag " + tagName + " found, search key value pairs.. " + tagName);
		readAttributes(tokenizer, props);
		return tagName;
	}

	private static void readAttributes(ConfigTokenizer tokenizer, Properties props) {
		String name = "";
		while (tokenizer.hasMoreTokens()) {
			// Starting at "\n" makes the whitespace loop read at least one token.
			String token = "\n";
			// skip whitespace tokens
			while (tokenizer.hasMoreTokens() &&
					(token.equals("\t") || token.equals("\n") ||
					 token.equals("\r") || token.equals(" ") ||
					 token.equals("\f"))) {
				try {
					token = tokenizer.nextToken();
					Log.log(logLevel, "Examin token " + token);
				} catch (Exception e) {
				}
			}
			if (token.equals(">"))
				return;

			// Any token that is neither whitespace nor ">" becomes the name; tokens between it and
			// "=" are skipped.
			name = token;
			Log.log(logLevel, "Found name: " + name);
			if (tokenizer.hasMoreTokens() == false)
				return;

			while (tokenizer.hasMoreTokens() && token.equals("=") == false &&
					token.equals(">") == false) {
				try {
					token = tokenizer.nextToken();
				} catch (Exception e) {
				}
			}
			if (token.equals(">"))
				return;

			String value = readAttributeValue(tokenizer);
			// Null means ">" came before an opening quote, which ends the tag.
			if (value == null)
				return;
			props.setProperty(name, value);
		} 
	}

	private static String readAttributeValue(ConfigTokenizer tokenizer) {
		String token = "";
		String value = "";
		// skip to the opening quote, the end of the tag means there is no value
		while (tokenizer.hasMoreTokens() && token.equals("\"") == false) {
			try {
				token = tokenizer.nextToken();
				if (token.equals(">"))
					return null;
			} catch (Exception e) {
			}
		}
		// Reset so the loop does not stop at once on the opening quote. The tokens up to the
		// closing quote are joined, so a, " ", b gives "a b". An unclosed quote returns all
		// remaining tokens.
		token = "";
		while (tokenizer.hasMoreTokens() && token.equals("\"") == false) {
			try {
				token = tokenizer.nextToken();
				if (token.equals("\"") == false) {
					value = value + token;
				}
			} catch (Exception e) {
			}
		}
		return value;
	}
}
