// Stand-in for the desktop client framework's component tools (client side): reads and changes
// server components. The server runs in this process, so calls go straight to a component agent.
package atg.ui.component.model;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicBeans;
import atg.nucleus.ComponentState;
import atg.nucleus.ConfigurationState;
import atg.ui.common.model.DevClient;
import atg.xml.XMLFileException;
import java.beans.IntrospectionException;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * The client of the component agent: the one configured at {@link #AGENT_PATH}, else a private
 * agent over the global container.
 */
public class ComponentClient {
  /** Where the component agent is configured. */
  public static final String AGENT_PATH = "/atg/devtools/ComponentAgent";
  private final DevClient mClient;
  private ComponentAgentImpl mAgent;

  /** A client over a server link. */
  public ComponentClient(DevClient pClient) { mClient = pClient; }

  /** The agent. */
  public synchronized ComponentAgentImpl getAgent() {
    if (mAgent == null) {
      Object o = (mClient == null) ? null : mClient.resolveName(AGENT_PATH);
      mAgent = (o instanceof ComponentAgentImpl) ? (ComponentAgentImpl) o : new ComponentAgentImpl();
    }
    return mAgent;
  }

  /** The component (or folder) at a path, or null. */
  public ComponentTreeObject getComponent(String pPath) throws atg.security.SecurityException { return getAgent().getComponent(pPath, getAgent().getNameResolver()); }

  /** The components of a folder. */
  public ComponentTreeObject[] listComponents(String pFolder) { return getAgent().listComponents(pFolder); }

  /** The configuration state of a component, or null. */
  public ConfigurationState getConfigurationState(String pPath) throws atg.security.SecurityException { return getAgent().getConfigurationState(pPath); }

  /** Writes a component's configuration (update layer) and applies it to the live component. */
  public void setConfigurationState(String pPath, ConfigurationState pState) throws atg.nucleus.ConfigurationException, atg.security.SecurityException {
    getAgent().setConfigurationState(pPath, pState);
    getAgent().setLiveState(pPath, pState);
  }

  /** The live state of a component, or null. */
  public ComponentState getLiveState(String pPath) { return getAgent().getLiveState(pPath); }

  /**
   * The dynamic bean info of a component (created if needed), or null when there is none.
   * @throws IntrospectionException if the component cannot be introspected
   */
  public DynamicBeanInfo getBeanInfo(String pPath) throws IntrospectionException {
    Object o = getAgent().resolveAgentName(pPath, true);
    if (o == null) return null;
    return DynamicBeans.getBeanInfo(o);
  }

  /** Calls a component's method. */
  public Object invokeComponentMethod(String pPath, String pMethod, Class[] pTypes, Object[] pArgs, boolean pCreate) throws Exception {
    return getAgent().invokeComponentMethod(pPath, pMethod, pTypes, pArgs, pCreate);
  }

  /** The update layer. */
  public ConfigLayerDescriptor getDefaultUpdateDescriptor() { return getAgent().getDefaultUpdateDescriptor(); }

  /** Reads a file of a layer. */
  public byte[] readConfigurationFile(String pLayer, String pFile) throws IOException { return getAgent().readConfigurationFile(pLayer, pFile); }

  /** Writes a file of a layer. */
  public void writeConfigurationFile(String pLayer, String pFile, byte[] pData) throws IOException { getAgent().writeConfigurationFile(pLayer, pFile, pData); }

  /** Deletes a file of a layer. */
  public void deleteConfigurationFile(String pLayer, String pFile) throws IOException { getAgent().deleteConfigurationFile(pLayer, pFile); }

  /** The bytes of an XML configuration file (the highest layer that has it). */
  public byte[] getXmlFile(String pFile) throws XMLFileException {
    File f = getAgent().findConfigurationFile(pFile);
    if (f == null) throw new XMLFileException("No configuration file " + pFile);
    try { return Files.readAllBytes(f.toPath()); }
    catch (IOException e) { throw new XMLFileException("Cannot read " + f, e); }
  }

  /** An XML configuration file as a stream. */
  public InputStream getXmlFileAsStream(String pFile) throws XMLFileException { return new ByteArrayInputStream(getXmlFile(pFile)); }
}
