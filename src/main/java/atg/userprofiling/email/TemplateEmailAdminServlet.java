/*
 * Renders an HTML admin page for repository-based template-email mailings and applies the actions
 * requested through query parameters before drawing any tables. printAdmin drives each request: it
 * clears the persister's item and query caches, applies a cancel, resume or delete to one mailing
 * or one group, then a status-wide removal, and then prints a status-count table and one of
 * several listings. Listings go through the Object[] printMailings, which accepts RepositoryItem
 * arrays or AdminMailingGroup arrays and builds action links that carry the current view
 * parameters back. Request values echoed into HTML pass through escapeHtml, and values put into
 * links pass through URLUtils.escapeUrlString.
 */
package atg.userprofiling.email;

import atg.adapter.gsa.GSAItemDescriptor;
import atg.beans.DynamicPropertyDescriptor;
import atg.core.exception.StackTraceUtils;
import atg.core.net.URLUtils;
import atg.nucleus.Nucleus;
import atg.nucleus.ServiceAdminServlet;
import atg.repository.ItemDescriptorImpl;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryView;
import atg.repository.RepositoryViewImpl;
import atg.repository.SortDirectives;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Admin page that shows the status and contents of 
 * repository-based template emails.
 *
 * Some of the print* methods take in pBatched.  This parameter is ternary:
 * null means all mailings, TRUE means distributed (batched) mailings and
 * FALSE means local mailings.
 */
public class TemplateEmailAdminServlet extends ServiceAdminServlet {
	/**
	 * Class version string
	 */
	public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/TemplateEmailAdminServlet.java#3 $$Change: 1174377 $";

	/**
	 * Every print and remove method returns at once when this is null, so a servlet built without
	 * a persister renders an empty page.
	 */
	TemplateEmailPersisterImpl mPersister;
	/**
	 * May be null; the batch-detail links and the distributed-only Action column are offered only
	 * when it is set.
	 */
	TemplateEmailBatchPersisterImpl mBatchPersister;
	/**
	 * Null when the four-argument constructor is used; it is only touched after a cancel, to make
	 * sender threads look for the new status.
	 */
	BatchEmailPeriodicService mBatchEmailPeriodicService;
	SortDirectives mBatchExecIdSortDirectives;

	/**
	 * Delegates with no periodic service, so a cancel made through this servlet changes the stored
	 * status but notifies no threads.
	 */
	public TemplateEmailAdminServlet(Object pService, Nucleus pNucleus,
			TemplateEmailPersister pPersister,
			TemplateEmailBatchPersister pBatchPersister ) {
		this( pService, pNucleus, pPersister, pBatchPersister, null );
	}

	public TemplateEmailAdminServlet(Object pService, Nucleus pNucleus,
			TemplateEmailPersister pPersister,
			TemplateEmailBatchPersister pBatchPersister,
			BatchEmailPeriodicService pBatchEmailPeriodicService ) {
		super( pService, pNucleus );
		// The casts need the Impl types; a persister of another class fails here with
		// ClassCastException, while a null passes and stays null.
		mPersister = (TemplateEmailPersisterImpl) pPersister;
		mBatchPersister = (TemplateEmailBatchPersisterImpl) pBatchPersister;
		mBatchEmailPeriodicService = pBatchEmailPeriodicService;
	}

