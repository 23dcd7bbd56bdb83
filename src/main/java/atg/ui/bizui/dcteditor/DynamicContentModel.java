package atg.ui.bizui.dcteditor;

import atg.nucleus.ConfigurationState;
import atg.repository.RepositoryItemDescriptor;
import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.AnyRuleTree;
import atg.targeting.rules.InFoldersRuleTree;
import atg.targeting.rules.MatchIdRuleTree;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleSetReference;
import atg.targeting.rules.RuleTree;
import atg.ui.bizui.dcteditor.event.DCTModelListener;
import atg.ui.bizui.dcteditor.event.DCTModelStatusListener;
import atg.ui.bizui.model.TargeterClient;
import atg.ui.common.model.ProjectModel;
import atg.ui.component.model.ComponentClient;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryFolderNode;
import atg.ui.repository.model.RepositoryItemState;

/**
 * This interface defines those methods which are expected to be
 * implemented by the model behind a Dynamic Content Editor.  The
 * actions that the View can signal a change to the Model using these methods.
 */

public interface DynamicContentModel {

  /**
   * Fields declared in an interface are implicitly public, static and final, so this is a
   * constant. It holds a source-control keyword string, and nothing in this interface reads it.
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/DynamicContentModel.java#3 $$Change: 1174377 $";

  //-----------------------------------------------------------------------------
  // Accessors
  //-----------------------------------------------------------------------------

  /**
   * Return the project being modeled.
   *
   * @return The project being modeled.
   */
  public ProjectModel getProject();

  // Client classes exposed by the model.

  /**
   * Return the client used to manage components used by this model.
   *
   * @return The client used to manage components used by this model.
   */
  public ComponentClient getComponentClient();

  /**
   * Return the client used to manage repository items used by this model.
   *
   * @return The client used to manage repository items used by this model.
   */
  public RepositoryClient getRepositoryClient();

  /**
   * Return the client used to manage targeters used by this model.
   *
   * @return The client used to manage targeters used by this model.
   */
  public TargeterClient getTargeterClient();

  /**
   * Return the source map being modeled.
   *
   * @return The source map being modeled.
   */
  public SourceMapModel getSourceMapModel();

  // Model component accessors.

  /**
   * Obtain the configuration state represented by pComponentPath.
   *
   * @param pComponentPath Path to component configuration state.
   * @return Configuration state for pComponentPath.
   */
  public ConfigurationState getConfigurationState(String pComponentPath)
    throws atg.security.SecurityException;

  /**
   * Return the absolute path for this model's backing component.
   *
   * @return The absolute path for this model's backing component.
   */
  public String getComponentPath();

  /**
   * Return name of component.
   *
   * @return Name of component, or empty string of not defined.
   */
  public String getComponentName();

  /**
   * Return description of component.
   *
   * @return Description of component, or empty string of not defined.
   */
  public String getComponentDescription();

  /**
   * Return a display-friendly name for this model's variety.
   *
   * @return A display-friendly name for this model's variety.
   */
  public String getComponentVariety();

  /**
   * Return the rule sets contained in this model.
   *
   * @return The rule sets contained in this model.
   */
  public RuleSet[] getRuleSets();

  /**
   * Return whether this model has site override rules.
   *
   * @return True if this model has site override rules.
   */
  public boolean hasSiteOverrideRules();

  /**
   * Return the absolute path of this model's backing repository.
   *
   * @return The absolute path for the backing repository.
   */
  public String getRepositoryPath();

  /**
   * Return the name of this model's backing repository view.
   *
   * @return The name of the backing repository view.
   */
  public String getRepositoryViewName();

  /**
   * Return the repository item descriptor for this model's content item type.
   *
   * @return The descriptor for this model's content item type.
   */
  public RepositoryItemDescriptor getContentItemDescriptor();

  /**
   * Refresh the locally cached item descriptor against the server.
   */
  public void refreshContentItemDescriptor();

