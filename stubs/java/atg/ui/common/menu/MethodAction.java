// Stand-in for the desktop client framework's menu model: a template action that calls a method
// of a context element.
package atg.ui.common.menu;

import atg.ui.common.DevAction;
import atg.ui.common.DevErrorDialog;
import atg.xcl.XclContext;
import atg.xcl.XclObject;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * An action for menu templates: when fired it calls <code>method</code> (no arguments, or the
 * ActionEvent) on the context element named <code>target</code> (default "Task"). The text, icon
 * and tool tip come from the resources of <code>key</code> (see {@link DevAction}).
 * <pre>&lt;object name="SaveItem" class="atg.ui.common.menu.MethodAction" key="saveItem" method="saveItem"/&gt;</pre>
 */
public class MethodAction extends DevAction implements XclObject {
  private XclContext mContext;
  private String mTarget = "Task";
  private String mMethod;

  /** An action configured later (key, target, method). */
  public MethodAction() {}

  /** An action calling pMethod on the element pTarget. */
  public MethodAction(String pKey, String pTarget, String pMethod) {
    super(pKey);
    mTarget = pTarget;
    mMethod = pMethod;
  }

  public void setContext(XclContext pContext) { mContext = pContext; }

  /** Sets the name of the element called. */
  public void setTarget(String pTarget) { mTarget = pTarget; }

  /** The name of the element called. */
  public String getTarget() { return mTarget; }

  /** Sets the method called. */
  public void setMethod(String pMethod) { mMethod = pMethod; }

  /** The method called. */
  public String getMethod() { return mMethod; }

  /** Sets the enabled state (templates: enabled="false"). */
  public void setEnabledState(boolean pEnabled) { setEnabled(pEnabled); }

  public void actionPerformed(ActionEvent pEvent) {
    Object target = (mContext == null) ? null : mContext.getElement(mTarget);
    if (target == null || mMethod == null) {
      System.err.println("MethodAction " + getKey() + ": no element '" + mTarget + "' or method");
      return;
    }
    try {
      Method m;
      try {
        m = target.getClass().getMethod(mMethod, ActionEvent.class);
        m.invoke(target, pEvent);
      } catch (NoSuchMethodException e) {
        m = target.getClass().getMethod(mMethod);
        m.invoke(target);
      }
    } catch (InvocationTargetException e) {
      DevErrorDialog.reportAndLogException(e.getCause());
    } catch (ReflectiveOperationException e) {
      System.err.println("MethodAction " + getKey() + ": cannot call " + mMethod + " on " + target.getClass().getName() + ": " + e);
    }
  }
}
