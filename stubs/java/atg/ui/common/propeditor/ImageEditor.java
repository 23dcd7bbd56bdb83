// Stand-in for the desktop client framework's property editors: shows and loads image bytes.
package atg.ui.common.propeditor;

import atg.ui.common.DevButton;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * Shows an image from bytes; the edit button loads a file. Fires "imageBytes" and "fileName"
 * property changes when a file is loaded.
 */
public class ImageEditor extends JPanel {
  private final JLabel mImage = new JLabel("", SwingConstants.CENTER);
  private final JButton mEdit = new DevButton("imageEditorLoadText");
  private byte[] mBytes;
  private String mFileName;

  /** An empty editor. */
  public ImageEditor() {
    super(new BorderLayout());
    add(new JScrollPane(mImage), BorderLayout.CENTER);
    JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
    p.add(mEdit);
    add(p, BorderLayout.SOUTH);
    mEdit.addActionListener(e -> load());
  }

  /** Shows or hides the edit button. */
  public void showEditButton(boolean pShow) { mEdit.setVisible(pShow); }

  /** The image bytes. */
  public byte[] getImageBytes() { return mBytes; }

  /** Shows image bytes. */
  public void setImageBytes(byte[] pBytes) {
    mBytes = pBytes;
    mImage.setIcon((pBytes == null || pBytes.length == 0) ? null : new ImageIcon(pBytes));
  }

  /** The file the image came from. */
  public String getFileName() { return mFileName; }

  /** Sets the file name. */
  public void setFileName(String pName) { mFileName = pName; }

  void load() {
    JFileChooser fc = new JFileChooser();
    if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
    File f = fc.getSelectedFile();
    try {
      byte[] old = mBytes;
      setImageBytes(Files.readAllBytes(f.toPath()));
      String oldName = mFileName;
      mFileName = f.getName();
      firePropertyChange("imageBytes", old, mBytes);
      firePropertyChange("fileName", oldName, mFileName);
    } catch (IOException e) {
      atg.ui.common.DevErrorDialog.showErrorDialog(e.toString(), "errorTitle");
    }
  }
}
