// Stand-in for the desktop client framework: asks for a date (and time).
package atg.ui.common;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Calendar;
import java.util.Date;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/** A modal dialog with a date spinner. */
public class DateEditorDialog extends JDialog {
  private final JSpinner mSpinner;
  private boolean mOk;

  /** A dialog showing a date; pTime also edits the time of day. */
  public DateEditorDialog(Frame pOwner, boolean pTime, long pDate) {
    super(pOwner, DevApp.getResourceString("dateEditorTitle"), true);
    mSpinner = new JSpinner(new SpinnerDateModel(new Date(pDate), null, null, Calendar.DAY_OF_MONTH));
    mSpinner.setEditor(new JSpinner.DateEditor(mSpinner, pTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd"));
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton ok = new DevButton("okText");
    ok.addActionListener(e -> { mOk = true; dispose(); });
    JButton cancel = new DevButton("cancelText");
    cancel.addActionListener(e -> dispose());
    buttons.add(ok);
    buttons.add(cancel);
    getContentPane().add(mSpinner, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    getRootPane().setDefaultButton(ok);
    pack();
    UIUtilities.positionDialog(this);
  }

  /** The chosen date, or null when cancelled. */
  public Date getDate() { return mOk ? (Date) mSpinner.getValue() : null; }

  /** Shows the dialog and returns the date chosen, or null when cancelled. */
  public static Date pickDate(Frame pOwner, boolean pTime, Date pDate) {
    return pickDate(pOwner, pTime, (pDate != null) ? pDate.getTime() : System.currentTimeMillis());
  }

  /** Shows the dialog for a time in milliseconds and returns the date chosen, or null. */
  public static Date pickDate(Frame pOwner, boolean pTime, long pDate) {
    DateEditorDialog d = new DateEditorDialog(pOwner, pTime, pDate);
    d.setVisible(true);
    return d.getDate();
  }
}
