package atg.userprofiling;

import atg.repository.RepositoryItemDescriptor;
import atg.repository.groups.GroupItemDescriptor;
import atg.repository.groups.GroupProperties;

/**
 *
 * A subclass of <code>GroupItemDescriptor</code> that provides management for
 * profiles.
 *
 * @see GroupItemDescriptor
 */
public class ProfileItemDescriptor
  extends GroupItemDescriptor
{
  
  //---------------------------------------------------------------------------
  /* constructors */
  
  /**
   *
   * Constructs an ProfileItemDescriptor object.
   *
   */
  
  public ProfileItemDescriptor () {
    
    // set the descriptor name
    setItemDescriptorName (PROFILE_DEFAULT_NAME) ;
  }
  
  
  /**
   *
   * Constructs an ProfileItemDescriptor object.
   *
   */
  
  public ProfileItemDescriptor (RepositoryItemDescriptor pDataSourceItemDescriptor, GroupProperties pGroupProperties) {
    
    // The name is set after super() returns, so it replaces any name the superclass constructor
    // may leave, and both constructors end with PROFILE_DEFAULT_NAME.
    super (pDataSourceItemDescriptor, pGroupProperties) ;
    
    // set the descriptor name
    setItemDescriptorName (PROFILE_DEFAULT_NAME) ;
  }

  //---------------------------------------------------------------------------
  /* statics */
  
  /**
   *
   * The generated serialVersionUID.
   * 
   */
  static final long serialVersionUID = -7851406099770404647L;
  /**
   * The version number of the source file this class was compiled from.
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ProfileItemDescriptor.java#3 $$Change: 1174377 $" ;

  /**
   * The default name of this ItemDescriptor.
   */
  static final String PROFILE_DEFAULT_NAME = "Profile Template";

} // ProfileItemDescriptor
