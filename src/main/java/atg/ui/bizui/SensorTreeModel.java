/*
 * Builds the sensor tool's tree model: a fixed root, one top node per subject topic from the
 * sensor client, and event topics beneath each. View and content topics are grouped under a node
 * per repository. The two hashtables map repository name to grouping node and are shared by
 * construction, addNode and removeNodeFromParent to reuse, create and drop those groups.
 * Construction adds nodes without firing events, while addNode and removeNodeFromParent notify
 * listeners through DefaultTreeModel.
 */
package atg.ui.bizui;

import atg.ui.bizui.model.SensorClient;
import atg.ui.bizui.model.SensorContentTreeObject;
import atg.ui.bizui.model.SensorRepositoryTreeObject;
import atg.ui.bizui.model.SensorTreeObject;
import atg.ui.bizui.model.SensorViewTreeObject;
import atg.ui.common.model.ProjectModel;

import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 *
 * SensorTreeModel - TreeModel for the sensor tool.
**/

public class SensorTreeModel extends DefaultTreeModel
{
  static final long serialVersionUID = -8006431510480151427L;

  //-----------------------------------
  /**
   * Class version string
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/SensorTreeModel.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // member variables
  //-------------------------------------
  ProjectModel mProjectModel;
  SensorClient mSensorClient;
  /**
   * Top nodes are kept in the order getSubjectTopics returned them; addNode indexes this array by
   * subject number, so that order must match the subject values.
   */
  SensorTreeNode[] mTopTreeNode;
  /**
   * Both tables are keyed by repository name only, so one grouping node serves a name whichever
   * top node created it first.
   */
  Hashtable mViewRepNodes;
  Hashtable mContentRepNodes;

  //------------------------------------------
  // constructors
  //------------------------------------------

  /**
   *  Initializes a new SensorTreeModel
   */
  public SensorTreeModel(ProjectModel pProjectModel)
  {
    super(createRootNode());
    mProjectModel = pProjectModel;
    mSensorClient = (SensorClient) mProjectModel.getTool("sensorClient");
    // Leaf display then depends on getAllowsChildren, which SensorTreeNode takes from its topic
    // object, so an empty folder topic still shows as a folder.
    setAsksAllowsChildren(true);
    mViewRepNodes = new Hashtable();
    mContentRepNodes = new Hashtable();
    populateNodes();
  }

  static DefaultMutableTreeNode createRootNode()
  {
    return new DefaultMutableTreeNode("ChannelRoot");
  }

  void populateNodes()
  {
    SensorTreeObject[] objs = mSensorClient.getSubjectTopics();
    // A null topic array yields an empty array and a root with no children.
    mTopTreeNode = new SensorTreeNode[objs == null ? 0 : objs.length];

    // Collects the icon resources that could not be loaded
    StringBuffer buf =  null;

    for(int i = 0; objs != null && i < objs.length; i++)
    {
      // Set appropriate icons
      String imageStr = objs[i].getImageResource();
      if (imageStr != null)
      {
        URL imageURL = mProjectModel.getClient().getResource( imageStr );
        if (imageURL !=null)
        {
          ImageIcon icon = new ImageIcon( imageURL );
          objs[i].setImage(icon);
        }
        else
        {
          // Failed resource names are joined with commas for one message; for unresolved a.gif
          // then b.gif it prints "couldn't load a.gif,b.gif".
          if (buf == null)
          {
            buf = new StringBuffer();
          }
          else
          {
            buf.append(",");
          }
          buf.append(imageStr);
        }
      }
      
      mTopTreeNode[i] = new SensorTreeNode(objs[i]);
      ((DefaultMutableTreeNode)getRoot()).add(mTopTreeNode[i]);
      SensorTreeObject[] topics = mSensorClient.listSubEventTopics(objs[i]);
      for (int j=0; topics != null && j < topics.length; j++)
      {
        SensorTreeNode node = new SensorTreeNode(topics[j]);
        if (topics[j] instanceof SensorViewTreeObject)
        {
          String repName = ((SensorViewTreeObject)topics[j]).getRepositoryName();
          // A repository name already grouped under an earlier top node reuses that node, so this
          // topic is added there rather than under the current top node.
          SensorTreeNode viewRepNode = (SensorTreeNode)mViewRepNodes.get(repName);
          if (viewRepNode == null)
          {
            SensorRepositoryTreeObject repObj =
               new SensorRepositoryTreeObject(topics[j].getSubject(), repName);
            viewRepNode = new SensorTreeNode(repObj);

            mViewRepNodes.put(repName, viewRepNode);
            mTopTreeNode[i].add(viewRepNode);
          }

          if (viewRepNode != null)
            viewRepNode.add(node);
        }
        else if (topics[j] instanceof SensorContentTreeObject)
        {
          String repName = ((SensorContentTreeObject)topics[j]).getRepositoryName();
          SensorTreeNode contentRepNode = (SensorTreeNode)mContentRepNodes.get(repName);
          if (contentRepNode == null)
          {
            SensorRepositoryTreeObject repObj =
               new SensorRepositoryTreeObject(topics[j].getSubject(), repName);
            contentRepNode = new SensorTreeNode(repObj);

            mContentRepNodes.put(repName, contentRepNode);
            mTopTreeNode[i].add(contentRepNode);
          }

          if (contentRepNode != null)
            contentRepNode.add(node);
        }
        else
        {
          mTopTreeNode[i].add(node);
        }
      }
    }

    if(buf != null)
    {
      System.err.println("couldn't load " +  buf.toString());
    }
  }

