// Stand-in for the platform's event actions: changes a property reached from an event, e.g.
// "profile.numVisits ADD 1" or "profile.lastPage ASSIGN <request path of the event>".
package atg.service.event;

import atg.beans.DynamicBeans;
import atg.beans.DynamicPropertyDescriptor;
import atg.beans.DynamicPropertyMapper;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ResourceBundle;

/**
 * An action run on an event: the property at the dotted path <code>modifiedPropertyName</code>
 * (from the event) is changed by <code>operator</code> (ASSIGN, ADD, SUBTRACT, APPEND,
 * APPEND_WITHOUT_DUPLICATION) with the value at <code>modifierPropertyName</code> (from the event)
 * or, when that is unset, <code>modifierStaticValue</code>.
 */
public class ConfigurableAction implements Serializable {
  private static final long serialVersionUID = 1L;
  /** The bundle of event messages. */
  protected static final ResourceBundle sResources = ResourceBundle.getBundle("atg.service.event.EventResources");

  private String mModifiedPropertyName;
  private String mOperator = "ASSIGN";
  private String mModifierPropertyName;
  private String mModifierStaticValue;
  /** The modified property's path, split at the dots. */
  protected String[] mModifiedPropertyPath = new String[0];
  /** For each step of the path, the property mapper of the bean holding it (filled on use). */
  protected transient DynamicPropertyMapper[] mModifiedBeanMap = new DynamicPropertyMapper[0];

  /** Sets the dotted path, from the event, of the property changed. */
  public void setModifiedPropertyName(String pName) {
    mModifiedPropertyName = pName;
    mModifiedPropertyPath = pName == null ? new String[0] : pName.split("\\.");
    mModifiedBeanMap = new DynamicPropertyMapper[mModifiedPropertyPath.length];
  }
  /** Returns the dotted path of the property changed. */
  public String getModifiedPropertyName() { return mModifiedPropertyName; }

  /** Sets the operator: ASSIGN, ADD, SUBTRACT, APPEND or APPEND_WITHOUT_DUPLICATION. */
  public void setOperator(String pOperator) { mOperator = pOperator; }
  /** Returns the operator. */
  public String getOperator() { return mOperator; }

  /** Sets the dotted path, from the event, of the value applied. */
  public void setModifierPropertyName(String pName) { mModifierPropertyName = pName; }
  /** Returns the dotted path of the value applied. */
  public String getModifierPropertyName() { return mModifierPropertyName; }

  /** Sets the fixed value applied when no modifier property is set. */
  public void setModifierStaticValue(String pValue) { mModifierStaticValue = pValue; }
  /** Returns the fixed value applied. */
  public String getModifierStaticValue() { return mModifierStaticValue; }

  /** Runs the action on the event. */
  public void doAction(Object pEvent) throws EventException {
    if (mModifiedPropertyPath.length == 0) throw new EventException("no modifiedPropertyName");
    if (mModifiedBeanMap == null || mModifiedBeanMap.length != mModifiedPropertyPath.length)
      mModifiedBeanMap = new DynamicPropertyMapper[mModifiedPropertyPath.length];
    Object modifier = mModifierStaticValue;
    if (mModifierPropertyName != null) {
      try { modifier = DynamicBeans.getSubPropertyValue(pEvent, mModifierPropertyName); }
      catch (Exception e) { throw new EventException(msg(mModifierPropertyName), e); }
    }
    Object bean = getModifiedBean(pEvent, mModifiedPropertyPath.length - 1);
    if (bean == null) throw new EventException("nothing at " + mModifiedPropertyName + " to modify");
    Object old;
    try { old = DynamicBeans.getPropertyValue(bean, mModifiedPropertyPath[mModifiedPropertyPath.length - 1]); }
    catch (Exception e) { throw new EventException(msg(mModifiedPropertyName), e); }
    setModifiedPropertyValue(pEvent, bean, apply(old, modifier));
  }

  /** Returns the bean holding step pIndex of the modified path (0: the event itself). */
  protected Object getModifiedBean(Object pBaseObject, int pIndex) throws EventException {
    Object bean = pBaseObject;
    for (int i = 0; i < pIndex && bean != null; i++) {
      // the mapper of the bean holding step i, for subclasses that set that step themselves
      if (mModifiedBeanMap[i] == null) mModifiedBeanMap[i] = DynamicBeans.getPropertyMapper(bean.getClass());
      try { bean = DynamicBeans.getPropertyValue(bean, mModifiedPropertyPath[i]); }
      catch (Exception e) { throw new EventException(msg(mModifiedPropertyName), e); }
    }
    return bean;
  }

