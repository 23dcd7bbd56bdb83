/*
 * Builds a tree whose root stands for one repository, with view nodes below it and, under each
 * view, the components associated with that view. Each factory picks a constructor, gets an array
 * of view nodes (all views, named views, targeters or groups) and passes it to populate, which
 * stores the array on the root and calls doPopulate. doPopulate then recurses through child views,
 * so the whole tree is built before the factory returns. The constructor choice sets mSubViewTree,
 * which decides whether the root keeps every view or only root views, and a component filter must
 * be set before populating.
 */
package atg.ui.repository;

import atg.core.util.ArraySorter;
import atg.core.util.SortOrder;
import atg.targeting.DynamicContentMacro;
import atg.ui.bizui.model.TargeterClient;
import atg.ui.common.model.ProjectModel;
import atg.ui.component.ComponentTreeNode;
import atg.ui.component.model.ComponentFilter;
import atg.ui.component.model.ComponentTreeObject;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryDisplayNode;
import atg.ui.repository.model.RepositoryNode;
import atg.ui.repository.model.RepositorySubViewFilter;
import atg.ui.repository.model.RepositoryViewNode;

import java.util.ArrayList;

/**
 * A RepositoryViewTreeModel is the TreeModel which displays the views of a
 * repository together with the components associated with them.
 **/

public class RepositoryViewTreeModel extends RepositoryTreeModel
{
  static final long serialVersionUID = -5018618992309823260L;
  
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/RepositoryViewTreeModel.java#3 $$Change: 1174377 $";

  /**
   * True only for models made through the three-argument constructor, which every factory except
   * createGroupTreeModel reaches, even when the view name array is null; when true the root's
   * children are all of the stored views, not just root views.
   */
  boolean mSubViewTree = false;
  /**
   * Read during doPopulate to decide whether to recurse into child views; since the factories
   * populate at once, changing it afterwards only affects later doPopulate calls.
   */
  boolean mIncludeSubViews = true;
  /**
   * Null means every associated component gets a node; otherwise only components the filter
   * accepts are added.
   */
  ComponentFilter mComponentFilter;
  

  //----------------------------------------
  /**
   * Should we include subviews of the repository tree properties in the tree model.
   *
   */
  public void setIncludeSubViews(boolean pIncludeSubViews) {
    mIncludeSubViews = pIncludeSubViews;
  }



  //----------------------------------------
  //init constructors (used by the factory methods below)

  RepositoryViewTreeModel(RepositoryClient pClient, String pRepName)
    {
      super(pClient, createRoot(pClient, pRepName, null));
      setAsksAllowsChildren(false);
    }

  RepositoryViewTreeModel(RepositoryClient pClient, String pRepName, String[] pViewName)
    {
      super(pClient, createRoot(pClient, pRepName, pViewName));
      mSubViewTree = true;
      setAsksAllowsChildren(false);
    }

  RepositoryViewTreeModel(RepositoryClient pClient, String pRepName, String[] pViewName, boolean pIncludeSubViews)
  {
    this(pClient, pRepName, pViewName);
    // Applied after the delegated constructor, so it replaces the field's default of true.
    mIncludeSubViews = pIncludeSubViews;
  }


  //----------------------------------------
  //Factory methods -- create and populate the model

  public static RepositoryViewTreeModel createViewTreeModel(RepositoryClient pClient, 
                                                            String pRepName)
  {
    return createViewTreeModel(pClient, pRepName, null);
  }

  public static RepositoryViewTreeModel createViewTreeModel(RepositoryClient pClient, 
                                                            String pRepName, 
                                                            String[] pViewName)
  {
    return createViewTreeModel(pClient, pRepName, pViewName, true);
  }

