/*
 * Renders an admin page for a Domain service with a query form that posts a space URL and an MDQL
 * statement back to the same path. When the posted action is the projection action, it parses the
 * statement, runs the projection against the named space inside a transaction, and prints the
 * resulting cube as an HTML table below the form. Every request value and every cube value is
 * HTML-escaped before it is written. Errors from the projection are shown in red on the page and
 * logged, either through the service when it supports application logging or through Nucleus
 * otherwise. printProjection relies on the Domain check in printAdmin before it casts mService.
 */
package atg.md.mdql;

import atg.core.util.ResourceUtils;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.md.Cell;
import atg.md.CellMetaData;
import atg.md.Cube;
import atg.md.CubeIterator;
import atg.md.CubeMetaData;
import atg.md.DimensionMetaData;
import atg.md.Domain;
import atg.md.MDException;
import atg.md.MemberIndex;
import atg.md.Space;
import atg.md.VariableMetaData;
import atg.nucleus.Nucleus;
import atg.nucleus.ServiceAdminServlet;
import atg.nucleus.logging.ApplicationLogging;
import atg.service.dynamo.LangLicense;

import java.io.IOException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.transaction.TransactionManager;

//--------------------------------------------------------------------------------
/**
 * Administration servlet for MDQL Service with a simple query window.
 */
public class MdqlAdminServlet extends ServiceAdminServlet
{
  //-----------------------------------
  /**
   * Class version string
   */
  public static String  CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/MdqlAdminServlet.java#3 $$Change: 1174377 $";

  /**
   * Bundle name is used both to load sResourceBundle and as the lookup name passed to
   * ResourceUtils in format, so all page labels and error texts come from this one bundle.
   */
  public static final String MY_RESOURCE_NAME = "atg.md.mdql.UserResources";

