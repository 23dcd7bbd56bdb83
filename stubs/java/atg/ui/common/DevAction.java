// Stand-in for the desktop client framework: an action whose text, icon and tip come from the
// application resources by key.
package atg.ui.common;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * An action named by a resource key: the menu text is the resource <code>key</code> (or
 * <code>keyText</code>), the icon <code>keyIcon</code>, the tool tip <code>keyToolTip</code>; the key
 * itself is kept under {@link #KEY}. Missing resources leave the key as the text.
 */
public abstract class DevAction extends AbstractAction {
  /** The value name holding the action's key. */
  public static final String KEY = "key";

  /** An action without a key (subclasses give the key through {@link #getKey}). */
  public DevAction() {}

  /** An action for a resource key. */
  public DevAction(String pKey) {
    setKey(pKey);
  }

  /** An action for a resource key, enabled or not. */
  public DevAction(String pKey, boolean pEnabled) {
    this(pKey);
    setEnabled(pEnabled);
  }

  /** Sets the key and loads text, icon and tool tip from the resources. */
  public void setKey(String pKey) {
    putValue(KEY, pKey);
    if (pKey == null) return;
    String text = DevApp.hasResource(pKey + "Text") ? DevApp.getResourceString(pKey + "Text") : DevApp.getResourceString(pKey);
    putValue(Action.NAME, text);
    if (DevApp.hasResource(pKey + "Icon")) {
      Icon icon = DevApp.getResourceIcon(pKey + "Icon");
      if (icon != null) putValue(Action.SMALL_ICON, icon);
    }
    if (DevApp.hasResource(pKey + "ToolTip")) putValue(Action.SHORT_DESCRIPTION, DevApp.getResourceString(pKey + "ToolTip"));
  }

  /** The action's key. */
  public String getKey() { return (String) getValue(KEY); }

  /** The action's text. */
  public String getText() {
    Object t = getValue(Action.NAME);
    return (t != null) ? t.toString() : getKey();
  }

  /** The text shown in menus. */
  public String getMenuText() {
    Object t = getValue("MenuName");
    return (t != null) ? t.toString() : getText();
  }

  /** Sets the text shown in menus. */
  public void setMenuText(String pText) {
    putValue("MenuName", pText);
    putValue(Action.NAME, pText);
  }

  /** Sets the text. */
  public void setText(String pText) { putValue(Action.NAME, pText); }

  /** Sets the icon (a resource key or image path). */
  public void setIcon(String pIcon) { putValue(Action.SMALL_ICON, DevApp.getResourceIcon(pIcon)); }

  /** Sets the tool tip. */
  public void setToolTip(String pText) { putValue(Action.SHORT_DESCRIPTION, pText); }

  /** Called before the action is shown in a pop-up menu. */
  public void onShow() {}
}
