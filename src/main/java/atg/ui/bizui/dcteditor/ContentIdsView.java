package atg.ui.bizui.dcteditor;

import atg.core.util.StringUtils;
import atg.targeting.rules.MatchIdRuleTree;
import atg.targeting.rules.RuleSet;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.JLabel;

/**
 * Displays the item ids constraint of a content source
 */
public class ContentIdsView extends JLabel
implements TargeterComponentView, ShowsSelectionColors {
  // ----------------------------------------
  // CLASS VARIABLE DEFINITIONS:
  // ----------------------------------------

  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/ContentIdsView.java#3 $$Change: 1174377 $";

  /**
   * Prefix put before every item message pattern so the ids text lines up indented under its
   * content source.
   */
  private static String INDENT = "   ";
  
  // ----------------------------------------
  // INSTANCE VARIABLE DEFINITIONS:
  // ----------------------------------------

  protected DynamicContentModel mContentModel;

  /** Context */
  protected RuleSet mRuleSet;

  /** Constraint */
  protected MatchIdRuleTree mIdsRule;
  
  /** Set implied selection handler */
  protected DCTSelectionModel mSelection;

  /** Map from constraints/conditions to views */ 
  protected ViewCache mComponentMap;

  /** List of errors */
  protected ViewList mInvalidViewList;

  // view state:
  protected String mIdsText;
  
  // ----------------------------------------
  // CONSTRUCTORS:
  // ----------------------------------------
  
  /**
   * Creates a new view
   */
  protected ContentIdsView() {
    super();

    setOpaque(false);
    ViewColors.applyNormalColors(this);
    ViewColors.applyConditionFont(this);
    
    // Clicking selects the ids constraint unless it is already selected; with no selection model
    // the click does nothing.
    addMouseListener(new MouseAdapter() {
      public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/ContentIdsView.java#3 $$Change: 1174377 $";
      
      public void mouseClicked(MouseEvent evt) {
        DCTSelectionModel seln = getSelectionModel();
        RuleSet ruleset = getRuleSet();
        MatchIdRuleTree ids = getIdsRule();

        if (seln != null && seln.getSelection() != ids) {
          seln.selectContentSourceIds(ruleset, ids);
        }
      }
    });
  }
  
  
  /**
   * Removes this view from its parent
   */
  public void removeFromLayout() {
    Container parent;

    if ((parent = getParent()) != null) {
      parent.remove(this);
    }

    return;    
  }

  // ----------------------------------------
  // PROTECTED METHODS:
  // ----------------------------------------

  /**
   * Sets the content model and ids rule to display
   */
  protected void setIdsRule(DynamicContentModel pContentModel, RuleSet pRuleSet, MatchIdRuleTree pIdsRule) {

    // Components are cleared and models swapped only when one of the three references differs;
    // identical arguments leave the view unchanged.
    if (mContentModel != pContentModel ||
        mRuleSet != pRuleSet ||
        mIdsRule != pIdsRule) {

      // remove previous components from container
      clearComponents();
      
      // set new models
      mContentModel = pContentModel;
      mRuleSet = pRuleSet;
      mIdsRule = pIdsRule;
    }
  }

  
  /**
   * Obtains the content model of this view
   */
  protected DynamicContentModel getContentModel() {
    return mContentModel;
  }

  /**
   * Obtains the rule set of this view
   */
  protected RuleSet getRuleSet() {
    return mRuleSet;
  }

  /**
   * Obtains the ids rule tree of this view
   */
  protected MatchIdRuleTree getIdsRule() {
    return mIdsRule;
  }



  
  // ----------------------------------------
  // INTERFACE METHODS:
  // ----------------------------------------

  /**
   * Sets the object which manages which conditions, etc. are selected/implied
   */
  public void setSelectionModel(DCTSelectionModel pSelection) {
    mSelection = pSelection;
  }

  /**
   * Obtains the object which manages which conditions, etc. are selected/implied
   */
  public DCTSelectionModel getSelectionModel() {
    return mSelection;
  }



  /**
   * Sets mapping from constraints & conditions to views
   */
  public void setComponentMap(ViewCache pComponentMap) {
    mComponentMap = pComponentMap;
  }

  /**
   * Obtains mapping from constraints & conditions to views
   */
  public ViewCache getComponentMap() {
    return mComponentMap;
  }


  /**
   * Reverses the effect of createComponent 
   */
  public void removeFromComponentMap() {
    if (mComponentMap != null && mIdsRule != null) {
      mComponentMap.remove(mIdsRule);
    }
  }



  /**
   * Specifies list of detected errors
   */
  public void setInvalidViewList(ViewList pInvalidViewList) {
    mInvalidViewList = pInvalidViewList;
  }

  /**
   * Obtains list of detected errors
   */
  public ViewList getInvalidViewList() {
    return mInvalidViewList;
  }


  /**
   * Creates GUI components for the rule node and its subnodes
   */
  public void createComponents() throws DCTNotEditableException {

    // Analysis must run before setText because it is what produces the ids text.
    analyzeRule();
    setText(mIdsText);

    revalidate();
  }


  /**
   * Destroys GUI components of the node and its subnodes
   */
  public void clearComponents() {
    setText("");
    revalidate();
  }

  /**
   * Updates components in response to change in underlying rule node
   */
  public void updateComponents() throws DCTNotEditableException {
    analyzeRule();
    setText(mIdsText);    
    revalidate();
  }



  
  /**
   * Analyzes the rule
   * @throws DCTNotEditableException if this kind of node should not be displayed
   */
  protected void analyzeRule() throws DCTNotEditableException {
    // Null or empty id rules show the choose-items prompt and are reported invalid; one id gives
    // the single-item text, more give the count and list.
    boolean valid = false;
    if (mIdsRule == null) {
      valid = false;
      mIdsText = getIncompleteString();          
    } // end if
    else {
      // determine what kind of rule this is:
      switch (mIdsRule.getNumNodes()) {
          case 0:
            valid = false;
            mIdsText = getIncompleteString();
            break;
       
          case 1:
            valid = true;
            mIdsText = getSingleItemString();
            break;
       
          default:
            valid = true;
            mIdsText = getMultiItemString();
        }
    }
       
    if (! valid && mInvalidViewList != null) {
      mInvalidViewList.add(this);
    }    
  }  // end of analyzeRule

  public void setSelected(boolean pSelected) {
    // Opacity serves as the selected flag, so only a change of state touches colors, font and
    // opacity.
    boolean is_selected = isOpaque();
    if (is_selected && !pSelected) {
        // now deselected: remove selection colors
      ViewColors.applyNormalColors(this);
      ViewColors.applyConditionFont(this);
      setOpaque(false);
    }
    else if (! is_selected && pSelected) {
      ViewColors.applySelectedColors(this);
      ViewColors.applySelectedConditionFont(this);
      setOpaque(true);

    } // end if
  }
  
   // Condition components

  private static MessageFormat CHOOSE_ITEMS = new MessageFormat("");
  /**
   * Patterns here come from the model's labels, which can change, so each formatter caches the
   * last applied pattern and reapplies only when the text differs. The formatters are static and
   * so shared by all instances.
   */
  private static String CHOOSE_ITEMS_PATTERN = null;
  
  /**
   * Obtains any string used in user interface to display an incomplete component
   */
  protected String getIncompleteString() {
    ItemLabels labels = mContentModel.labels();

    String pattern = INDENT + labels.chooseItems;
    if (! pattern.equals(CHOOSE_ITEMS_PATTERN)) {
      CHOOSE_ITEMS.applyPattern(pattern);
      CHOOSE_ITEMS_PATTERN = pattern;
    }

    String[] args = new String[2];
    args[0] = labels.items;
    args[1] = null;
    
    return CHOOSE_ITEMS.format(args);
  }

  private static MessageFormat THIS_ITEM = new MessageFormat("");
  private static String THIS_ITEM_PATTERN = null;
  
  /**
   * Obtains any string used in user interface to display a single repository item rule
   */
  protected String getSingleItemString() {
    // determine set name:
    ItemEnumeration e = new ItemEnumeration(mContentModel, mIdsRule);
    // Only the first item name is used, matching the single-node case.
    String name = (String)e.nextElement();
    ItemLabels labels = mContentModel.labels();
    
    String pattern = INDENT + labels.thisItem;
    if (! pattern.equals(THIS_ITEM_PATTERN)) {
      THIS_ITEM.applyPattern(pattern);
      THIS_ITEM_PATTERN = pattern;
    }

    Object[] args = new Object[2];
    // The singular item label is used here, while the other strings use the plural label.
    args[0] = labels.item;
    args[1] = name;
    
    return THIS_ITEM.format(args);
  }

  private static MessageFormat THESE_ITEMS = new MessageFormat("");
  private static String THESE_ITEMS_PATTERN = null;

  /**
   * Obtains any string used in user interface to display one of the multiple user-repository item rules
   */
  protected String getMultiItemString() {
    ItemLabels labels = mContentModel.labels();

    String pattern = INDENT + labels.theseItems;
    Object[] args = new Object[3];

    args[0] = labels.items;
    // Argument 1 is the id count, for example 2 for two ids, followed by every item name joined by
    // the list separator.
    args[1] = new Integer(mIdsRule.getNumNodes());                   // set count

    // construct list of items:
    ItemEnumeration e = new ItemEnumeration(mContentModel, mIdsRule);
    String itemList = StringUtils.makeList(e, atg.ui.bizui.dcteditor.Strings.LIST_SEPARATOR);
    args[2] = itemList;

    if (! pattern.equals(THESE_ITEMS_PATTERN)) {
      THESE_ITEMS.applyPattern(pattern);
      THESE_ITEMS_PATTERN = pattern;
    }

    return THESE_ITEMS.format(args);
  }


  /**
   * Unbounded width lets layouts stretch the label horizontally while keeping its preferred
   * height.
   */
  public Dimension getMaximumSize() {
    Dimension size = getPreferredSize();
    size.width = Short.MAX_VALUE;
    return size;
  }

}
