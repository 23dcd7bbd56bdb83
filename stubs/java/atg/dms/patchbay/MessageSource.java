// Stand-in for the platform's messaging API: a component that sends messages through the patch bay.
package atg.dms.patchbay;

/** A component that sends messages; the patch bay hands it a context to send through. */
public interface MessageSource {
  /** Gives the source the context it sends its messages through. */
  void setMessageSourceContext(MessageSourceContext pContext);
  /** Called once the source may send. */
  void startMessageSource();
  /** Called when the source must stop sending. */
  void stopMessageSource();
}
