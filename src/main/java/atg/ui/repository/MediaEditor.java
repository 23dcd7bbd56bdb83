package atg.ui.repository;

import atg.beans.DynamicBeanState;
import atg.beans.PropertyNotFoundException;
import atg.ui.common.propeditor.BigStringEditor;
import atg.ui.common.propeditor.DetailEditorDisplayComponent;
import atg.ui.common.propeditor.ImageEditor;
import atg.ui.common.propeditor.SingleBeanDisplayComponent;
import atg.ui.repository.event.DisplayActionEvent;
import atg.ui.repository.event.DisplayActionListener;
import atg.ui.repository.event.RepositoryItemDetailEditorListener;
import atg.ui.repository.event.ValidActions;
import atg.ui.repository.event.ValidActionsEvent;
import atg.ui.repository.event.ValidActionsListener;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * This is a customizable editor for media (dataBinary, fileName,
 * bigStringText, and path).  If the input bean contains values for the
 * dataBinary, fileName or bigStringText properties the display panel
 * will show the necessary GUIs to show the content of these
 * properties.  Furthermore users can use a table of edit text fields
 * to show the content of the other media fields (fileSize, mimeType,
 * path, etc.).
 *
 * <DT><b>Design Time Properties</b>
 * 
 * <DD><b>externalTableProperties</b> - List of media properties to show in
 * a table when the media type is external.
 *		
 * <DD><b>externalTableExcludedProperties</b> - List of media properties to
 * exclude from a table when the media type is external.
 *		
 * <DD><b>internalBinaryTableProperties</b> - List of media properties to
 * show in a table when the media type is internal and the
 * bean value for the dataBinary property is set.
 *		
 * <DD><b>internalBinaryExcludedTableProperties</b> - List of media properties
 * to exclude from a table when the media type is internal and the
 * bean value for the dataBinary property is set.
 *		
 * <DD><b>internalTextTableProperties</b> - List of media properties to
 * show in a table when the media type is internal and the
 * bean value for the bigStringText property is set.
 *		
 * <DD><b>internalTextExcludedTableProperties</b> - List of media properties
 * to exclude from a table when the media type is internal and the
 * bean value for the bigStringText property is set.
 *		
 * <DD><b>showEditButton</b> - Indicates whether we want to show the edit
 * button for the image component (this flag only affects the binary
 * media type).
 *
 **/
