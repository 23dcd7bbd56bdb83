// Stand-in for the platform's pipeline API: a named chain of links.
package atg.service.pipeline;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** A named chain: its transaction mode, head link and all its links by name. */
public class PipelineChain implements Serializable {
  private static final long serialVersionUID = 1L;
  public static final int TX_REQUIRED = 0;
  public static final int TX_REQUIRES_NEW = 1;
  public static final int TX_SUPPORTS = 2;
  public static final int TX_NOT_SUPPORTED = 3;
  public static final int TX_MANDATORY = 4;
  public static final int TX_NEVER = 5;
  private static final String[] MODE_NAMES =
    { "TX_REQUIRED", "TX_REQUIRES_NEW", "TX_SUPPORTS", "TX_NOT_SUPPORTED", "TX_MANDATORY", "TX_NEVER" };

  private final String mId;
  private int mTransactionMode = TX_REQUIRED;
  private PipelineLink mHeadLink;
  private final Map<String, PipelineLink> mLinks = new LinkedHashMap<>();

  /** Creates the chain with the given name. */
  public PipelineChain(String pId) { mId = pId; }

  /** Returns the name of a transaction mode, e.g. TX_REQUIRED. */
  public static String transactionModeToString(int pMode) {
    return pMode >= 0 && pMode < MODE_NAMES.length ? MODE_NAMES[pMode] : null;
  }

  /** Returns the mode named (TX_REQUIRED when the name is null or unknown). */
  public static int stringToTransactionMode(String pName) {
    for (int i = 0; i < MODE_NAMES.length; i++) if (MODE_NAMES[i].equalsIgnoreCase(pName)) return i;
    return TX_REQUIRED;
  }

  /** Returns the chain's name. */
  public String getId() { return mId; }
  /** Returns the transaction mode. */
  public int getTransactionMode() { return mTransactionMode; }
  /** Sets the transaction mode. */
  public void setTransactionMode(int pMode) { mTransactionMode = pMode; }
  /** Returns the first link. */
  public PipelineLink getHeadLink() { return mHeadLink; }
  /** Sets the first link. */
  public void setHeadLink(PipelineLink pLink) { mHeadLink = pLink; }
  /** Returns the chain's links by name. */
  public Map<String, PipelineLink> getLinks() { return mLinks; }

  /** Returns the link of that name, creating it if new. */
  public PipelineLink getOrCreateLink(String pId) { return mLinks.computeIfAbsent(pId, PipelineLink::new); }
}
