/*
 * Creates a profile group through the group registry, edits its rule through the group editor
 * model, and checks that the live group then holds the matching profiles. It also opens each
 * shipped profile and content group in the editor. Both tests share one server layer, project
 * model and group registry, set up once per class. In the first test, putItem must come before
 * getTreeObject, which reads the entry it wrote. Saving is another putItem of
 * updateConfiguration() under the same path. The live component is then resolved under
 * /atg/registry/RepositoryGroups plus that registry path.
 */
package atg.ui.targeting.groups;

import static org.junit.Assert.*;

import atg.nucleus.ConfigurationConstant;
import atg.nucleus.ConfigurationRef;
import atg.nucleus.ConfigurationState;
import atg.repository.RepositoryItem;
import atg.targeting.DynamicProfileGroup;
import atg.ui.bizui.BizTestLayer;
import atg.ui.bizui.dcteditor.RuleInfo;
import atg.ui.bizui.dcteditor.SourceMapModelImpl;
import atg.ui.bizui.groupeditor.ContentGroupModel;
import atg.ui.bizui.groupeditor.GroupModel;
import atg.ui.bizui.groupeditor.ProfileGroupModel;
import atg.ui.bizui.ruleeditor.AnalyzedTargeterModel;
import atg.ui.bizui.ruleeditor.RuleStrings;
import atg.ui.common.model.ProjectModel;
import atg.ui.targeting.common.registry.RuleComponentRegistryTreeObject;
import atg.ui.targeting.common.registry.SimpleComponentRegistry;
import atg.ui.targeting.groups.registry.ProfileGroupRegistryTreeObject;
import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * A profile group is created in the group registry (the configuration the group task makes
 * after its wizard), its rules are edited through the group editor's model and saved, and the
 * server's group then holds the profiles its rules match; the shipped Members group opens in the editor.
 */
public class GroupEditingTest {
  /**
   * As a class rule, one server layer is started for the whole class, so both test methods run
   * against the same Nucleus and registry.
   */
  @ClassRule public static final BizTestLayer sLayer = new BizTestLayer();
  static ProjectModel sProject;
  static SimpleComponentRegistry sRegistry;

  @BeforeClass
  public static void start() throws Exception {
    sProject = BizTestLayer.projectModel(sLayer.mNucleus);
    // The registry is used by its registry-relative paths, for example
    // "/ProfileAdapterRepository/Women", and not by Nucleus paths.
    sRegistry = (SimpleComponentRegistry) sLayer.mNucleus.resolveName("/atg/registry/GroupRegistry");
  }

  @Test
  public void createAndEditAProfileGroup() throws Exception {
    // Starts from the base group configuration, then points it at the profile repository's "user"
    // view, as the group wizard would.
    ConfigurationState state = DynamicProfileGroup.createGroupConfiguration();
    state.setProperty("repository", new ConfigurationRef("/atg/userprofiling/ProfileAdapterRepository"));
    state.setProperty("repositoryViewName", new ConfigurationConstant("user"));
    state.setDescription("Women");
    // putItem returns true when the registry accepted the configuration, which makes the tree
    // object at this path available to getTreeObject.
    assertTrue(sRegistry.putItem("/ProfileAdapterRepository/Women", state));

    ProfileGroupRegistryTreeObject item = (ProfileGroupRegistryTreeObject) sRegistry.getTreeObject("/ProfileAdapterRepository/Women");
    ProfileGroupModel model = new ProfileGroupModel(sProject, new SourceMapModelImpl(sProject), item);
    // A group that has no rules yet reports null rather than an empty array.
    assertNull(model.getRuleSets());

    // "Include people whose gender is female"
    BizTestLayer.acceptWhere(model, "gender", "female");
    // The rule edit is held in the model only, and isModified tracks that, until
    // updateConfiguration is written back.
    assertTrue(model.isModified());

    // Writing the model's configuration to the same path replaces the entry, which in turn
    // reconfigures the live group resolved below.
    assertTrue(sRegistry.putItem("/ProfileAdapterRepository/Women", model.updateConfiguration()));
    DynamicProfileGroup live = (DynamicProfileGroup) sLayer.mNucleus.resolveName("/atg/registry/RepositoryGroups/ProfileAdapterRepository/Women");
    RepositoryItem[] members = live.getGroupMembers();
    // Members come back in no fixed order, so their ids are copied and sorted before the string
    // compare, giving "[u100, u102]".
    String[] ids = new String[members.length];
    for (int i = 0; i < ids.length; i++) ids[i] = members[i].getRepositoryId();
    Arrays.sort(ids);
    assertEquals("[u100, u102]", Arrays.toString(ids));

    // reopened, the saved group shows the saved rule and is not modified
    ProfileGroupModel reopened = new ProfileGroupModel(sProject, new SourceMapModelImpl(sProject),
        (ProfileGroupRegistryTreeObject) sRegistry.getTreeObject("/ProfileAdapterRepository/Women"));
    // A fresh model built from the saved entry parses exactly one rule set and starts unmodified.
    assertEquals(1, reopened.getRuleSets().length);
    assertFalse(reopened.isModified());
    assertTrue(reopened.getRuleSets()[0].toString().contains("gender"));

    // the "People in groups" picker lists the profile groups; its button reads plain text
    AnalyzedTargeterModel analyzed = new AnalyzedTargeterModel(new SourceMapModelImpl(sProject), true);
    analyzed.setTargeterModel(reopened);
    // Index 0 is Members and index 1 is Travellers, so this check depends on both shipped profile
    // groups being listed.
    assertEquals("Members", analyzed.getProfileGroups()[0].getValue());
    assertEquals("Travellers", analyzed.getProfileGroups()[1].getValue());
    assertEquals("Choose groups", RuleStrings.CHOOSE_GROUPS);
  }

  @Test
  public void openTheShippedGroups() throws Exception {
    // Each pair is a registry path and a word that must appear in the content conditions of that
    // group's first accept rule.
    String[][] groups = { { "/ProfileAdapterRepository/Members", "member" }, { "/ProfileAdapterRepository/Travellers", "interests" },
                          { "/ContentRepository/SportsArticles", "sports" }, { "/ContentRepository/TravelArticles", "travel" } };
    for (String[] g : groups) {
      String path = g[0];
      RuleComponentRegistryTreeObject group = (RuleComponentRegistryTreeObject) sRegistry.getTreeObject(path);
      // Paths under /Content take the content group model; the rest take the profile group model.
      GroupModel model = path.startsWith("/Content") ? new ContentGroupModel(sProject, new SourceMapModelImpl(sProject), group)
        : new ProfileGroupModel(sProject, new SourceMapModelImpl(sProject), group);
      // Reads the first accept rule of the first rule set. Each shipped group must therefore have
      // at least one of each, or the array access fails.
      RuleInfo info = model.getRuleInfo(model.getRuleSets()[0].getAccept(0));
      // The path is the assertion message, so a failure names the group.
      assertTrue(path, info.getContentConditions().toString().contains(g[1]));
    }
  }
}
