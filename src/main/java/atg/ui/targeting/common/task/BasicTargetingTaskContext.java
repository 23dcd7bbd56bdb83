package atg.ui.targeting.common.task;

import atg.nucleus.ConfigurationState;
import atg.service.registry.RegistryException;
import atg.ui.common.registry.RegistryTaskContext;

/**
 * Lets editors write a component's configuration back into the current registry without depending
 * on the whole task.
 */
public interface BasicTargetingTaskContext extends RegistryTaskContext {
  // CLASS CONSTANTS
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/common/task/BasicTargetingTaskContext.java#3 $$Change: 1174377 $";

  // INSTANCE METHODS
  /**
   * This method updates a targeting component in the current registry context.
   * 
   * @param pRelativePath
   *          The path relative to the project itself (e.g., /VCard/MyTargeting)
   * @param pState
   *          The new ConfigurationState for the component
   * 
   * @return True if successful
   * 
   * @exception RegistryException
   *              Thrown on registry errors
   */
  public boolean updateTargetingComponent(String pRelativePath,
      ConfigurationState pState) throws RegistryException;
}
