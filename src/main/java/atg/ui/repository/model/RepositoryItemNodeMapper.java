package atg.ui.repository.model;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyMapper;
import atg.beans.PropertyNotFoundException;
import atg.ui.common.DevApp;
import atg.ui.common.model.ProjectModel;

import java.beans.IntrospectionException;

/**
 *
 * This is a implementation of the DynamicPropertyMapper interface which
 * uses RepositoryLinkNodes (if the value is such). This mapper obtains a handle to the 
 * RepositoryClient tool from the project model and obtains a RepositoryItemState
 * using the method getRepositoryItemNoCopy(). 
 *
 * This mapper should be associated with a RepositoryItemNode or any of its subclasses.
 */
public class RepositoryItemNodeMapper
  implements DynamicPropertyMapper
{
  //-------------------------------------
  /**
   * Used to return the value for the given property.
   * See the class documentation for more details on the handle to
   * the RepositoryClient tool.
   *
   * @param pBean - this object is assumed to be either a subclass of 
   * RepositoryItemNode or a RepositoryItemNode.
   * @param pPropertyName - the name of the property.
   * @returns - the property value for the RepositoryItem represented by the node.
   */
  public Object getPropertyValue(Object pBean, String pPropertyName)
    throws PropertyNotFoundException 
  {
    // The cast throws ClassCastException unless the bean is a RepositoryItemNode. A node with no
    // state in the repository client yields null here, not an exception.
    RepositoryItemState theItemState = getItemState((RepositoryItemNode) pBean);

    if (theItemState == null)
      return null;

    return theItemState.getPropertyValue(pPropertyName);
  }

  //-------------------------------------
  /**
   * This method does nothing; properties are not editable through this mapper.
   * @param pBean - the bean on which to set the property value
   * @param pPropertyName - the name of the property.
   * @param pValue - the value of the property.
   */
  public void setPropertyValue(Object pBean, String pPropertyName, Object pValue) {
  }

  //-------------------------------------
  public DynamicBeanInfo getBeanInfo(Object pBean)
    throws IntrospectionException
  {
    // Bean info comes from the client's item state, not from the node.
    RepositoryItemState theItemState = getItemState((RepositoryItemNode) pBean);
    if (theItemState == null)
      return null;
    return theItemState.getBeanInfo();
  }

  //-------------------------------------
  /**
   * This operates on the RepositoryItemNode's (assumed to be) in the current tree
   * in order to obtain the RepositoryItemState.
   */
  RepositoryItemState getItemState(RepositoryItemNode pNode)
  {
    // Looked up through the global app on every call; the mapper caches neither the client nor the
    // state. The tool must be registered under "repositoryClient".
    ProjectModel pm = DevApp.getGlobalApp().getProjectModel();
    RepositoryClient client = (RepositoryClient) pm.getTool("repositoryClient");
    // Returns the client's own state for the node. This mapper only reads it, since
    // setPropertyValue does nothing.
    return client.getRepositoryItemNoCopy(pNode);
  }
  

  //StaticVersion
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/model/RepositoryItemNodeMapper.java#3 $$Change: 1174377 $";
}
