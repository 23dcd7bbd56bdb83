// Stand-in for the desktop client framework: icons decorated with small marks.
package atg.ui.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Overlays a "+" (new) or a check mark (checked out) on an icon. */
public class StencilIcons {
  /** The icon with a "+" in its corner. */
  public static Icon createPlusSignIcon(ImageIcon pIcon, Component pComponent) { return overlay(pIcon, pComponent, true); }

  /** The icon with a check mark in its corner. */
  public static Icon createCheckedIcon(ImageIcon pIcon, Component pComponent) { return overlay(pIcon, pComponent, false); }

  /** The icon decorated for an object's editing state (unchanged for other objects). */
  public static Icon getEditingStatusFlaggedObjectIcon(Object pObject, ImageIcon pIcon, Component pComponent) {
    if (pObject instanceof EditingStatusFlaggedObject) {
      EditingStatusFlaggedObject f = (EditingStatusFlaggedObject) pObject;
      if (f.isAdded()) return createPlusSignIcon(pIcon, pComponent);
      if (f.isCheckedOut()) return createCheckedIcon(pIcon, pComponent);
    }
    return pIcon;
  }

  static Icon overlay(ImageIcon pIcon, Component pComponent, boolean pPlus) {
    int w = (pIcon == null) ? 16 : Math.max(8, pIcon.getIconWidth());
    int h = (pIcon == null) ? 16 : Math.max(8, pIcon.getIconHeight());
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    if (pIcon != null) pIcon.paintIcon(pComponent, g, 0, 0);
    g.setColor(pPlus ? new Color(0, 128, 0) : new Color(0, 0, 160));
    if (pPlus) {
      g.fillRect(w - 6, h - 4, 5, 1);
      g.fillRect(w - 4, h - 6, 1, 5);
    } else {
      g.drawLine(w - 7, h - 4, w - 5, h - 2);
      g.drawLine(w - 5, h - 2, w - 1, h - 7);
    }
    g.dispose();
    return new ImageIcon(img);
  }
}
