package atg.targeting.rules;

import atg.core.util.ResourceUtils;
import atg.naming.NameResolver;
import atg.repository.SortDirectives;
import atg.repository.SortingConstants;
import atg.service.dynamo.LangLicense;

import java.util.ResourceBundle;

/**
 *  A reference
 *  to an object of type {@link atg.repository.SortDirectives SortDirectives}.
 *
 *
 */
public class SortDirectivesReference
       implements RuleConstants, SortingConstants
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/SortDirectivesReference.java#3 $$Change: 1174377 $";

  //================================================================================

  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";

  private static ResourceBundle sResourceBundle =
    ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

  //
  //================================================================================
  //

  /**
   * The path name of the referenced object relative to some context path.
   */
  protected String  mReferenceName;

  //================================================================================
  //
  //    CONSTRUCTORS
  //
  //================================================================================
  //

  /**
   * Constructs a new instance of this class with no source name.
   */
  public SortDirectivesReference ()
  {
  }

  /**
   * Constructs a new instance of this class with the
   * specified source name.
   */
  public SortDirectivesReference (String pReferenceName)
  {
    mReferenceName = pReferenceName;
  }

  //================================================================================
  //
  //    METHODS
  //
  //================================================================================
  //

  /**
   * Returns a deep copy of the current name reference as an object.
   *
   * @return  A deep copy of the current name reference as a
   *          SortDirectivesReference object.
   */
  public SortDirectivesReference copy()
  {
    // Copies only the name, so the copy resolves the same path again rather than sharing a
    // resolved object.
    return new SortDirectivesReference(mReferenceName);
  }

  /**
   * Returns the name of the object being referenced.
   *
   * @return  The name of the object being referenced.
   */
  public String getReferenceName()
  {
    return mReferenceName;
  }

  /**
   * Specifies the name of the object being referenced.  <code>pReferenceName</code>
   * can contain "." to specify property paths.
   *
   * @param pReferenceName  The name of the object being referenced.
   */
  public void setReferenceName(String pReferenceName)
  {
    mReferenceName = pReferenceName;
  }

  /**
   * Resolves the reference to and returns the actual
   * referenced object.
   */
  public SortDirectives resolveReference  (NameResolver pNameResolver)
    throws RuleSetException
  {
    try
    {
      Object value = PathResolver.resolvePropertyPath(mReferenceName, pNameResolver);
      // A missing value and a wrong type both produce the same illegal-reference RuleSetException.
      if ((value == null) || (!(value instanceof SortDirectives)))
      {
        Object args[] = {mReferenceName,
                         (value == null) ? "null" : value.toString()};

        String realMsg = ResourceUtils.getMsgResource("sortDirectivesReferenceIllegalReference",
          MY_RESOURCE_NAME, sResourceBundle, args);

        throw new RuleSetException(realMsg);
      }
      return (SortDirectives)value;
    }
    catch (RuleException e)
    {
      // Path-resolution failures are rewrapped with only the original's toString(), so the
      // original cause is not kept.
      throw new RuleSetException(e.toString());
    }
  }

  //================================================================================

  protected String toString (String pIndent)
  {
    StringBuffer buf = new StringBuffer();
    buf.append (pIndent);
    buf.append ("<"); buf.append("sortby");
    buf.append (" "); buf.append("src");
    // The reference name is written without escaping; a null name prints as "null".
    buf.append ("=\""); buf.append(mReferenceName); buf.append("\"");
    buf.append (">");
    buf.append ("</"); buf.append("sortby");
    buf.append (">");
    return buf.toString();
  }

  public String toString ()
  {
    return toString("");
  }

  //================================================================================
}
