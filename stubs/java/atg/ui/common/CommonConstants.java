// Stand-in for the desktop client framework: constants shared by the panels.
package atg.ui.common;

/** Shared constants. */
public interface CommonConstants {
  /** The key of the repository client tool. */
  String REPOSITORY_CLIENT_KEY = "repositoryClient";
  /** The key of the component client. */
  String COMPONENT_CLIENT_KEY = "componentClient";
}