public class MediaEditor        
  extends    JPanel
  implements SingleBeanDisplayComponent, 
	         FocusListener,
             ActionDisplayComponent,
	         PropertyChangeListener,
	         DetailEditorDisplayComponent,
             RepositoryItemDetailEditorComponent,
	         ValidActions {


  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/MediaEditor.java#3 $$Change: 1174377 $";


  // card types
  static final String   BLANK_PANEL              = "blankPanel";
  static final String   EXTERNAL_PANEL           = "externalPanel";
  static final String   INTERNAL_TEXT_PANEL      = "internalTextPanel";
  static final String   INTERNAL_BINARY_PANEL    = "internalBinaryPanel";

  static final String   BIG_STRING_PROPERTY = RepositoryResources.getString("bigStringTextProperty");
  static final String   BINARY_DATA_PROPERTY= RepositoryResources.getString("dataBinaryProperty");
  static final String   FILE_NAME_PROPERTY = RepositoryResources.getString("fileNameProperty");
  static final String   PATH_PROPERTY = RepositoryResources.getString("pathProperty");

  // gui components
  RepositoryItemTable  mExternalPropertyTable;
  RepositoryItemTable  mTextPropertyTable;
  BigStringEditor      mBigStringText;
  RepositoryItemTable  mBinaryPropertyTable;
  ImageEditor          mImageEditor;

  CardLayout           mCardLayout;
  JPanel               mCardPanel;

  String               mKey;

  // model
  MediaEditorModel          mMediaEditorModel;
  Object                    mBean;
  String                    mPropertyName;

  // design time properties
  String[]    mExternalProperties;
  String[]    mExternalExcludedProperties;
  String[]    mInternalBinaryProperties;
  String[]    mInternalBinaryExcludedProperties;
  String[]    mInternalTextProperties;
  String[]    mInternalTextExcludedProperties;
  String[]    mExternalReadOnlyProperties;
  String[]    mInternalBinaryReadOnlyProperties;
  String[]    mInternalTextReadOnlyProperties;

  // constructor
  public MediaEditor () {

    setLayout(new BorderLayout());

    // create a card panel

    mCardPanel = new JPanel();
    mCardLayout = new CardLayout();
    mCardPanel.setLayout(mCardLayout);

    add(mCardPanel, BorderLayout.CENTER);

    // create media type panels

    JPanel blankPanel        = new JPanel();
    blankPanel.setBackground(Color.white);
    mCardPanel.add(blankPanel, BLANK_PANEL);

    JPanel externalMediaPanel = new JPanel();
    externalMediaPanel.setBackground(Color.white);
    mCardPanel.add(externalMediaPanel, EXTERNAL_PANEL);

    JPanel internalTextMediaPanel = new JPanel();
    internalTextMediaPanel.setBackground(Color.white);
    mCardPanel.add(internalTextMediaPanel, INTERNAL_TEXT_PANEL);

    JPanel internalBinaryMediaPanel = new JPanel();
    internalBinaryMediaPanel.setBackground(Color.white);
    mCardPanel.add(internalBinaryMediaPanel, INTERNAL_BINARY_PANEL);


    // create an external media gui
    
    externalMediaPanel.setLayout(new BorderLayout());
    mExternalPropertyTable = new RepositoryItemTable();
    externalMediaPanel.add(mExternalPropertyTable, BorderLayout.NORTH);


    // create an internal text media gui

    internalTextMediaPanel.setLayout(new BorderLayout());
    mTextPropertyTable = new RepositoryItemTable();
    internalTextMediaPanel.add(mTextPropertyTable, BorderLayout.NORTH);
    mBigStringText = new BigStringEditor();
    mBigStringText.addFocusListener(this);
    internalTextMediaPanel.add(mBigStringText, BorderLayout.CENTER);


    // create an internal binary media gui

    internalBinaryMediaPanel.setLayout(new BorderLayout());
    mBinaryPropertyTable = new RepositoryItemTable();
    internalBinaryMediaPanel.add(mBinaryPropertyTable, BorderLayout.NORTH);

    mImageEditor = new ImageEditor();
    // mShowEditButton is initialised with the field, before this constructor body runs, so the
    // editor starts with the button shown.
    mImageEditor.showEditButton(mShowEditButton);
	mImageEditor.addPropertyChangeListener(this);
    // The image editor starts with an empty file name, matching the reset in setBean before each
    // bean's bytes are set.
    mImageEditor.setFileName("");
    internalBinaryMediaPanel.add(mImageEditor, BorderLayout.CENTER);


  } // end public MediaEditor ()


  // For DetailEditorDisplayComponent interface.
  public void setDetailEditorManagers (Collection pDetailEditorManagers) {

	mExternalPropertyTable.setDetailEditorManagers(pDetailEditorManagers);
	mTextPropertyTable.setDetailEditorManagers(pDetailEditorManagers);
	mBinaryPropertyTable.setDetailEditorManagers(pDetailEditorManagers);

  }

  public void addRepositoryItemDetailEditorListener (RepositoryItemDetailEditorListener l) {
    mExternalPropertyTable.addRepositoryItemDetailEditorListener(l);
    mTextPropertyTable.addRepositoryItemDetailEditorListener(l);
    mBinaryPropertyTable.addRepositoryItemDetailEditorListener(l);
  }

  public void removeRepositoryItemDetailEditorListener (RepositoryItemDetailEditorListener l) {
    mExternalPropertyTable.removeRepositoryItemDetailEditorListener(l);
    mTextPropertyTable.removeRepositoryItemDetailEditorListener(l);
    mBinaryPropertyTable.removeRepositoryItemDetailEditorListener(l);
  }
  

  // setters for the design time properties

  public void setExternalTableProperties (String[] pExternalProperties) {
    // The table receives the selection first and then the array is stored, so the getter returns
    // the same array the table was given.
    mExternalPropertyTable.setSelectedProperties(pExternalProperties);
    mExternalProperties = pExternalProperties;
  }

  public String[] getExternalTableProperties () {
    return mExternalProperties;
  }

  public void setExternalExcludedTableProperties (String[] pExternalExcludedProperties) {
    mExternalPropertyTable.setExcludedProperties(pExternalExcludedProperties);
    mExternalExcludedProperties = pExternalExcludedProperties;
  }

  public String[] getExternalTableExcludedProperties () {
    return mExternalExcludedProperties;
  }

  public void setInternalBinaryTableProperties (String[] pInternalBinaryProperties) {
    mBinaryPropertyTable.setSelectedProperties(pInternalBinaryProperties);
    mInternalBinaryProperties = pInternalBinaryProperties;
  }

  public String[] getInternalBinaryTableProperties () {
    return mInternalBinaryProperties;
  }

  public void setInternalBinaryExcludedTableProperties (String[] pInternalBinaryExcludedProperties) {
    mBinaryPropertyTable.setExcludedProperties(pInternalBinaryExcludedProperties);
    mInternalBinaryExcludedProperties = pInternalBinaryExcludedProperties;
  }

  public String[] getInternalBinaryExcludedTableProperties () {
    return mInternalBinaryExcludedProperties;
  }

  public void setInternalTextTableProperties (String[] pInternalTextProperties) {
    mTextPropertyTable.setSelectedProperties(pInternalTextProperties);
    mInternalTextProperties = pInternalTextProperties;
  }

  public String[] getInternalTextTableProperties () {
    return mInternalTextProperties;
  }

  public void setInternalTextExcludedTableProperties (String[] pInternalTextExcludedProperties) {
    mTextPropertyTable.setExcludedProperties(pInternalTextExcludedProperties);
    mInternalTextExcludedProperties = pInternalTextExcludedProperties;
  }

  public String[] getInternalTextExcludedTableProperties () {
    return mInternalTextExcludedProperties;
  }

  public void setExternalTableReadOnlyProperties (String[] pExternalReadOnlyProperties) {
    mExternalPropertyTable.setReadOnlyProperties(pExternalReadOnlyProperties);
    mExternalReadOnlyProperties = pExternalReadOnlyProperties;
  }

  public String[] getExternalTableReadOnlyProperties () {
    return mExternalReadOnlyProperties;
  }

  public void setInternalBinaryTableReadOnlyProperties (String[] pInternalBinaryReadOnlyProperties) {
    mBinaryPropertyTable.setReadOnlyProperties(pInternalBinaryReadOnlyProperties);
    mInternalBinaryReadOnlyProperties = pInternalBinaryReadOnlyProperties;
  }

  public String[] getInternalBinaryTableReadOnlyProperties () {
    return mInternalBinaryReadOnlyProperties;
  }

  public void setInternalTextTableReadOnlyProperties (String[] pInternalTextReadOnlyProperties) {
    mTextPropertyTable.setReadOnlyProperties(pInternalTextReadOnlyProperties);
    mInternalTextReadOnlyProperties = pInternalTextReadOnlyProperties;
  }

  public String[] getInternalTextTableReadOnlyProperties () {
    return mInternalTextReadOnlyProperties;
  }

  // Indicates whether we want to show the edit button for the image component.
  boolean mShowEditButton = true;
  public void   setShowEditButton (boolean pShowEditButton) {
    mShowEditButton = pShowEditButton;
    // The image editor is updated immediately, so changing this flag after construction takes
    // effect on the visible button.
    mImageEditor.showEditButton(mShowEditButton);
  }

  public boolean   getShowEditButton () {
    return mShowEditButton;
  }

  
  // focus events

  public void focusLost (FocusEvent pEvent) {

    // mMediaEditorModel is dereferenced without a check, so this relies on the text editor only
    // receiving focus after setBean has built a model.
    if (pEvent.getSource() == mBigStringText) {
      String text = mBigStringText.getText();
      // An empty text area is written as null rather than an empty string, matching update, so the
      // two write paths store the same value.
      mMediaEditorModel.setPropertyValue(BIG_STRING_PROPERTY, (text.length() > 0 ) ? text : null);
    }

  }

  public void focusGained (FocusEvent pEvent) {
  }


  // helper methods

  // Set the bean and show the card for its media type.
  // For SingleBeanDisplayComponent interface.
  public void setBean(Object pBean) throws IntrospectionException, PropertyNotFoundException {

	// Listeners are detached from the previous bean before the new one replaces it, so a
	// swapped-out bean no longer drives this editor or its old model.
	if (mBean instanceof DynamicBeanState) {
      ((DynamicBeanState)mBean).removePropertyChangeListener(mMediaEditorModel);
      ((DynamicBeanState)mBean).removePropertyChangeListener(this);
    }

	mBean = pBean;
    // A fresh model is built for every bean, including a repeat of the same bean from refresh, so
    // the media type is always recomputed from current values.
    mMediaEditorModel = new MediaEditorModel (pBean);

	if (mBean instanceof DynamicBeanState) {
      ((DynamicBeanState)mBean).addPropertyChangeListener(mMediaEditorModel);
      ((DynamicBeanState)mBean).addPropertyChangeListener(this);
    }

    // show the correct card panel based on the media type

    switch (mMediaEditorModel.getMediaType()) {

    // Media type 1 shows only the external property table; types 2 and 3 add the text editor or
    // image editor, and any other value shows the blank card.
    case 1:

      // set up the external media card
      mCardLayout.show(mCardPanel, EXTERNAL_PANEL);
      mExternalPropertyTable.setBean(pBean);
      break;

    case 2:

      // set up the internal text media card
      mCardLayout.show(mCardPanel, INTERNAL_TEXT_PANEL);
      mTextPropertyTable.setBean(pBean);
      mBigStringText.setText((String)mMediaEditorModel.getPropertyValue(BIG_STRING_PROPERTY));
      mBigStringText.setEnabled(!mMediaEditorModel.isReadOnly(BIG_STRING_PROPERTY));
      break;

    case 3:

      // set up the internal binary media card
      mCardLayout.show(mCardPanel, INTERNAL_BINARY_PANEL);
      mBinaryPropertyTable.setBean(pBean);
      Object dataValue = mMediaEditorModel.getPropertyValue(BINARY_DATA_PROPERTY);


	  // The file name is cleared before the bytes are set, so the image editor does not carry the
	  // previous bean's file name over to this bean's image.
	  mImageEditor.setFileName("");
	  mImageEditor.setImageBytes((byte[])dataValue);

      mMediaEditorModel.getPropertyValue(FILE_NAME_PROPERTY);

	  // Enable/disable the edit button depending on readonly property.
	  mImageEditor.showEditButton(mShowEditButton && !mMediaEditorModel.isReadOnly(BINARY_DATA_PROPERTY));
      break;

    default:
      mCardLayout.show(mCardPanel, BLANK_PANEL);
      break;
    }

    // Listeners are told after the card and model change, so the action types they read come from
    // the new media type.
    fireValidActionsEvent();

  } // end public void setBean(Object pBean) 


  /**
   * A null bean yields a different action set than a loaded bean; the result depends only on
   * whether a bean is set, not on its media type.
   */
  public int getValidActions() {
    if (mBean == null) {
      return 2;
    }
    return 5;

  }

  public String[] getValidActionTypes() {
    if (mMediaEditorModel != null) {
      return new String[] { mMediaEditorModel.getMediaTypeString() };
    }
    // Null is returned until setBean has built a model, so listeners must accept a null type
    // array.
    return null;
  }

  public Object getBean() {
    return mBean;
  }

  public void update () throws PropertyNotFoundException {
    // Update the bean.
    mExternalPropertyTable.update();
    mTextPropertyTable.update();
    mBinaryPropertyTable.update();

    switch (mMediaEditorModel.getMediaType()) {

    case 2:
      // write back the big string text
      String text = mBigStringText.getText();
      mMediaEditorModel.setPropertyValue(BIG_STRING_PROPERTY, (text.length() > 0) ? text : null);
      // The text table is updated a second time after the big string is written, so its view
      // reflects the value just set.
      mTextPropertyTable.update();
      break;

    case 3:
      // write back the image bytes
      mMediaEditorModel.setPropertyValue(BINARY_DATA_PROPERTY, mImageEditor.getImageBytes());
      mBinaryPropertyTable.update();
      break;

    default:
      break;
    }
  }

  public void refresh () throws PropertyNotFoundException{
	try {
      // Re-running setBean rebuilds the model and card from the bean's current state;
      // IntrospectionException is swallowed, so the tables below are still refreshed.
      setBean(getBean());
	} catch (IntrospectionException ie) {
      ;
	}
	mExternalPropertyTable.refresh();
	mTextPropertyTable.refresh();
	mBinaryPropertyTable.refresh();


  }

  public void setKey(String pKey) {
	mKey = pKey;
  }

  public String getKey() {
	return mKey;
  }




  // display action manager

  Vector mDisplayActionListeners = new Vector();

  public void addDisplayActionListener (DisplayActionListener l) {
	// Duplicate registrations are ignored, so one listener is notified at most once per action.
	if (!mDisplayActionListeners.contains(l)) {
      mDisplayActionListeners.addElement(l);
	}
  }

  public void removeDisplayActionListenerListener (DisplayActionListener l) {
	mDisplayActionListeners.removeElement(l);
  }

  /**
   * pType follows the calls below: 0 add item, 1 add existing, 2 add new, 3 delete item, 4 delete
   * link.
   */
  void fireDisplayAction (int pType,
						  String[] pItemDescriptorNames,
                          boolean pCreateSubTypes) {
	Enumeration e = mDisplayActionListeners.elements();
	while (e.hasMoreElements()) {
      DisplayActionListener list = (DisplayActionListener)e.nextElement();
      // Each listener gets its own event object, so one listener changing it cannot affect the
      // others.
      list.displayAction(new DisplayActionEvent(this, pType, pItemDescriptorNames,
												pCreateSubTypes));
	}
  }

  // valid actions

  Vector mValidActionsListeners = new Vector();

  public void addValidActionsListener (ValidActionsListener l) {
	// Duplicate registrations are ignored, matching the display action listeners.
	if (!mValidActionsListeners.contains(l)) {
      mValidActionsListeners.addElement(l);
	}
  }

  public void removeValidActionsListener (ValidActionsListener l) {
	mValidActionsListeners.removeElement(l);
  }

  public void fireValidActionsEvent () {
	Enumeration e = mValidActionsListeners.elements();
	while (e.hasMoreElements()) {
      ((ValidActionsListener)e.nextElement()).validActionsChanged( new ValidActionsEvent(this, getValidActions(), getValidActionTypes()));
	}
  }
  
  public void addItem() { fireDisplayAction(0, null, true); }
  public void addItem (String pItemDescripName, boolean pAskId) {
	fireDisplayAction(0,
					  new String[] { pItemDescripName }, pAskId);
  }
  public void addItem (String[] pItemDescripNames, boolean pAskId) {
	fireDisplayAction(0,
					  pItemDescripNames, pAskId);
  }
  public void addExistingItem() {
	fireDisplayAction(1,
					  null, true);
  }
  public void addExistingItem (String pItemDescripName) {
	fireDisplayAction(1,
					  new String[] { pItemDescripName }, false);
  }
  public void addExistingItem (String[] pItemDescripNames) {
	fireDisplayAction(1,
					  pItemDescripNames, false);
  }
  public void addNewItem() {
	fireDisplayAction(2,
					  null, true);
  }  
  public void addNewItem (String pItemDescriptorName, boolean pAskId) {
	fireDisplayAction(2,
					  new String[] { pItemDescriptorName }, pAskId);
  }
  public void addNewItem (String[] pItemDescriptorNames, boolean pAskId) {
	fireDisplayAction(2,
					  pItemDescriptorNames, pAskId);
  }
  public void deleteItem() {
	fireDisplayAction(3,
					  null, false);
  }
  public void deleteItemLink() {
	fireDisplayAction(4,
					  null, false);
  }

  public void propertyChange (PropertyChangeEvent event) {
	String name = event.getPropertyName();
	event.getNewValue();

	if ((mMediaEditorModel != null) && 
		(mMediaEditorModel.getMediaType() == 3) &&
		name.equals(FILE_NAME_PROPERTY)) {
	}

	// When the image editor loads new bytes, any table edit in progress is stopped first, so a
	// pending cell edit cannot overwrite the file name set here.
	if (name.equals("imageBytes")) {
	  mBinaryPropertyTable.stopEditing();
	  // This uses the model without a null check; the image editor only fires here after setBean,
	  // but a bean change event arriving first would fail.
	  String filename = (String)mMediaEditorModel.getPropertyValue(FILE_NAME_PROPERTY);
	  // A file name is filled in only when the bean has none, so a name the user already entered
	  // is kept.
	  if (filename == null || filename.length() == 0) {
		mMediaEditorModel.setPropertyValue(FILE_NAME_PROPERTY, mImageEditor.getFileName());
      }
    }
  }


} // public class MediaEditor extends JPanel implements SingleBeanDisplayComponent
