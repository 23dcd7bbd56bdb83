package atg.userdirectory.repository.ldap;

import static org.junit.Assert.*;

import atg.nucleus.ServerTestLayer;
import atg.userdirectory.DirectoryModificationException;
import atg.userdirectory.Organization;
import atg.userdirectory.User;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/** The user directory whose local users and organizations are linked to LDAP entries. */
public class LDAPRepositoryUserDirectoryTest {
  /**
   * One server for both tests; the directory is read-only here.
   */
  @ClassRule public static final ServerTestLayer sLayer = new ServerTestLayer();
  static LDAPRepositoryUserDirectory sDirectory;

  @BeforeClass
  public static void start() throws Exception {
    sDirectory = (LDAPRepositoryUserDirectory) sLayer.mNucleus.resolveName("/atg/userdirectory/ldap/LDAPUserDirectory");
  }

  @Test
  public void findsLocalUsersThroughTheirLDAPEntries() throws Exception {
    User alice = sDirectory.findUserByLogin("alice");
    assertTrue(alice instanceof LDAPUser);
    // The primary key is the local item's id, not the LDAP entry's.
    assertEquals("lu1", alice.getPrimaryKey());
    // the parent organization comes from the LDAP entry's parent id, not from the local item
    Organization sales = alice.getParentOrganization();
    assertTrue(sales instanceof LDAPOrganization);
    assertEquals("Sales", sales.getName());
    assertEquals("lorg1", sales.getPrimaryKey());
    // bob's LDAP entry has the same parent, so he resolves to the same organization.
    assertEquals("Sales", sDirectory.findUserByLogin("bob").getParentOrganization().getName());
    // logins are looked up in the LDAP directory: carol is local only
    assertNull(sDirectory.findUserByLogin("carol"));
    assertNull(sDirectory.findUserByLogin("nobody"));
    // a local user without an LDAP entry keeps its local parent organization
    assertEquals("Support", sDirectory.findUserByPrimaryKey("lu3").getParentOrganization().getName());
    assertEquals("LDAPRepository", sDirectory.getLDAPRepository().getRepositoryName());
  }

  @Test
  public void organizationsCannotBeCreated() throws Exception {
    try {
      // The cast picks the overload that takes an Object as its last argument.
      sDirectory.createOrganization("New", "none", (Object) null);
      fail("created an organization");
    } catch (DirectoryModificationException e) {
      // The exact message is checked, not just the exception type.
      assertEquals("Organizations cannot be created in an LDAP user directory.", e.getMessage());
    }
  }
}
