// Stand-in for the desktop client framework's page editor: a wizard filling in the parameters of a
// servlet bean invocation.
package atg.ui.document.wizard;

import atg.droplet.DropletInvocation;
import atg.ui.common.DevApp;
import atg.ui.common.DevButton;
import atg.ui.common.DevLabel;
import atg.ui.common.DevOptionPane;
import atg.ui.common.DevTextArea;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.wizard.DefaultWizardPage;
import atg.ui.common.wizard.Wizard50;
import atg.ui.component.model.ComponentTreeObject;
import atg.ui.document.DefaultDocumentConstraints;
import atg.ui.document.DocumentConstraints;
import atg.ui.document.DocumentLayout;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * A wizard for one servlet bean: {@link #addPages} builds the pages, which write the invocation's
 * parameters through the listeners below; the page editor inserts the invocation at Finish.
 */
public abstract class DropletWizard extends Wizard50 {
  private ComponentTreeObject mComponent;
  private DropletInvocation mInvocation;
  private atg.ui.document.sgmleditor.DynamoPageEditorFrame mPageEditorFrame;
  /** The project model the pages browse. */
  protected atg.ui.common.model.ProjectModel mProjectModel;

  /** A wizard over the main window and the global project model. */
  public DropletWizard() {
    super(DevApp.getMainFrame(), DevApp.getGlobalApp() == null ? null : DevApp.getGlobalApp().getProjectModel());
    mProjectModel = getProjectModel();
  }

  /** The page editor the invocation goes into, or null. */
  public atg.ui.document.sgmleditor.DynamoPageEditorFrame getPageEditorFrame() { return mPageEditorFrame; }

  /** Sets the page editor the invocation goes into. */
  public void setPageEditorFrame(atg.ui.document.sgmleditor.DynamoPageEditorFrame pFrame) { mPageEditorFrame = pFrame; }

  /** The text an output parameter starts with: the element rendered as text. */
  public String getOutputParamDefault() { return "<dsp:valueof param=\"element\"/>"; }

  /** Re-checks the wizard buttons. */
  public void updateButtons() { if (mContentPanel != null) mContentPanel.updateButtons(); }

  /** Adds the pages (called before the wizard shows). */
  public abstract void addPages();

  /** The droplet component. */
  public ComponentTreeObject getComponentTreeObject() { return mComponent; }

  /** Sets the droplet component. */
  public void setComponentTreeObject(ComponentTreeObject pComponent) { mComponent = pComponent; }

  /** The invocation being filled in. */
  public DropletInvocation getInvocation() { return mInvocation; }

  /** Sets the invocation. */
  public void setInvocation(DropletInvocation pInvocation) { mInvocation = pInvocation; }

  /** Sets a parameter of the invocation. */
  public void setTheParameter(String pName, String pValue, boolean pOpen) {
    if (mInvocation != null) mInvocation.putParameter(pName, new DropletInvocation.Parameter(pValue, pOpen));
  }

  /** Shows the wizard; the invocation when finished, else null. */
  public DropletInvocation runWizard() {
    addPages();
    mContentPanel.showFirstPage();
    pack();
    atg.ui.common.UIUtilities.positionDialog(this);
    setVisible(true);
    return isOk() ? mInvocation : null;
  }

  static String text(javax.swing.text.Document pDoc) {
    try { return pDoc.getText(0, pDoc.getLength()); } catch (BadLocationException e) { return ""; }
  }

  /** A wizard page laid out row by row ({@link DocumentLayout}). */
  public class DropletWizardPage extends DefaultWizardPage {
    protected final String mStem;
    protected final String mPageTitle;

    /** A page; its heading resource is stem+"Text"+title. */
    public DropletWizardPage(DropletWizard pWizard, String pStem, String pTitle, int pFill, boolean pFirst) {
      super(pStem + pTitle);
      mStem = pStem;
      mPageTitle = pTitle;
      setLayout(new DocumentLayout());
      setWizard(pWizard);
    }

    /** A page of the enclosing wizard. */
    public DropletWizardPage(String pStem, String pTitle, int pFill, boolean pFirst) {
      this(DropletWizard.this, pStem, pTitle, pFill, pFirst);
    }

    public String getTitle() { return DevApp.getTaskResourceString(mStem + mPageTitle, "Title"); }

    DefaultDocumentConstraints dc() { return ((DocumentLayout) getLayout()).getDefaultDocumentConstraints(); }

    /** The invocation. */
    public DropletInvocation getInvocation() { return DropletWizard.this.getInvocation(); }

    /** Sets a parameter. */
    public void setTheParameter(String pName, String pValue, boolean pOpen) { DropletWizard.this.setTheParameter(pName, pValue, pOpen); }

    /** The element the sort and output pages describe (null: the targeter's items). */
    protected Object mCurrentElement;

    /** Re-checks the wizard buttons. */
    public void updateButtons() { if (mContentPanel != null) mContentPanel.updateButtons(); }

    /** Enables the Next button (as when the page became valid). */
    public void enableNext(boolean pEnable) {
      Wizard50 w = DropletWizard.this;
      if (w.getContentPanel() != null) { w.getContentPanel().updateButtons(); w.getContentPanel().getNextButton().setEnabled(pEnable); }
    }

    /** Adds a heading (text or key) above a component. */
    public void addHeadingText(String pTextOrKey, Component pComponent) {
      add(new DevLabel(pTextOrKey), dc().getConstraintsForOnRight(DocumentConstraints.size(4, 0, 2, 0), 0));
      if (pComponent != null) add(pComponent, dc().getConstraintsForOnRight(DocumentConstraints.size(0, 16, 4, 0), 0));
    }

    /** Adds a label, a component and a hint after it; pIndent indents, pWidth is the field width. */
    public void addLabelledComponent(String pLabel, String pHint, JComponent pComponent, int pIndent, int pWidth) {
      JPanel row = new JPanel(new BorderLayout(6, 0));
      row.add(new DevLabel(pLabel), BorderLayout.WEST);
      if (pWidth > 0) pComponent.setPreferredSize(new Dimension(Math.max(pWidth, pComponent.getPreferredSize().width), pComponent.getPreferredSize().height));
      JPanel mid = new JPanel(new BorderLayout());
      mid.add(pComponent, BorderLayout.WEST);
      row.add(mid, BorderLayout.CENTER);
      if (pHint != null) row.add(new DevLabel(pHint), BorderLayout.EAST);
      add(row, dc().getConstraintsForOnRight(DocumentConstraints.size(2, 0, 2, 0), pIndent));
    }

    /** Adds several lines of explanation text. */
    public void addMultiLineLabelField(String pText, int pRows) {
      DevTextArea t = new DevTextArea(pText);
      t.setEditable(false);
      t.setOpaque(false);
      t.setRows(Math.max(1, pRows));
      add(t, dc().getConstraintsForOnRight(DocumentConstraints.size(2, 0, 2, 0), 0));
    }

    /** Adds a component taking the page width. */
    public void addMaxSizeCmp(Component pComponent) {
      Component c = (pComponent instanceof javax.swing.JTextArea) ? new JScrollPane(pComponent) : pComponent;
      java.awt.GridBagConstraints g = dc().getConstraintsForFill(DocumentConstraints.size(2, 0, 2, 0));
      add(c, g);
    }

    /** Adds a component taking the page width and another (at its preferred size) below. */
    public void addMaxSizeCmpWithPreferredSizeCmpBelow(Component pComponent, Component pBelow, int pGap) {
      addMaxSizeCmp(pComponent);
      add(pBelow, dc().getConstraintsForOnRight(DocumentConstraints.size(Math.max(0, pGap / 8), 0, 2, 0), 0));
    }
  }

  /** Sets a parameter to one of two values as a check box is checked or unchecked. */
  public class CheckBoxListener implements ActionListener {
    final String mParam;
    final boolean mOpen;
    final String mOnValue, mOffValue;

    /** A listener for a parameter (pOpen: template content) and its checked and unchecked values. */
    public CheckBoxListener(String pParam, boolean pOpen, String pOnValue, String pOffValue) {
      mParam = pParam;
      mOpen = pOpen;
      mOnValue = pOnValue;
      mOffValue = pOffValue;
    }

    public void actionPerformed(ActionEvent e) {
      boolean on = (e.getSource() instanceof AbstractButton) && ((AbstractButton) e.getSource()).isSelected();
      setTheParameter(mParam, on ? mOnValue : mOffValue, mOpen);
    }
  }

  /** Writes a text document into a parameter whenever it changes. */
  public class ParamTextListener implements DocumentListener {
    final String mParam;
    final boolean mOpen;

    /** A listener for a parameter (pOpen: template content). */
    public ParamTextListener(String pParam, boolean pOpen) { mParam = pParam; mOpen = pOpen; }

    /** The same, with the wizard given explicitly. */
    public ParamTextListener(DropletWizard pWizard, String pParam, boolean pOpen) { this(pParam, pOpen); }

    void update(DocumentEvent e) { setTheParameter(mParam, text(e.getDocument()), mOpen); }
    public void insertUpdate(DocumentEvent e) { update(e); }
    public void removeUpdate(DocumentEvent e) { update(e); }
    public void changedUpdate(DocumentEvent e) { update(e); }
  }

  /** Puts the text of an area into a parameter while a check box is checked (removes it otherwise). */
  public class CheckboxOutputListener implements ItemListener, ActionListener, DocumentListener {
    final String mParam;
    final AbstractButton mCheck;
    final JTextComponent mArea;

    /** A listener tying a check box and a text area to a parameter. */
    public CheckboxOutputListener(String pParam, AbstractButton pCheck, JTextComponent pArea) {
      mParam = pParam;
      mCheck = pCheck;
      mArea = pArea;
      pArea.getDocument().addDocumentListener(this);
    }

    /** The same, with the wizard given explicitly. */
    public CheckboxOutputListener(DropletWizard pWizard, String pParam, AbstractButton pCheck, JTextComponent pArea) { this(pParam, pCheck, pArea); }

    void apply() {
      mArea.setEnabled(mCheck.isSelected());
      if (getInvocation() == null) return;
      if (mCheck.isSelected()) setTheParameter(mParam, mArea.getText(), true);
      else getInvocation().getParameters().remove(mParam);
    }

    public void itemStateChanged(ItemEvent e) { apply(); }
    public void actionPerformed(ActionEvent e) { apply(); }
    public void insertUpdate(DocumentEvent e) { if (mCheck.isSelected()) apply(); }
    public void removeUpdate(DocumentEvent e) { if (mCheck.isSelected()) apply(); }
    public void changedUpdate(DocumentEvent e) { if (mCheck.isSelected()) apply(); }
  }

  /** Inserts a value tag (of a property of the element, asked for) into a text area. */
  public class InsertValueButtonListener implements ActionListener {
    final String mParam;
    final String mElement;
    final String mPrefix;
    final JTextComponent mArea;

    /** A listener inserting into an area (pElement: the element parameter, default "element"). */
    public InsertValueButtonListener(String pParam, String pElement, String pPrefix, JTextComponent pArea) {
      mParam = pParam;
      mElement = (pElement == null) ? "element" : pElement;
      mPrefix = (pPrefix == null) ? "" : pPrefix;
      mArea = pArea;
    }

    /** The same, with the wizard given explicitly. */
    public InsertValueButtonListener(DropletWizard pWizard, String pParam, String pElement, String pPrefix, JTextComponent pArea) {
      this(pParam, pElement, pPrefix, pArea);
    }

    public void actionPerformed(ActionEvent e) {
      Object name = DevOptionPane.showInputDialog(mArea, DevApp.getResourceString("insertValuePrompt"),
          DevApp.getResourceString("insertValueTitle"), DevOptionPane.QUESTION_MESSAGE, null, null, "");
      if (name == null || name.toString().trim().isEmpty()) return;
      String prop = name.toString().trim();
      mArea.replaceSelection(mPrefix + "<dsp:valueof param=\"" + mElement + (prop.isEmpty() ? "" : "." + prop) + "\"/>");
    }
  }

  /**
   * Keeps a list of the element properties an output parameter refers to
   * (<code>element.name</code>), e.g. the properties offered for sorting.
   */
  public class ListPropertyChangeListener implements PropertyChangeListener {
    final DefaultListModel mModel;
    final String mParam;
    final String mElement;

    /** A listener filling a list model from a parameter's references to an element's properties. */
    public ListPropertyChangeListener(DefaultListModel pModel, Object pPage, String pParam, String pElement, Object pCurrentElement,
                                      DropletInvocation pInvocation) {
      mModel = pModel;
      mParam = pParam;
      mElement = pElement;
      refresh(pInvocation);
    }

    /** The same, with the wizard given explicitly. */
    public ListPropertyChangeListener(DropletWizard pWizard, DefaultListModel pModel, Object pPage, String pParam, String pElement,
                                      Object pCurrentElement, DropletInvocation pInvocation) {
      this(pModel, pPage, pParam, pElement, pCurrentElement, pInvocation);
    }

    void refresh(DropletInvocation pInvocation) {
      if (pInvocation == null) return;
      DropletInvocation.Parameter p = pInvocation.getParameter(mParam);
      Set<String> names = new LinkedHashSet<>();
      if (p != null && p.getValue() != null) {
        Matcher m = Pattern.compile(Pattern.quote(mElement) + "\\.(\\w+)").matcher(p.getValue());
        while (m.find()) names.add(m.group(1));
      }
      for (int i = mModel.size() - 1; i >= 0; i--) if (!names.contains(String.valueOf(mModel.get(i)))) mModel.remove(i);
      for (String n : names) if (!mModel.contains(n)) mModel.addElement(n);
    }

    public void propertyChange(PropertyChangeEvent e) { refresh(getInvocation()); }
  }
}
