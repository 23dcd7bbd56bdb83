// Stand-in for the page assembler integration: shared tools, here the logging they report through.
package atg.endeca.assembler;

import atg.nucleus.logging.ApplicationLoggingImpl;
import atg.nucleus.logging.VariableArgumentApplicationLogging;

/** Gives the logger the assembler integration classes log through. */
public class AssemblerTools {
  private static final ApplicationLoggingImpl sLogging = new ApplicationLoggingImpl("AssemblerTools");

  /** Returns the shared logger. */
  public static VariableArgumentApplicationLogging getApplicationLogging() { return sLogging; }
}
