/*
 * Shows the selected repository items as a list of cells, each pairing a display name with an
 * image. setBeans empties the list model and both caches, then passes each item to addBean.
 * addBean appends the item and caches its name string and image bytes, keyed by the item. The
 * inner renderer reads those caches to fill in a label and an ImageEditor. The property-name
 * setters must be called before items are added, because addBean reads those names while it fills
 * the caches.
 */
package atg.ui.repository;

import atg.beans.PropertyNotFoundException;
import atg.ui.common.DevApp;
import atg.ui.common.DevLabel;
import atg.ui.common.DevList;
import atg.ui.common.propeditor.ImageEditor;
import atg.ui.common.propeditor.MultiBeanDisplayComponent;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;

import java.awt.Color;
import java.awt.Component;
import java.beans.IntrospectionException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

/**
 * <p>This class creates an image list from the selected items (e.g.
 * repository image items) in the repository browser.  It does this by
 * specifying as property the name of the displayed name of the item,
 * and a second property to display it's graphic information (either
 * the image bytes or a RepositoryItemNode holding them)
 *
 */
public class MultiRepositoryImageList
  extends DevList
  implements MultiBeanDisplayComponent {
  /**
   * Holds the array last given to setBeans; addBean and removeBean do not change it.
   */
  Object[] mBeans;
  String mKey;
  String mDisplayNameProperty;
  String mImageProperty;
  String mSecondImageProperty;
  RepositoryClient mRepositoryClient;
  /**
   * Both maps are keyed by the item object itself, and they hold only String names and byte[]
   * images.
   */
  Map mDisplayNames;
  Map mImages;

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/MultiRepositoryImageList.java#3 $$Change: 1174377 $";

  public MultiRepositoryImageList() {
    DefaultListModel model = new DefaultListModel();
    setModel(model);
    setCellRenderer(new RepositoryImageListCellRenderer());
    setEnabled(false);
    // The constructor needs the global app's project model to supply a "repositoryClient" tool,
    // which addBean later uses to load image items.
    mRepositoryClient = (RepositoryClient)DevApp.getGlobalApp().getProjectModel().getTool("repositoryClient");
    mDisplayNames = new HashMap();
    mImages = new HashMap();
  }

  public String getKey() { return mKey; }
  public void setKey(String pKey) { mKey = pKey; }

  /**
   * Both methods do nothing, so the list changes only through setBeans, addBean and removeBean.
   */
  public void update() throws PropertyNotFoundException { }
  public void refresh() throws PropertyNotFoundException { }

  @Override
  public void setBeans(Object[] pIds, Object[] pObjs) throws IntrospectionException, PropertyNotFoundException {
    mBeans = pObjs;
    ListModel model = getModel();
    // With any other model type, setBeans records the array but leaves the list and the caches as
    // they are.
    if (model instanceof DefaultListModel) {
      ((DefaultListModel)model).removeAllElements();
      mDisplayNames.clear();
      mImages.clear();
      // The null check on pObjs allows an empty call; pIds must be at least as long as pObjs.
      for (int i = 0; pObjs != null && i < pObjs.length; i ++) {
        addBean(pIds[i], pObjs[i]);
      }
    }
  }

  @Override
  public Object[] getBeans() {
    return mBeans;
  }

  @Override
  public void addBean(Object id, Object obj) throws IntrospectionException, PropertyNotFoundException {
    ListModel model = getModel();
    if (model instanceof DefaultListModel) {
      ((DefaultListModel)model).addElement(obj);
      if (obj instanceof RepositoryItemState) {
        RepositoryItemState state = (RepositoryItemState)obj;
        // A name that is not a String is not cached, so the renderer sets the label text to null.
        Object nameObject = state.getPropertyValue(mDisplayNameProperty);
        if (nameObject instanceof String) {
          mDisplayNames.put(state, nameObject);
        }
        Object imageObject = state.getPropertyValue(mImageProperty);
        // For example, if the image property is null and a second property is set, the second
        // property's value is used instead.
        if (imageObject == null && mSecondImageProperty != null) {
          imageObject = state.getPropertyValue(mSecondImageProperty);
        }
        if (imageObject instanceof byte[]) {
          mImages.put(state, imageObject);
        }
        else if (imageObject instanceof RepositoryItemNode) {
          // An image held as a node is loaded through the repository client, and the bytes in its
          // "data" property are cached.
          RepositoryItemState imageState =
            mRepositoryClient.getRepositoryItem((RepositoryItemNode)imageObject);
          Object imageDataObject = imageState.getPropertyValue("data");
          if (imageDataObject instanceof byte[]) {
            mImages.put(state, imageDataObject);
          }
        }
      }
    }
  }

  @Override
  public void removeBean(Object id, Object obj) {
    ListModel model = getModel();
    if (model instanceof DefaultListModel) {
      ((DefaultListModel)model).removeElement(obj);
      // Because the caches are keyed by the item, removing by obj clears the entries that addBean
      // stored for it.
      mImages.remove(obj);
      mDisplayNames.remove(obj);
    }
  }

  public void setDisplayNameProperty(String pDisplayName) { mDisplayNameProperty = pDisplayName; }
  public void setImageProperty(String pImageProperty) { mImageProperty = pImageProperty; }
  public void setSecondImageProperty(String pImageProperty) { mSecondImageProperty = pImageProperty; }

  /**
   * This class renders a list cell as a panel holding the item's display
   * name and its image, shown by an ImageEditor without the edit button.
   */
  class RepositoryImageListCellRenderer
    extends JPanel
    implements ListCellRenderer {

    /**
     * One renderer panel is reused for every cell: it is reconfigured on each call and then
     * returned.
     */
    ImageEditor mImageEditor = new ImageEditor();
    JLabel mDisplayLabel;

    public RepositoryImageListCellRenderer() {
      mImageEditor.showEditButton(false);
      mDisplayLabel = new DevLabel();
      add(mImageEditor);
      add(mDisplayLabel);
      setBackground(Color.white);
    }

    @Override
    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
      DevList devList = null;
      // For a value that is not a RepositoryItemState, the panel keeps the label and image from
      // the previous cell it drew.
      if (list instanceof DevList &&
          value instanceof RepositoryItemState) {
        RepositoryItemState state = (RepositoryItemState)value;
        mDisplayLabel.setText((String)mDisplayNames.get(state));
        // Set the image editor with the new image.
        byte[] data = (byte[])mImages.get(state);
        mImageEditor.setImageBytes(data);
      }

      return this;
    } // getListCellRendererComponent
  }
}
