/*
 * Checked exception for the multidimensional interfaces that can carry a separate source
 * throwable, set through the constructors or setSource, which the printStackTrace overloads and
 * toString append after this exception's own output.
 */
package atg.md;

/**
 * Exception thrown by the multidimensional data space interfaces.
 * An optional source exception may be attached and is included in
 * stack traces and the string form.
 */
public class MDException
  extends Exception
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/MDException.java#3 $$Change: 1174377 $";
    
  static final long serialVersionUID = 804919493627164976L;

  /**
   * Stays null when no source was given; printing and toString then behave like a plain Exception.
   */
  Throwable mSource = null;

  public void setSource(Throwable pSource)
  {
    mSource = pSource;
  }

  public Throwable getSource()
  {
    return mSource;
  }

  // constructors

  public MDException()
  {
    super();
  }

  public MDException(String pMsg)
  {
    super(pMsg);
  }

  public MDException(Throwable pSource)
  {
    super();
    setSource(pSource);
  }

  public MDException(String pMsg, Throwable pSource)
  {
    super(pMsg);
    setSource(pSource);
  }

    /**
     * Delegates to the PrintStream overload so the source trace is printed too.
     */
    public void printStackTrace() {
        printStackTrace(System.err);
    }
 
    public void printStackTrace(java.io.PrintStream pStream) {

        super.printStackTrace(pStream);

        // The source's trace follows this exception's own trace on the same stream.
        if (mSource != null) {
            mSource.printStackTrace(pStream); 
        }
    }

    public void printStackTrace(java.io.PrintWriter pWriter) {

        super.printStackTrace(pWriter);

        if (mSource != null) {
            mSource.printStackTrace(pWriter); 
        }
    }

  public String toString()
  {
    // For example, message "x" with an IOException source gives "atg.md.MDException: x: source
    // exception: java.io.IOException".
    if (getSource() != null)
    {
      StringBuffer sb = new StringBuffer();
      sb.append(super.toString());
      sb.append(": source exception: ");
      sb.append(getSource().toString());
      return sb.toString();
    }

    return super.toString();
  }
}
