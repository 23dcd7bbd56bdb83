// Stand-in for the platform's messaging system: an in-process patch bay that delivers the messages
// sent by message sources to the message sinks routed from their output ports in config.
package atg.dms.patchbay;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.service.datacollection.DataListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;

/**
 * Routes messages between components. Each entry of <code>routes</code> reads
 * <code>sourcePath[:outputPort] -&gt; sinkPath[:inputPort]</code>; the output port defaults to
 * <code>DEFAULT</code>, the input port to the output port's name. A sink that is a data listener but
 * not a message sink gets each message as a data item. Delivery is synchronous on the
 * sender's thread, except for sinks listed in <code>asynchronousSinks</code>, which get their
 * messages in order on the patch bay's own thread.
 */
public class PatchBay extends GenericService {
  /** Port used when a route or a sender names none. */
  public static final String DEFAULT_PORT = "DEFAULT";

  private String[] mRoutes = new String[0];
  private String[] mAsynchronousSinks = new String[0];
  /** "source:port" to its destinations, each {sinkPath, inputPort}. */
  private final Map<String, List<String[]>> mRouteTable = new LinkedHashMap<>();
  private final List<MessageSource> mSources = new ArrayList<>();
  private final LinkedBlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<>();
  private Thread mThread;
  private long mMessagesSent;
  private long mMessagesDelivered;

  /** Sets the routes, each <code>sourcePath[:port] -&gt; sinkPath[:port]</code>. */
  public void setRoutes(String[] pRoutes) { mRoutes = pRoutes == null ? new String[0] : pRoutes; }
  /** Returns the routes. */
  public String[] getRoutes() { return mRoutes; }

  /** Sets the sinks that receive their messages on the patch bay's thread. */
  public void setAsynchronousSinks(String[] pSinks) { mAsynchronousSinks = pSinks == null ? new String[0] : pSinks; }
  /** Returns the sinks that receive their messages on the patch bay's thread. */
  public String[] getAsynchronousSinks() { return mAsynchronousSinks; }

  /** Returns how many messages sources have sent. */
  public long getMessagesSent() { return mMessagesSent; }
  /** Returns how many deliveries to sinks were made. */
  public long getMessagesDelivered() { return mMessagesDelivered; }

  /** Parses the routes, starts the delivery thread and connects the routed sources. */
  public void doStartService() throws ServiceException {
    mRouteTable.clear();
    Set<String> sources = new HashSet<>();
    List<String> order = new ArrayList<>();
    for (String route : mRoutes) {
      if (route == null || route.trim().length() == 0) continue;
      int arrow = route.indexOf("->");
      if (arrow < 0) throw new ServiceException("patch bay route without '->': " + route);
      String[] from = splitPort(route.substring(0, arrow).trim(), DEFAULT_PORT);
      String[] to = splitPort(route.substring(arrow + 2).trim(), from[1]);
      mRouteTable.computeIfAbsent(from[0] + ":" + from[1], k -> new ArrayList<>()).add(to);
      if (sources.add(from[0])) order.add(from[0]);
    }
    mThread = new Thread(this::deliverQueued, "PatchBay-" + getAbsoluteName());
    mThread.setDaemon(true);
    mThread.start();
    for (String path : order) {
      Object source = resolveName(path);
      if (source instanceof MessageSource) {
        MessageSource ms = (MessageSource) source;
        ms.setMessageSourceContext(new Context(path));
        ms.startMessageSource();
        mSources.add(ms);
      }
      else if (isLoggingWarning())
        logWarning("patch bay source " + path + " is " + (source == null ? "missing" : "not a MessageSource"));
    }
    if (isLoggingDebug()) logDebug("patch bay routes: " + mRouteTable.keySet());
  }

  /** Stops the routed sources and the delivery thread. */
  public void doStopService() throws ServiceException {
    for (MessageSource ms : mSources) ms.stopMessageSource();
    mSources.clear();
    if (mThread != null) mThread.interrupt();
    mThread = null;
  }

  /**
   * Delivers a message sent by a source out of one of its ports to every sink routed from it.
   * @return the number of sinks the message went to
   */
  public int sendMessage(String pSourcePath, String pPortName, Message pMessage) throws JMSException {
    String port = pPortName == null ? DEFAULT_PORT : pPortName;
    List<String[]> dests = mRouteTable.get(pSourcePath + ":" + port);
    synchronized (this) { mMessagesSent++; }
    if (dests == null) {
      if (isLoggingDebug()) logDebug("no route from " + pSourcePath + ":" + port + " for " + pMessage);
      return 0;
    }
    for (String[] dest : dests) {
      Object sink = resolveName(dest[0]);
      if (!(sink instanceof MessageSink) && sink instanceof DataListener) {
        ((DataListener) sink).addDataItem(pMessage);
        continue;
      }
      if (!(sink instanceof MessageSink)) {
        if (isLoggingError()) logError("patch bay sink " + dest[0] + " is " + (sink == null ? "missing" : "not a MessageSink"));
        continue;
      }
      MessageSink ms = (MessageSink) sink;
      if (Arrays.asList(mAsynchronousSinks).contains(dest[0]))
        mQueue.add(() -> deliver(ms, dest, pMessage));
      else
        deliver(ms, dest, pMessage);
    }
    return dests.size();
  }

  /** Hands one message to one sink, logging what the sink throws. */
  void deliver(MessageSink pSink, String[] pDest, Message pMessage) {
    try {
      if (isLoggingDebug()) logDebug("delivering " + pMessage + " to " + pDest[0] + ":" + pDest[1]);
      pSink.receiveMessage(pDest[1], pMessage);
      synchronized (this) { mMessagesDelivered++; }
    }
    catch (JMSException | RuntimeException e) {
      if (isLoggingError()) logError("sink " + pDest[0] + " failed on " + pMessage, e);
    }
  }

  private void deliverQueued() {
    try {
      while (true) mQueue.take().run();
    }
    catch (InterruptedException e) {
      // stopping
    }
  }

  private static String[] splitPort(String pEnd, String pDefaultPort) {
    int colon = pEnd.lastIndexOf(':');
    if (colon < 0) return new String[] { pEnd, pDefaultPort };
    return new String[] { pEnd.substring(0, colon).trim(), pEnd.substring(colon + 1).trim() };
  }

  /** The context handed to one source: its sends go through this patch bay. */
  class Context implements MessageSourceContext {
    private final String mSourcePath;

    Context(String pSourcePath) { mSourcePath = pSourcePath; }

    public ObjectMessage createObjectMessage(String pPortName) { return new LocalObjectMessage(); }

    public void sendMessage(String pPortName, Message pMessage) throws JMSException {
      PatchBay.this.sendMessage(mSourcePath, pPortName, pMessage);
    }
  }
}
