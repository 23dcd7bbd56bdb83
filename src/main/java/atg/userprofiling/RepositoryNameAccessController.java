package atg.userprofiling;

import atg.repository.Repository;
import atg.servlet.DynamoHttpServletRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * This access controller allows access to users based on the name of the
 * profile repository of the user's profile.
 * 
 */
public class RepositoryNameAccessController
    implements AccessController
{

public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/RepositoryNameAccessController.java#3 $$Change: 1174377 $";

//-------------------------------------
// member variables
//-------------------------------------

//-------------------------------------
// property AllowedRepositoryNames
List mAllowedRepositoryNames = new ArrayList();

/**
 * The default is an empty list, which denies every profile until names are configured.
 */
public void setAllowedRepositoryNames (List pAllowedRepositoryNames) {
  mAllowedRepositoryNames = pAllowedRepositoryNames;
}

/**
 * list of names of repositories that are allowed rights within the controlled
 * area
 */
public List getAllowedRepositoryNames () {
  return mAllowedRepositoryNames;
}

//-------------------------------------
// property DeniedAccessURL
String mDeniedAccessURL;

public void setDeniedAccessURL (String pDeniedAccessURL) {
  mDeniedAccessURL = pDeniedAccessURL;
}

/**
 * @see AccessController#getDeniedAccessURL
 */
public String getDeniedAccessURL () {
  return mDeniedAccessURL;
}

//-------------------------------------
// methods
//-------------------------------------

//-------------------------------------
/**
 * @see AccessController#getDeniedAccessURL(Profile)
 */
@Override
public String getDeniedAccessURL (Profile pProfile) {
  // The same URL is returned whatever the profile.
  return getDeniedAccessURL ();
}

//-------------------------------------
/**
 * @see AccessController#allowAccess(Profile, DynamoHttpServletRequest)
 * @returns true if the profile is non-null and it's repository name appears
 * in the list of allowed profile repository names,
 * false otherwise
 */
@Override
public boolean allowAccess (Profile pProfile,
			    DynamoHttpServletRequest pRequest) {
  // A missing profile, or a profile with no repository, is always denied.
  if (pProfile == null)
    return false;
  Repository repository = pProfile.getRepository ();
  if (repository == null)
    return false;
  String repositoryName = repository.getRepositoryName ();
  List allowedRepositoryNames = getAllowedRepositoryNames ();
  // The match is exact and uses the list's contains, so the repository name must equal an entry.
  // An empty list denies everyone.
  if (allowedRepositoryNames.contains (repositoryName))
    return true;
  return false;
}

}
