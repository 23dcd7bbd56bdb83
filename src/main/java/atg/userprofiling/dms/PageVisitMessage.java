package atg.userprofiling.dms;

/**
 * This is a subclass of DPSMessage for communicating page visit info 
 * over the message system.
 */
public class PageVisitMessage extends DPSMessage{

  /**
   * Folder is derived only through setPath, so it has no setter of its own and is not in
   * toStringProperties.
   */
  private static final long serialVersionUID = 7644840213204644089L;

  /** The version string for this class */
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/dms/PageVisitMessage.java#3 $$Change: 1174377 $";
  
  //---------------------------------------------------------------------
  // property: ScenarioPathInfo
  String mScenarioPathInfo;

  /** 
   * This method sets the value of the scenario path info, the string version of
   * the users visit path, that scenario searches for.
   **/
  public void setScenarioPathInfo(String pScenarioPathInfo) {
    mScenarioPathInfo = pScenarioPathInfo;
  }

  /** 
   * This method returns the value of the scenario path info.
   **/
  public String getScenarioPathInfo() {
    return mScenarioPathInfo;
  }

  //---------------------------------------------------------------------
  // property: Path
  String mPath;

  /** Set the user's path for this page visit.  This is a slash-delimited string. */
  public void setPath(String pPath) {
    // A null path keeps the previous folder, so the folder can go stale after a path is cleared.
    mPath = pPath;
    // a quick/easy way to ensure that mFolder will always be set when mPath is
    if(pPath != null) {
      mFolder = parseFolderFromPath(pPath);
    }
  }
  
  /** Return the user's path for this page visit.  This is a slash-delimited string. */
  public String getPath() {
    return mPath;
  }
  
  //---------------------------------------------------------------------
  // property: Folder
  String mFolder;
  
  /** Return the user's page folder for this page visit.  This is a slash-delimited string. */
  public String getFolder() {
    return mFolder;
  }
  
  /**
   * This helper method parses the directory part of the given path and returns it.  For
   * example, if pPath is /content/news.html, this method will return /content/.
   *
   * @param pPath the path to parse for the directory
   * @return the directory
   */
  String parseFolderFromPath(String pPath){
    // The scan stops before index 0 so that a leading slash is never matched there; "/news.html"
    // and "news.html" both give "/". "/a/b/" returns itself, because the final slash is found
    // first.
    int p = pPath.length()-1;
    while(p>0){
      if(pPath.charAt(p)=='/')
        return pPath.substring(0,p+1);
      p--;
    }
    // the only way to get here is if the path has no slash after its first character.
    // In this case we just return the root directory, i.e. just the slash!
    return "/";
  }
  
  //---------------------------------------------------------------------
  // Constructors
  //---------------------------------------------------------------------
  public PageVisitMessage() { }

  /**
   * Build a new message with a profile id
   */
  public PageVisitMessage(String pProfileId) {
    super(pProfileId);
  }
  
  //---------------------------------------------------------------------
  // method: toStringProperties()
  //---------------------------------------------------------------------
  protected String toStringProperties() {
    // Only the path is added; the folder and the scenario path info do not show here.
    return super.toStringProperties()+", path="+getPath();
  }
}
