package atg.md.mdql;

import atg.xml.beans.ParentableBean;

/**
 * Base class for MDQL tree beans. Its only state is the link to the parent bean.
 */
public class MdqlTreeNode
  implements ParentableBean
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/MdqlTreeNode.java#3 $$Change: 1174377 $";

  //===================================================================
  // --- ParentableBean interface -----------------------
  //===================================================================

  //---------------------------------------------------------------------
  // property: parentBean
  //---------------------------------------------------------------------
  
  /**
   * Gets the parent object
   * @beaninfo hidden: true
   */
  public ParentableBean getParentBean()
  {
    return mParentBean;
  }
  
  /**
   * Sets the parent's bean
   *
   * @param pParentBean The new parent bean
   * @beaninfo hidden: true
   */
  public void setParentBean(ParentableBean pParentBean)
  {
    // The guard only skips a redundant assignment and has no other effect.
    if (mParentBean != pParentBean) {
      mParentBean = pParentBean;
    }
  }
  

  //===================================================================
  // --- MdqlTreeNode interface -----------------------
  //===================================================================

  /**
   * Create a node with no parent
   */
  public MdqlTreeNode()
  {
  }

  /**
   * Create a node
   * @param pParentBean the described node's parent
   */
  public MdqlTreeNode(ParentableBean pParentBean)
  {
    mParentBean = pParentBean;
  }

  /**
   * Set the properties of this node to be the same as the other node.
   * @param target node to copy properties to
   */
  public void copyPropertiesTo(MdqlTreeNode target)
  {
    // Copies only the parent reference, so the target shares this node's parent object.
    target.setParentBean(getParentBean());
  }
  
  /**
   * Spit out all properties of this object, for debugging purposes
   * @return properties of this object and those of its parent, too
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append(getClass().getName());
    buf.append("(");
    // Prints the parent's own toString, so output can include the whole chain of ancestors.
    buf.append("parentBean: " + getParentBean() + "  ");
    buf.append(")");
    return buf.toString();
  }
  
  /**
   * See if the other object equals this node.
   * @param pObj object to compare
   * @return true if equal
   */
  public boolean equals(Object pObj)
  {
    // Equality compares parents only. Any two MdqlTreeNode objects, even of different subclasses,
    // are equal when their parents match.
    if (! (pObj instanceof MdqlTreeNode)) {
      return false;
    }
    
    MdqlTreeNode obj = (MdqlTreeNode) pObj;

    // The parents match when they are the same reference, both null, or equal by equals().
    if ((getParentBean() != obj.getParentBean()) &&
	 ((getParentBean() == null) || (obj.getParentBean() == null) ||
	  !getParentBean().equals(obj.getParentBean())))
      return false;

    return true;
  }

  /**
   * Give this object a hash code
   * @return hash code
   */
  public int hashCode()
  {
    int ret = 0;
    // 0 times 29 stays 0, so the hash is the parent's hash, or 0 when there is no parent. This
    // stays consistent with equals.
    ret *= 29;
    if (getParentBean() != null) {
      ret += getParentBean().hashCode();
    }
    return ret;
  }
  
  //---------------------------------------------------------------------
  // private members
  //---------------------------------------------------------------------

  ParentableBean  mParentBean;

} // MdqlTreeNode