  /** resource bundle for this servlet */
  public static ResourceBundle sResourceBundle =
    ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());



	/**
	 * Request parameter names shared by the form printed in printQueryWindow and the reads in
	 * printAdmin; changing one of them without the other breaks the round trip.
	 */
	public static final String MDQL = "MDQL";
	public static final String URL = "url";
	public static final String ACTION = "action";
	public static final String PROJECT = "project";

	/**
	 * Used only by printProjection to demarcate one transaction around opening the space,
	 * projecting and closing it.
	 */
	protected TransactionManager mTransactionManager;



  //----------------------------------------------------------------------
  // Constructors
  //----------------------------------------------------------------------

  /**
   * Constructor.
   */
  public MdqlAdminServlet(Domain pService, Nucleus pNucleus, TransactionManager pTransactionManager)
  {
		super(pService, pNucleus);
		mTransactionManager = pTransactionManager;
	}




  //----------------------------------------------------------------------
  // printAdmin
  //----------------------------------------------------------------------

  protected void printAdmin(HttpServletRequest pRequest,
														HttpServletResponse pResponse,
														ServletOutputStream pOut)
    throws ServletException, IOException
  {
    // Only Domain services get the query page; printProjection casts mService to Domain without
    // checking again.
    if (mService instanceof Domain)
    {
      // wait two seconds before printing the page
      try
      {
        Thread.currentThread().sleep(2 * 1000);
      }
      catch (InterruptedException ie)
      {
      }

      pOut.println("<HR>");
			// Both values are null on the first visit, and printQueryWindow then shows empty
			// fields.
			String url = pRequest.getParameter(URL);
			String mdql = pRequest.getParameter(MDQL);

 			// The form is always printed before any result, so the results and errors appear under
 			// it and the user can edit and resubmit the same statement.
 			printQueryWindow(pRequest, pResponse, pOut, url, mdql);

			String action = pRequest.getParameter(ACTION);
      // Calling equals on the constant handles a missing parameter: a plain request without an
      // action shows only the form.
      if (PROJECT.equals(action))
      {
				// Do the projection
				printProjection(pRequest, pResponse, pOut, url, mdql);
      }

	    pOut.println("<HR>");
		}
	}



  //----------------------------------------------------------------------
  // printQueryWindow
  //----------------------------------------------------------------------

	protected void printQueryWindow(HttpServletRequest pRequest,
																	HttpServletResponse pResponse,
																	ServletOutputStream pOut,
																	String pUrl,
																	String pMdql)
    throws ServletException, IOException
  {
		// Header
		pOut.println("<H2>" + format("title") + "</H2>");

		// Table
		pOut.println("<FORM action=\"" + formatServiceName(pRequest.getPathInfo(), pRequest) + "\" method=\"post\">");
    // Every submit of this form carries action=project, so pressing the button always runs a
    // projection.
    pOut.println("  <input type=\"hidden\" name=\"" + ACTION + "\" value=\"" + PROJECT + "\">");

    pOut.println("  <STRONG>" + format("spaceUrl") + "</STRONG><br>");
    // Escaping keeps a quote or angle bracket in the echoed URL from closing the attribute or
    // injecting markup.
    pOut.println("  <INPUT type=\"text\" size=\"32\" name=\"" + URL + "\" value=\"" + (pUrl == null ? "" : escapeHtml(pUrl)) + "\"><p>");

    pOut.println("  <STRONG>" + format("mdqlStatement") + "</STRONG><br>");
    pOut.println("  <span style=\"width:650px\">" + format("note") + "</span><br>");
    pOut.println("  <textarea rows=\"20\" cols=\"80\" name=\"" + MDQL + "\">" + (pMdql == null ? "" : escapeHtml(pMdql)) + "</textarea><br>");

    pOut.println("  <INPUT type=\"submit\" value=\"" + format("execute") + "\">");

    pOut.println("</FORM>");
	}



  //----------------------------------------------------------------------
  // escapeHtml
  //----------------------------------------------------------------------

	/**
	 * Escapes the HTML special characters of a request value so it can be
	 * echoed back inside an attribute or a textarea.
	 */
	private static String escapeHtml(String pValue)
	{
		// pValue must not be null; callers either test for null first or pass String.valueOf
		// output. For example a<"b" becomes a&lt;&quot;b&quot;, and any other character is copied
		// unchanged.
		StringBuffer buf = new StringBuffer(pValue.length());
		for (int i = 0; i < pValue.length(); i++)
		{
			char c = pValue.charAt(i);
			switch (c)
			{
				case '&': buf.append("&amp;"); break;
				case '<': buf.append("&lt;"); break;
				case '>': buf.append("&gt;"); break;
				case '"': buf.append("&quot;"); break;
				case '\'': buf.append("&#39;"); break;
				default: buf.append(c);
			}
		}
		return buf.toString();
	}



  //----------------------------------------------------------------------
  // printProjection
  //----------------------------------------------------------------------

  protected void printProjection(HttpServletRequest pRequest,
																 HttpServletResponse pResponse,
																 ServletOutputStream pOut,
																 String pURL,
																 String pMdql)
    throws ServletException, IOException
  {
		Space space = null;
		// REQUIRED joins a transaction already on the thread or starts a new one; the matching
		// td.end runs in the innermost finally block, after the space is closed.
		TransactionDemarcation td = new TransactionDemarcation();
		try
		{
			td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);

			// The space is opened before the statement is checked, so even an empty statement
			// opens a space that the finally block then closes.
			space = ((Domain)mService).getSpace(pURL, new Properties());

			// Parse MDQL statement
			if (pMdql == null || pMdql.trim().length() == 0) throw new MDException(format("noMdql"));

			// Hack to let users leave out the <!DOCTYPE .. > and the <?xml ... ?>
			StringBuffer buff = new StringBuffer();
			// indexOf searches the whole text, not only its start. For a bare statement such as
			// <projection ...> both the XML declaration and the DOCTYPE are prepended, so the
			// parser gets a complete document.
			if (pMdql.indexOf("<?xml") < 0)
			{
				buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			}
			if (pMdql.indexOf("<!DOCTYPE") < 0)
			{
				// Declares projection as the root element, so a statement given without a DOCTYPE
				// must have projection as its outer element.
				buff.append("<!DOCTYPE projection PUBLIC \"-//Art Technology Group, Inc.//DTD MD Query Language//EN\" \"http://www.atg.com/dtds/mdql/mdql_1.0.dtd\">");
			}
			buff.append(pMdql);
			String mdql = buff.toString();
			MdqlStatement statement = MdqlStatement.parseMdqlStatement(mdql);

			// Do the actual projection.
			Cube cube = statement.project(space, null, null);

			// Display results
      pOut.print("<H2>" + format("projectionResultsTitle") + "</H2>");
			// printCube can throw MDException part way through, so a partly written table may come
			// before the error message.
			printCube(pRequest, pResponse, pOut, cube);
		}
		catch (TransactionDemarcationException tde)
		{
			// Only TransactionDemarcationException and MDException are reported on the page; other
			// exceptions leave the method after the finally blocks have closed the space and ended
			// the transaction.
			pOut.println("<br><STRONG><FONT color=\"#ff0000\">" + escapeHtml(String.valueOf(tde)) + "</FONT></STRONG>");
			logError(tde);
		}
    catch (MDException mde)
    {
      pOut.print("<br><STRONG><FONT color=\"#ff0000\">" + escapeHtml(String.valueOf(mde)) + "</FONT></STRONG>");
			logError(mde);
		}
		finally
		{
			try
			{
				// Nested finally blocks keep the order close-space then end-transaction, and
				// td.end runs even when closing the space fails.
				if (space != null) space.close();
			}
      catch (MDException mde)
      {
				pOut.println("<br><STRONG><FONT color=\"#ff0000\">" + escapeHtml(String.valueOf(mde)) + "</FONT></STRONG>");
      	logError(mde);
			}
			finally
			{
				try
				{
					td.end();
				}
				catch (TransactionDemarcationException tde)
				{
					pOut.print("<br><STRONG><FONT color=\"#ff0000\">" + escapeHtml(String.valueOf(tde)) + "</FONT></STRONG>");
					logError(tde);
				}
			}
    }
	}



  //----------------------------------------------------------------------
  // printCube
  //----------------------------------------------------------------------

  protected void printCube(HttpServletRequest pRequest,
													 HttpServletResponse pResponse,
													 ServletOutputStream pOut,
													 Cube pCube)
    throws ServletException, IOException, MDException
 	{
		// The table has one column per dimension followed by one per variable; with 2 dimensions
		// and 3 variables each row has 5 cells, the first 2 as TH member names and the last 3 as
		// TD values.
		CubeMetaData cubemeta = pCube.getCubeMetaData();
		int i = 0;

    pOut.print("<TABLE border=1>");

		pOut.print("<CAPTION><EM>" + escapeHtml(String.valueOf(pCube.getName())) + "</EM></CAPTION>");

		// DimensionName headers
		for (i = 0; i < cubemeta.getNumDimensions(); i++)
		{
			DimensionMetaData dmeta = cubemeta.getDimensionMetaData(i);
			pOut.print("<TH>" + escapeHtml(String.valueOf(dmeta.getDimensionName())) + "</TH>");
		}

		// VariableName headers
		CellMetaData cellmeta = cubemeta.getCellMetaData();
   	for (i = 0; i < cellmeta.getNumVariables(); i++)
   	{
   		VariableMetaData vmeta = cellmeta.getVariableMetaData(i);
     	pOut.print("<TH>" + escapeHtml(String.valueOf(vmeta.getVariableName())) + "</TH>");
   	}

		// Body
    MemberIndex[] mbrIndx;
    // For each position the iterator gives the member indexes, one per dimension, and the cell;
    // both are read each pass so the row labels match the values.
    CubeIterator it = new CubeIterator(pCube);
    while(it.hasNext())
    {
      mbrIndx = it.nextMembersIndex();
      Cell cell = it.nextCell();

			pOut.print("<TR>");

			// Dimension value columns
			for (i = 0; i < mbrIndx.length; i++)
			{
				// Index i is used both for the cube dimension and for its member index, so mbrIndx
				// must be ordered like the cube dimensions; String.valueOf prints null as the text
				// null.
				pOut.print("<TH>" + escapeHtml(String.valueOf(pCube.getDimension(i).getMember(mbrIndx[i]))) + "</TH>");
			}

			// Variable values
			for (i = 0; i < cellmeta.getNumVariables(); i++)
   	  {
    		pOut.print("<TD>" + escapeHtml(String.valueOf(cell.getVariable(i))) + "</TD>");
   		}

			pOut.print("</TR>");
    }

  	pOut.println("</TABLE>");
	}



  //----------------------------------------------------------------------
  // format
  //----------------------------------------------------------------------

  protected String format(String pBundleKey)
  {
    // Looks the key up in this servlet's bundle through ResourceUtils.
    return ResourceUtils.getMsgResource(pBundleKey, MY_RESOURCE_NAME, sResourceBundle);
  }


  //----------------------------------------------------------------------
  // logError
  //----------------------------------------------------------------------

  protected void logError(Throwable t)
  {
		// Prefers the service's own logger so errors appear with the service's log; otherwise they
		// go to the Nucleus log.
		if (mService instanceof ApplicationLogging)
		{
  		((ApplicationLogging) mService).logError(t);
  	}
  	else
  	{
    	mNucleus.logError(t);
	 	}
	}
}