	/**
	 * Order matters: caches are cleared first so the following actions and the counts and listings
	 * read current repository data, and actions run before printing so the tables already show
	 * their effect.
	 */
	protected void printAdmin(HttpServletRequest pRequest, HttpServletResponse pResponse, ServletOutputStream pOut) throws ServletException, IOException {
		if( mPersister == null ) return;

		String op = pRequest.getParameter("op");
		String viewOp = pRequest.getParameter( "viewOp" );
		formatServiceName( pRequest.getPathInfo(), pRequest );
		String strMailingId =  pRequest.getParameter( "mailingId" );
		String strBatchExecId =  pRequest.getParameter( "batchExecId" );
		
	    // Done on every request so items and query results cached from an earlier page view do not
	    // hide status changes made since.
	    clearCaches(mPersister.getItemDescriptor());

		// A mailingId selects one mailing; without one, the batchExecId selects every mailing of
		// that group. When both are present the single mailing wins.
		if( strMailingId != null || strBatchExecId != null ) {
			String mailingOp = pRequest.getParameter( "mailingOp" );
			if( "cancel".equals( mailingOp ) ) {
				try {
					TemplateEmailInfo infoToCancel = mPersister.getMailing( strMailingId );
					if( strMailingId != null ) {
						mPersister.setStatus( infoToCancel, "canceled" );
					} else {
						TemplateEmailInfo mailingInfos[] = getMailingInfosByGroup( strBatchExecId );
						for( int i=0; i < mailingInfos.length; i++ ) {
							mPersister.setStatus( mailingInfos[i], "canceled" );
						}
					}
					// Rendering threads notice the "canceled" status only when they check, which
					// is why the page warns that stopping may take minutes.
					if( mBatchEmailPeriodicService != null ) {
						mBatchEmailPeriodicService.setThreadsCheckForCancellation();
					}
					pOut.println( "<h2>Canceling mailing. May take a few minutes for the mail rendering to be stopped.</h2>" );
				} catch ( TemplateEmailException e ) {
					mPersister.logError(e);
					pOut.println( "<h2>Error canceling mailing</h2>" );
					pOut.println( "<pre>" );
					pOut.println( StackTraceUtils.getStackTrace( e, 30, -1 ) );
					pOut.println( "</pre>" );
				}
			} else if( "resume".equals( mailingOp ) ) {
				try {
					// Sets the status back to "pending", the same status the listing treats as
					// waiting to be sent, using the same single-or-group choice as cancel.
					TemplateEmailInfo infoToCancel = mPersister.getMailing( strMailingId );
					if( strMailingId != null ) {
						mPersister.setStatus( infoToCancel, "pending" );
					} else {
						TemplateEmailInfo mailingInfos[] = getMailingInfosByGroup( strBatchExecId );
						for( int i=0; i < mailingInfos.length; i++ ) {
							mPersister.setStatus( mailingInfos[i], "pending" );
						}
					}
					pOut.println( "<h2>Mailing marked to resume.</h2>" );
				} catch ( TemplateEmailException e ) {
					mPersister.logError(e);
					pOut.println( "<h2>Error resuming mailing</h2>" );
					pOut.println( "<pre>" );
					pOut.println( StackTraceUtils.getStackTrace( e, 30, -1 ) );
					pOut.println( "</pre>" );
				}
			} else if( "delete".equals( mailingOp ) ) {
				try {
					// The lookup runs before the removal, so if it throws, removeById is never
					// reached and the error block is printed instead.
					mPersister.getMailing( strMailingId );
					mPersister.removeById( strMailingId );
					pOut.println( "<h2>Mailing deleted.</h2>" );
				} catch ( TemplateEmailException e ) {
					mPersister.logError(e);
					pOut.println( "<h2>Error deleting mailing</h2>" );
					pOut.println( "<pre>" );
					pOut.println( StackTraceUtils.getStackTrace( e, 30, -1 ) );
					pOut.println( "</pre>" );
				}
			}
		}

		// Each removeMailings call reads the "type" parameter itself, so the local or distributed
		// choice applies to all five statuses in turn.
		if ( "removeAllMailings".equals( op ) ) {
			removeMailings(pRequest, pResponse, pOut, "completed");
			removeMailings(pRequest, pResponse, pOut, "failed");
			removeMailings(pRequest, pResponse, pOut, "inprogress");
			removeMailings(pRequest, pResponse, pOut, "canceled");
			removeMailings(pRequest, pResponse, pOut, "pending");
		} else if ( "removeCompletedMailings".equals( op ) ) {
			removeMailings(pRequest, pResponse, pOut, "completed");
		} else if ( "removeFailedMailings".equals( op ) ) {
			removeMailings(pRequest, pResponse, pOut, "failed");
		} else if ( "removeInprogressMailings".equals( op ) ) {
			removeMailings(pRequest, pResponse, pOut, "inprogress");
		} else if ( "removeCanceledMailings".equals( op ) ) {
			removeMailings(pRequest, pResponse, pOut, "canceled");
        } else if ( "removePendingMailings".equals( op ) ) {
            removeMailings(pRequest, pResponse, pOut, "pending");
        }
        
		// Grouped views skip the counts table; printMailings prints a "View by status" link for
		// them instead.
		if( !"showGroupedMailings".equals( viewOp ) 
				&& !"viewGroup".equals( viewOp ) ) {
			printMailingCounts(pRequest, pResponse, pOut);
		}

		String strViewMailingId =  pRequest.getParameter( "viewMailingId" );
		String strViewBatchExecId =  pRequest.getParameter( "viewBatchExecId" );
		// viewDetails lists batch records, either for one mailing or for each mailing of a group;
		// the batch cache is cleared here because only this view reads batch items.
		if( "viewDetails".equals( viewOp ) ) {
			if( mBatchPersister != null ) {
			    clearCaches(mBatchPersister.getItemDescriptor());
			}
			if( strViewMailingId != null ) {
				printBatchMailings(pRequest, pResponse, pOut, strViewMailingId );
			} else { 
				// The group comes from the batchExecId parameter; a null result from the persister
				// prints nothing.
				RepositoryItem mailings[] = getMailingsByGroup( strBatchExecId );
				if( mailings != null ) {
					for( int i = 0; i < mailings.length; i++ ) {
						printBatchMailings(pRequest, pResponse, pOut, mailings[i].getRepositoryId() );
					}
				}
			}
		} else if( "viewGroup".equals( viewOp ) ) {
			// Prints the chosen group's mailings first, then the full grouped list below it.
			RepositoryItem mailings[] = getMailingsByGroup( strViewBatchExecId );
			printMailings(pRequest, pResponse, pOut, "Mailings in Group " + escapeHtml( strViewBatchExecId ), mailings, null, null );
			printGroupedMailings(pRequest, pResponse, pOut, null);
		} else if( "showGroupedMailings".equals( viewOp ) 
				|| strViewBatchExecId != null ) {
			printGroupedMailings(pRequest, pResponse, pOut, null);
		} else if ( "showAllMailings".equals( viewOp ) ) {
			printMailings(pRequest, pResponse, pOut, "completed", Boolean.TRUE );
			printMailings(pRequest, pResponse, pOut, "failed", Boolean.TRUE );
			printMailings(pRequest, pResponse, pOut, "inprogress", Boolean.TRUE );
			printMailings(pRequest, pResponse, pOut, "canceled", Boolean.TRUE );
			printMailings(pRequest, pResponse, pOut, "pending", Boolean.TRUE );
			
			printMailings(pRequest, pResponse, pOut, "completed", Boolean.FALSE);
			printMailings(pRequest, pResponse, pOut, "failed", Boolean.FALSE);
			printMailings(pRequest, pResponse, pOut, "inprogress", Boolean.FALSE);
			printMailings(pRequest, pResponse, pOut, "canceled", Boolean.FALSE);
			printMailings(pRequest, pResponse, pOut, "pending", Boolean.FALSE);
		} else if ( "showCompletedMailings".equals( viewOp ) ) {
			printMailings(pRequest, pResponse, pOut, "completed", Boolean.TRUE);
			printMailings(pRequest, pResponse, pOut, "completed", Boolean.FALSE);
		} else if ( "showFailedMailings".equals( viewOp ) ) {
			printMailings(pRequest, pResponse, pOut, "failed", Boolean.TRUE);
			printMailings(pRequest, pResponse, pOut, "failed", Boolean.FALSE);
		} else if ( "showInprogressMailings".equals( viewOp ) ) {
			printMailings(pRequest, pResponse, pOut, "inprogress", Boolean.TRUE);
			printMailings(pRequest, pResponse, pOut, "inprogress", Boolean.FALSE);
		} else if ( "showCanceledMailings".equals( viewOp ) ) {
			printMailings(pRequest, pResponse, pOut, "canceled", Boolean.TRUE);
			printMailings(pRequest, pResponse, pOut, "canceled", Boolean.FALSE);
		} else if ( "showPendingMailings".equals( viewOp ) ) {
			printMailings(pRequest, pResponse, pOut, "pending", Boolean.TRUE);
			printMailings(pRequest, pResponse, pOut, "pending", Boolean.FALSE);
		}
	}