  /**
   * Retrieve a node for a target repository by its absolute path.
   *
   * @param pRepositoryPath Absolute path to a repository item descriptor.
   * @return repository item state, or null if one could not be found
   * for the path.
   */
  RepositoryItemState getRepositoryItem(String pRepositoryPath, String pItemId);

  /**
   * Retrieve nodes for multiple target repository items by their absolute paths.
   *
   * @param pRepositoryPaths Absolute paths for the nodes.
   * @return Nodes specified by pRepositoryPaths.  The size of these arrays
   * will be less than the size of pRepositoryPaths if the path is invalid.
   */
  RepositoryItemState[] getRepositoryItems(String[] pRepositoryPaths, String pItemId);

  /**
   * Retrieve a node for a target folder by its absolute path.
   *
   * @param pFolderPath Absolute path to a repository folder.
   * @return Node for the folder specified by pFolderPath.
   */
  RepositoryFolderNode getRepositoryFolder(String pFolderPath);

  /**
   * Retrieve nodes for arbitrary target folders by their absolute paths.
   *
   * @param pFolderPaths Absolute paths for the nodes.
   * @return Nodes specified by pFolderPaths.  The size of this array will be
   * less than the size of pFolderPaths if any path is not valid.
   */
   RepositoryFolderNode[] getRepositoryFolders(String[] pFolderPaths);

  /**
   * Return class labels for this model.
   *
   * @return The labels that are relevant to this model.
   */
  public ItemLabels labels();

  //---------------------------------------------------------------------------
  // Mutators
  //---------------------------------------------------------------------------

  /**
   * Set the project being modeled.
   *
   * @param pProject The project being modeled.
   */
  public void setProject(ProjectModel pProject);

  /**
   * Set the absolute path for this model's backing component.
   *
   * @param pComponentPath The component's absolute path.
   */
  public void setComponentPath(String pComponentPath);

  /**
   * Set the name of this model's backing component.
   *
   * @param pComponentName The component name.
   */
  public void setComponentName(String pComponentName);

  /**
   * Set the description of this model's backing component.
   *
   * @param pComponentDescription A description of the component.
   */
  public void setComponentDescription(String pComponentDescription);

  //---------------------------------------------------------------------------
  // DCTModel methods
  //---------------------------------------------------------------------------

  /**
   * Add the specified rule set to this model.
   *
   * @param pRuleSet    Rule set to add.
   * @see   #addRuleSet(RuleSet, int)
   */
  public void addRuleSet(RuleSet pRuleSet);

  /**
   * Add the specified rule set to this model at the given index.
   *
   * @param pRuleSet    Rule set to add.
   * @param pIndex      Zero-based index below which to add pRuleSet.
   * @see   #addRuleSet(RuleSet)
   */
  public void addRuleSet(RuleSet pRuleSet, int pIndex);

  /**
   * Remove the specified rule set to this model.
   *
   * @param pRuleSet Rule set to remove from this model.
   * @see   #removeRuleSet(int)
   */
  public void removeRuleSet(RuleSet pRuleSet);

  /**
   * Remove the specified rule set to this model.
   *
   * @param pIndex Index of the rule set to remove from this model.
   * @see   #removeRuleSet(RuleSet)
   */
  public void removeRuleSet(int pIndex);

  /**
   * Move pRuleSet to the specified index.
   *
   * @param pRuleSet The rule set to move.
   * @param pIndex The index to move pRuleSet to.
   */
  public void moveRuleSet(RuleSet pRuleSet, int pIndex);

  /**
   * Indicates whether targeting rules can include any of the break options.
   *
   * @return true if the model allows including targeting rules with break
   * options; false if only "Continue" is allowed.
   */
  public boolean allowsRuleBreaks();

  /**
   * Indicates whether targeting rules can include references to other rule sets
   * or macros.
   *
   * @return true if the model allows including references to other rule sets
   * or macros; false otherwise.
   */
  public boolean allowsRuleMacros();

  /**
   * Indicates whether the rule set is for content targeting only.
   *
   * @return true if the rule set should only reference repository item
   * attributes.
   */
  public boolean isContentOnlyModel();

