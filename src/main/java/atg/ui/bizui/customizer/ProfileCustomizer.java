package atg.ui.bizui.customizer;

import atg.ui.bizui.model.TargeterClient;
import atg.ui.common.DevApp;
import atg.ui.common.DevLabel;
import atg.ui.common.FontUtilities;
import atg.ui.common.UIUtilities;
import atg.ui.common.event.TableEditingListener;
import atg.ui.common.model.ProjectModel;
import atg.ui.component.customizer.CustomizerTabImpl;
import atg.ui.repository.RepositoryItemTable;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryItemState;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.EventObject;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Customizer tab that shows the profile item in an editable table.
 */

public class ProfileCustomizer
  extends CustomizerTabImpl
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/customizer/ProfileCustomizer.java#3 $$Change: 1174377 $";

  private static final String PROFILES_TAB =
    DevApp.getResourceString ("componentEditorProfileTab");

  private static final String COMMENT = 
    DevApp.getResourceString ("profileCustomizerComment");

  static String PROPERTY_NAME_TITLE = 
    DevApp.getResourceString("profileCustomizerPropertyNameTitle");

  RepositoryItemTable mRepositoryItemTable;

  ProjectModel mModel;
  RepositoryClient mRepositoryClient;
  RepositoryItemState mProfileItem;
  TargeterClient mTargeterClient;

  JPanel panel = null;

  private boolean mDirty;
  /**
   * Default constructor.
   */
  public ProfileCustomizer() {
  }

  /*
   * @returns java.lang.String - String which names this tab for users.
   */
  public String getTabName() {
    return PROFILES_TAB;
  }

  /*
   * @returns boolean - true if both a configuration state and a
   * component state are present.
   */
  public boolean isActive() {
    // The tab is active only when both a configuration state and a component state are set.
    return ((getConfigurationState() != null) && (getComponentState() != null));
  }

  public void commit() {
    if (mRepositoryItemTable != null) {
      mRepositoryItemTable.stopEditing();
    }
  }

  /*
   * @returns java.awt.Component - Swing component that allows users to
   * customize this component.
   */
  public java.awt.Component getComponent() {
    // The panel, table and clients are built only on the first call; later calls return the same
    // panel, and the fields set here stay null until then.
    if (panel == null) {
      panel = new JPanel ();
      panel.setLayout (new BorderLayout ());
      panel.setBorder (UIUtilities.createGeneralPaneBorder ());
      panel.add (new DevLabel (COMMENT), BorderLayout.NORTH);
      mRepositoryItemTable = new RepositoryItemTable ()
      {
        public static final String CLASS_VERSION =
          "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/customizer/ProfileCustomizer.java#3 $$Change: 1174377 $";

        // getPreferredScrollableViewportSize() - Size the viewport height
        // to fit exactly the rows present.
        @Override
        public Dimension getPreferredScrollableViewportSize() {
          Dimension d = super.getPreferredScrollableViewportSize();
          // If there are rows, set our height to fit all of them; otherwise
          // keep the default height.
          int height = getRowCount() * (getRowHeight() +
                                        getIntercellSpacing().height);
          if (height > 0) {
            d.height = height;
          }
          return d;
        }
      };
      mRepositoryItemTable.addTableEditingListener
        (new TableEditingListener ()
          {
            public static final String CLASS_VERSION =
              "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/customizer/ProfileCustomizer.java#3 $$Change: 1174377 $";
            public void tableEditing (EventObject e) {
              // Any edit in the table marks the tab dirty and tells listeners at once, so the edit
              // is tracked before it is committed or saved.
              mDirty = true;
              fireComponentDirty ();
            }
          });
      mRepositoryItemTable.setFont (FontUtilities.getDefaultFont ());
      JScrollPane scrollPane = new JScrollPane (mRepositoryItemTable);
      scrollPane.getViewport ().setBackground
        (mRepositoryItemTable.getBackground ());

      mModel = getProjectModel ();
      mTargeterClient = (TargeterClient) mModel.getTool ("targeterClient");

      mRepositoryClient = (RepositoryClient)
        mModel.getTool("repositoryClient");

      // The profile state is loaded into the table before refresh, which loads it again from the
      // repository client.
      showRepositoryItemInTable (mRepositoryClient.getProfileState());
      panel.add (scrollPane, BorderLayout.CENTER);
      refresh ();
    }
    return panel;
  }

  /*
   * Return true if the customization on this component has changed the
   * bean property values from what they were when we received them as
   * input.
   * @return boolean
   */
  public boolean isDirty () {
    return mDirty;
  }

  void applyChanges() {
    // Before the component has been built there is no table and no client, so nothing is applied.
    if (mRepositoryItemTable != null) {
      // Stopping the cell editor first commits any value still being typed into the item before it
      // is sent to the repository client.
      mRepositoryItemTable.stopEditing ();
      mRepositoryClient.updateProfile(mProfileItem);
    }
  }

  /*
   * Apply the edited profile through the repository client.
   * @returns true always.
   */
  public boolean save()
  {
    applyChanges();
    // The dirty flag is cleared after every save, whether or not the table was ever built.
    mDirty = false;
    return true;
  }

  void showRepositoryItemInTable (RepositoryItemState pItem) {
    // The item shown is also the one later passed to updateProfile, so the two stay the same
    // object.
    mProfileItem = pItem;
    mRepositoryItemTable.setBean (mProfileItem);
  }

  // refresh -  updates the panel display to reflect the
  // current state of the bean
  public void refresh() {
    if (mRepositoryItemTable != null) {
      // The table is rebuilt from the client's current profile state, replacing the item that was
      // shown before.
      showRepositoryItemInTable (mRepositoryClient.getProfileState());
    }
  }
}
