package atg.userprofiling;

import atg.droplet.DropletException;
import atg.droplet.DropletFormException;
import atg.repository.servlet.RepositoryFormHandler;

import java.io.Serializable;

/**
 * The purpose of this bean is to store the information about 1 User instance.
 * <p>
 * This bean class holds any type of user information about a user, and
 * collates its form exceptions into the containing form handler.
 */
public class UserListItem extends RepositoryFormHandler
  implements Serializable { 

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/UserListItem.java#3 $$Change: 1174377 $";

  //----------------------------------------
/**
 * Reference back to the MultiProfileAddFormHandler which contains me.
 * 
 */
MultiProfileAddFormHandler mFormHandler;
public MultiProfileAddFormHandler getFormHandler() { return mFormHandler; }
public void setFormHandler( MultiProfileAddFormHandler pFormHandler ) 
{ 
  mFormHandler = pFormHandler; 
}

//----------------------------------------
/**
 * Override the superclass so we can collate the exceptions here.
 * 
 */
public void addFormException(atg.droplet.DropletException exc)
{
  // mFormHandler must be set before any form exception arrives, or this call fails with a
  // NullPointerException.
  if ( isLoggingError() && exc.getRootCause() != null )
    mFormHandler.logError( "exception caused by : " + exc.getRootCause() );

  // Only one exception per property, or per error code, is passed on
  // to the containing form handler.
  if ( exc instanceof atg.droplet.DropletFormException )
  {
    DropletFormException formEx = (DropletFormException) exc;
    
    // A property-level exception is passed on only if the containing handler has none for that
    // property yet.
    if ( mFormHandler.getPropertyExceptions().get( formEx.getPropertyName() )
         == null )
      mFormHandler.addNonCommonFormException( exc );
  }
  else
  {
    /*
     * Here we have a non-form exception.  Check if we already have a
     * message for this one.
     */
    boolean bFound = false;
    for ( int i =0; i < mFormHandler.getFormExceptions().size(); i++ )
    {
      // Error codes are compared null-safely, so a stored exception with a
      // null error code is handled here.
      if ( java.util.Objects.equals( ((DropletException)mFormHandler.getFormExceptions().get( i )).
            getErrorCode(), exc.getErrorCode() ) )
        bFound = true;
    }
    if ( !bFound )
      mFormHandler.addNonCommonFormException( exc );
  }
  // The item always records the exception itself as well, whether or not it was passed on.
  super.addFormException(exc);
}

} // end of class UserListItem