  //---------------------------------------------------------------------------
  // Mutators for Rules
  //---------------------------------------------------------------------------

  /**
   * Add an accept rule to pRuleSet.
   *
   * @param pRuleSet Rule set to add rule to.
   * @param pRule Rule to add.
   */
  public void addAcceptRule(RuleSet pRuleSet, AndRuleTree pRule);

  /**
   * Add an reject rule to pRuleSet.
   *
   * @param pRuleSet Rule set to add rule to.
   * @param pRule Rule to add.
   */
  public void addRejectRule(RuleSet pRuleSet, AndRuleTree pRule);

  /**
   * Remove pRule from pRule set.
   *
   * @param pRuleSet Rule set to remove rule from.
   * @param pRule Rule to remove.
   */
  public void removeRule(RuleSet pRuleSet, AndRuleTree pRule);

  /**
   * Replace a rule with a different rule in pRuleSet.
   *
   * @param pRuleSet Rule set to replace rule in.
   * @param pRule Rule to replace.
   * @param pReplacement Rule to insert in place of pRule.
   */
  public void replaceRule(RuleSet pRuleSet, AndRuleTree pRule, AndRuleTree pReplacement);

  /**
   * Replace a rule with a different rule in pRuleSet.
   *
   * @param pRuleSet Rule set to replace rule in.
   * @param pRule Rule to replace.
   *
   * @param pAccept is a boolean value to show whether the pRule is an accept rule.
   * @param pReplacement Rule to insert in place of pRule.
   * @param pAcceptClicked is a boolean value to show whether the pReplacement is
   * an accept rule.
   */
  public void replaceRule(RuleSet pRuleSet, AndRuleTree pRule, boolean pAccept, AndRuleTree pReplacement, boolean pAcceptClicked);

  /**
   * Add pClause to pRule in pRuleSet.
   *
   * @param pRuleSet Rule set to modify.
   * @param pRule Rule in pRuleSet to add clause in.
   * @param pClause Clause to add to pRule.
   */
  public void addClause(RuleSet pRuleSet, AndRuleTree pRule, RuleTree pClause);

  /**
   * Remove pClause from pRule in pRuleSet.
   *
   * @param pRuleSet Rule set to modify.
   * @param pRule Rule in pRuleSet to remove clause from.
   * @param pClause Clause to remove from pRule.
   */
  public void removeClause(RuleSet pRuleSet, AndRuleTree pRule, RuleTree pClause);

  /**
   * Replace a clause with a different clause in pRule.
   *
   * @param pRuleSet Rule set to modify.
   * @param pRule Rule in pRuleSet to replace clause in.
   * @param pClause Clause to replace.
   * @param pReplacement Clause to insert in place of pClause.
   */
  public void replaceClause(RuleSet pRuleSet, AndRuleTree pRule,
                            RuleTree pClause, RuleTree pReplacement);

  //**************************************************************************
  // Editing operations for ids in a "Match Content Items" node.
  //**************************************************************************

  /**
   * Add ids to an ANY "Match Content Items" node.
   * <ul>
   * <li> pRuleSet is added to the model is it is missing.</li>
   * <li> pMatchNode is added to pRuleSet if it is missing.</li>
   * </ul>
   *
   * @param pRuleSet Rule set containing pMatchNode.
   * @param pMatchNode Node that specifies the content targeting context.
   * @param pIds Ids to add to pMatchNode.
   */
  public void addSourceIds(RuleSet pRuleSet, AnyRuleTree pMatchNode,
                           MatchIdRuleTree pIds);

  /**
   * Remove ids to an ANY "Match Content Items" node.
   *
   * @param pRuleSet Rule set containing pMatchNode.
   * @param pMatchNode Node that specifies the content targeting context.
   * @param pIds Ids to remove from pMatchNode.
   */
  public void removeSourceIds(RuleSet pRuleSet, AnyRuleTree pMatchNode,
                              MatchIdRuleTree pIds);

