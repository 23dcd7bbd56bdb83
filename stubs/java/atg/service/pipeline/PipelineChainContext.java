// Stand-in for the platform's pipeline API: a chain as held by its pipeline manager.
package atg.service.pipeline;

import java.io.Serializable;

/** Holds one chain of a pipeline manager (and whether it is enabled). */
public class PipelineChainContext implements Serializable {
  private static final long serialVersionUID = 1L;
  private final PipelineChain mPipelineChain;
  private boolean mEnabled = true;

  public PipelineChainContext(PipelineChain pChain) { mPipelineChain = pChain; }

  /** Returns the chain. */
  public PipelineChain getPipelineChain() { return mPipelineChain; }
  /** True if the chain may run. */
  public boolean isEnabled() { return mEnabled; }
  /** Enables or disables the chain. */
  public void setEnabled(boolean pEnabled) { mEnabled = pEnabled; }
}
