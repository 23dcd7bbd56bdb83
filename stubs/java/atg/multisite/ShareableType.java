// Stand-in for the platform's multisite API: a kind of thing sites of a group may share.
package atg.multisite;

import atg.nucleus.GenericService;

/** A kind of thing that the sites of a group can share (e.g. a shopping cart); configured as a component. */
public abstract class ShareableType extends GenericService {
  private String mId;
  private String mDisplayName;
  private String mDescription;

  /** Returns the id (the component name unless set). */
  public String getId() { return mId == null ? getName() : mId; }
  public void setId(String pId) { mId = pId; }
  /** Returns the display name (the id unless set). */
  public String getDisplayName() { return mDisplayName == null ? getId() : mDisplayName; }
  public void setDisplayName(String pDisplayName) { mDisplayName = pDisplayName; }
  /** Returns the description. */
  public String getDescription() { return mDescription; }
  public void setDescription(String pDescription) { mDescription = pDescription; }
  /** Returns the genre that says what kind of shareable this is. */
  public abstract String getGenre();
}
