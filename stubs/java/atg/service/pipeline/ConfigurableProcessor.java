// Stand-in for the platform's pipeline processors: a processor set up entirely in its
// configuration (for sample pipelines and tools such as the pipeline editor).
package atg.service.pipeline;

import atg.nucleus.GenericService;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Works on a Map parameter: appends its name to the list under "trace", puts <code>value</code>
 * under <code>key</code> when a key is set, and returns the first of <code>retCodes</code>; when
 * <code>conditionKey</code> is set and the map has no value under it, the second code.
 */
public class ConfigurableProcessor extends GenericService implements PipelineProcessor {
  private int[] mRetCodes = { 1 };
  private String mKey;
  private Object mValue;
  private String mConditionKey;

  public int[] getRetCodes() { return mRetCodes; }
  /** Sets the codes runProcess can return (the first is the usual one). */
  public void setRetCodes(int[] pRetCodes) { mRetCodes = pRetCodes; }
  /** Returns the key set in the parameter map, or null. */
  public String getKey() { return mKey; }
  /** Sets the key set in the parameter map. */
  public void setKey(String pKey) { mKey = pKey; }
  /** Returns the value put under the key. */
  public Object getValue() { return mValue; }
  /** Sets the value put under the key. */
  public void setValue(Object pValue) { mValue = pValue; }
  /** Returns the key whose absence selects the second return code, or null. */
  public String getConditionKey() { return mConditionKey; }
  /** Sets the key whose absence selects the second return code. */
  public void setConditionKey(String pConditionKey) { mConditionKey = pConditionKey; }

  @SuppressWarnings("unchecked")
  public int runProcess(Object pParam, PipelineResult pResult) throws Exception {
    if (!(pParam instanceof Map)) throw new IllegalArgumentException("parameter is not a Map: " + pParam);
    Map<Object, Object> map = (Map<Object, Object>) pParam;
    List<Object> trace = (List<Object>) map.computeIfAbsent("trace", k -> new ArrayList<>());
    trace.add(getName() != null ? getName() : getClass().getSimpleName());
    if (mKey != null) map.put(mKey, mValue);
    if (mConditionKey != null && mRetCodes.length > 1 && map.get(mConditionKey) == null) return mRetCodes[1];
    return mRetCodes[0];
  }
}
