// Stand-in for the platform's event API: which listeners are registered on which event channels.
package atg.service.event;

import atg.nucleus.GenericService;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Channels are paths ending in '/', e.g. <code>/page/a/b.jsp/</code>. A listener registered on a
 * channel hears the events sent on it and on every channel below it. The registry also remembers
 * the channels events were sent on, so tools can browse the topic tree.
 */
public class EventHandlerRegistry extends GenericService {
  private final Map<String, List<EventChannelListener>> mListeners = new LinkedHashMap<>();
  private final TreeSet<String> mKnownChannels = new TreeSet<>();

  /** Registers a listener on a channel. */
  public synchronized void addChannelListener(String pChannel, EventChannelListener pListener) {
    List<EventChannelListener> list = mListeners.computeIfAbsent(pChannel, k -> new ArrayList<>());
    if (!list.contains(pListener)) list.add(pListener);
    addKnownChannel(pChannel);
  }

  /** Removes a listener from a channel. */
  public synchronized void removeChannelListener(String pChannel, EventChannelListener pListener) {
    List<EventChannelListener> list = mListeners.get(pChannel);
    if (list != null) list.remove(pListener);
  }

  /** Returns the listeners registered on exactly this channel, or null when there are none. */
  public synchronized EventChannelListener[] getChannelListeners(String pChannel) {
    List<EventChannelListener> list = mListeners.get(pChannel);
    return list == null || list.isEmpty() ? null : list.toArray(new EventChannelListener[0]);
  }

  /** Returns the listeners that hear an event sent on the channel: those on it or above it. */
  public synchronized EventChannelListener[] getListenersFor(String pChannel) {
    List<EventChannelListener> out = new ArrayList<>();
    for (Map.Entry<String, List<EventChannelListener>> e : mListeners.entrySet())
      if (pChannel != null && pChannel.startsWith(e.getKey())) out.addAll(e.getValue());
    return out.toArray(new EventChannelListener[0]);
  }

  /** Records a channel (and its parents) as known. */
  public synchronized void addKnownChannel(String pChannel) {
    if (pChannel == null) return;
    for (int i = pChannel.indexOf('/', 1); i >= 0; i = pChannel.indexOf('/', i + 1))
      mKnownChannels.add(pChannel.substring(0, i + 1));
  }

  /** Returns the known channels directly below the given one. */
  public synchronized String[] getChannelSubTopics(String pParent) {
    List<String> out = new ArrayList<>();
    String parent = pParent.endsWith("/") ? pParent : pParent + "/";
    for (String c : mKnownChannels.tailSet(parent, false)) {
      if (!c.startsWith(parent)) break;
      if (c.indexOf('/', parent.length()) == c.length() - 1) out.add(c);
    }
    return out.toArray(new String[0]);
  }
}
