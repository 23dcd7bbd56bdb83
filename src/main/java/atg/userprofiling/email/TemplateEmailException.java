package atg.userprofiling.email;

import atg.core.exception.ContainerException;

/**
 * This class represents any exception that occurs in the persistent storage
 * of an email template. 
 */
public class TemplateEmailException
  extends ContainerException
{
  //---------------------------------------------------------------------------
  // Class version string

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/TemplateEmailException.java#3 $$Change: 1174377 $";

  //---------------------------------------------------------------------------

  public TemplateEmailException() {
    super();
  }

  public TemplateEmailException( String pString ) {
    super( pString );
  }

  public TemplateEmailException( Throwable pRootCause ) {
    super( pRootCause );
  }

  public TemplateEmailException( String pString,
			    Throwable pRootCause ) {
    super( pString, pRootCause );
  }

  /**
   * Returns the same as getSourceException().
   **/
  public Throwable getRootCause() {
    return getSourceException();
  }
}