	/**
	 * Logs and returns an empty array on failure so callers can loop without catching; a null from
	 * the persister itself is passed through.
	 */
	RepositoryItem[] getMailingsByGroup( String pBatchExecId ) {
		try {
			return mPersister.getMailingsByGroup( pBatchExecId, null );
		} catch ( TemplateEmailException e ) {
			mPersister.logError(e);
			return new RepositoryItem[ 0 ];
		}
	}

	/**
	 * Same contract as getMailingsByGroup, but returns TemplateEmailInfo objects that setStatus
	 * accepts.
	 */
	TemplateEmailInfo[] getMailingInfosByGroup( String pBatchExecId ) {
		try {
			return mPersister.getMailingInfosByGroup( pBatchExecId, null );
		} catch ( TemplateEmailException e ) {
			mPersister.logError(e);
			return new TemplateEmailInfo[ 0 ];
		}
	}

	/**
	 * True only when the list is non-null, the descriptor is a GSAItemDescriptor and its cache
	 * mode equals one entry. For example, mode "disabled" gives true against
	 * NO_CLEAR_CACHE_CACHE_MODES but false against LOCKED_CACHE_MODES; a non-GSA descriptor gives
	 * false.
	 */
	static boolean isUsingGSACacheMode(
			RepositoryItemDescriptor pItemDescriptor,
			String[] pGSACacheModes) {
		boolean result = false;
		if (pGSACacheModes != null) {
			if (pItemDescriptor instanceof ItemDescriptorImpl) {
				ItemDescriptorImpl itemDescImpl 
				= (ItemDescriptorImpl) pItemDescriptor;
				GSAItemDescriptor pGSAItemDescriptor 
				= (pItemDescriptor instanceof GSAItemDescriptor)?
						((GSAItemDescriptor) itemDescImpl):null;
				if (pGSAItemDescriptor != null) {
					String cacheMode = pGSAItemDescriptor.getCacheMode();
					for (int i = 0; i < pGSACacheModes.length; i++) {
						if (pGSACacheModes[i].equals(cacheMode)) {
							result = true;
							break;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Narrows the general check to the single "locked" mode.
	 */
	static boolean isUsingGSALockedCacheMode( 
			RepositoryItemDescriptor pItemDescriptor ) {
		return isUsingGSACacheMode(pItemDescriptor,
				LOCKED_CACHE_MODES);
	}

	final static String[] LOCKED_CACHE_MODES = {"locked"}; 
	/**
	 * Item descriptors in either of these cache modes keep their item cache when clearCaches runs.
	 */
	final static String[] NO_CLEAR_CACHE_CACHE_MODES = {"locked", "disabled"}; 

	/**
	 * Invalidates the item cache unless the descriptor uses a locked or disabled GSA cache mode,
	 * then invalidates the query cache in every case, so a later query cannot return results from
	 * before the change.
	 */
	void clearCaches( RepositoryItemDescriptor pItemDescriptor ) {
		// Clear item cache 
		if (!isUsingGSACacheMode(pItemDescriptor, 
				NO_CLEAR_CACHE_CACHE_MODES)) {
			if ( pItemDescriptor instanceof ItemDescriptorImpl ) {
				( (ItemDescriptorImpl) pItemDescriptor ).invalidateItemCache( false );
			}
		}
		// Clear query cache 
		RepositoryView view = pItemDescriptor.getRepositoryView();
		// Only RepositoryViewImpl exposes invalidateQueryCache; other view types keep their query
		// cache.
		if( view instanceof RepositoryViewImpl ) {
			( (RepositoryViewImpl) view ).invalidateQueryCache();
		}
	}

	/**
	 * Prints one row per status plus an "All" row, each with local and distributed counts and
	 * links whose viewOp and op values are built from the row's internal name.
	 */
	protected void printMailingCounts(HttpServletRequest pRequest, HttpServletResponse pResponse, ServletOutputStream pOut ) throws IOException {

		String url = formatServiceName( pRequest.getPathInfo(), pRequest );
		pOut.println("<BR><BR>(<a href=\"" + url + "?viewOp=showGroupedMailings\">View grouped</a>)<br>");
		pOut.println("<h2>Mailings by Status</h2>");
		pOut.println("<strong>Actions</strong><br>");
		pOut.println("<em>Show</em> - View properties for mailings<br>");
		pOut.println("<em>Remove Local</em> - Remove local mailings from this sender.<br>");
		pOut.println("<em>Remove Distributed</em> - Remove distributed/batched mailings from ALL senders.<br>");
		pOut.println("<table border>");
		pOut.println("<tr><th>Mailing Type</th><th># Local Mailings</th><th># Distributed Mailings</th><th>Action</th></tr>");
		
		// Columns are display name, internal name, local count, distributed count. Count cells
		// hold an Integer or the string "unknown"; the internal name builds values such as
		// "showFailedMailings" and "removeFailedMailings" that printAdmin matches.
		Object mailingInfo[][] = {
			{ "All", "All", "&nbsp;", "&nbsp;" },
			{ "Failed", "Failed", getIntOrStringForStatus( "failed", Boolean.FALSE ), getIntOrStringForStatus( "failed", Boolean.TRUE ) },
			{ "In Progress", "Inprogress", getIntOrStringForStatus( "inprogress", Boolean.FALSE ), getIntOrStringForStatus( "inprogress", Boolean.TRUE ) },
			{ "Canceled", "Canceled", getIntOrStringForStatus( "canceled", Boolean.FALSE ), getIntOrStringForStatus( "canceled", Boolean.TRUE ) },
			{ "Pending", "Pending", getIntOrStringForStatus( "pending", Boolean.FALSE ), getIntOrStringForStatus( "pending", Boolean.TRUE ) },
			{ "Completed", "Completed", getIntOrStringForStatus( "completed", Boolean.FALSE ), getIntOrStringForStatus( "completed", Boolean.TRUE ) },
		};
	
		
		// Only Integer cells are summed, so an "unknown" status and the "All" row's "&nbsp;"
		// placeholders are left out. For example, local failed 2, pending 3 and completed
		// "unknown" give an "All" local count of 5.
		int allNonBatchCounts = 0;
		int allBatchCounts = 0;
		for( int i=0; i < mailingInfo.length; i++ ) {
		    Object objCount = mailingInfo[i][2];
		    if( objCount instanceof Integer ) {
		    	allNonBatchCounts += ((Integer)objCount).intValue();
		    }
		    objCount = mailingInfo[i][3];
		    if( objCount instanceof Integer ) {
		    	allBatchCounts += ((Integer)objCount).intValue();
		    }
		}
	
		// The placeholders are overwritten only after summing, so the totals never count
		// themselves.
		mailingInfo[0][2] = new Integer( allNonBatchCounts );
		mailingInfo[0][3] = new Integer( allBatchCounts );
		for( int i=0; i < mailingInfo.length; i++ ) {
			String strName = (String)mailingInfo[i][0];
			String strInternalName = (String)mailingInfo[i][1];
			Object objCount = mailingInfo[i][2];
			Object objCountBatch = mailingInfo[i][3];
	
			// Rows alternate by index, starting with "even" for the "All" row.
			pOut.println("<tr class=\"" + ( (i % 2 == 0)? "even" : "odd" ) + "\">");
			pOut.println("<td>" + strName +  "</td>");
			pOut.println("<td>" + objCount +  "</td>");
			pOut.println("<td>" + objCountBatch +  "</td>");
			// For the "All" row the links become viewOp=showAllMailings and op=removeAllMailings.
			pOut.println( "<td><a href=\"" + url + "?viewOp=show" + strInternalName + "Mailings\">Show</a>&nbsp;&nbsp;"
					+ "<a href=\"" + url + "?type=local&op=remove" + strInternalName + "Mailings\">Remove Local</a>&nbsp;&nbsp;"
					+ "<a href=\"" + url + "?type=distributed&op=remove" + strInternalName + "Mailings\">Remove Distributed</a>"
					+ "</td>"
					+ "</tr>"
			);
		}
	
		pOut.println("</table>");
	}

	/**
	 * Returns the count as an Integer, or the string "unknown" after logging when the persister
	 * fails, so one bad status does not stop the table from printing.
	 */
	private Object getIntOrStringForStatus( String pStatus, Boolean pBatched ) {
		int num;
		try {
			num = mPersister.getNumMailingsByStatus( pStatus, pBatched );
			return new Integer( num );
		} catch ( TemplateEmailException e ) {
			mPersister.logError(e);
			return "unknown";
		}
	}

	/**
	 * Removes mailings of one status for the scope named by the type parameter. A type other than
	 * "local" or "distributed", or none at all, removes nothing and the heading reports 0.
	 */
	protected void removeMailings(HttpServletRequest pRequest, HttpServletResponse pResponse, ServletOutputStream pOut, String pStatus )  throws ServletException, IOException {
		if( mPersister == null ) return;

		String type = pRequest.getParameter("type");

		int numMailings = 0;
		try {
			if ( "local".equals(type) ) {
				// Local removal passes true and Boolean.FALSE; distributed removal passes false
				// and Boolean.TRUE, matching the page text that distributed removal covers all
				// senders.
				numMailings = mPersister.removeAllByStatus( pStatus, true, Boolean.FALSE );
			}
			if ( "distributed".equals(type) ) {
				numMailings = mPersister.removeAllByStatus( pStatus, false, Boolean.TRUE );
			}
			pOut.println("<h2>Removed " + numMailings + " " + pStatus + " " + escapeHtml( type ) + " Mailings</h2>");
		} catch( TemplateEmailException e ) {
			// Printed on the page, so the requested removal is not retried; the count from before
			// the failure is not reported.
			pOut.println("Error while removing " + pStatus + " mailings: " + e );
		}
	}

	/**
	 * Fetches the mailings of one status and scope and builds a title such as "Distributed failed
	 * Mailings". If the fetch fails the array stays null and no heading or rows are printed.
	 */
	protected void printMailings(HttpServletRequest pRequest, HttpServletResponse pResponse, ServletOutputStream pOut, String pStatus, Boolean pBatched ) throws ServletException, IOException {
		if( mPersister == null ) return;

		RepositoryItem completedMailings[] = null;
		try {
			completedMailings = mPersister.getMailingsByStatus( pStatus, pBatched, null );
		} catch( TemplateEmailException tee ) {
			mPersister.logError(tee);
		}

		String strBatched = "All ";
		if( pBatched != null ) {
			if( pBatched.booleanValue() ) {
				strBatched = "Distributed ";
			} else {
				strBatched = "Local ";
		    }
		}
		String strTitle;
		if( pStatus != null ) {
			strTitle = strBatched + pStatus + " Mailings";
		} else {
			strTitle = strBatched + " Mailings";
		}
		printMailings(pRequest, pResponse, pOut, strTitle, completedMailings, pStatus, pBatched);
	}

	/**
	 * Loads the mailing infos of every status sorted by batch execution id, groups them with
	 * TemplateEmailAdminUtil.groupMailings, then reorders the groups by start time. The table gets
	 * a null status and scope, so the Action column appears but View Batches and Resume links do
	 * not.
	 */
	public void printGroupedMailings(HttpServletRequest pRequest, HttpServletResponse pResponse, ServletOutputStream pOut, Boolean pBatched) throws IOException, ServletException {
		try {
			Object info_obj[] = mPersister.getMailingInfosByStatus(null,false,null,TemplateEmailAdminUtil.getBatchExecIdSortDirectives(mPersister));
			TemplateEmailInfoImpl infos[];
			// A zero-length result is replaced by a new typed array; the cast is applied only to
			// non-empty results, whose runtime array type must be TemplateEmailInfoImpl[] or a
			// subtype.
			if( info_obj.length != 0 ) {
				infos = (TemplateEmailInfoImpl [])(TemplateEmailInfoImpl [])info_obj;
			} else{
				infos = new TemplateEmailInfoImpl[0];
			}  

			AdminMailingGroup groups[] = TemplateEmailAdminUtil.groupMailings( infos );
			Arrays.sort(groups,new TemplateEmailAdminUtil.AdminMailingItemStartTimeComparator() );

			printMailings(pRequest, pResponse, pOut, "Grouped Mailings", groups, null/*pStatus*/, null /*pBatched*/ );
		} catch( TemplateEmailException e ) {
			mPersister.logError(e);
		}
	}

	/**
	 * Prints one table of mailings or mailing groups. RepositoryItems are shown through an
	 * AdminRepositoryMailing wrapper, while AdminMailingItem elements are used as they are.
	 */
	protected void printMailings(HttpServletRequest pRequest, HttpServletResponse pResponse, ServletOutputStream pOut, String pTitle, Object pMailings[], String pStatus, Boolean pBatched) throws ServletException, IOException {
		if( mPersister == null ) return;

		// One wrapper is created on the first RepositoryItem and repointed with setItem for each
		// later one, so its values hold only for the current row.
		AdminRepositoryMailing repMailingItem = null; //Used if we're passed RepositoryItems
		String url = formatServiceName( pRequest.getPathInfo(), pRequest );
		// Any array not typed RepositoryItem[], such as a group array, adds the "# Mailings"
		// column.
		boolean bGrouped = !( pMailings instanceof RepositoryItem[] );

		// The request attribute keeps the "View by status" link to one per request, since
		// viewGroup calls this method twice.
		if( ("showGroupedMailings".equals( pRequest.getParameter( "viewOp" ) )
		 || "viewGroup".equals( pRequest.getParameter( "viewOp" ) ) )
		 && null == pRequest.getAttribute( "showedViewByStatus" ) ) {
			pOut.println("<BR><BR>(<a href=\"" + url + "\">View by status</a>)<br>");
			pRequest.setAttribute( "showedViewByStatus", Boolean.TRUE );
		}

		if( pMailings != null ) {
			boolean bShowActionColumn = false;
			pOut.println("<h2>" + pTitle + "</h2>");
			pOut.println("<table border>");
			pOut.print("<tr>");
			pOut.print("<th>Name</th>");
			pOut.print("<th>Distributed</th>");
			pOut.print("<th>When Started</th>");
			pOut.print("<th>When Completed</th>");
			pOut.print("<th>Server Id</th>");
			if( bGrouped ) {
				pOut.print("<th># Mailings</th>");
			}
			pOut.print("<th># Recipients</th>");
			pOut.print("<th># Emails Sent</th>");
			pOut.print("<th># Emails Failed</th>");
			pOut.print("<th># Emails Skipped</th>");
			// The Action column is left out only for the "failed" status (or any other unlisted
			// status), unless the listing is distributed and a batch persister exists. For
			// example, local failed has no column; distributed failed with a batch persister has
			// one.
			if( 
					pStatus==null 
					|| pStatus.equals("inprogress") 
					|| pStatus.equals("pending")
					|| pStatus.equals("completed")
					|| pStatus.equals("canceled")
					|| (mBatchPersister != null && Boolean.TRUE.equals( pBatched ) )
			) {
				bShowActionColumn = true;
				pOut.print("<th>Action</th>");
			}
			pOut.print("</tr>");

			AdminMailingItem mailingCur = null;
			for( int i=0; i < pMailings.length; i++ ) {

				mailingCur = null;
				// The choice is made per element, so the wrapper only serves elements that are not
				// AdminMailingItems.
				if( pMailings[i] instanceof AdminMailingItem ) {
					mailingCur = (AdminMailingItem)pMailings[i];
				} else { 
					if( repMailingItem == null ) {
						repMailingItem = new AdminRepositoryMailing( (RepositoryItem)pMailings[i], mPersister );
					} else {
						repMailingItem.setItem( (RepositoryItem)pMailings[i] );
					}
					mailingCur = repMailingItem;
				}

				pOut.print("<tr class=\"" + ( (i % 2 == 0)? "even" : "odd" ) + "\">");
				Object obj;
				obj = mailingCur.getMailingName();
				// A mailing with no name is labeled by its id.
				pOut.print( "<td>" ); if( obj == null ) pOut.print( "ID " + mailingCur.getMailingId() ); else pOut.print( obj.toString() );  pOut.print("</td>");
				pOut.print( "<td>" ); pOut.print( mailingCur.isBatched() ); pOut.print("</td>"); 
				obj = mailingCur.getStartTime();
				pOut.print( "<td>" ); if( obj == null ) pOut.print( "NULL" ); else pOut.print( obj.toString() );  pOut.print("</td>");
				obj = mailingCur.getEndTime();
				pOut.print( "<td>" ); if( obj == null ) pOut.print( "NULL" ); else pOut.print( obj.toString() );  pOut.print("</td>");
				obj = mailingCur.getUniqServerId();
				pOut.print( "<td>" ); if( obj == null ) pOut.print( "NULL" ); else pOut.print( obj.toString() );  pOut.print("</td>");
				if( bGrouped ) {
					pOut.print("<td>");
					// Counts of one or fewer are plain text; larger groups link to viewGroup for
					// their batch execution id.
					if( mailingCur.getNumMailings() <= 1 ) {
						pOut.print(mailingCur.getNumMailings());
					} else {

						pOut.print( "<A" 
								+ " href=\"" + url + "?viewOp=viewGroup"
								+ "&viewBatchExecId=" + URLUtils.escapeUrlString( mailingCur.getBatchExecutionId() )
								+ "\">"
						);
						pOut.print(mailingCur.getNumMailings());
						pOut.print("</A>");
					}
					pOut.print("</td>");
				}
				pOut.print( "<td>" ); pOut.print( mailingCur.getNumToSend() ); pOut.print("</td>");
				pOut.print( "<td>" ); pOut.print( mailingCur.getNumSent() ); pOut.print("</td>");
				pOut.print( "<td>" ); pOut.print( mailingCur.getNumErrors() ); pOut.print("</td>");
				pOut.print( "<td>" ); pOut.print( mailingCur.getNumSkipped() ); pOut.print("</td>");
				if( bShowActionColumn ) {
					pOut.print("<td>");

					String id;
					// Group rows address actions by batchExecId and single rows by mailingId,
					// matching the branch printAdmin takes for each parameter.
					if( mailingCur.isGroup()  ) {
						id = "&batchExecId="
							+ URLUtils.escapeUrlString( mailingCur.getBatchExecutionId() );
					} else {
						id = "&mailingId="
							+ URLUtils.escapeUrlString( mailingCur.getMailingId() );
					}
					String viewId;
					if( mailingCur.isGroup()  ) {
						viewId = "&viewBatchExecId="
							+ URLUtils.escapeUrlString( mailingCur.getBatchExecutionId() );
					} else {
						viewId = "&viewMailingId="
							+ URLUtils.escapeUrlString( mailingCur.getMailingId() );
					}

					// Batch links appear only in distributed listings with a batch persister; the
					// current op is copied into the View Batches link.
					if( mBatchPersister != null && Boolean.TRUE.equals( pBatched ) ) {
						String op = pRequest.getParameter( "op" );
						if( op != null ) {
							op = "&op=" + URLUtils.escapeUrlString( op );
						} else {
							op = "";
						}

						pOut.print( "<A href=\"" + url + "?viewOp=viewDetails" + viewId + op + "\">View&nbsp;Batches</A>" );
						pOut.println( "&nbsp;" );

						if( mailingCur.canResume() ) {
							// addViewParamsQueryString adds the current view parameters, so after
							// the action the page returns to the same listing.
							pOut.print( "<A href=\"" + addViewParamsQueryString( pRequest, url + "?mailingOp=resume" + id )
									+ "\">"
									+ "Resume</A>"
							);
							pOut.println( "&nbsp;" );
						}
					}
					if( mailingCur.canDelete() ) {
						pOut.print( "<A href=\"" + addViewParamsQueryString( pRequest, url + "?mailingOp=delete" + id )
								+ "\">"
								+ "Delete</A>&nbsp;"
						);
					}
					if( mailingCur.canCancel() ) {
						pOut.print( "<A href=\"" + addViewParamsQueryString( pRequest, url + "?mailingOp=cancel" + id )
								+ "\">"
								+ "Cancel</A>"
						);
					}

					pOut.print("</td>");
				}
				pOut.print("</tr>");
			}
		}
		pOut.println("</tr>");
		pOut.println("</table>");
	}


	/**
	 * Prints the batch records of one mailing. The heading uses the mailing name when the mailing
	 * can be loaded and otherwise the escaped id, and a failed lookup is passed over silently.
	 */
	protected void printBatchMailings(HttpServletRequest pRequest, HttpServletResponse pResponse, ServletOutputStream pOut, String pMailingId ) throws ServletException, IOException {
		if( mPersister == null ) return;

		RepositoryItem batchMailings[] = null;
		try {
			// Status and the other filters are left null, and -1 is passed as the last argument.
			batchMailings = mBatchPersister.getBatchMailingsByMailingIdAndStatus( pMailingId, null, null, -1 );
		} catch( TemplateEmailException tee ) {
			mPersister.logError(tee);
		}

		if( batchMailings != null ) {
			TemplateEmailInfoImpl info = null;
			try {
				info = (TemplateEmailInfoImpl) mPersister.getMailing( pMailingId );
			} catch( TemplateEmailException e ) {
			}
			pOut.println("<h2>Batch Mailings for Mailing " + ( info != null && info.getMailingName() != null ? info.getMailingName() : "Id " + escapeHtml( pMailingId ) ) + "</h2>");
			pOut.println("<table border>");
			pOut.print("<tr>");
			pOut.print("<th>When Started</th>");
			pOut.print("<th>When Completed</th>");
			pOut.print("<th>Server Id</th>");
			pOut.print("<th>Starting Index</th>");
			pOut.print("<th># Recipients</th>");
			pOut.print("<th># Emails Sent</th>");
			pOut.print("<th># Emails Failed</th>");
			pOut.print("<th># Emails Skipped</th>");
			pOut.print("</tr>");

			for( int i=0; i < batchMailings.length; i++ ) {
				pOut.print("<tr class=\"" + ( (i % 2 == 0)? "even" : "odd" ) + "\">");
				Object obj;
				// Each column is read by a property name supplied by the batch persister, so
				// renamed repository properties are followed through its configuration.
				obj = batchMailings[i].getPropertyValue( mBatchPersister.getStartTimePropertyName() );
				pOut.print( "<td>" ); if( obj == null ) pOut.print( "NULL" ); else pOut.print( obj.toString() );  pOut.print("</td>");
				obj = batchMailings[i].getPropertyValue( mBatchPersister.getEndTimePropertyName() );
				pOut.print( "<td>" ); if( obj == null ) pOut.print( "NULL" ); else pOut.print( obj.toString() );  pOut.print("</td>");
				obj = batchMailings[i].getPropertyValue( mBatchPersister.getUniqServerIdPropertyName() );
				pOut.print( "<td>" ); if( obj == null ) pOut.print( "NULL" ); else pOut.print( obj.toString() );  pOut.print("</td>");
				obj = batchMailings[i].getPropertyValue( mBatchPersister.getStartIdxPropertyName() );
				pOut.print( "<td>" ); if( obj == null ) pOut.print( "NULL" ); else pOut.print( obj.toString() );  pOut.print("</td>");
				obj = batchMailings[i].getPropertyValue( mBatchPersister.getNumToSendPropertyName() );
				pOut.print( "<td>" ); if( obj == null ) pOut.print( "NULL" ); else pOut.print( obj.toString() );  pOut.print("</td>");
				obj = batchMailings[i].getPropertyValue( mBatchPersister.getNumSentPropertyName() );
				pOut.print( "<td>" ); if( obj == null ) pOut.print( "NULL" ); else pOut.print( obj.toString() );  pOut.print("</td>");
				obj = batchMailings[i].getPropertyValue( mBatchPersister.getNumErrorsPropertyName() );
				pOut.print( "<td>" ); if( obj == null ) pOut.print( "NULL" ); else pOut.print( obj.toString() );  pOut.print("</td>");
				obj = batchMailings[i].getPropertyValue( mBatchPersister.getNumSkippedPropertyName() );
				pOut.print( "<td>" ); if( obj == null ) pOut.print( "NULL" ); else pOut.print( obj.toString() );  pOut.print("</td>");
				pOut.print("</tr>");
			}
		}
		pOut.println("</tr>");
		pOut.println("</table>");
	}


	/**
	 * Prints completed mailings with one column per item-descriptor property, headed by the
	 * display name or, when absent, the property name. If the fetch fails, only the header row is
	 * printed.
	 */
	protected void printMailingDetails( HttpServletRequest pRequest, HttpServletResponse pResponse, ServletOutputStream pOut, Boolean pBatched ) throws ServletException, IOException {
		if( mPersister == null ) return;

		RepositoryItemDescriptor descriptor = mPersister.getItemDescriptor();
		if( descriptor == null ) {
			pOut.println( "No Item Descriptor" );
			return;
		}

		String propertyNames[] = descriptor.getPropertyNames();

		// ********** Print Completed Mailings **********
		pOut.println("<h2>Completed Mailings</h2>");
		pOut.println("<table border>");
		pOut.print("<tr>");
		if( propertyNames != null ) {
			int len = propertyNames.length;
			pOut.print("<tr>");
			for( int c=0; c < len; c++ ) {
				DynamicPropertyDescriptor rpd = descriptor.getPropertyDescriptor( propertyNames[c] );
				if( rpd != null ) {
					if( rpd.getDisplayName() != null ) {
						pOut.print("<th>" + rpd.getDisplayName() +  "</th>");
					} else {
						pOut.print("<th>" + rpd.getName() +  "</th>");
					}
				}
			}
			pOut.print("</tr>");

			RepositoryItem completedMailings[] = null;
			try {
				// pBatched selects the scope as in the other print methods: null for all, TRUE for
				// distributed, FALSE for local.
				completedMailings = mPersister.getMailingsByStatus( "completed", pBatched, null );
			} catch( TemplateEmailException tee ) {
			}

			if( completedMailings != null ) {
				for( int i=0; i < completedMailings.length; i++ ) {
					pOut.print("<tr>");
					for( int c=0; c < len; c++ ) {
						Object obj = completedMailings[i].getPropertyValue( propertyNames[c] );
						pOut.print( "<td>" ); if( obj == null ) pOut.print( "NULL" ); else pOut.print( obj.toString() );  pOut.print("</td>");
					}
					pOut.print("</tr>");
				}
			}

		}
		pOut.println("</tr>");
		pOut.println("</table>");

		// ********** end Completed Mailings **********

	}

	/**
	 * Adds "?" if the buffer has no query string yet and "&" otherwise; for example,
	 * "url?mailingOp=cancel&mailingId=5" gets "&".
	 */
	StringBuffer appendDelim( StringBuffer pBuffer ) {
		if( pBuffer.indexOf( "?" ) == -1 ) {
			pBuffer.append( "?" );
		} else {
			pBuffer.append( "&" );
		}
		return pBuffer;
	}

	/**
	 * A null value adds nothing, not even the delimiter; a non-null value is URL-escaped.
	 */
	StringBuffer appendParam( StringBuffer pBuffer, String pName, String pValue ) {
		if( pValue != null ) {
			appendDelim(pBuffer).append(pName).append("=").append(URLUtils.escapeUrlString( pValue ));
		}
		return pBuffer;
	}

	/**
	 * Copies a request parameter under the same name, so parameters absent from the request are
	 * skipped.
	 */
	StringBuffer appendParam( StringBuffer pBuffer, HttpServletRequest pRequest, String pName ) {
		return appendParam( pBuffer, pName, pRequest.getParameter(pName) );
	}

	/**
	 * Appends the current viewOp, viewBatchExecId and viewMailingId. For example, with
	 * viewOp=viewGroup and viewBatchExecId=b1, "url?mailingOp=resume&batchExecId=b1" becomes
	 * "url?mailingOp=resume&batchExecId=b1&viewOp=viewGroup&viewBatchExecId=b1".
	 */
	String addViewParamsQueryString( HttpServletRequest pRequest, String pURL ) {
		StringBuffer strbuf = new StringBuffer( pURL );
		appendParam( strbuf, pRequest, "viewOp" );
		appendParam( strbuf, pRequest, "viewBatchExecId" );
		appendParam( strbuf, pRequest, "viewMailingId" );
		return strbuf.toString();
	}

	// Escapes request values before they are written into the HTML page; null stays null
	static String escapeHtml( String pValue ) {
		// Replaces each of the five HTML-special characters with its entity one character at a
		// time, so "a<b" gives "a&lt;b" and an input already holding "&amp;" becomes "&amp;amp;".
		if( pValue == null ) return null;
		StringBuilder sb = new StringBuilder( pValue.length() );
		for( int i = 0; i < pValue.length(); i++ ) {
			char ch = pValue.charAt( i );
			switch( ch ) {
				case '&': sb.append( "&amp;" ); break;
				case '<': sb.append( "&lt;" ); break;
				case '>': sb.append( "&gt;" ); break;
				case '"': sb.append( "&quot;" ); break;
				case '\'': sb.append( "&#39;" ); break;
				default: sb.append( ch );
			}
		}
		return sb.toString();
	}
}