  //-------------------------------------------------------------
  /**
   *  add a new tree node under the top node for its subject
  */
  public TreeNode addNode(SensorTreeObject pTreeObj)
  {
    int subject =  pTreeObj.getSubject();
    SensorTreeNode node = new SensorTreeNode(pTreeObj);
    SensorTreeNode parentNode = null;

    if (pTreeObj instanceof SensorContentTreeObject)
    {
      String repName = ((SensorContentTreeObject)pTreeObj).getRepositoryName();
      SensorTreeNode contentRepNode = (SensorTreeNode)mContentRepNodes.get(repName);
      if (contentRepNode == null)
      {
        SensorRepositoryTreeObject repObj =
           new SensorRepositoryTreeObject(pTreeObj.getSubject(), repName);
        contentRepNode = new SensorTreeNode(repObj);

        mContentRepNodes.put(repName, contentRepNode);
        // The grouping node is appended last, so its index is the final child; listeners learn of
        // it before the topic is added beneath it.
        mTopTreeNode[subject].add(contentRepNode);
        int[] index = new int[1];
        index[0] = mTopTreeNode[subject].getChildCount() -1;
        nodesWereInserted(mTopTreeNode[subject], index);
      }

      parentNode = contentRepNode;
    }
    else if (pTreeObj instanceof SensorViewTreeObject)
    {
      String repName = ((SensorViewTreeObject)pTreeObj).getRepositoryName();
      SensorTreeNode viewRepNode = (SensorTreeNode)mViewRepNodes.get(repName);
      if (viewRepNode == null)
      {
        SensorRepositoryTreeObject repObj =
           new SensorRepositoryTreeObject(pTreeObj.getSubject(), repName);
        viewRepNode = new SensorTreeNode(repObj);

        mViewRepNodes.put(repName, viewRepNode);
        mTopTreeNode[subject].add(viewRepNode);
        int[] index = new int[1];
        index[0] = mTopTreeNode[subject].getChildCount() -1;
        nodesWereInserted(mTopTreeNode[subject], index);
      }

      parentNode = viewRepNode;
    }
    else
    {
      parentNode = mTopTreeNode[subject];
    }

    if (parentNode != null)
    {
      // Children are matched by display string, so a topic whose toString equals an existing
      // child's returns that child and inserts nothing.
      for (int i = 0; i < parentNode.getChildCount(); i++)
      {
        SensorTreeNode childNode = (SensorTreeNode)parentNode.getChildAt(i);
        if (childNode.toString().equals(node.toString()))
        {
          return childNode;
        }
      }

      parentNode.add(node);
      int[] index = new int[1];
      index[0] = parentNode.getChildCount() -1;
      nodesWereInserted(parentNode, index);
    }

    return node;
  }

  /**
   * Also removes the parent when it is a repository grouping node left empty, dropping its table
   * entry so a later addNode for that repository creates a new group.
   */
  public void removeNodeFromParent(SensorTreeNode node)
  {
    // The parent is captured first because removal detaches the node from it.
    MutableTreeNode parent =
        (MutableTreeNode) node.getParent();

    super.removeNodeFromParent(node);

    if (getChildCount(parent) == 0 && parent instanceof SensorTreeNode)
    {
      SensorTreeNode repNode = (SensorTreeNode)parent;
      // Hashtable.contains tests values, here the grouping nodes, while remove takes the key, the
      // repository name; top nodes are in neither table, so an emptied top node stays.
      if (mViewRepNodes.contains(repNode))
      {
        mViewRepNodes.remove(((SensorRepositoryTreeObject)repNode.getSensorTreeObject()).getRepositoryName());
        super.removeNodeFromParent(repNode);
      }
      else if (mContentRepNodes.contains(repNode))
      {
        mContentRepNodes.remove(((SensorRepositoryTreeObject)repNode.getSensorTreeObject()).getRepositoryName());
        super.removeNodeFromParent(repNode);
      }
    }
  }
}
