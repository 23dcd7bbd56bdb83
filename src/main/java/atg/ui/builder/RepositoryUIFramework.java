/*
 * Builds a repository admin screen. It walks a Swing component tree to index each keyed display
 * component, together with the card path or dialog that reveals it. It then reads an XML stream
 * that defines repository and bean controllers and binds each controller to its display component,
 * to the repository client and to the other controllers. initialize must run first, and it runs
 * these steps in a fixed order: traversal, controller parsing, controller setup, initial card
 * selection and showing the initial displays. initializeMenuContext then hands menu actions to the
 * controllers. Edits come back through save, which gathers modified beans, checks required and
 * unique properties, may offer checkout on versioned tasks, and writes the items through the
 * repository client.
 */
package atg.ui.builder;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.repository.ConcurrentUpdateException;
import atg.repository.RepositoryException;
import atg.repository.RepositorySecurityException;
import atg.ui.builder.event.SaveListener;
import atg.ui.common.DevAction;
import atg.ui.common.DevApp;
import atg.ui.common.DevOptionPane;
import atg.ui.common.LocaleString;
import atg.ui.common.UIUtilities;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.propeditor.BeanDisplayComponent;
import atg.ui.common.propeditor.DisplayComponent;
import atg.ui.common.propeditor.ModifyOnUpdateComponent;
import atg.ui.common.propeditor.ReadOnlyableComponent;
import atg.ui.repository.ActionDisplayComponent;
import atg.ui.repository.LaunchTransientTaskComponent;
import atg.ui.repository.RepositoryDisplayComponent;
import atg.ui.repository.RepositoryItemDetailEditor;
import atg.ui.repository.RepositoryItemDetailEditorComponent;
import atg.ui.repository.event.RepositoryItemDetailEditorEvent;
import atg.ui.repository.event.RepositoryItemDetailEditorListener;
import atg.ui.repository.event.RepositoryObjectDeletionEvent;
import atg.ui.repository.event.RepositoryObjectDeletionListener;
import atg.ui.repository.event.ReselectListener;
import atg.ui.repository.event.ValidActions;
import atg.ui.repository.model.ClientRepositoryItem;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryDisplayNode;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemNotFoundException;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.security.acl.ACLAlert;
import atg.xcl.XclContext;
import atg.xml.tools.DefaultXMLToolsFactory;
import atg.xml.tools.XMLToDOMParser;
import atg.xml.tools.XMLToolsFactory;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.sql.DataTruncation;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RepositoryUIFramework implements SaveListener, RepositoryItemDetailEditorListener
{
  
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/builder/RepositoryUIFramework.java#3 $$Change: 1174377 $";
                            
    /**
     * When true, showDisplay and showInitialComponents print each display key they show or hide to
     * standard output.
     */
    private static boolean DEBUG = false;    
    /**
     * Localized texts for the error and confirmation dialogs. Message variants with arguments are
     * filled through format, for example with a display key and class name, a property list or an
     * item name.
     */
    public static LocaleString NO_SOURCE_DISPLAY_ERROR =
      BuilderResources.getLocaleString("noSourceDisplayErrorMessage");
    public static LocaleString NO_SOURCE_DISPLAY_ERROR_TITLE =
      BuilderResources.getLocaleString("noSourceDisplayErrorTitle");
    public static LocaleString NO_DISPLAY_COMPONENT_IN_CLASS_ERROR =
      BuilderResources.getLocaleString("noDisplayComponentInClassErrorMessage");    
    public static LocaleString NO_DISPLAY_COMPONENT_ERROR =
      BuilderResources.getLocaleString("noDisplayComponentErrorMessage");    
    public static LocaleString NO_DISPLAY_COMPONENT_ERROR_TITLE =
      BuilderResources.getLocaleString("noDisplayComponentErrorTitle");   
    public static LocaleString CONCURRENT_ERROR =
      BuilderResources.getLocaleString("concurrentErrorMessage");
    public static LocaleString CONCURRENT_ERROR_TITLE =
      BuilderResources.getLocaleString("concurrentErrorTitle");
    public static LocaleString ITEM_NOT_FOUND_ERROR =
      BuilderResources.getLocaleString("itemNotFoundErrorMessage");
    public static LocaleString ITEM_NOT_FOUND_TITLE =
      BuilderResources.getLocaleString("itemNotFoundErrorTitle");   
    public static LocaleString REMOVE_ITEM_ERROR =
      BuilderResources.getLocaleString("removeItemErrorMessage");
    public static LocaleString REMOVE_ITEM_TITLE =
      BuilderResources.getLocaleString("removeItemErrorTitle");    
    public static LocaleString CONTROLLER_PARSE_ERROR =
      BuilderResources.getLocaleString("controllerParseErrorMessage");
    public static LocaleString CONTROLLER_PARSE_ERROR_TITLE =
      BuilderResources.getLocaleString("controllerParseErrorTitle");
    public static LocaleString ITEM_UPDATE_ERROR =
      BuilderResources.getLocaleString("itemUpdateErrorMessage");
    public static LocaleString ITEM_UPDATE_ERROR_TITLE =
      BuilderResources.getLocaleString("itemUpdateErrorTitle");
    public static LocaleString TRUNCATION_ERROR =
      BuilderResources.getLocaleString("truncationErrorMessage");
    public static LocaleString TRUNCATION_ERROR_TITLE =
      BuilderResources.getLocaleString("truncationErrorTitle");
    public static LocaleString REQUIRED_PROP_ERROR =
      BuilderResources.getLocaleString("requiredPropErrorMessage");
    public static LocaleString REQUIRED_PROP_ERROR_TITLE =
      BuilderResources.getLocaleString("requiredPropErrorTitle");
    public static LocaleString UNIQUE_PROP_ERROR =
      BuilderResources.getLocaleString("uniquePropErrorMessage");   
    public static LocaleString UNIQUE_PROP_ERROR_TITLE =
      BuilderResources.getLocaleString("uniquePropErrorTitle");        
    public static LocaleString REPOSITORY_CONFIRM_CHECKOUT =
      BuilderResources.getLocaleString("repositoryConfirmCheckout");    
    public static LocaleString REPOSITORY_CONFIRM_CHECKOUT_CURRENT =
      BuilderResources.getLocaleString("repositoryConfirmCheckoutCurrent");  
    public static LocaleString REPOSITORY_CONFIRM_CHECKOUT_TITLE =
      BuilderResources.getLocaleString("repositoryConfirmCheckoutTitle");
                            
    /**
     * A single factory and parser are shared by every instance of the class; createControllers
     * parses each controller stream with this parser.
     */
    static XMLToolsFactory sToolsFactory = DefaultXMLToolsFactory.getInstance();
    static XMLToDOMParser sDOMParser = sToolsFactory.createXMLToDOMParser();
                            
  XclContext mCommerceContext;
  RepositoryClient mRepositoryClient;
  ProjectModel mModel;
  RepositoryAdminTask mTask;
  /**
   * Controllers keyed by the id attribute of their XML element. The table stays null until
   * createControllers runs, and that null also makes createControllers and save return early.
   */
  Hashtable mDisplayControllers;
  String mClassName;
  /**
   * Root of the traversed tree. It is also the component marked busy during a save and the one
   * whose frame ancestor parents the detail editor.
   */
  JComponent mRootComponent;
  /**
   * For each display key, holds either a CardIdentifier array ordered from the outermost card to
   * the innermost, or the JDialog that contains the component. showDisplay dispatches on which of
   * the two it finds.
   */
  Hashtable mDisplayCards;
  AdminListeners mAdminListeners;
  /**
   * Keyed display components found by traverseUI. When two components share a key, the one visited
   * later replaces the earlier one.
   */
  Hashtable mDisplayComponents;
  /**
   * Components that no card encloses, recorded with an empty card path. showInitialComponents
   * shows each of them at the end of initialize.
   */
  Hashtable mInitialDisplayComponents;
  /**
   * Items waiting for verifyAndSave. addSaveItems keeps equal items out, and verifyAndSave empties
   * the list each time it runs.
   */
  Vector mSaveItems;
  InitialCardView mInitialCardView;
  String mAdminXML;
  String mRepositoryName;
  boolean mIsSecureRepository;
  RepositoryItemState mBufferRepositoryItem;
  /**
   * Maps passed to the controllers and to the detail editor. The setters below also register this
   * framework on their detail-editor values.
   */
  Map mCreateDisplays;
  Map mStandardDetailDisplays;
  ClientRepositoryItem mTransientItem;
  /**
   * Set only by setReadOnly and never cleared. It stops action listeners from being added and
   * skips the repository write in verifyAndSave.
   */
  boolean mReadOnly = false;
  /**
   * Common item actions taken from the menu context. They are attached to whichever controller is
   * currently the master, and setMasterController moves them.
   */
  DevAction mAddItemAction;
  DevAction mNewItemAction;
  DevAction mDeleteItemAction;
  DevAction mAccessRightsAction;  
  DevAction mOwnerAction;  
  DevAction mAddToProcessAction;
  
  /**
   * The repository controller that the addItem, deleteItem, setOwner and similar delegates call.
   * Those delegates fail if no master has been set.
   */
  Controller mMasterController;

  /**
   * Only stores collaborators and creates empty registries. The repository client is fetched from
   * the project model under the tool name "repositoryClient", and the controller table is created
   * later by initialize.
   */
  public RepositoryUIFramework(ProjectModel pModel, RepositoryAdminTask pTask)
  {
    mModel = pModel;
    mTask = pTask;
    mRepositoryClient = (RepositoryClient)mModel.getTool("repositoryClient");
    mAdminListeners = new AdminListeners();
    mDisplayComponents = new Hashtable();
    mInitialDisplayComponents = new Hashtable();
    mDisplayCards = new Hashtable();
    mSaveItems = new Vector();
  }

  //traverse through all components and subcomponents of a card panel and
  //enables componets with the right keys to listen for card selections
  void traverseUI(Container pContainer, Stack pStack, JDialog pDialog)
  {          
    // The children of a CardLayout container are its cards. Each child is pushed on the path stack
    // before its subtree is visited and popped afterwards, so the stack always holds the cards
    // that enclose the current node.
    boolean cardParent = false;
    LayoutManager layout = pContainer.getLayout();
    if(layout instanceof CardLayout)
      cardParent = true;

    // Dialogs owned by an outer admin panel are traversed with a null stack and the dialog itself.
    // Their components are therefore recorded against the dialog and never count as initial
    // components.
    if(pContainer instanceof OuterAdminPanel)
    { 
      // initiate ui display visibility triggering mechanism
      ((OuterAdminPanel)pContainer).setAdminListeners(mAdminListeners);

      // get list of dialog hidden by default
      JDialog[] dialogs = ((OuterAdminPanel)pContainer).getDialogs();
      for(int i = 0; (dialogs != null && i < dialogs.length); i++)
      {
        traverseUI(dialogs[i], null, dialogs[i]);
      }
    }

    Component[] child = pContainer.getComponents();
    for(int i = 0; (child != null && i < child.length); i++)
    {      
      //keep track of the parent container of each component of a card view
      if(cardParent)
      {
        CardIdentifier card = new CardIdentifier(pContainer, child[i]);
        if(pStack != null)
          pStack.push(card);
      }
      // Components without a key are still descended into but are not recorded, so controllers
      // cannot bind to them and showDisplay cannot reach them.
      if(child[i] instanceof DisplayComponent)
      {
        if(((DisplayComponent)child[i]).getKey() != null)
        { 
          //keep track of display components by key
          mDisplayComponents.put(((DisplayComponent)child[i]).getKey(), child[i]);
          // The stack is copied from bottom to top, so cards[0] is the outermost card. For
          // example, a component in card B of a panel that is itself card A of the root is
          // recorded as {A, B}. A component outside any card gets an empty array.
          if(pStack != null)
          {
            //keep track of the path of cards the component is in
            CardIdentifier[] cards = new CardIdentifier[pStack.size()]; 
            for(int j = 0; j < pStack.size(); j++)
              cards[j] = (CardIdentifier)pStack.elementAt(j);
            mDisplayCards.put(((DisplayComponent)child[i]).getKey(), cards);
          }
          else if (pDialog != null)
          {
            mDisplayCards.put(((DisplayComponent)child[i]).getKey(), pDialog);
          }
          
          // Components that report modifications get the task as a property change listener, so
          // edits made in them reach the task.
          if(child[i] instanceof ModifyOnUpdateComponent && mTask != null)
          {
            ((ModifyOnUpdateComponent)child[i]).addPropertyChangeListener(mTask);
          }    
          //keep track of components that are displayed initially
          if((pStack != null) && pStack.size() == 0)
            mInitialDisplayComponents.put(((DisplayComponent)child[i]).getKey(), child[i]);
        }
      }
      // The recursion shares the same stack, so a nested card path keeps growing. The pop below
      // runs only after the child's whole subtree has been visited, which keeps push and pop
      // balanced for each card.
      if(child[i] instanceof Container)
        traverseUI((Container)child[i], pStack, pDialog);
      if(cardParent && (pStack != null))
        pStack.pop();
    }
  }

  /**
   * The order is required. Components must be indexed before controllers are bound to them by key,
   * controllers must exist before the initial card view gets its listeners, and the initial
   * displays are shown last. A missing display component or source controller raises
   * RepositoryAdminException. If the stream fails to parse, the controller table stays empty and
   * initialization carries on.
   */
  public void initialize(String pClassName, JComponent pContainer, InputStream pControllerStream)
    throws RepositoryAdminException
  {
    //initialize controllers
    mRootComponent = pContainer;
    mClassName = pClassName;
    traverseUI(mRootComponent, new Stack(), null);
    createControllers(pControllerStream);
    initializeControllers();
    if(mInitialCardView != null)
      mInitialCardView.initializeCardView();

    // Registers this framework for save events through the shared admin listeners, which
    // traverseUI handed to every outer admin panel.
    mAdminListeners.addSaveListener(this);
    showInitialComponents();
  }

  public void setRepositoryName(String pRepositoryName)
  {
    mRepositoryName = pRepositoryName;
  }

  public String getRepositoryName()
  {
    return mRepositoryName;
  }
  
  public void setSecureRepository(boolean pIsSecure)
  {
    mIsSecureRepository = pIsSecure;
  }
  
  public boolean getSecureRepository()
  {
    return mIsSecureRepository;
  }

  public void setTransientItem(ClientRepositoryItem pTransientItem)
  {
    mTransientItem = pTransientItem;
  }

  /**
   * the transient item which is used in doing some temporary work,
   * and which is not itself editable.
   */
  public ClientRepositoryItem getTransientItem()
  {
    return mTransientItem;
  }      
 
  /**
   * Registers this framework as detail-editor listener on each map value that is a detail editor
   * component; other values are kept but not wired. The map reaches the controllers only if this
   * is called before initialize.
   */
  public void setCreateBeanDisplays(Map pCreateBeanDisplays)
  {
  mCreateDisplays = pCreateBeanDisplays;
  if(mCreateDisplays != null) {
    for (Iterator entries = mCreateDisplays.entrySet().iterator(); entries.hasNext();) { 
    Map.Entry  entry = (Map.Entry)entries.next();
    Object value = entry.getValue();
    if (value instanceof RepositoryItemDetailEditorComponent)
      ((RepositoryItemDetailEditorComponent)value).addRepositoryItemDetailEditorListener(this);
    }
  }
  }

  public void setStandardDetailDisplays(Map pStandardDetailDisplays)
  {
  mStandardDetailDisplays = pStandardDetailDisplays;
  if(mStandardDetailDisplays != null) {
    for (Iterator entries = mStandardDetailDisplays.entrySet().iterator(); entries.hasNext();) { 
    Map.Entry  entry = (Map.Entry)entries.next();
    Object value = entry.getValue();
    if (value instanceof RepositoryItemDetailEditorComponent)
      ((RepositoryItemDetailEditorComponent)value).addRepositoryItemDetailEditorListener(this);
    }
  }
  }

  public void setProjectModel(ProjectModel pModel)
  {
    mModel = pModel;
  }

  public ProjectModel getProjectModel()
  {
    return mModel;
  }

  public void setRootComponent(JComponent pComp)
  {
    mRootComponent = pComp;
  }
  
  /**
   * Can be called before or after initialize. Before it, the controller table is still null, and
   * initializeControllers applies read-only to each controller itself. After it, every
   * controller's actions and every read-only-capable display component are switched off at once.
   */
  public void setReadOnly()
  {
    mReadOnly = true;
    //disable actions in all components and controllers
    if(mDisplayControllers != null)
    {
      Enumeration elements = mDisplayControllers.elements();
      while(elements.hasMoreElements())
      {
        Controller controller = (Controller)elements.nextElement();
        controller.disableAllActions();  
      }
    }
    if(mDisplayComponents != null)
    {
      Enumeration elements = mDisplayComponents.elements();
      while(elements.hasMoreElements())
      {
        DisplayComponent comp = (DisplayComponent)elements.nextElement();
        if(comp instanceof ReadOnlyableComponent)
          ((ReadOnlyableComponent)comp).setReadOnly();
      }
    }    
  }
  
  public boolean isReadOnly()
  {
	  return(mReadOnly);
  }
  
  /**
   * Builds the controllers only once; a second call returns immediately because the table already
   * exists. On a parse error, a dialog is shown, the stack trace is printed, and the table is left
   * empty. A non-null stream is closed in every case.
   */
  void createControllers(InputStream pControllerStream)
  {
    if(mDisplayControllers != null)
      return;
    mDisplayControllers = new Hashtable(); 
    Document document = null;
    try
    {
      //parse controller xml file
      document = sDOMParser.parse(pControllerStream, false, null);
    }
    catch(Exception exc)
    {
      DevOptionPane.showMessageDialog(DevApp.getMainFrame(),
                                      CONTROLLER_PARSE_ERROR,
                                      CONTROLLER_PARSE_ERROR_TITLE,
                                      DevOptionPane.ERROR_MESSAGE);         
      exc.printStackTrace();
      return;
    }
    finally
    {
      try
      {
        if(pControllerStream != null)
          pControllerStream.close();
      }
      catch(java.io.IOException e)
      {
        System.out.println("problem closing stream " + e);
      }
    }    
    // getElementsByTagName matches at any depth under the root, so controller elements may be
    // nested. Only the first initial-selectors element is used.
    Element rootElement = document.getDocumentElement();
    NodeList repositoryControllers = rootElement.getElementsByTagName("repository-controller");
    NodeList beanControllers = rootElement.getElementsByTagName("bean-controller");
    NodeList initialSelector = rootElement.getElementsByTagName("initial-selectors");
    
    for(int i = 0; i < repositoryControllers.getLength(); i++)
    {
      parseController((Element)repositoryControllers.item(i), new RepositoryController());
    }
    for(int i = 0; i < beanControllers.getLength(); i++)
    {
      parseController((Element)beanControllers.item(i), new BeanController());
    }
    
    // The initial card view is created only when initial-selectors exists. Without it, initialize
    // skips the initial card selection.
    if(initialSelector != null && initialSelector.getLength() > 0)
    {
      Hashtable selHash = parseSelectorValues((Element)initialSelector.item(0));
      mInitialCardView = new InitialCardView();
      mInitialCardView.setCardSelectorValues(selHash);
    }     
  }
  
  //parse component information for a specific controller ("bean-controller" or "repository-controller") 
  void parseController(Element pElement, Controller pController)
  {
    // Controllers are stored under their id attribute, so a later element with the same id
    // replaces the earlier one in the table.
    String id = pElement.getAttribute("id");
    NodeList nl = pElement.getElementsByTagName("property");
    for (int j = 0; (nl != null && j < nl.getLength()); j++)
    { 
      Element propertyElement = (Element) nl.item(j);
      String name = propertyElement.getAttribute("name");
      String value = propertyElement.getAttribute("value");
      // Only the value attribute of each property element is read. displayComponentKey and
      // controllerSourceId apply to both kinds of controller. Bean controllers also read
      // selectable, which is true only for the exact string "true", itemType and
      // sourcePropertyName.
      if(name.equals("displayComponentKey"))
        pController.setDisplayComponentKey(value);
      else if(name.equals("controllerSourceId"))
        pController.setControllerSourceId(value);
      if(pController instanceof BeanController)
      {
        BeanController bnController = (BeanController)pController;
        if(name.equals("selectable"))
          bnController.setSelectable(value.equals("true"));
        else if(name.equals("itemType"))
          bnController.setItemType(value);
        else if(name.equals("sourcePropertyName"))
          bnController.setSourcePropertyName(value);
      }
    }   
      
    // Can be null when the element has no selector-values, and the controller receives that null
    // unchanged.
    Hashtable selHash  = parseSelectorValues(pElement);
    pController.setShowMeCardSelectorValues(selHash);
    mDisplayControllers.put(id, pController);
    
    //set the repository name for the controller if appropriate
    if(mRepositoryName != null)
      pController.setRepositoryName(mRepositoryName);
    
    // Controllers that listen for deletions are added here, so they hear the deletion events that
    // verifyAndSave fires after a missing item.
    if(pController instanceof RepositoryObjectDeletionListener)
      addRepositoryObjectDeletionListener((RepositoryObjectDeletionListener)pController);
  }
  
  /**
   * Returns null when there is no selector-values descendant. Otherwise it returns a name-to-value
   * table built from the selector elements of the first selector-values element; a repeated name
   * keeps its last value.
   */
  Hashtable parseSelectorValues(Element pElement)
  {
    Hashtable selHash = null;
    NodeList nl = pElement.getElementsByTagName("selector-values");  
    if(nl != null && nl.getLength() > 0)
    {
      //there should only be one set of selector values for each card
      Element selectorElement = (Element)nl.item(0);
      NodeList selList = selectorElement.getElementsByTagName("selector");        
      selHash = new Hashtable();
      for(int i =0; (selList != null &&  i < selList.getLength()); i++)
      {
        Element selElement = (Element) selList.item(i);
        String name = selElement.getAttribute("name");
        String value = selElement.getAttribute("value");
        selHash.put(name, value);
      }        
    }       
    return selHash;
  }
  
  /**
   * Each controller's display component is looked up by key, so every controller must declare
   * displayComponentKey, because a Hashtable rejects a null key. Enumeration order is unspecified,
   * so a failure part way through can leave some controllers already wired when the exception is
   * thrown.
   */
  void initializeControllers() 
    throws RepositoryAdminException
  {
    Enumeration elements = mDisplayControllers.elements();
    while(elements.hasMoreElements())
    { 
      Controller controller = (Controller)elements.nextElement();      
      String sourceName = controller.getControllerSourceId();
      Object displayComp = mDisplayComponents.get(controller.getDisplayComponentKey());
      if(displayComp == null)
      {
        String msg = null;
        if(mClassName != null)
        {
          Object[] args = { controller.getDisplayComponentKey(), mClassName };
          msg = NO_DISPLAY_COMPONENT_IN_CLASS_ERROR.format(args);
        }
        else
        {
          Object[] args = { controller.getDisplayComponentKey() };
          msg = NO_DISPLAY_COMPONENT_ERROR.format(args);         
        }
        DevOptionPane.showMessageDialog(DevApp.getMainFrame(),
                                        msg,
                                        NO_DISPLAY_COMPONENT_ERROR_TITLE,
                                        DevOptionPane.ERROR_MESSAGE);
        throw new RepositoryAdminException();
      }    
      // The controller receives the model, this framework and the create displays; the create
      // displays are those set before initialize.
      controller.setProjectModel(mModel);
      controller.setFramework(this);
      controller.setCreateBeanDisplays(mCreateDisplays);
      
      // In read-only mode actions are disabled here, and further down no action listener is
      // attached, so the display cannot trigger the controller's actions.
      if(mReadOnly)
      {        
        controller.disableAllActions();
      }
      
      // Every controller is told about repository refreshes; closeFramework removes these
      // registrations again.
      mRepositoryClient.addRefreshRepositoryListener(controller);      
      
      if(mReadOnly && displayComp instanceof ReadOnlyableComponent)
      {
        ((ReadOnlyableComponent)displayComp).setReadOnly();
      }
      
      if(!mReadOnly && displayComp instanceof ActionDisplayComponent)
      {
        ((ActionDisplayComponent)displayComp).addDisplayActionListener(controller);
      }

      if(displayComp instanceof RepositoryItemDetailEditorComponent)
      {
        ((RepositoryItemDetailEditorComponent)displayComp).addRepositoryItemDetailEditorListener(this);      
      }

      if(displayComp instanceof LaunchTransientTaskComponent)
      {
          ((LaunchTransientTaskComponent)displayComp).addLaunchTransientTaskListener(mTask);      
      }

      // A bean controller that names a source follows that source's selection. A source id that
      // matches no controller shows a dialog and aborts initialization. The display component of a
      // bean controller must be a BeanDisplayComponent, and that of a repository controller must
      // be a RepositoryDisplayComponent.
      if(controller instanceof BeanController)
      {        
        if(sourceName != null)
        {
          Controller sourceController = (Controller)mDisplayControllers.get(sourceName);
          controller.setSourceController(sourceController);
          if(sourceController == null)
          {
            Object[] args = { sourceName, controller.getDisplayComponentKey() };
            String msg = NO_SOURCE_DISPLAY_ERROR.format(args);
            DevOptionPane.showMessageDialog(DevApp.getMainFrame(),
                                            msg,
                                            NO_SOURCE_DISPLAY_ERROR_TITLE,
                                            DevOptionPane.ERROR_MESSAGE);
            throw new RepositoryAdminException();
          }
          sourceController.addDisplaySelectionListener((BeanController)controller);
        }      
        ((BeanController)controller).setBeanDisplayComponent((BeanDisplayComponent)displayComp);
      }
      else if(controller instanceof RepositoryController)
      { 
        ((RepositoryController)controller).setRepositoryDisplayComponent((RepositoryDisplayComponent)displayComp); 
        ((RepositoryController)controller).setFileRepository(mRepositoryClient.isFileRepository(getRepositoryName()));
        // Each repository controller becomes master in turn, so when there are several, the last
        // one enumerated wins. If common actions were already loaded, setMasterController moves
        // them to that controller.
        setMasterController(controller);
      }
      // The flag marks bean controllers when registering for card selection. The initial card view
      // receives the same listeners afterwards, so its first selection reaches every controller.
      mAdminListeners.addCardSelectionListener(controller, controller instanceof BeanController);
    }
    
    if(mInitialCardView != null)
      mInitialCardView.setAdminListeners(mAdminListeners);
  }

  /**
   * Undoes the listener registrations made by initializeControllers, using the same read-only test
   * for action listeners. It must follow initialize, because it enumerates the controller table
   * directly. The controller table, the component maps, the deletion listeners and the save
   * listener are left as they are.
   */
  public void closeFramework()
  {
      Enumeration elements = mDisplayControllers.elements();
      while(elements.hasMoreElements())
      { 
        Controller controller = (Controller)elements.nextElement();      
        Object displayComp = mDisplayComponents.get(controller.getDisplayComponentKey());
        mRepositoryClient.removeRefreshRepositoryListener(controller);
        if(!mReadOnly && displayComp instanceof ActionDisplayComponent)
          ((ActionDisplayComponent)displayComp).removeDisplayActionListenerListener(controller);
        if(displayComp instanceof RepositoryItemDetailEditorComponent)
          ((RepositoryItemDetailEditorComponent)displayComp).removeRepositoryItemDetailEditorListener(this);      
        if(displayComp instanceof LaunchTransientTaskComponent)
          ((LaunchTransientTaskComponent)displayComp).removeLaunchTransientTaskListener(mTask);      
        mAdminListeners.removeCardSelectionListener(controller);
      }
  }
  
  /**
   * Publishes this framework under "Framework" and each display component under its key, so that
   * menu definitions can refer to them. It then fetches the six common actions by name and gives
   * each one that exists to the master controller, if there is one.
   */
  public void initializeMenuContext(XclContext pMenuContext)
  {
    //set up display components in menu context
    pMenuContext.putElement("Framework", this);
    Enumeration elements = mDisplayComponents.elements();
    while(elements.hasMoreElements())
    { 
      DisplayComponent comp = (DisplayComponent)elements.nextElement();
      pMenuContext.putElement(comp.getKey(), comp);
    }
   
    
    //initialize common actions
    mAddItemAction = (DevAction)pMenuContext.getElement("repItemAdd");
    mNewItemAction = (DevAction)pMenuContext.getElement("repItemNew");
    mDeleteItemAction = (DevAction)pMenuContext.getElement("repItemDelete");
    mAccessRightsAction = (DevAction)pMenuContext.getElement("repAccessRights");
    mOwnerAction = (DevAction)pMenuContext.getElement("repOwner");
    mAddToProcessAction = (DevAction) pMenuContext.getElement("repAddToProcess");
    Controller masterController = getMasterController();
    if(masterController != null)
    {
      if(mAddItemAction != null)
        masterController.addAction(mAddItemAction, Controller.ADD_TYPE);
      if(mNewItemAction != null)
        masterController.addAction(mNewItemAction, Controller.ADD_TYPE);
      if(mDeleteItemAction != null)
        masterController.addAction(mDeleteItemAction, Controller.DELETE_TYPE);
      if(mAccessRightsAction != null)
        masterController.addAction(mAccessRightsAction, Controller.ACL_TYPE);
      if(mOwnerAction != null)
        masterController.addAction(mOwnerAction, Controller.OWNER_TYPE);
      if(mAddToProcessAction != null)
        masterController.addAction(mAddToProcessAction, Controller.ADD_TO_PROCESS_TYPE);
    }
    
    //add actions to controllers
   
    Enumeration elements1 = pMenuContext.listElements();
    // Every action that carries a "key" value is passed to the controller whose id matches, tagged
    // with the action's "actionType" value. Keys that match no controller are ignored.
    while(elements1.hasMoreElements())
    {
      Object obj = elements1.nextElement();
      if(obj instanceof DevAction)
      {
        String key = (String)(((DevAction)obj).getValue("key"));
        String actionType = (String)(((DevAction)obj).getValue("actionType"));
        String itemType = (String)(((DevAction)obj).getValue("itemType"));

        if(key != null)
        {        
          Controller controller = (Controller)mDisplayControllers.get(key);
          if(controller != null)
            controller.addAction((DevAction)obj, actionType);
        }
      }
    }  

    //fire valid action change events for all display components
    Enumeration elements2 = mDisplayComponents.elements();
    // Runs last, so that display components implementing ValidActions report their actions after
    // all controllers hold them.
    while(elements2.hasMoreElements())
    { 
      DisplayComponent comp = (DisplayComponent)elements2.nextElement();
      if(comp instanceof ValidActions)
      {
        ((ValidActions)comp).fireValidActionsEvent();
      }
    }
    
    
  }
  
  /**
   * When a different controller replaces an existing master, each loaded common action is removed
   * from the old master and added to the new one under the same type, so only the current master
   * holds them. The first call, or a call with the same controller, just stores the reference.
   * Before initializeMenuContext the actions are null and nothing moves.
   */
  public void setMasterController(Controller pMasterController)
  {
    if((mMasterController != null) && (mMasterController != pMasterController))
    {
      if(mAddItemAction != null)
      {
        mMasterController.removeAction(mAddItemAction, Controller.ADD_TYPE);
        pMasterController.addAction(mAddItemAction, Controller.ADD_TYPE);
      }
      if(mNewItemAction != null)
      {
        mMasterController.removeAction(mNewItemAction, Controller.ADD_TYPE);
        pMasterController.addAction(mNewItemAction, Controller.ADD_TYPE);
      }
      if(mDeleteItemAction != null)
      {
        mMasterController.removeAction(mDeleteItemAction, Controller.DELETE_TYPE);
        pMasterController.addAction(mDeleteItemAction, Controller.DELETE_TYPE);
      }
      if(mAccessRightsAction != null)
      {
        mMasterController.removeAction(mAccessRightsAction, Controller.ACL_TYPE);
        pMasterController.addAction(mAccessRightsAction, Controller.ACL_TYPE);
      }
      if(mOwnerAction != null)
      {
        mMasterController.removeAction(mOwnerAction, Controller.OWNER_TYPE);
        pMasterController.addAction(mOwnerAction, Controller.OWNER_TYPE);
      }
      if(mAddToProcessAction != null)
      {
        mMasterController.removeAction(mAddToProcessAction, Controller.ADD_TO_PROCESS_TYPE);
        pMasterController.addAction(mAddToProcessAction, Controller.ADD_TO_PROCESS_TYPE);
      }
  
    }
    mMasterController = pMasterController;
  }
  
  public Controller getMasterController()
  {
    return mMasterController;
  }
  
  /**
   * The item delegates below all forward to the master controller. The no-argument forms pass a
   * null type array, and the String forms wrap the single type in a one-element array.
   */
  public void addItem()
  {
    getMasterController().addItem((String[])null, true);
  }

  public void addItem(String pType)
  {
    getMasterController().addItem(new String[]{pType}, true);
  }

  public void addNewItem()
  {
    getMasterController().addNewItem((String[])null, true);
  }

  public void addToProcess()
  {
    getMasterController().addToProcess();
  }
  
  /**
   * Like addNewItem(), this calls addNewItem on the master, with the one type.
   */
  public void addNewItem(String pType)
  {
    getMasterController().addNewItem(new String[]{pType}, true);
  }

  public void addExistingItem()
  {
    getMasterController().addExistingItem((String[])null);    
  }

  public void addExistingItem(String pType)
  {
    getMasterController().addExistingItem(new String[]{pType});
  }

  public void deleteItem()
  {
    getMasterController().deleteItem();
  }
  
  public void setOwner()
  {
    getMasterController().setOwner();
  }
  
  public void setAccessRights()
  {
    getMasterController().setAccessRights();
  }
  
  //verify detail components; does nothing
  public void startVerification(){}

  //verify and save all beans that were set to modified.
  public boolean verifyAndSave()
  {
    // With nothing pending, the save counts as successful and no dialog or busy state appears.
    if(mSaveItems == null || mSaveItems.size() == 0) 
      return true;
    // The pending list is copied and emptied before any check, so items rejected by validation are
    // no longer queued here. save refills the list from the bean controllers' modified beans the
    // next time it runs.
    RepositoryItemState[] items = new RepositoryItemState[mSaveItems.size()];
    mSaveItems.copyInto(items);
    mSaveItems.removeAllElements();
    
    if(!requiredPropertiesSet(items))
      return false;
    
    if(!uniquePropertiesSet(items))
      return false;    
    
    // Only versioned tasks ask about checkout. CANCEL aborts with false. NO, whether from the user
    // or from a failed checkout, returns true without writing anything. YES goes on to the write.
    if(mTask != null && mTask.isVersioned())
    {
      int result = verifyItemsCheckedOut(items);
      if(result == JOptionPane.CANCEL_OPTION)
        return false;
      if(result == JOptionPane.NO_OPTION)
        return true;
    }
    
    // The finally block ends the busy state on every path, including the early returns from the
    // catch blocks below.
    UIUtilities.startBusyOperation(mRootComponent);    
    try
    {
      // In read-only mode the write is skipped, but the modified buttons are still disabled and
      // true is returned.
      if(!mReadOnly)
        mRepositoryClient.updateRepositoryItems(items);
      if(mTask != null)
        mTask.enableModifiedButtons(false);
    }
    
    catch(ConcurrentUpdateException cue)
    {
      DevOptionPane.showMessageDialog(DevApp.getMainFrame(),
                                      CONCURRENT_ERROR,
                                      CONCURRENT_ERROR_TITLE,
                                      DevOptionPane.ERROR_MESSAGE);
      return false;
    }
    catch(RepositoryItemNotFoundException nfe)
    {
      Object[] args = { nfe.getDisplayName() };
      String msg = ITEM_NOT_FOUND_ERROR.format(args);
      DevOptionPane.showMessageDialog(DevApp.getMainFrame(),
                                      msg,
                                      ITEM_NOT_FOUND_TITLE,
                                      DevOptionPane.ERROR_MESSAGE);
      // The deletion event carries the whole batch, not just the missing item, so listening
      // controllers are told about every item in the failed save.
      RepositoryObjectDeletionEvent event = new RepositoryObjectDeletionEvent(this, items);
      fireRepositoryObjectDeletionEvent(event);
      return false;
    }
    catch(RepositoryException re)
    {
      if((Object)re instanceof RepositorySecurityException)
      {
          // show dialog
          ACLAlert.securityViolation(re);
          return false;
      }

      // A JDBC DataTruncation as the underlying cause gets its own message. Any other repository
      // failure gets the generic update message and a printed stack trace.
      if(re.getSourceException() instanceof DataTruncation)
      {
        //show message
        DevOptionPane.showMessageDialog(DevApp.getMainFrame(),
            TRUNCATION_ERROR,
            TRUNCATION_ERROR_TITLE,
            DevOptionPane.ERROR_MESSAGE);
        return false;
      }
      DevOptionPane.showMessageDialog(DevApp.getMainFrame(),
                                      ITEM_UPDATE_ERROR,
                                      ITEM_UPDATE_ERROR_TITLE,
                                      DevOptionPane.ERROR_MESSAGE);
      re.printStackTrace();
      return false;
    }
    finally
    {
      UIUtilities.endBusyOperation(mRootComponent);
    }
    return true;

  }
  
  /**
   * Collects the display names of required properties whose value is null across all items,
   * separated by commas, and shows a single dialog. For example, missing Name and Email give
   * "Name,Email" and return false. A null array passes. The same name can repeat when several
   * items miss it.
   */
  public boolean requiredPropertiesSet(RepositoryItemState[] pStates)
  {
    StringBuffer errorMsg = new StringBuffer();
    boolean requiredSet = true;
    for(int i = 0; (pStates != null && i < pStates.length); i++)
    {
      RepositoryItemState item = pStates[i];
      DynamicBeanInfo info = item.getBeanInfo();
      DynamicPropertyDescriptor[] propDescs = info.getPropertyDescriptors();
      for(int j = 0; j < propDescs.length; j++)
      {
        if(propDescs[j].isRequired())
        {
          if(item.getPropertyValue(propDescs[j].getName()) == null)
          {
            // requiredSet also records whether a name has already been appended, so commas go only
            // between names.
            if(!requiredSet)
              errorMsg.append(",");
            errorMsg.append(propDescs[j].getDisplayName());
            requiredSet = false;
          }
        }
      } 
    }

    if(!requiredSet)
    {
      Object[] args = { errorMsg.toString() };
      String msg = REQUIRED_PROP_ERROR.format(args);
      DevOptionPane.showMessageDialog(DevApp.getMainFrame(),
                                      msg,
                                      REQUIRED_PROP_ERROR_TITLE,
                                      DevOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }
  
  /**
   * Checks only descriptors whose "unique" value is the string "true", asking the repository
   * client for each item and property. If that call throws, a security dialog or a stderr line
   * follows and the property counts as unique, because unique starts out true.
   */
  public boolean uniquePropertiesSet(RepositoryItemState[] pStates)
  {
    StringBuffer errorMsg = new StringBuffer();
    boolean duplicates = false;
    for(int i = 0; (pStates != null && i < pStates.length); i++)
    {
      RepositoryItemState item = pStates[i];
      DynamicBeanInfo info = item.getBeanInfo();
      DynamicPropertyDescriptor[] propDescs = info.getPropertyDescriptors();
      for(int j = 0; j < propDescs.length; j++)
      {
        Object uniqueValue = propDescs[j].getValue("unique");
        if((uniqueValue != null) && (uniqueValue instanceof String) && ((String)uniqueValue).equals("true"))
        {
          boolean unique = true;
          try
          {
            unique = mRepositoryClient.isPropertyUnique(item, propDescs[j]);
          }
          catch (RepositoryException re)
          {
            if ((Object)re instanceof RepositorySecurityException)
            {
                // show dialog
                ACLAlert.securityViolation(re);
            }
            else
                System.err.println(re);
          }
          if(!unique)
          {
            if(duplicates)
            {
              errorMsg.append(",");
            }
            errorMsg.append(propDescs[j].getDisplayName());
            duplicates = true;
          }
        }
      } 
    }

    if(duplicates)
    {
      Object[] args = { errorMsg.toString() };
      String msg = UNIQUE_PROP_ERROR.format(args);
      DevOptionPane.showMessageDialog(DevApp.getMainFrame(),
                                      msg,
                                      UNIQUE_PROP_ERROR_TITLE,
                                      DevOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }

  /**
   * Returns a JOptionPane code: YES to go on and save, NO to stop without saving, CANCEL to abort.
   * It returns YES at once when the master is not a repository controller or when the display
   * finds no matching nodes.
   */
  public int verifyItemsCheckedOut(RepositoryItemState[] pStates)
  {
    if(!(getMasterController() instanceof RepositoryController))
    {
      return JOptionPane.YES_OPTION;
    }
    
    RepositoryController controller = (RepositoryController)getMasterController();
    RepositoryDisplayComponent comp = controller.getRepositoryDisplayComponent();
    RepositoryItemNode[] nodes = comp.findMatchingRepositoryItemNodes(pStates);
    if(nodes == null)
    {
      return JOptionPane.YES_OPTION;
    }
    Vector v = new Vector();
    StringBuffer errorMsg = new StringBuffer();
    for(int i = 0; i < nodes.length; i++)
    {
      RepositoryItemNode node = nodes[i];
      // Collects the nodes that are not checked out, together with a comma-separated list of their
      // names for the message.
      if(!node.isCheckedOut())
      { 
        if(!v.isEmpty())
          errorMsg.append(",");
        errorMsg.append(node.getName());
        v.addElement(node);
      }
    }
    if(!v.isEmpty())
    {
      String msg = null;     
      // When exactly one node is not checked out and it is also the only selected node, a message
      // about the current item is used. Otherwise the list of names is formatted into the general
      // message.
      if(v.size() == 1)
      {        
        RepositoryDisplayNode[] sel = comp.getSelectedRepositoryDisplayNodes();
        if((sel != null) && (sel.length == 1) &&
           (sel[0] instanceof RepositoryItemNode) &&
           ((RepositoryItemNode)sel[0]).equals((RepositoryItemNode)v.elementAt(0)))
          msg = REPOSITORY_CONFIRM_CHECKOUT_CURRENT.toString();        
      }
      if(msg == null)
      {
        Object[] args = { errorMsg.toString() };
        msg = REPOSITORY_CONFIRM_CHECKOUT.format(args);
      }

      int result;
      // If the developer preference for confirmation is off, checkout goes ahead without asking.
      if(DevApp.getDeveloperPreferences().isConfirmAutoAddToProcess())
      {
        result = DevOptionPane.showConfirmDialog(DevApp.getMainFrame(),
                                                 msg,
                                                 REPOSITORY_CONFIRM_CHECKOUT_TITLE.toString(),
                                                 DevOptionPane.YES_NO_CANCEL_OPTION,
                                                 DevOptionPane.WARNING_MESSAGE);
      }
      else
        result = JOptionPane.YES_OPTION;

      // After YES, a checkout that succeeds gives YES, and one that fails gives NO, so
      // verifyAndSave returns true without writing.
      if(result == JOptionPane.YES_OPTION)
      {        
        RepositoryItemNode[] items = new RepositoryItemNode[v.size()];
        v.copyInto(items);       
        return controller.checkOutItems(items) ? JOptionPane.YES_OPTION : JOptionPane.NO_OPTION; 
      }
      return result;
    }
    else
      return JOptionPane.YES_OPTION;
  }

  // get repository item
  public RepositoryItemState getRepositoryItem(ClientRepositoryItem pNode)
  {
    // pNode must not be null. Its repository name, id and descriptor name identify the item to
    // fetch.
    return getRepositoryItem(pNode.getRepositoryName(),
                             pNode.getRepositoryId(),
   pNode.getItemDescriptorName());
  }

  public RepositoryItemState getRepositoryItem(String pRepName,
                                               String pId,
                                               String pItemDescripName)
  {
    // A null result from the client is returned as is, because addPropertyChangeListeners ignores
    // null.
    RepositoryItemState state = mRepositoryClient.getRepositoryItem(pRepName, pId, pItemDescripName);
    addPropertyChangeListeners(state);
    return state;
  }

  /**
   * Values that are not item nodes are skipped, as are nodes whose fetch returns null. The
   * remaining items keep their input order, and a null list gives an empty list.
   */
  public List getRepositoryItems(List pValues)
  {
    RepositoryItemNode node;
    ArrayList list = new ArrayList();

    for(int i=0; pValues != null && i < pValues.size(); i++)
    {
      Object obj = pValues.get(i);
      if(obj instanceof RepositoryItemNode)
      {
        node = (RepositoryItemNode) obj;
        RepositoryItemState item;
        item = mRepositoryClient.getRepositoryItem(node.getRepositoryName(),
                                                   node.getRepositoryId(),
                                                   node.getItemDescriptorName());
        addPropertyChangeListeners(item);

        if(item != null)
          list.add(item);
      }
    }
    return list;
  }

  public RepositoryItemState addRepositoryItem(RepositoryItemState pState)
    throws RepositoryException
  {
    // Unlike removal, failures here are not caught; they propagate to the caller as
    // RepositoryException.
    RepositoryItemState addedItem = mRepositoryClient.addRepositoryItem(pState);
    addPropertyChangeListeners(addedItem);
    return addedItem;
  }

  /**
   * Errors are reported in dialogs and not rethrown, so the method returns normally whether or not
   * the removal succeeded. The single-item version below follows the same pattern.
   */
  public void removeRepositoryItems(ClientRepositoryItem[] pItems)
  {
    try
    {
      mRepositoryClient.removeRepositoryItems(pItems);
    }
    catch(RepositoryItemNotFoundException exc)
    {
      Object[] args = { exc.getDisplayName() };
      String msg = ITEM_NOT_FOUND_ERROR.format(args);
      DevOptionPane.showMessageDialog(DevApp.getMainFrame(),
                                      msg,
                                      ITEM_NOT_FOUND_TITLE,
                                      DevOptionPane.ERROR_MESSAGE);
    }
    catch(RepositoryException rexc)
    {
      if((Object)rexc instanceof RepositorySecurityException)
      {
          // show dialog
          ACLAlert.securityViolation(rexc);
      }
      else
      {
        DevOptionPane.showMessageDialog(DevApp.getMainFrame(),
                                      REMOVE_ITEM_ERROR,
                                      REMOVE_ITEM_TITLE,
                                      DevOptionPane.ERROR_MESSAGE);
      }
    }
  }
  
  public void removeRepositoryItem(ClientRepositoryItem pItem)
  {
    try
    {
      mRepositoryClient.removeRepositoryItem(pItem);
    }
    catch(RepositoryItemNotFoundException exc)
    {
      Object[] args = { exc.getDisplayName() };
      String msg = ITEM_NOT_FOUND_ERROR.format(args);
      DevOptionPane.showMessageDialog(DevApp.getMainFrame(),
                                      msg,
                                      ITEM_NOT_FOUND_TITLE,
                                      DevOptionPane.ERROR_MESSAGE);
    }
    catch(RepositoryException rexc)
    {
      if((Object)rexc instanceof RepositorySecurityException)
      {
          // show dialog
          ACLAlert.securityViolation(rexc);
      }
      else
      {
        DevOptionPane.showMessageDialog(DevApp.getMainFrame(),
                                      REMOVE_ITEM_ERROR,
                                      REMOVE_ITEM_TITLE,
                                      DevOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Returns true as soon as one ClientRepositoryItem has references. Other element types are
   * ignored, and a null array gives false.
   */
  public boolean anyReferencesToItems(Object[] pItems)
  {
    for(int i = 0; (pItems != null && i < pItems.length); i++)
    {
      if((pItems[i] instanceof ClientRepositoryItem) &&
         anyReferencesToItem(((ClientRepositoryItem)pItems[i])))
        return true;
    }
    return false;
  }
  
  public boolean anyReferencesToItem(ClientRepositoryItem pItem)
  {
    return mRepositoryClient.anyReferencesToItem(pItem);
  }
  
  public void setBufferRepositoryItem(RepositoryItemState pTransientItem)
  {
      mBufferRepositoryItem = pTransientItem;
  }

  public RepositoryItemState getBufferRepositoryItem()
  {
      return mBufferRepositoryItem;
  }
  
  /**
   * Adds each item that is not equal to one already queued. Because each added item is seen by
   * later iterations, duplicates within pItems are dropped too. With n new items and m queued,
   * this costs up to n times m equals calls.
   */
  public void addSaveItems(RepositoryItemState[] pItems)
  {
    for(int i = 0; (pItems != null && i < pItems.length); i++)
    {
      boolean found = false;
      for(int j = 0; j < mSaveItems.size(); j++)
      {
        if(mSaveItems.get(j).equals(pItems[i]))
          found = true;
      }
      if(!found)
        mSaveItems.addElement(pItems[i]);  
    }
  }

  /**
   * Attaches the task first, then every repository display component that listens for property
   * changes, then every controller that does. Display components are removed before being
   * re-added, so fetching the same state twice leaves one registration for each of them.
   */
  void addPropertyChangeListeners(RepositoryItemState pState)
  {
    if(pState == null)
      return;

    if(mTask != null)
    {
      pState.addPropertyChangeListener(mTask);
    }
    
    Enumeration elements = mDisplayComponents.elements();
    while(elements.hasMoreElements())
    { 
      Object obj = elements.nextElement();
      if(obj instanceof RepositoryDisplayComponent && obj instanceof PropertyChangeListener)
      {
        RepositoryDisplayComponent comp = (RepositoryDisplayComponent)obj;
        pState.removePropertyChangeListener((PropertyChangeListener)obj);
        pState.addPropertyChangeListener((PropertyChangeListener)obj); 
      }
    } 
    
    Enumeration elements1 = mDisplayControllers.elements();
    while(elements1.hasMoreElements())
    {
      Controller controller = (Controller)elements1.nextElement();
      if(controller instanceof PropertyChangeListener)
        pState.addPropertyChangeListener((PropertyChangeListener)controller);      
    }    
  }

  //begin implementation of SaveListener interface
  public void save(EventObject e)
  {
    // Before createControllers there is no controller table, and the event is ignored.
    if(mDisplayControllers == null) 
      return;
    Enumeration elements = mDisplayControllers.elements();
    while(elements.hasMoreElements())
    { 
      Controller controller = (Controller)elements.nextElement();      
      if(controller instanceof BeanController)
      { 
        addSaveItems(((BeanController)controller).getModifiedBeans());
      }
    }
    // The result is not used, because verifyAndSave already reports every failure in a dialog.
    verifyAndSave();
  }
  //end SaveListener implementation
  
  //get all of the items that have been modified
  public RepositoryItemState[] getModifiedItems()
  {
    // Returns null, not an empty array, when there are no controllers or no modified beans. Items
    // are deduplicated by equals across controllers and keep their first-seen order.
    if(mDisplayControllers == null) 
      return null;
    List itemList = new ArrayList();
    RepositoryItemState[] items;
    Enumeration elements = mDisplayControllers.elements();
    while(elements.hasMoreElements())
    { 
      Controller controller = (Controller)elements.nextElement();      
      if(controller instanceof BeanController)
      { 
        items = ((BeanController)controller).getModifiedBeans();
        for(int i =0; (items != null && i < items.length); i++)
        {
          if(!itemList.contains(items[i]))
            itemList.add(items[i]);
        }
      }
    }
    
    if(itemList.size() > 0)
    {        
      items = new RepositoryItemState[itemList.size()];
      return (RepositoryItemState[])itemList.toArray(items);
    }
    
    return null;
  }
  
  //--begin RepositoryItemDetailEditorListener interface
  public void editRepositoryItemDetail(RepositoryItemDetailEditorEvent pEvent)
  {
    editDetail(pEvent.getRepositoryItemDetail());
  }

  //--end RepositoryItemDetailEditorListener interface
  public void editDetail(RepositoryItemNode pNode)
  {
    // The node's name is read first so that the not-found dialog can name the item when the fetch
    // returns null.
    String itemName = pNode.getName();
    RepositoryItemState state = getRepositoryItem(pNode);
    if(state == null)
    {
      String msg = ITEM_NOT_FOUND_ERROR.format(new String[]{itemName});
      DevOptionPane.showMessageDialog(DevApp.getMainFrame(),
                                      msg,
                                      ITEM_NOT_FOUND_TITLE,
                                      DevOptionPane.ERROR_MESSAGE);
      return;
    }
    Frame frame = UIUtilities.getFrameAncestor(mRootComponent);
    // The editor receives this framework together with both display maps, opened over the frame
    // that contains the root component.
    RepositoryItemDetailEditor.editDetails(frame, this, mStandardDetailDisplays, mCreateDisplays, state);
  }

  /**
   * First registers or unregisters a repository display component as reselect listener with the
   * task, depending on pShow. It then reveals or hides the card path or dialog recorded for the
   * key. Keys with no record stop after the listener step.
   */
  public void showDisplay(String pDisplayKey, boolean pShow)
  {
    Object displaycomp = mDisplayComponents.get(pDisplayKey);
    if(displaycomp instanceof RepositoryDisplayComponent)
    {
      if(pShow && mTask != null)
      {
        if(displaycomp instanceof ReselectListener)
          mTask.addReselectListener((ReselectListener)displaycomp);
      }
      else
      {
        if(mTask != null && displaycomp instanceof ReselectListener)
          mTask.removeReselectListener((ReselectListener)displaycomp);
      }
    }

    Object object = mDisplayCards.get(pDisplayKey);
    if(object == null) return;

    if(DEBUG)
    {
      if(pShow)
        System.out.println("show "+pDisplayKey);
      else
        System.out.println("hide "+pDisplayKey);
    }
    
    // Hiding affects only the innermost card, whose parent is then revalidated; the enclosing
    // cards stay as they are. An empty path, as recorded for initial components, has nothing to
    // show or hide.
    if(object instanceof CardIdentifier[]) 
    {
      CardIdentifier[] cards = (CardIdentifier[])object;
      if(!pShow)
      {
        if(cards.length > 0)
        {
          Container parent = cards[cards.length-1].getParent();
          Component card = cards[cards.length-1].getCard(); 
          if(card.isVisible())
            card.setVisible(false);
          parent.validate();
        }
        return;
      }

      // There are two ways to show a card. When java.version starts with "1.4", each card is
      // reached by stepping CardLayout.next. Otherwise visibility is set directly. The path runs
      // from the outermost card inwards, so each enclosing card is shown before its inner card.
      if(System.getProperty("java.version").startsWith("1.4"))
      {
          for(int i = 0; i < cards.length; i++)
          {
            makeCardVisible(cards[i]);
          }
      }
      else
      {
          for(int i = 0; i < cards.length; i++)
          {
              Container parent = cards[i].getParent();
              Component card = cards[i].getCard();

              if(!card.isVisible())
              {
                  // Only the first visible sibling is hidden, because a card container shows a
                  // single card at a time. The target card is then shown and the parent
                  // revalidated.
                  int ncomponents = parent.getComponentCount();
                  for(int j = 0; j < ncomponents; j++)
                  {
                      Component child = parent.getComponent(j);
                      if (child.isVisible())
                      {
                          child.setVisible(false);
                          break;
                      }
                  }
                  card.setVisible(true);
                  parent.validate();
              }
              else
                  card.validate();
          }
      }

    } // if it's a dialog
    else if(object instanceof java.awt.Dialog)
    {
      // The dialog is packed to its preferred size and positioned before it is shown.
      java.awt.Dialog dialog = (java.awt.Dialog)object;
      if(!pShow)
      {
        dialog.hide();
      }
      else
      {
        dialog.pack();
        UIUtilities.positionDialog(dialog);
        dialog.show();
      }
    }
  }
  
  /**
   * Steps the parent's CardLayout at most once per child, stopping when the target card is
   * visible. For example, with three cards, the first showing and the target third, it takes two
   * next calls. If the loop ends without the target becoming visible, it prints diagnostics and a
   * stack trace to stderr.
   */
  void makeCardVisible(CardIdentifier pCardIdent)
  {
      Component component = pCardIdent.getCard();
      Container container = pCardIdent.getParent();
      CardLayout layout = (CardLayout)container.getLayout();
      for(int i = 0; i < container.getComponentCount(); i++)
      {
          if(component.isVisible())
              return;
          layout.next(container);
      }
      System.err.println("The RepositoryUIFramework was unable to get the component to "+
                         "display.");
      System.err.println("The ACC may not be compatible with the JRE.");
      System.err.println("(You're running the ACC with JRE "+ System.getProperty("java.version")+")");
      new Throwable().printStackTrace();
  }

  /**
   * Shows every component that no card encloses. Their card path is empty, so the visible effect
   * is mainly registering repository display components as reselect listeners with the task.
   */
  void showInitialComponents()  
  {  
    Enumeration elements = (mInitialDisplayComponents).keys();  
    while(elements.hasMoreElements())  
    {    
      String displayKey = (String)elements.nextElement();    
      if(DEBUG) System.out.println("showInitialComponents " + displayKey);
      showDisplay(displayKey,true);  
    }
  }
  
  //begin RepositoryObjectDeletionListener support
  Vector mRepositoryObjectDeletionListeners = new Vector();

  /**
   * Notifies listeners in the order they were added. verifyAndSave fires this when an update finds
   * that an item no longer exists.
   */
  public void fireRepositoryObjectDeletionEvent(RepositoryObjectDeletionEvent pEvent)
  {
    Enumeration e = mRepositoryObjectDeletionListeners.elements();
    while (e.hasMoreElements()) 
    {
      Object listener = e.nextElement();
      ((RepositoryObjectDeletionListener) listener).repositoryObjectDeleted(pEvent);
    }
  }

  public void addRepositoryObjectDeletionListener(RepositoryObjectDeletionListener l)
  {
      // A listener that is already present is not added again, so registering a controller twice
      // still delivers each event once.
      if (!mRepositoryObjectDeletionListeners.contains(l))
      {
        mRepositoryObjectDeletionListeners.addElement(l);
      }
  }

  public void removeRepositoryObjectDeletionListener(RepositoryObjectDeletionListener l)
  {
    mRepositoryObjectDeletionListeners.removeElement(l);
  }
  //end RepositoryObjectDeletionListener support

  //keeps track of the parent container and component for cardpanels
  class CardIdentifier
  {
    public static final String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/builder/RepositoryUIFramework.java#3 $$Change: 1174377 $";

    /**
     * mCard was a direct child of mParent, and mParent used CardLayout when traverseUI recorded
     * them.
     */
    Component mCard;
    Container mParent;
    public CardIdentifier(Container pParent, Component pCard)
    {
        mCard = pCard;
        mParent = pParent;
    }

    public Component getCard()
    {
        return mCard;
    }

    public void setCard(Component pCard)
    {
        mCard = pCard;
    }

    public Container getParent()
    {
        return mParent;
    }
  }
}
