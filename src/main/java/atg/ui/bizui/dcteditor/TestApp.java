/*
 * A command-line harness that opens a client connection, builds a project model and a targeter
 * model for one targeter path, then prints what that model exposes. The constructor must finish
 * before any test method runs, because every test reads the models it stores in mTargeter and
 * mSourceMapModel. main runs testItemDescriptors and then testPropertyLookup, and close ends the
 * process. The apply methods walk a rule tree depth first and hand each node, with its depth, to a
 * RuleNodeObserver. testPropertyLookup supplies an observer that indents by depth and resolves
 * each property path through the source map model.
 */
package atg.ui.bizui.dcteditor;

import atg.beans.DynamicPropertyDescriptor;
import atg.core.util.StringUtils;
import atg.repository.RepositoryItemDescriptor;
import atg.targeting.rules.PropertyRuleNode;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleTree;
import atg.ui.common.DevApp;
import atg.ui.common.model.DevClient;
import atg.ui.common.model.ProjectModel;

/**
 * Command line test tool that connects to a DynamicContentTargeter and
 * dumps its item descriptors, rulesets and property lookups.
 */

public class TestApp {
  static public String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/TestApp.java#3 $$Change: 1174377 $";

  //-----------------------------------
  // member variables
  //-----------------------------------

  ProjectModel            mProject;
  DynamicContentTargeterModel     mTargeter;
  SourceMapModel                  mSourceMapModel;

  //-------------------------------------
  // Constructors
  //-------------------------------------

  public TestApp (String[] args, String targeter) throws DCTModelException {
    // The client comes from agent-style arguments; when none can be made, the process exits with
    // status 0 before any model exists.
    DevClient client = DevApp.clientFromArgs (args);
    if (client==null) {
      System.out.println ("Couldn't create client connection.");
      System.exit (0);
    }
    mProject = new ProjectModel (client);
    // The module's clients (repository, targeter, ...) are what the targeter model reads through.
    try {
      // The project must be initialized before the source map and targeter models are built on it;
      // remote and security failures are wrapped so callers see only DCTModelException.
      new atg.ui.bizui.PersonalizationTools ().initializeProjectModel (mProject);
    } catch (java.rmi.RemoteException | atg.ui.common.model.DevSecurityException e) {
      throw new DCTModelException (e);
    }
    mSourceMapModel = new SourceMapModelImpl (mProject);
    try {
      // A SecurityException here prints and exits, so a constructor that returns always leaves
      // mTargeter set.
      mTargeter = new DynamicContentTargeterModel (mProject, mSourceMapModel, targeter);
    } catch (atg.security.SecurityException se) {
      System.out.println (se.toString ());
            System.exit (0);
    }
  }

  //-------------------------------------
  // Cleanup
  //-------------------------------------

  void close () {
    // The project is closed through the targeter model and the JVM then exits, so nothing after a
    // call to close runs.
    mTargeter.getProject().close ();
    System.exit (0);
  }

  //-------------------------------------
  // Instance methods
  //-------------------------------------


  void print (String s) {
    System.out.print (s);
  }


  void println (String s) {
    System.out.println (s);
  }


  /**
   * Each name is passed as both arguments of resolveSourceMapEntry and printed as "name =>
   * result"; an exception on any entry stops the loop and reaches the caller.
   */
  void testSourceMap () throws DCTModelException, atg.security.SecurityException {
    //  Test SourceMapModel.resolveSourceMapEntry ()
    String  names[] = {"Profile", "Request", "Person", "/test/targeting/DynamicContentTargeter"};
    for (int n=0; n < names.length; n++) {
      println (names[n] + " => " + mTargeter.getSourceMapModel ().resolveSourceMapEntry (names[n],names[n]));
    }
  }


  void testTargeter () {
    // Prints the repository path, the view name and the impression limit, then each ruleset's
    // toString followed by a blank line, then the sort directives.
    RuleSet[]    rulesets = mTargeter.getRuleSets ();

    println ("Repository: " + mTargeter.getRepositoryPath ());
    println ("View Name:  " + mTargeter.getRepositoryViewName ());
    println ("Impression Limit: " + mTargeter.getImpressionLimit ());

    //  Walk ruleset hierarchy and dump-out names
    println ("RuleSets:\n");
    for (int n=0; n < rulesets.length; n++) {
      println (rulesets[n].toString () + "\n");
    }

    //  Walk sort directives and dump out info
    println ("Sort Criteria:\n");
    println (mTargeter.getSortDirectives ().toString ());
  }


  /**
   * For each property name the descriptor is fetched and its flags are joined into one list; space
   * starts empty and becomes ", " after the first flag, so there is no leading separator, for
   * example readable and hidden give "readable, hidden".
   */
  void printItemDescriptor (RepositoryItemDescriptor id) {
    String[]    names = id.getPropertyNames ();

    for (int n=0; n < names.length; n++) {
      DynamicPropertyDescriptor prop = id.getPropertyDescriptor (names[n]);
      StringBuffer                    attrs = new StringBuffer ();
      String                          space = "";

      if (prop.isReadable ()) {
        attrs.append (space).append ("readable");
        space = ", ";
      }

      if (prop.isWritable ()) {
        attrs.append (space).append ("writable");
        space = ", ";
      }

      if (prop.isRequired ()) {
        attrs.append (space).append ("required");
        space = ", ";
      }

      if (prop.isHidden ()) {
        attrs.append (space).append ("hidden");
        space = ", ";
      }

      if (prop.isExpert ()) {
        // Expert is the last flag checked, so space need not be updated after it.
        attrs.append (space).append ("expert");
      }

      // Print out item descriptors...
      println ("Name: " + prop.getName () + "\n" +
               "Type: " + prop.getPropertyType () + "\n" +
               "Attr: " + attrs +  "\n");
    }
  }


