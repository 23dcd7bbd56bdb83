package atg.targeting;

import atg.repository.RepositoryItemGroup;

/** 
 *  Implementers of this interface are both a RepositoryItemGroup and a
 *  RepositoryTargeter: the targeted repository items are returned by
 *  getGroupMembers.
 * 
 */
public interface RepositoryItemGroupTargeter 
extends RepositoryItemGroup
,RepositoryTargeter
{
	// ---------------------------------------------------------------------------
	/** Class version string */
	public static String CLASS_VERSION =
	"$Id: //product/DPS/version/11.2/Java/atg/targeting/RepositoryItemGroupTargeter.java#3 $$Change: 1174377 $";

}
