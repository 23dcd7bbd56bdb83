// Stand-in for the platform's pipeline manager: loads chains of processors from a definition XML
// and runs them.
package atg.service.pipeline;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.xml.XMLFile;
import java.io.InputStream;
import java.util.Hashtable;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads <code>definitionFile</code>:
 * <pre>
 * &lt;pipelinemanager&gt;
 *   &lt;pipelinechain name="c" transaction="TX_REQUIRED" headlink="a"&gt;
 *     &lt;pipelinelink name="a" transaction="TX_MANDATORY"&gt;
 *       &lt;processor jndi="/path/to/Processor"/&gt;   (or class="a.b.Processor")
 *       &lt;transition returnvalue="1" link="b"/&gt;
 *     &lt;/pipelinelink&gt; ...
 * </pre>
 * A chain named again later in the file replaces the earlier one. runProcess runs a chain from its
 * head link, following the transition of each return code, until a code has none.
 */
public class PipelineManager extends GenericService {
  private XMLFile mDefinitionFile;
  private Hashtable<String, PipelineChainContext> mChainContexts = new Hashtable<>();

  /** Sets the definition file. */
  public void setDefinitionFile(XMLFile pFile) { mDefinitionFile = pFile; }
  /** Returns the definition file. */
  public XMLFile getDefinitionFile() { return mDefinitionFile; }

  /** Returns the chains by name. */
  public Hashtable getChainContexts() { return mChainContexts; }

  public void doStartService() throws ServiceException {
    reinitialize();
  }

  /** Reloads the chains from the definition file. */
  public synchronized void reinitialize() throws ServiceException {
    if (mDefinitionFile == null) throw new ServiceException("no definitionFile");
    try (InputStream in = mDefinitionFile.getAsStream()) {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setNamespaceAware(false);
      javax.xml.parsers.DocumentBuilder b = f.newDocumentBuilder();
      b.setEntityResolver(new atg.xml.XMLFileEntityResolver()); // the DTD from the class path
      Document doc = b.parse(in);
      mChainContexts = parse(doc.getDocumentElement());
    }
    catch (ServiceException e) {
      throw e;
    }
    catch (Exception e) {
      throw new ServiceException("cannot load pipeline definition " + mDefinitionFile, e);
    }
    if (isLoggingDebug()) logDebug("pipeline chains: " + mChainContexts.keySet());
  }

  private Hashtable<String, PipelineChainContext> parse(Element pRoot) throws ServiceException {
    Hashtable<String, PipelineChainContext> chains = new Hashtable<>();
    NodeList chainEls = pRoot.getElementsByTagName("pipelinechain");
    for (int c = 0; c < chainEls.getLength(); c++) {
      Element ce = (Element) chainEls.item(c);
      PipelineChain chain = new PipelineChain(ce.getAttribute("name"));
      chain.setTransactionMode(PipelineChain.stringToTransactionMode(attr(ce, "transaction")));
      NodeList linkEls = ce.getElementsByTagName("pipelinelink");
      for (int l = 0; l < linkEls.getLength(); l++) {
        Element le = (Element) linkEls.item(l);
        PipelineLink link = chain.getOrCreateLink(le.getAttribute("name"));
        link.setTransactionMode(PipelineChain.stringToTransactionMode(attr(le, "transaction")));
        NodeList procs = le.getElementsByTagName("processor");
        if (procs.getLength() > 0) {
          Element pe = (Element) procs.item(0);
          String jndi = attr(pe, "jndi");
          String name = jndi != null ? jndi : attr(pe, "class");
          link.setProcessor(jndi != null ? "jndi" : "class", name, resolveProcessor(jndi != null, name));
        }
        NodeList trs = le.getElementsByTagName("transition");
        for (int t = 0; t < trs.getLength(); t++) {
          Element te = (Element) trs.item(t);
          link.addTransition(Integer.parseInt(te.getAttribute("returnvalue").trim()), chain.getOrCreateLink(te.getAttribute("link")));
        }
      }
      String head = attr(ce, "headlink");
      if (head == null && linkEls.getLength() > 0) head = ((Element) linkEls.item(0)).getAttribute("name");
      if (head != null) chain.setHeadLink(chain.getOrCreateLink(head));
      chains.put(chain.getId(), new PipelineChainContext(chain));
    }
    return chains;
  }

  private PipelineProcessor resolveProcessor(boolean pJndi, String pName) {
    if (pName == null) return null;
    try {
      Object o = pJndi ? resolveName(pName) : Class.forName(pName).getDeclaredConstructor().newInstance();
      if (o instanceof PipelineProcessor) return (PipelineProcessor) o;
      if (isLoggingWarning()) logWarning("processor " + pName + " is " + (o == null ? "missing" : "not a PipelineProcessor"));
    }
    catch (ReflectiveOperationException | RuntimeException e) {
      if (isLoggingWarning()) logWarning("cannot create processor " + pName + ": " + e);
    }
    return null;
  }

  private static String attr(Element pEl, String pName) {
    String v = pEl.getAttribute(pName);
    return v == null || v.length() == 0 ? null : v;
  }

  /**
   * Runs the named chain on the parameter object and returns the result; a processor that throws,
   * or a missing processor, ends the chain with an error recorded under the link's name.
   */
  public PipelineResult runProcess(String pChainId, Object pParam) {
    PipelineChainContext ctx = mChainContexts.get(pChainId);
    if (ctx == null || !ctx.isEnabled()) throw new IllegalArgumentException("no enabled pipeline chain " + pChainId);
    // Transaction modes of the chain and its links are read but never applied here: no transaction
    // is begun, joined or suspended. The platform's manager demarcates transactions by those
    // modes.
    PipelineResult result = new PipelineResult();
    for (PipelineLink link = ctx.getPipelineChain().getHeadLink(); link != null; ) {
      PipelineProcessor p = link.getProcessor();
      if (p == null) {
        result.addError(link.getId(), "no processor " + link.getProcessorClass());
        result.setReturnCode(PipelineProcessor.STOP_CHAIN_EXECUTION_AND_ROLLBACK);
        break;
      }
      int code;
      try {
        code = p.runProcess(pParam, result);
      }
      catch (Exception e) {
        if (isLoggingError()) logError("pipeline " + pChainId + " failed at " + link.getId(), e);
        result.addError(link.getId(), e);
        code = PipelineProcessor.STOP_CHAIN_EXECUTION_AND_ROLLBACK;
      }
      result.setReturnCode(code);
      if (isLoggingDebug()) logDebug(pChainId + ": " + link.getId() + " returned " + code);
      link = code == PipelineProcessor.STOP_CHAIN_EXECUTION_AND_COMMIT || code == PipelineProcessor.STOP_CHAIN_EXECUTION_AND_ROLLBACK
        ? null : link.getNextLink(code);
    }
    return result;
  }
}
