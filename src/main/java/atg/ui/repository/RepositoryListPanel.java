package atg.ui.repository;

import atg.ui.bizui.PersonalizationTools;
import atg.ui.common.DevButton;
import atg.ui.common.DevPanel;
import atg.ui.common.UIUtilities;
import atg.ui.common.model.ProjectModel;
import atg.ui.repository.event.RepositoryObjectSelectionListener;
import atg.ui.repository.model.ClientRepositoryItem;
import atg.ui.repository.model.RepositoryDisplayNode;
import atg.ui.repository.model.RepositoryItemNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * RepositoryListPanel encapsulates the scrollable view of a list
 * of Repository items inside of a <code>Repository</code>
 */
public class RepositoryListPanel extends JPanel implements RepositoryDisplayComponent {
  public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/RepositoryListPanel.java#3 $$Change: 1174377 $";
  private Color LIGHTGRAY = new Color(235, 231, 222);

  /**
   * <code>RepositoryList</code> instance
   */
  private RepositoryList mRepositoryList;

  /**
   * Previous batch button used to scroll backwards through dataset
   */
  private DevButton mPrevButton;

  /**
   * Next batch button used to scroll forward through dataset
   */
  private DevButton mNextButton;

  /**
   * No-arg constructor
   */
  public RepositoryListPanel() {
    this(new RepositoryList());
  }

  /**
   * Constructor. Takes in a reference to the <code>RepositoryList</code>
   */
  public RepositoryListPanel(RepositoryList pList) {
    setLayout(new BorderLayout());
    mRepositoryList = pList;

    // The button label includes the batch size read once at construction; later preference changes
    // do not relabel it.
    String buttonText = RepositoryResources.getString("prev") + " " +
                        PersonalizationTools.getRepositoryPreferences().getBatchSize();
    mPrevButton = new DevButton(buttonText, SwingConstants.LEFT);
    // Both paging buttons start disabled; the list receives them below and controls their enabled
    // state.
    mPrevButton.setEnabled(false);
    mPrevButton.setMargin(new Insets(0, 4, 0, 4));

    // Add an ActionListener to this button
    mPrevButton.addActionListener(new AbstractAction() {
      public void actionPerformed(final ActionEvent evt) {
        // Busy state is always ended in finally, so an exception from refresh cannot leave the
        // panel stuck busy.
        UIUtilities.startBusyOperation(RepositoryListPanel.this);
        try {
          // -1 asks the list for the previous batch; 1 below asks for the next.
          mRepositoryList.refresh(-1);
        } finally {
          UIUtilities.endBusyOperation(RepositoryListPanel.this);
        }
      }
    });

    buttonText = RepositoryResources.getString("next") + " " +
                 PersonalizationTools.getRepositoryPreferences().getBatchSize();
    mNextButton = new DevButton(buttonText, SwingConstants.LEFT);
    mNextButton.setEnabled(false);
    mNextButton.setMargin(new Insets(0, 4, 0, 4));
    // Add an ActionListener to this button
    mNextButton.addActionListener(new AbstractAction() {
      public void actionPerformed(final ActionEvent evt) {
        UIUtilities.startBusyOperation(RepositoryListPanel.this);
        try {
          mRepositoryList.refresh(1);
        } finally {
          UIUtilities.endBusyOperation(RepositoryListPanel.this);
        }
      }
    });

    // Add buttons to the repositorylist
    mRepositoryList.setPrevButton(mPrevButton);
    // Must be set before the list refreshes so it can enable or disable the paging buttons.
    mRepositoryList.setNextButton(mNextButton);

    // Add the list to it's container.
    JScrollPane jsp = new JScrollPane(mRepositoryList);

    add(jsp, BorderLayout.CENTER);

    // Create Button Panel
    DevPanel buttonPanel = new DevPanel();
    // One row, two columns, so prev and next share equal width.
    buttonPanel.setLayout(new GridLayout(1, 2, 4, 2));

    buttonPanel.add(mPrevButton);
    buttonPanel.add(mNextButton);

    DevPanel bottomPanel = new DevPanel();
    bottomPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
    bottomPanel.add(buttonPanel);

    // Add bottom panel
    mRepositoryList.setButtonPanel(bottomPanel);
    // The list also receives this panel, letting it control the paging controls' visibility.
    add(bottomPanel, BorderLayout.SOUTH);
  }

