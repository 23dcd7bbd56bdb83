/*
 * Exercises the TargetingServices component, the parser of the editors' targeting property
 * configuration file, and the topic history conflict filter. Targeter results are fetched by
 * component path, once as XML strings with a start index and count, and once as items. A path that
 * names a component of another type must raise a TargetingException with a fixed message. The
 * configuration file is read straight from the config directory and queried per repository and
 * item type, and per bean. The conflict filter is built by hand and fed item arrays.
 */
package atg.targeting;

import static org.junit.Assert.*;

import atg.nucleus.ServerTestLayer;
import atg.repository.Repository;
import atg.repository.RepositoryItem;
import atg.targeting.configuration.RepositoryPropertyConfiguration;
import atg.targeting.configuration.TargetingPropertyConfiguration;
import atg.targeting.configuration.TargetingPropertyConfigurationTagProcessor;
import atg.targeting.conflict.TopicHistoryConflictFilter;

import java.io.FileInputStream;
import java.io.InputStream;
import org.junit.ClassRule;
import org.junit.Test;

/** Targeters run by path as XML, the editors' property configuration, the topic conflict filter. */
public class TargetingServicesTest {
  @ClassRule public static final ServerTestLayer sLayer = new ServerTestLayer();

  @Test
  public void executesATargeterByPathAsXML() throws Exception {
    TargetingServices s = (TargetingServices) sLayer.mNucleus.resolveName("/atg/targeting/TargetingServices");
    // This takes start 0 and count 2 of the four items the full run returns. The first is a102,
    // rated 5, rendered with its properties but without a body element.
    String[] xml = s.executeRepositoryTargeter("/atg/registry/RepositoryTargeters/ContentRepository/WellRatedArticles", 0, 2);
    assertEquals(2, xml.length);
    assertTrue(xml[0], xml[0].startsWith("<article repository=\"/atg/content/ContentRepository\" ID=\"a102\">")
               && xml[0].contains("<rating>5</rating>") && !xml[0].contains("<body>"));
    assertEquals(4, s.executeRepositoryTargeterItems("/atg/registry/RepositoryTargeters/ContentRepository/WellRatedArticles").length);
    try {
      s.executeRepositoryTargeter("/atg/targeting/TargetingSourceMap");
      fail("not a targeter");
    } catch (TargetingException e) {
      assertEquals("The component /atg/targeting/TargetingSourceMap is not a atg.targeting.RepositoryTargeter.", e.getMessage());
    }
  }

  @Test
  public void readsThePropertyConfigurationOfTheEditors() throws Exception {
    TargetingPropertyConfiguration c;
    // The path is relative to the working directory, so the test has to run from the directory
    // that holds config.
    try (InputStream in = new FileInputStream("config/atg/targeting/targetingPropertyConfiguration.xml")) {
      c = (TargetingPropertyConfiguration) new TargetingPropertyConfigurationTagProcessor().parse(in);
    }
    RepositoryPropertyConfiguration user = c.findRepositoryConfiguration("/atg/userprofiling/ProfileAdapterRepository", "user");
    assertTrue(user.isPropertyExcluded("password") && !user.isPropertyExcluded("login"));
    assertTrue(user.isAllowTransient() && user.isAllowGroup());
    assertEquals("Topics of interest", user.getPropertyAliasRegistry().getPropertyAliases()[0].getDisplayName());
    assertTrue(c.findRepositoryConfiguration("/atg/content/ContentRepository", "article").isAllowDerived());
    // A repository and item type pair that the file does not configure gives null, not an empty
    // configuration.
    assertNull(c.findRepositoryConfiguration("/atg/content/ContentRepository", "user"));
    assertTrue(c.findBeanPropertyConfiguration("/atg/dynamo/service/CurrentDate").isPropertyExcluded("nucleus"));
  }

  @Test
  public void conflictFilterKeepsOneItemPerTopic() throws Exception {
    Repository content = (Repository) sLayer.mNucleus.resolveName("/atg/content/ContentRepository");
    RepositoryItem a100 = content.getItem("a100", "article"), a103 = content.getItem("a103", "article"),
      a102 = content.getItem("a102", "article");
    TopicHistoryConflictFilter f = new TopicHistoryConflictFilter();
    f.setItemTopicProperty("category");
    f.setItemTagProperty("targetGender");
    f.setItemPriorityProperty("rating");
    // a100 and a103 are both travel, for different readers, equally rated: the one shown before wins
    f.recordItems(new Object[] { a103 });
    assertArrayEquals(new Object[] { a103, a102 }, f.filterItems(new Object[] { a100, a103, a102 }, null));
    // no conflict: unchanged
    assertArrayEquals(new Object[] { a100, a102 }, f.filterItems(new Object[] { a100, a102 }, null));
  }
}
