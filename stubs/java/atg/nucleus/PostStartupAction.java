// Stand-in for the platform's component container: work run once the container has started.
package atg.nucleus;

/** An action the container runs after its initial services are started. */
public interface PostStartupAction {
  /** Runs the action. */
  void performAction();
}
