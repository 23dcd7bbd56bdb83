package atg.ui.repository;

import atg.beans.PropertyNotFoundException;
import atg.ui.common.propeditor.DetailEditorDisplayComponent;
import atg.ui.common.propeditor.ReadOnlyableComponent;
import atg.ui.common.propeditor.SingleBeanDisplayComponent;
import atg.ui.repository.event.DisplayActionEvent;
import atg.ui.repository.event.DisplayActionListener;
import atg.ui.repository.event.RepositoryItemDetailEditorListener;
import atg.ui.repository.event.ValidActions;
import atg.ui.repository.event.ValidActionsEvent;
import atg.ui.repository.event.ValidActionsListener;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryItemState;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.IntrospectionException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * Swing panel that shows one bean at a time by flipping a CardLayout between per-descriptor
 * displays, a default RepositoryItemTable and a blank card, and relays actions and valid-action
 * changes to its listeners.
 */
public class RepositoryItemEditor
  extends JPanel
  implements  SingleBeanDisplayComponent, ActionDisplayComponent, DetailEditorDisplayComponent,
              RepositoryItemDetailEditorComponent, Scrollable, ValidActions, ReadOnlyableComponent
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/RepositoryItemEditor.java#3 $$Change: 1174377 $";

  /**
   * Card key of the default display; getDefaultDisplay gives that display this same key, so the
   * card added in the constructor and the key shown by setBean match.
   */
  static String DEFAULT_KEY = "DefaultTable";
  /**
   * Card shown when setBean receives null.
   */
  static String BLANK_KEY = "BlankPanel";

  /**
   * A map of SingleBeanDisplayComponent that will be used to display the bean
   * specified in the setBean table.
   *
   * The map will have the item descriptor name as a key and the SingleBeanDisplayComponent as the value.
   * @beaninfo
   * description: A map of JComponents that will be displayed if the bean being edited is of the item descriptor specified as the key.
   * bound: true
   */
  Map mBeanDisplays;

  RepositoryClient mRepositoryClient;

  /**
   * The component used to display the current bean.
   */
  SingleBeanDisplayComponent mCurrentDisplay;

  /**
   * The name of the repository this item editor works with.
   */
  String mRepositoryName;

  /**
   * the manager of detail editors
   */
  Collection mDetailEditorManagers;

  CardLayout mCardLayout;

  /**
   * The default display to use if no specific display can be found.
   */
  SingleBeanDisplayComponent mDefaultDisplay;

  /**
   * The key for this RepositoryItemEditor.
   *
   * @beaninfo
   * description: The key for this RepositoryItemEditor.
   * bound: true
   */
  String mKey;

  /**
   * Flag indicating that the editor is read only
   */
  boolean mReadOnly = false;


  /**
   * The default and blank cards are added here, so they exist before any bean is set;
   * setStandardBeanDisplays only adds more cards.
   */
  public RepositoryItemEditor() {
    mCardLayout = new CardLayout();
    setLayout( mCardLayout );

    // add default display
    add( (Component)getDefaultDisplay(), DEFAULT_KEY );

    // add blank display
    JPanel panel = new JPanel();
    panel.setBackground( Color.white );
    add( panel, BLANK_KEY );
  }

  /**
   * method for setting all the bean displays
   */
  public void setStandardBeanDisplays( Map pBeanDisplays ) {
    // The map is kept by reference and later gets cache entries from getBeanDisplay, so the
    // caller's map grows as new descriptor names are looked up.
    mBeanDisplays = pBeanDisplays;

    if ( pBeanDisplays == null ) return;

    Map.Entry entry;
    Iterator entries;
    String nextDescripName;
    SingleBeanDisplayComponent nextBeanDisplay;
    entries = mBeanDisplays.entrySet().iterator();
    int i = 0;
    while(entries.hasNext()) {
      entry = (Map.Entry)entries.next();
      nextDescripName = (String)entry.getKey();
      nextBeanDisplay = (SingleBeanDisplayComponent)entry.getValue();
      // Card keys are the iteration index as text ("0", "1", ...), which cannot clash with
      // DEFAULT_KEY or BLANK_KEY; the key each display is given here is the one setBean later
      // shows.
      nextBeanDisplay.setKey( String.valueOf( i++ ) );
      // Managers set before this call are pushed now; managers set later reach these displays
      // through setDetailEditorManagers.
      if ( mDetailEditorManagers != null && nextBeanDisplay instanceof DetailEditorDisplayComponent ) {
        ((DetailEditorDisplayComponent)nextBeanDisplay).setDetailEditorManagers( mDetailEditorManagers );
      }
      add( (Component)nextBeanDisplay, nextBeanDisplay.getKey() );
    }
  }

  public void setRepositoryClient( RepositoryClient pClient ) {
    mRepositoryClient = pClient;
  }

  public void setRepositoryName( String pName ) {
    mRepositoryName = pName;
  }

  /**
   * gets the bean display for a specified descriptor name.
   *
   * @param pDescripName the name of the item descriptor
   */
  SingleBeanDisplayComponent getBeanDisplay( String pDescripName ) {
    // Needs a non-null map and, on a miss, a repository client; setBean only calls this when the
    // map is set.
    SingleBeanDisplayComponent beanDisplay =
      (SingleBeanDisplayComponent)mBeanDisplays.get( pDescripName );

    String foundDescripName = null;

    if ( beanDisplay == null ) {
      Map.Entry entry;
      Iterator entries;
      String nextDescripName;
      SingleBeanDisplayComponent nextBeanDisplay;
      entries = mBeanDisplays.entrySet().iterator();
      while(entries.hasNext()) {
        entry = (Map.Entry)entries.next();
        nextDescripName = (String)entry.getKey();
        nextBeanDisplay = (SingleBeanDisplayComponent)entry.getValue();

        // On a miss, picks the mapped descriptor that pDescripName is assignable to, preferring
        // the most specific one: a later match replaces the current one only when it is itself
        // assignable to the current match.
        if ( mRepositoryClient.isDescriptorAssignableFrom( mRepositoryName, nextDescripName, pDescripName ) ) {
          if ( foundDescripName == null ||
               mRepositoryClient.isDescriptorAssignableFrom( mRepositoryName, foundDescripName, nextDescripName ) ) {
            beanDisplay = nextBeanDisplay;
            foundDescripName = nextDescripName;
          }
        }
      }

      // if there is no specific bean display use the default bean display
      if ( beanDisplay == null ) {
        beanDisplay = getDefaultDisplay();
      }

      // The result, default included, is cached under the asked-for name, so the hierarchy search
      // runs once per descriptor name; later changes to the hierarchy or the map are not seen for
      // that name.
      mBeanDisplays.put( pDescripName, beanDisplay );
    }

    return beanDisplay;
  }

  /**
   * gets the component to display the bean in if no specific display can be found.
   */
  SingleBeanDisplayComponent getDefaultDisplay() {
    // Created lazily, and only once, because the constructor needs it before any field setup and
    // the listener and manager methods reuse the same instance.
    if ( mDefaultDisplay == null ) {
      mDefaultDisplay = new RepositoryItemTable();
      mDefaultDisplay.setKey( DEFAULT_KEY );
    }

    return mDefaultDisplay;
  }

  /**
   * @beaninfo
   * description: flag to set DisplayOnly mode
   */
  public void setDisplayOnly( boolean pDisplayOnly ) {
  }

  /**
   * Set the key for this RepositoryItemEditor.
   */
  public void setKey( String pKey ) {  mKey = pKey; }

  /**
   * Gets the key used for this RepositoryItemEditor.
   */
  public String getKey() { return mKey; }

  /**
   * Update the bean from the panel
   */
  public void update() throws PropertyNotFoundException {
    if ( mCurrentDisplay != null )
      mCurrentDisplay.update();
  }

  /**
   * Update the panel from the bean.
   */
  public void refresh() throws PropertyNotFoundException {
    if ( mCurrentDisplay != null )
      mCurrentDisplay.refresh();
  }

  /**
   * Set the bean that will be edited by this component.
   */
  public void setBean( Object pObject )
    throws IntrospectionException, PropertyNotFoundException
  {
    // Null clears the current display, shows the blank card and still fires a valid-actions event,
    // so listeners see that there is no bean.
    if ( pObject == null ) {
      mCurrentDisplay = null;
      mCardLayout.show( this, BLANK_KEY );
    }
    else {
      // Only RepositoryItemState beans carry a descriptor name; anything else, or no display map,
      // goes to the default table.
      if ( mBeanDisplays != null && pObject instanceof RepositoryItemState ) {
        mCurrentDisplay = getBeanDisplay( ((RepositoryItemState)pObject).getItemDescriptorName() );
      }
      else {
        mCurrentDisplay = getDefaultDisplay();
      }

      // if the editor was set to read only then mark the bean display as read only
      if ( mReadOnly && mCurrentDisplay instanceof ReadOnlyableComponent ) {
        ((ReadOnlyableComponent)mCurrentDisplay).setReadOnly();
      }

      // The card is switched before the bean is handed over, so the display is already visible
      // when it fills in. Its key must match a card that was added, which holds for the default
      // display and for displays from setStandardBeanDisplays.
      mCardLayout.show( this, mCurrentDisplay.getKey() );
      mCurrentDisplay.setBean( pObject );
    }

    fireValidActionsEvent();
  }

  /**
   * gets a mask of the valid actions
   */
  public int getValidActions() {
    // Returns mask 2 when nothing is being edited and 0 otherwise.
    if ( mCurrentDisplay == null || mCurrentDisplay.getBean() == null )
      return 2;

    return 0;
  }

  /**
   * Get the valid action types.
   * @return types if available, null otherwise
   */
  public String[] getValidActionTypes() {
    if ( mCurrentDisplay instanceof ValidActions )
      return ( ( ValidActions ) mCurrentDisplay ).getValidActionTypes();

    return null;
  }

  /**
   * Get the value of bean.
   * @return value of bean.
   */
  public Object getBean() {
    if ( mCurrentDisplay != null )
      return mCurrentDisplay.getBean();

    return null;
  }

  /**
   * sets the collection of detail editor managers
   */
  public void setDetailEditorManagers( Collection pDetailEditorManagers ) {
    mDetailEditorManagers = pDetailEditorManagers;

    if ( mDetailEditorManagers  == null ) return;

    if ( mBeanDisplays != null ) {
      Map.Entry entry;
      Iterator entries;
      SingleBeanDisplayComponent nextBeanDisplay;
      entries = mBeanDisplays.entrySet().iterator();
      while(entries.hasNext()) {
        entry = (Map.Entry)entries.next();
        nextBeanDisplay = (SingleBeanDisplayComponent)entry.getValue();
        if ( nextBeanDisplay instanceof DetailEditorDisplayComponent ) {
          ((DetailEditorDisplayComponent)nextBeanDisplay).setDetailEditorManagers( mDetailEditorManagers );
        }
      }
    }

    // The default display is not in the bean-display map unless getBeanDisplay has cached it, so
    // it is updated separately here.
    if ( getDefaultDisplay() instanceof DetailEditorDisplayComponent ) {
      ((DetailEditorDisplayComponent)getDefaultDisplay()).
        setDetailEditorManagers( mDetailEditorManagers );
    }
  }

  /**
   * One-way: there is no way to clear the flag. It takes effect on displays as setBean selects
   * them.
   */
  public void setReadOnly() { mReadOnly = true; }

  /**
   * Method that overrides getPreferredScrollableViewportSize
   */
  public Dimension getPreferredScrollableViewportSize() {
    // Scrolling behaviour is taken from the current card when it supports Scrollable; otherwise
    // fixed fallbacks are used.
    if ( mCurrentDisplay instanceof Scrollable ) {
      return ((Scrollable)mCurrentDisplay).getPreferredScrollableViewportSize();
    }
    return getPreferredSize();
  }

  /**
   * Method that overrides getScrollableUnitIncrement
   *
   * @param visibleRect passed on to the current display
   * @param orientation passed on to the current display
   * @param direction passed on to the current display
   * @return the current display's increment if it is Scrollable, 1 otherwise
   */
  public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
    if ( mCurrentDisplay instanceof Scrollable ) {
      return ((Scrollable)mCurrentDisplay).getScrollableUnitIncrement( visibleRect, orientation, direction );
    }
    return 1;
  }

  /**
   * Method that overrides getScrollableBlockIncrement
   *
   * @param visibleRect passed on to the current display
   * @param orientation passed on to the current display
   * @param direction passed on to the current display
   * @return the current display's increment if it is Scrollable, 10 otherwise
   */
  public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
    if ( mCurrentDisplay instanceof Scrollable ) {
      return ((Scrollable)mCurrentDisplay).getScrollableBlockIncrement( visibleRect, orientation, direction );
    }
    return 10;
  }

  /**
   * Method that overrides getScrollableTracksViewportWidth
   *
   * @return the current display's value if it is Scrollable, true otherwise
   * @see javax.swing.Scrollable#getScrollableTracksViewportWidth()
   */
  public boolean getScrollableTracksViewportWidth() {
    if ( mCurrentDisplay instanceof Scrollable ) {
      return ((Scrollable)mCurrentDisplay).getScrollableTracksViewportWidth();
    }
    return true;
  }

  /**
   * Method that ovverrides getScrollableTracksViewportHeight
   *
   * @return the current display's value if it is Scrollable, true otherwise
   * @see javax.swing.Scrollable#getScrollableTracksViewportHeight()
   */
  public boolean getScrollableTracksViewportHeight() {
    if ( mCurrentDisplay instanceof Scrollable ) {
      return ((Scrollable)mCurrentDisplay).getScrollableTracksViewportHeight();
    }
    return true;
  }

  /**
   * Class that listens for RepositoryItemEditor component events and relays
   * them to all other components that listen for that event.
   *
   * @param l the listener
   * @beaninfo
   * description: Class that listens for RepositoryItemEditor component events and relays them to all other components that listen for that event.
   */
  public void addRepositoryItemDetailEditorListener( RepositoryItemDetailEditorListener l ) {
    // Listeners go to the default display and to every mapped display, so a display selected later
    // already has them. Displays mapped after this call do not get them.
    if ( getDefaultDisplay() instanceof RepositoryItemDetailEditorComponent )
      ((RepositoryItemDetailEditorComponent)getDefaultDisplay()).addRepositoryItemDetailEditorListener( l );

    if ( mBeanDisplays == null ) return;

    Map.Entry entry;
    Iterator entries;
    String nextDescripName;
    SingleBeanDisplayComponent nextBeanDisplay;
    entries = mBeanDisplays.entrySet().iterator();
    int i = 0;
    while(entries.hasNext()) {
      entry = (Map.Entry)entries.next();
      nextDescripName = (String)entry.getKey();
      nextBeanDisplay = (SingleBeanDisplayComponent)entry.getValue();
      if ( nextBeanDisplay instanceof RepositoryItemDetailEditorComponent ) {
        ((RepositoryItemDetailEditorComponent)nextBeanDisplay).addRepositoryItemDetailEditorListener( l );
      }
    }
  }
  /**
   * Like add, this removes the listener from the default display and from every mapped display.
   */
  public void removeRepositoryItemDetailEditorListener( RepositoryItemDetailEditorListener l ) {
    if ( getDefaultDisplay() instanceof RepositoryItemDetailEditorComponent )
      ((RepositoryItemDetailEditorComponent)getDefaultDisplay()).removeRepositoryItemDetailEditorListener( l );

    if ( mBeanDisplays == null ) return;

    Map.Entry entry;
    Iterator entries;
    String nextDescripName;
    SingleBeanDisplayComponent nextBeanDisplay;
    entries = mBeanDisplays.entrySet().iterator();
    int i = 0;
    while(entries.hasNext()) {
      entry = (Map.Entry)entries.next();
      nextDescripName = (String)entry.getKey();
      nextBeanDisplay = (SingleBeanDisplayComponent)entry.getValue();
      if ( nextBeanDisplay instanceof RepositoryItemDetailEditorComponent ) {
        ((RepositoryItemDetailEditorComponent)nextBeanDisplay).removeRepositoryItemDetailEditorListener( l );
      }
    }
  }

  /**
   * a vector of DisplayActionListeners
   */
  Vector mDisplayActionListeners = new Vector();

  /**
   * adds a display action listener to this dispatcher.
   * <p>This method can be used to be notified when a display action is fired.
   *
   * @param l the listener to add to the list
   *
   * @beaninfo
   * description: Class that listens for the display actions fired.
   */
  public void addDisplayActionListener( DisplayActionListener l ) {
    // Duplicates are ignored, so each listener gets one event per fire.
    if ( !mDisplayActionListeners.contains( l ) )
      mDisplayActionListeners.addElement( l );
  }

  /**
   * removes a display action listener from this dispatcher.
   *
   * @param l the listener to remove from the list
   *
   * @beaninfo
   * description: Class that listens for the display actions fired.
   */
  public void removeDisplayActionListenerListener( DisplayActionListener l ) {
    mDisplayActionListeners.removeElement( l );
  }

  /**
   * fires DisplayActionEvent to notify all DisplayActionListeners.
   * @param pType
   */
  void fireDisplayAction( int pType, String[] pItemDescriptorNames, boolean pCreateSubTypes ) {
    Enumeration e = mDisplayActionListeners.elements();
    while(e.hasMoreElements()) {
      DisplayActionListener list = (DisplayActionListener)e.nextElement();
      // A new event is built for each listener, so no listener sees an event object another
      // listener has already received.
      list.displayAction( new DisplayActionEvent( this, pType, pItemDescriptorNames, pCreateSubTypes ) );
    }
  }

  /**
   * A Vector of ValidActionsListenerListener
   */
  Vector mValidActionsListeners = new Vector();

  /**
   * <p>Adds a ValidActionsListener to the validActionsListener's list.</p>
   *
   * @param l the ValidActionsListener
   *
   * @beaninfo
   * description: Adds a ValidActionsListener to the validActionsListener's list.
   */
  public void addValidActionsListener(ValidActionsListener l) {
    if ( !mValidActionsListeners.contains(l) )
      mValidActionsListeners.addElement(l);
  }

  /**
   * <p>Removes a ValidActionsListener from the validActionsListener's list.</p>
   *
   * @param l the ValidActionsListener
   *
   * @beaninfo
   * description: Removes a ValidActionsListener from the validActionsListener's list.
   */
  public void removeValidActionsListener(ValidActionsListener l) {
    mValidActionsListeners.removeElement(l);
  }

  /**
   * method that fires valid actions event.
   */
  public void fireValidActionsEvent() {
    Enumeration e = mValidActionsListeners.elements();
    while(e.hasMoreElements()) {
      ((ValidActionsListener)e.nextElement()).validActionsChanged(
        new ValidActionsEvent( this, getValidActions(), getValidActionTypes() ) );
    }
  }


  ////////////////////////////////////////////////////////////////////////////////////
  /**
   * fires a DisplayActionEvent to the listeners specifying to add an item
   * @beaninfo
   * hidden: true
   */
  public void addItem() {
    // Action codes used by these methods: 0 add item, 1 add existing, 2 add new, 3 delete, 4
    // delete link. A null name array means no descriptor was given.
    fireDisplayAction( 0, null, true );
  }

  /**
   * fires a DisplayActionEvent to the listeners specifying to add an item of the specified item descriptor
   * @beaninfo
   * hidden: true
   */
  public void addItem( String pItemDescripName, boolean pAskId ) {
    fireDisplayAction( 0, new String[]{pItemDescripName}, pAskId );
  }

  /**
   * fires a DisplayActionEvent to the listeners specifying to add an item of the specified item descriptor
   * @beaninfo
   * hidden: true
   */
  public void addItem( String[] pItemDescripNames, boolean pAskId ) {
    fireDisplayAction( 0, pItemDescripNames, pAskId );
  }

  /**
   * fires a DisplayActionEvent to the listeners specifying to add an existing item
   * @beaninfo
   * hidden: true
   */
  public void addExistingItem() {
    fireDisplayAction( 1, null, true );
  }

  /**
   * fires a DisplayActionEvent to the listeners specifying to add an existing item of the specified item descriptor
   * @beaninfo
   * hidden: true
   */
  public void addExistingItem( String pItemDescripName ) {
    // Existing-item actions always pass false as the last event argument.
    fireDisplayAction( 1, new String[]{pItemDescripName}, false );
  }

  /**
   * fires a DisplayActionEvent to the listeners specifying to add an existing item of the specified item descriptor
   * @beaninfo
   * hidden: true
   */
  public void addExistingItem( String[] pItemDescripNames ) {
    fireDisplayAction( 1, pItemDescripNames, false );
  }

  /**
   * fires a DisplayActionEvent to the listeners specifying to add a new item
   * @beaninfo
   * hidden: true
   */
  public void addNewItem() {
    fireDisplayAction( 2, null, true );
  }

  /**
   * fires a DisplayActionEvent to the listeners specifying to add a new item
   * @beaninfo
   * hidden: true
   */
  public void addNewItem( String pItemDescriptorName, boolean pAskId ) {
    fireDisplayAction( 2, new String[]{pItemDescriptorName}, pAskId );
  }

  /**
   * fires a DisplayActionEvent to the listeners specifying to add a new item
   * @beaninfo
   * hidden: true
   */
  public void addNewItem( String[] pItemDescriptorNames, boolean pAskId ) {
    fireDisplayAction( 2, pItemDescriptorNames, pAskId );
  }

  /**
   * fires a DisplayActionEvent to the listeners specifying to delete
   */
  public void deleteItem() {
    // Delete actions carry no descriptor names.
    fireDisplayAction( 3, null, false );
  }

  /**
   * fires a DisplayActionEvent to the listeners specifying to delete
   * the link to this item from the repository
   */
  public void deleteItemLink() {
    fireDisplayAction( 4, null, false );
  }
}
