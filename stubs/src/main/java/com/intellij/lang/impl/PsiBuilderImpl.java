// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lang.impl;

import com.intellij.lang.ASTFactory;
import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.PsiCommentImpl;
import com.intellij.psi.impl.source.tree.PsiErrorElementImpl;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Lexes the whole text first, then hands the parser the tokens that are not whitespace or comments.
 * Markers are kept in order as start and done events; getTreeBuilt() turns them into a tree of
 * nodes over all tokens, whitespace and comments going to the outermost node around them.
 */
public class PsiBuilderImpl implements PsiBuilder {
  private final Project myProject;
  private final CharSequence myText;
  private final TokenSet myWhitespace;
  private final TokenSet myComments;
  private final List<IElementType> myTypes = new ArrayList<IElementType>();
  private final List<Integer> myStarts = new ArrayList<Integer>();
  private final List<Integer> myEnds = new ArrayList<Integer>();
  private final List<Object> myProduction = new ArrayList<Object>();
  private int myCurrent;

  public PsiBuilderImpl(Project project, Lexer lexer, TokenSet whitespace, TokenSet comments, CharSequence text) {
    myProject = project;
    myText = text;
    myWhitespace = whitespace;
    myComments = comments;
    lexer.start(text, 0, text.length(), 0);
    while (lexer.getTokenType() != null) {
      myTypes.add(lexer.getTokenType());
      myStarts.add(lexer.getTokenStart());
      myEnds.add(lexer.getTokenEnd());
      lexer.advance();
    }
    skipWhitespace();
  }

  private boolean isSkipped(int lexeme) {
    IElementType type = myTypes.get(lexeme);
    return myWhitespace.contains(type) || myComments.contains(type) || type == TokenType.WHITE_SPACE;
  }

  private void skipWhitespace() {
    while (myCurrent < myTypes.size() && isSkipped(myCurrent)) myCurrent++;
  }

  public Project getProject() {
    return myProject;
  }

  public CharSequence getOriginalText() {
    return myText;
  }

  public IElementType getTokenType() {
    return eof() ? null : myTypes.get(myCurrent);
  }

  public String getTokenText() {
    return eof() ? null : myText.subSequence(myStarts.get(myCurrent), myEnds.get(myCurrent)).toString();
  }

  public int getCurrentOffset() {
    return eof() ? myText.length() : myStarts.get(myCurrent);
  }

  public void advanceLexer() {
    if (!eof()) myCurrent++;
    skipWhitespace();
  }

  public boolean eof() {
    return myCurrent >= myTypes.size();
  }

  public Marker mark() {
    StartMarker marker = new StartMarker(myCurrent);
    myProduction.add(marker);
    return marker;
  }

  public void error(String message) {
    mark().error(message);
  }

  public void setDebugMode(boolean debugMode) {
  }

  public ASTNode getTreeBuilt() {
    CompositeElement root = null;
    Deque<CompositeElement> stack = new ArrayDeque<CompositeElement>();
    Deque<StartMarker> open = new ArrayDeque<StartMarker>();
    int lexeme = 0;
    for (Object event : myProduction) {
      if (event instanceof StartMarker) {
        StartMarker start = (StartMarker)event;
        if (start.myDone == null) continue;
        CompositeElement node = start.myErrorMessage != null ? new PsiErrorElementImpl(start.myErrorMessage) : ASTFactory.composite(start.myType);
        if (root == null) {
          root = node;
        }
        else {
          CompositeElement parent = stack.isEmpty() ? root : stack.peek();
          lexeme = flush(parent, lexeme, start.myLexeme);
          parent.rawAddChildren(node);
        }
        stack.push(node);
        open.push(start);
      }
      else {
        DoneMarker done = (DoneMarker)event;
        if (open.isEmpty() || open.peek() != done.myStart) {
          throw new IllegalStateException("marker " + done.myStart.myType + " is done while an inner marker is still open");
        }
        open.pop();
        CompositeElement node = stack.pop();
        int end = done.myLexeme;
        if (stack.isEmpty() && node == root) {
          end = myTypes.size();
        }
        else {
          while (end > Math.max(done.myStart.myLexeme, lexeme) && isSkipped(end - 1)) end--;
        }
        if (done.myStart.myCollapsed && end > lexeme) {
          int from = Math.max(lexeme, done.myStart.myLexeme);
          lexeme = flush(node, lexeme, from);
          node.rawAddChildren(ASTFactory.leaf(done.myStart.myType, myText.subSequence(myStarts.get(from), myEnds.get(end - 1))));
          lexeme = end;
        }
        else {
          lexeme = flush(node, lexeme, end);
        }
      }
    }
    if (root == null) throw new IllegalStateException("the parser made no root marker");
    flush(root, lexeme, myTypes.size());
    return root;
  }

  /** Adds the tokens from one lexeme up to another as leaves of a node; returns where it stopped. */
  private int flush(CompositeElement parent, int from, int to) {
    for (int i = from; i < to; i++) parent.rawAddChildren(createLeaf(i));
    return Math.max(from, to);
  }

  private TreeElement createLeaf(int lexeme) {
    IElementType type = myTypes.get(lexeme);
    CharSequence text = myText.subSequence(myStarts.get(lexeme), myEnds.get(lexeme));
    if (myWhitespace.contains(type) || type == TokenType.WHITE_SPACE) return new PsiWhiteSpaceImpl(type, text);
    if (myComments.contains(type)) return new PsiCommentImpl(type, text);
    return ASTFactory.leaf(type, text);
  }

  private class StartMarker implements Marker {
    private int myLexeme;
    private IElementType myType;
    private String myErrorMessage;
    private boolean myCollapsed;
    private DoneMarker myDone;

    StartMarker(int lexeme) {
      myLexeme = lexeme;
    }

    public Marker precede() {
      StartMarker marker = new StartMarker(myLexeme);
      myProduction.add(myProduction.lastIndexOf(this), marker);
      return marker;
    }

    public void drop() {
      myProduction.remove(myProduction.lastIndexOf(this));
      if (myDone != null) myProduction.remove(myProduction.lastIndexOf(myDone));
    }

    public void rollbackTo() {
      int index = myProduction.lastIndexOf(this);
      while (myProduction.size() > index) myProduction.remove(myProduction.size() - 1);
      myCurrent = myLexeme;
    }

    public void done(IElementType type) {
      myType = type;
      myDone = new DoneMarker(this, myCurrent);
      myProduction.add(myDone);
    }

    public void collapse(IElementType type) {
      myCollapsed = true;
      done(type);
    }

    public void doneBefore(IElementType type, Marker before) {
      myType = type;
      StartMarker b = (StartMarker)before;
      myDone = new DoneMarker(this, b.myLexeme);
      myProduction.add(myProduction.lastIndexOf(b), myDone);
    }

    public void doneBefore(IElementType type, Marker before, String errorMessage) {
      doneBefore(type, before);
      StartMarker b = (StartMarker)before;
      StartMarker error = new StartMarker(b.myLexeme);
      error.myErrorMessage = errorMessage;
      error.myType = TokenType.ERROR_ELEMENT;
      error.myDone = new DoneMarker(error, b.myLexeme);
      int index = myProduction.lastIndexOf(b);
      myProduction.add(index, error.myDone);
      myProduction.add(index, error);
    }

    public void error(String message) {
      myErrorMessage = message;
      done(TokenType.ERROR_ELEMENT);
    }
  }

  private static class DoneMarker {
    private final StartMarker myStart;
    private final int myLexeme;

    DoneMarker(StartMarker start, int lexeme) {
      myStart = start;
      myLexeme = lexeme;
    }
  }
}