  /** Returns the descriptor of the modified (last) property on the bean holding it. */
  protected DynamicPropertyDescriptor getModifiedPropertyDescriptor(Object pModifiedBean) throws EventException {
    try {
      return mapper(pModifiedBean, mModifiedPropertyPath.length - 1).getBeanInfo(pModifiedBean)
        .getPropertyDescriptor(mModifiedPropertyPath[mModifiedPropertyPath.length - 1]);
    }
    catch (Exception e) { throw new EventException(msg(mModifiedPropertyName), e); }
  }

  /** Sets the modified (last) property on the bean holding it. */
  protected void setModifiedPropertyValue(Object pBaseObject, Object pModifiedBean, Object pValue) throws EventException {
    int last = mModifiedPropertyPath.length - 1;
    try { mapper(pModifiedBean, last).setPropertyValue(pModifiedBean, mModifiedPropertyPath[last], pValue); }
    catch (Exception e) { throw new EventException(msg(mModifiedPropertyName), e); }
  }

  private DynamicPropertyMapper mapper(Object pBean, int pIndex) throws Exception {
    if (mModifiedBeanMap[pIndex] == null) mModifiedBeanMap[pIndex] = DynamicBeans.getPropertyMapper(pBean.getClass());
    return mModifiedBeanMap[pIndex];
  }

  /** Works out the new value from the old one, the operator and the modifier. */
  @SuppressWarnings("unchecked")
  Object apply(Object pOld, Object pModifier) throws EventException {
    String op = mOperator == null ? "ASSIGN" : mOperator;
    switch (op) {
      case "ASSIGN":
        return pOld instanceof Number && pModifier instanceof String ? toNumber(pOld, (String) pModifier) : pModifier;
      case "ADD": case "SUBTRACT": {
        if (pOld instanceof Collection || (pOld != null && pOld.getClass().isArray()))
          return listOp(pOld, pModifier, op.equals("ADD") ? "APPEND" : "SUBTRACT");
        double a = pOld == null ? 0 : ((Number) toNumber(0.0, String.valueOf(pOld))).doubleValue();
        double b = ((Number) toNumber(0.0, String.valueOf(pModifier))).doubleValue();
        double r = op.equals("ADD") ? a + b : a - b;
        return pOld == null ? (Object) r : toNumber(pOld, pOld instanceof Double || pOld instanceof Float ? String.valueOf(r) : String.valueOf((long) r));
      }
      case "APPEND": case "APPEND_WITHOUT_DUPLICATION":
        if (pOld instanceof String || (pOld == null && pModifier instanceof String && op.equals("APPEND")))
          return (pOld == null ? "" : pOld) + String.valueOf(pModifier);
        return listOp(pOld, pModifier, op);
      default:
        throw new EventException("unknown operator " + op);
    }
  }

  @SuppressWarnings("unchecked")
  private static Object listOp(Object pOld, Object pModifier, String pOp) {
    Collection<Object> c = new ArrayList<>();
    if (pOld instanceof Collection) c.addAll((Collection<Object>) pOld);
    else if (pOld != null) for (int i = 0; i < Array.getLength(pOld); i++) c.add(Array.get(pOld, i));
    if (pOp.equals("SUBTRACT")) c.remove(pModifier);
    else if (!(pOp.equals("APPEND_WITHOUT_DUPLICATION") && c.contains(pModifier))) c.add(pModifier);
    if (pOld != null && pOld.getClass().isArray()) {
      Object arr = Array.newInstance(pOld.getClass().getComponentType(), c.size());
      int i = 0;
      for (Object o : c) Array.set(arr, i++, o);
      return arr;
    }
    if (pOld instanceof java.util.Set) return new java.util.LinkedHashSet<>(c);
    return c;
  }

  private static Object toNumber(Object pLike, String pText) throws EventException {
    try {
      if (pLike instanceof Integer) return Integer.valueOf(pText.trim());
      if (pLike instanceof Long) return Long.valueOf(pText.trim());
      if (pLike instanceof Short) return Short.valueOf(pText.trim());
      if (pLike instanceof Float) return Float.valueOf(pText.trim());
      return Double.valueOf(pText.trim());
    }
    catch (NumberFormatException e) { throw new EventException("not a number: " + pText, e); }
  }

  private static String msg(String pName) {
    return sResources.getString("setFailed") + ": " + pName;
  }
}
