// Stand-in for the desktop client framework: one-off set-up steps run after the tools load.
package atg.ui.common.model;

/** A set-up step run once after the project model is ready. */
public interface DevInitializer {
  /** Runs the step. */
  void performInitialization();
}
