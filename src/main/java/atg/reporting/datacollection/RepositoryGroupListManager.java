package atg.reporting.datacollection;

import atg.nucleus.GenericService;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemGroup;
import atg.repository.nucleus.RepositoryGroupContainer;
import java.util.Enumeration;

/**
 * Lists the groups (segments) of a registry a profile belongs to, as one string for a log entry.
 */
public class RepositoryGroupListManager extends GenericService
{
  RepositoryGroupContainer mGroupContainer;
  String mSeparator = ",";

  /** Sets the registry of the groups. */
  public void setGroupContainer(RepositoryGroupContainer pGroupContainer) { mGroupContainer = pGroupContainer; }
  /** Returns the registry of the groups. */
  public RepositoryGroupContainer getGroupContainer() { return mGroupContainer; }

  /** Sets the text put between two group names. */
  public void setSeparator(String pSeparator) { mSeparator = pSeparator; }
  /** Returns the text put between two group names. */
  public String getSeparator() { return mSeparator; }

  /**
   * Returns the names of the groups the profile is a member of, in order, joined by the
   * separator; "" for no profile, no registry or no membership.
   * @param pGroupNames the groups to test; null for every group of the profile's repository
   */
  public String generateGroupsString(String[] pGroupNames, RepositoryItem pProfile)
  {
    StringBuffer buf = new StringBuffer();
    // Both are checked before the profile's repository is looked up.
    if (pProfile == null || mGroupContainer == null) return "";
    String repositoryName = pProfile.getRepository().getRepositoryName();
    if (pGroupNames != null) {
      // Names keep the order of pGroupNames. A name the registry does not know gives a null group,
      // which append skips. A name listed twice is appended twice.
      for (int i = 0; i < pGroupNames.length; i++)
        append(buf, mGroupContainer.getGroup(repositoryName, pGroupNames[i]), pProfile);
    }
    else {
      Enumeration groups = mGroupContainer.getGroups(repositoryName);
      // A null enumeration is treated as no groups.
      while (groups != null && groups.hasMoreElements())
        append(buf, (RepositoryItemGroup) groups.nextElement(), pProfile);
    }
    return buf.toString();
  }

  void append(StringBuffer pBuf, RepositoryItemGroup pGroup, RepositoryItem pProfile)
  {
    // Groups that are null, or that the profile does not belong to, add nothing.
    if (pGroup == null || !pGroup.isGroupMember(pProfile)) return;
    // The separator goes only between names, e.g. "a,b", never ",a".
    if (pBuf.length() > 0) pBuf.append(mSeparator);
    pBuf.append(pGroup.getGroupName());
  }
}