  /**
   * Replace pOldIds with a different list of Ids in a "Match Content Items" node.
   *
   * @param pRuleSet Rule set containing pMatchNode.
   * @param pMatchNode Node that specifies the content targeting context.
   * @param pOldIds Ids to replace in pMatchNode.
   * @param pNewIds Ids to insert in place of pOldIds.
   */
  public void replaceSourceIds(RuleSet pRuleSet, AnyRuleTree pMatchNode,
                               MatchIdRuleTree pOldIds, MatchIdRuleTree pNewIds);

  /**
   * Replace ids in an ANY "Match Content Items" node by the ids in pIds.
   * This method will handle turning off indirection as appropriate.
   *
   * @param pRuleSet Rule set containing pMatchNode.
   * @param pMatchNode Node that specifies the content targeting context.
   * @param pIds New set of Ids to store in pMatchNode.
   */
  public void updateSourceIds(RuleSet pRuleSet, AnyRuleTree pMatchNode,
                              MatchIdRuleTree pIds);

  //**************************************************************************
  // Editing operations for folders in an "Assets Within Folder" node.
  //**************************************************************************

  /**
   * Add folders to an "Assets Within Folder" node.
   * <ul>
   * <li> pRuleSet is added to the model is it is missing.</li>
   * <li> pMatchNode is added to pRuleSet if it is missing.</li>
   * </ul>
   *
   * @param pRuleSet Rule set containing pMatchNode.
   * @param pMatchNode Node that specifies the content targeting context.
   * @param pFolders Folders to add to pMatchNode.
   */
  public void addSourceFolders(RuleSet pRuleSet, AnyRuleTree pMatchNode,
                               InFoldersRuleTree pFolders);

  /**
   * Remove folders from an "Assets Within Folder" node.
   *
   * @param pRuleSet Rule set containing pMatchNode.
   * @param pMatchNode Node that specifies the content targeting context.
   * @param pFolders Folders to remove from pMatchNode.
   */
  public void removeSourceFolders(RuleSet pRuleSet, AnyRuleTree pMatchNode,
                                  InFoldersRuleTree pFolders);

  /**
   * Replace pOldFolders with a different list of repository folder paths in an
   * "Assets Within Folder" node.
   *
   * @param pRuleSet Rule set containing pMatchNode.
   * @param pMatchNode Node that specifies the content targeting context.
   * @param pOldFolders Folders to replace in pMatchNode.
   * @param pNewFolders Folders to insert in place of pOldFolders.
   */
  public void replaceSourceFolders(RuleSet pRuleSet, AnyRuleTree pMatchNode,
                                   InFoldersRuleTree pOldFolders,
                                   InFoldersRuleTree pNewFolders);

  /**
   * Replace folder paths in an "Assets Within Folder" node by the folders in pFolders.
   *
   * @param pRuleSet Rule set containing pMatchNode.
   * @param pMatchNode Node that specifies the content targeting context.
   * @param pFolders New set of folders to store in pMatchNode.
   */
  public void updateSourceFolders(RuleSet pRuleSet, AnyRuleTree pMatchNode,
                                  InFoldersRuleTree pFolders);

  //**************************************************************************
  // Editing operations for roles in a "Match Content Items" node.
  //**************************************************************************

  /**
   * Add one or more roles to a "Content" node.
   *
   * @param pRuleSet Rule set containing pMatchNode.
   * @param pMatchNode Node that specifies the content targeting context.
   * @param pRoles Roles to add to pMatchNode.
   */
  public void addSourceRoles(RuleSet pRuleSet, AnyRuleTree pMatchNode,
                             RuleTree pRoles);

  /**
   * Remove roles from a "Content" node.
   *
   * @param pRuleSet Rule set containing pMatchNode.
   * @param pMatchNode Node that specifies the content targeting context.
   * @param pRoles Roles to remove from pMatchNode.
   */
  public void removeSourceRoles(RuleSet pRuleSet, AnyRuleTree pMatchNode,
                                RuleTree pRoles);

