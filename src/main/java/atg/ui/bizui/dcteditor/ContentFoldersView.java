package atg.ui.bizui.dcteditor;

import atg.core.util.StringUtils;
import atg.targeting.rules.InFoldersRuleTree;
import atg.targeting.rules.RuleSet;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.JLabel;

/**
 * Displays the folders constraint of a content source
 */
public class ContentFoldersView extends JLabel
implements TargeterComponentView, ShowsSelectionColors {
  // ----------------------------------------
  // CLASS VARIABLE DEFINITIONS:
  // ----------------------------------------

  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/ContentFoldersView.java#3 $$Change: 1174377 $";

  /**
   * Prefix put before every message pattern below so the folder text lines up indented under its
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
  protected InFoldersRuleTree mFoldersRule;
  
  /** Set implied selection handler */
  protected DCTSelectionModel mSelection;

  /** Map from constraints/conditions to views */ 
  protected ViewCache mComponentMap;

  /** List of errors */
  protected ViewList mInvalidViewList;

  // view state:
  protected String mFoldersText;
  
  // ----------------------------------------
  // CONSTRUCTORS:
  // ----------------------------------------
  
  /**
   * Creates a new view
   */
  protected ContentFoldersView() {
    super();

    setOpaque(false);
    ViewColors.applyNormalColors(this);
    ViewColors.applyConditionFont(this);
    
    // Clicking selects the folders constraint unless it is already selected; with no selection
    // model the click does nothing.
    addMouseListener(new MouseAdapter() {
      public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/ContentFoldersView.java#3 $$Change: 1174377 $";
      
      public void mouseClicked(MouseEvent evt) {
        DCTSelectionModel seln = getSelectionModel();
        RuleSet ruleset = getRuleSet();
        InFoldersRuleTree folders = getFoldersRule();

        if (seln != null && seln.getSelection() != folders) {
          seln.selectContentSourceFolders(ruleset, folders);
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
   * Sets the container and folders rule to display
   */
  protected void setFoldersRule(DynamicContentModel pContentModel, RuleSet pRuleSet, InFoldersRuleTree pFoldersRule) {

    // Components are cleared and models swapped only when the content model, rule set or rule
    // actually differs by identity; passing the same three objects again keeps the current text.
    if (mContentModel != pContentModel ||
        mRuleSet != pRuleSet ||
        mFoldersRule != pFoldersRule) {

      // remove previous components from container
      clearComponents();

      // set new models
      mContentModel = pContentModel;
      mRuleSet = pRuleSet;
      mFoldersRule = pFoldersRule;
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
   * Obtains the folders rule tree of this view
   */
  protected InFoldersRuleTree getFoldersRule() {
    return mFoldersRule;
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
    if (mComponentMap != null && mFoldersRule != null) {
      mComponentMap.remove(mFoldersRule);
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

    // The rule must be analyzed first, because it fills in the folder text that is then set on the
    // label.
    analyzeRule();    
    setText(mFoldersText);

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
    setText(mFoldersText);    
    revalidate();
  }


  /**
   * Analyzes the rule
   * @throws DCTNotEditableException if this kind of node should not be displayed
   */
  protected void analyzeRule() throws DCTNotEditableException {
    // A null rule and a rule with zero folders both show the choose-folders prompt and count as
    // invalid; one folder uses the singular wording, two or more the plural wording with a count
    // and list.
    boolean valid = false;
    if (mFoldersRule == null) {
      valid = false;
      mFoldersText = getIncompleteString();
    } // end if
    else {
      // determine what kind of rule this is:
      switch (mFoldersRule.getNumNodes()) {
        case 0:
          valid = false;
          mFoldersText = getIncompleteString();
          break;
 
        case 1:
          valid = true;
          mFoldersText = getSingleItemString();
          break;
 
        default:
          valid = true;
          mFoldersText = getMultiItemString();
      }
    }
 
    // Invalid views are reported only when an error list has been supplied; each analysis may add
    // this view again.
    if (! valid && mInvalidViewList != null) {
      mInvalidViewList.add(this);
    }    
  }  // end of analyzeRule

  public void setSelected(boolean pSelected) {
    // Opacity doubles as the selected flag, so colors and font change only on a real transition
    // and repeated calls are harmless.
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

  private static MessageFormat CHOOSE_FOLDERS =
      new MessageFormat(INDENT + Strings.CHOOSE_FOLDERS);

  /**
   * Obtains any string used in user interface to display an incomplete component
   */
  protected String getIncompleteString() {
    // The second argument is left null, so the pattern is expected to use only the items label.
    String[] args = new String[2];
    args[0] = mContentModel.labels().items;
    args[1] = null;

    return CHOOSE_FOLDERS.format(args);
  }

  private static MessageFormat IN_THIS_FOLDER = 
      new MessageFormat(INDENT +Strings.IN_THIS_FOLDER);
  
  /**
   * Obtains any string used in user interface to display a single repository item rule
   */
  protected String getSingleItemString() {
    // determine set name:
    FolderEnumeration e = new FolderEnumeration(mContentModel, mFoldersRule);
    // Only the first folder name is read, which matches the case of exactly one node.
    String name = (String)e.nextElement();
    ItemLabels labels = mContentModel.labels();
    Object[] args = new Object[2];
    args[0] = labels.items;
    args[1] = name;
    
    return IN_THIS_FOLDER.format(args);
  }

  private static MessageFormat IN_THESE_FOLDERS =
      new MessageFormat(INDENT + Strings.IN_THESE_FOLDERS);

  /**
   * Obtains any string used in user interface to display one of the multiple user-repository item rules
   */
  protected String getMultiItemString() {
    ItemLabels labels = mContentModel.labels();
    Object[] args = new Object[3];

    args[0] = labels.items;
    // Argument 1 is the folder count, for example 3 for three folders, shown beside a list built
    // from every folder name joined by the list separator.
    args[1] = new Integer(mFoldersRule.getNumNodes());                   // set count

    // construct list of folders:
    FolderEnumeration e = new FolderEnumeration(mContentModel, mFoldersRule);
    String folderList = StringUtils.makeList(e, atg.ui.bizui.dcteditor.Strings.LIST_SEPARATOR);
    args[2] = folderList;

    return IN_THESE_FOLDERS.format(args);
  }


  /**
   * The width is unbounded so a box layout can stretch the label across its container while
   * keeping its preferred height.
   */
  public Dimension getMaximumSize() {
    Dimension size = getPreferredSize();
    size.width = Short.MAX_VALUE;
    return size;
  }

}
