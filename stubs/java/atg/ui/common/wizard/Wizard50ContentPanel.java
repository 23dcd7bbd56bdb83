// Stand-in for the desktop client framework's wizards: the page area and Back/Next/Finish buttons.
package atg.ui.common.wizard;

import atg.ui.common.DevApp;
import atg.ui.common.HelpAction;
import atg.ui.common.model.ProjectModel;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows one page at a time with its title; Back/Next step over skipped pages, Next and Finish
 * first ask the page to validate. Finish (and Cancel) fire an action event to the listeners.
 */
public class Wizard50ContentPanel extends JPanel {
  /** Action command of the finish event. */
  public static final String FINISH = "finish";
  /** Action command of the cancel event. */
  public static final String CANCEL = "cancel";

  private final Wizard50 mWizard;
  private final List<DefaultWizardPage50> mPages = new ArrayList<>();
  private final CardLayout mCards = new CardLayout();
  private final JPanel mPageArea = new JPanel(mCards);
  private final JLabel mTitle = new JLabel(" ");
  private final JButton mBack = new JButton(DevApp.getResourceString("wizardBackText"));
  private final JButton mNext = new JButton(DevApp.getResourceString("wizardNextText"));
  private final JButton mFinish = new JButton(DevApp.getResourceString("wizardFinishText"));
  private final JButton mCancel = new JButton(DevApp.getResourceString("cancelText"));
  private final JButton mHelp = new JButton(DevApp.getResourceString("helpText"));
  private final List<ActionListener> mListeners = new ArrayList<>();
  private int mCurrent = -1;

  /** The content panel of a wizard. */
  public Wizard50ContentPanel(Wizard50 pWizard) {
    super(new BorderLayout(6, 6));
    mWizard = pWizard;
    mTitle.setFont(mTitle.getFont().deriveFont(Font.BOLD, 14f));
    mTitle.setBorder(BorderFactory.createEmptyBorder(6, 8, 6, 8));
    add(mTitle, BorderLayout.NORTH);
    add(mPageArea, BorderLayout.CENTER);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(mHelp);
    buttons.add(mBack);
    buttons.add(mNext);
    buttons.add(mFinish);
    buttons.add(mCancel);
    add(buttons, BorderLayout.SOUTH);
    mBack.addActionListener(e -> back());
    mNext.addActionListener(e -> next());
    mFinish.addActionListener(e -> finish());
    mCancel.addActionListener(e -> fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, CANCEL)));
    mHelp.addActionListener(e -> {
      DefaultWizardPage50 p = getCurrentPage();
      if (p != null && p.getHelpID() != null) new HelpAction(p.getHelpID(), "help").actionPerformed(e);
    });
  }

  /** The wizard's project model. */
  public ProjectModel getProjectModel() { return mWizard.getProjectModel(); }

  /** The wizard. */
  public Wizard50 getWizard() { return mWizard; }

  /** Adds a page at the end. */
  public void addPage(DefaultWizardPage50 pPage) {
    if (pPage == null) return;
    pPage.setWizard(mWizard);
    pPage.setContentPanel(this);
    mPages.add(pPage);
    mPageArea.add(pPage, String.valueOf(mPages.size() - 1));
    if (mCurrent < 0) show(nextShown(-1, 1));
    updateButtons();
  }

  /** The pages. */
  public List<DefaultWizardPage50> getPages() { return mPages; }

  /** The page shown, or null. */
  public DefaultWizardPage50 getCurrentPage() { return (mCurrent >= 0 && mCurrent < mPages.size()) ? mPages.get(mCurrent) : null; }

  /** The Next button. */
  public JButton getNextButton() { return mNext; }

  /** The Finish button. */
  public JButton getFinishButton() { return mFinish; }

  int nextShown(int pFrom, int pStep) {
    for (int i = pFrom + pStep; i >= 0 && i < mPages.size(); i += pStep) if (!mPages.get(i).getSkipPage()) return i;
    return -1;
  }

  void show(int pIndex) {
    if (pIndex < 0) return;
    mCurrent = pIndex;
    DefaultWizardPage50 p = mPages.get(pIndex);
    mCards.show(mPageArea, String.valueOf(pIndex));
    mTitle.setText(p.getTitle());
    p.pageShown();
    updateButtons();
  }

  /** Shows the first page that is not skipped. */
  public void showFirstPage() { show(nextShown(-1, 1)); }

  /** Goes to the previous page. */
  public void back() { int i = nextShown(mCurrent, -1); if (i >= 0) show(i); }

  /** Goes to the next page when the current one validates. */
  public void next() {
    DefaultWizardPage50 p = getCurrentPage();
    if (p != null && !p.validatePage(false)) return;
    int i = nextShown(mCurrent, 1);
    if (i >= 0) show(i);
  }

  /** Finishes when the page shown validates. */
  public void finish() {
    DefaultWizardPage50 p = getCurrentPage();
    if (p != null && !p.validatePage(true)) return;
    fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, FINISH));
  }

  /** Enables the buttons for the page shown (its validatePage runs only when Next or Finish is pressed). */
  public void updateButtons() {
    mBack.setEnabled(nextShown(mCurrent, -1) >= 0);
    mNext.setEnabled(nextShown(mCurrent, 1) >= 0);
    DefaultWizardPage50 p = getCurrentPage();
    mHelp.setVisible(p != null && p.getHelpID() != null);
  }

  /** Adds a listener to finish/cancel. */
  public void addActionListener(ActionListener pListener) { mListeners.add(pListener); }

  /** Tells the listeners (finish, cancel or another command). */
  public void fireActionPerformed(ActionEvent pEvent) {
    for (ActionListener l : new ArrayList<>(mListeners)) l.actionPerformed(pEvent);
  }
}
