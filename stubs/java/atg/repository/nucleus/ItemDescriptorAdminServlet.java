// Stand-in for the platform's repository admin pages: prints an item type's properties.
package atg.repository.nucleus;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.nucleus.Nucleus;
import atg.nucleus.ServiceAdminServlet;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;

import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Admin servlet of an item type: a table of its properties (name, type, flags). */
public class ItemDescriptorAdminServlet extends ServiceAdminServlet {
  /** Makes the servlet for an item type. */
  public ItemDescriptorAdminServlet(RepositoryItemDescriptor pDescriptor, Nucleus pNucleus) { super(pDescriptor, pNucleus); }

  /** Prints the properties of an item type as an HTML table. */
  public void printItemDescriptorInfo(RepositoryItemDescriptor pDescriptor, HttpServletRequest pRequest,
      HttpServletResponse pResponse, ServletOutputStream pOut) throws IOException {
    pOut.println("<h2>Item descriptor " + esc(pDescriptor.getItemDescriptorName()) + "</h2>");
    pOut.println("<table border=\"1\"><tr><th>Property</th><th>Display name</th><th>Type</th><th>Data type</th>"
      + "<th>Readable</th><th>Writable</th><th>Queryable</th></tr>");
    for (Object o : pDescriptor.getPropertyDescriptors()) {
      if (!(o instanceof RepositoryPropertyDescriptor)) continue;
      RepositoryPropertyDescriptor pd = (RepositoryPropertyDescriptor) o;
      pOut.println("<tr><td>" + esc(pd.getName()) + "</td><td>" + esc(pd.getDisplayName()) + "</td><td>"
        + esc(pd.getPropertyType() == null ? "" : pd.getPropertyType().getName()) + "</td><td>" + esc(pd.getTypeName())
        + "</td><td>" + pd.isReadable() + "</td><td>" + pd.isWritable() + "</td><td>" + pd.isQueryable() + "</td></tr>");
    }
    pOut.println("</table>");
  }

  /** Prints the properties of a bean info as an HTML table; pTargetable limits it to queryable properties. */
  public void printDynamicBeanInfo(DynamicBeanInfo pBeanInfo, HttpServletRequest pRequest, HttpServletResponse pResponse,
      ServletOutputStream pOut, boolean pTargetable) throws IOException {
    pOut.println("<table border=\"1\"><tr><th>Property</th><th>Display name</th><th>Type</th></tr>");
    for (DynamicPropertyDescriptor pd : pBeanInfo.getPropertyDescriptors()) {
      if (pd.isHidden() || (pTargetable && pd instanceof RepositoryPropertyDescriptor && !((RepositoryPropertyDescriptor) pd).isQueryable())) continue;
      pOut.println("<tr><td>" + esc(pd.getName()) + "</td><td>" + esc(pd.getDisplayName()) + "</td><td>"
        + esc(pd.getPropertyType() == null ? "" : pd.getPropertyType().getName()) + "</td></tr>");
    }
    pOut.println("</table>");
  }

  static String esc(String pText) {
    return pText == null ? "" : pText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
