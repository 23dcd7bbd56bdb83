// Stand-in for the desktop client framework's menu model: an action set laid out by a template.
package atg.ui.common.menu;

import atg.ui.common.DevActionSet;
import atg.ui.xuill.Xuill;
import atg.xcl.XclContext;
import atg.xcl.XclException;

/**
 * An action set whose menu layout comes from a Xuill template: the template defines the
 * {@link ItemList}s "MenuBar" and/or "ToolBar"; their {@link ActionItem}s name actions by key,
 * found among the actions added to this set (or defined in the template itself).
 */
public class XuillDevActionSet extends DevActionSet {
  private final String mTemplateName;
  private XclContext mContext;

  /** Creates the set; pTemplateName is the dotted template resource name. */
  public XuillDevActionSet(String pName, String pTemplateName) {
    super(pName);
    mTemplateName = pTemplateName;
  }

  /** The template name. */
  public String getTemplateName() { return mTemplateName; }

  /** The template's context (built on first use; empty when the template is missing). */
  public synchronized XclContext getContext() {
    if (mContext == null) {
      mContext = new XclContext();
      try {
        Xuill.getTemplate(mTemplateName).buildContext(mContext);
      } catch (XclException e) {
        System.err.println("XuillDevActionSet " + getName() + ": " + e.getMessage());
      }
    }
    return mContext;
  }

  @Override
  public ItemList getMenuBarList() {
    Object o = getContext().getElement("MenuBar");
    return (o instanceof ItemList) ? (ItemList) o : super.getMenuBarList();
  }

  @Override
  public ItemList getToolBarList() {
    Object o = getContext().getElement("ToolBar");
    return (o instanceof ItemList) ? (ItemList) o : super.getToolBarList();
  }

  @Override
  public javax.swing.Action getAction(String pKey) {
    javax.swing.Action a = super.getAction(pKey);
    if (a != null) return a;
    Object o = getContext().getElement(pKey);
    return (o instanceof javax.swing.Action) ? (javax.swing.Action) o : null;
  }
}