  /**
   * Walk through item descriptors.
   */
  void testItemDescriptors () {
    // The two descriptors are checked separately, so a missing content descriptor still lets the
    // profile attributes print.
    RepositoryItemDescriptor    cid = mTargeter.getContentItemDescriptor ();
    RepositoryItemDescriptor    pid = mTargeter.getSourceMapModel ().getProfileItemDescriptor ();

    if (cid == null) {
      println ("Could not get content item descriptor");
    } else {
      println ("*** Content Attributes:");
      printItemDescriptor (cid);
    }

    if (pid == null) {
      println ("Could not get profile item descriptor");
    } else {
      println ("\n*** Profile Attributes:");
      printItemDescriptor (pid);
    }
  }


  /**
   * Called by apply once for every node, with its depth below the root where the walk began.
   */
  interface RuleNodeObserver {
    static public String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/TestApp.java#3 $$Change: 1174377 $";
    public void  processNode (RuleNode pNode, int pDepth);
  }


  public void apply (RuleNode pNode, RuleNodeObserver pFilter) {
    apply (pNode, pFilter, 0);
  }


  /**
   * Preorder: the observer sees a node before its children, and only RuleTree nodes are descended
   * into, each child at depth plus one; a tree with two leaves gives calls at depths 0, 1, 1.
   */
  public void apply (RuleNode pNode, RuleNodeObserver pFilter, int pDepth) {
    pFilter.processNode (pNode, pDepth);

    if (pNode instanceof RuleTree) {
      RuleTree        tree = (RuleTree)pNode;

      for (int n=0; n < tree.getNumNodes(); n++)
        apply (tree.getNode (n), pFilter, pDepth+1);
    }
  }


  /**
   * A null descriptor gives "Unknown"; array types are shown by their component class, so a
   * String[] property prints "array of java.lang.String".
   */
  public String propertyTypeString (DynamicPropertyDescriptor pProperty) {
    if (pProperty == null)
      return "Unknown";
    Class type = pProperty.getPropertyType ();
    if (type.isArray ()) {
      return "array of " + type.getComponentType ().getName ().toString ();
    } else {
      return type.getName ().toString ();
    }
  }


  /**
   * This method exercises the DynamicContentTarget ruleset hierarchy by
   * walking the RuleTree and looking up each PropertyRuleNode's
   * corresponding property descriptor.
   */
  public void testPropertyLookup () {

    // This observer prints one line per node, and property nodes also show their resolved type or
    // the lookup error.
    RuleNodeObserver    obs = new RuleNodeObserver () {
      public static final String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/TestApp.java#3 $$Change: 1174377 $";

      String className (RuleNode pNode) {
        // Strips the package prefix through StringUtils.replace, so a class named
        // atg.targeting.rules.RuleTree prints as "rules.RuleTree".
        return StringUtils.replace (pNode.getClass ().getName (),
                                  "atg.targeting.", "");
      }


      void printPropertyNode (PropertyRuleNode pNode) {
        String path = pNode.getPath ();

        // Lookup failures are printed in place of the type, so one unresolved path does not stop
        // the walk.
        try {
          DynamicPropertyDescriptor prop =
            mTargeter.getSourceMapModel ().getPropertyDescriptor (path);
          println (className (pNode) + ": " + path +
                   " [" + propertyTypeString (prop) + "]");
        } catch (DCTModelException me) {
          println (className (pNode) + ": " + path + " [" +
                   me.getMessage () + "]");
        } catch (atg.security.SecurityException se) {
          println (className (pNode) + ": " + path + " [" +
                   se.toString () + "]");
        }
      }


      void printNode (RuleNode pNode) {
        if (pNode.getTag () != null) {
          println (className (pNode) + " (" + pNode.getTag () + ")");
        } else {
          println (className (pNode));
        }
      }


      public void processNode (RuleNode pNode, int pDepth) {
        // Two spaces of indent for each depth level put children under their parent.
        for (int n=0; n < pDepth; n++) { print ("  "); }
        if (pNode instanceof PropertyRuleNode) {
          printPropertyNode ((PropertyRuleNode)pNode);
        } else {
          printNode (pNode);
        }
      }
    };

    RuleSet[]        rulesets = mTargeter.getRuleSets ();

    // Within each ruleset, accept roots are walked before reject roots, and every root starts
    // again at depth 0 under a header naming both indices.
    for (int s=0; s < rulesets.length; s++) {
      RuleSet r = rulesets[s];

      // Walk Accept Nodes
      for (int n=0; n < r.getNumAccepts(); n++) {
        println ("\nRuleSets[" + s + "].Accepts[" + n + "]:");
        apply (r.getAccept (n), obs);
      }

      // Walk Reject nodes
      for (int n=0; n < r.getNumRejects(); n++) {
        println ("\nRuleSets[" + s + "].Rejects[" + n + "]:");
        apply (r.getReject (n), obs);
      }
    }
  }


  //-------------------------------------
  // Test code
  //-------------------------------------

  public static void main (String[] args)
  {
    TestApp    app = null;

    // The fixed agent arguments are used in place of the real command line, so anything passed to
    // main is ignored.
    String agentArgs[] = {"-agent", "localhost:8860:USERNAME:PASSWORD"};

    // Any exception from construction or from either test is printed, and close then exits if the
    // app was built.
    try {
      app = new TestApp (agentArgs, "/test/targeting/DCTargeter");
      app.println ("Testing Item Descriptors:\n");
      app.testItemDescriptors ();
      app.println ("\nTesting Property Lookup:\n");
      app.testPropertyLookup ();
      if (app != null)
        app.close ();
    } catch (Exception e) {
      System.out.println (e);
      if (app != null)
        app.close ();
    }
  }
}
