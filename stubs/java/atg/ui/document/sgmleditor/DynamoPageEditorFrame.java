// Stand-in for the desktop client framework's page editor: a window editing a page's source,
// with the actions modules add.
package atg.ui.document.sgmleditor;

import atg.ui.common.DevActionSet;
import atg.ui.common.DevApp;
import atg.ui.common.DevErrorDialog;
import atg.ui.common.model.ProjectModel;
import atg.ui.component.ComponentPicker;
import atg.ui.component.model.ComponentTreeObject;
import atg.ui.document.model.DocumentTreeObject;
import atg.ui.hub.task.ComponentExtension;
import java.awt.BorderLayout;
import java.awt.Font;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

/**
 * Edits a page's source text. The extensions registered under {@link #DOCUMENT_EDITOR} (see
 * the project model's component extension registry) add their "MENUBAR" and "TOOLBAR" action
 * sets; {@link #insertDroplet} inserts a servlet bean tag at the caret.
 */
public class DynamoPageEditorFrame extends JFrame {
  /** The component key of the page editor (its extension key). */
  public static final String DOCUMENT_EDITOR = "docEditorActions";

  private final ProjectModel mModel;
  private final DocumentTreeObject mDocument;
  private final JTextArea mText = new JTextArea();
  private final List<ComponentExtension> mExtensions = new ArrayList<>();

  /** An editor of a page. */
  public DynamoPageEditorFrame(ProjectModel pModel, DocumentTreeObject pDocument) {
    super(pDocument == null ? "" : pDocument.getPathname());
    mModel = pModel;
    mDocument = pDocument;
    mText.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
    if (pDocument != null && pDocument.getFile().isFile()) {
      try { mText.setText(new String(Files.readAllBytes(pDocument.getFile().toPath()), StandardCharsets.UTF_8)); }
      catch (IOException e) { DevErrorDialog.reportAndLogException(e); }
    }
    JMenuBar bar = new JMenuBar();
    JMenu file = new JMenu(DevApp.getResourceString("fileMenuText"));
    JMenuItem save = new JMenuItem(DevApp.getResourceString("saveText"));
    save.addActionListener(e -> save());
    file.add(save);
    JMenuItem close = new JMenuItem(DevApp.getResourceString("closeText"));
    close.addActionListener(e -> dispose());
    file.add(close);
    bar.add(file);
    JToolBar tools = new JToolBar();
    tools.setFloatable(false);
    if (pModel != null) {
      for (Class c : pModel.getComponentExtensionRegistry().getComponentExtensions(DOCUMENT_EDITOR)) {
        try {
          ComponentExtension ext = (ComponentExtension) c.getDeclaredConstructor().newInstance();
          ext.init(this, pModel);
          mExtensions.add(ext);
          Object m = ext.getExtension("MENUBAR");
          if (m instanceof DevActionSet) ((DevActionSet) m).addToMenuBar(bar);
          Object t = ext.getExtension("TOOLBAR");
          if (t instanceof DevActionSet) ((DevActionSet) t).addToToolBar(tools);
        } catch (Exception e) {
          System.err.println("DynamoPageEditorFrame: extension " + c.getName() + " failed: " + e);
        }
      }
    }
    setJMenuBar(bar);
    getContentPane().add(tools, BorderLayout.NORTH);
    getContentPane().add(new JScrollPane(mText), BorderLayout.CENTER);
    setSize(800, 600);
    setLocationRelativeTo(DevApp.getMainFrame());
  }

  /** The page's path. */
  public String getDocumentName() { return (mDocument == null) ? null : mDocument.getPathname(); }

  /** The text being edited. */
  public JTextArea getTextArea() { return mText; }

  /** Writes the text back to the page. */
  public void save() {
    if (mDocument == null) return;
    try { Files.write(mDocument.getFile().toPath(), mText.getText().getBytes(StandardCharsets.UTF_8)); }
    catch (IOException e) { DevErrorDialog.reportAndLogException(e); }
  }

  /**
   * Asks for a servlet bean component (palette and category are titles) and inserts its tag; a
   * servlet bean whose bean info names a droplet wizard has the tag filled in by that wizard.
   */
  public void insertDroplet(String pPalette, String pCategory, String pName) {
    ComponentTreeObject c = ComponentPicker.getComponentInCategory(this, pName, mModel, null, null, pPalette + " / " + pCategory);
    if (c == null) return;
    atg.ui.document.wizard.DropletWizard wizard = createDropletWizard(c);
    if (wizard != null) {
      atg.droplet.DropletInvocation inv = wizard.runWizard();
      if (inv != null) mText.insert(inv.toString() + "\n", mText.getCaretPosition());
      return;
    }
    mText.insert("<dsp:droplet name=\"" + c.getPathname() + "\">\n</dsp:droplet>\n", mText.getCaretPosition());
  }

  /** The droplet wizard named by a servlet bean's bean info, set up for this page, or null. */
  public atg.ui.document.wizard.DropletWizard createDropletWizard(ComponentTreeObject pComponent) {
    if (pComponent.getComponentClass() == null) return null;
    try {
      Object name = java.beans.Introspector.getBeanInfo(pComponent.getComponentClass()).getBeanDescriptor()
          .getValue(atg.droplet.DropletBeanInfo.WIZARD_CLASS_NAME);
      if (name == null) return null;
      atg.ui.document.wizard.DropletWizard w = (atg.ui.document.wizard.DropletWizard)
          Class.forName(name.toString()).getDeclaredConstructor().newInstance();
      w.setComponentTreeObject(pComponent);
      w.setPageEditorFrame(this);
      return w;
    } catch (ReflectiveOperationException | java.beans.IntrospectionException | LinkageError | ClassCastException e) {
      System.err.println("DynamoPageEditorFrame: no wizard for " + pComponent.getPathname() + ": " + e);
      return null;
    }
  }

  public void dispose() {
    for (ComponentExtension e : mExtensions) {
      try { e.destroy(); } catch (RuntimeException ex) { /* closing anyway */ }
    }
    mExtensions.clear();
    super.dispose();
  }
}