  public static RepositoryViewTreeModel createViewTreeModel(RepositoryClient pClient, 
                                                            String pRepName, 
                                                            String[] pViewName,
                                                            boolean includeSubViews)
  {
    atg.ui.repository.RepositoryViewTreeModel rvtm = new RepositoryViewTreeModel(pClient, pRepName, pViewName, includeSubViews);
    // A null name array means every view the repository client lists; otherwise one view node is
    // created per name, in the given order, and a repeated name gives two entries.
    if (pViewName == null) {
      rvtm.populate(rvtm.getRepositoryClient().listRepositoryViews(pRepName));
    } else {
      ArrayList arrayList = new ArrayList();
      for (int i=0; i<pViewName.length; ++i) {
        arrayList.add(pClient.createRepositoryViewNode(pRepName, pViewName[i]));
      }
      RepositoryViewNode[] viewArray = new RepositoryViewNode[arrayList.size()];
      // toArray fills the preallocated, exactly sized typed array, so the cast to
      // RepositoryViewNode[] succeeds.
      rvtm.populate((RepositoryViewNode[]) arrayList.toArray(viewArray));
    }
    return rvtm;
  }

  public static RepositoryViewTreeModel createTargeterTreeModel(ProjectModel pModel,
                                                                String pRepName)
  {
    return createTargeterTreeModel(pModel, pRepName, null, null);
  }

  public static RepositoryViewTreeModel createTargeterTreeModel(ProjectModel pModel,
                                                                String pRepName,
                                                                ComponentFilter pFilter,
                                                                String[] pViewNames)
  {

    RepositoryClient repositoryClient 
      = (RepositoryClient) pModel.getTool("repositoryClient");

    RepositoryViewTreeModel rvtm = 
      new RepositoryViewTreeModel(repositoryClient, pRepName, pViewNames);
    // The filter has to be set before populate, because components are filtered only while the
    // tree is built and populateNode adds nothing afterwards.
    rvtm.setComponentFilter(pFilter);

    TargeterClient targeterClient 
      = (TargeterClient) pModel.getTool("targeterClient");
    // The targeters returned by the targeter client serve as the view array; because this model
    // came from the three-argument constructor, all of them become children of the root.
    rvtm.populate(targeterClient.listRepositoryTargeters(pRepName));
    return rvtm;
  }

  public static RepositoryViewTreeModel createGroupTreeModel(ProjectModel pModel,
                                                             String pRepName,
                                                             String [] pViewName)
  {

    RepositoryClient repositoryClient 
      = (RepositoryClient) pModel.getTool("repositoryClient");
    RepositoryViewTreeModel rvtm = 
      new RepositoryViewTreeModel(repositoryClient, pRepName);
    repositoryClient.getProfileRepository();

    RepositoryViewNode cn;
    if (pViewName == null) { 
        rvtm.populate(repositoryClient.listRepositoryGroups(pRepName)); 
    } else {
  	ArrayList arrayList = new ArrayList();
      for (int i=0; i<pViewName.length; ++i) {
          cn = repositoryClient.createRepositoryViewNode(pRepName, pViewName[i]);
          arrayList.add(cn);
      }
      RepositoryViewNode[] viewArray = new RepositoryViewNode[arrayList.size()];
      rvtm.populate((RepositoryViewNode[]) arrayList.toArray(viewArray));
    }

    return rvtm;
  }

  //----------------------------------------

  private static RepositoryTreeNode createRoot(RepositoryClient pClient, String pRepName, String[] pViewNames)
  {
    // The root object uses the repository name for both of its name arguments; the view nodes are
    // attached later by populate.
    RepositoryNode rootObj = new RepositoryNode (pRepName, pRepName);
    RepositoryTreeNode rootNode = new RepositoryTreeNode(rootObj);
    return rootNode;
  }

  /**
   * Pre-populate the tree root.
   **/
  protected void populate(RepositoryViewNode[] views)
  {
    // Passes no sub-node filter, so each factory's call keeps every top-level view that doPopulate
    // selects.
    populate(views, null);
  }  

  /**
   * Pre-populate the tree root.
   **/
  protected void populate(RepositoryViewNode[] views, String subNode)
  {
    // The root from createRoot is always a RepositoryNode, so the view array is stored on it and
    // doPopulate reads it back from there.
    RepositoryTreeNode root = (RepositoryTreeNode) getRoot();
    RepositoryDisplayNode rootnode = root.getRepositoryDisplayNode();
    if (rootnode instanceof RepositoryNode) {
      ((RepositoryNode)rootnode).setViews(views);
    }
    
    doPopulate(root, subNode);
  }

  //----------------------------------------

