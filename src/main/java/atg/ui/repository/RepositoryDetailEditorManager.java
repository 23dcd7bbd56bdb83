/*
 * Builds detail editors for properties whose values are repository items, or arrays, lists, sets
 * or maps of them. createEditor first resets the manager's shared per-property fields: repository
 * name, item descriptor name, cascade-delete flag and component bean info. It then returns an
 * anonymous PropertyDetailEditor whose editDetails opens a picker or a modal dialog and reports
 * the outcome to its Handler. That editor's getEditResult reads back from the picker or dialog
 * stored in a manager field, so for each editor editDetails must run before getEditResult. When a
 * property cascades deletes, chosen items that are referenced elsewhere are duplicated, and the
 * user is told which copies were made.
 */
package atg.ui.repository;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.core.util.StringUtils;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import atg.ui.builder.RepositoryUIFramework;
import atg.ui.common.DevApp;
import atg.ui.common.DevButton;
import atg.ui.common.DevList;
import atg.ui.common.DevListCellRenderer;
import atg.ui.common.DevOptionPane;
import atg.ui.common.UIUtilities;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.propeditor.MapEditor;
import atg.ui.common.propeditor.MapTable;
import atg.ui.common.propeditor.MapTableModel;
import atg.ui.common.propeditor.PropertyDetailEditor;
import atg.ui.common.propeditor.PropertyDetailEditorManager;
import atg.ui.common.propeditor.PropertyTableConfiguration;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.IntrospectionException;
import java.beans.PropertyEditor;
import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

/**
 * One instance serves many properties, and its fields hold the settings of whichever property was
 * passed to createEditor last; editors already returned read those same fields when they run.
 */
