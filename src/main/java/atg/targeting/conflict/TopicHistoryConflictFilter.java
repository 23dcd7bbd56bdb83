package atg.targeting.conflict;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.naming.NameResolver;
import atg.nucleus.GenericService;
import atg.service.filter.ItemFilter;
import atg.service.filter.ItemHistory;

import java.util.Vector;

/**
 * The TopicHistoryConflictFilter attempts to resolve conflicts between items that
 * pertain to the same topic.
 *
 ***/

public class TopicHistoryConflictFilter extends GenericService
                                        implements ItemFilter, ItemHistory {

  /**
   * This field is public, static and not final, so any code can reassign it.
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/conflict/TopicHistoryConflictFilter.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // property: itemTopicProperty
  //-------------------------------------

  String mItemTopicProperty = null;

  /**
   * <p>  Identifies a property of the items in the file that uniquely
   * identifies the topic in the topic history.</p>
   **/

  public String getItemTopicProperty () {
    return mItemTopicProperty;
  }

  /**
   * <p>  Identifies a property of the items in the file that uniquely
   * identifies the topic in the topic history.</p>
   **/

  public void setItemTopicProperty (String pValue) {
    mItemTopicProperty = pValue;
  }

  //-------------------------------------
  // property: itemTagProperty
  //-------------------------------------

  String mItemTagProperty = null;

  /**
   * <p>  Identifies a property of the items in the file that identifies
   * the item among similar items from the same topic.</p>
   **/

  public String getItemTagProperty () {
    return mItemTagProperty;
  }

  /**
   * <p>  Identifies a property of the items in the file that identifies
   * the item among similar items from the same topic.</p>
   **/

  public void setItemTagProperty (String pValue) {
    mItemTagProperty = pValue;
  }

  //-------------------------------------
  // property: itemPriorityProperty
  //-------------------------------------

  String mItemPriorityProperty = null;

  /**
   * <p>  Identifies a property of the items in the file that indicates
   * the items priority, if such information exists in collected items.</p>
   **/

  public String getItemPriorityProperty () {
    return mItemPriorityProperty;
  }

  /**
   * <p>  Identifies a property of the items in the file that indicates
   * the items priority, if such information exists in collected items.</p>
   **/

  public void setItemPriorityProperty (String pValue) {
    mItemPriorityProperty = pValue;
  }

  //-------------------------------------
  // member variables
  //-------------------------------------

  Vector mHistory = new Vector ();


  //-------------------------------------
  /**
   * The filter returns the input item list, filtering out any conflicts based on
   * the topic history.  Note that this history is not update by calling this
   * method.
   **/

  public Object[] filterItems (Object pItems[], NameResolver pResolver) {
    // The history is handed over as a fresh array from Vector.toArray, so recordItems calls made
    // during filtering do not affect this pass. Survivors come back in input order.
    return this.filterTopicConflict (pItems, this.mHistory.toArray ());
  }

  //-------------------------------------
  /**
   * Update the topic history to record the given items.  This will
   * incorporate ALL items (not the filtered conflict-free list).
   **/

  public void recordItems (Object pItems[]) {
    // Every entry is appended, including nulls and repeats. Nothing in this class removes entries,
    // so the history only grows.
    if (pItems == null)
      return;
    for (int i = 0;i < pItems.length;i ++) {
      this.mHistory.add (pItems[i]);
    }
  }

  //-------------------------------------
  /**
   * Evaluate the input items and remove any conflict items.  Two items
   * conflict if they pertain to the same topic but have differing tags.
   *
   **/

  private Object[] filterTopicConflict (Object pItems[], Object pHistoryItems[]) {
    int topicPartitions[];
    int tagPartitions[];
    boolean eliminated[];
    boolean hasConflict;

    //---------------------
    // The topic and tag partition arrays are initialized in this pass.  After
    // the pass the arrays will indicate where topic and tag conflicts may exist
    // the elements need not refer to "actual" conflict items (up stream in the
    // arrays may have been removed and therefor considered non-conflicting).

    topicPartitions = new int[pItems.length];
    // After this pass, topicPartitions[j] holds the index of the next later item with the same
    // topic, and tagPartitions[j] holds the next later item with the same topic and tag. A value
    // of -1 ends each chain. For example, topics A,B,A with tags x,y,z give topicPartitions
    // {2,-1,-1} and tagPartitions {-1,-1,-1}.
    tagPartitions = new int[pItems.length];
    eliminated = new boolean[pItems.length];
    hasConflict = false;
    for (int i = 0;i < pItems.length;i ++) {
      Object topic;
      Object tag;

      //---------------------
      // Default partition elements to a non-overriding state

      topicPartitions[i] = -1;
      tagPartitions[i] = -1;
      // A null item never reaches the result. Setting hasConflict forces the copy pass that drops
      // it.
      if (pItems[i] == null) {
        hasConflict = true;
        eliminated[i] = true;
        continue;
      }

      //---------------------
      // If the item does not have a topic or tag identifier property, treat it
      // as non-overriding (will never conflict and will never override).

      topic = this.getItemTopic (pItems[i]);
      tag = this.getItemTag (pItems[i]);
      if (topic == null || tag == null)
        continue;
      boolean sawTopic;

      //---------------------
      // Look through all upstream items for ones with the same topic.  "Mark" the
      // upstream element of the first occurrence in the topic partition array.  Mark
      // the first occurrence in the tag partition array with a matching tag value and
      // return.  A mismatching tag in the same topic is, by definition, a conflict
      // and is so noted.

      sawTopic = false;

      // Scanning downward makes the first same-topic match the nearest earlier one, so each item
      // is linked only from its immediate predecessor in that topic.
      for (int j = i - 1;j >= 0;j --) {
        Object topic2;
        Object tag2;

        if (pItems[j] == null)
          continue;
        topic2 = this.getItemTopic (pItems[j]);
        tag2 = this.getItemTag (pItems[j]);
        if (topic2 == null || tag2 == null)
          continue;
        if (topic.equals (topic2)) {
          if (!sawTopic)
            topicPartitions[j] = i;
          sawTopic = true;
          // Upstream items without a tag were skipped above. A matching tag ends the scan, because
          // any differing tag further up was already flagged when the nearer item was scanned.
          if (tag2 != null && tag.equals (tag2)) {
            tagPartitions[j] = i;
            break;
          }
          hasConflict = true;
        }
      }

      //---------------------
      // Note that if the above loop terminated without a tag match, the item
      // is a single occurrence of a conflict topic.
    }

    //---------------------
    // If no conflict is possible (array with zero or one element, for instance) do not
    // bother with upcoming passes or test. Return the input arrary.

    if (!hasConflict)
      return pItems;

    //---------------------
    // Evaluate all cases of a topic conflict.  Looking at each element in the pItems
    // array that is a topic-topic match, resolveConflict is called to eliminate the
    // losing elements of the topic match through marking them in the eliminated
    // array.
    //
    // Note that the winner need not win - because the array is in rank order, there
    // is no danger of a "higher ranking" item later in the array canceling a "lower
    // ranking" item earlier in the array (no conflict traces farther than one level).

    for (int i = 0;i < pItems.length;i ++) {
      // An item whose entry is -1 is the last of its topic, or the only one, and starts no
      // resolution.
      if (topicPartitions[i] == -1)
        continue;
      this.resolveConflict (pItems, pHistoryItems, topicPartitions, tagPartitions, i, eliminated);

      //---------------------
      // Erase the topic links in the topic history that describe the
      // "just finished" topic set.

      for (int j = i;j != -1;j = topicPartitions[j])
        topicPartitions[j] = -1;
    }

    //---------------------
    // Count the items that are still good and copy them into an output array.

    int count = 0;
    // Counting first sizes the result exactly. The copy keeps the survivors' relative order.
    for (int i = 0;i < pItems.length;i ++)
      if (!eliminated[i])
        count ++;
    Object result[] = new Object[count];
    int j = 0;
    for (int i = 0;i < pItems.length;i ++)
      if (!eliminated[i])
        result[j++] = pItems[i];
    return result;
  }


  //-------------------------------------
  /**
   * Resolve a list of items that conflict.  A conflict occurred between two
   * or more items, as indicated by the pTopicPartitions and pTagPartitions arrays.
   *
   * The strategy begins with using the item's priority property, if it has
   * one, for conflict resolution.  If there is no priority property, or if
   * the priorities do not resolve the conflict, then the pHistoryItems array
   * is used to check for repeated items.  If there are no repeated items,
   * then a random selection is made.
   *
   **/

  private void resolveConflict (Object pItems[], Object pHistoryItems[],
                                int pTopicPartitions[], int pTagPartitions[], int pStart,
                                boolean pEliminated[]) {
    int priorities[];

    //---------------------
    // pStart identifies the start of a list of conflicting items.  Calculate each
    // items priority based on its priority property.

    priorities = new int[pItems.length];
    for (int i = pStart;i != -1;i = pTopicPartitions[i]) {
      if (pEliminated[i])
        continue;
      // A missing or non-numeric priority becomes Integer.MIN_VALUE, which ranks below any set
      // value.
      priorities[i] = this.getItemPriority (pItems[i]);
    }

    //---------------------
    // See if the priorities resolve the conflict.

    if (this.resolveConflictWithPriorities (priorities, pTopicPartitions, pTagPartitions,
                                            pStart, pEliminated))
      return;

    //---------------------
    // Conflict was not resolved using priorities, so try with the history items, giving
    // preference to items that are repeats.

    for (int i = pStart;i != -1;i = pTopicPartitions[i]) {
      if (pEliminated[i])
        continue;
      // A failed priority attempt may already have marked some losers. Those stay eliminated, and
      // this stage scores only the survivors: 1 for a repeat, 0 for a new item.
      priorities[i] = 0;
      for (int j = 0;j < pHistoryItems.length;j ++) {
        if (pHistoryItems[j] == null)
          continue;
        // Equality is decided by the history entry's equals method. Any number of matches still
        // scores just 1.
        if (pHistoryItems[j].equals (pItems[i]))
          priorities[i] = 1;
      }
    }

    //---------------------
    // See if the history items resolve the conflict.

    if (this.resolveConflictWithPriorities (priorities, pTopicPartitions, pTagPartitions,
                                            pStart, pEliminated))
      return;

    //---------------------
    // Use random items for the priorities.

    for (int i = pStart;i != -1;i = pTopicPartitions[i]) {
      if (pEliminated[i])
        continue;
      // Math.random is in [0,1), so this yields 0 to Integer.MAX_VALUE - 1. Ties are unlikely but
      // possible, and the result of this last attempt is ignored, so tied items stay in place.
      priorities[i] = (int)Math.floor (Math.random () * Integer.MAX_VALUE);
    }
    this.resolveConflictWithPriorities (priorities, pTopicPartitions, pTagPartitions, pStart,
                                        pEliminated);
  }


  //-------------------------------------
  /**
   * Attempt to resolve conflict, given a list of priorities.  If this
   * succeeds, mark the losers as eliminated and return TRUE, otherwise
   * return FALSE.
   **/

  private boolean resolveConflictWithPriorities (int pPriorities[], int pTopicPartitions[],
                                                 int pTagPartitions[], int pStart,
                                                 boolean pEliminated[]) {
    boolean result;
    int champions[];

    //---------------------
    // If all priorities in the topic set are equal, they cannot resolve
    // the conflict, so bail.

    result = false;
    // The check runs over the whole chain, including eliminated entries. Any value differing from
    // pStart's lets the attempt go ahead.
    for (int i = pStart;i != -1;i = pTopicPartitions[i]) {
      if (pPriorities[pStart] != pPriorities[i]) {
        result = true;
        break;
      }
    }
    if (result == false)
      return false;

    //---------------------
    // For each tag set, keep pointers to the best item.

    champions = new int[pTopicPartitions.length];
    for (int i = 0;i < champions.length;i ++)
      champions[i] = -1;
    for (int i = pStart;i != -1;i = pTopicPartitions[i]) {
      int champion;

      if (pEliminated[i])
        continue;
      if (champions[i] != -1)
        continue;

      //---------------------
      // Loop over all elements in the tag set, looking for the
      // element with the highest priority.

      champion = i;
      // The strict comparison keeps the earliest item when priorities tie.
      for (int j = i;j != -1;j = pTagPartitions[j])
        if (pPriorities[champion] < pPriorities[j])
          champion = j;
      // Every member of the tag set points at the same champion, so the set wins or loses
      // together. Later members are then skipped by the champions check above.
      for (int j = i;j != -1;j = pTagPartitions[j])
        champions[j] = champion;
    }

    //---------------------
    // Loop again over all the elements in the topic set.  Compare the champions, marking
    // the losers.

    result = true;
    for (int i = pStart;i != -1;i = pTopicPartitions[i]) {
      if (pEliminated[i])
        continue;
      for (int j = pTopicPartitions[i];j != -1;j = pTopicPartitions[j]) {
        if (pEliminated[j])
          continue;
        // Each surviving item is compared with every later one. Members of one tag set share a
        // champion and so tie, never eliminating each other, but that tie makes the result false.
        if (pPriorities[champions[i]] < pPriorities[champions[j]])
          pEliminated[i] = true;
        else if (pPriorities[champions[i]] > pPriorities[champions[j]])
          pEliminated[j] = true;
        else
          result = false;
      }
    }

    return result;
  }

  //-------------------------------------
  /**
   * Get the value of the item's topic identifier property.  Returns null
   * if the item does not define the property.
   **/

  private Object getItemTopic (Object pItem) {
    Object prop;

    prop = null;
    try {
      // A missing property yields null, which keeps the item out of topic matching.
      prop = DynamicBeans.getPropertyValue (pItem, this.getItemTopicProperty ());
    } catch (PropertyNotFoundException exc) {
      prop = null;
    }
    return prop;
  }

  //-------------------------------------
  /**
   * Get the value of the item's tag identifier property.  Returns null
   * if the item does not define the property.
   **/

  private Object getItemTag (Object pItem) {
    Object prop;

    prop = null;
    try {
      prop = DynamicBeans.getPropertyValue (pItem, this.getItemTagProperty ());
    } catch (PropertyNotFoundException exc) {
      prop = null;
    }
    return prop;
  }

  //-------------------------------------
  /**
   * Get the value of the item's priority property.  Returns MIN_VALUE
   * if the item does not define the property.
   **/

  private int getItemPriority (Object pItem) {
    Object prop;
    int result;

    result = Integer.MIN_VALUE;
    try {
      prop = DynamicBeans.getPropertyValue (pItem, this.getItemPriorityProperty ());
      // The value passes through doubleValue and a cast, which truncates toward zero: 7.9 gives 7
      // and -7.9 gives -7. Values outside int range clamp to the int limits. A non-Number value
      // leaves MIN_VALUE.
      if (prop != null)
        result = (int)((Number)prop).doubleValue();
    } catch (PropertyNotFoundException exc) {
    } catch (ClassCastException exc) {
    }
    return result;
  }
}
