package atg.web.expreditor.targeting.overrides;

import atg.targeting.overrides.RulesetGroupType;
import atg.targeting.overrides.RulesetGroupTypeDefinition;
import atg.web.expreditor.targeting.RulesetGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for keeping track of ruleset groups.  For each
 * ruleset group type, an ordered list of ruleset groups is populated.
 *
 */
public class RulesetGroupsStorage
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/overrides/RulesetGroupsStorage.java#4 $$Change: 1179550 $";

  // ------------------------------------
  // Property: ByPriorityComparator
  /**
   * The cached ByPriorityComparator instance
   */
  private ByPriorityComparator mByPriorityComparator = new ByPriorityComparator();
  
  // ------------------------------------
  // Property: Groups
  /**
   * A map containing Lists of RulesetGroup objects keyed by one of the ruleset group types.
   */
  private Map<RulesetGroupType, List<RulesetGroup>> mGroups =
  new HashMap<RulesetGroupType, List<RulesetGroup>>();

  // ------------------------------------
  // Property: OverriddenGroupsSnapshot
  /**
   * An unmodifiable List of RulesetGroup objects that represent a snapshot of
   * all groups with non-default ruleset types.
   */
  private List<RulesetGroup> mOverriddenGroupsSnapshot;

  /**
   * Default constructor.  Populates the groups map with all the ruleset group
   * types and empty lists.
   */
  public RulesetGroupsStorage()
  {
    super();

    // Every group type gets a list up front, so lookups by type never return null from the map.
    for (RulesetGroupType groupType : RulesetGroupType.values())
    {
      mGroups.put(groupType, new ArrayList<RulesetGroup>());
    }
  }
  
  /**
   * This method takes a list of {@link RulesetGroup} instances and populates a map
   * of related ruleset groups.
   * @param pRulesetGroups - a list of RulesetGroup instances to populate into the groups map.
   */
  public synchronized void init(List<RulesetGroup> pRulesetGroups)
  {
    clear();

    for (RulesetGroup rg : pRulesetGroups)
    {
      add(rg);
    }
  }

  /**
   * This method clears all the groups in this instance.
   */
  protected void clear()
  {
    mOverriddenGroupsSnapshot = null;

    for (Map.Entry<RulesetGroupType, List<RulesetGroup>> entry : mGroups.entrySet())
    {
      // Lists are replaced rather than cleared, so lists already handed out keep their old
      // contents.
      entry.setValue(new ArrayList<RulesetGroup>());
    }
  }

  /**
   * This method creates a snapshot of all the ruleset groups that have
   * non-default ruleset types and returns an unmodifiable copy of the
   * information.  The snapshot is cached until the overridden groups change.
   * @return an unmodifiable List instance of {@link RulesetGroup} instances.
   */
  public List<RulesetGroup> getOverriddenGroups()
  {
    // The cache is dropped by every change to a non-default type; changes to the default type
    // leave it valid because they are excluded from it.
    if (mOverriddenGroupsSnapshot != null)
    {
      return mOverriddenGroupsSnapshot;
    }

    List<RulesetGroup> result = new ArrayList<RulesetGroup>();
    for (Map.Entry<RulesetGroupType, List<RulesetGroup>> entry : mGroups.entrySet())
    {
      if (RulesetGroupType.isDefault(entry.getKey()))
      {
        continue;
      }

      result.addAll(entry.getValue());
    }

    // The snapshot order follows HashMap iteration over types, so groups are not ordered across
    // types.
    mOverriddenGroupsSnapshot = Collections.unmodifiableList(result);
    return mOverriddenGroupsSnapshot;
  }

  /**
   * This method returns the ordered list of RulesetGroup objects
   * stored for the given ruleset group type.
   * @param pType - the RulesetGroupType instance to return an unmodifiable list by.
   * @return an unmodifiable List instance of RulesetGroup instances.
   */
  public List<RulesetGroup> getGroupsByType(RulesetGroupType pType)
  {
    // This is a view over the live list, so it reflects later additions and removals until clear
    // or init replaces the list.
    return Collections.unmodifiableList(mGroups.get(pType));
  }

  /**
   * This method adds the group to the list of its ruleset group type.
   * The group's type definition determines which list it is added to.
   * @param pRulesetGroup - the new group to append to the groups map.
   */
  public void add(RulesetGroup pRulesetGroup)
  {
    RulesetGroupType type = pRulesetGroup.getGroupTypeDefinition().getGroupType();
    if (!RulesetGroupType.isDefault(type))
    {
      mOverriddenGroupsSnapshot = null;
    }

    List<RulesetGroup> overridesList = mGroups.get(type);
    // The type decides where in the list the group goes, which is how each list stays ordered.
    type.performRulesetGroupAdd(overridesList, pRulesetGroup);
  }

  /**
   * This method returns the first element of the group list specified
   * by pGroupType.  If no element exists, then this method returns
   * <code>null</code>.
   * @param pGroupType - the RulesetGroupType instance to return an item by.
   * @return the RulesetGroup instance or null if no item exists.
   * @see #getItemAt(RulesetGroupType, int) Get Item
   */
  public RulesetGroup getItem(RulesetGroupType pGroupType)
  {
    return getItemAt(pGroupType, 0);
  }

  /**
   * This method returns the indexed element of the group list
   * specified by pGroupType.  If no index exists, then this method returns
   * <code>null</code>.
   * @param pGroupType - the RulesetGroupType instance to return an item by.
   * @param pIndex - the index in the list to return the RulesetGroup instance by.
   * @return the RulesetGroup instance or null if no item exists.
   * @see #getItem(RulesetGroupType) Get Item
   */
  public RulesetGroup getItemAt(RulesetGroupType pGroupType, int pIndex)
  {
    RulesetGroup result = null;
    List<RulesetGroup> overridesList = mGroups.get(pGroupType);
    // A negative index passes this check and makes List.get throw IndexOutOfBoundsException.
    if (overridesList.size() > pIndex)
    {
      result = overridesList.get(pIndex);
    }
    return result;
  }

  /**
   * This method removes the indexed RulesetGroup from the ruleset
   * group list by the specified RulesetGroupType key.
   * @param pGroupType - the RulesetGroupType instance to remove an item by.
   * @param pIndex - the index in the list to remove the RulesetGroup instance by.
   * @return the RulesetGroup instance that was removed, or null if no item exists.
   */
  public RulesetGroup remove(RulesetGroupType pGroupType, int pIndex)
  {
    if (!RulesetGroupType.isDefault(pGroupType))
    {
      mOverriddenGroupsSnapshot = null;
    }

    RulesetGroup result = null;
    List<RulesetGroup> overridesList = mGroups.get(pGroupType);
    if (overridesList.size() > pIndex)
    {
      result = overridesList.remove(pIndex);
    }
    return result;
  }

  /**
   * This method orders all the lists of ruleset groups in the map based on the
   * priorities of each item, if the list's type is prioritized.
   * @param pForceExpressionUpdate - a boolean indicating whether or not to set the priority value
   * back through to the expression of the ruleset group.
   **/
  public void orderGroupsByPriority(boolean pForceExpressionUpdate)
  {
    for (RulesetGroupType groupType : RulesetGroupType.values())
    {
      orderGroupsByPriority(groupType, pForceExpressionUpdate);
    }
  }

  /**
   * This method orders the list of ruleset group by type based on the priorities
   * of each item, if the list's type is prioritized.
   * @param pGroupType - the ruleset group list to retrieve and order the ruleset groups of.
   * @param pForceExpressionUpdate - a boolean indicating whether or not to set the priority value
   * back through to the expression of the ruleset group.
   **/
  public void orderGroupsByPriority(RulesetGroupType pGroupType, boolean pForceExpressionUpdate)
  {
    if(!pGroupType.isPrioritized())
    {
      return;
    }

    if(!RulesetGroupType.isDefault(pGroupType))
    {
      mOverriddenGroupsSnapshot = null;
    }

    int position = 1;
    List<RulesetGroup> rulesetGroups = mGroups.get(pGroupType);

    // refresh each group's type definition from its expression before ordering.
    for (RulesetGroup group : rulesetGroups)
    {
      // Definitions are refreshed first so the sort uses priorities edited in the expressions, not
      // stale values.
      group.retrieveTypeDefinitionFromExpression();
    }

    // sort the list of groups.
    Collections.sort(rulesetGroups, mByPriorityComparator);

    // pass over the sorted list, renumbering priorities by position
    for (RulesetGroup group : rulesetGroups)
    {
      RulesetGroupTypeDefinition groupDefinition = group.getGroupTypeDefinition();
      // Positions start at 1, so sorted priorities 5, 9, MAX_VALUE become 1, 2, 3 and only changed
      // ones are written back.
      boolean priorityShouldBeChanged = (groupDefinition.getPriority() != position);

      groupDefinition.setPriority(position);

      // if the priority changed, push the definition back to the expression
      if (pForceExpressionUpdate && priorityShouldBeChanged)
      {
        group.pushTypeDefinitionToExpression();
      }

      position++;
    }
  }

  //-------------------------------------------------------
  //
  // Inner Class ByPriorityComparator
  //
  //-------------------------------------------------------
  /**
   * This comparator orders ruleset groups by ascending priority of
   * their type definitions.  A null first group sorts before, a null
   * second group sorts after.
   */
  private class ByPriorityComparator
    implements Comparator<RulesetGroup>
  {
    /**
     * Equal priorities compare as 0, and Collections.sort is stable, so ties keep their current
     * order.
     */
    public int compare(RulesetGroup pFirstRG, RulesetGroup pSecondRG)
    {
      int result = 0;
      if (pFirstRG == null)
      {
        // Two nulls compare as -1 rather than 0, which is not symmetric.
        result = -1;
      }
      else if (pSecondRG == null)
      {
        result = 1;
      }
      else
      {
        RulesetGroupTypeDefinition firstDef = pFirstRG.getGroupTypeDefinition();
        RulesetGroupTypeDefinition secondDef = pSecondRG.getGroupTypeDefinition();

        if (firstDef.getPriority() > secondDef.getPriority())
        {
          result = 1;
        }
        else if (firstDef.getPriority() < secondDef.getPriority())
        {
          result = -1;
        }
      }

      return result;
    }
  }

}