  /**
   * Replace pOldRoles with a different list of role rules in an "Context" node.
   *
   * @param pRuleSet Rule set containing pMatchNode.
   * @param pMatchNode Node that specifies the content targeting context.
   * @param pOldRoles Roles to replace in pMatchNode.
   * @param pNewRoles Roles to insert in place of pOldRoles.
   */
  public void replaceSourceRoles(RuleSet pRuleSet, AnyRuleTree pMatchNode,
                                 RuleTree pOldRoles, RuleTree pNewRoles);

  /**
   * Replace roles in a "Content" node by the roles in pRoles.
   *
   * @param pRuleSet Rule set containing pMatchNode.
   * @param pMatchNode Node that specifies the content targeting context.
   * @param pRoles New set of roles to store in pMatchNode.
   */
  public void updateSourceRoles(RuleSet pRuleSet, AnyRuleTree pMatchNode,
                                RuleTree pRoles);

  //**************************************************************************
  // Editing operations for groups in a "Match Content Items" node.
  //**************************************************************************

  /**
   * Add one or more groups to a "Content" node.
   *
   * @param pRuleSet Rule set containing pMatchNode.
   * @param pMatchNode Node that specifies the content targeting context.
   * @param pGroups Groups to add to pMatchNode.
   */
  public void addSourceGroups(RuleSet pRuleSet, AnyRuleTree pMatchNode,
                              RuleTree pGroups);

  /**
   * Remove groups from a "Content" node.
   *
   * @param pRuleSet Rule set containing pMatchNode.
   * @param pMatchNode Node that specifies the content targeting context.
   * @param pGroups Groups to remove from pMatchNode.
   */
  public void removeSourceGroups(RuleSet pRuleSet, AnyRuleTree pMatchNode,
                                 RuleTree pGroups);

  /**
   * Replace pOldGroups with a different list of group rules in an "Context" node.
   *
   * @param pRuleSet Rule set containing pMatchNode.
   * @param pMatchNode Node that specifies the content targeting context.
   * @param pOldGroups Groups to replace in pMatchNode.
   * @param pNewGroups Groups to insert in place of pOldGroups.
   */
  public void replaceSourceGroups(RuleSet pRuleSet, AnyRuleTree pMatchNode,
                                  RuleTree pOldGroups, RuleTree pNewGroups);

  /**
   * Replace groups used by a "Content" node by the groups in pGroups.
   *
   * @param pRuleSet Rule set containing pMatchNode.
   * @param pMatchNode Node that specifies the content targeting context.
   * @param pGroups Groups to match.
   */
  public void updateSourceGroups(RuleSet pRuleSet, AnyRuleTree pMatchNode,
                                 RuleTree pGroups);

  /**
   * Add pCondition to pTarget.
   *
   * @param pRuleSet Rule set to modify.
   * @param pRule Rule within pRuleSet to add condition to.
   * @param pCondition Condition to add to a target node rule.
   * @param pTarget Target rule node to attach pCondition to in pRule.
   */
  public void addCondition(RuleSet pRuleSet, AndRuleTree pRule,
                           RuleTree pCondition, RuleTree pTarget);

  /**
   * Remove pCondition from pTarget.
   *
   * @param pRuleSet Rule set to modify.
   * @param pRule Rule within pRuleSet to remove condition from.
   * @param pCondition Condition to detach.
   * @param pTarget Target rule node to remove pCondition from.
   */
  public void removeCondition(RuleSet pRuleSet, AndRuleTree pRule,
                              RuleTree pCondition, RuleTree pTarget);

  /**
   * Replace a target rule node condition with another in pRule.
   *
   * @param pRuleSet Rule set to modify.
   * @param pRule Rule within pRuleSet to replace condition in.
   * @param pCondition Condition to replace.
   * @param pReplacement Condition to insert in place of pCondition.
   * @param pTarget Target node within pRule containing pCondition.
   */
  public void replaceCondition(RuleSet pRuleSet, AndRuleTree pRule,
                               RuleTree pCondition, RuleTree pReplacement,
                               RuleTree pTarget);

