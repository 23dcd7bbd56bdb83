// Stand-in for the platform's pipeline API: what a chain run reports.
package atg.service.pipeline;

import java.util.LinkedHashMap;
import java.util.Map;

/** The outcome of a chain run: errors keyed by name, and the return code it ended with. */
public class PipelineResult {
  private final Map<Object, Object> mErrors = new LinkedHashMap<>();
  private int mReturnCode;

  /** Records an error. */
  public void addError(Object pKey, Object pError) { mErrors.put(pKey, pError); }
  /** True if any error was recorded. */
  public boolean hasErrors() { return !mErrors.isEmpty(); }
  /** Returns the errors recorded. */
  public Map<Object, Object> getErrorMap() { return mErrors; }
  /** Returns the code the last processor returned. */
  public int getReturnCode() { return mReturnCode; }
  /** Sets the code the last processor returned. */
  public void setReturnCode(int pCode) { mReturnCode = pCode; }
}
