/*
 * Describes the HasEffectivePrincipal droplet: the directory, type and id inputs and the output,
 * default and unknown oparams, one for each rendering branch of its service method. No oparam
 * nests output descriptors, since that service sets no request parameters before rendering. The
 * literal names must match the ParameterName constants in HasEffectivePrincipal. Unlike the
 * GetDirectoryPrincipal bean info, directory's first flag is false here, while all three oparams
 * have both flags true.
 */
package atg.userprofiling;

import atg.droplet.DropletBeanInfo;
import atg.droplet.ParamDescriptor;
import atg.servlet.DynamoServlet;
import atg.userdirectory.UserDirectory;

import java.beans.BeanDescriptor;

/**
 * BeanInfo for HasEffectivePrincipal.
 *
 **/
public class HasEffectivePrincipalBeanInfo extends DropletBeanInfo {
  /**
   * sParamDescriptors must stay above sBeanDescriptor, because static fields initialize in textual
   * order and sBeanDescriptor reads it.
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/HasEffectivePrincipalBeanInfo.java#3 $$Change: 1174377 $";

  //---------------------------------------
  /** Parameters to the servlet */
  private static final ParamDescriptor[] sParamDescriptors = {
    new ParamDescriptor ("directory", "the User Directory used to look up identities", 
												 UserDirectory.class, false, false),
    new ParamDescriptor ("type",      "the type of the identity, one of " + 
												 "\"user\", \"organization\", \"role\", \"relative-role\", or \"profile-group\"",
												 String.class,        false, false),
    new ParamDescriptor ( "id",        "the name of the identity",
													String.class,        false, false),
    // outputs
    new ParamDescriptor ("output",  "rendered if the user has the requested identity",
												 DynamoServlet.class, true, true),
    new ParamDescriptor ("default", "rendered if the user does not have the requested identity",
												 DynamoServlet.class, true, true),
    new ParamDescriptor ("unknown", "rendered if the user is not logged in",
												 DynamoServlet.class, true, true)	
  }; // ... sParamDescriptors
  
  //---------------------------------------
  /**
   * Bean descriptor for this bean info...
   */
  private static final BeanDescriptor sBeanDescriptor = 
    createBeanDescriptor(HasEffectivePrincipal.class,
												 null,
												 ("This servlet conditionally renders output according to whether or not the user " +
													"has the indicated identity."),
												 sParamDescriptors);
    
  //---------------------------------------
  /**
   * BeanDescriptor for this servlet.
   */
  public BeanDescriptor getBeanDescriptor() { 
    // Every caller gets the same shared descriptor instance.
    return sBeanDescriptor;
  }
} // ...HasEffectivePrincipalBeanInfo
