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

/** E8: the computed repository property types: access rights through roles and organizations, and profile group snapshots. */
public class AccessRightsPropertyDescriptorTest {
  @ClassRule public static final ServerTestLayer sLayer = new ServerTestLayer()
    .write("test/Rights.properties", "$class=atg.adapter.gsa.GSARepository\nrepositoryName=Rights\n"
      + "definitionFiles=/test/rights.xml\nimportFiles=/test/rightsData.xml\ntransactionManager=/atg/dynamo/transaction/TransactionManager")
    .write("test/rights.xml", "<gsa-template>\n"
      + "<item-descriptor name=\"accessRight\"><property name=\"name\" data-type=\"string\"/></item-descriptor>\n"
      + "<item-descriptor name=\"role\"><property name=\"name\" data-type=\"string\"/>"
      + "<property name=\"accessRights\" data-type=\"set\" component-item-type=\"accessRight\"/>"
      + "<property name=\"templateRoles\" data-type=\"set\" component-item-type=\"role\"/></item-descriptor>\n"
      + "<item-descriptor name=\"organization\"><property name=\"name\" data-type=\"string\"/>"
      + "<property name=\"roles\" data-type=\"set\" component-item-type=\"role\"/>"
      + "<property name=\"ancestors\" data-type=\"set\" component-item-type=\"organization\"/></item-descriptor>\n"
      + "<item-descriptor name=\"user\" default=\"true\"><property name=\"login\" data-type=\"string\"/>"
      + "<property name=\"member\" data-type=\"boolean\" default=\"false\"/>"
      + "<property name=\"roles\" data-type=\"set\" component-item-type=\"role\"/>"
      + "<property name=\"parentOrganization\" item-type=\"organization\"/>"
      + "<property name=\"secondaryOrganizations\" data-type=\"set\" component-item-type=\"organization\"/>"
      + "<property name=\"allAccessRights\" property-type=\"atg.security.AccessRightsPropertyDescriptor\">"
      + "<attribute name=\"accessRightsProperty\" value=\"accessRights\"/><attribute name=\"rolesProperty\" value=\"roles\"/>"
      + "<attribute name=\"templateRolesProperty\" value=\"templateRoles\"/>"
      + "<attribute name=\"parentOrganizationProperty\" value=\"parentOrganization\"/>"
      + "<attribute name=\"secondaryOrganizationsProperty\" value=\"secondaryOrganizations\"/>"
      + "<attribute name=\"organizationRolesProperty\" value=\"roles\"/><attribute name=\"ancestorOrganizationsProperty\" value=\"ancestors\"/></property>"
      + "<property name=\"profileGroupsSnapshotNeedsInvalidation\" data-type=\"boolean\" default=\"true\"/>"
      + "<property name=\"profileGroupsSnapshotTimestamp\" data-type=\"timestamp\"/>"
      + "<property name=\"profileGroups\" property-type=\"atg.repository.ProfileGroupsSnapshotPropertyDescriptor\"/>"
      + "</item-descriptor>\n</gsa-template>")
    .write("test/rightsData.xml", "<gsa-template>\n"
      + "<add-item item-descriptor=\"accessRight\" id=\"read\"><set-property name=\"name\" value=\"read\"/></add-item>\n"
      + "<add-item item-descriptor=\"accessRight\" id=\"write\"><set-property name=\"name\" value=\"write\"/></add-item>\n"
      + "<add-item item-descriptor=\"accessRight\" id=\"approve\"><set-property name=\"name\" value=\"approve\"/></add-item>\n"
      + "<add-item item-descriptor=\"accessRight\" id=\"audit\"><set-property name=\"name\" value=\"audit\"/></add-item>\n"
      + "<add-item item-descriptor=\"role\" id=\"reader\"><set-property name=\"accessRights\" value=\"read\"/></add-item>\n"
      + "<add-item item-descriptor=\"role\" id=\"editor\"><set-property name=\"accessRights\" value=\"write\"/>"
      + "<set-property name=\"templateRoles\" value=\"reader\"/></add-item>\n"
      + "<add-item item-descriptor=\"role\" id=\"manager\"><set-property name=\"accessRights\" value=\"approve\"/></add-item>\n"
      + "<add-item item-descriptor=\"role\" id=\"auditor\"><set-property name=\"accessRights\" value=\"audit\"/></add-item>\n"
      + "<add-item item-descriptor=\"organization\" id=\"company\"><set-property name=\"roles\" value=\"manager\"/></add-item>\n"
      + "<add-item item-descriptor=\"organization\" id=\"sales\"><set-property name=\"ancestors\" value=\"company\"/></add-item>\n"
      + "<add-item item-descriptor=\"organization\" id=\"audit\"><set-property name=\"roles\" value=\"auditor\"/></add-item>\n"
      + "<add-item item-descriptor=\"user\" id=\"u1\"><set-property name=\"login\" value=\"ann\"/><set-property name=\"member\" value=\"true\"/>"
      + "<set-property name=\"roles\" value=\"editor\"/><set-property name=\"parentOrganization\" value=\"sales\"/>"
      + "<set-property name=\"secondaryOrganizations\" value=\"audit\"/></add-item>\n"
      + "<add-item item-descriptor=\"user\" id=\"u2\"><set-property name=\"login\" value=\"ben\"/></add-item>\n</gsa-template>")
    .write("atg/registry/RepositoryGroups/Rights/Members.properties", "$class=atg.targeting.DynamicProfileGroup\n"
      + "repository=/test/Rights\nrepositoryViewName=user\nsourceMap=/atg/targeting/TargetingSourceMap\n"
      + "rules=<ruleset><accepts><rule op=eq><valueof target=\"member\"><valueof constant=\"true\"></rule></accepts></ruleset>");
  static MutableRepository sRights;

  @BeforeClass
  public static void start() throws Exception {
    sRights = (MutableRepository) sLayer.mNucleus.resolveName("/test/Rights");
  }

  @Test
  public void testRightsFromRolesTemplatesAndOrganizations() throws Exception {
    assertEquals("[approve, audit, read, write]", ids(sRights.getItem("u1", "user").getPropertyValue("allAccessRights")));
    assertEquals("[]", ids(sRights.getItem("u2", "user").getPropertyValue("allAccessRights")));
  }

  @Test
  public void testProfileGroupsSnapshot() throws Exception {
    assertEquals(Set.of("Members"), Set.copyOf((Collection) sRights.getItem("u1", "user").getPropertyValue("profileGroups")));
    assertEquals(Set.of(), Set.copyOf((Collection) sRights.getItem("u2", "user").getPropertyValue("profileGroups")));
    // a change that marks the snapshot stale is seen on the next read
    MutableRepositoryItem ben = sRights.getItemForUpdate("u2", "user");
    ben.setPropertyValue("member", Boolean.TRUE);
    ben.setPropertyValue("profileGroupsSnapshotNeedsInvalidation", Boolean.TRUE);
    sRights.updateItem(ben);
    assertEquals(Set.of("Members"), Set.copyOf((Collection) sRights.getItem("u2", "user").getPropertyValue("profileGroups")));
  }

  static String ids(Object pItems) {
    Set<String> ids = new TreeSet<>();
    for (Object o : (Collection) pItems) ids.add(((RepositoryItem) o).getRepositoryId());
    return ids.toString();
  }
}
