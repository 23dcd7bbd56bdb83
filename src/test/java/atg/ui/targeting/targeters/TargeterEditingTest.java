/*
 * Follows a content targeter through its whole life in the targeter registry. It is written as a
 * configuration, its rule and sort order are edited through the targeter model, and the result is
 * saved. The live targeter's output is then checked, the rule is replaced by a group reference,
 * and the targeter is renamed and removed. A second test loads an existing targeter by Nucleus
 * path and checks the modified flag, revert, and the rejection of a configuration without a
 * repository. Both tests share one class-wide server layer, project model and registry. The live
 * targeter is always re-resolved under /atg/registry/RepositoryTargeters plus the registry path
 * after each registry change.
 */
package atg.ui.targeting.targeters;

import static atg.targeting.TargetingTestSupport.ids;
import static org.junit.Assert.*;

import atg.nucleus.ConfigurationConstant;
import atg.nucleus.ConfigurationRef;
import atg.nucleus.ConfigurationState;
import atg.targeting.DynamicContentTargeter;
import atg.targeting.Targeter;
import atg.ui.bizui.BizTestLayer;
import atg.ui.bizui.dcteditor.DisplayOptionsPanel;
import atg.ui.bizui.dcteditor.DynamicContentTargeterModel;
import atg.ui.bizui.dcteditor.SourceMapModelImpl;
import atg.ui.bizui.ruleeditor.AnalyzedTargeterModel;
import atg.ui.common.SortOrderElement;
import atg.ui.common.model.ProjectModel;
import atg.ui.targeting.common.registry.SimpleComponentRegistry;
import atg.ui.targeting.targeters.registry.ContentTargeterRegistryTreeObject;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * A targeter is created in the targeter registry, its rules are edited through its model and
 * saved, and the saved rules drive the server's targeter; then it is renamed and deleted.
 */
public class TargeterEditingTest {
  /**
   * One layer serves both tests, so the SummerPicks entry is renamed and removed within its own
   * test and does not linger in the shared registry.
   */
  @ClassRule public static final BizTestLayer sLayer = new BizTestLayer();
  static ProjectModel sProject;
  static SimpleComponentRegistry sRegistry;

  @BeforeClass
  public static void start() throws Exception {
    sProject = BizTestLayer.projectModel(sLayer.mNucleus);
    sRegistry = (SimpleComponentRegistry) sLayer.mNucleus.resolveName("/atg/registry/TargeterRegistry");
  }

