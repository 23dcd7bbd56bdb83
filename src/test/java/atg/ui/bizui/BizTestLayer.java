package atg.ui.bizui;

import atg.nucleus.Nucleus;
import atg.nucleus.ServerTestLayer;
import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.ComparisonRuleTree;
import atg.targeting.rules.ConstantRuleNode;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleTree;
import atg.targeting.rules.TargetRuleNode;
import atg.ui.bizui.dcteditor.DynamicContentModel;
import atg.ui.bizui.dcteditor.RuleUtils;
import atg.ui.common.DevApp;
import atg.ui.common.model.DevClient;
import atg.ui.common.model.ProjectModel;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * The server layer of the desktop tests, whose tools run in process on the container: it also
 * points the document repository at a copy of its files. The layer takes the configuration the
 * tools write (it is the update layer).
 */
public class BizTestLayer extends ServerTestLayer {
  /** The directory the document repository's monitored directory is taken from (relativePathParent). */
  final File mRoot = tempDirectory("bizui-documents");
  /** The copy of the document repository's files. */
  public final File mDocuments = new File(mRoot, "documents");

  /** Makes the layer with a fresh copy of the documents. */
  public BizTestLayer() {
    try {
      // The tests save items into their files, so they work on a fresh copy, never on the examples
      // directory.
      copy(new File("examples/content/documents").toPath(), mDocuments.toPath());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    // Written in the constructor, before the class rule starts the layer, so the repository's
    // "documents" directory resolves under mRoot.
    write("atg/content/DocumentDataStore.properties", "relativePathParent=" + mRoot.getPath());
  }

  @Override
  public void stop() {
    // The finally block deletes the copy even when stopping fails.
    try {
      super.stop();
    } finally {
      delete(mRoot);
    }
  }

  /** @return a project model over the container with the module's clients, as DevApp makes it */
  public static ProjectModel projectModel(Nucleus pNucleus) throws Exception {
    ProjectModel pm = new ProjectModel(new DevClient(pNucleus));
    // DevApp is built for its effect on the model; the instance is not kept.
    new DevApp(pm);
    new PersonalizationTools().initializeProjectModel(pm);
    return pm;
  }

  /** Adds to the model a rule set accepting the items whose property has the value, as the rule editor makes it. */
  public static void acceptWhere(DynamicContentModel pModel, String pProperty, String pValue) throws Exception {
    RuleSet ruleSet = new RuleSet();
    pModel.addRuleSet(ruleSet);
    AndRuleTree accept = RuleUtils.createAcceptRuleTree();
    pModel.addAcceptRule(ruleSet, accept);
    RuleTree condition = new ComparisonRuleTree(1);
    condition.addNode(new TargetRuleNode(pProperty));
    condition.addNode(new ConstantRuleNode(pValue));
    // The condition goes into the accept rule's content conditions.
    pModel.addCondition(ruleSet, accept, pModel.getRuleInfo(accept).getContentConditions(), condition);
  }

  static void copy(Path pFrom, Path pTo) throws IOException {
    // Files.walk yields a directory before its entries, so each directory exists before its files
    // are copied into it.
    try (Stream<Path> s = Files.walk(pFrom)) {
      for (Path p : (Iterable<Path>) s::iterator) {
        // Resolving the relative path as a string, not as a Path, lets the source and target live
        // on different file systems.
        Path t = pTo.resolve(pFrom.relativize(p).toString());
        if (Files.isDirectory(p)) Files.createDirectories(t);
        else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }
}
