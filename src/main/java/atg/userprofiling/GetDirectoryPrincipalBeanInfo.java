/*
 * Describes the GetDirectoryPrincipal droplet to bean-info consumers: its three inputs, its output
 * and empty oparams, and the principal and persona values set before output renders, which are
 * nested under output. Output value names reuse the constants from GetDirectoryPrincipal, while
 * the input names are literals that must match its DIRECTORY, TYPE and ID names. Among the inputs
 * only directory has its first flag set to true, matching service, which falls back to the
 * userDirectory property when that parameter is absent.
 */
package atg.userprofiling;

import atg.droplet.DropletBeanInfo;
import atg.droplet.ParamDescriptor;
import atg.security.Persona;
import atg.servlet.DynamoServlet;
import atg.userdirectory.DirectoryPrincipal;
import atg.userdirectory.UserDirectory;

import java.beans.BeanDescriptor;

/**
 * BeanInfo for GetDirectoryPrincipal.
 *
 **/
public class GetDirectoryPrincipalBeanInfo extends DropletBeanInfo {
  /**
   * Static fields are initialized in textual order, so sOutputDescriptors must stay above
   * sParamDescriptors and both above sBeanDescriptor; moving one lower would hand a null array to
   * the field that reads it.
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/GetDirectoryPrincipalBeanInfo.java#3 $$Change: 1174377 $";

  /** output parameter descriptors */
  private static final ParamDescriptor[] sOutputDescriptors = {
    new ParamDescriptor (GetDirectoryPrincipal.PRINCIPAL,  
                         "DirectoryPrincipal for the given identity",
                         DirectoryPrincipal.class, false, false),
    new ParamDescriptor (GetDirectoryPrincipal.PERSONA,  
                         "Persona for the given identity",
                         Persona.class, false, false)
  }; // ... sOutputDescriptors

  //---------------------------------------
  /** Parameters to the servlet */
  private static final ParamDescriptor[] sParamDescriptors = {
    new ParamDescriptor ("directory", "the UserDirectory used to look up identities",
                         UserDirectory.class, true, false),
    new ParamDescriptor ("type",      "the type of the identity, one of " + 
                       "\"user\", \"organization\", \"role\", \"relative-role\", or \"profile-group\"",
                         String.class,        false, false),
    new ParamDescriptor ("id",        "the name of the identity",
                         String.class,        false, false),
    // outputs
    new ParamDescriptor ("output", "rendered if the principal is found", DynamoServlet.class, false, true, 
                         sOutputDescriptors),
    new ParamDescriptor ("empty",  "rendered if the principal is not found",  DynamoServlet.class, false, true)
  }; // ... sParamDescriptors

  //---------------------------------------
  /**
   * Bean descriptor for this bean info...
   */
  private static final BeanDescriptor sBeanDescriptor = 
    createBeanDescriptor(GetDirectoryPrincipal.class,
                         null,
                         ("This servlet renders an output for the " +
                         "DirectoryPrincipal corresponding to the given identity."),
                         sParamDescriptors);
    
  //---------------------------------------
  /**
   * BeanDescriptor for this servlet.
   */
  public BeanDescriptor getBeanDescriptor() { 
     // Every call returns the one descriptor built at class load.
     return sBeanDescriptor;
  }
} // ...GetDirectoryPrincipalBeanInfo
