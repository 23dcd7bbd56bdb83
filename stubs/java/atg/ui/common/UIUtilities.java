// Stand-in for the desktop client framework: Swing helpers shared by the panels.
package atg.ui.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.IdentityHashMap;
import java.util.Map;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/** Static Swing helpers. */
public class UIUtilities {
  private static final Map<Component, Integer> sBusy = new IdentityHashMap<>();
  private static ImageIcon sBlank;
  private static JWindow sTipWindow;

  /** A transparent 16x16 icon, used where an image is missing. */
  public static synchronized ImageIcon blankIcon() {
    if (sBlank == null) sBlank = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    return sBlank;
  }

  /** Finds an image on the class path (absolute, else relative to a bundle's package). */
  static URL findImage(String pPath, String pBundleName) {
    if (pPath == null || pPath.isEmpty()) return null;
    ClassLoader l = Thread.currentThread().getContextClassLoader();
    if (l == null) l = UIUtilities.class.getClassLoader();
    String p = pPath.startsWith("/") ? pPath.substring(1) : pPath;
    URL u = l.getResource(p);
    if (u == null && pBundleName != null && pBundleName.lastIndexOf('.') > 0)
      u = l.getResource(pBundleName.substring(0, pBundleName.lastIndexOf('.')).replace('.', '/') + "/" + p);
    return u;
  }

  /** Loads an image icon from a class path resource; a blank icon when missing. */
  public static ImageIcon loadImageIcon(String pPath) {
    URL u = findImage(pPath, null);
    return (u != null) ? new ImageIcon(u) : blankIcon();
  }

  /** Parses "w,h" or "wxh"; null when the text is not a size. */
  public static Dimension parseEncodedSize(String pSize) {
    if (pSize == null) return null;
    String[] p = pSize.trim().split("\\s*[,xX ]\\s*");
    if (p.length < 2) return null;
    try { return new Dimension(Integer.parseInt(p[0]), Integer.parseInt(p[1])); }
    catch (NumberFormatException e) { return null; }
  }

  /** Parses "#rrggbb", "r,g,b" or a java.awt.Color constant name; null when unknown. */
  public static Color parseColor(String pColor) {
    if (pColor == null) return null;
    String s = pColor.trim();
    try {
      if (s.startsWith("#")) return new Color(Integer.parseInt(s.substring(1), 16));
      if (s.indexOf(',') > 0) {
        String[] p = s.split("\\s*,\\s*");
        return new Color(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
      }
      Field f = Color.class.getField(s);
      return (Color) f.get(null);
    } catch (Exception e) {
      return null;
    }
  }

  /** The border around the main area of a panel. */
  public static Border createGeneralPaneBorder() { return BorderFactory.createEmptyBorder(6, 6, 6, 6); }

  /** Grid-bag constraints at a cell with a span. */
  public static GridBagConstraints createGridBagConstraints(int pX, int pY, int pW, int pH) {
    return new GridBagConstraints(pX, pY, pW, pH, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0);
  }

  /** A scroll pane around a component. */
  public static JScrollPane createScrollPane(Component pComponent) { return new JScrollPane(pComponent); }

  /** Shows the wait cursor over a component (nested calls count). */
  public static void startBusyOperation(Component pComponent) {
    if (pComponent == null) return;
    synchronized (sBusy) { sBusy.merge(pComponent, 1, Integer::sum); }
    pComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

  /** Ends a {@link #startBusyOperation}. */
  public static void endBusyOperation(Component pComponent) {
    if (pComponent == null) return;
    int left;
    synchronized (sBusy) {
      Integer n = sBusy.get(pComponent);
      left = (n == null) ? 0 : n - 1;
      if (left <= 0) sBusy.remove(pComponent); else sBusy.put(pComponent, left);
    }
    if (left <= 0) pComponent.setCursor(Cursor.getDefaultCursor());
  }

  /** Scrolls so the whole component is visible. */
  public static void ensureVisible(JComponent pComponent) {
    if (pComponent != null) pComponent.scrollRectToVisible(new Rectangle(0, 0, pComponent.getWidth(), pComponent.getHeight()));
  }

  /** The main window. */
  public static Frame getFrame() { return DevApp.getMainFrame(); }

  /** The frame holding a component (the owner frame for one in a dialog), else the main window. */
  public static Frame getFrameAncestor(Component pComponent) {
    Component c = pComponent;
    while (c != null) {
      if (c instanceof Frame) return (Frame) c;
      c = c.getParent();
    }
    Window w = getWindowAncestor(pComponent);
    while (w != null) {
      if (w instanceof Frame) return (Frame) w;
      w = w.getOwner();
    }
    return DevApp.getMainFrame();
  }

  /** The window holding a component, else the main window. */
  public static Window getWindowAncestor(Component pComponent) {
    if (pComponent instanceof Window) return (Window) pComponent;
    Window w = (pComponent == null) ? null : SwingUtilities.getWindowAncestor(pComponent);
    return (w != null) ? w : DevApp.getMainFrame();
  }

  /** The window a dialog over this component should belong to (a dialog or frame). */
  public static Window getEligibleDialogParent(Component pComponent) {
    Window w = getWindowAncestor(pComponent);
    if (w instanceof Dialog || w instanceof Frame) return w;
    return getFrameAncestor(pComponent);
  }

  /** The screen size (a default size without a display). */
  public static Dimension getScreenSize() {
    if (GraphicsEnvironment.isHeadless()) return new Dimension(1024, 768);
    return Toolkit.getDefaultToolkit().getScreenSize();
  }

  /** Centres a dialog over the main window (or the screen). */
  public static void positionDialog(Window pDialog) { positionDialog(null, pDialog); }

  /** Centres a dialog over a component (the main window when null). */
  public static void positionDialog(Component pOver, Window pDialog) {
    if (pDialog == null) return;
    Component over = (pOver != null) ? pOver : (pDialog.getOwner() != null ? pDialog.getOwner() : DevApp.getMainFrame());
    pDialog.setLocationRelativeTo(over);
  }

  /** Shows a tool tip at the mouse. */
  public static void showTooltip(MouseEvent pEvent, String pText, Font pFont) {
    hideTooltip();
    if (pText == null || pEvent == null || !(pEvent.getComponent() instanceof JComponent)) return;
    JComponent src = (JComponent) pEvent.getComponent();
    JToolTip tip = src.createToolTip();
    tip.setTipText(pText);
    if (pFont != null) tip.setFont(pFont);
    Window owner = SwingUtilities.getWindowAncestor(src);
    sTipWindow = new JWindow(owner);
    sTipWindow.getContentPane().add(tip);
    sTipWindow.pack();
    Point p = pEvent.getLocationOnScreen();
    sTipWindow.setLocation(p.x + 12, p.y + 16);
    sTipWindow.setVisible(true);
  }

  /** Hides the tool tip of {@link #showTooltip}. */
  public static void hideTooltip() {
    if (sTipWindow != null) {
      sTipWindow.dispose();
      sTipWindow = null;
    }
  }

  /** Enables a container and all it holds. */
  public static void setEnabledRecursively(Container pContainer, boolean pEnabled) {
    pContainer.setEnabled(pEnabled);
    for (Component c : pContainer.getComponents()) {
      if (c instanceof Container) setEnabledRecursively((Container) c, pEnabled);
      else c.setEnabled(pEnabled);
    }
  }
}