  @Test
  public void createEditSaveRenameAndDeleteATargeter() throws Exception {
    // what the targeter wizard writes: a new targeter on the article view
    ConfigurationState state = new ConfigurationState(DynamicContentTargeter.class);
    // A targeter configuration needs a repository reference and a view name. The second test shows
    // that leaving out the repository makes the model reject it.
    state.setProperty("repository", new ConfigurationRef("/atg/content/ContentRepository"));
    state.setProperty("repositoryViewName", new ConfigurationConstant("article"));
    state.setDescription("Summer articles");
    // putItem must succeed before getTreeObject can return the entry cast below.
    assertTrue(sRegistry.putItem("/ContentRepository/SummerPicks", state));

    ContentTargeterRegistryTreeObject item = (ContentTargeterRegistryTreeObject) sRegistry.getTreeObject("/ContentRepository/SummerPicks");
    DynamicContentTargeterModel model = new DynamicContentTargeterModel(sProject, new SourceMapModelImpl(sProject), item);
    // A newly created targeter has no rule sets yet, so the model reports null.
    assertNull(model.getRuleSets());

    // the rule editor's "Show items whose category is travel"
    BizTestLayer.acceptWhere(model, "category", "travel");
    // the display options: by title
    DisplayOptionsPanel options = new DisplayOptionsPanel();
    // The display options panel is bound to the model before the sort text is set.
    options.setTargeter(model);
    // sortByText turns the sort elements into the sort string that the model stores.
    model.setSortBy(DisplayOptionsPanel.sortByText(new SortOrderElement[] { new SortOrderElement("title", true) }));
    // Both flags must be set after the rule and sort edits, before the configuration is written
    // back.
    assertTrue(model.isDirty() && model.isModified());

    assertTrue(sRegistry.putItem("/ContentRepository/SummerPicks", model.updateConfiguration()));
    Targeter live = (Targeter) sLayer.mNucleus.resolveName("/atg/registry/RepositoryTargeters/ContentRepository/SummerPicks");
    // the travel articles, by title: "City Breaks in Autumn", "Ten Quiet Beaches"
    assertEquals("a103 a100", ids(live.target(sLayer.mNucleus)));

    // "Items in groups": the picker lists the content groups; the rule it makes shows the group's items
    AnalyzedTargeterModel analyzed = new AnalyzedTargeterModel(new SourceMapModelImpl(sProject), false);
    // Once bound to this targeter model with the false flag, the analyzed model lists the content
    // groups SportsArticles and TravelArticles.
    analyzed.setTargeterModel(model);
    assertEquals("SportsArticles", analyzed.getContentGroups()[0].getValue());
    assertEquals("TravelArticles", analyzed.getContentGroups()[1].getValue());
    // The rulesets property is overwritten with a rule that accepts items in the TravelArticles
    // group. The same two ids, in the same title order, show that this group holds the same travel
    // articles.
    ConfigurationState byGroup = model.updateConfiguration();
    byGroup.setProperty("rulesets", new ConfigurationConstant(
        "<ruleset><accepts><rule op=eq><valueof target=\"TravelArticles\"><valueof constant=\"true\"></rule></accepts></ruleset>"));
    assertTrue(sRegistry.putItem("/ContentRepository/SummerPicks", byGroup));
    assertEquals("a103 a100", ids(((Targeter) sLayer.mNucleus.resolveName("/atg/registry/RepositoryTargeters/ContentRepository/SummerPicks")).target(sLayer.mNucleus)));

    // After the rename, the old Nucleus path resolves to null and the new path serves the same
    // rules.
    assertTrue(sRegistry.renameItem("/ContentRepository/SummerPicks", "/ContentRepository/BeachPicks"));
    assertNull(sLayer.mNucleus.resolveName("/atg/registry/RepositoryTargeters/ContentRepository/SummerPicks"));
    Targeter renamed = (Targeter) sLayer.mNucleus.resolveName("/atg/registry/RepositoryTargeters/ContentRepository/BeachPicks");
    assertEquals("a103 a100", ids(renamed.target(sLayer.mNucleus)));

    // removeItem returns true, and itemExists then reports the entry gone.
    assertTrue(sRegistry.removeItem("/ContentRepository/BeachPicks"));
    assertFalse(sRegistry.itemExists("/ContentRepository/BeachPicks"));
  }

  @Test
  public void aLoadedTargeterIsUnmodifiedUntilEditedAndRevertDropsTheEdit() throws Exception {
    // This constructor loads an existing targeter by its Nucleus path instead of a registry tree
    // object.
    DynamicContentTargeterModel model = new DynamicContentTargeterModel(sProject, new SourceMapModelImpl(sProject), "/test/targeting/DCTargeter");
    assertEquals(2, model.getRuleSets().length);
    // The shipped configuration has two rule sets, an impression limit of 2 and rule breaks
    // allowed, and starts unmodified.
    assertEquals(2, model.getImpressionLimit());
    assertTrue(model.allowsRuleBreaks());
    assertFalse(model.isModified());

    // Changing the limit from 2 to 3 marks the model modified, and revertConfiguration restores 2
    // and clears the flag.
    model.setImpressionLimit(3);
    assertTrue(model.isModified());
    model.revertConfiguration();
    assertEquals(2, model.getImpressionLimit());
    assertFalse(model.isModified());

    // a targeter without a repository cannot be edited
    ConfigurationState broken = new ConfigurationState(DynamicContentTargeter.class);
    broken.setProperty("repositoryViewName", new ConfigurationConstant("article"));
    try {
      model.setTargeter(broken);
      fail();
    } catch (atg.ui.bizui.dcteditor.DCTModelException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("repository"));
    }
  }
}
