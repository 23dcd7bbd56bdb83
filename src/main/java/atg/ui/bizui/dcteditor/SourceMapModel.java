package atg.ui.bizui.dcteditor;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.repository.RepositoryItemDescriptor;
import atg.ui.bizui.dcteditor.event.DCTModelListener;

import java.util.Enumeration;

/**
 * DCTModel interface for dealing with source maps and profiles.
 *
 **/
public interface SourceMapModel
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/SourceMapModel.java#3 $$Change: 1174377 $";

  /**
   * Nucleus path of the component whose "sourceMap" property is read as the source map.
   */
  public static final String DEFAULT_SOURCE_MAP =
    "/atg/targeting/TargetingSourceMap";
  
  /**
   * Retrieve the DynamicPropertyDescriptor needed for editing a property in
   * the model.
   */
  public DynamicPropertyDescriptor getPropertyDescriptor(String pPath)
    throws IllegalArgumentException, DCTModelException,
           atg.security.SecurityException;

  /**
   * Retrieve the property list for a source map entry
   * @param pPath path to the source map entry
   * @return the bean info of the source map entry
   * @see #getPropertyDescriptor
   */
  public DynamicBeanInfo getBeanInfo(String pPath)
    throws IllegalArgumentException, DCTModelException,
           atg.security.SecurityException;

  /**
   * List the source map entries in the current model
   * @return the source map keys
   */
  public Enumeration listSourceMapEntries()
    throws DCTModelException, atg.security.SecurityException;

  /**
   * Resolve a source map entry name to a component name
   * @param pName source map key
   * @return the corresponding component name
   */
  public String resolveSourceMapEntry(String pName)
    throws DCTModelException, atg.security.SecurityException;

  
  /**
   * Like the single-argument form, but returns pDefaultValue instead of null when the key has no
   * entry.
   */
  public String resolveSourceMapEntry(String pName, String pDefaultValue)
    throws DCTModelException, atg.security.SecurityException;

  
  /**
   * @return the source map entry used for resolving profile properties
   */
  public String getSourceMapProfileName();

  /**
   * Used for profile beans.
   *
   * @return Our original profile bean info
   */
  public DynamicBeanInfo getProfileBeanInfo();
	
  /**
   *
   * @return Our profile item descriptor
   */
  public RepositoryItemDescriptor getProfileItemDescriptor();

  /**
   *
   * @return Our profile item descriptors
   */
  public RepositoryItemDescriptor[] getProfileItemDescriptors();

  /**
   * Refresh our profile item descriptor and send a changed event if the
   * profile item descriptor has changed.
   */
  public void refreshProfileItemDescriptor();
	
  /**
   * Refresh our profile item descriptors and send a changed event if the
   * profile item descriptors have changed.
   */
  public void refreshProfileItemDescriptors();

  /**
   * Add a DCTModelListener to this model
   * @param pListener a DCTModelListener
   * @see #removeDCTModelListener
   */
  public void addDCTModelListener(DCTModelListener pListener);
		
  /**
   * Remove a DCTModelListener from this model
   * @param pListener a DCTModelListener
   * @see #addDCTModelListener
   */
  public void removeDCTModelListener(DCTModelListener pListener);

}
