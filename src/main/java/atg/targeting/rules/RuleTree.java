package atg.targeting.rules;

import atg.core.util.ResourceUtils;
import atg.nucleus.logging.ApplicationLogging;
import atg.service.dynamo.LangLicense;

import java.util.NoSuchElementException;
import java.util.ResourceBundle;

/**
 *  <p>
 *  The abstract base class for all rule nodes that represent a non-terminal 
 *  node in the rule hierarchy. 
 *
 *  <p>
 *  RuleTree can be instantiated with an initial minimum
 *  and maximum number of child RuleNodes. These values can be changed using
 *  the {@link atg.targeting.rules.RuleTree#setMinNumNodes(int) setMinNumNodes}
 *  and {@link atg.targeting.rules.RuleTree#setMaxNumNodes(int) setMaxNumNodes}
 *  methods.  If these min/max values are set, 
 *  {@link atg.targeting.rules.RuleTree#validateNumNodes() validateNumNodes} 
 *  will check the current number of nodes against the minimum and/or maximum number of
 *  nodes previously set.
 *
 */
public abstract class RuleTree
  extends RuleNode
{
  /**
   * Source-control version marker.
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/RuleTree.java#3 $$Change: 1174377 $";

  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";

  private static ResourceBundle sResourceBundle =
    ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

  //______________________________________________________________________________

  /**
   * NO_MIN_NUM_NODES specifies there is no minimum number of children the
   * rule tree node:<BR>
   * {@link RuleTree#setMinNumNodes setMinNumNodes}<BR>
   */
  public static final int           NO_MIN_NUM_NODES   = 0;

  /**
   * NO_MAX_NUM_NODES specifies there is no maximum number of children the
   * rule tree node:<BR>
   * {@link RuleTree#setMaxNumNodes setMaxNumNodes}<P>
   */
  public static final int           NO_MAX_NUM_NODES   = -1;

  public static final int           INITIAL_NUM_NODES   = 2;

  //______________________________________________________________________________

  protected int                     mMinNumNodes = NO_MIN_NUM_NODES;
  protected int                     mMaxNumNodes = NO_MAX_NUM_NODES;
  protected int                     mNumNodes = 0;
  protected RuleNode[]              mNodes = null;

  //______________________________________________________________________________

  /**
   * Default constructor.  This constructor will indicate there is no minimum
   * or maximum number of child RuleNode objects allowed.
   */
  public RuleTree()
  {
  }

  /**
   * Default constructor.  This constructor will indicate there is no minimum
   * or maximum number of child RuleNode objects allowed.
   *
   * @param pLogger  An optional logger object.
   */
  public RuleTree(ApplicationLogging pLogger)
  {
    super(pLogger);
  }

  /**
   * Constructor.
   *
   * @param pMinNumNodes The minimum number of children allowed.
   */
  public RuleTree(int pMinNumNodes)
  {
    setMinNumNodes(pMinNumNodes);
  }

  /**
   * Constructor.
   *
   * @param pLogger  An optional logger object.
   * @param pMinNumNodes The minimum number of children allowed.
   */
  public RuleTree(ApplicationLogging pLogger, int pMinNumNodes)
  {
    this(pLogger);
    setMinNumNodes(pMinNumNodes);
  }

  /**
   * Constructor.
   *
   * @param pMinNumNodes The minimum number of children allowed.
   * @param pMaxNumNodes The maximum number of children allowed.
   */
  public RuleTree(int pMinNumNodes, int pMaxNumNodes)
  {
    this(pMinNumNodes);
    setMaxNumNodes(pMaxNumNodes);
  }

  /**
   * Constructor.
   *
   * @param pLogger  An optional logger object.
   * @param pMinNumNodes The minimum number of children allowed.
   * @param pMaxNumNodes The maximum number of children allowed.
   */
  public RuleTree(ApplicationLogging pLogger, int pMinNumNodes, int pMaxNumNodes)
  {
    this(pLogger, pMinNumNodes);
    setMaxNumNodes(pMaxNumNodes);
  }

  //______________________________________________________________________________

  /**
   * Returns the minimum number of children allowed for this RuleTree node.
   *
   * @return The minimum number of children allowed for this RuleTree node.
   */
  public int getMinNumNodes()
  {
    return mMinNumNodes;
  }

  /**
   * Sets the minimum number of children allowed for this RuleTree node.
   *
   * @param pMinNumNodes The minimum number of children allowed for this
   *   RuleTree node.
   */
  public void setMinNumNodes(int pMinNumNodes)
  {
    mMinNumNodes = pMinNumNodes;
  }

  /**
   * Returns the maximum number of children allowed for this RuleTree node.
   *
   * @return The maximum number of children allowed for this RuleTree node.
   */
  public int getMaxNumNodes()
  {
    return mMaxNumNodes;
  }

  /**
   * Sets the maximum number of children allowed for this RuleTree node.
   *
   * @param pMaxNumNodes - The maximum number of children allowed for this
   *   RuleTree node.
   */
  public void setMaxNumNodes(int pMaxNumNodes)
  {
    mMaxNumNodes = pMaxNumNodes;
  }

  /**
   * Returns the number of RuleNode objects in this RuleTree node.
   *
   * @return The number of RuleNode objects in this RuleTree node.
   */
  public int getNumNodes()
  {
    return mNumNodes;
  }

  /**
   * Returns the RuleNode object at the specified index.
   *
   * @param pNodeNum - The index of the RuleNode object to return.
   */
  public RuleNode getNode(int pNodeNum)
  {
    return mNodes[pNodeNum];
  }

  //______________________________________________________________________________

  /**
   * Adds the specified RuleNode object as a child of this RuleTree object.
   * The specified RuleNode is added to the end of the current list of children.
   *
   * @param pNode - The RuleNode object to be added.
   */
  public void addNode(RuleNode pNode)
  {
    if (mNodes == null)
    {
      // Initial capacity is 2, raised to the minimum when one is set and then capped by the
      // maximum when one is set. For example min 5 and max unset gives 5; min 5 and max 3 gives 3.
      int size = INITIAL_NUM_NODES;

      // A minimum of 0 equals NO_MIN_NUM_NODES, so a zero minimum counts as "no minimum".
      if (mMinNumNodes != NO_MIN_NUM_NODES)
        size = Math.max(mMinNumNodes, size);

      if (mMaxNumNodes != NO_MAX_NUM_NODES)
        size = Math.min(mMaxNumNodes, size);

      mNodes = new RuleNode[size];
    }

    // Capacity doubles once the array is full, so the maximum only sizes the first allocation and
    // never limits growth. A max of 0 gives a zero-length array, and doubling zero stays zero, so
    // adding then throws ArrayIndexOutOfBoundsException.
    if (mNumNodes >= mNodes.length)
    {
      RuleNode[] newa = new RuleNode[mNodes.length * 2];
      System.arraycopy(mNodes, 0, newa, 0, mNumNodes);
      mNodes = newa;
    }
    // A null pNode is stored and counted before the next line throws NullPointerException, so the
    // count already includes it.
    mNodes[mNumNodes++] = pNode;
    // The child's parent is set only after it is stored, so a tree always owns the children it
    // lists.
    pNode.setParent(this);
  }

  /**
   * Removes a child node of this RuleTree object.
   *
   * @param pNodeNum - The index of the RuleNode to be removed.
   */
  public void removeNode(int pNodeNum)
  {
    // The index is checked only against the array length, not mNumNodes. An index at or past the
    // count but inside capacity reads a null slot, and the last line throws NullPointerException
    // after the count is already decremented.
    RuleNode node = mNodes[pNodeNum];
    // Shifts the later children left by one to close the gap. Removing index 1 of 4 copies 2
    // entries (indexes 2 and 3 move to 1 and 2).
    System.arraycopy(mNodes, pNodeNum+1, mNodes, pNodeNum, mNumNodes - pNodeNum - 1);
    // Clears the now-duplicate last slot so the array does not keep a reference to a child it no
    // longer owns.
    mNodes[mNumNodes-1] = null;
    mNumNodes--;
    node.setParent(null);
  }

  /**
   * Removes a child node of this RuleTree object. The caller supplies the reference to the node to be 
   * removed.
   *
   * @param pOldNode - The reference to the old node to be removed.
   * @throws NoSuchElementException if the specified node does not exist.
   */
  public void removeNode(RuleNode pOldNode)
  {
    boolean found = false;
    int i;
    // Matches by equals(), so the first child equal to pOldNode is removed even if it is a
    // different instance.
    for(i=0; i < mNumNodes; i++)
    {
      if (pOldNode.equals(getNode(i)))
      {
        found = true;
        break;
      }
    }

    if (!found)
    {
      Object args[] = { pOldNode.getRuleOperation(), getRuleOperation() };
      String realMsg = ResourceUtils.getMsgResource("ruleTreeNoSuchNode",
        MY_RESOURCE_NAME, sResourceBundle, args);

      throw new NoSuchElementException(realMsg);
    }

    // After the loop, i is the index of the match, because break leaves it unchanged.
    removeNode(i);
  }

  /**
   * Replaces a child node of this RuleTree object.
   *
   * @param pNodeNum - The index of the RuleNode to be replaced.
   * @param pNewNode - The RuleNode object that is to replace the old 
   * RuleNode.
   */
  public void replaceNode(int pNodeNum, RuleNode pNewNode)
  {
    RuleNode oldNode = mNodes[pNodeNum];
    // The old child is detached after the new one is attached, so passing the same node for both
    // leaves it with a null parent.
    mNodes[pNodeNum] = pNewNode;
    pNewNode.setParent(this);
    oldNode.setParent(null);
  }

  /**
   * Replaces a child node of this RuleTree object. The caller supplies 
   * the reference to the node to be replaced. If the child node to be replaced 
   * does not exist, a NoSuchElementException is thrown.
   *
   * @param pOldNode - The reference to the old node that is to be replaced.
   * @param pNewNode - The RuleNode object that is to replace the old 
   * RuleNode.
  *  @throws NoSuchElementException if thespecified node does not exist.
   */
  public void replaceNode(RuleNode pOldNode, RuleNode pNewNode)
  {
    boolean found = false;
    int i;
    for(i=0; i < mNumNodes; i++)
    {
      // Matches by equals(), so the first equal child is replaced.
      if (pOldNode.equals(getNode(i)))
      {
        found = true;
        break;
      }
    }

    if (!found)
    {
      Object args[] = { pOldNode.getRuleOperation(), getRuleOperation() };
      String realMsg = ResourceUtils.getMsgResource("ruleTreeNoSuchNode",
        MY_RESOURCE_NAME, sResourceBundle, args);

      throw new NoSuchElementException(realMsg);
    }

    replaceNode(i, pNewNode);
  }

  //______________________________________________________________________________

  /**
   * Validates the number of children against minimum and/or maximum number of
   * children.
   *
   * @throws RuleException if the current number of children violates the 
   * minimum or maximum number of children specified.
   */
  public void validateNumNodes()
    throws RuleException
  {
    // Only the counts are checked here. A maximum left at -1 (NO_MAX_NUM_NODES) skips the upper
    // check.
    if (mMinNumNodes != NO_MIN_NUM_NODES && mNumNodes < mMinNumNodes)
    {
      Object args[] = {getRuleOperation(), new Integer(mNumNodes),
                       new Integer(mMinNumNodes)};
      String realMsg = ResourceUtils.getMsgResource("ruleTreeTooFewChildren",
        MY_RESOURCE_NAME, sResourceBundle, args);

      throw new RuleException(realMsg);
    }

    if (mMaxNumNodes != NO_MAX_NUM_NODES && mNumNodes > mMaxNumNodes)
    {
      Object args[] = {getRuleOperation(), new Integer(mNumNodes),
                       new Integer(mMaxNumNodes)};
      String realMsg = ResourceUtils.getMsgResource("ruleTreeTooManyChildren",
        MY_RESOURCE_NAME, sResourceBundle, args);
      throw new RuleException(realMsg);
    }
  }

  /**
   * Validates the node types for the children of the RuleTree object.
   * This class implementation does nothing. 
   *
   * @throws RuleException  Subclasses may throw a RuleException if the
   *   validation fails.
   */
  public void validateNodeTypes()
    throws RuleException
  {
  }

  //______________________________________________________________________________

  /**
   * Initializes the values of this RuleTree object from another.
   *
   * @param pTree  An existing RuleTree object.
   */
  protected void initFrom(RuleTree pTree)
  {
    super.initFrom(pTree);
    // Children are deep-copied through copy(), so the two trees never share child nodes. The
    // copies are appended to any children this tree already has.
    for (int i=0; i < pTree.getNumNodes(); i++)
      addNode(pTree.getNode(i).copy());
  }

  //______________________________________________________________________________

  /**
   * Validates the current RuleTree node object.  This includes calling
   * validate on each child node and then calling the
   * {@link RuleTree#validateNumNodes validateNumNodes} and 
   * {@link RuleTree#validateNodeTypes validateNodeTypes} methods.
   *
   * @throws RuleException  if the RuleTree node (or any children of the node) 
   *    fails validation.
   */
  public void validate()
    throws RuleException
  {
    // Children are validated first, so a child's error is reported before this node's own count or
    // type errors.
    for (int i=0; i < mNumNodes; i++)
      getNode(i).validate();
    validateNumNodes();
    validateNodeTypes();
  }

  //______________________________________________________________________________

  public String toString(String pIndent)
  {
    // Output looks like <rule op=X name="..." tag="...">, with each child on its own line,
    // indented two more spaces than this node.
    StringBuffer buf = new StringBuffer();
    buf.append(pIndent);
    buf.append("<");
    buf.append("rule");
    buf.append(" ");
    buf.append("op");
    buf.append("=");
    buf.append(getRuleOperation());
    if (getName() != null)
    {
      buf.append(" ");
      buf.append("name");
      buf.append("=\"");
      buf.append(getName());
      buf.append("\"");
    }
    if (getTag() != null)
    {
      buf.append(" ");
      buf.append("tag");
      buf.append("=\"");
      buf.append(getTag());
      buf.append("\"");
    }
    buf.append(">\n");

    for (int i=0; i < mNumNodes; i++)
    {
      buf.append(getNode(i).toString(pIndent + "  "));
      buf.append("\n");
    }

    buf.append(pIndent);
    buf.append("</");
    buf.append("rule");
    buf.append(">");

    return buf.toString();
  }

  //______________________________________________________________________________
}
