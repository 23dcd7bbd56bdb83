/*
 * Reads computed profile properties from the profile repository. roleAccessRights gathers rights
 * through a user's roles and organizations, and profileGroups is a group snapshot refreshed once
 * the profile flags it stale. The class rule starts one server for all tests, and start resolves
 * sProfiles once before them, so repository changes made by one test stay visible to the other.
 */
package atg.security;

import static org.junit.Assert.assertEquals;

import atg.nucleus.ServerTestLayer;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/** The profile's computed properties: access rights through roles and organizations, and profile group snapshots. */
public class AccessRightsPropertyDescriptorTest {
  @ClassRule public static final ServerTestLayer sLayer = new ServerTestLayer();
  static MutableRepository sProfiles;

  @BeforeClass
  public static void start() throws Exception {
    sProfiles = (MutableRepository) sLayer.mNucleus.resolveName("/atg/userprofiling/ProfileAdapterRepository");
  }

  @Test
  public void testRightsFromRolesAndOrganizations() throws Exception {
    assertEquals("[ar101]", ids(sProfiles.getItem("u100", "user").getPropertyValue("roleAccessRights")));
    // bob's secondary organization gets the admin role
    MutableRepositoryItem org = sProfiles.getItemForUpdate("org100", "organization");
    // Gives org100 role100 as a relative role; u101 then gets ar101 through that organization.
    org.setPropertyValue("relativeRoles", Set.of(sProfiles.getItem("role100", "role")));
    sProfiles.updateItem(org);
    assertEquals("[ar101]", ids(sProfiles.getItem("u101", "user").getPropertyValue("roleAccessRights")));
  }

  @Test
  public void testProfileGroupsSnapshot() throws Exception {
    // Set.copyOf makes the check ignore order.
    assertEquals(Set.of("Members", "Travellers"), Set.copyOf((Collection) sProfiles.getItem("u100", "user").getPropertyValue("profileGroups")));
    assertEquals(Set.of(), Set.copyOf((Collection) sProfiles.getItem("u101", "user").getPropertyValue("profileGroups")));
    // a change that marks the snapshot stale is seen on the next read
    MutableRepositoryItem bob = sProfiles.getItemForUpdate("u101", "user");
    bob.setPropertyValue("member", Boolean.TRUE);
    // This flag, set together with the member change, is what the next read relies on to return a
    // fresh snapshot.
    bob.setPropertyValue("profileGroupsSnapshotNeedsInvalidation", Boolean.TRUE);
    sProfiles.updateItem(bob);
    assertEquals(Set.of("Members"), Set.copyOf((Collection) sProfiles.getItem("u101", "user").getPropertyValue("profileGroups")));
  }

  /**
   * Returns the repository ids, sorted, as text, so assertions do not depend on collection order.
   */
  static String ids(Object pItems) {
    Set<String> ids = new TreeSet<>();
    for (Object o : (Collection) pItems) ids.add(((RepositoryItem) o).getRepositoryId());
    return ids.toString();
  }
}
