// Stand-in for the platform's pipeline API: one step of a pipeline chain.
package atg.service.pipeline;

/**
 * A pipeline step. runProcess returns one of the codes from getRetCodes; the chain follows the
 * link's transition for that code. 0 stops the chain (commit), -1 stops it (roll back).
 */
public interface PipelineProcessor {
  /** Return code that ends the chain successfully. */
  int STOP_CHAIN_EXECUTION_AND_COMMIT = 0;
  /** Return code that ends the chain as failed. */
  int STOP_CHAIN_EXECUTION_AND_ROLLBACK = -1;

  /** Returns the codes runProcess can return. */
  int[] getRetCodes();

  /** Runs the step on the chain's parameter object. */
  int runProcess(Object pParam, PipelineResult pResult) throws Exception;
}
