package atg.ui.bizui.dcteditor;

import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleSetReference;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.JLabel;

/**
 * IncludeView simply displays the rule tree in plain text form. It shows the
 * name of the rule set being included.
 */

public class IncludeView extends JLabel
  implements TargeterComponentView, ShowsSelectionColors 
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/IncludeView.java#3 $$Change: 1174377 $";

  //	 ivars
  /**
   * mContentModel is the directory model being displayed in the dialog.
   */
  protected DynamicContentModel mContentModel;

  /**
   * Contains the rule set being edited.
   */
  protected RuleSet mRuleSet;
  
  /**
   * mInclude contains the include rule reference to be displayed.
   */
  protected RuleSetReference mInclude;
  
  //	 components
  /**
   * mSelection contains the information about what component is selected.
   */
  protected DCTSelectionModel mSelection;
  
  /**
   * mComponentMap contains the hierarchy of component views. Each parent maintains
   * references to its children, so the hierarchy is maintained directly. The keys
   * are objects in the rule data.
   */
  protected ViewCache mComponentMap;
  
  /**
   * mInvalidViewList contains the list of views of invalid rule data.
   */
  protected ViewList mInvalidViewList;
  
  /*
   * mIncludeText contains the text to be displayed. It's set in the
   * <code>analyzeRule</code> method.
   */
  protected String mIncludeText;
  
  //-------------------------------------
  // The constructor
  //-------------------------------------
  protected
  IncludeView()
  {
    super();
    
    setOpaque(false);
    ViewColors.applyNormalColors(this);
    ViewColors.applyLabelFont(this);
    
    addMouseListener(new MouseAdapter() {
      public static final String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/IncludeView.java#3 $$Change: 1174377 $";
      public void mouseClicked(MouseEvent evt) {
        DCTSelectionModel seln = getSelectionModel();
        RuleSet ruleset = getRuleSet();
        RuleSetReference ref = getInclude();

        // Only select if we're not already selected. This prevents
        // de-selection when editing.
        if (seln != null && seln.getSelection() != ref) {
          seln.selectReference(ruleset, ref);
        }
      }
    });
  }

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
   * Show the rule set being included. If we change the item being displayed,
   * first clear the components, then store the new contents.
   */
  protected
  void setInclude(DynamicContentModel pContentModel, RuleSet pRuleSet, RuleSetReference pInclude)
  {
    // Reference comparison; the new values are stored only after the old text is cleared.
    if (mContentModel != pContentModel || mRuleSet != pRuleSet || mInclude != pInclude) {
      clearComponents();
      mContentModel = pContentModel;
      mRuleSet      = pRuleSet;
      mInclude      = pInclude;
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
   * subordinate's get set
   */
  protected 
  RuleSet getRuleSet()
  {
    return mRuleSet;
  }

  /**
   * Return the rule set reference associated with this view. It corresponds
   * to the include rule.
   */
  protected 
  RuleSetReference getInclude()
  {
    return mInclude;
  }
  
  //-------------------------------------
  // component stuff...
  //-------------------------------------
  /**
   * Set the text of this label from the rule set reference.
   */
  public void createComponents()
    throws DCTNotEditableException
  {
    // If there's no rule set reference there can be no components.
    if (mInclude == null) {
      // A missing reference leaves the label unchanged and not flagged; it is reported as invalid
      // only from updateComponents.
      return;
    }
    
    analyzeRule();
    
    // Set the text into this label.
    setText(mIncludeText);
    
    invalidate();
    revalidate();
  }

  /**
   * clear components, removing all of the components from view.
   */
  public
  void clearComponents()
  {
    // With no reference the old text is kept, and setInclude then stores the new fields over it.
    if (mInclude == null) {
      return;
    }
    
    // Set the text into this label.
    setText("");
    
    revalidate();
  }

  /**
   * update components to reflect the data model. This method is usually called
   * when something changes.
   */
  public void updateComponents()
    throws DCTNotEditableException
  {
    // Unlike createComponents there is no null guard here; analyzeRule handles a missing reference
    // and flags this view.
    analyzeRule();
    
    // Set the text into this label.
    setText(mIncludeText);
    
    invalidate();
    revalidate();
  }

  /**
   * Override super class getMaximumSize, set max width to 32767
   * so the whole rule can be seen.
   */
  public Dimension getMaximumSize() {
    Dimension size = getPreferredSize();
    size.width = 32767;
    return size;
  }
 
  // The include view contains only text describing the include.
  private MessageFormat INCLUDE_RULES_FROM = new MessageFormat(Strings.INCLUDE_RULES_FROM);

  protected
  void analyzeRule()
  {
    String path = null;
    
    // Determine whether the reference is valid (exists and has a name).
    if (mInclude != null && (path = mInclude.getReferenceName()) != null) {
      String[] args = { basename(path) };
      mIncludeText = INCLUDE_RULES_FROM.format(args);
    }
    
    // If the path is null, the reference is not complete.
    if (path == null) {
      // Empty text is shown for an incomplete reference, and this view is added to the invalid
      // list.
      mIncludeText = "";
      
      // Make sure the invalid list reports an error.
      if (mInvalidViewList != null) {
        mInvalidViewList.add(this);
      }   
    }
  }
  
  /**
   * Find the filename in a complete path, less the file type suffix.
   */
  String basename(String pPath) {
    // Example: "/a/b/rules.xml" gives "rules"; "rules" comes back unchanged; "dir/x.y.z" gives
    // "x", cut at the first dot after the last slash.
    int len = pPath.length(), start, end;
    
    start = pPath.lastIndexOf('/');
    start = start == -1 ? 0 : start + 1;
   
    end = pPath.indexOf('.', start);
    end = end == -1 ? len : end;
    
    // Optimize for the normal case.
    if (start == 0 && end == len) {
      return pPath;
    }
    
    return pPath.substring(start, end);
  }
  
  /**
   * implements the ShowsSelectionColors interface property
   */
  public void setSelected(boolean pSelected) {
    boolean is_selected = isOpaque();
    
    // Unlike GroupsView, only the colors change here; the label font stays the same.
    if (is_selected && !pSelected) {
      ViewColors.applyNormalColors (this);
      setOpaque(false);
    } else if (!is_selected && pSelected) {
      ViewColors.applySelectedColors (this);
      setOpaque(true);
    }
  }
  
  //-------------------------------------
  // stubbed-in subordinate support methods
  // -- these only make sense in the context of subordinate subviews
  //-------------------------------------
  /**
   * subordinate's set selection
   */
  public void setSelectionModel(DCTSelectionModel pSelection)
  {
    mSelection = pSelection;
  }
  
  /**
   * subordinate's get selection
   */
  public DCTSelectionModel getSelectionModel()
  {
    return mSelection;
  }
  
  /**
   * subordinate's set component map
   */
  public void setComponentMap(ViewCache pComponentMap)
  {
    mComponentMap = pComponentMap;
  }
  
  /**
   * subordinate's get component map
   */
  public ViewCache getComponentMap()
  {
    return mComponentMap;
  }
  
  /**
   * Remove this view from the component map. Doing so requires knowing what
   * model object the view is displaying (the same thing we use as the key).
   * That's easy here -- it's the include.
   */
  public void removeFromComponentMap()
  {
    if (mComponentMap != null) {
      if (mInclude != null) {
        // The reference itself is the map key, so it must be the same object that was used when
        // the view was put into the map.
        mComponentMap.remove (mInclude);
      }
    }
  }
  
  /**
   * subordinate's set invalid views
   */
  public void setInvalidViewList(ViewList pInvalidViewList)
  {
    mInvalidViewList = pInvalidViewList;
  }
  
  /**
   * subordinate's get invalid views
   */
  public ViewList getInvalidViewList()
  {
    return mInvalidViewList;
  }
}
