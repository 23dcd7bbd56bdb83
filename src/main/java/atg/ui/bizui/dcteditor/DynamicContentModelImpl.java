/*
 * Holds the editable state of a targeting rule model: an ordered array of rule sets, each with
 * accept rules, reject rules and included references, plus the component's path, name and
 * description and a lazily fetched repository item descriptor. Each mutator edits the rule tree
 * first, drops the affected entries from the rule info cache, then calls a fire helper that sets
 * the dirty flag before telling model listeners. Status listeners hear only when the dirty or
 * update-valid flag actually flips. Repository lookups go through the project's repository client
 * with the stored repository path and return null when no client is present. Subclasses supply the
 * labels, the modification check and whether more than one rule set is allowed.
 */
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
import atg.ui.bizui.dcteditor.event.DCTClauseEvent;
import atg.ui.bizui.dcteditor.event.DCTConditionEvent;
import atg.ui.bizui.dcteditor.event.DCTModelEvent;
import atg.ui.bizui.dcteditor.event.DCTModelListener;
import atg.ui.bizui.dcteditor.event.DCTModelStatusEvent;
import atg.ui.bizui.dcteditor.event.DCTModelStatusListener;
import atg.ui.bizui.dcteditor.event.DCTPropertyChangeEvent;
import atg.ui.bizui.dcteditor.event.DCTReferenceEvent;
import atg.ui.bizui.dcteditor.event.DCTRuleEvent;
import atg.ui.bizui.dcteditor.event.DCTRuleSetEvent;
import atg.ui.bizui.dcteditor.event.DCTSourceFoldersEvent;
import atg.ui.bizui.dcteditor.event.DCTSourceGroupsEvent;
import atg.ui.bizui.dcteditor.event.DCTSourceIdsEvent;
import atg.ui.bizui.dcteditor.event.DCTSourceRolesEvent;
import atg.ui.bizui.model.TargeterClient;
import atg.ui.common.DevApp;
import atg.ui.common.model.ProjectModel;
import atg.ui.component.model.ComponentClient;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryFolderNode;
import atg.ui.repository.model.RepositoryItemState;

import java.text.MessageFormat;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.swing.event.EventListenerList;