public class RepositoryDetailEditorManager extends PropertyDetailEditorManager
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/RepositoryDetailEditorManager.java#3 $$Change: 1174377 $";
  
  /**
   * Button labels are looked up in the resource bundles once, when the class loads.
   */
  static final String OK_TEXT = DevApp.getResourceString("okText");
  static final String CANCEL_TEXT = DevApp.getResourceString("cancelText");
  static final String ADD_TEXT = RepositoryResources.getString("addItemButtonText");
  static final String REMOVE_TEXT = RepositoryResources.getString("removeItemButtonText");
  
  /**
   * COPY_ITEMS and COPY_ITEM are MessageFormat patterns whose {0} receives either a
   * comma-separated list of copied item names or a single item name.
   */
  private static String COPY_ITEMS = RepositoryResources.getString("repositoryItemsCopy");
  private static String COPY_ITEM = RepositoryResources.getString("repositoryItemCopy");
  private static String COPY_ITEM_TITLE = RepositoryResources.getString("repositoryItemCopyTitle");
  
  /**
   * Used as both the minimum and preferred size of the collection dialog's list scroll pane, so
   * the list keeps this size however many items it holds.
   */
  private static final Dimension LIST_SIZE = UIUtilities.parseEncodedSize(RepositoryResources.getString("repositoryCollectionListDefaultSize"));  

  private static ImageIcon ITEM_ICON = UIUtilities.loadImageIcon(RepositoryResources.getString("itemIcon"));

  ProjectModel mModel;
  RepositoryClient mRepositoryClient;
  /**
   * mDefaultRepositoryName is restored into mRepositoryName at each createEditor call, so a
   * foreign repository chosen for one property does not carry over to the next.
   */
  String mDefaultRepositoryName;
  String mRepositoryName;
  /**
   * Holds the picker from the latest single-item edit; it stays null when pickItem returned null,
   * which the editor reports as a cancelled edit.
   */
  RepositoryItemPicker mPicker = null;
  RepositoryCollectionDialog mCollectionDialog;
  RepositoryMapDialog mMapDialog;
  /**
   * When null, the single-item and collection pickers receive a null descriptor list instead of a
   * one-element restriction.
   */
  String mItemDescripName;
  boolean mCascadeDelete;
  /**
   * Passed unchanged to every picker this manager opens.
   */
  Map mCreateDisplays;
  /**
   * Null when built from a ProjectModel; in that case double-clicking a list row or map cell does
   * nothing.
   */
  RepositoryUIFramework mFramework;

  /**
   * Bean info of the element type, handed to the map dialog's table model.
   */
  DynamicBeanInfo mComponentBeanInfo;

  /**
   * Takes the project model and the repository name from the framework, so the default and current
   * repository names start out equal.
   */
  public RepositoryDetailEditorManager(RepositoryUIFramework pFramework, Map pCreateDisplays)
  {
    mFramework = pFramework;
    mModel = mFramework.getProjectModel();
    mRepositoryClient = (RepositoryClient) mModel.getTool("repositoryClient");
    mDefaultRepositoryName = mRepositoryName = mFramework.getRepositoryName();
    mCreateDisplays = pCreateDisplays;
  }

  /**
   * Same as above, except the repository name is given explicitly instead of being taken from the
   * framework.
   */
  public RepositoryDetailEditorManager(RepositoryUIFramework pFramework, String pRepositoryName, Map pCreateDisplays)
  {
    mFramework = pFramework;
    mModel = mFramework.getProjectModel();
    mRepositoryClient = (RepositoryClient) mModel.getTool("repositoryClient");
    mRepositoryName = pRepositoryName;
    mDefaultRepositoryName = pRepositoryName;
    mCreateDisplays = pCreateDisplays;
  }

  /**
   * Without a framework, double-click detail editing in the dialogs is disabled.
   */
  public RepositoryDetailEditorManager(ProjectModel pModel, String pName, Map pCreateDisplays)
  {
    mFramework = null;
    mModel = pModel;
    mRepositoryClient = (RepositoryClient) mModel.getTool("repositoryClient");
    mRepositoryName = pName;
    mDefaultRepositoryName = pName;
    mCreateDisplays = pCreateDisplays;
  }

  /**
   * Chooses an editor from the property type: a RepositoryItem type gets the single-item picker,
   * whatever its component type. Otherwise the component type must be a RepositoryItem, and then
   * arrays, lists or sets, and maps each get their own editor. Any other type yields null. For
   * example, a Set property whose elements are items gets the collection editor, and that editor
   * returns a HashSet.
   */
  public PropertyDetailEditor createEditor(final DynamicPropertyDescriptor pDescriptor, PropertyEditor pPropertyEditor)
  {
    Class type = pDescriptor.getPropertyType();
    Class componentType = pDescriptor.getComponentPropertyType();
    DynamicBeanInfo beanInfo = null;
    // These fields are cleared before introspection so that a failure, or a descriptor that is not
    // a repository one, leaves none of the previous property's values behind.
    mComponentBeanInfo = null;

    mItemDescripName = null;
    mCascadeDelete = false;

    mRepositoryName = mDefaultRepositoryName;
    // A "foreignRepositoryName" attribute on the descriptor redirects pickers and lookups to that
    // repository for this property only.
    String foreignRepName = (String) pDescriptor.getValue("foreignRepositoryName");
    if (foreignRepName != null) {
      mRepositoryName = foreignRepName;
    }
    
    try
    {
      // If introspection throws, the error is only printed. The descriptor name stays null and an
      // editor is still built, with unrestricted pickers.
      beanInfo = pDescriptor.getPropertyBeanInfo();
      mComponentBeanInfo = pDescriptor.getComponentPropertyBeanInfo();
      if(pDescriptor instanceof RepositoryPropertyDescriptor)
        mCascadeDelete= ((RepositoryPropertyDescriptor)pDescriptor).getCascadeDelete();
      // The element type's descriptor takes precedence over the property's own, so a list of items
      // restricts picking to the element descriptor.
      if (mComponentBeanInfo != null && mComponentBeanInfo instanceof RepositoryItemDescriptor)
        mItemDescripName = ((RepositoryItemDescriptor)mComponentBeanInfo).getItemDescriptorName();
      else if (beanInfo instanceof RepositoryItemDescriptor)
        mItemDescripName = ((RepositoryItemDescriptor)beanInfo).getItemDescriptorName();
    }
    catch(java.beans.IntrospectionException exc)
    {
      System.err.println(exc);
    }

    if (RepositoryItem.class.isAssignableFrom(type))
    {

      // handle case of just the repository item (not array)

      return new PropertyDetailEditor()
      {
        public void editDetails(Component pDialogParent, Object pObject, PropertyTableConfiguration pTableConfig, Handler pOnClose)
        {
          // The current value is preselected in the picker only when it is already a
          // RepositoryItemNode.
          RepositoryItemNode   initNodes[] = null;

          if(pObject instanceof RepositoryItemNode){
            initNodes= new RepositoryItemNode[1];
            initNodes[0]= (RepositoryItemNode)pObject;
          }
          mPicker = RepositoryItemPicker.pickItem(UIUtilities.getFrameAncestor(pDialogParent),
            pDescriptor.getDisplayName(),
            mModel, mRepositoryName, mItemDescripName == null ? null : new String[] { mItemDescripName },
            2, 0,
            null, mCreateDisplays,initNodes);
          // A returned picker counts as a confirmed edit and a null one as cancelled; with no
          // handler, nobody is notified.
          if (pOnClose != null){
            if (mPicker == null){
                pOnClose.editDone(false);
            }else{
                pOnClose.editDone(true);
            }
          }
        }
        // Reads mPicker as it stands now, so the result belongs to the latest single-item edit
        // made through this manager.
        public Object getEditResult()
        {
          if (mPicker != null)
          {
            RepositoryItemNode node = mPicker.getRepositoryItem();
            // With cascade delete, the property must get an item of its own; an item that other
            // items already reference is therefore replaced by a duplicate.
            if (mCascadeDelete)
            {
              // if the item is referenced elsewhere, use a copy of it instead
              if (mRepositoryClient.anyReferencesToItem(node))
              {
                RepositoryItemState state = mRepositoryClient.getRepositoryItem(node);
                // If duplication fails, the error is printed and null is returned instead of the
                // shared original.
                try {
					  // The picked node is swapped for a node wrapping the duplicate, and the
					  // message names that copy, not the original.
					  state = mRepositoryClient.duplicateRepositoryItem(state);
				      node = new RepositoryItemNode(state);
					  
					  String message = MessageFormat.format(COPY_ITEM,new Object[] {node.getName()});
					  DevOptionPane.showMessageDialog(DevApp.getMainFrame(), message, COPY_ITEM_TITLE,
					                                  JOptionPane.INFORMATION_MESSAGE);
				} catch (RepositoryException re) {
					   System.err.println(re);
					   node = null;
				}
              }
            }
            
            // Without cascade delete, or when nothing else references the item, the picked node is
            // returned as is.
            return node;
          }
          return null;
        }
      };
    }
    // handle arrays, lists, sets and maps of repository items
    if (componentType != null && RepositoryItem.class.isAssignableFrom(componentType))
    {
      // Arrays are read reflectively, so primitive and object arrays alike are copied element by
      // element into a list.
      if(type.isArray())
        return new PropertyDetailEditor()
        {
          public void editDetails(Component pDialogParent, Object pObject, PropertyTableConfiguration pTableConfig, Handler pOnClose)
          {
            ArrayList contents = new ArrayList();
            if(pObject != null)
            {
              // A null value gives an empty list, so the dialog opens empty.
              for(int len=Array.getLength(pObject), i=0; i<len; i++)
              {
                contents.add(i, Array.get(pObject, i));
              }
            }
            // The modal dialog blocks in show until OK or Cancel disposes it, so editDetails
            // returns only after the user finishes.
            mCollectionDialog = new RepositoryCollectionDialog(pDialogParent, mItemDescripName, mCascadeDelete, pTableConfig, contents, pDescriptor.getDisplayName(), pOnClose);
            UIUtilities.positionDialog(mCollectionDialog);
            mCollectionDialog.show();
          }

          // toArray into a RepositoryItemNode array requires every list element to be a
          // RepositoryItemNode; otherwise it throws ArrayStoreException.
          public Object getEditResult()
          {
            // edit result is an array of item nodes
            Collection coll = mCollectionDialog.getValue();
            RepositoryItemNode nodes[] = new RepositoryItemNode[coll.size()];
            return coll.toArray(nodes);
          }
        };
      else if (List.class.isAssignableFrom(type) || Set.class.isAssignableFrom(type))
      {
        return new PropertyDetailEditor()
        {
          public void editDetails(Component pDialogParent, Object pObject, PropertyTableConfiguration pTableConfig, Handler pOnClose)
          {
            ArrayList contents = new ArrayList();
            // The dialog edits a copy, so the property's own collection is untouched until the
            // caller stores the result.
            contents = (pObject != null) ? new ArrayList((Collection) pObject) : new ArrayList();
            mCollectionDialog = new RepositoryCollectionDialog(pDialogParent, mItemDescripName, mCascadeDelete, pTableConfig, contents, pDescriptor.getDisplayName(), pOnClose);
            UIUtilities.positionDialog(mCollectionDialog);
            mCollectionDialog.show();
          }
          public Object getEditResult()
          {
            // return a set for set properties, the list otherwise
            if (Set.class.isAssignableFrom(pDescriptor.getPropertyType()))
              return new HashSet(mCollectionDialog.getValue());
            else
              return mCollectionDialog.getValue();
          }
        };
      }
      else if (Map.class.isAssignableFrom(type))
      {
        return new PropertyDetailEditor()
        {
          public void editDetails(Component pDialogParent, Object pObject, PropertyTableConfiguration pTableConfig, Handler pOnClose)
          {
            HashMap contents;
            // The map is copied for the same reason as the collection: edits stay in the dialog
            // until getEditResult is read.
            contents = (pObject != null) ? new HashMap((Map) pObject) : new HashMap();
            mMapDialog = new RepositoryMapDialog(pDialogParent, mItemDescripName, pTableConfig, contents, pDescriptor.getDisplayName(), pOnClose, mComponentBeanInfo);
            UIUtilities.positionDialog(mMapDialog);
            mMapDialog.show();
          }
          public Object getEditResult()
          {
            return mMapDialog.getValue();
          }
        };
      }
    }
    return null;
  }
    
    /**
     * Inner class that reads the manager's repository client, model, repository name and framework
     * when events fire, not when it is built.
     */
    class RepositoryCollectionDialog extends JDialog implements ActionListener
    {
        JButton mOkButton;
        JButton mCancelButton;
        JButton mAddButton;
        JButton mDeleteButton;
        String mItemDescripName;
	    /**
	     * The cascade flag is fixed when the dialog is constructed, unlike the repository name,
	     * which is read from the manager on each Add.
	     */
	    boolean mCascadeDelete=false;
        PropertyDetailEditor.Handler mOnClose;
        DevList mList;
        DefaultListModel mListModel;

        public RepositoryCollectionDialog(Component pParent, String pItemDescripName, boolean pCascadeDelete,
                                          PropertyTableConfiguration pConfiguration, Collection pValue, String pName, PropertyDetailEditor.Handler pOnClose)
        {
            // Modal and owned by the parent's frame, so the rest of that frame is blocked while
            // the dialog is open.
            super(UIUtilities.getFrameAncestor(pParent), pName, true);
            mItemDescripName = pItemDescripName;
	        mCascadeDelete= pCascadeDelete;
            mOnClose = pOnClose;

            // put scroll pane with list of values in center;
            // put control buttons on right
            JPanel outerPanel = new JPanel();
            outerPanel.setLayout(new BorderLayout(10,10));
            outerPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(outerPanel, BorderLayout.CENTER);

            mList = new DevList();
            // Double-clicking a row opens that item in the framework's detail editor.
            mList.addMouseListener(new MouseAdapter(){
	            public void mouseClicked(MouseEvent e){
		            if(e.getClickCount() == 2){
		                editRepositoryItemDetail();
		            }
	            }
            });

            mList.allowDnD(true);
            // The icon is set through whichever renderer type the list uses; other renderers show
            // no icon.
            ListCellRenderer renderer = mList.getCellRenderer();
            if (renderer instanceof DevListCellRenderer)
              ((DevListCellRenderer)renderer).setIcon(ITEM_ICON);
            else if (renderer instanceof JLabel)
              ((JLabel)renderer).setIcon(ITEM_ICON);
              
            mListModel = new DefaultListModel();
            // Items are inserted in the collection's iteration order, so a set may appear in any
            // order.
            if (pValue != null)
            {
              int i = 0;
              for(Iterator iter = pValue.iterator(); iter.hasNext();)
              {
                Object obj = iter.next();
                mListModel.insertElementAt(obj, i++);
              }
            }
            mList.setModel(mListModel);
            JScrollPane scrollp = new JScrollPane(mList)
            {
	            public Dimension getMinimumSize(){return LIST_SIZE;}
	            public Dimension getPreferredSize(){return LIST_SIZE;}
            };

            outerPanel.add(scrollp, BorderLayout.CENTER);
            
            // add buttons on right
            JPanel outerSidePanel = new JPanel(new BorderLayout());
            JPanel sidePanel = new JPanel();
            // A single column with any number of rows. Placing it NORTH inside outerSidePanel
            // keeps the buttons at their natural height at the top.
            sidePanel.setLayout(new GridLayout(0,1,5,5));
            mAddButton = new DevButton(ADD_TEXT, 2);
            mAddButton.addActionListener(this);
            sidePanel.add(mAddButton);

            mDeleteButton = new DevButton(REMOVE_TEXT, 2);
            mDeleteButton.addActionListener(this);
            sidePanel.add(mDeleteButton);
            outerSidePanel.add(sidePanel, BorderLayout.NORTH);
            
            outerPanel.add(outerSidePanel, BorderLayout.EAST);

            // add buttons at bottom of dialog
            JPanel gridPanel = new JPanel(new GridLayout(1,2,5,0));
            mOkButton = new DevButton(OK_TEXT, 2);
            mOkButton.addActionListener(this);
            gridPanel.add(mOkButton);
            mCancelButton = new DevButton(CANCEL_TEXT, 2);
            mCancelButton.addActionListener(this);
            gridPanel.add(mCancelButton);
            

            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttonPanel.add(gridPanel);
            outerPanel.add(buttonPanel, BorderLayout.SOUTH);

            pack();
        }

	   /**
	    * Acts only when a framework exists and a row is selected, and only for items that are
	    * RepositoryItemNodes.
	    */
	   void editRepositoryItemDetail(){

		  if(mFramework == null){
			return;
		  }
	      int i = mList.getSelectedIndex();
	      if(i == -1){
			return;
	      }
	      Object obj = mListModel.getElementAt(i);
	      if(obj instanceof RepositoryItemNode){
			mFramework.editDetail((RepositoryItemNode)obj);
	      }

	   }

        // ActionListener implementation //
        public void actionPerformed(ActionEvent e){
            // OK and Cancel both close the dialog and differ only in the flag sent to the handler.
            // Cancel leaves the list model as edited, so getValue still returns the edited
            // contents.
            if (e.getSource() == mOkButton){
                dispose();
                if (mOnClose != null){
                    mOnClose.editDone(true);
                }
            }else if (e.getSource() == mCancelButton){
                dispose();
                if (mOnClose != null){
                    mOnClose.editDone(false);
                }
            }else if (e.getSource() == mAddButton){
                // Opens a picker restricted to this property's descriptor, when one is known, in
                // the manager's current repository.
                RepositoryItemPicker picker = RepositoryItemPicker.pickItem(UIUtilities.getFrameAncestor(this), null,
                                                                            mModel, mRepositoryName, mItemDescripName == null ? null : new String[] { mItemDescripName }, 6, 0,
                                                                            null, mCreateDisplays);
                if (picker != null){
                    List nodes = picker.getRepositoryItems();
                    if (nodes != null)
                    {
                      // New items go in at the selected row, ahead of it, or at the end when
                      // nothing is selected. For example, with three rows, row 1 selected and two
                      // items picked, they land at indexes 1 and 2, and the old row 1 moves to
                      // index 3.
                      int index = mList.getSelectedIndex();
                      if (index == -1)
                        index = mListModel.getSize();

                      // add items to list, copying those referenced elsewhere
                      int j = 0;
                      StringBuffer nameBuffer = new StringBuffer();
                      boolean copiesMade = false;
                      while(nodes != null && j < nodes.size())
                      {
                            RepositoryItemNode node = (RepositoryItemNode)nodes.get(j);
                            // Under cascade delete, an item that is already referenced elsewhere
                            // is duplicated before it is added, just as in the single-item editor.
                            boolean refs = mCascadeDelete && mRepositoryClient.anyReferencesToItem(node);
                            if(refs){
		                        RepositoryItemState state = mRepositoryClient.getRepositoryItem(node);
		                        try {
							          state = mRepositoryClient.duplicateRepositoryItem(state);
							          copiesMade = true;
							          if(nameBuffer.length() != 0){
							              nameBuffer.append(", ");
							          }
							          // The original item's name is recorded, so the message names
							          // the items that were copied.
							          nameBuffer.append(node.getName());
							          node = new RepositoryItemNode(state);
							    } catch (RepositoryException re) {
							          System.err.println(re);
							          // An item whose duplication fails is skipped and not added.
							          node = null;
							    }
		                    }
		                    if(node != null)
		                      mListModel.insertElementAt(node, index++);
		                    j++;
                      }
                      // One message is shown for the whole batch. For example, copying items a and
                      // b gives the list "a, b".
                      if(copiesMade){
		                  String message = MessageFormat.format(COPY_ITEMS,new Object[] {nameBuffer.toString()});
		                  DevOptionPane.showMessageDialog(DevApp.getMainFrame(), message, COPY_ITEM_TITLE,
		                                                  JOptionPane.INFORMATION_MESSAGE);
                      }
                      
                    }
                  }
            }else if (e.getSource() == mDeleteButton){
                // remove the selected item from the list, if any
                int i = mList.getSelectedIndex();
                // Removes only the first selected row; nothing happens when no row is selected.
                if (i != -1)
                  mListModel.removeElementAt(i);
            }
        }
        
        /**
         * Returns a new list in display order, so later changes to the dialog do not alter a
         * result already taken.
         */
        Collection getValue()
        {
            Object objs[] = mListModel.toArray();
            ArrayList list = new ArrayList();
            for (int i = 0; objs != null && i < objs.length; i++)
            {
              list.add(objs[i]);
            }
            return list;
        }

    }

    /**
     * Modal dialog editing a map from names to items. Its value column is filled by a picker and
     * its keys by a name prompt.
     */
    class RepositoryMapDialog extends JDialog implements ActionListener
    {
        String mItemDescripName;
        JButton mOkDialogButton;
        JButton mCancelDialogButton;
        PropertyDetailEditor.Handler mOnClose;
        MapEditor mMapEditor;
        public RepositoryMapDialog(Component pParent, String pItemDescripName, PropertyTableConfiguration pConfiguration, Map pValue, String pName, PropertyDetailEditor.Handler pOnClose, DynamicBeanInfo pComponentBeanInfo)
        {
          super(UIUtilities.getFrameAncestor(pParent), pName, true);
          mItemDescripName = pItemDescripName;
          mOnClose = pOnClose;
          getContentPane().setLayout(new BorderLayout(5,5));
          // The table model is told that values are RepositoryItems and receives the element bean
          // info.
          MapTableModel mapTableModel = new MapTableModel(RepositoryItem.class, pComponentBeanInfo, pName, pValue);
          
          mMapEditor = new MapEditor(pConfiguration, mapTableModel)
          {
            // Adding an entry first picks an item, then asks for its key; cancelling the picker
            // adds nothing.
            protected void addNewElement()
            {
              RepositoryItemNode node = pickItem();
              if (node != null)
                addItem(node);
            }
            private RepositoryItemNode pickItem()
            {
            	// Unlike the collection picker, this one always passes a one-element descriptor
            	// array.
            	RepositoryItemPicker picker = RepositoryItemPicker.pickItem(UIUtilities.getFrameAncestor(this), null,
                                                                        mModel, mRepositoryName, new String[] { mItemDescripName }, 2,
                                                                        0, null, mCreateDisplays);
            	return (picker != null) ? picker.getRepositoryItem() : null;
            }
            private void addItem(RepositoryItemNode pNode)
            {
              // Keeps prompting until addKey accepts a name, and a blank answer stops without
              // adding. Names are trimmed, so " home " is stored as "home"; if "home" already
              // exists, a message is shown and the prompt repeats.
              int nodeInsertIndex = -1;
              while (nodeInsertIndex < 0)
              {
                String name = nameItem();
                if(StringUtils.isBlank(name))
                  break;
                
                nodeInsertIndex = mMapTable.getMapTableModel().addKey(name.trim());
                if (nodeInsertIndex >= 0) {
                  // addKey's returned row index is where the picked node is stored, in column 1,
                  // the value column.
                  mMapTable.getMapTableModel().
                        setValueAt(pNode, nodeInsertIndex,
                                   1);
                } else {
                  DevOptionPane.showMessageDialog
                                (this,
                                 DevApp.getResourceString("dictNameAlreadyPresent"));
                }
              }
            }
            private String nameItem()
            {
              // Starts with an empty default answer in an input dialog owned by the editor.
              return (String)DevOptionPane.
                     showInputDialog(this,
                                     DevApp.getResourceString("dictNewElementPrompt"),
                                     DevApp.getResourceString("dictNewElementTitle"),
                                     -1, null, null, "");
            }
          };
          
          final MapTable table = mMapEditor.getMapTable();
          // Double-clicking a cell opens its item in the framework, but only when the cell holds a
          // RepositoryItemNode; key cells are ignored.
          table.addMouseListener(new MouseAdapter(){
                public void mouseClicked(MouseEvent e){
                    if(e.getClickCount()==2){
                        
                        if(mFramework == null) return;
                        
                        Object obj = table.getValueAt(table.getSelectedRow(),table.getSelectedColumn());
                        if(obj instanceof RepositoryItemNode){
                            mFramework.editDetail((RepositoryItemNode)obj);
                        }
                    }
                }
            });
          
          getContentPane().add(mMapEditor, BorderLayout.CENTER);

          // add OK and Cancel dialog buttons
          JPanel gridPanel = new JPanel(new GridLayout(1,2,5,0));
          mOkDialogButton = new DevButton(OK_TEXT, 2);
          mOkDialogButton.addActionListener(this);
          gridPanel.add(mOkDialogButton);
          mCancelDialogButton = new DevButton(CANCEL_TEXT, 2);
          mCancelDialogButton.addActionListener(this);
          gridPanel.add(mCancelDialogButton);

          JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
          buttonPanel.add(gridPanel);
          getContentPane().add(buttonPanel, BorderLayout.SOUTH);

          pack();
        }
        // ActionListener implementation //
        public void actionPerformed(ActionEvent e){
            // Same protocol as the collection dialog: both buttons close the dialog, and only the
            // flag sent to the handler differs.
            if (e.getSource() == mOkDialogButton){
                dispose();
                if (mOnClose != null){
                    mOnClose.editDone(true);
                }
            }else if (e.getSource() == mCancelDialogButton){
                dispose();
                if (mOnClose != null){
                    mOnClose.editDone(false);
                }
            }
        }
        /**
         * Returns the map editor's current contents, whether the dialog was closed with OK or
         * Cancel.
         */
        Map getValue()
        {
          return mMapEditor.getContents();
        }
    }
}
