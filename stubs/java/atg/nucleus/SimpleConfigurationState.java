// Stand-in for the platform's component container: a new configuration state for a class.
package atg.nucleus;

/** A ConfigurationState created for a component class. */
public class SimpleConfigurationState extends ConfigurationState {
  /** Creates a state for pClass. */
  public SimpleConfigurationState(Class pClass) { super(pClass); }
}
