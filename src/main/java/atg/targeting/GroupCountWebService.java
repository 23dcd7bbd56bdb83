/*
 * Serves one SOAP 1.1 rpc/encoded operation, getGroupCountByRules, from inside a servlet filter
 * chain. doFilter strips the context path from each request URI and passes on any request not at
 * the configured path. For that path, a GET returns the WSDL from getWSDL and any other method is
 * read as a call. readCall parses the envelope into three string arguments, the group count
 * service turns them into an int, and envelope wraps either that result or a Fault as the
 * response.
 */
package atg.targeting;

import atg.nucleus.GenericService;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Publishes {@link GroupCountService#getGroupCountByRules} as the SOAP (rpc/encoded) web service
 * that {@link GroupCountWSClient} calls. It is a filter of the web front: a GET of {@link #getPath}
 * returns the service's WSDL (endpoint address taken from the request), a POST runs one call.
 */
public class GroupCountWebService extends GenericService implements Filter {

  /**
   * SOAP 1.1 envelope namespace; because readCall's parser is namespace-aware, a Body element in
   * any other namespace is not found.
   */
  static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
  static final String SOAP_ENC = "http://schemas.xmlsoap.org/soap/encoding/";

  //-------------------------------------
  // property: groupCountService
  GroupCountService mGroupCountService;

  /** Sets the service that counts the groups. */
  public void setGroupCountService(GroupCountService pGroupCountService) { mGroupCountService = pGroupCountService; }

  /** @return the service that counts the groups */
  public GroupCountService getGroupCountService() { return mGroupCountService; }

  //-------------------------------------
  // property: path
  String mPath = "/webservices/GetGroupCountByRules";

  /** Sets the path (below the web front's context) the service is published at. */
  public void setPath(String pPath) { mPath = pPath; }

  /** @return the path the service is published at */
  public String getPath() { return mPath; }

  //-------------------------------------
  // property: serviceURI
  String mServiceURI = GroupCountWSClient.SERVICE_URI;

  /** Sets the namespace of the service, its port and its operation. */
  public void setServiceURI(String pServiceURI) { mServiceURI = pServiceURI; }

  /** @return the namespace of the service, its port and its operation */
  public String getServiceURI() { return mServiceURI; }

  //-------------------------------------
  // Filter

  public void init(FilterConfig pConfig) {
  }

  public void destroy() {
  }

  /** Answers requests for the service's path; passes every other request on. */
  public void doFilter(ServletRequest pRequest, ServletResponse pResponse, FilterChain pChain)
    throws IOException, ServletException
  {
    HttpServletRequest req = (HttpServletRequest) pRequest;
    HttpServletResponse res = (HttpServletResponse) pResponse;
    // Path below the context: with context path "/dyn" and URI
    // "/dyn/webservices/GetGroupCountByRules" this gives "/webservices/GetGroupCountByRules". The
    // URI excludes the query string, so parameters never affect the match.
    String path = req.getRequestURI().substring(req.getContextPath().length());
    if (!path.equals(mPath)) {
      pChain.doFilter(pRequest, pResponse);
      return;
    }
    // The endpoint written into the WSDL is the URL this request came in on, so it names the same
    // host, port and path the client used.
    if ("GET".equals(req.getMethod())) {
      res.setContentType("text/xml; charset=UTF-8");
      res.getWriter().print(getWSDL(req.getRequestURL().toString()));
      return;
    }
    // Every method other than GET reaches this line and is read as a SOAP call; the whole body is
    // decoded as UTF-8 before parsing.
    String body = new String(req.getInputStream().readAllBytes(), "UTF-8");
    res.setContentType("text/xml; charset=UTF-8");
    PrintWriter out = res.getWriter();
    try {
      List<String> args = readCall(body);
      if (isLoggingDebug()) logDebug("getGroupCountByRules" + args);
      // Arguments go by position, in the WSDL's parameterOrder: repository, repositoryView, rules.
      // readCall has already ensured there are exactly three.
      int count = mGroupCountService.getGroupCountByRules(args.get(0), args.get(1), args.get(2));
      out.print(envelope("<ns0:getGroupCountByRulesResponse xmlns:ns0=\"" + mServiceURI + "\">"
                         + "<result xsi:type=\"xsd:int\">" + count + "</result>"
                         + "</ns0:getGroupCountByRulesResponse>"));
    }
    catch (Exception e) {
      // Any exception from parsing, argument checks or counting becomes an HTTP 500 carrying a
      // SOAP Fault whose faultstring is the exception's toString, escaped for XML.
      if (isLoggingError()) logError(e);
      res.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      out.print(envelope("<env:Fault><faultcode>env:Server</faultcode><faultstring>"
                         + escape(String.valueOf(e)) + "</faultstring></env:Fault>"));
    }
  }

  /** @return the arguments of the call in a SOAP request: the operation element's children, in order */
  List<String> readCall(String pEnvelope) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    // The parser rejects documents with a DOCTYPE declaration; that exception, like any other
    // here, reaches doFilter's catch and becomes a Fault.
    f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    f.setXIncludeAware(false);
    f.setExpandEntityReferences(false);
    f.setNamespaceAware(true);
    Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(pEnvelope)));
    // Takes the first SOAP Body anywhere in the document. Without one, item(0) is null and the
    // next line throws, which also ends as a Fault.
    Element body = (Element) doc.getElementsByTagNameNS(SOAP_ENV, "Body").item(0);
    // firstElement skips whitespace text, so the operation is Body's first element child; only its
    // local name is checked, not its namespace.
    Element call = firstElement(body.getFirstChild());
    if (call == null || !"getGroupCountByRules".equals(call.getLocalName()))
      throw new IllegalArgumentException("unknown operation " + (call == null ? null : call.getLocalName()));
    List<String> args = new ArrayList<>();
    // Each child element of the operation, in document order, is one argument, whatever its name.
    // xsi:nil="true" gives null; any other element gives its text content.
    for (Element e = firstElement(call.getFirstChild()); e != null; e = firstElement(e.getNextSibling()))
      args.add("true".equals(e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil")) ? null : e.getTextContent());
    if (args.size() != 3) throw new IllegalArgumentException("getGroupCountByRules takes 3 arguments, not " + args.size());
    return args;
  }

  /**
   * Returns pNode itself if it is an element, else its first following element sibling, or null
   * when there is none.
   */
  static Element firstElement(Node pNode) {
    for (Node n = pNode; n != null; n = n.getNextSibling()) if (n instanceof Element) return (Element) n;
    return null;
  }

  /**
   * Declares the env, enc, xsd and xsi prefixes that the result's xsi:type and the Fault rely on;
   * pBody is inserted as given, unescaped.
   */
  static String envelope(String pBody) {
    return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
      + "<env:Envelope xmlns:env=\"" + SOAP_ENV + "\" xmlns:enc=\"" + SOAP_ENC + "\""
      + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
      + " env:encodingStyle=\"" + SOAP_ENC + "\"><env:Body>" + pBody + "</env:Body></env:Envelope>";
  }

  /**
   * & is replaced first so the ampersands of the entities added after it are not escaped again:
   * "a<b&c" becomes "a&lt;b&amp;c".
   */
  static String escape(String pText) {
    return pText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  /** @return the WSDL of the service, with the endpoint at pAddress */
  public String getWSDL(String pAddress) {
    // One soap:body element, encoded in the service namespace, serves as both input and output of
    // the binding.
    String body = "<soap:body use=\"encoded\" namespace=\"" + mServiceURI + "\" encodingStyle=\"" + SOAP_ENC + "\"/>";
    return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
      + "<definitions name=\"" + GroupCountWSClient.SERVICE_NAME + "\" targetNamespace=\"" + mServiceURI + "\""
      + " xmlns:tns=\"" + mServiceURI + "\" xmlns=\"http://schemas.xmlsoap.org/wsdl/\""
      + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\">\n"
      + " <message name=\"getGroupCountByRules\"><part name=\"repository\" type=\"xsd:string\"/>"
      + "<part name=\"repositoryView\" type=\"xsd:string\"/><part name=\"rules\" type=\"xsd:string\"/></message>\n"
      + " <message name=\"getGroupCountByRulesResponse\"><part name=\"result\" type=\"xsd:int\"/></message>\n"
      + " <portType name=\"GetGroupCountByRulesSEI\"><operation name=\"getGroupCountByRules\""
      + " parameterOrder=\"repository repositoryView rules\"><input message=\"tns:getGroupCountByRules\"/>"
      + "<output message=\"tns:getGroupCountByRulesResponse\"/></operation></portType>\n"
      + " <binding name=\"GetGroupCountByRulesSEIBinding\" type=\"tns:GetGroupCountByRulesSEI\">"
      + "<soap:binding transport=\"http://schemas.xmlsoap.org/soap/http\" style=\"rpc\"/>"
      + "<operation name=\"getGroupCountByRules\"><soap:operation soapAction=\"\"/>"
      + "<input>" + body + "</input><output>" + body + "</output></operation></binding>\n"
      + " <service name=\"" + GroupCountWSClient.SERVICE_NAME + "\"><port name=\"" + GroupCountWSClient.PORT_NAME + "\""
      + " binding=\"tns:GetGroupCountByRulesSEIBinding\"><soap:address location=\"" + escape(pAddress) + "\"/></port></service>\n"
      + "</definitions>\n";
  }
}
