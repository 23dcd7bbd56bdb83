package atg.ui.repository;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicBeans;
import atg.beans.DynamicPropertyDescriptor;
import atg.beans.PropertyNotFoundException;
import atg.repository.RepositoryItemDescriptor;
import atg.security.StandardAccessRights;
import atg.ui.common.propeditor.PropertyDescriptorUtilities;
import atg.ui.repository.model.RepositoryFolderNode;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.lang.reflect.Array;
import java.sql.Timestamp;

/**
 * This class stores the current media item (saved in the mBean variable)
 * that is being edited by the MediaEditor object.  The MediaEditor
 * registers a PropertyChangeListener with this object so that it can track
 * the changes one of the properties and then update the corresponing
 * text fields.  In this case, the mBean.length property has to be tracked
 * so the MediaEditor can update the text of the txLength control.
 */
public class MediaEditorModel
  implements PropertyChangeListener {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/MediaEditorModel.java#3 $$Change: 1174377 $";

  /**
   * Media type codes set by the constructor; NONE stays when the bean is null or its bean info is
   * not a repository item descriptor.
   */
  public static final int NONE = -1;
  public static final int MEDIA = 0;
  public static final int EXTERNAL_MEDIA = 1;
  public static final int INTERNAL_TEXT_MEDIA = 2;
  public static final int INTERNAL_BINARY_MEDIA = 3;

  /**
   * Property names come from the resource bundle, so they are only as correct as the bundle
   * entries.
   */
  static final String BIG_STRING_PROPERTY =
    RepositoryResources.getString("bigStringTextProperty");
  static final String BINARY_DATA_PROPERTY =
    RepositoryResources.getString("dataBinaryProperty");
  static final String LENGTH_PROPERTY =
    RepositoryResources.getString("lengthProperty");
  static final String LAST_MODIFIED_PROPERTY =
    RepositoryResources.getString("lastModifiedProperty");
  static final String NAME_PROPERTY =
    RepositoryResources.getString("fileNameProperty");
  static final String PATH_PROPERTY =
    RepositoryResources.getString("pathProperty");
  static final String PARENT_FOLDER_PROPERTY =
    RepositoryResources.getString("parentFolderProperty");

  private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  // Current media item which the media type editor is editing.
  protected Object mBean;
  protected DynamicBeanInfo mBeanInfo;
  protected int mMediaType;            // Media item's type
  protected String mMediaTypeString;   // Media item's item descriptor name

  /**
   * Classifies the item by the Java type of its binary data property: byte[] is internal binary,
   * String is internal text, File is external, anything else is plain media.
   */
  public MediaEditorModel(Object pBean) {
    mBean = pBean;
    mMediaType = NONE;
    try {
      DynamicBeanInfo beanInfo = null;
      if (pBean != null) {
        // If the mBean object is null the user has not selected an object,
        // just store all the initial values that are null.
        mBeanInfo = DynamicBeans.getBeanInfo(pBean);
      }
      else {
        mBeanInfo = null;
      }

      // instanceof is false for a null mBeanInfo, so a null bean keeps NONE and a null type
      // string.
      if (mBeanInfo instanceof RepositoryItemDescriptor) {
        RepositoryItemDescriptor itemDesc =
          (RepositoryItemDescriptor) mBeanInfo;
        String itemDescName = itemDesc.getItemDescriptorName();
        mMediaTypeString = itemDescName;

        // Determine the mMediaType value.
        Class dataType = getPropertyType(BINARY_DATA_PROPERTY);
        // A descriptor with no binary data property gives a null type, which is treated as plain
        // media.
        if (dataType == byte[].class) {
          mMediaType = INTERNAL_BINARY_MEDIA;
        }
        else if (dataType == String.class) {
          mMediaType = INTERNAL_TEXT_MEDIA;
        }
        else if (dataType == File.class) {
          mMediaType = EXTERNAL_MEDIA;
        }
        else {
          mMediaType = MEDIA;
        }
      }
    }
    catch (IntrospectionException exc) {
      // None of the media type editor property controls will update then
    }
  }

  public Object getBean() {
    return mBean;
  }

  public int getMediaType() {
    return mMediaType;
  }

  public String getMediaTypeString() {
    return mMediaTypeString;
  }

  /**
   * Register a listener for the PropertyChangeEvent.  This method is used
   * by the MediaEditor to register it's current porperty controls so they
   * can recieve update message when a property has been changed by the
   * user.
   *
   * @see #removePropertyChangeListener
   * @param listener The PropertyChangeListener to be added
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  /**
   * Remove a listener for the PropertyChange event.
   *
   * @see #addPropertyChangeListener
   * @param listener The PropertyChangeListener to be removed
   */
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }

  /**
   * Returns the value of the property on the mBean object.
   */
  public Object getPropertyValue(String pPropName) {
    // Returns null when the property is missing, so callers cannot tell a missing property from a
    // null value.
    try {
      return DynamicBeans.getPropertyValue(mBean,pPropName);
    }
    catch (PropertyNotFoundException e) {
      System.err.println(e);
      return null;
    }
  }

  /**
   * Returns the type of the property on the mBean object.  This method is
   * called  to find out if the bean object actually have this property.
   */
  public Class getPropertyType(String pPropName) {
    // Requires a non-null mBeanInfo; returns null when the property does not exist.
    DynamicPropertyDescriptor desc = mBeanInfo.getPropertyDescriptor(pPropName);
    return (desc == null) ? null : desc.getPropertyType();
  }

  /**
   * Sets the property of the mBean object when the value of one of the property
   * control has changed. If the old value is the same as the new one the
   * property is not set.
   */
  public void setPropertyValue(String pPropName, Object pValue) {
    try {
      Object oldValue = getPropertyValue(pPropName);
      // Writes only when the value really changes, so an equal value fires no change event; null
      // to null is skipped as well.
      if ((oldValue == null && pValue != null) ||
          (oldValue != null && oldValue.equals(pValue) == false)) {
        DynamicBeans.setPropertyValue(mBean,pPropName,pValue);
      }
    }
    catch (PropertyNotFoundException e) {
      System.err.println(e);
    }
  }

  /**
   * Returns true if the property is read-only.
   */
  public boolean isReadOnly(String pPropName) {
    // With no bean info every property is reported writable.
    if (mBeanInfo != null) {
      DynamicPropertyDescriptor desc = mBeanInfo.getPropertyDescriptor(pPropName);

      // Read-only if any of three checks fails: UI writability, descriptor writability, or the
      // item's write access right.
      return (!PropertyDescriptorUtilities.isPropertyUIWritable(desc) ||
              !desc.isWritable() ||
              !hasWriteAccess(pPropName));
    }
    return false;
  }

  /**
   * Beans that are not RepositoryItemState are treated as having write access.
   */
  private boolean hasWriteAccess(String pName) {
    // if mBean is not an instance of RepositoryItemState (eg. a test pojo),
    // assume the property is writable !
    boolean hasWriteAccess = true;
    Object obj = getBean();
    if (obj != null && obj instanceof RepositoryItemState) {
      RepositoryItemState ris = (RepositoryItemState)obj;
      hasWriteAccess = ris.hasPropertyAccess(pName,
                                             StandardAccessRights.WRITE);
    }
    return hasWriteAccess;
  }

  /**
   * This function handles all the update from the model.
   */
  @Override
  public void propertyChange(PropertyChangeEvent event) {
    String name = event.getPropertyName();
    Object newValue = event.getNewValue();

    // Runs after each property change on the bean, and every set here can raise further change
    // events back into this method.
    try {
      // If this change is not the last modified property, change the last
      // modified property to the current time.
      if ((getMediaType() == INTERNAL_BINARY_MEDIA ||
           getMediaType() == INTERNAL_TEXT_MEDIA) &&
          name.equals(LAST_MODIFIED_PROPERTY) == false) {
        DynamicBeans.setPropertyValue(mBean, LAST_MODIFIED_PROPERTY,
            new Timestamp(System.currentTimeMillis()));
      }

      // If parent folder has changed, update the path property
      if (name.equals(PARENT_FOLDER_PROPERTY)) {
        // construct the new path based on the new parent folder and item name
        String fileName = (String)(DynamicBeans.getPropertyValue(mBean, NAME_PROPERTY));
        String folderPath = null;

        // A new parent value that is not a RepositoryItemNode is treated as no folder, like the
        // name branch below.
        if (newValue instanceof RepositoryItemNode) {
          folderPath = ((RepositoryItemNode)newValue).getItemPath();
        }

        String newPath = constructPath(fileName, folderPath);

        // update path property
        DynamicBeans.setPropertyValue(mBean, PATH_PROPERTY, newPath);
      }

      // If name has changed, reconstruct the path property with the new name
      // preserving the parent folder
      if (name.equals(NAME_PROPERTY)) {
        // construct the new path based on the new item name and current folder
        Object obj = DynamicBeans.getPropertyValue(mBean, PARENT_FOLDER_PROPERTY);
        String folderPath = null;
        // A parent folder that is not a RepositoryFolderNode is treated as no folder, so the path
        // becomes just the name.
        if (obj instanceof RepositoryFolderNode) {
            folderPath = ((RepositoryFolderNode)obj).getItemPath();
        }

        String newPath = constructPath((String)newValue, folderPath);

        DynamicBeans.setPropertyValue(mBean, PATH_PROPERTY, newPath);
      }

      if (getMediaType() == INTERNAL_BINARY_MEDIA) {
        if (name.equals(BINARY_DATA_PROPERTY)) {
          // Length is the byte count of the new array, for example 2048 bytes gives 2048L; null
          // data sets the length to null.
          Long oldLength = (Long)getPropertyValue(LENGTH_PROPERTY);
          Long newLength = (newValue == null) ? null : new Long(Array.getLength(newValue));
          // Compared before writing so an unchanged length sends no extra change event to the
          // editor's length field.
          if ((oldLength == null && newLength != null) ||
              (oldLength != null && oldLength.equals(newLength) == false)) {
            // The binary data has changed so the length need to be changed.
            DynamicBeans.setPropertyValue(mBean, LENGTH_PROPERTY, newLength);
          }
        }
      }
      else if (getMediaType() == INTERNAL_TEXT_MEDIA) {
        if (name.equals(BIG_STRING_PROPERTY)) {
          Long oldLength = (Long)getPropertyValue(LENGTH_PROPERTY);
          // Text length counts UTF-16 chars, not bytes: "héllo" gives 5.
          Long newLength = (newValue == null) ? null : new Long(((String)newValue).length());
          if ((oldLength == null && newLength != null) ||
              (oldLength != null && oldLength.equals(newLength) == false)) {
            // The text data has changed so the length need to be changed.
            DynamicBeans.setPropertyValue(mBean, LENGTH_PROPERTY, newLength);
          }
        }
      }
    }
    catch (PropertyNotFoundException e) {
      System.err.println(e);
    }
  }

  //utility method to construct a path based on the filename and a folder path
  //by adding the filename to the folderpath
  private String constructPath(String pFileName, String pFolderPath) {
    // Examples: (null, null) gives "/"; ("a.gif", "/img/") gives "/img/a.gif"; ("a.gif", "/img")
    // gives "/img/a.gif"; ("a.gif", "") gives "/a.gif".
    if (pFileName == null && pFolderPath == null) {
      return new String("/");
    }
    else if (pFileName == null) {
      return new String(pFolderPath);
    }
    else if (pFolderPath == null) {
      return new String(pFileName);
    }
    else if (pFolderPath.length() > 0 &&
        pFolderPath.charAt(pFolderPath.length() - 1) == '/') {
      return new String(pFolderPath + pFileName);
    }
    else {
      return new String(pFolderPath + "/" + pFileName);
    }
  }
}