  /**
   * return the RepositoryList.
   * @return RepositoryList
   */
  public RepositoryList getRepositoryList() {
    return mRepositoryList;
  }

  /**
   * Sets key
   * @param pKey The new key
   */
  public void setKey(String pKey) {
    mRepositoryList.setKey(pKey);
  }

  /**
   * @return The key
   */
  public String getKey() {
    return mRepositoryList.getKey();
  }

  /**
   * Adds a <code>RepositoryObjectSelectionListener</code> to the list.
   *
   * @param l The <code>RepositoryObjectSelectionListener</code> instance
   * to be added
   */
  public void addRepositoryObjectSelectionListener(RepositoryObjectSelectionListener l) {
    mRepositoryList.addRepositoryObjectSelectionListener(l);
  }

  /**
   * Removes a <code>RepositoryObjectSelectionListener</code> from the list.
   *
   * @param l The <code>RepositoryObjectSelectionListener</code> instance
   * to be removed
   */
  public void removeRepositoryObjectSelectionListener(RepositoryObjectSelectionListener l) {
    mRepositoryList.removeRepositoryObjectSelectionListener(l);
  }

  /**
   * Adds Selected repository display node
   * @param pSelObj The selected <code>RepositoryDisplayNode</code>
   */
  public void addSelectedRepositoryDisplayNode(RepositoryDisplayNode pSelObj) {
    mRepositoryList.addSelectedRepositoryDisplayNode(pSelObj);
  }

  /**
   * Removes Selected repository display node
   * @param pSelObj The selected <code>RepositoryDisplayNode</code>
   */
  public void removeSelectedRepositoryDisplayNode(RepositoryDisplayNode pSelObj) {
    mRepositoryList.removeSelectedRepositoryDisplayNode(pSelObj);
  }

  /**
   * Sets Selected repository display node.
   * @param pSelObj The selected <code>RepositoryDisplayNode</code>
   */
  public void setSelectedRepositoryDisplayNode(RepositoryDisplayNode pSelObj) {
    mRepositoryList.setSelectedRepositoryDisplayNode(pSelObj);
  }

  /**
   * Returns the selected repository display node
   * @return The selected <code>RepositoryDisplayNode</code>
   */
  public RepositoryDisplayNode getSelectedRepositoryDisplayNode() {
    return mRepositoryList.getSelectedRepositoryDisplayNode();
  }

  /**
   * Returns selected repository display node array
   * @return The selected <code>RepositoryDisplayNode</code> array
   */
  public RepositoryDisplayNode[] getSelectedRepositoryDisplayNodes() {
    return mRepositoryList.getSelectedRepositoryDisplayNodes();
  }

  /**
  * Sets the project model for this list.
  */
  public void setProjectModel(ProjectModel pModel) {
    mRepositoryList.setProjectModel(pModel);
  }

  /**
   * Sets the repository name for this list.
   */
  public void setRepositoryName(String pName) {
    mRepositoryList.setRepositoryName(pName);
  }

  /**
   * @return The repository name for this list.
   */
  public String getRepositoryName() {
    return mRepositoryList.getRepositoryName();
  }

 /**
   * Refresh the repository list
   */
  public void refresh() {
    mRepositoryList.refresh();
  }

  /**
   * Find repository item nodes in the current list that match specified client items
   */
  public RepositoryItemNode[] findMatchingRepositoryItemNodes(ClientRepositoryItem[] pItems) {
    return mRepositoryList.findMatchingRepositoryItemNodes(pItems);
  }
}
