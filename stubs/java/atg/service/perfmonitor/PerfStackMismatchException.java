// Stand-in for the platform's performance monitor: an end that does not match the open operation.
package atg.service.perfmonitor;

/** Thrown when an operation is ended or cancelled that is not the innermost open one. */
public class PerfStackMismatchException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public PerfStackMismatchException(String pMessage) { super(pMessage); }
}