public abstract class DynamicContentModelImpl
	implements DynamicContentModel
{
    /**
     * Class version
     */
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/DynamicContentModelImpl.java#3 $$Change: 1174377 $";

    
	// Private attributes
	//-------------------------------------
	private ProjectModel mProject;
	/**
	 * Map model given at construction; this class only hands it out through getSourceMapModel.
	 */
	private SourceMapModel mSourceModel;
	/**
	 * Lazily filled cache for getContentItemDescriptor; null means not fetched yet, or the last
	 * fetch found no client or no descriptor.
	 */
	private RepositoryItemDescriptor mContentDescriptor;
	/**
	 * Ordered rule sets; null or empty when there are none, and removing the last one sets it back
	 * to null rather than to an empty array, so callers of getRuleSets must handle null.
	 */
	protected RuleSet[] mRuleSets;
	/**
	 * Repository path passed to every repository client lookup in this class; it is never assigned
	 * here.
	 */
	protected String mRepositoryPath;
	protected String mRepositoryViewName;
	/**
	 * Only read by hasSiteOverrideRules in this class.
	 */
	protected boolean mHasSiteOverrideRules = false;
	/**
	 * Backing flag for isDirty; changed only through setDirty so that status listeners hear each
	 * flip exactly once.
	 */
	private boolean mIsDirty = false;
	/**
	 * Backing flag for isUpdateValid; changed only through setUpdateValid, which reports status
	 * bit 2 on each flip.
	 */
	private boolean mIsUpdateValid = false;

	/**
	 * Component identity fields; setting path or name does not mark the model dirty, only a
	 * changed description does.
	 */
	private String mComponentPath;
	private String mComponentName;
	private String mComponentDesc;


	// Constructors
	//--------------------------------------

	public DynamicContentModelImpl()
	{
	}

	/**
	 * Stores the project through setProject, so a subclass override of it also runs here.
	 */
	public DynamicContentModelImpl(ProjectModel pProject, SourceMapModel pSourceModel)
	{
		setProject(pProject);
		mSourceModel = pSourceModel;
	}


	// DynamicContentModel
	//--------------------------------------

	public String getComponentPath()
	{
		return mComponentPath;
	}

	public String getComponentName()
	{
		return mComponentName;
	}

	public String getComponentDescription()
	{
		return mComponentDesc;
	}


	public ProjectModel getProject()
	{
		return mProject;
	}

	public ComponentClient getComponentClient()
	{
		// Assumes a project has been set; with a null project this throws NullPointerException
		// rather than returning null.
		return mProject.getComponentClient();
	}

	public RepositoryClient getRepositoryClient()
	{
		// Looks the client up by tool name on every call and casts it; a null result makes each
		// repository helper below return null instead of failing.
		return (RepositoryClient) mProject.getTool("repositoryClient");
	}

	public TargeterClient getTargeterClient()
	{
		return (TargeterClient) mProject.getTool("targeterClient");
	}


	public SourceMapModel getSourceMapModel()
	{
		return mSourceModel;
	}

	public ConfigurationState getConfigurationState(String pName)
		throws atg.security.SecurityException
	{
		// Delegates to the project's component client, so the same non-null project precondition
		// applies and any SecurityException passes straight to the caller.
		return mProject.getComponentClient().getConfigurationState(pName);
	}



	public RuleSet[] getRuleSets()
	{
		return mRuleSets;
	}

	public boolean hasSiteOverrideRules()
	{
		return mHasSiteOverrideRules;
	}


	public String getRepositoryPath()
	{
		return mRepositoryPath;
	}

	public String getRepositoryViewName()
	{
		return mRepositoryViewName;
	}

	public RepositoryItemDescriptor getContentItemDescriptor()
	{
		// Fetches only on first use; if no client is available nothing is cached and the next call
		// tries again.
		if (mContentDescriptor == null) {
			RepositoryClient aClient = getRepositoryClient();
			if (aClient != null)
				mContentDescriptor = aClient.getRepositoryItemDescriptor(mRepositoryPath, mRepositoryViewName);
		}

		return mContentDescriptor;
	}

	public void refreshContentItemDescriptor()
	{
		// Does nothing until the descriptor has been fetched at least once, so an unused model
		// never triggers a repository round trip.
		if (mContentDescriptor != null) {
			// With the cache filled this just returns the cached instance; the cache is then
			// cleared so the following call refetches from the repository.
			RepositoryItemDescriptor olditem = getContentItemDescriptor();
			mContentDescriptor = null;
			RepositoryItemDescriptor newitem = getContentItemDescriptor();

			// When the refetched descriptor is equal the old instance is kept, so holders of the
			// old reference stay current and no event fires; a null refetch never compares equal
			// and so always fires.
			if (olditem.equals(newitem)) {
				mContentDescriptor = olditem;
			}
			else {
				mContentDescriptor = newitem;
				firePropertyChanged("contentItemDescriptor");
			}
		}
	}


	public RepositoryItemState getRepositoryItem(String pItemId, String pDescrip)
	{
		RepositoryClient aClient;
		// Returns null when no repository client is available; otherwise the lookup uses this
		// model's repository path with the caller's item id and descriptor name.
		if ((aClient = getRepositoryClient()) != null)
			return aClient.getRepositoryItem(mRepositoryPath, pItemId, pDescrip);

		return null;
	}

	public RepositoryItemState[] getRepositoryItems(String[] pItemIds, String pDescrip)
	{
		RepositoryClient aClient;
		// Same as getRepositoryItem but for an array of ids in one call; null when there is no
		// client.
		if ((aClient = getRepositoryClient()) != null)
			return aClient.getRepositoryItems(mRepositoryPath, pItemIds, pDescrip);

		return null;
	}

	public RepositoryFolderNode getRepositoryFolder(String pFolderId)
	{
		RepositoryClient aClient;
		// Folder lookup by id within this model's repository path; null when there is no client.
		if ((aClient = getRepositoryClient()) != null)
			return aClient.getRepositoryFolder(mRepositoryPath, pFolderId);

		return null;
	}

	public RepositoryFolderNode[] getRepositoryFolders(String[] pFolderIds)
	{
		RepositoryClient aClient;
		// Batch form of getRepositoryFolder; null when there is no client.
		if ((aClient = getRepositoryClient()) != null)
			return aClient.getRepositoryFolders(mRepositoryPath, pFolderIds);

		return null;
	}


	public abstract ItemLabels labels();


	public void setProject(ProjectModel pProject)
	{
		mProject = pProject;
	}

	public void setComponentPath(String pComponentPath)
	{
		mComponentPath = pComponentPath;
	}

	public void setComponentName(String pComponentName)
	{
		mComponentName = pComponentName;
	}

	public void setComponentDescription(String pComponentDescription)
	{
		// Both null counts as unchanged, so no dirty mark and no event.
		if (mComponentDesc == null && pComponentDescription == null)
			return;

		// An equal string is also unchanged; a null new value against a non-null old one falls
		// through and counts as a change.
		if (mComponentDesc != null && mComponentDesc.equals(pComponentDescription))
			return;

		mComponentDesc = pComponentDescription;
		// Dirty is set before the property event so listeners already see isDirty true when they
		// react.
		setDirty(true);
		firePropertyChanged("componentDescription");
	}


	public void setDirty(boolean pIsDirty)
	{
		// Reports only real transitions: ten edits in a row set the flag once and send one status
		// event with bit 1.
		if (mIsDirty != pIsDirty) {
			mIsDirty = pIsDirty;
			fireModelStatusChanged(1);
		}
	}

	public boolean isDirty()
	{
		return mIsDirty;
	}

	abstract public boolean isModified();


	public void setUpdateValid(boolean pIsUpdateValid)
	{
		// Same transition rule as setDirty, reporting status bit 2.
		if (mIsUpdateValid != pIsUpdateValid) {
			mIsUpdateValid = pIsUpdateValid;
			fireModelStatusChanged(2);
		}
	}


	public boolean isUpdateValid()
	{
		return mIsUpdateValid;
	}


	abstract public boolean allowsRuleBreaks();


	/**
	 * Add a ruleset at the end.
	 * @throws IllegalStateException if rulesets already exist and the model
	 * does not allow rule breaks.
	 */
	public void addRuleSet(RuleSet pRuleSet)
	{
		// Builds a new array one slot larger and copies the old entries in front, so the new set
		// always lands at the last index.
		RuleSet[] rArray;

		// The first rule set is always accepted; a second one is accepted only if the subclass
		// allows rule breaks.
		if (mRuleSets == null || mRuleSets.length == 0) {
			rArray = new RuleSet[1];
		}
		else if (allowsRuleBreaks()) {
			rArray = new RuleSet[mRuleSets.length + 1];
		}
		else {
			String pattern = ErrorMessages.getString("noRuleBreaksAllowed");
			// The message names the existing first rule set and the rejected one.
			throw new IllegalStateException(MessageFormat.format(pattern,mRuleSets[0].toString(),pRuleSet.toString()));
		}

		// Example: with sets [A, B] and rule breaks allowed, rArray has length 3, A and B are
		// copied to slots 0 and 1, and the new set goes to slot 2, which is the position reported
		// to listeners.
		int insertPos = rArray.length-1;
		if (mRuleSets != null) {
			for (int ri=0; ri < insertPos; ri++)
				rArray[ri] = mRuleSets[ri];
		}
			
		rArray[insertPos] = pRuleSet;
		mRuleSets = rArray;

		fireRuleSetAdded(pRuleSet, insertPos);
	}

	/**
	 * Add a ruleset at a specified position.
	 * @throws IllegalStateException if rulesets already exist and the model
	 * does not allow rule breaks.
	 */
	public void addRuleSet(RuleSet pRuleSet, int pIndex)
	{
		// With no rule sets the new array has a single slot, so pIndex must be 0 here or the store
		// throws ArrayIndexOutOfBoundsException.
		if (mRuleSets == null || mRuleSets.length == 0) {
			RuleSet[] rArray = new RuleSet[1];
			rArray[pIndex] = pRuleSet;
			mRuleSets = rArray;
		}
		else if (allowsRuleBreaks()) {
			// Valid positions run from 0 to the current length; the length itself appends at the
			// end.
			mRuleSets = insertElement(mRuleSets, pRuleSet, pIndex);
		}
		else {
			String pattern = ErrorMessages.getString("noRuleBreaksAllowed");
			throw new IllegalStateException(MessageFormat.format(pattern,mRuleSets[0].toString(),pRuleSet.toString()));
		}

		// Fires with the requested index, which after insertElement is where the set actually
		// sits.
		fireRuleSetAdded(pRuleSet, pIndex);
	}

	public void removeRuleSet(RuleSet pRuleSet)
	{
		int pos;
		// Lookup uses equals, so an equal but distinct RuleSet also matches; a miss throws
		// NoSuchElementException with a localized message.
		if ((pos=findRuleSet(pRuleSet)) < 0)
			throw new NoSuchElementException(ErrorMessages.getString("ruleSetNotFound"));
		
		removeRuleSet(pos);
	}

	public void removeRuleSet(int pIndex)
	{
		// Keeps the removed set so its rules can be dropped from the cache and it can be passed in
		// the event after the array changes.
		RuleSet trash = mRuleSets[pIndex];

		// Removing the only set leaves mRuleSets null rather than an empty array.
		if (mRuleSets.length == 1)
			mRuleSets = null;
		else 	
			mRuleSets = removeElement(mRuleSets, trash);

		// Every accept and reject rule of the removed set loses its cached RuleInfo, since those
		// rules are no longer part of the model.
		for (int i=0; i < trash.getNumAccepts(); i++)
			invalidateRuleInfo(trash.getAccept(i));

		for (int i=0; i < trash.getNumRejects(); i++)
			invalidateRuleInfo(trash.getReject(i));

		// The event carries the index the set had before removal.
		fireRuleSetRemoved(trash, pIndex);
	}

	public void moveRuleSet(RuleSet pRuleSet, int pNewIndex)
	{
		int pos;
		if ((pos=findRuleSet(pRuleSet)) < 0)
			throw new NoSuchElementException(ErrorMessages.getString("ruleSetNotFound"));
		
		// Moves in place within the same array by shifting the entries between the old and new
		// positions by one slot.
		RuleSet moved = mRuleSets[pos];

		if (pos < pNewIndex) {
			// Moving forward shifts the following entries left: moving A from 0 to 2 in [A, B, C,
			// D] copies B and C down to give [B, C, C, D], then slot 2 gets A for [B, C, A, D].
			System.arraycopy(mRuleSets, pos+1, mRuleSets, pos, pNewIndex-pos);
			mRuleSets[pNewIndex] = moved;
			fireRuleSetMoved(moved, pos, pNewIndex);
		}
		else if (pos > pNewIndex) {
			// Moving backward shifts the preceding entries right: moving D from 3 to 1 in [A, B,
			// C, D] copies B and C up to give [A, B, B, C], then slot 1 gets D for [A, D, B, C].
			System.arraycopy(mRuleSets, pNewIndex, mRuleSets, pNewIndex+1, pos-pNewIndex);
			mRuleSets[pNewIndex] = moved;
			fireRuleSetMoved(moved, pos, pNewIndex);
		}

		// Otherwise, pos == pNewIndex, so do nothing
	}


	/**
	 * Returns the first index whose entry equals pRuleSet, or -1 when there are no rule sets or no
	 * match; pRuleSet itself must not be null.
	 */
	protected int findRuleSet(RuleSet pRuleSet)
	{
		if (mRuleSets != null) {
			for (int i=0; i < mRuleSets.length; i++)
				if (pRuleSet.equals(mRuleSets[i]))
					return i;
		}

		return -1;
	}

	protected RuleSet[] insertElement(RuleSet[] pArray, RuleSet pElement, int pIndex)
	{
		// Copies each old entry across and skips one target slot when the source index reaches
		// pIndex, then fills that gap.
		RuleSet[] newa = new RuleSet[pArray.length+1];
		int from = 0, to = 0;
		while (from < pArray.length) {
			// Example: inserting X at 1 into [A, B, C] puts A at 0, skips slot 1, puts B at 2 and
			// C at 3, then X fills slot 1 to give [A, X, B, C]; with pIndex equal to the old
			// length nothing is skipped and X is appended.
			if (from == pIndex)
				to++;

			newa[to++] = pArray[from++];
		}

		newa[pIndex] = pElement;
		return newa;
	}

	protected RuleSet[] removeElement(RuleSet[] pArray, RuleSet pElement)
	{
		// The result is one slot shorter, so pElement must be present in pArray; removeRuleSet
		// ensures this by passing an entry taken from the array itself.
		RuleSet[] newa = new RuleSet[pArray.length-1];
		int from = 0, to = 0;
		while (from < pArray.length) {
			// Matches by identity, not equals, unlike findRuleSet.
			if (pArray[from] == pElement)
				from++;
			else
				newa[to++] = pArray[from++];
		}

		return newa;
	}


	/**
	 * Add an accept rule to a RuleSet.
	 */
	public void addAcceptRule(RuleSet pRuleSet, AndRuleTree pRule)
	{
		// The tag marks the rule as an accept rule; replaceRule later copies it onto a replacement
		// rule.
		pRule.setTag("Show");
		pRuleSet.addAccept(pRule);
		fireRuleAdded(pRuleSet, pRule);
	}

	/**
	 * Add a reject rule to a RuleSet.
	 */
	public void addRejectRule(RuleSet pRuleSet, AndRuleTree pRule)
	{
		// Reject rules get the other tag value so they can be told apart from accept rules.
		pRule.setTag("Hide");
		pRuleSet.addReject(pRule);
		fireRuleAdded(pRuleSet, pRule);
	}

	/**
	 * Remove a rule from a RuleSet.
	 */
	public void removeRule(RuleSet pRuleSet, AndRuleTree pRule)
	{
		// Accept rules are checked first; a rule in neither list throws NoSuchElementException
		// before anything changes.
		if (pRuleSet.containsAccept(pRule)) {
			pRuleSet.removeAccept(pRule);
		}
		else if (pRuleSet.containsReject(pRule)) {
			pRuleSet.removeReject(pRule);
		}
		else {
			throw new NoSuchElementException(ErrorMessages.getString("ruleNotFound"));
		}

		// If this was the last accept, reject or include, the whole rule set is removed instead,
		// and listeners then get only a rule set removed event rather than a rule removed event.
		if (isEmptyRuleSet(pRuleSet)) {
			removeRuleSet(pRuleSet);
		}
		else {
			invalidateRuleInfo(pRule);
			fireRuleRemoved(pRuleSet, pRule);
		}
	}

	/**
	 * Replace an old rule in a RuleSet with a new one.
	 * No rule is removed or added.
	 */
	public void replaceRule(RuleSet pRuleSet, AndRuleTree pOldRule, AndRuleTree pNewRule)
	{
		if (pRuleSet.containsAccept(pOldRule)) {
			// The new rule takes the old rule's tag, so it keeps the same accept or reject marking
			// without going through addAcceptRule or addRejectRule.
			pNewRule.setTag(pOldRule.getTag());
			pRuleSet.replaceAccept(pOldRule, pNewRule);
			// Only the outgoing rule's cache entry is dropped; the new rule gets its RuleInfo
			// built on the next getRuleInfo call.
			invalidateRuleInfo(pOldRule);
			fireRuleReplaced(pRuleSet, pOldRule, pNewRule);
		}
		else if (pRuleSet.containsReject(pOldRule)) {
			pNewRule.setTag(pOldRule.getTag());
			pRuleSet.replaceReject(pOldRule, pNewRule);
			invalidateRuleInfo(pOldRule);
			fireRuleReplaced(pRuleSet, pOldRule, pNewRule);
		}
		else {
			throw new NoSuchElementException(ErrorMessages.getString("ruleNotFound"));
		}
	}

	/**
	 * Replace an old rule in a RuleSet with a new one. Change the accept/reject flag
	 * as well. If the old rule is an accept rule, it is removed and the new rule
	 * added as a rejection, and vice versa.
	 */
	public void replaceRule(RuleSet pRuleSet, AndRuleTree pOldRule, boolean pOldIsAccept, AndRuleTree pNewRule, boolean pNewIsAccept)
	{
		// If old and new are same type, then just replace old rule
		if (pOldIsAccept == pNewIsAccept) {
			// Same kind on both sides falls back to the in-place replacement, which keeps the
			// rule's slot and tag.
			replaceRule(pRuleSet, pOldRule, pNewRule);
			return;
		}

		// Otherwise, remove old rule and add new rule.
		// If the old rule is an accept, replace with reject, and vice versa.
		if (pOldIsAccept) {
			// pOldIsAccept is trusted only to pick which list to search; if the old rule is not in
			// that list nothing changes and NoSuchElementException is thrown.
			if (pRuleSet.containsAccept(pOldRule)) {
				// Remove and add on the two lists, so the new rule goes through the rule set's own
				// add rather than taking the old rule's slot.
				pRuleSet.removeAccept(pOldRule);
				pRuleSet.addReject(pNewRule);
				invalidateRuleInfo(pOldRule);
				fireRuleReplaced(pRuleSet, pOldRule, pNewRule);
			}
			else {
				throw new NoSuchElementException(ErrorMessages.getString("ruleNotFound"));
			}
		}
		else {
			// Mirror case: the old reject rule is removed and the new rule is added to the accept
			// list.
			if (pRuleSet.containsReject(pOldRule)) {
				pRuleSet.removeReject(pOldRule);
				pRuleSet.addAccept(pNewRule);
				invalidateRuleInfo(pOldRule);
				fireRuleReplaced(pRuleSet, pOldRule, pNewRule);
			}
			else {
				throw new NoSuchElementException(ErrorMessages.getString("ruleNotFound"));
			}
		}
	}



	/**
	 * Add a clause to a rule.
	 */
	public void addClause(RuleSet pRuleSet, AndRuleTree pRule, RuleTree pNewClause)
	{
		// The rule's cache entry is dropped after the clause is added so the next getRuleInfo
		// rebuilds it from the changed tree.
		pRule.addNode(pNewClause);
		invalidateRuleInfo(pRule);
		fireClauseAdded(pRuleSet, pRule, pNewClause);
	}

	/**
	 * Remove a clause from a rule.
	 */
	public void removeClause(RuleSet pRuleSet, AndRuleTree pRule, RuleTree pOldClause)
	{
		// Same cache invalidation as addClause, applied after the clause is removed.
		pRule.removeNode(pOldClause);
		invalidateRuleInfo(pRule);
		fireClauseRemoved(pRuleSet, pRule, pOldClause);
	}


	/**
	 * Replace an old clause with a new one in a rule.
	 */
	public void replaceClause(RuleSet pRuleSet, AndRuleTree pRule, RuleTree pOldClause, RuleTree pNewClause)
	{
		// The clause is swapped in place within the rule, then the rule's stale RuleInfo is
		// dropped.
		pRule.replaceNode(pOldClause, pNewClause);
		invalidateRuleInfo(pRule);
		fireClauseReplaced(pRuleSet, pRule, pOldClause, pNewClause);
	}


	public void addSourceIds(RuleSet pRuleSet, AnyRuleTree pSources, MatchIdRuleTree pIds)
	{
		// pSources must have a parent and a grandparent; the cache entry dropped is the node two
		// levels above it, and a null grandparent is ignored by invalidateRuleInfo.
		pSources.addNode(pIds);
		invalidateRuleInfo(pSources.getParent().getParent());
		fireSourceIdsAdded(pRuleSet, pSources, pIds);
	}

	public void removeSourceIds(RuleSet pRuleSet, AnyRuleTree pSources, MatchIdRuleTree pIds)
	{
		// Same grandparent invalidation as addSourceIds, after removing the id node.
		pSources.removeNode(pIds);
		invalidateRuleInfo(pSources.getParent().getParent());
		fireSourceIdsRemoved(pRuleSet, pSources, pIds);
	}

	public void replaceSourceIds(RuleSet pRuleSet, AnyRuleTree pSources, MatchIdRuleTree pOldIds, MatchIdRuleTree pNewIds)
	{
		// Replaces the id node in place, then drops the grandparent's cached RuleInfo.
		pSources.replaceNode(pOldIds, pNewIds);
		invalidateRuleInfo(pSources.getParent().getParent());
		fireSourceIdsReplaced(pRuleSet, pSources, pOldIds, pNewIds);
	}

	public void updateSourceIds(RuleSet pRuleSet, AnyRuleTree pSources, MatchIdRuleTree pIds)
	{
		// Changes nothing in the tree and leaves the cache alone; it only marks the model dirty
		// and sends event type 5 with pIds as the old value.
		fireSourceIdsUpdated(pRuleSet, pSources, pIds);
	}


	public void addSourceFolders(RuleSet pRuleSet, AnyRuleTree pSources, InFoldersRuleTree pFolders)
	{
		// Folder nodes follow the same pattern as the id nodes: edit pSources, drop the
		// grandparent's cache entry, then fire.
		pSources.addNode(pFolders);
		invalidateRuleInfo(pSources.getParent().getParent());
		fireSourceFoldersAdded(pRuleSet, pSources, pFolders);
	}

	public void removeSourceFolders(RuleSet pRuleSet, AnyRuleTree pSources, InFoldersRuleTree pFolders)
	{
		// Removal counterpart of addSourceFolders, with the same grandparent invalidation.
		pSources.removeNode(pFolders);
		invalidateRuleInfo(pSources.getParent().getParent());
		fireSourceFoldersRemoved(pRuleSet, pSources, pFolders);
	}

	public void replaceSourceFolders(RuleSet pRuleSet, AnyRuleTree pSources, InFoldersRuleTree pOldFolders, InFoldersRuleTree pNewFolders)
	{
		// In-place swap of a folder node inside pSources, then the grandparent's cache entry is
		// dropped.
		pSources.replaceNode(pOldFolders, pNewFolders);
		invalidateRuleInfo(pSources.getParent().getParent());
		fireSourceFoldersReplaced(pRuleSet, pSources, pOldFolders, pNewFolders);
	}

	public void updateSourceFolders(RuleSet pRuleSet, AnyRuleTree pSources, InFoldersRuleTree pFolders)
	{
		// Notification only, like updateSourceIds: no tree change and no cache invalidation.
		fireSourceFoldersUpdated(pRuleSet, pSources, pFolders);
	}


	public void addSourceGroups(RuleSet pRuleSet, AnyRuleTree pSources, RuleTree pGroups)
	{
		// Group nodes take any RuleTree and follow the same edit, invalidate, fire sequence.
		pSources.addNode(pGroups);
		invalidateRuleInfo(pSources.getParent().getParent());
		fireSourceGroupsAdded(pRuleSet, pSources, pGroups);
	}

	public void removeSourceGroups(RuleSet pRuleSet, AnyRuleTree pSources, RuleTree pGroups)
	{
		// Removal counterpart of addSourceGroups.
		pSources.removeNode(pGroups);
		invalidateRuleInfo(pSources.getParent().getParent());
		fireSourceGroupsRemoved(pRuleSet, pSources, pGroups);
	}

	public void replaceSourceGroups(RuleSet pRuleSet, AnyRuleTree pSources, RuleTree pOldGroups, RuleTree pNewGroups)
	{
		// In-place swap of a group node inside pSources.
		pSources.replaceNode(pOldGroups, pNewGroups);
		invalidateRuleInfo(pSources.getParent().getParent());
		fireSourceGroupsReplaced(pRuleSet, pSources, pOldGroups, pNewGroups);
	}

	public void updateSourceGroups(RuleSet pRuleSet, AnyRuleTree pSources, RuleTree pGroups)
	{
		// Notification only: marks dirty and fires, leaving tree and cache untouched.
		fireSourceGroupsUpdated(pRuleSet, pSources, pGroups);
	}


	public void addSourceRoles(RuleSet pRuleSet, AnyRuleTree pSources, RuleTree pRoles)
	{
		// Role nodes follow the same edit, invalidate, fire sequence as the other source kinds.
		pSources.addNode(pRoles);
		invalidateRuleInfo(pSources.getParent().getParent());
		fireSourceRolesAdded(pRuleSet, pSources, pRoles);
	}

	public void removeSourceRoles(RuleSet pRuleSet, AnyRuleTree pSources, RuleTree pRoles)
	{
		// Removal counterpart of addSourceRoles.
		pSources.removeNode(pRoles);
		invalidateRuleInfo(pSources.getParent().getParent());
		fireSourceRolesRemoved(pRuleSet, pSources, pRoles);
	}

	public void replaceSourceRoles(RuleSet pRuleSet, AnyRuleTree pSources, RuleTree pOldRoles, RuleTree pNewRoles)
	{
		// In-place swap of a role node inside pSources.
		pSources.replaceNode(pOldRoles, pNewRoles);
		invalidateRuleInfo(pSources.getParent().getParent());
		fireSourceRolesReplaced(pRuleSet, pSources, pOldRoles, pNewRoles);
	}

	public void updateSourceRoles(RuleSet pRuleSet, AnyRuleTree pSources, RuleTree pRoles)
	{
		// Notification only: marks dirty and fires, leaving tree and cache untouched.
		fireSourceRolesUpdated(pRuleSet, pSources, pRoles);
	}


	public void addCondition(RuleSet pRuleSet, AndRuleTree pRule, RuleTree pConditions, RuleTree pCondition)
	{
		// Unlike the source methods, the rule whose cache entry is dropped is passed in
		// explicitly, and pConditions can be any node under it.
		pConditions.addNode(pCondition);
		invalidateRuleInfo(pRule);
		fireConditionAdded(pRuleSet, pConditions, pCondition);
	}

	public void removeCondition(RuleSet pRuleSet, AndRuleTree pRule, RuleTree pConditions, RuleTree pCondition)
	{
		// The condition is removed from pConditions, then pRule's cached RuleInfo is dropped.
		pConditions.removeNode(pCondition);
		invalidateRuleInfo(pRule);
		fireConditionRemoved(pRuleSet, pConditions, pCondition);
	}

	public void replaceCondition(RuleSet pRuleSet, AndRuleTree pRule, RuleTree pConditions, RuleTree pOldCondition, RuleTree pNewCondition)
	{
		// The condition is swapped within pConditions, then pRule's stale RuleInfo is dropped.
		pConditions.replaceNode(pOldCondition, pNewCondition);
		invalidateRuleInfo(pRule);
		fireConditionReplaced(pRuleSet, pConditions, pOldCondition, pNewCondition);
	}

	public void updateCondition(RuleSet pRuleSet, AndRuleTree pRule, RuleTree pConditions, RuleTree pCondition)
	{
		// Notification only: pRule is not invalidated and the tree is not touched.
		fireConditionUpdated(pRuleSet, pConditions, pCondition);
	}


	public void addInclude(RuleSet pRuleSet, RuleSetReference pInclude)
	{
		// Includes are not part of the rule info cache, so nothing is invalidated here.
		pRuleSet.addInclude(pInclude);
		fireReferenceAdded(pRuleSet, pInclude);
	}

	public void addInclude(RuleSet pRuleSet, String pComponentPath)
	{
		// Convenience form that wraps a component path in a new reference and goes through the
		// main addInclude, so the same event fires.
		RuleSetReference anInclude = new RuleSetReference(pComponentPath);
		addInclude(pRuleSet, anInclude);
	}


	public void removeInclude(RuleSet pRuleSet, RuleSetReference pInclude)
	{
		// If the rule set holds no other accepts, rejects or includes afterwards, the whole rule
		// set is removed and only a rule set removed event fires.
		pRuleSet.removeInclude(pInclude);

		if (isEmptyRuleSet(pRuleSet)) {
			removeRuleSet(pRuleSet);
		}
		else {
			fireReferenceRemoved(pRuleSet, pInclude);
		}
	}



	public static boolean isEmptyRuleSet(RuleSet pRuleSet)
	{
		// True only when all three counts are zero; a set holding just one include is not empty.
		return pRuleSet.getNumAccepts() == 0 &&
			pRuleSet.getNumRejects() == 0 &&
			pRuleSet.getNumIncludes() == 0;
	}



	// DynamicContentModelImpl Event Notifications
	//---------------------------------------------

	protected EventListenerList mListeners = new EventListenerList();

	/**
	 * Add a model listener to this dynamic content model.
	 */
	public void addDCTModelListener(DCTModelListener pListener)
	{
		// Model listeners receive every structural and property event; status listeners are kept
		// under a separate class key.
		mListeners.add(DCTModelListener.class, pListener);
	}


	/**
	 * Remove a model listener from this dynamic content model.
	 */
	public void removeDCTModelListener(DCTModelListener pListener)
	{
		mListeners.remove(DCTModelListener.class, pListener);
	}



	/**
	 * Add a model status listener to this dynamic content model.
	 */
	public void addDCTModelStatusListener(DCTModelStatusListener pListener)
	{
		// Status listeners receive only the dirty and update-valid flag changes.
		mListeners.add(DCTModelStatusListener.class, pListener);
	}


	/**
	 * Remove a model status listener from this dynamic content model.
	 */
	public void removeDCTModelStatusListener(DCTModelStatusListener pListener)
	{
		mListeners.remove(DCTModelStatusListener.class, pListener);
	}



	protected void fireRuleSetChanged(int pEventType, RuleSet pRuleSet, int pOldPos, int pNewPos)
	{
		// EventListenerList stores flat pairs of listener class and listener, so the loop steps by
		// two from the end, notifying the most recently added listener first.
		Object[] listeners = mListeners.getListenerList();
		DCTRuleSetEvent e = null;

		for (int i = listeners.length-2; i >= 0; i-=2) {
			if (listeners[i]==DCTModelListener.class) {
				DCTModelListener obj = (DCTModelListener)listeners[i+1];
				// The event is built only when a matching listener exists, and that one instance
				// is shared by all listeners.
				if (e == null)	{
					e = new DCTRuleSetEvent(this, pEventType, pRuleSet, pOldPos, pNewPos);
				}
				obj.ruleSetChanged(e);
			}
		}
	}


	protected void fireRuleSetAdded(RuleSet pRuleSet, int pWhere)
	{
		// Every fire helper below marks the model dirty before notifying, so listeners can rely on
		// isDirty being true while they handle the event.
		setDirty(true);
		// Event type 1 with old position -1 and the insertion index as new position.
		fireRuleSetChanged(1, pRuleSet, -1, pWhere);
	}

	protected void fireRuleSetRemoved(RuleSet pRuleSet, int pWhere)
	{
		setDirty(true);
		// Event type 2 with the former index as old position and -1 as new position.
		fireRuleSetChanged(2, pRuleSet, pWhere, -1);
	}

	protected void fireRuleSetMoved(RuleSet pRuleSet, int pFrom, int pTo)
	{
		setDirty(true);
		// Event type 4 carrying both the old and the new index.
		fireRuleSetChanged(4, pRuleSet, pFrom, pTo);
	}


	protected void fireRuleChanged(int pEventType, RuleSet pRuleSet, AndRuleTree pOldRule, AndRuleTree pNewRule)
	{
		// Same reverse pairwise walk and lazily built shared event as fireRuleSetChanged,
		// dispatched to ruleChanged.
		Object[] listeners = mListeners.getListenerList();
		DCTRuleEvent e = null;

		for (int i = listeners.length-2; i >= 0; i-=2) {
			if (listeners[i]==DCTModelListener.class) {
				DCTModelListener obj = (DCTModelListener)listeners[i+1];
				if (e == null)	{
					e = new DCTRuleEvent(this, pEventType, pRuleSet, pOldRule, pNewRule);
				}
				obj.ruleChanged(e);
			}
		}
	}


	protected void fireRuleAdded(RuleSet pRuleSet, AndRuleTree pRule)
	{
		setDirty(true);
		// Event type 1: no old rule, pRule as the new one.
		fireRuleChanged(1, pRuleSet, null, pRule);
	}


	protected void fireRuleRemoved(RuleSet pRuleSet, AndRuleTree pRule)
	{
		setDirty(true);
		// Event type 2: pRule as the old rule, no new one.
		fireRuleChanged(2, pRuleSet, pRule, null);
	}


	protected void fireRuleReplaced(RuleSet pRuleSet, AndRuleTree pOldRule, AndRuleTree pNewRule)
	{
		setDirty(true);
		// Event type 3 carries both rules; the cross-list replaceRule also uses it.
		fireRuleChanged(3, pRuleSet, pOldRule, pNewRule);
	}



	protected void fireClauseChanged(int pEventType, RuleSet pRuleSet, AndRuleTree pRule, RuleTree pOldClause, RuleTree pNewClause)
	{
		// Clause events carry the owning rule along with the old and new clause, dispatched to
		// clauseChanged.
		Object[] listeners = mListeners.getListenerList();
		DCTClauseEvent e = null;

		for (int i = listeners.length-2; i >= 0; i-=2) {
			if (listeners[i]==DCTModelListener.class) {
				DCTModelListener obj = (DCTModelListener)listeners[i+1];
				if (e == null)	{
					e = new DCTClauseEvent(this, pEventType, pRuleSet, pRule, pOldClause, pNewClause);
				}
				obj.clauseChanged(e);
			}
		}
	}


	protected void fireClauseAdded(RuleSet pRuleSet, AndRuleTree pRule, RuleTree pNewClause)
	{
		setDirty(true);
		// Event type 1 with a null old clause.
		fireClauseChanged(1, pRuleSet, pRule, null, pNewClause);
	}

	protected void fireClauseRemoved(RuleSet pRuleSet, AndRuleTree pRule, RuleTree pOldClause)
	{
		setDirty(true);
		// Event type 2 with a null new clause.
		fireClauseChanged(2, pRuleSet, pRule, pOldClause, null);
	}

	protected void fireClauseReplaced(RuleSet pRuleSet, AndRuleTree pRule, RuleTree pOldClause, RuleTree pNewClause)
	{
		setDirty(true);
		// Event type 3 with both clauses.
		fireClauseChanged(3, pRuleSet, pRule, pOldClause, pNewClause);
	}




	protected void fireSourceIdsChanged(int pEventType, RuleSet pRuleSet, AnyRuleTree pSources, MatchIdRuleTree pOldIds, MatchIdRuleTree pNewIds)
	{
		// Same dispatch loop as the other fire methods, sending DCTSourceIdsEvent to
		// sourceIdsChanged.
		Object[] listeners = mListeners.getListenerList();
		DCTSourceIdsEvent e = null;

		for (int i = listeners.length-2; i >= 0; i-=2) {
			if (listeners[i]==DCTModelListener.class) {
				DCTModelListener obj = (DCTModelListener)listeners[i+1];
				if (e == null)	{
					e = new DCTSourceIdsEvent(this, pEventType, pRuleSet, pSources, pOldIds, pNewIds);
				}
				obj.sourceIdsChanged(e);
			}
		}
	}


	protected void fireSourceIdsAdded(RuleSet pRuleSet, AnyRuleTree pSources, MatchIdRuleTree pIds)
	{
		setDirty(true);
		// Event type 1 with the added ids as the new value.
		fireSourceIdsChanged(1, pRuleSet, pSources, null, pIds);
	}

	protected void fireSourceIdsRemoved(RuleSet pRuleSet, AnyRuleTree pSources, MatchIdRuleTree pIds)
	{
		setDirty(true);
		// Event type 2 with the removed ids as the old value.
		fireSourceIdsChanged(2, pRuleSet, pSources, pIds, null);
	}

	protected void fireSourceIdsReplaced(RuleSet pRuleSet, AnyRuleTree pClause, MatchIdRuleTree pOldIds, MatchIdRuleTree pNewIds)
	{
		setDirty(true);
		// Event type 3 with both id nodes.
		fireSourceIdsChanged(3, pRuleSet, pClause, pOldIds, pNewIds);
	}

	protected void fireSourceIdsUpdated(RuleSet pRuleSet, AnyRuleTree pSources, MatchIdRuleTree pIds)
	{
		setDirty(true);
		// Event type 5 places the unchanged node in the old-value slot and leaves the new value
		// null.
		fireSourceIdsChanged(5, pRuleSet, pSources, pIds, null);
	}


	protected void fireSourceFoldersChanged(int pEventType, RuleSet pRuleSet, AnyRuleTree pSources, InFoldersRuleTree pOldFolders, InFoldersRuleTree pNewFolders)
	{
		// Same dispatch loop, sending DCTSourceFoldersEvent to sourceFoldersChanged.
		Object[] listeners = mListeners.getListenerList();
		DCTSourceFoldersEvent e = null;

		for (int i = listeners.length-2; i >= 0; i-=2) {
			if (listeners[i]==DCTModelListener.class) {
				DCTModelListener obj = (DCTModelListener)listeners[i+1];
				if (e == null)	{
					e = new DCTSourceFoldersEvent(this, pEventType, pRuleSet, pSources, pOldFolders, pNewFolders);
				}
				obj.sourceFoldersChanged(e);
			}
		}
	}


	protected void fireSourceFoldersAdded(RuleSet pRuleSet, AnyRuleTree pSources, InFoldersRuleTree pFolders)
	{
		setDirty(true);
		// Event type 1 with the added folders as the new value.
		fireSourceFoldersChanged(1, pRuleSet, pSources, null, pFolders);
	}

	protected void fireSourceFoldersRemoved(RuleSet pRuleSet, AnyRuleTree pSources, InFoldersRuleTree pFolders)
	{
		setDirty(true);
		// Event type 2 with the removed folders as the old value.
		fireSourceFoldersChanged(2, pRuleSet, pSources, pFolders, null);
	}

	protected void fireSourceFoldersReplaced(RuleSet pRuleSet, AnyRuleTree pSources, InFoldersRuleTree pOldFolders, InFoldersRuleTree pNewFolders)
	{
		setDirty(true);
		// Event type 3 with both folder nodes.
		fireSourceFoldersChanged(3, pRuleSet, pSources, pOldFolders, pNewFolders);
	}

	protected void fireSourceFoldersUpdated(RuleSet pRuleSet, AnyRuleTree pSources, InFoldersRuleTree pFolders)
	{
		setDirty(true);
		// Event type 5 uses the old-value slot and a null new value, as for ids.
		fireSourceFoldersChanged(5, pRuleSet, pSources, pFolders, null);
	}



	protected void fireSourceGroupsChanged(int pEventType, RuleSet pRuleSet, AnyRuleTree pSources, RuleTree pOldGroups, RuleTree pNewGroups)
	{
		// Same dispatch loop, sending DCTSourceGroupsEvent to sourceGroupsChanged.
		Object[] listeners = mListeners.getListenerList();
		DCTSourceGroupsEvent e = null;

		for (int i = listeners.length-2; i >= 0; i-=2) {
			if (listeners[i]==DCTModelListener.class) {
				DCTModelListener obj = (DCTModelListener)listeners[i+1];
				if (e == null)	{
					e = new DCTSourceGroupsEvent(this, pEventType, pRuleSet, pSources, pOldGroups, pNewGroups);
				}
				obj.sourceGroupsChanged(e);
			}
		}
	}


	protected void fireSourceGroupsAdded(RuleSet pRuleSet, AnyRuleTree pSources, RuleTree pGroups)
	{
		setDirty(true);
		// Event type 1 with the added groups as the new value.
		fireSourceGroupsChanged(1, pRuleSet, pSources, null, pGroups);
	}

	protected void fireSourceGroupsRemoved(RuleSet pRuleSet, AnyRuleTree pSources, RuleTree pGroups)
	{
		setDirty(true);
		// Event type 2 with the removed groups as the old value.
		fireSourceGroupsChanged(2, pRuleSet, pSources, pGroups, null);
	}

	protected void fireSourceGroupsReplaced(RuleSet pRuleSet, AnyRuleTree pSources, RuleTree pOldGroups, RuleTree pNewGroups)
	{
		setDirty(true);
		// Event type 3 with both group nodes.
		fireSourceGroupsChanged(3, pRuleSet, pSources, pOldGroups, pNewGroups);
	}

	protected void fireSourceGroupsUpdated(RuleSet pRuleSet, AnyRuleTree pSources, RuleTree pGroups)
	{
		setDirty(true);
		// Event type 5 uses the old-value slot and a null new value.
		fireSourceGroupsChanged(5, pRuleSet, pSources, pGroups, null);
	}




	protected void fireSourceRolesChanged(int pEventType, RuleSet pRuleSet, AnyRuleTree pSources, RuleTree pOldRoles, RuleTree pNewRoles)
	{
		// Same dispatch loop, sending DCTSourceRolesEvent to sourceRolesChanged.
		Object[] listeners = mListeners.getListenerList();
		DCTSourceRolesEvent e = null;

		for (int i = listeners.length-2; i >= 0; i-=2) {
			if (listeners[i]==DCTModelListener.class) {
				DCTModelListener obj = (DCTModelListener)listeners[i+1];
				if (e == null)	{
					e = new DCTSourceRolesEvent(this, pEventType, pRuleSet, pSources, pOldRoles, pNewRoles);
				}
				obj.sourceRolesChanged(e);
			}
		}
	}


	protected void fireSourceRolesAdded(RuleSet pRuleSet, AnyRuleTree pSources, RuleTree pRoles)
	{
		setDirty(true);
		// Event type 1 with the added roles as the new value.
		fireSourceRolesChanged(1, pRuleSet, pSources, null, pRoles);
	}

	protected void fireSourceRolesRemoved(RuleSet pRuleSet, AnyRuleTree pSources, RuleTree pRoles)
	{
		setDirty(true);
		// Event type 2 with the removed roles as the old value.
		fireSourceRolesChanged(2, pRuleSet, pSources, pRoles, null);
	}

	protected void fireSourceRolesReplaced(RuleSet pRuleSet, AnyRuleTree pSources, RuleTree pOldRoles, RuleTree pNewRoles)
	{
		setDirty(true);
		// Event type 3 with both role nodes.
		fireSourceRolesChanged(3, pRuleSet, pSources, pOldRoles, pNewRoles);
	}

	protected void fireSourceRolesUpdated(RuleSet pRuleSet, AnyRuleTree pSources, RuleTree pRoles)
	{
		setDirty(true);
		// Event type 5 uses the old-value slot and a null new value.
		fireSourceRolesChanged(5, pRuleSet, pSources, pRoles, null);
	}



	protected void fireConditionChanged(int pEventType, RuleSet pRuleSet, RuleTree pConditions, RuleTree pOldCondition, RuleTree pNewCondition)
	{
		// Condition events carry the containing node rather than the rule, dispatched to
		// conditionChanged.
		Object[] listeners = mListeners.getListenerList();
		DCTConditionEvent e = null;

		for (int i = listeners.length-2; i >= 0; i-=2) {
			if (listeners[i]==DCTModelListener.class) {
				DCTModelListener obj = (DCTModelListener)listeners[i+1];
				if (e == null)	{
					e = new DCTConditionEvent(this, pEventType, pRuleSet, pConditions, pOldCondition, pNewCondition);
				}
				obj.conditionChanged(e);
			}
		}
	}


	protected void fireConditionAdded(RuleSet pRuleSet, RuleTree pConditions, RuleTree pCondition)
	{
		setDirty(true);
		// Event type 1 with the added condition as the new value.
		fireConditionChanged(1, pRuleSet, pConditions, null, pCondition);
	}

	protected void fireConditionRemoved(RuleSet pRuleSet, RuleTree pConditions, RuleTree pCondition)
	{
		setDirty(true);
		// Event type 2 with the removed condition as the old value.
		fireConditionChanged(2, pRuleSet, pConditions, pCondition, null);
	}

	protected void fireConditionReplaced(RuleSet pRuleSet, RuleTree pConditions, RuleTree pOldCondition, RuleTree pNewCondition)
	{
		setDirty(true);
		// Event type 3 with both conditions.
		fireConditionChanged(3, pRuleSet, pConditions, pOldCondition, pNewCondition);
	}

	protected void fireConditionUpdated(RuleSet pRuleSet, RuleTree pConditions, RuleTree pCondition)
	{
		setDirty(true);
		// Event type 5 uses the old-value slot and a null new value.
		fireConditionChanged(5, pRuleSet, pConditions, pCondition, null);
	}




	protected void fireReferenceChanged(int pEventType, RuleSet pRuleSet, RuleSetReference pReference)
	{
		// Reference events carry only the rule set and the reference, with no old and new pair.
		Object[] listeners = mListeners.getListenerList();
		DCTReferenceEvent e = null;

		for (int i = listeners.length-2; i >= 0; i-=2) {
			if (listeners[i]==DCTModelListener.class) {
				DCTModelListener obj = (DCTModelListener)listeners[i+1];
				if (e == null)	{
					e = new DCTReferenceEvent(this, pEventType, pRuleSet, pReference);
				}
				obj.referenceChanged(e);
			}
		}
	}


	protected void fireReferenceAdded(RuleSet pRuleSet, RuleSetReference pReference)
	{
		setDirty(true);
		// Marks dirty, then sends event type 1 for the added reference.
		fireReferenceChanged(1, pRuleSet, pReference);
	}


	protected void fireReferenceRemoved(RuleSet pRuleSet, RuleSetReference pReference)
	{
		setDirty(true);
		// Marks dirty, then sends event type 2 for the removed reference.
		fireReferenceChanged(2, pRuleSet, pReference);
	}



	protected void fireModelChanged()
	{
		// Sends a DCTModelEvent of type 3 to model listeners; unlike the other fire helpers it
		// does not touch the dirty flag.
		Object[] listeners = mListeners.getListenerList();
		DCTModelEvent e = null;

		for (int i = listeners.length-2; i >= 0; i-=2) {
			if (listeners[i]==DCTModelListener.class) {
				DCTModelListener obj = (DCTModelListener)listeners[i+1];
				if (e == null)	{
					e = new DCTModelEvent(this, 3);
				}
				obj.modelChanged(e);
			}
		}
	}


	protected void firePropertyChanged(String pPropertyName)
	{
		// Does not mark the model dirty itself; setComponentDescription does that before calling
		// it, while refreshContentItemDescriptor does not.
		Object[] listeners = mListeners.getListenerList();
		DCTPropertyChangeEvent e = null;

		for (int i = listeners.length-2; i >= 0; i-=2) {
			if (listeners[i]==DCTModelListener.class) {
				DCTModelListener obj = (DCTModelListener)listeners[i+1];
				if (e == null)	{
					e = new DCTPropertyChangeEvent(this, pPropertyName);
				}
				obj.propertyChanged(e);
			}
		}
	}




	protected void fireModelStatusChanged(int pStatusBit)
	{
		// Walks the same shared list but picks only status listener entries, so model listeners
		// never see these events.
		Object[] listeners = mListeners.getListenerList();
		DCTModelStatusEvent e = null;

		for (int i = listeners.length-2; i >= 0; i-=2) {
			if (listeners[i]==DCTModelStatusListener.class) {
				DCTModelStatusListener obj = (DCTModelStatusListener)listeners[i+1];
				if (e == null)	{
					e = new DCTModelStatusEvent(this, pStatusBit);
				}
				obj.modelStatusChanged(e);
			}
		}
	}


	
	/**
	 * Overload that reports a whole set of status bits in one event instead of a single bit.
	 */
	protected void fireModelStatusChanged(BitSet pBits)
	{
		Object[] listeners = mListeners.getListenerList();
		DCTModelStatusEvent e = null;

		for (int i = listeners.length-2; i >= 0; i-=2) {
			if (listeners[i]==DCTModelStatusListener.class) {
				DCTModelStatusListener obj = (DCTModelStatusListener)listeners[i+1];
				if (e == null)	{
					e = new DCTModelStatusEvent(this, pBits);
				}
				obj.modelStatusChanged(e);
			}
		}
	}



	// Rule Info Caching
	// -----------------------

	protected RuleInfoCache mRuleInfos = new RuleInfoCache();


	/**
	 * Return a RuleInfo object for a given RuleNode. If it is already in the cache, then
	 * the cached RuleInfo is returned. Otherwise, a new RuleInfo is created, put in the
	 * cache, and returned.
	 *
	 * @throws DCTNotEditableException if the rule can't be edited
	 */
	public RuleInfo getRuleInfo(RuleNode pRule)
		throws DCTNotEditableException
	{
		RuleInfo info;

		// Cache miss builds a new RuleInfo; if its constructor throws DCTNotEditableException
		// nothing is stored, so the next call tries again.
		if ((info = mRuleInfos.get(pRule)) == null) {
			info = new RuleInfo(pRule);
			mRuleInfos.put(pRule, info);
		}

		return info;
	}


	/**
	 * Remove a rule info from the cache.
	 */
	public void invalidateRuleInfo(RuleNode pRule)
	{
		// Null is ignored, which covers callers passing a grandparent that does not exist.
		if (pRule != null)
			mRuleInfos.remove(pRule);
	}


	public void clearRuleInfoCache()
	{
		// Drops every cached RuleInfo, so each rule is rebuilt on its next getRuleInfo call.
		mRuleInfos.clear();
	}


	public void printRuleInfoCache()
	{
		// Writes to standard output using localized messages: one line for an empty cache,
		// otherwise a count line and then each cached rule.
		if (mRuleInfos.size() == 0) {
			System.out.println(DevApp.getResourceString("pccDynamicContentModelRuleInfoCacheIsEmpty"));
		}
		else {
			// The count is turned into a string before formatting, so MessageFormat inserts it
			// without number formatting.
			Object[] args = { "" + mRuleInfos.size() };
			String message = MessageFormat.format(DevApp.getResourceString("pccDynamicContentModelRuleInfoCache"), args);
			System.out.println(message);

			for (Enumeration e = mRuleInfos.keys(); e.hasMoreElements(); ) {
				RuleNode rule = (RuleNode) e.nextElement();
				System.out.println(rule.toString() + "\n");

				// The separator goes only between entries, never after the last one.
				if (e.hasMoreElements())
					System.out.println("- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
			}
		}
	}


	/**
	 * Return true if the description for the specified ConfigurationState
	 * matches the current description.  Both this and the ConfigurationState
	 * can have null descriptions.
	 */
	protected boolean descriptionMatches(ConfigurationState pConfig)
	{
		// Null on either side matches only null on the other; otherwise the strings must be equal.
		String desc = pConfig.getDescription();

		if (desc == null)
			return mComponentDesc == null;
		else
			return desc.equals(mComponentDesc);
	}


} // End of DynamicContentModelImpl
