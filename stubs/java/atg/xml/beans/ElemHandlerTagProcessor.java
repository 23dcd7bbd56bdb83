// Stand-in for the platform's XML-to-bean mapping: reads XML into beans and prints beans as XML
// according to a table of element handlers.
package atg.xml.beans;

import atg.xml.tools.DefaultXMLToolsFactory;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds a value tree from XML: each element is looked up in the handler table; a bean element
 * makes a bean (told its parent if both are ParentableBeans), an atom or enum element gives a
 * value from its text, and each child value is put into the parent bean's mapped property.
 * The same table prints a bean tree back as XML.
 */
public class ElemHandlerTagProcessor {
  final Map<String, ElemHandler> mHandlers = new LinkedHashMap<>();

  /** Creates a processor for the handlers (null: none). */
  public ElemHandlerTagProcessor(ElemHandler[] pHandlers) {
    if (pHandlers != null) for (ElemHandler h : pHandlers) mHandlers.put(h.getElementName(), h);
  }

  /** @return the value of the document's root element, read with a new non-validating reader */
  public Object parse(InputStream pIn) throws SAXException, IOException {
    return parse(DefaultXMLToolsFactory.getInstance().createXMLReader(), new InputSource(pIn));
  }

  /** @return the value of the document's root element, read with pReader */
  public Object parse(XMLReader pReader, InputStream pIn) throws SAXException, IOException {
    return parse(pReader, new InputSource(pIn));
  }

  /** @return the value of the document's root element, read with pReader */
  public Object parse(XMLReader pReader, InputSource pIn) throws SAXException, IOException {
    Builder b = new Builder();
    pReader.setContentHandler(b);
    pReader.setErrorHandler(b);
    pReader.parse(pIn);
    return b.mRoot;
  }

  /** One open element. */
  static class Frame {
    final ElemHandler mHandler;
    final Object mBean;
    final StringBuilder mText = new StringBuilder();

    Frame(ElemHandler pHandler, Object pBean) {
      mHandler = pHandler;
      mBean = pBean;
    }
  }

  class Builder extends DefaultHandler {
    final Deque<Frame> mStack = new ArrayDeque<>();
    Object mRoot;

    public void startElement(String pUri, String pLocal, String pQName, Attributes pAttrs) throws SAXException {
      String name = pQName != null && !pQName.isEmpty() ? pQName : pLocal;
      ElemHandler h = mHandlers.get(name);
      if (h == null) throw new SAXException("unknown element <" + name + ">");
      Frame parent = mStack.peek();
      if (parent != null && !(parent.mHandler instanceof ElemToBean))
        throw new SAXException("<" + name + "> is not allowed inside <" + parent.mHandler.getElementName() + ">");
      if (parent != null && ((ElemToBean) parent.mHandler).propertyFor(name) == null)
        throw new SAXException("<" + name + "> is not allowed inside <" + parent.mHandler.getElementName() + ">");
      Object bean = h.startValue();
      if (bean instanceof ParentableBean && parent != null && parent.mBean instanceof ParentableBean)
        ((ParentableBean) bean).setParentBean((ParentableBean) parent.mBean);
      mStack.push(new Frame(h, bean));
    }

    public void characters(char[] pCh, int pStart, int pLength) {
      Frame f = mStack.peek();
      if (f != null && f.mHandler.isTextElement()) f.mText.append(pCh, pStart, pLength);
    }

    public void endElement(String pUri, String pLocal, String pQName) throws SAXException {
      Frame f = mStack.pop();
      Object value = f.mHandler.endValue(f.mText.toString(), f.mBean);
      Frame parent = mStack.peek();
      if (parent == null) { mRoot = value; return; }
      ElemToBean ph = (ElemToBean) parent.mHandler;
      ph.setChild(parent.mBean, ph.propertyFor(f.mHandler.getElementName()), value);
    }

