package atg.security;

import static org.junit.Assert.*;

import atg.adapter.ldap.EmbeddedLDAPServer;
import atg.multisite.SiteContext;
import atg.multisite.SiteContextManager;
import atg.nucleus.ServerTestLayer;
import atg.repository.QueryBuilder;
import atg.repository.Repository;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import org.junit.ClassRule;
import org.junit.Test;

/** Security, LDAP and multisite stand-ins through the container. */
public class SecurityStandInsTest {
  @ClassRule public static final ServerTestLayer sLayer = new ServerTestLayer();

  @Test
  public void userAddedToLdapServerIsFound() throws Exception {
    Repository ldap = (Repository) sLayer.mNucleus.resolveName("/atg/adapter/ldap/LDAPRepository");
    EmbeddedLDAPServer server = (EmbeddedLDAPServer) sLayer.mNucleus.resolveName("/atg/adapter/ldap/LDAPServer");
    server.getDirectoryServer().add("dn: uid=carol,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson",
                                    "uid: carol", "cn: Carol Cole", "sn: Cole", "mail: carol@example.com");
    RepositoryView view = ldap.getView("user");
    QueryBuilder qb = view.getQueryBuilder();
    RepositoryItem[] found = view.executeQuery(qb.createComparisonQuery(qb.createPropertyQueryExpression("login"),
                                                                        qb.createConstantQueryExpression("carol"), QueryBuilder.EQUALS));
    assertEquals(1, found.length);
    assertEquals("uid=carol,ou=people,dc=example,dc=com", found[0].getRepositoryId());
    assertEquals("carol@example.com", found[0].getPropertyValue("email"));
  }

  @Test
  public void passwordIsHashedAndChecked() {
    PasswordHasher2Adapter salted = (PasswordHasher2Adapter) sLayer.mNucleus.resolveName("/atg/dynamo/security/SaltedPasswordHasher");
    String salt = salted.generateSalt();
    String stored = salted.encryptPassword("s3cret", salt);
    assertNotEquals("s3cret", stored);
    assertNotEquals(stored, salted.encryptPassword("s3cret", salted.generateSalt()));
    assertTrue(salted.checkPassword("s3cret", stored, salt, null));
    assertFalse(salted.checkPassword("wrong", stored, salt, null));

    DigestPasswordHasher digest = (DigestPasswordHasher) sLayer.mNucleus.resolveName("/atg/dynamo/security/DigestPasswordHasher");
    String unsalted = digest.encryptPassword("s3cret");
    Object key = digest.getPasswordHashKey();
    String clientHash = digest.encryptPassword(key + unsalted);
    assertTrue(digest.checkPassword(clientHash, unsalted, key));

    iPlanetSSHAPasswordHasher ssha = (iPlanetSSHAPasswordHasher) sLayer.mNucleus.resolveName("/atg/dynamo/security/SSHAPasswordHasher");
    String sshaValue = ssha.encryptPassword("s3cret");
    assertTrue(sshaValue.startsWith("{SSHA}"));
    assertTrue(ssha.checkPassword("s3cret", sshaValue, null));
    assertFalse(ssha.checkPassword("S3cret", sshaValue, null));
  }

  @Test
  public void siteContextPushPopAnswersCurrentSiteId() throws Exception {
    SiteContextManager manager = (SiteContextManager) sLayer.mNucleus.resolveName("/atg/multisite/SiteContextManager");
    assertNull(SiteContextManager.getCurrentSiteId());
    SiteContext home = manager.getSiteContext("homeSite");
    assertEquals("Home Store", home.getSite().getName());
    manager.pushSiteContext(home);
    try {
      assertEquals("homeSite", SiteContextManager.getCurrentSiteId());
      SiteContext garden = manager.getSiteContext("gardenSite");
      manager.pushSiteContext(garden);
      assertEquals("gardenSite", SiteContextManager.getCurrentSiteId());
      manager.popSiteContext(garden);
      assertEquals("homeSite", SiteContextManager.getCurrentSiteId());
    } finally {
      manager.popSiteContext(home);
    }
    assertNull(SiteContextManager.getCurrentSiteId());
    assertNull(manager.getSiteContext("noSuchSite"));
  }
}
