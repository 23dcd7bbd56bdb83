/*
 * Turns a source map model and a targeter's content item descriptor into the sorted choices a rule
 * editor offers: system objects, content and profile attributes, content and profile groups, and
 * comparison operator lists for each value type. The constructor runs initialize, which builds the
 * profile and environment supported queries and comparisons, then the profile attributes, then the
 * system objects. That order matters because system objects reuse the profile attributes and
 * environment comparisons. Content queries, comparisons, attributes and groups, and the profile
 * groups, are filled by setTargeterModel and by change events, not by initialize. The object
 * listens to both models and re-runs the matching analysis when the content or profile item
 * descriptors change.
 */
package atg.ui.bizui.ruleeditor;

import atg.beans.DynamicBeanDescriptor;
import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.core.util.ArraySorter;
import atg.core.util.SortOrder;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.groups.GroupProperty;
import atg.repository.query.SupportedQueries;
import atg.ui.bizui.dcteditor.DCTModelException;
import atg.ui.bizui.dcteditor.DynamicContentModel;
import atg.ui.bizui.dcteditor.SourceMapModel;
import atg.ui.bizui.dcteditor.event.DCTModelEvent;
import atg.ui.bizui.dcteditor.event.DCTModelListener;
import atg.ui.bizui.dcteditor.event.DCTPropertyChangeEvent;
import atg.ui.bizui.model.StandardPCCPropertyFilter;
import atg.ui.common.CommonConstants;
import atg.ui.common.DevSecurityDialog;
import atg.ui.common.beans.BeanUtilities;
import atg.ui.common.propeditor.PropertyDescriptorUtilities;

import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 *
 * Represents the targeter model/metadata in a form usable by the rule editor
 * and other constraint-based gui's.
 *
 * Lists are pre-sorted.
 *
 */