    public void error(SAXParseException e) throws SAXException { throw e; }
    public void fatalError(SAXParseException e) throws SAXException { throw e; }
  }

  //-------------------------------------
  // printing

  /**
   * Prints a bean tree as XML.
   * @param pIndent spaces per level
   * @param pPublicId DOCTYPE public id (or null)
   * @param pSystemId DOCTYPE system id (or null: no DOCTYPE)
   * @param pPrintHeader true to print the XML declaration and DOCTYPE first
   * @throws SAXException if no handler prints the root object
   */
  public void print(Object pRoot, int pIndent, String pPublicId, String pSystemId, boolean pPrintHeader, PrintStream pOut)
    throws SAXException {
    ElemHandler h = handlerFor(pRoot);
    if (h == null) throw new SAXException("no element prints " + (pRoot == null ? "null" : pRoot.getClass().getName()));
    if (pPrintHeader) {
      pOut.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      if (pSystemId != null)
        pOut.println("<!DOCTYPE " + h.getElementName() + (pPublicId != null ? " PUBLIC \"" + pPublicId + "\"" : " SYSTEM") + " \"" + pSystemId + "\">");
    }
    print(h, pRoot, 0, pIndent, pOut);
  }

  ElemHandler handlerFor(Object pValue) {
    for (ElemHandler h : mHandlers.values()) if (h instanceof ElemToBean && h.accepts(pValue)) return h;
    for (ElemHandler h : mHandlers.values()) if (h instanceof ElemToBean && ((ElemToBean) h).getBeanClass().isInstance(pValue)) return h;
    return null;
  }

  void print(ElemHandler pHandler, Object pValue, int pLevel, int pIndent, PrintStream pOut) throws SAXException {
    String pad = " ".repeat(pLevel * pIndent);
    String name = pHandler.getElementName();
    if (!(pHandler instanceof ElemToBean)) {
      pOut.println(pad + "<" + name + ">" + escape(pHandler.text(pValue)) + "</" + name + ">");
      return;
    }
    ElemToBean bh = (ElemToBean) pHandler;
    pOut.println(pad + "<" + name + ">");
    Map<Object, Boolean> printed = new IdentityHashMap<>();
    java.util.Set<String> done = new java.util.HashSet<>();
    for (ElemToProperty p : bh.getProperties()) {
      ElemHandler ch = mHandlers.get(p.getElementName());
      if (ch == null) continue;
      // a property several elements map to is printed once, its items in their own order
      if (!done.add(p.getPropertyName())) continue;
      Object v;
      try {
        java.lang.reflect.Method read = bh.descriptor(p.getPropertyName()).getReadMethod();
        v = read == null ? null : read.invoke(pValue);
      } catch (Exception e) {
        throw new SAXException("cannot read " + p.getPropertyName() + " of " + pValue.getClass().getName(), e);
      }
      if (v == null) continue;
      Object[] items = v.getClass().isArray() ? toArray(v) : v instanceof Collection ? ((Collection) v).toArray() : new Object[] { v };
      for (Object item : items) {
        if (item == null) continue;
        ch = null;
        for (ElemToProperty q : bh.getProperties()) {
          ElemHandler qh = mHandlers.get(q.getElementName());
          if (qh != null && q.getPropertyName().equals(p.getPropertyName()) && qh.accepts(item)) { ch = qh; break; }
        }
        if (ch == null) continue;
        if (!(item instanceof String || item instanceof Number || item instanceof Boolean) && printed.put(item, Boolean.TRUE) != null) continue;
        print(ch, item, pLevel + 1, pIndent, pOut);
      }
    }
    pOut.println(pad + "</" + name + ">");
  }

  static Object[] toArray(Object pArray) {
    Object[] a = new Object[Array.getLength(pArray)];
    for (int i = 0; i < a.length; i++) a[i] = Array.get(pArray, i);
    return a;
  }

  static String escape(String pText) {
    return pText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
