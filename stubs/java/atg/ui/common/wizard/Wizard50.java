// Stand-in for the desktop client framework's wizards: a modal dialog stepping through pages.
package atg.ui.common.wizard;

import atg.ui.common.Picker;
import atg.ui.common.model.ProjectModel;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

/**
 * A wizard: a picker dialog whose content is a {@link Wizard50ContentPanel}. Finish runs
 * {@link #validateWizard} and closes with {@link #isOk} true; Cancel closes.
 */
public class Wizard50 extends Picker {
  protected Wizard50ContentPanel mContentPanel;
  private String mDefaultPath;

  /** A wizard over a frame. */
  public Wizard50(Frame pOwner, ProjectModel pModel) {
    super(pOwner, pModel);
    createWizard(null);
  }

  /** Builds (or rebuilds) the content panel; pDefaultPath is kept for subclasses. */
  public void createWizard(String pDefaultPath) {
    mDefaultPath = pDefaultPath;
    if (mContentPanel != null) return;
    mContentPanel = new Wizard50ContentPanel(this);
    mContentPanel.addActionListener(e -> {
      if (Wizard50ContentPanel.FINISH.equals(e.getActionCommand()) || atg.ui.common.DevApp.getResourceString("wizardFinishText").equals(e.getActionCommand())) {
        setOk(true);
        if (validateWizard()) { setVisible(false); dispose(); }
        else setOk(false);
      } else if (Wizard50ContentPanel.CANCEL.equals(e.getActionCommand())) {
        setOk(false);
        setVisible(false);
        dispose();
      }
    });
    getContentPane().removeAll();
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(mContentPanel, BorderLayout.CENTER);
    setMinimumSize(new Dimension(480, 360));
  }

  /** Sets the size, scaled by the default font against a 12-point base. */
  public void setScaledWizardSize(java.awt.Dimension pSize) {
    float scale = atg.ui.common.FontUtilities.getDefaultFont().getSize2D() / 12f;
    java.awt.Dimension d = new java.awt.Dimension(Math.round(pSize.width * scale), Math.round(pSize.height * scale));
    setSize(d);
  }

  /** The path the wizard started from. */
  public String getDefaultPath() { return mDefaultPath; }

  /** The content panel. */
  public Wizard50ContentPanel getContentPanel() { return mContentPanel; }

  /** Checks the result before the wizard closes with Finish; by default whether it was finished (not cancelled). */
  public boolean validateWizard() { return isOk(); }

  /** Adds a page. */
  public void addPage(DefaultWizardPage50 pPage) { mContentPanel.addPage(pPage); }
}
