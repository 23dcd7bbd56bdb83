package atg.ui.expreditor;

/**
 * Construct for a token expression.
 *
 */
public class TokenConstruct
  extends ConstructImpl
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/TokenConstruct.java#3 $$Change: 1174377 $";

  private Object mValue;
  private TerminalSet mTerminals;

  /**
   * Creates a TokenConstruct with no value.
   */
  public TokenConstruct()
  {
    super();

    setExpressionClass(TokenExpression.class);
    setEditorClass(TokenEditor.class);
  }

  /**
   * Creates a TokenConstruct with the given value.
   *
   * @param pValue the token value
   */
  public TokenConstruct(Object pValue)
  {
    super();

    setExpressionClass(TokenExpression.class);
    setEditorClass(TokenEditor.class);

    setValue(pValue);
  }

  /**
   * Sets the value for this token construct.
   *
   * @param pValue
   */
  public void setValue(Object pValue)
  {
    mValue = pValue;
  }

  /**
   * Gets the value for this token construct.
   *
   * @return value for this token construct
   */
  public Object getValue()
  {
    return mValue;
  }

  /**
   * Returns the description for this construct.
   */
  public String getDescription()
  {
    String description = super.getDescription();

    if (null == description) {
      // Description is taken from the value on first request and stored, so a later setValue does
      // not change it.
      description = (getValue() == null) ? null : getValue().toString();
      setDescription(description);
    }

    return description;
  }

  /**
   * Equality and hashCode depend only on the value, null equal to null.
   */
  public boolean equals(Object pObject)
  {
    return pObject instanceof TokenConstruct &&
      ((getValue() == null && ((TokenConstruct)pObject).getValue() == null) ||
       (((TokenConstruct)pObject).getValue() != null &&
        ((TokenConstruct)pObject).getValue().equals(getValue())));
  }

  public int hashCode()
  {
    if (mValue == null)
      return 0;

    return mValue.hashCode();
  }
}