public class AnalyzedTargeterModel
  implements CommonConstants, Constants, DCTModelListener
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/AnalyzedTargeterModel.java#3 $$Change: 1174377 $";

  /**
   * Shared default-constructed SupportedQueries. It is returned whenever no descriptor-specific
   * SupportedQueries value can be found, and it is always returned for the environment.
   */
  static final SupportedQueries ALL_QUERIES_SUPPORTED =
    new SupportedQueries();


  //-------------------------------------------------------------------------
  // Variables
  //-------------------------------------------------------------------------

  DynamicContentModel mTargeterModel;

  /**
   * When true, profile attributes come from the single profile repository item descriptor rather
   * than from the bean info plus every profile item descriptor. Profile change events are ignored,
   * and properties tied to the edited component's name are left out of attribute and group lists.
   */
  boolean mEditingGroup;

  // For use in local part of rule
  SystemObject[] mSystemObjects;

  // Content properties (for use in local part)
  Attribute[] mContentAttributes;

  // Content groups (for use in local part)
  Item[] mContentGroups;

  // Profile properties (for use in local part)
  Attribute[] mProfileAttributes;

  // Profile groups (for use in local part)
  Item[] mProfileGroups;


  // For base rule
  SystemObject[] mEnvironmentObjects;

  // Name of property #Today for this application
  String mTodaysDatePropertyName;


  // Content supported queries
  SupportedQueries mContentSupportedQueries;

  // Content comparisons
  AnalyzedTargeterModelComparisons mContentComparisons;


  // Profile supported queries
  SupportedQueries mProfileSupportedQueries;

  // Profile comparisons
  AnalyzedTargeterModelComparisons mProfileComparisons;


  // Environment supported queries
  SupportedQueries mEnvironmentSupportedQueries;

  // Environment comparisons
  AnalyzedTargeterModelComparisons mEnvironmentComparisons;

  //-------------------------------------------------------------------------
  // Source Map Model
  //-------------------------------------------------------------------------

  SourceMapModel mSourceModel;


  //-------------------------------------------------------------------------
  // Methods
  //-------------------------------------------------------------------------

  public AnalyzedTargeterModel(SourceMapModel pSourceModel,
			       boolean pEditingGroup)
  {
    // Both fields are set before initialize, because the analysis reads the source model through
    // getSourceMapModel and branches on mEditingGroup.
    mSourceModel = pSourceModel;
    mEditingGroup = pEditingGroup;
    // Analysis runs before the listener is registered, so propertyChanged cannot be reached while
    // the profile and environment fields are still unset.
    initialize();
    // Listen for changes to the source model
    mSourceModel.addDCTModelListener(this);
  }

  public void initialize()
  {
    // Profile queries and comparisons come first, because the profile attribute analysis below
    // attaches getProfileComparisons lists to each attribute. All seven lists are derived from the
    // same SupportedQueries.
    mProfileSupportedQueries = analyzeProfileSupportedQueries();
    mProfileComparisons =
      new AnalyzedTargeterModelComparisons
         (analyzeSingleTextComparisons(getProfileSupportedQueries()),
          analyzeMultiTextComparisons(getProfileSupportedQueries()),
          analyzeSingleValueComparisons(getProfileSupportedQueries()),
          analyzeMultiValueComparisons(getProfileSupportedQueries()),
          analyzeSingleBooleanComparisons(getProfileSupportedQueries()),
          analyzeSingleDateComparisons(getProfileSupportedQueries()),
          analyzeMultiDateComparisons(getProfileSupportedQueries()));
    // The environment supported queries are the shared default object, so these lists depend only
    // on its flags.
    mEnvironmentSupportedQueries = analyzeEnvironmentSupportedQueries();
    mEnvironmentComparisons =
      new AnalyzedTargeterModelComparisons
        (analyzeSingleTextComparisons(getEnvironmentSupportedQueries()),
         analyzeMultiTextComparisons(getEnvironmentSupportedQueries()),
         analyzeSingleValueComparisons(getEnvironmentSupportedQueries()),
         analyzeMultiValueComparisons(getEnvironmentSupportedQueries()),
         analyzeSingleBooleanComparisons(getEnvironmentSupportedQueries()),
         analyzeSingleDateComparisons(getEnvironmentSupportedQueries()),
         analyzeMultiDateComparisons(getEnvironmentSupportedQueries()));

    // Group editing works from the profile repository item descriptor; otherwise the profile bean
    // info and all profile item descriptors are merged.
    if (mEditingGroup)
      mProfileAttributes = analyzeProfileRepositoryAttributes();
    else
      mProfileAttributes = analyzeProfileBeanAttributes();

    // System objects require the profile attributes and comparisons
    // to be analyzed first

    mSystemObjects = analyzeSystemObjects();
    // The environment objects are the same array just built for the system objects, not a separate
    // analysis.
    mEnvironmentObjects = analyzeEnvironmentObjects();
    // The date property name is fixed rather than read from any model.
    mTodaysDatePropertyName = analyzeTodaysDatePropertyName();
  }


  /**
   * The model is stored first because analyzeProfileGroups and the content analysis both read it
   * through getTargeterModel, and the group lookup needs its component name. The listener is added
   * last, so events arrive only after the content fields are filled.
   */
  public void setTargeterModel(DynamicContentModel pTargeterModel)
  {
    mTargeterModel = pTargeterModel;
    mProfileGroups = analyzeProfileGroups();
    analyzeTargeterModel();
    mTargeterModel.addDCTModelListener(this);
  }  
  
  /**
   * Listens for changes on the content and profile item descriptors and
   * re-analyzes the corresponding groups and attributes
   */
  public void propertyChanged(DCTModelEvent pEvent) {
    // Only property change events trigger re-analysis; other DCTModelEvent kinds are ignored here.
    if (pEvent instanceof DCTPropertyChangeEvent){
      DCTPropertyChangeEvent e = (DCTPropertyChangeEvent)pEvent;

      // A new content item descriptor rebuilds the content supported queries, comparisons,
      // attributes and groups together.
      if ("contentItemDescriptor".equals(e.getPropertyName())) {
        analyzeTargeterModel();
      }
      else if ("profileItemDescriptors".equals(e.getPropertyName()) && 
              !mEditingGroup) {        
        // This branch is skipped in group editing, so the repository-based profile attributes and
        // the current profile groups keep their earlier values.
        mProfileGroups = analyzeProfileGroups();
        mProfileAttributes = analyzeProfileBeanAttributes();
      }

    }
  }

  // Changes in the model require a re-analysis of the metadata
  void analyzeTargeterModel()
  {
    // Comparisons must be rebuilt before attributes, because analyzeContentAttributes attaches the
    // getContentComparisons lists to each attribute. A targeter model must already be set.
    mContentSupportedQueries = analyzeContentSupportedQueries();
    mContentComparisons =
      new AnalyzedTargeterModelComparisons
         (analyzeSingleTextComparisons(getContentSupportedQueries()),
          analyzeMultiTextComparisons(getContentSupportedQueries()),
          analyzeSingleValueComparisons(getContentSupportedQueries()),
          analyzeMultiValueComparisons(getContentSupportedQueries()),
          analyzeSingleBooleanComparisons(getContentSupportedQueries()),
          analyzeSingleDateComparisons(getContentSupportedQueries()),
          analyzeMultiDateComparisons(getContentSupportedQueries()));

    mContentAttributes = analyzeContentAttributes();
    mContentGroups = analyzeContentGroups();
  }


  /**
   * Builds one SystemObject for each source map entry that resolves to a path that has bean info
   * with property descriptors. Entries that fail any of these checks are skipped without notice.
   */
  SystemObject[] analyzeSystemObjects()
  {
    try {
      Vector v = new Vector<Object>();
      Enumeration e = getSourceMapModel().listSourceMapEntries();
      while (e.hasMoreElements())
      {
        String sourceName = (String)e.nextElement();
        String pathName =
          getSourceMapModel().resolveSourceMapEntry(sourceName);
        if (pathName != null)
        {
          DynamicBeanInfo bi = getSourceMapModel().getBeanInfo(pathName);
          if (bi != null)
          {
            DynamicPropertyDescriptor[] propertyDescriptors;
            propertyDescriptors = bi.getPropertyDescriptors();
            if (propertyDescriptors != null)
            {
              String displayName = sourceName;
              Attribute[] attrs;

              // The profile source reuses the already analyzed profile attributes and gets the
              // fixed profile title. Any other source gets attributes built from its bean
              // properties with environment comparisons, with non-queryable repository properties
              // hidden.
              if (displayName.equals(
                     getSourceMapModel().getSourceMapProfileName()))
              {
                attrs = getProfileAttributes();
		// Use a simple title in this case:
		displayName = RuleStrings.PROFILE_NAME;
              }
              else
                attrs =
                  getPropertyDescriptorAttributes(propertyDescriptors,
                                                  getEnvironmentComparisons(),
                                                  false);

              SystemObject so =
                new SystemObject(sourceName, displayName, pathName, attrs);
              v.addElement(so);
            }
          }
        }
      }
      SystemObject[] ret = new SystemObject[v.size()];
      v.copyInto(ret);
      // Sorts the objects by name, ignoring case, so the menu order does not depend on the source
      // map's enumeration order.
      Object[] sorted = ArraySorter.sort(ret, new SortOrder() {
        public static final String CLASS_VERSION =
          "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/AnalyzedTargeterModel.java#3 $$Change: 1174377 $";

        // Both names are uppercased before comparing. For example, "abc" and "ABD" compare as
        // "ABC" against "ABD", so abc sorts first.
        public int order(Object pObject1, Object pObject2)
        {
          SystemObject a1 = (SystemObject)pObject1;
          SystemObject a2 = (SystemObject)pObject2;
          return (a1.getName().toUpperCase().compareTo(
                    a2.getName().toUpperCase()));
        }});
      // ArraySorter returns Object[], so the result is copied into a typed array for callers.
      ret = new SystemObject[sorted.length];
      System.arraycopy(sorted, 0, ret, 0, sorted.length);
      return ret;
    } catch(DCTModelException exc) {
      // After either failure is reported, as a stack trace or a security dialog, the method falls
      // through and returns an empty array rather than partial results.
      exc.printStackTrace();
    } catch(atg.security.SecurityException se) {
      DevSecurityDialog.showSecurityDialog(se);
    }
    return new SystemObject[0];
  }

  /**
   * Yields an empty array when the targeter has no content item descriptor. Non-queryable
   * repository properties are hidden.
   */
  Attribute[] analyzeContentAttributes()
  {
    return (getItemDescriptorAttributes
          (getTargeterModel().getContentItemDescriptor(),
           getContentComparisons(), false));
  }

  /**
   * Content groups come from the boolean properties of the content item descriptor that carry a
   * group name.
   */
  Item[] analyzeContentGroups()
  {
    return (getItemDescriptorGroups
            (getTargeterModel().getContentItemDescriptor()));
  }


  /**
   * The profile bean info and the profile item descriptor array are used without null checks, so
   * the source map model must supply both.
   */
  Attribute[] analyzeProfileBeanAttributes()
  {
    SourceMapModel smm = getSourceMapModel();

    DynamicBeanInfo dbi = smm.getProfileBeanInfo();
    DynamicPropertyDescriptor[] bpd = dbi.getPropertyDescriptors();


    AnalyzedTargeterModelComparisons comparisons =
      getProfileComparisons();
    ArrayList descs = new ArrayList();

    // Handle the case of bean properties for properties on the profile itself.
    for (int i = 0; i < bpd.length; i++)
    {
      // Bean properties are added first, then every item descriptor's properties. All of them go
      // through one populateList pass, so the set collapses any that its equality rules treat as
      // the same.
      descs.add(bpd[i]);
    }

    RepositoryItemDescriptor[] pids = smm.getProfileItemDescriptors();

    for (int i = 0; i < pids.length; i++)
    {
      DynamicPropertyDescriptor[] ppds = pids[i].getPropertyDescriptors();
      for (int j = 0; j < ppds.length; j++)
      {
        descs.add(ppds[j]);
      }
    }
    Object[] objs = descs.toArray();
    DynamicPropertyDescriptor[]
	descriptors = new DynamicPropertyDescriptor[objs.length];
    System.arraycopy(objs, 0, descriptors, 0, objs.length);
    // The two-argument overload passes false, so non-queryable repository properties are hidden.
    Attribute[] attrs =
      getPropertyDescriptorAttributes(descriptors,comparisons);
    return attrs;
  }

  /**
   * Uses only the single profile item descriptor; a null descriptor yields an empty array.
   */
  Attribute[] analyzeProfileRepositoryAttributes()
  {
    SourceMapModel smm = getSourceMapModel();

    RepositoryItemDescriptor rid = smm.getProfileItemDescriptor();


    AnalyzedTargeterModelComparisons comparisons =
      getProfileComparisons();

    Attribute[] attrs =
      getItemDescriptorAttributes(rid, comparisons, false);
    return attrs;
  }

  /**
   * Merges the groups of every profile item descriptor. A null descriptor array, or no groups at
   * all, yields an empty array.
   */
  Item[] analyzeProfileGroups()
  {
    RepositoryItemDescriptor[] pids =
      getSourceMapModel().getProfileItemDescriptors();

    if (pids == null)
      return new Item[0];

    // Extract profile group names into a hash table, to eliminate duplicates.

    HashMap groupMap = new HashMap();

    for (int i = 0; i < pids.length; i++)
    {
      Item[] groupItems = getItemDescriptorGroups(pids[i]);
      if (groupItems != null)
      {
        for (int j = 0; j < groupItems.length; j++)
        {
          // The map is keyed by item value, so when two descriptors yield items with the same
          // value, the later descriptor's item replaces the earlier one and only one entry
          // remains.
          groupMap.put(groupItems[j].getValue(), groupItems[j]);
        }
      }
    }

    if (groupMap.size() == 0)
      return new Item[0];

    // Sort Items

    Iterator iter = groupMap.values().iterator();
    Item[] groups = new Item[groupMap.size()];
    int index = 0;
    while (iter.hasNext())
    {
      groups[index++] = (Item)iter.next();
    }
    // Orders the groups by display value, ignoring case.
    Object[] sorted = ArraySorter.sort(groups, new SortOrder() {
      public static final String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/AnalyzedTargeterModel.java#3 $$Change: 1174377 $";

      public int order(Object pObject1, Object pObject2)
      {
        Item a1 = (Item)pObject1;
        Item a2 = (Item)pObject2;
        return (a1.getDisplayValue().toUpperCase().compareTo(
                  a2.getDisplayValue().toUpperCase()));
      }});
    // The sorted order is written back into the same groups array, which is then returned.
    System.arraycopy(sorted, 0, groups, 0, sorted.length);

    return groups;
  }

  SystemObject[] analyzeEnvironmentObjects()
  {
    return getSystemObjects();
  }

  String analyzeTodaysDatePropertyName()
  {
    // HARDCODED
    return "Today.timeAsDate";
  }

  /**
   * Reads the content item descriptor through the targeter model, so setTargeterModel must have
   * been called.
   */
  SupportedQueries analyzeContentSupportedQueries()
  {
    SupportedQueries ret = analyzeSupportedQueries
      (getTargeterModel().getContentItemDescriptor());
    return ret;
  }

  SupportedQueries analyzeProfileSupportedQueries()
  {
    SupportedQueries ret = analyzeSupportedQueries
      (getSourceMapModel().getProfileItemDescriptor());
    return ret;
  }

  SupportedQueries analyzeEnvironmentSupportedQueries()
  {
    return ALL_QUERIES_SUPPORTED;
  }

  /**
   * Falls back to the shared default when the descriptor, its bean descriptor, or its
   * "atg.repository.query.SupportedQueries" value is null. A missing descriptor therefore still
   * yields usable comparison lists.
   */
  SupportedQueries analyzeSupportedQueries
    (RepositoryItemDescriptor pDescriptor)
  {
    if (pDescriptor != null)
    {
      DynamicBeanDescriptor dbd = pDescriptor.getBeanDescriptor();

      if (dbd != null)
      {
        SupportedQueries supQueries =
          (SupportedQueries)
          dbd.getValue
          ("atg.repository.query.SupportedQueries");

        if (supQueries != null)
          return supQueries;
        else
          return ALL_QUERIES_SUPPORTED;
      }
      else
        return ALL_QUERIES_SUPPORTED;
    }
    else
      return ALL_QUERIES_SUPPORTED;
  }

  // The integer values below are the rule operator codes
  Item[] analyzeSingleTextComparisons(SupportedQueries
				      pSupportedQueries)
  {
    // With comparison, AND, NOT, pattern-match, null and includes all supported, the result holds
    // codes 1, 2, 3, 4, 7, 8, 9, 10, 11, 12, 13, 14 and 15. With only comparison supported, it
    // holds 1 to 4.
    Vector v = new Vector();
    
    if (pSupportedQueries.isComparisonQuerySupported()) {
      v.addElement(new Item(1, RuleStrings.EQ_STRING));
      v.addElement(new Item(2, RuleStrings.NEQ_STRING));
      v.addElement(new Item(3, RuleStrings.GT_STRING));
      v.addElement(new Item(4, RuleStrings.LT_STRING));
      
      if (pSupportedQueries.isAndQuerySupported()) {
        // "Between" needs AND support, and "not between" also needs NOT. Both sit under comparison
        // support, so without comparison neither appears.
        v.addElement(new Item(7,RuleStrings.BETWEEN_STRING));
	  
        if (pSupportedQueries.isNotQuerySupported())
          v.addElement(new Item(8,RuleStrings.NOT_BETWEEN_STRING));
      }
    }

    if (pSupportedQueries.isPatternMatchQuerySupported()) {
      v.addElement(new Item(9, RuleStrings.STARTS_WITH));
      v.addElement(new Item(10, RuleStrings.ENDS_WITH));
    }

    if (pSupportedQueries.isIsNullQuerySupported()) {
      v.addElement(new Item(11, RuleStrings.EXISTS));
	
      if (pSupportedQueries.isNotQuerySupported()) {
        v.addElement(new Item(12, RuleStrings.DOES_NOT_EXIST));
      }
    }

    // The pattern-match flag gates both starts/ends-with and contains. Contains is added after the
    // existence codes, so the list stays in ascending code order.
    if (pSupportedQueries.isPatternMatchQuerySupported()) {
      v.addElement(new Item(13,RuleStrings.CONTAINS));
    }

    if (pSupportedQueries.isIncludesQuerySupported()) {
      v.addElement(new Item(14,RuleStrings.IS_ONE_OF));
      if (pSupportedQueries.isNotQuerySupported()) {
        v.addElement(new Item(15,RuleStrings.IS_NOT_ONE_OF));
      }
    }
      
    Item[] ret = new Item[v.size()];
    v.copyInto(ret);
    return ret;
  }

  /**
   * Multi-valued text gets only the include-style codes 16 to 21, each negated form needing NOT
   * support, plus the existence codes 11 and 12. It gets no ordering comparisons.
   */
  Item[] analyzeMultiTextComparisons(SupportedQueries
				     pSupportedQueries)
  {
    Vector v = new Vector();

    if (pSupportedQueries.isIncludesQuerySupported()) {
      v.addElement(new Item(16,RuleStrings.INCLUDES));
      if (pSupportedQueries.isNotQuerySupported())
	v.addElement(new Item(17,RuleStrings.DOES_NOT_INCLUDE));
    }

    if (pSupportedQueries.isIncludesAnyQuerySupported()) {
      v.addElement(new Item(18,RuleStrings.INCLUDES_ANY_OF));
      if (pSupportedQueries.isNotQuerySupported())
	v.addElement(new Item(19,RuleStrings.DOES_NOT_INCLUDE_ANY_OF));
    }

    if (pSupportedQueries.isIncludesAllQuerySupported()) {
      v.addElement(new Item(20,RuleStrings.INCLUDES_ALL_OF));
      if (pSupportedQueries.isNotQuerySupported())
	v.addElement(new Item(21,RuleStrings.DOES_NOT_INCLUDE_ALL_OF));
    }

    if (pSupportedQueries.isIsNullQuerySupported()) {
      v.addElement(new Item(11, RuleStrings.EXISTS));
	
      if (pSupportedQueries.isNotQuerySupported()) {
        v.addElement(new Item(12, RuleStrings.DOES_NOT_EXIST));
      }
    }

    Item[] ret = new Item[v.size()];
    v.copyInto(ret);
    return ret;
  }
		
  /**
   * Numbers add greater-or-equal and less-or-equal (codes 5 and 6) but get no pattern matching.
   * For example, comparison-only support gives codes 1 to 6.
   */
  Item[] analyzeSingleValueComparisons(SupportedQueries
				       pSupportedQueries)
  {
    Vector v = new Vector();

    if (pSupportedQueries.isComparisonQuerySupported()) {
      v.addElement(new Item(1, RuleStrings.EQ_NUMBER));
      v.addElement(new Item(2, RuleStrings.NEQ_NUMBER));
      v.addElement(new Item(3, RuleStrings.GT_NUMBER));
      v.addElement(new Item(4, RuleStrings.LT_NUMBER));
      v.addElement(new Item(5, RuleStrings.GTE_NUMBER));
      v.addElement(new Item(6, RuleStrings.LTE_NUMBER));
      if (pSupportedQueries.isAndQuerySupported()) {
        v.addElement(new Item(7,RuleStrings.BETWEEN_NUMBER));
        if (pSupportedQueries.isNotQuerySupported())
          v.addElement(new Item(8,RuleStrings.NOT_BETWEEN_NUMBER));
      }
    }

    if (pSupportedQueries.isIncludesQuerySupported()) {
      v.addElement(new Item(14,RuleStrings.IS_ONE_OF));

      if (pSupportedQueries.isNotQuerySupported())
	v.addElement(new Item(15,RuleStrings.IS_NOT_ONE_OF));
    }

    if (pSupportedQueries.isIsNullQuerySupported()) {
      v.addElement(new Item(11, RuleStrings.EXISTS));
	
      if (pSupportedQueries.isNotQuerySupported()) {
        v.addElement(new Item(12, RuleStrings.DOES_NOT_EXIST));
      }
    }

    Item[] ret = new Item[v.size()];
    v.copyInto(ret);
    return ret;
  }

  /**
   * Multi-valued numbers get the same codes, under the same conditions, as multi-valued text.
   */
  Item[] analyzeMultiValueComparisons(SupportedQueries
				      pSupportedQueries)
  {
    Vector v = new Vector();

    if (pSupportedQueries.isIncludesQuerySupported()) {
      v.addElement(new Item(16,RuleStrings.INCLUDES));
      if (pSupportedQueries.isNotQuerySupported())
	v.addElement(new Item(17,RuleStrings.DOES_NOT_INCLUDE));
    }

    if (pSupportedQueries.isIncludesAnyQuerySupported()) {
      v.addElement(new Item(18,RuleStrings.INCLUDES_ANY_OF));
      if (pSupportedQueries.isNotQuerySupported())
	v.addElement(new Item(19,RuleStrings.DOES_NOT_INCLUDE_ANY_OF));
    }

    if (pSupportedQueries.isIncludesAllQuerySupported()) {
      v.addElement(new Item(20,RuleStrings.INCLUDES_ALL_OF));
      if (pSupportedQueries.isNotQuerySupported())
	v.addElement(new Item(21,RuleStrings.DOES_NOT_INCLUDE_ALL_OF));
    }

    if (pSupportedQueries.isIsNullQuerySupported()) {
      v.addElement(new Item(11, RuleStrings.EXISTS));
	
      if (pSupportedQueries.isNotQuerySupported()) {
        v.addElement(new Item(12, RuleStrings.DOES_NOT_EXIST));
      }
    }

    Item[] ret = new Item[v.size()];
    v.copyInto(ret);
    return ret;
  }
    
  /**
   * Booleans get at most equality and existence: codes 1, 11 and 12.
   */
  Item[] analyzeSingleBooleanComparisons(SupportedQueries
					 pSupportedQueries)
  {
    Vector v = new Vector();
  
    if (pSupportedQueries.isComparisonQuerySupported()) {
      v.addElement(new Item(1, RuleStrings.EQ_BOOLEAN));
    }

    if (pSupportedQueries.isIsNullQuerySupported()) {
      v.addElement(new Item(11, RuleStrings.EXISTS));
	
      if (pSupportedQueries.isNotQuerySupported()) {
        v.addElement(new Item(12, RuleStrings.DOES_NOT_EXIST));
      }
    }

    Item[] ret = new Item[v.size()];
    v.copyInto(ret);
    return ret;
  }
    

  /**
   * Dates get no greater-or-equal, less-or-equal, pattern or existence operators. With full
   * support the list holds codes 1, 2, 3, 4, 7, 8, 14 and 15.
   */
  Item[] analyzeSingleDateComparisons(SupportedQueries
				      pSupportedQueries)
  {
    Vector v = new Vector();

    if (pSupportedQueries.isComparisonQuerySupported()) {
      v.addElement(new Item(1, RuleStrings.EQ_DATE));
      v.addElement(new Item(2, RuleStrings.NEQ_DATE));
      v.addElement(new Item(3, RuleStrings.GT_DATE));
      v.addElement(new Item(4, RuleStrings.LT_DATE));
	
      if (pSupportedQueries.isAndQuerySupported()) {
        v.addElement(new Item(7,RuleStrings.BETWEEN_DATE));
	
        if (pSupportedQueries.isNotQuerySupported()) {
          v.addElement(new Item(8,RuleStrings.NOT_BETWEEN_DATE));
	}
      }
    }
	
    if (pSupportedQueries.isIncludesQuerySupported()) {
      v.addElement(new Item(14, RuleStrings.IS_ONE_OF));
	
      if (pSupportedQueries.isNotQuerySupported()) {
        v.addElement(new Item(15,RuleStrings.IS_NOT_ONE_OF));
      }
    }

    Item[] ret = new Item[v.size()];
    v.copyInto(ret);
    return ret;
  }
    
  /**
   * Multi-valued dates get only the include-style codes 16 to 21, with no existence codes.
   */
  Item[] analyzeMultiDateComparisons(SupportedQueries
				     pSupportedQueries)
  {
    Vector v = new Vector();
    
    if (pSupportedQueries.isIncludesQuerySupported()) {
      v.addElement(new Item(16,RuleStrings.INCLUDES));
      if (pSupportedQueries.isNotQuerySupported())
	v.addElement(new Item(17,RuleStrings.DOES_NOT_INCLUDE));
    }

    if (pSupportedQueries.isIncludesAnyQuerySupported()) {
      v.addElement(new Item(18,RuleStrings.INCLUDES_ANY_OF));
      if (pSupportedQueries.isNotQuerySupported())
	v.addElement(new Item(19,RuleStrings.DOES_NOT_INCLUDE_ANY_OF));
    }

    if (pSupportedQueries.isIncludesAllQuerySupported()) {
      v.addElement(new Item(20,RuleStrings.INCLUDES_ALL_OF));
      if (pSupportedQueries.isNotQuerySupported())
	v.addElement(new Item(21,RuleStrings.DOES_NOT_INCLUDE_ALL_OF));
    }

    Item[] ret = new Item[v.size()];
    v.copyInto(ret);
    return ret;
  }

  // Property Descriptors -> Attributes

  void setAttributeComparisonItems(Attribute pAttribute,
				   AnalyzedTargeterModelComparisons
				   pComparisons)
  {
    // Without an attribute, the defaults select the single-text list, but nothing is stored
    // because there is no attribute to receive it.
    Class type = Integer.class;
    boolean multi = false;

    if (pAttribute != null)
    {
      type = pAttribute.getType();
      multi = pAttribute.isMultiValued();
    }

    // The text lists are the fallback for any type that none of the branches below matches. For
    // example, a multi-valued Boolean keeps the multi-text list, because the Boolean branch only
    // replaces the list for single values.
    Item[] items = multi ? pComparisons.getMultiTextComparisons()
      : pComparisons.getSingleTextComparisons();

    if (type == String.class)
    {
      items = multi ? pComparisons.getMultiTextComparisons()
	: pComparisons.getSingleTextComparisons();
    }
    else if (Utils.isNumberClass(type))
    {
      items = multi ? pComparisons.getMultiValueComparisons()
	: pComparisons.getSingleValueComparisons();
    }
    else if (type == Boolean.class)
    {
      if (!multi)
        items =pComparisons.getSingleBooleanComparisons();
    }
    else if (type == Date.class)
    {
      items = multi ? pComparisons.getMultiDateComparisons()
	: pComparisons.getSingleDateComparisons();
    }
    if (pAttribute != null)
      pAttribute.setComparisonItems(items);
  }
 
  /**
   * A null descriptor yields an empty array; otherwise its property descriptors go through the
   * sorting overload.
   */
  Attribute[]
    getItemDescriptorAttributes(RepositoryItemDescriptor pDescriptor,
				AnalyzedTargeterModelComparisons
				pComparisons, boolean pShowNonQueryable)
  {
    if (pDescriptor == null)
      return new Attribute[0];
    else
    {
      DynamicPropertyDescriptor[] propertyDescriptors;
      propertyDescriptors = pDescriptor.getPropertyDescriptors();
      Attribute[] attrs =
        getPropertyDescriptorAttributes(propertyDescriptors,
					pComparisons, pShowNonQueryable);
      return attrs;
    }
  }

  /**
   * Collects attributes from all descriptors into one set, so a property that the set treats as
   * equal across descriptors appears once. The result is sorted by display name, ignoring case,
   * and a null array yields an empty array.
   */
  Attribute[]
    getItemDescriptorAttributes(RepositoryItemDescriptor[] pDescriptors,
				AnalyzedTargeterModelComparisons
				pComparisons, boolean pShowNonQueryable)
  {
    if (pDescriptors == null) {
      return new Attribute[0];
    } else {
      DynamicPropertyDescriptor[] propertyDescriptors;
      HashSet hashSet = new HashSet();
      for (int i = 0; i < pDescriptors.length; i++) {
        propertyDescriptors = pDescriptors[i].getPropertyDescriptors();
        // collect attributes into set, this removes duplicate entries
        getPropertyDescriptorAttributes(propertyDescriptors, pComparisons, hashSet, pShowNonQueryable);
      }
      // sort attributes and output in array
      Object[] tmpList = hashSet.toArray();
      Object[] sorted = ArraySorter.sort(tmpList , new SortOrder() {
        public static final String CLASS_VERSION =
          "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/AnalyzedTargeterModel.java#3 $$Change: 1174377 $";

        public int order(Object pObject1, Object pObject2)
        {
          Attribute a1 = (Attribute)pObject1;
          Attribute a2 = (Attribute)pObject2;
          return (a1.getDisplayName().toUpperCase().compareTo(
                    a2.getDisplayName().toUpperCase()));
        }});
      Attribute[] ret = new Attribute[sorted.length];
      System.arraycopy(sorted, 0, ret, 0, sorted.length);
      return ret;

    }
  }

  /**
   * Adds attributes for value-type properties to pAttrList, and expands single-valued non-value
   * properties into their bean properties. pDepth is 0 at the top level and any call with pDepth
   * above 1 returns at once, so a name carries at most one parent prefix. For example, a complex
   * property named address with a child city yields the name address.city.
   */
  void populateList(HashSet pAttrList, DynamicPropertyDescriptor[]
		      pPropertyDescriptors,
		      AnalyzedTargeterModelComparisons
		      pComparisons, int pDepth,
		      DynamicPropertyDescriptor pParentDesc, boolean pShowNonQueryable)
  {
    // Null or empty arrays add nothing to the set.
    if ((pPropertyDescriptors == null) ||
	  (pPropertyDescriptors.length < 1)) return;

      // Stop at depth of 2 (pDepth starts at 0)
      if ( pDepth > 1 ) return;

      StandardPCCPropertyFilter filter = new StandardPCCPropertyFilter();
      for (int i = 0; i < pPropertyDescriptors.length; i++)
      {
        DynamicPropertyDescriptor propertyDescriptor =
	  pPropertyDescriptors[i];
        
       if (propertyDescriptor == null) continue;
       
       // In group editing, a boolean property whose GroupName equals the edited component's name
       // is skipped, neither added nor expanded.
       if (mEditingGroup && getTargeterModel() != null) {
         String groupName =
           getTargeterModel().getComponentName();
             String propertyName =
               getPropertyGroupName(propertyDescriptor);
           if ((propertyName != null) && propertyName.equals(groupName))
             continue;
       }         
       
       
       // Note: propertyDescriptor may not be a childEditable
       // RepositoryPropertyDescriptor, so don't cast it and call abstract
       // methods.  Instead, get the info from the descriptor.
       
        if ((propertyDescriptor instanceof RepositoryPropertyDescriptor) &&
            !pShowNonQueryable &&
            !PropertyDescriptorUtilities.isPropertyUIQueryable(propertyDescriptor)) continue;

       // Properties rejected by the StandardPCCPropertyFilter are neither added nor expanded.
       if (!filter.acceptProperty(propertyDescriptor))
	 continue;
       Attribute attr = new Attribute(propertyDescriptor);
       // Comparisons are chosen from the attribute's own type and multiplicity before any parent
       // prefix is applied to its names.
       setAttributeComparisonItems(attr, pComparisons);


       // Display name may be immediate field rather than entire path, so
       // indicate enclosing elements for display purposes.
       if (pParentDesc != null)
	 attr.setDisplayName(pParentDesc.getDisplayName()+"."+attr.getDisplayName());

       // The parent here is the descriptor passed in by the caller, so only one level of prefix is
       // ever added.
       if (pParentDesc != null)
	 attr.setName(pParentDesc.getName()+"."+attr.getName());

      // If editing group do not add this property if it is an instance
      // of GroupProperty and has the same name as the targeter model
      if (isEditingGroup() && getTargeterModel() != null &&
          (propertyDescriptor instanceof GroupProperty)) {
        
        // The comparison uses the name after any parent prefix, so it matches only an unprefixed
        // name equal to the component name. A matching property is skipped, neither added nor
        // expanded.
        String componentName =
          getTargeterModel().getComponentName();
        if ((attr != null) && (attr.getName().equals(componentName)))
          continue;
      }
       // If it's not a complex type, add its attribute to the set
       if (BeanUtilities.isValueType(propertyDescriptor))
	 pAttrList.add(attr);

       // If it's possible to expand, we'd like to as well, but
       // only up to depth 2
       if (!BeanUtilities.isValueType(propertyDescriptor))
       {
	 // A non-value property is never added itself, only its children. A multi-valued one is
	 // neither added nor expanded.
	 DynamicPropertyDescriptor[] subDescriptors = null;
	 try
	 {
	   // Do not expand multi-valued properties
	   if (!propertyDescriptor.isMultiValued())
	     {
	       // getPropertyBeanInfo may throw IntrospectionException. The message is printed and the
	       // loop moves on to the next descriptor.
	       subDescriptors = propertyDescriptor.getPropertyBeanInfo().getPropertyDescriptors();
	       if ((subDescriptors == null) ||
		   (subDescriptors.length < 1)) continue;
	       else {
		   // The depth is raised for the recursive call and restored afterward. When it returns to
		   // 0, the parent is cleared, which at the top level is already null.
		   pDepth++;
		   populateList(pAttrList, subDescriptors, pComparisons, pDepth, propertyDescriptor, pShowNonQueryable);
		   if (--pDepth == 0) pParentDesc = null;
	       }
	     }
	 }
	 catch(IntrospectionException ie)
	 {
	   System.out.println("AnalyzedTargeterModel: populateList: "+ie);
	 }
       } // Expansion for complex types
     } // for loop for property descriptors
  }

  /**
   * Fills the caller's set from depth 0 without sorting, so several descriptor arrays can be added
   * to one set before it is sorted.
   */
  void getPropertyDescriptorAttributes(DynamicPropertyDescriptor[] pPropertyDescriptors,
                                       AnalyzedTargeterModelComparisons pComparisons,
                                       HashSet pHs,
                                       boolean pShowNonQueryable) {
      int pDepth = 0;
      populateList(pHs, pPropertyDescriptors, pComparisons, pDepth, null, pShowNonQueryable);                             
  }

  Attribute[] getPropertyDescriptorAttributes
    (DynamicPropertyDescriptor[] pPropertyDescriptors,
     AnalyzedTargeterModelComparisons pComparisons)
  {
    return getPropertyDescriptorAttributes(pPropertyDescriptors, pComparisons,
                                           false);
  }
     
  /**
   * A null array yields an empty array; otherwise one populateList pass fills a fresh set, which
   * is then sorted by display name, ignoring case.
   */
  Attribute[] getPropertyDescriptorAttributes
    (DynamicPropertyDescriptor[] pPropertyDescriptors,
     AnalyzedTargeterModelComparisons pComparisons, boolean pShowNonQueryable)
  {
    if (pPropertyDescriptors == null)
      return new Attribute[0];
    HashSet pAttrList = new HashSet();
    int pDepth = 0;
    populateList(pAttrList, pPropertyDescriptors, pComparisons, pDepth, null, pShowNonQueryable);
    Object[] tmpList = pAttrList.toArray();
    Object[] sorted = ArraySorter.sort(tmpList , new SortOrder() {
        public static final String CLASS_VERSION =
          "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/AnalyzedTargeterModel.java#3 $$Change: 1174377 $";

        public int order(Object pObject1, Object pObject2)
        {
          Attribute a1 = (Attribute)pObject1;
          Attribute a2 = (Attribute)pObject2;
          return (a1.getDisplayName().toUpperCase().compareTo(
                    a2.getDisplayName().toUpperCase()));
        }});
      Attribute[] ret = new Attribute[sorted.length];
      System.arraycopy(sorted, 0, ret, 0, sorted.length);
      return ret;
  }

  //-------------------------------------------------------------------------
  // Group as null if not a boolean property or not set
  //-------------------------------------------------------------------------

  static String getPropertyGroupName(DynamicPropertyDescriptor pProperty)
  {
    // Only boolean or Boolean properties can name a group, through a String "GroupName" descriptor
    // value; anything else yields null.
    Class type = pProperty.getPropertyType();
    if (type == boolean.class || type == Boolean.class)
    {
      Object obj = pProperty.getValue("GroupName");
      if (obj instanceof String)
	return (String)obj;
    }
    return null;
  }

  /**
   * Builds one Item per distinct group name among the descriptor's properties, pairing the
   * property name with the group name. A null descriptor, no properties, or no group names yields
   * an empty array.
   */
  Item[] getItemDescriptorGroups(RepositoryItemDescriptor pDescriptor)
  {
    if (pDescriptor == null)
      return new Item[0];
    else
    {
      DynamicPropertyDescriptor[] propertyDescriptors;
      propertyDescriptors = pDescriptor.getPropertyDescriptors();
      if ((propertyDescriptors == null) ||
	  (propertyDescriptors.length == 0)) 
	return new Item[0];

      // getTargeterModel must be non-null here whenever the descriptor has properties.
      String componentName = getTargeterModel().getComponentName();
      HashMap groupMap = new HashMap();

      for (int i = 0; i < propertyDescriptors.length; i++)
      {
        DynamicPropertyDescriptor propertyDescriptor =
	  propertyDescriptors[i];

	if (propertyDescriptor == null) continue;

	String groupName = getPropertyGroupName(propertyDescriptor);

	if ((groupName != null) &&
	    !(isEditingGroup() && groupName.equals(componentName)))
	{
	  // Keyed by group name. For example, if properties a and b both name group G, only the item
	  // built from b remains.
	  groupMap.put(groupName, new Item
		       (propertyDescriptor.getName(),groupName));
	}
      }
      if (groupMap.size() == 0)
	return new Item[0];

      // Sort Items

      Iterator iter = groupMap.values().iterator();
      Item[] groups = new Item[groupMap.size()];
      int index = 0;
      while (iter.hasNext())
      {
	groups[index++] = (Item)iter.next();
      }
      Object[] sorted = ArraySorter.sort(groups, new SortOrder() {
	public static final String CLASS_VERSION =
	  "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/AnalyzedTargeterModel.java#3 $$Change: 1174377 $";

	public int order(Object pObject1, Object pObject2)
	{
	  Item a1 = (Item)pObject1;
	  Item a2 = (Item)pObject2;
	  return (a1.getDisplayValue().toUpperCase().compareTo(
					 a2.getDisplayValue().toUpperCase()));
	}});
      // The sorted order is written back into the same groups array, which is then returned.
      System.arraycopy(sorted, 0, groups, 0, sorted.length);
      return groups;
    }
  }

  public DynamicContentModel getTargeterModel()
  {
    return mTargeterModel;
  }

  //-------------------------------------------------------------------------
  // Source Map Model that provided environment available to the Rule
  //-------------------------------------------------------------------------

  public SourceMapModel getSourceMapModel()
  {
    return mSourceModel;
  }

  public boolean isEditingGroup()
  {
    return mEditingGroup;
  }

  /**
   * These getters return the stored arrays themselves, so a caller that changes an element changes
   * the model's lists.
   */
  public SystemObject[] getSystemObjects()
  {
    return mSystemObjects;
  }

  /**
   * Content attributes, groups, supported queries and comparisons stay null until setTargeterModel
   * has run.
   */
  public Attribute[] getContentAttributes()
  {
    return mContentAttributes;
  }
  
  public Item[] getContentGroups() 
  {
    return mContentGroups;
  }

  public Attribute[] getProfileAttributes()
  {
    return mProfileAttributes;
  }
  
  public Item[] getProfileGroups() 
  {
    return mProfileGroups;
  }

  public SystemObject[] getEnvironmentObjects()
  {
    return mEnvironmentObjects;
  }

  public String getTodaysDatePropertyName()
  {
    return mTodaysDatePropertyName;
  }

  //-------------------------------------------------------------------------
  // Supported Queries
  //-------------------------------------------------------------------------

  public SupportedQueries getContentSupportedQueries()
  {
    return mContentSupportedQueries;
  }

  public AnalyzedTargeterModelComparisons getContentComparisons()
  {
    return mContentComparisons;
  }


  public SupportedQueries getProfileSupportedQueries()
  {
    return mProfileSupportedQueries;
  }

  public AnalyzedTargeterModelComparisons getProfileComparisons()
  {
    return mProfileComparisons;
  }

  public SupportedQueries getEnvironmentSupportedQueries()
  {
    return mEnvironmentSupportedQueries;
  }

  public AnalyzedTargeterModelComparisons getEnvironmentComparisons()
  {
    return mEnvironmentComparisons;
  }


  //-------------------------------------------------------------------------
  // DCTModelListener
  //-------------------------------------------------------------------------

  public void modelChanged(DCTModelEvent e)         {  }
  /**
   * These callbacks, like modelChanged, do nothing; only propertyChanged triggers re-analysis.
   */
  public void ruleSetChanged(DCTModelEvent e)       {  }
  public void ruleChanged(DCTModelEvent e)          {  }
  public void clauseChanged(DCTModelEvent e)        {  }
  public void sourceIdsChanged(DCTModelEvent e)     {  }
  public void sourceFoldersChanged(DCTModelEvent e) {  }
  public void sourceGroupsChanged(DCTModelEvent e)  {  }
  public void sourceRolesChanged(DCTModelEvent e)   {  }
  public void conditionChanged(DCTModelEvent e)     {  }
  public void referenceChanged(DCTModelEvent e)     {  }
}
