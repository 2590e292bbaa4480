package app.layout3;

import app.editor.ConfigTokenizer;

import java.util.Properties;

/*
 * Routines that read tags and their attributes from the tokens of a
 * Tokenizer.  The characters <, >, = and " are compared as tokens of
 * their own.
 */
class TagParser {

    private static int defaultDepth = 5;


    /**
     * Skip to the tag with the given name and return its attributes.
     * Returns null if the tag is not found.
     */
    static public Properties readSection(ConfigTokenizer t, String startTag) {

	String tag = "";

	// Advances to each <, takes the token after it as the tag name, and stops at the first exact,
	// case-sensitive match.
	while( t.hasMoreTokens() && !tag.equals(startTag) ) {
	    while( t.hasMoreTokens() && !tag.equals("<") ) {
		try {
		    tag = t.nextToken();
		} catch (Exception ex) {
		}
	    }
	    try {
		tag = t.nextToken();
	    } catch (Exception ex) {
	    }
	}

	if(!tag.equals(startTag)) return null;
	Properties h = new Properties();
	// Reads attributes through the tag's >, leaving the tokenizer just after it. For <PACKAGE
	// name="Base"> the result holds name=Base.
	readAttributes(t,h);
	return h;
    }


    /**
     * Skip to the given tag and return the tokens passed on the way,
     * leaving out the < characters.  The quoted key/value pairs after
     * the tag are read but not returned.  Returns null if the tag is
     * not found.
     */
    static public String readElementText(ConfigTokenizer t, String startTag) {

	StringBuffer sb = new StringBuffer();
	String tag = "";

	while( t.hasMoreTokens() && !tag.equals(startTag) ) {
	    while( t.hasMoreTokens() && !tag.equals("<") ) {
		try {
		    tag = t.nextToken();
		} catch (Exception ex) {
		}
		if(tag.equals("<")) continue;
		sb.append(tag);
	    }
	    try {
		tag = t.nextToken();
	    } catch (Exception ex) {
	    }
	    // The name of a non-matching tag is kept in the text, without its <.
	    if(!tag.equals(startTag)) sb.append(tag);
	}

	if(!tag.equals(startTag)) return null;

	String key = "";
	Properties h = new Properties();

	// The found tag's attributes are read only to move past its >, then discarded.
	while(key != null) {
	    key = readQuotedValue(t);
	    if(key == null) return sb.toString();
	    while( t.hasMoreTokens() && !tag.equals("=") ) {
		try {
		    tag = t.nextToken();
		} catch (Exception ex) {
		}
	    }
	    String value = readQuotedValue(t);
	    h.setProperty(key,value);
	}
	return sb.toString();
    }





    /**
     * Read everything between the next < > characters as a tag and
     * attribute sequence.  Each attribute is assumed to be of the form
     * KEY="VALUE".  The content is loaded in the given Properties
     * instance.  Returns the tag name, or null if no tag follows.
     */
    static public String parseTag(ConfigTokenizer t, Properties props) {

	String tag = "";
	String ch = "";
	while( t.hasMoreTokens() && !ch.equals("<") ) {
	    try {
		ch = t.nextToken();
	    } catch (Exception ex) {
	    }
	}

	// Also null when < is the last token, since no tag name follows.
	if(!t.hasMoreTokens()) return null;

	try {
	    tag = t.nextToken();
	} catch (Exception ex) {
	}

	readAttributes(t, props);
	return tag;
    }



    static private void readAttributes(ConfigTokenizer t, Properties h) {

	String key = "";
	while( t.hasMoreTokens() ) {
	    // Starting with a white-space value forces at least one token to be read.
	    String ch = "\n";
	    /* skip white space before the key */
	    while( t.hasMoreTokens() && (ch.equals("\t") || ch.equals("\n") || ch.equals("\r") || ch.equals(" ") || ch.equals("\f")) ) {
		try {
		    ch = t.nextToken();
		} catch(Exception ex) {
		}
	    }
	    if(ch.equals(">")) return;
	    // The key is a single token; any tokens between it and = are passed over.
	    key = ch;
	    if(!t.hasMoreTokens()) return;
	    while( t.hasMoreTokens() && !ch.equals("=") && !ch.equals(">") ) {
		try {
		    ch = t.nextToken();
		} catch(Exception ex) {
		}
	    }
	    // A key with no = before > ends the tag, and that key is not stored.
	    if(ch.equals(">")) return;
	    String value = readQuotedValue(t);
	    h.setProperty(key,value);
	}
    }


    /**
     * Skips the token stream up to the first quote, then reads until
     * the next quote and returns the enclosed string.  All quote marks
     * are stripped.  (Not handled: Concatenation of multiple quoted
     * strings with spaces in between.)
     *
     * A null return value indicates that a > was met before the first
     * quote.
     */
    static private String readQuotedValue(ConfigTokenizer t) {

	String ch = "";
	while( t.hasMoreTokens() && !ch.equals("\"") ) {
	    try {
		ch = t.nextToken();
		if(ch.equals(">")) return null;
	    } catch (Exception ex) {
	    }
	}
	ch = "";
	String buf="";
	// Tokens between the quotes are joined unchanged, so spaces inside the value are kept.
	while( t.hasMoreTokens() && !ch.equals("\"") ) {
	    try {
		ch = t.nextToken();
		if(!ch.equals("\"")) buf = buf + ch;
	    } catch (Exception ex) {
	    }
	}
	return buf;
    }
}
