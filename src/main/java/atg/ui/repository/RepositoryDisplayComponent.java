package atg.ui.repository;

import atg.ui.common.model.ProjectModel;
import atg.ui.common.propeditor.DisplayComponent;
import atg.ui.repository.event.RepositoryObjectSelectionListener;
import atg.ui.repository.model.ClientRepositoryItem;
import atg.ui.repository.model.RepositoryDisplayNode;
import atg.ui.repository.model.RepositoryItemNode;

/**
 * A component that shows the nodes of one repository (items, views, folders) and lets the
 * user select them. A repository controller binds to it by its key, tells it the project model
 * and the repository, and listens to its selections.
 */
public interface RepositoryDisplayComponent extends DisplayComponent {
  /** Sets the project model the component reaches the repository through. */
  void setProjectModel(ProjectModel pModel);

  /** Sets the repository shown (this builds the component's model). */
  void setRepositoryName(String pRepositoryName);

  /** The repository shown. */
  String getRepositoryName();

  /** Adds a listener told when the selection changes. */
  void addRepositoryObjectSelectionListener(RepositoryObjectSelectionListener pListener);

  /** Removes a selection listener. */
  void removeRepositoryObjectSelectionListener(RepositoryObjectSelectionListener pListener);

  /** Adds a node to the selection. */
  void addSelectedRepositoryDisplayNode(RepositoryDisplayNode pNode);

  /** Removes a node from the selection. */
  void removeSelectedRepositoryDisplayNode(RepositoryDisplayNode pNode);

  /** Makes a node the selection. */
  void setSelectedRepositoryDisplayNode(RepositoryDisplayNode pNode);

  /** The (first) selected node, or null. */
  RepositoryDisplayNode getSelectedRepositoryDisplayNode();

  /** The selected nodes, or null. */
  RepositoryDisplayNode[] getSelectedRepositoryDisplayNodes();

  /** Reads the shown nodes again. */
  void refresh();

  /** The shown item nodes that stand for the given items, or null when none does. */
  RepositoryItemNode[] findMatchingRepositoryItemNodes(ClientRepositoryItem[] pItems);
}
