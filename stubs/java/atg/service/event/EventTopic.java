// Stand-in for the platform's event API: names an event channel the tracking tools describe.
package atg.service.event;

/** An event topic: the channel a family of events is sent on. */
public class EventTopic {
  private String mChannel;

  /** Sets the channel. */
  public void setChannel(String pChannel) { mChannel = pChannel; }
  /** Returns the channel. */
  public String getChannel() { return mChannel; }
}
