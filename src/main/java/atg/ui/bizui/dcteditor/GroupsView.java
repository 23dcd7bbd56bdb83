package atg.ui.bizui.dcteditor;

import atg.core.util.StringUtils;
import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.AnyRuleTree;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleTree;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.JLabel;

/**
 * The GroupsView component displays the groups in an Any or an And rule tree.
 */

public abstract class GroupsView
  extends JLabel
  implements TargeterComponentView, ShowsSelectionColors
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/GroupsView.java#3 $$Change: 1174377 $";
  
  /**
   * Used to indent all of the strings.
   */
  private static String INDENT = "   ";
  
  /**
   * mContentModel is the directory model being displayed in the dialog.
   */
  protected DynamicContentModel mContentModel;
  
  /**
   * Contains the rule set being edited.
   */
  protected RuleSet mRuleSet;
  
  /**
   * mGroupsRule contains the group rule tree to be displayed.
   */
  protected RuleTree mGroupsRule;

  //	 components
  /**
   * mSelection contains the information about what component is selected. The
   * selection is the object in the rule data itself, not a view.
   */
  protected DCTSelectionModel mSelection;

  /**
   * mComponentMap contains the hierarchy of component views. Each parent
   * maintains references to its children, so the hierarchy is maintained
   * directly. The keys are objects in the rule data.
   */
  protected ViewCache mComponentMap;
  
  /**
   * mInvalidViewList contains the list of views of invalid rule data.
   */
  protected ViewList mInvalidViewList;

  /**
   * mGroupsText contains the text to be displayed. It's set in the
   * <code>analyzeRule</code> method.
   */
  protected String mGroupsText;
  
  protected
  GroupsView()
  {
    super();
    
    // Opacity doubles as the selected flag in setSelected, so views must start out transparent.
    setOpaque(false);
    ViewColors.applyNormalColors(this);
    ViewColors.applyConditionFont(this);

    addMouseListener(new MouseAdapter() {
      public static final String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/GroupsView.java#3 $$Change: 1174377 $";
      public void mouseClicked(MouseEvent evt) {
        DCTSelectionModel seln = getSelectionModel();
        RuleSet ruleset = getRuleSet();
        RuleTree groups = getGroupsRule();

        // Only select if we're not already selected. This prevents
        // de-selection when editing.
        if (seln != null && seln.getSelection() != groups) {
          selectGroups(seln, ruleset, groups);
        }
      }
    });
  }
  
  //-------------------------------------
  // abstract methods -- filled in by subclasses
  //-------------------------------------
  /**
   * Get an enumeration of group names.
   */
  abstract GroupEnumeration getGroupNames(DynamicContentModel pContentModel, RuleTree pGroupsRule); 
  
  abstract void selectGroups(DCTSelectionModel pSelection, RuleSet pRuleSet, RuleTree pGroups);
  
  abstract String getItemsLabel();
  
  abstract String getNotEditableExceptionTag();
  
  //-------------------------------------
  // other methods
  //-------------------------------------
  /**
   * subordinate's remove
   */
  public
  void removeFromLayout()
  {
    Container parent;
    if ((parent = getParent()) != null) {
      parent.remove(this);
    }
  }

  /**
   * Show a new group rule. If the new contents is different from the existing
   * contents, clear the components and store the new contents.
   */
  protected
  void setGroupsRule(DynamicContentModel pContentModel, RuleSet pRuleSet, RuleTree pGroupsRule)
  {
    // Compared by reference; passing the same objects again keeps the current text and does not
    // clear it.
    if (mContentModel != pContentModel || mRuleSet != pRuleSet || mGroupsRule != pGroupsRule) {
      clearComponents();
      mContentModel = pContentModel;
      mRuleSet      = pRuleSet;
      mGroupsRule   = pGroupsRule;
    }
  }

  /**
   * subordinate's get model
   */
  protected
  DynamicContentModel getContentModel()
  {
    return mContentModel;
  }

  /**
   * subordinate's get rules
   */
  protected
  RuleSet getRuleSet()
  {
    return mRuleSet;
  }

  /**
   * Return this view's groups rule.
   */
  protected 
  RuleTree getGroupsRule()
  {
    return mGroupsRule;
  }

  //	 stubbed-in subordinate support methods
  //	 -- these only make sense in the context
  //		of subordinate subviews
  /**
   * subordinate's set selection
   */
  public
  void setSelectionModel(DCTSelectionModel pSelection)
  {
    mSelection = pSelection;
  }

  /**
   * subordinate's get selection
   */
  public
  DCTSelectionModel getSelectionModel()
  {
    return mSelection;
  }

  /**
   * subordinate's set component map
   */
  public
  void setComponentMap(ViewCache pComponentMap)
  {
    mComponentMap = pComponentMap;
  }

  /**
   * subordinate's get component map
   */
  public
  ViewCache getComponentMap()
  {
    return mComponentMap;
  }

  /**
   * Remove this view from the component map. Doing so requires knowing what
   * model object the view is displaying (the same thing we use as the key).
   * That's easy here -- it's the Any or the And.
   */
  public
  void removeFromComponentMap()
  {
    if (mComponentMap != null) {
      if (mGroupsRule != null) {
        mComponentMap.remove(mGroupsRule);
      }
    }
  }

  /**
   * subordinate's set invalid views
   */
  public
  void setInvalidViewList(ViewList pInvalidViewList)
  {
    mInvalidViewList = pInvalidViewList;
  }

  /**
   * subordinate's get invalid views
   */
  public
  ViewList getInvalidViewList()
  {
    return mInvalidViewList;
  }

  //-------------------------------------
  // component stuff...
  //-------------------------------------
  /**
   * Set the text of this label from the groups rule.
   */
  public void createComponents()
    throws DCTNotEditableException
  {
    // Break the groups into strings.
    analyzeRule();
    
    // Set the text into this label.
    setText(mGroupsText);
    
    revalidate();
  }

  /**
   * clear components, removing all of the components from view.
   */
  public
  void clearComponents()
  {
    // Set the text into this label.
    setText("");
        
    revalidate();
  }

  /**
   * update components to reflect the data model. This method is usually
   * called when something changes.
   */
  public void updateComponents()
    throws DCTNotEditableException
  {
    analyzeRule();
    
    // Set the text into this label.
    setText(mGroupsText);

    revalidate();
  }

  /**
   * Break the groups in the rule into a label. If the group rule tree is
   * missing, or is incomplete, display that grim fact. If it has multiple sub-
   * rules, then list them together.
   */
  protected void analyzeRule()
    throws DCTNotEditableException
  {
    boolean valid = false;
    
    // Both a missing rule and one with no nodes count as incomplete; this is the only case added
    // to the invalid list.
    if (mGroupsRule == null || mGroupsRule.getNumNodes() == 0) {
      // If the Any or And is missing its sub-rules, we have an incomplete one.
      valid = false;
      mGroupsText = getIncompleteString();
    } else if (mGroupsRule.getNumNodes() == 1) {
      // If there's one item, use the standard format.
      valid = true;
      // A rule with exactly one node only reads the first name, so it never needs the Any/And type
      // check.
      mGroupsText = getSingleItemString();
    } else {
      // There are multiple items.
      valid = true;
      mGroupsText = getMultiItemString();
    }
    
    // Add this view to the invalid view list if there's anything wrong.
    if (!valid && mInvalidViewList != null) {
      mInvalidViewList.add (this);
    }
  }
  
  /**
   * implements the ShowsSelectionColors interface property
   */
  public void setSelected(boolean pSelected)
  {
    // isOpaque stands for the current selection state, so this only flips colors and fonts on a
    // real change.
    boolean is_selected = isOpaque();
    if (is_selected && !pSelected) {
      ViewColors.applyNormalColors(this);
      ViewColors.applyConditionFont(this);
      setOpaque(false);
    } else if (!is_selected && pSelected) {
      ViewColors.applySelectedColors(this);
      ViewColors.applySelectedConditionFont(this);
      setOpaque(true);
    }
  }
  
  /**
   * The formats are built once from the localized strings when the class loads.
   */
  private static MessageFormat CHOOSE_GROUPS =
    new MessageFormat(INDENT + Strings.CHOOSE_GROUPS);
  
  protected String getIncompleteString() {
    // The second argument is null and is not meant to be filled in by the CHOOSE_GROUPS pattern.
    Object[] args = {
      getItemsLabel(),
      null
    };
    
    return CHOOSE_GROUPS.format(args);
  }
  
  private static MessageFormat IN_THIS_GROUP =
    new MessageFormat(INDENT + Strings.IN_THIS_GROUP);
  
  protected String getSingleItemString() {
    GroupEnumeration e = getGroupNames(mContentModel, mGroupsRule);
    String name = (String)e.nextElement();
    
    Object[] args = {
      getItemsLabel(),
      name
    };
    
    return IN_THIS_GROUP.format(args);
  }
  
  private static MessageFormat IN_ANY_GROUP =
    new MessageFormat(INDENT + Strings.IN_ANY_GROUP);
  
  private static MessageFormat IN_ALL_GROUPS =
    new MessageFormat(INDENT + Strings.IN_ALL_GROUPS);
  
  protected String getMultiItemString()
    throws DCTNotEditableException
  {
    MessageFormat formatter = null;
    
    if (mGroupsRule instanceof AnyRuleTree) {
      formatter = IN_ANY_GROUP;
    } else if (mGroupsRule instanceof AndRuleTree) {
      formatter = IN_ALL_GROUPS;
    } else {
      // throwException is expected to throw, so formatter is never used while still null.
      DCTNotEditableException.throwException (
        getNotEditableExceptionTag(),
        "Wrong type: " + mGroupsRule.getClass().getName(),
        mGroupsRule);
    }
    
    // For an Any rule with 3 nodes the count argument is 3, and the list joins 3 names with
    // LIST_SEPARATOR.
    Integer groupCount = new Integer(mGroupsRule.getNumNodes());
    
    // Get the group names and make them into a string.
    GroupEnumeration e = getGroupNames(mContentModel, mGroupsRule);
    String groupList = StringUtils.makeList(e, Strings.LIST_SEPARATOR);
    
    Object[] args = {
      getItemsLabel(),
      groupCount,
      groupList
    };
    
    return formatter.format(args);
  }
  
  /**
   * Overrides the super class getMaximumSize, setting the max width to 32767
   * so the whole rule can be seen.
   */
  public Dimension getMaximumSize()
  {
    Dimension size = getPreferredSize();
    // Only the width is unbounded, so layouts can stretch the label across but keep its preferred
    // height.
    size.width = 32767;
    return size;
  }
}
