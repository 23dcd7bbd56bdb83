// Stand-in for the platform's pipeline API: a link of a chain (a processor and its transitions).
package atg.service.pipeline;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/** A chain link: the processor it runs (a component path or a class) and where each return code leads. */
public class PipelineLink implements Serializable {
  private static final long serialVersionUID = 1L;
  private final String mId;
  private int mTransactionMode = PipelineChain.TX_REQUIRED;
  private String mProcessorMode;
  private String mProcessorClass;
  private int[] mProcessorRetCodes;
  private final Map<Integer, PipelineLink> mTransitions = new TreeMap<>();
  private transient PipelineProcessor mProcessor;

  /** Creates the link with the given id (its name in the chain). */
  public PipelineLink(String pId) { mId = pId; }

  /** Returns the link's name. */
  public String getId() { return mId; }
  /** Returns the transaction mode (one of PipelineChain.TX_*). */
  public int getTransactionMode() { return mTransactionMode; }
  /** Sets the transaction mode. */
  public void setTransactionMode(int pMode) { mTransactionMode = pMode; }
  /** Returns how the processor is named: "jndi" (a component path) or "class". */
  public String getProcessorMode() { return mProcessorMode; }
  /** Returns the processor's component path or class name. */
  public String getProcessorClass() { return mProcessorClass; }

  /** Sets the processor: its mode ("jndi" or "class"), name and the processor itself (if resolved). */
  public void setProcessor(String pMode, String pName, PipelineProcessor pProcessor) {
    mProcessorMode = pMode;
    mProcessorClass = pName;
    mProcessor = pProcessor;
    mProcessorRetCodes = pProcessor == null ? null : pProcessor.getRetCodes();
  }

  /** Returns the processor, if it was resolved. */
  public PipelineProcessor getProcessor() { return mProcessor; }

  /** Returns the codes the processor can return (the transition codes when it is not known). */
  public int[] getProcessorRetCodes() { return mProcessorRetCodes != null ? mProcessorRetCodes.clone() : getRetCodes(); }

  /** Returns the codes that have a transition, ascending. */
  public int[] getRetCodes() {
    int[] r = new int[mTransitions.size()];
    int i = 0;
    for (Integer k : mTransitions.keySet()) r[i++] = k;
    return r;
  }

  /** Returns the link a return code leads to, or null (end of chain). */
  public PipelineLink getNextLink(int pRetCode) { return mTransitions.get(pRetCode); }

  /** Makes a return code lead to a link. */
  public void addTransition(int pRetCode, PipelineLink pNext) { mTransitions.put(pRetCode, pNext); }

  public String toString() { return "link " + mId + " (" + mProcessorClass + ", codes " + Arrays.toString(getRetCodes()) + ")"; }
}