  /**
   * Populate one node with child nodes representing the subviews of
   * itself.
   **/
  public void doPopulate(RepositoryTreeNode node, String subNodeFilter)
  {
    RepositoryDisplayNode item = node.getRepositoryDisplayNode();
    RepositoryViewNode[] views = null;
    RepositoryViewNode[] nodes;
    RepositorySubViewFilter filter = null;

    // Outside sub-view trees the root shows only root views; a view whose name equals
    // subNodeFilter becomes the basis of a RepositorySubViewFilter, and if several views match,
    // the last one wins.
    if (item instanceof RepositoryNode) {
      if (! mSubViewTree) {
	    nodes = ((RepositoryNode)item).getViews();
        ArrayList nodeList = new ArrayList();
        // The null check lets a root with no stored views produce an empty list instead of
        // failing.
        for (int i=0; nodes!= null && i<nodes.length; ++i){
             if(nodes[i].isRootViewNode()) nodeList.add(nodes[i]);
             if(subNodeFilter != null && subNodeFilter.equals(nodes[i].getName()))
		filter = new RepositorySubViewFilter(nodes[i]);
        }
        views = new RepositoryViewNode[nodeList.size()];
        views = (RepositoryViewNode[])nodeList.toArray(views);
      } else {
           views = ((RepositoryNode)item).getViews();
      }
    } else if (item instanceof RepositoryViewNode) {
      views = ((RepositoryViewNode)item).getViews();
    }
    // k counts only the children actually inserted, so skipped views leave no gaps and components
    // continue right after the last inserted view.
    int k = 0;
    for (int i=0; views != null && i < views.length; i++) {
      // A view is kept when it is not a root view, when no filter exists, or when the filter
      // accepts it; with a null filter every view is kept.
      if(!views[i].isRootViewNode() || filter == null || (filter.accept(views[i])))
      {
        RepositoryTreeNode child = new RepositoryTreeNode(views[i]);
        node.insert(child, k++);
        if (mIncludeSubViews) {
             // Recursion uses the one-argument overload, so subNodeFilter applies only to this
             // node's direct children.
             doPopulate(child);
        }
      }
    }



    ComponentTreeObject[] comps = null;
    if (item instanceof RepositoryViewNode) {
      comps = ((RepositoryViewNode)item).getAssociatedComponents();
    }

    //sort the components
    if( comps!=null && comps.length > 0)
    {
        // Components are ordered with getSortOrder, which puts dynamic content macros after all
        // others and orders the rest by sort string, before the component filter is applied.
        comps =(ComponentTreeObject[]) ArraySorter.sort( comps, getSortOrder());
        for (int j=0; comps != null && j < comps.length; j++) {
             if (mComponentFilter == null || mComponentFilter.acceptComponent(comps[j])) {
               ComponentTreeNode child = new atg.ui.component.ComponentTreeNode(comps[j]);
               node.insert(child, k++);
             }
        }
    }
    
  }

  /**
   * Populate one node with child nodes representing the subviews of
   * itself.
   **/
  public void doPopulate(RepositoryTreeNode node)
  {
    RepositoryDisplayNode item = node.getRepositoryDisplayNode();
    RepositoryViewNode[] views = null;

    if (item instanceof RepositoryNode) {
      if (! mSubViewTree) {
	RepositoryViewNode[] nodes = ((RepositoryNode)item).getViews();
        ArrayList nodeList = new ArrayList();
        for (int i=0; nodes!= null && i<nodes.length; ++i){
             if(nodes[i].isRootViewNode()) nodeList.add(nodes[i]);
        }
        views = new RepositoryViewNode[nodeList.size()];
        views = (RepositoryViewNode[])nodeList.toArray(views);
      } else {
           views = ((RepositoryNode)item).getViews();
      }
    } else if (item instanceof RepositoryViewNode) {
      views = ((RepositoryViewNode)item).getViews();
    }

    int i;
    // Children go in at index i, and after the loop i equals views.length (or 0 when there are
    // none), so components are appended after the views; two views and three components with one
    // rejected give views at 0 and 1 and components at 2 and 3.
    for (i=0; views != null && i < views.length; i++) {
      RepositoryTreeNode child = new RepositoryTreeNode(views[i]);
      node.insert(child, i);
      if (mIncludeSubViews) {
        doPopulate(child);
      }
    }

    ComponentTreeObject[] comps = null;
    if (item instanceof RepositoryViewNode) {
      comps = ((RepositoryViewNode)item).getAssociatedComponents();
    }

    //sort the components
    if( comps!=null && comps.length > 0)
    {
        comps =(ComponentTreeObject[]) ArraySorter.sort( comps, getSortOrder());
        for (int j=0; comps != null && j < comps.length; j++) {
             if (mComponentFilter == null || mComponentFilter.acceptComponent(comps[j])) {
               ComponentTreeNode child = new atg.ui.component.ComponentTreeNode(comps[j]);
               node.insert(child, i++);
             }
        }
    }
  }