  /**
   * Given a RuleName, store the given condition in the SimpleAlgebraRuleNode's
   * first ChildLeft.  If the node has another ruleName, replace it with the
   * new one.
   *
   * @param pRuleSet Rule set to modify.
   * @param pRule Rule within pRuleSet to update condition in.
   * @param pCondition Replacement condition to update pTarget with.
   * @param pTarget Target node within pRule containing a condition.
   */
  public void updateCondition(RuleSet pRuleSet, AndRuleTree pRule,
                              RuleTree pCondition,
                              RuleTree pTarget);

  //---------------------------------------------------------------------------

  /**
   * Add pInclude to pRuleSet's includes.
   *
   * @param pRuleSet Rule set to modify.
   * @param pInclude Rule set reference to add to pRuleSet.
   */
  public void addInclude(RuleSet pRuleSet, RuleSetReference pInclude);

  /**
   * Add pIncludePath as an include reference to pRuleSet.
   *
   * @param pRuleSet Rule set to modify.
   * @param pIncludePath Path of rule set or macro to include.
   */
  public void addInclude(RuleSet pRuleSet, String pIncludePath);

  /**
   * Remove pInclude from pRuleSet's includes.
   *
   * @param pRuleSet Rule set to modify.
   * @param pInclude Rule set reference to remove from pRuleSet.
   */
  public void removeInclude(RuleSet pRuleSet, RuleSetReference pInclude);

  /**
   * Indicates whether the data has been updated.
   *
   * @return  If true, the data has been changed.
   */
  public boolean isDirty();

  /**
   * Change the dirty status of the model data.
   */
  public void setDirty(boolean pIsDirty);

  /**
   * Indicates whether the backing configuration is different from the model
   * data.  If the model does not reflect a configuration item
   * then false is returned.
   *
   * @return  If true, the model differs from the backing.
   */
  public boolean isModified();

  /**
   * Indicates whether the update was cancelled or valid.
   *
   * @return  If true, the update successfully completed.
   */
  public boolean isUpdateValid();

  /**
   * Change the valid status of the update.
   */
  public void setUpdateValid(boolean pUpdateValid);

  /**
   * Update the configuration object backing this model.
   *
   * @return The updated configuration object. Null if a configuration object
   * was not specified to the model's constructor.
   */
  public ConfigurationState updateConfiguration();

  /**
   * Reset this model with the contents of the backing configuration object.
   *
   * @return The updated configuration object.
   * @throws DCTModelException if there is an error updating the model from
   * the configuration object.
   */
  public ConfigurationState revertConfiguration()
                 throws DCTModelException;

  /**
   * Add a listener to the model.
   *
   * @param pListener Listener to add to model.
   */
  public void addDCTModelListener(DCTModelListener pListener);

  /**
   * Remove a model listener.
   *
   * @param pListener Listener to remove from model.
   */
  public void removeDCTModelListener(DCTModelListener pListener);

  /**
   * Add a status listener to the model.
   *
   * @param pListener Listener to add to model.
   */
  public void addDCTModelStatusListener(DCTModelStatusListener pListener);

  /**
   * Remove a model status listener.
   *
   * @param pListener Listener to remove from model.
   */
  public void removeDCTModelStatusListener(DCTModelStatusListener pListener);

  //---------------------------------------------------------------------------
  // Infrastructure RuleNode methods
  //---------------------------------------------------------------------------

  /**
   * Return the rule information for a specified rule note.
   *
   * @param pNode Rule node to retrieve rule information for.
   * @throws DCTNotEditableException if this model does not contain pNode.
   */
  public RuleInfo getRuleInfo(RuleNode pNode) throws DCTNotEditableException;

  /**
   * Invalidate the rule information for pNode.
   *
   * @param pNode Rule node to invalidate rule information for.
   */
  public void invalidateRuleInfo(RuleNode pNode);

  /**
   * Clear the entire RuleInfo cache.
   */
  public void clearRuleInfoCache();

  /**
   * Print out the contents of the RuleInfo cache.
   * This is used for debugging.
   */
  public void printRuleInfoCache();

}
