package atg.ui.repository;

import atg.ui.common.DevApp;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryItemNode;

import java.util.Iterator;
import java.util.Map;

/**
 * Stores the special icons configured for item descriptors and finds
 * the icon to display for a repository item.
 */
public class RepositoryLinkTreeIcon {
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/RepositoryLinkTreeIcon.java#3 $$Change: 1174377 $";
  static String DEFAULT_ICON = DevApp.getResourceString("pccContentRepositoryIcon");
  Map mIconMap;
  RepositoryClient mRepositoryClient;
  String mRepName;

  /**
   * Constructor. Takes in a map of item descriptor names to icons.
   */
  public RepositoryLinkTreeIcon (RepositoryClient pClient, String pRepName, Map pIconMap){
    mRepositoryClient = pClient;
    mIconMap = pIconMap;
    mRepName = pRepName;
  }

  /**
   * Gets the <code>String</code> corresponding to the icon's
   * jar entry that represents the <code>RepositoryItemNode</code> object
   * passed in.
   */
  public String getIconName (RepositoryItemNode pNode){
    String desc = pNode.getItemDescriptorName();
    // Without a configured map the node's own icon is used, falling back to the default icon.
    if (mIconMap == null) {
      if (pNode.getIconName() != null)
      return pNode.getIconName();
      else {
        System.out.println(desc+ " can't find icon "+ pNode.getIconName()+" "+pNode);
        return DEFAULT_ICON;
      }
    }
    String foundLinkIcon = (String) mIconMap.get(desc);
    String foundDescripName = null;
    // Only a miss on the exact descriptor name triggers the search through assignable descriptors.
    if (foundLinkIcon == null){
      // pick the icon of the most specific descriptor this item is assignable to
      Iterator iter = mIconMap.entrySet().iterator();
      while(iter.hasNext()){
        Map.Entry entry = (Map.Entry) iter.next();
        String nextDescripName = (String) entry.getKey();
        String nextLinkIcon = (String) entry.getValue();
        // Takes an entry when the item's descriptor is assignable to it and it is narrower than
        // the current pick, so the most specific match wins; ties keep whichever the map iterates
        // to first.
        if (
          (mRepositoryClient.isDescriptorAssignableFrom(mRepName, nextDescripName, desc)) &&
          ((foundDescripName == null) || (mRepositoryClient.isDescriptorAssignableFrom(mRepName, foundDescripName, nextDescripName)))
        ) {
          foundLinkIcon = nextLinkIcon;
          foundDescripName = nextDescripName;
        }
      }
      if (foundLinkIcon == null){
        foundLinkIcon = pNode.getIconName();
      }
      if (foundLinkIcon == null){
        foundLinkIcon = DEFAULT_ICON;
      }
      // Caches the result under the exact descriptor name so later lookups skip the search; this
      // writes into the map passed to the constructor.
      mIconMap.put(desc, foundLinkIcon);
    }
    return foundLinkIcon;
  }
}