  /**
   * Nodes are populated when the model is created, so nothing is done here.
   **/
  @Override
  public void populateNode(RepositoryTreeNode node)
  {
  }
    
    public void setComponentFilter(ComponentFilter pComponentFilter) { mComponentFilter = pComponentFilter; }
    public ComponentFilter getComponentFilter() { return mComponentFilter; }


  //sort methods of RepositoryViewTreeModel class
  public SortOrder getSortOrder()
  {
    // Comparator over ComponentTreeObjects, used by doPopulate when ordering associated
    // components.
    return SORT_ORDER;
  }

  /**
   * used to sort nodes of this kind
   */
  public SortOrder getTreeNodeSortOrder()
  {
    // Same ordering as getSortOrder but applied to ComponentTreeNode instances, comparing the
    // objects they wrap.
    return TREENODE_SORT_ORDER;
  }



  private static SortOrder SORT_ORDER = new RepositoryViewTreeSortOrder();


  private static class RepositoryViewTreeSortOrder implements SortOrder
  {

    /**
     * Sort intrinsic order.
     */

    public int order(Object pObject1, Object pObject2)
    {
      // Both arguments must be ComponentTreeObjects; anything else throws ClassCastException.
      atg.ui.component.model.ComponentTreeObject cto1
        = (atg.ui.component.model.ComponentTreeObject)pObject1;
      atg.ui.component.model.ComponentTreeObject cto2
        = (atg.ui.component.model.ComponentTreeObject)pObject2;
      
      return compareComponentTreeObjects(cto1, cto2);
    }

  }//class RepositoryViewTreeSortOrder



  private static SortOrder TREENODE_SORT_ORDER = new ComponentTreeNodeSortOrder();
  private static class ComponentTreeNodeSortOrder implements SortOrder
  {
    /**
     * Sort intrinsic order.
     */

    public int order(Object pObject1, Object pObject2)
    {
      atg.ui.component.ComponentTreeNode node1
        = (atg.ui.component.ComponentTreeNode)pObject1;
      atg.ui.component.ComponentTreeNode node2
        = (atg.ui.component.ComponentTreeNode)pObject2;

      atg.ui.component.model.ComponentTreeObject cto1;
      atg.ui.component.model.ComponentTreeObject cto2;
    
      cto1 = node1.getComponentTreeObject();
      cto2 = node2.getComponentTreeObject();

      return compareComponentTreeObjects(cto1, cto2);
    }

  }//class ComponentTreeNodeSortOrder




  /*
   * Comparator to sort atg.ui.component.model.ComponentTreeObject: dynamic content
   * macros sort after all other components, otherwise they are sorted by sort string.
   */

  private static final int compareComponentTreeObjects
    (ComponentTreeObject pObj1, ComponentTreeObject pObj2)
  {
        
    // isAssignableFrom is true when the component class is DynamicContentMacro or a subtype of it;
    // a null component class throws NullPointerException.
    boolean isMacro1 = DynamicContentMacro.class.isAssignableFrom(pObj1.getComponentClass());
    boolean isMacro2 = DynamicContentMacro.class.isAssignableFrom(pObj2.getComponentClass());
    
    // XOR is true when exactly one is a macro, and then the macro sorts last: a macro first
    // argument returns 1, a plain first argument returns -1. Otherwise both or neither are macros
    // and sort strings decide, so "alpha" comes before "beta"; a null sort string on the first
    // object throws NullPointerException.
    if(isMacro1^isMacro2)
        return isMacro1? 1 : -1;
    
    else
        return pObj1.getSortString().compareTo(pObj2.getSortString());
    
    
  }

}
