// Stand-in for the content assembler API: failure to build content or user state.
package com.endeca.infront.content;

/** Thrown when content or a user state cannot be built. */
public class ContentException extends Exception {
  private static final long serialVersionUID = 1L;

  public ContentException(String pMessage) { super(pMessage); }

  public ContentException(String pMessage, Throwable pCause) { super(pMessage, pCause); }
}
