package app.editor;

/**
 * A comment option, marking the beginning of an option category with its
 * name.
 */
public
class CommentOption
  extends StringOptionItem
{
  /** The key associated with the comment's point size. */
  public static final String FONT_SIZE_KEY =
    "CommentOptionItem.fontSize";

  /** The point size of this option. */
  int fontSize;

  public static boolean showByDefault;

  /**
   * Creates a comment option; the point size is stored as a property only
   * when positive.
   */
  public
  CommentOption (String name, int size)
  {
    super("_COMMENT", name);

    this.fontSize = size;

    // The property is set only for a positive size. The field keeps any value, including zero or
    // negative.
    if (size > 0)
    {
      setProperty(FONT_SIZE_KEY, new Integer(size));
    }
  }

  /** @return The type name of the option. */
  public String
  typeName ()
  {
    return "Comment";
  }

  /** Has no effect. */
  public void
  setValue (Object in)
  {
  }

  /** Has no effect. */
  public void
  apply ()
  {
  }

  public boolean
  isEditable ()
  {
    // Together with the empty setValue and apply, this makes a comment a label that holds no
    // value.
    return false;
  }
}
