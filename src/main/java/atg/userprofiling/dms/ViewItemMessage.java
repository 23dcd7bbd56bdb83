package atg.userprofiling.dms;

import atg.repository.RepositoryItem;
import atg.repository.SerializableRepositoryItem;
import atg.targeting.Targeter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ViewItemMessage
  extends DPSMessage
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/dms/ViewItemMessage.java#3 $$Change: 1174377 $";

  /**
   * The path to the item being viewed
   */
  String mPath;

  /**
   * The name of the repository for mItem.
   */
  String mRepositoryName;

  /**
   * The folder for mItem.
   */
  String mFolder;

  /**
   * The type of mItem.
   */
  String mItemType;

  /**
   * The repository id for mItem.
   */
  String mRepositoryId;

  /**
   * The item being viewed.
   */
  RepositoryItem mItem;

  /**
   * Transient targeter object
   */
  transient Targeter mTargeter;

  //---------------------------------------------------------------------------
  // constructor
  /**
   * Class constructor.
   */
  public ViewItemMessage ()
  {
  }

  //---------------------------------------------------------------------------
  // constructor
  /**
   * Class constructor.
   */
  public ViewItemMessage (String pProfileId)
  {
    super (pProfileId);
  }

  //---------------------------------------------------------------------------
  // constructor
  /**
   * Class constructor.
   *
   * @param pRepositoryName the name of the repository for the item.
   * @param pItemType       the item descriptor name.
   * @param pRepositoryId   the repository Id of the item.
   * @param pFolder         the name of the folder containing the item.
   * @param pProfileId      the id of the user viewing the item.
   * @param pItem           the item.
   * @param pTargeter       targeter
   */
  public ViewItemMessage (String           pRepositoryName,
                          String           pItemType,
                          String           pRepositoryId,
                          String           pFolder,
                          String           pProfileId,
                          RepositoryItem   pItem,
                          Targeter         pTargeter)
  {
    super (pProfileId);
    mRepositoryName = pRepositoryName;
    mItemType = pItemType;
    mRepositoryId = pRepositoryId;
    mFolder = pFolder;
    mItem = pItem;
    // The targeter field is transient and is not written by writeObject, so it is always null
    // after the message is deserialized.
    mTargeter = pTargeter;
  }

  //---------------------------------------------------------------------------
  // constructor
  /**
   * Class constructor.
   *
   * @param pRepositoryName the name of the repository for the item.
   * @param pItemType       the item descriptor name.
   * @param pRepositoryId   the repository Id of the item.
   * @param pFolder         the name of the folder containing the item.
   * @param pProfileId      the id of the user viewing the item.
   * @param pItem           the item.
   * @param pTargeter       targeter
   * @param pPath           the path to the item
   */
  public ViewItemMessage (String           pRepositoryName,
                          String           pItemType,
                          String           pRepositoryId,
                          String           pFolder,
                          String           pProfileId,
                          RepositoryItem   pItem,
                          Targeter         pTargeter,
                          String           pPath)
  {
    super (pProfileId);
    mRepositoryName = pRepositoryName;
    mItemType = pItemType;
    mRepositoryId = pRepositoryId;
    mFolder = pFolder;
    mItem = pItem;
    mTargeter = pTargeter;
    // This is the only constructor that sets the path; the other constructors leave it null until
    // setPath is called.
    mPath = pPath;
  }

  //---------------------------------------------------------------------------
  // method mutator
  /**
   * Set the path to the item being viewed.
   * @param pPath the path to the item
   */
  public void setPath (String pPath)
  {
    mPath = pPath;
  }

  //---------------------------------------------------------------------------
  // method accessor
  /**
   * Return path to the item
   */
  public String getPath ()
  {
    return mPath;
  }

  //---------------------------------------------------------------------------
  // method mutator
  /**
   * Set the name of the repository for mItem.
   *
   * @param pRepositoryName the name of the repository.
   */
  public void setRepositoryName (String pRepositoryName)
  {
    mRepositoryName = pRepositoryName;
  }

  //---------------------------------------------------------------------------
  // method accessor
  /**
   * Return the name of the repository for mItem.
   *
   * @return the name of the repository for mItem.
   */
  public String getRepositoryName ()
  {
    return mRepositoryName;
  }

  //---------------------------------------------------------------------------
  // method mutator
  /**
   * Set the folder for mItem.
   *
   * @param pFolder the folder for mItem.
   */
  public void setFolder (String pFolder)
  {
    mFolder = pFolder;
  }

  //---------------------------------------------------------------------------
  // method accessor
  /**
   * Return the folder for mItem.
   *
   * @return the folder for mItem.
   */
  public String getFolder ()
  {
    return mFolder;
  }

  //---------------------------------------------------------------------------
  // method mutator
  /**
   * Set the type of mItem.
   *
   * @param pItemType the item's type.
   */
  public void setItemType (String pItemType)
  {
    mItemType = pItemType;
  }

  //---------------------------------------------------------------------------
  // method accessor
  /**
   * Return the type of mItem.
   *
   * @return the type of mItem.
   */
  public String getItemType ()
  {
    return mItemType;
  }

  //---------------------------------------------------------------------------
  // method mutator
  /**
   * Set the repository Id of mItem.
   *
   * @param pRepositoryId the repository id of mItem.
   */
  public void setRepositoryId (String pRepositoryId)
  {
    mRepositoryId = pRepositoryId;
  }

  //---------------------------------------------------------------------------
  // method accessor
  /**
   * Return the repository Id of mItem.
   *
   * @return the repository Id of mItem.
   */
  public String getRepositoryId ()
  {
    return mRepositoryId;
  }

  //---------------------------------------------------------------------------
  // method mutator
  /**
   * Set the item.
   *
   * @param pItem the item.
   */
  public void setItem (RepositoryItem pItem)
  {
    mItem = pItem;
  }

  //---------------------------------------------------------------------------
  // method accessor
  /**
   * Return the item being viewed.
   *
   * @return the item being viewed.
   */
  public RepositoryItem getItem ()
  {
    return mItem;
  }

  //---------------------------------------------------------------------------
  // method mutator
  /**
   * Set the targeter.
   * @param pTargeter targeter object
   */
  public void setTargeter (Targeter pTargeter)
  {
    mTargeter = pTargeter;
  }

  //---------------------------------------------------------------------------
  // method accessor
  /**
   * Return the targeter.
   * @return  targeter object for this item
   */
  public Targeter getTargeter ()
  {
    return mTargeter;
  }

  //---------------------------------------------------------------------------
  // method
  /**
   * Write the profile id, item properties, path and site id. A non-serializable
   * item is wrapped in a SerializableRepositoryItem.
   */
  private void writeObject (ObjectOutputStream pOut)
    throws IOException
  {
    // Fields are written in a fixed order that readObject must follow exactly; adding, removing or
    // reordering a value here requires the same change in readObject.
    pOut.writeObject (getProfileId ());
    pOut.writeObject (mRepositoryName);
    pOut.writeObject (mItemType);
    pOut.writeObject (mRepositoryId);
    pOut.writeObject (mFolder);
    
    // A null item is written explicitly so the slot remains in the stream and the values after it
    // stay aligned.
    if (mItem == null) {
      pOut.writeObject(null);
    } else if (mItem instanceof Serializable) {
      pOut.writeObject(mItem);
    } else {
      // An item that is not Serializable is written as a SerializableRepositoryItem copy, so the
      // reader gets that wrapper and not the original item class.
      pOut.writeObject(new SerializableRepositoryItem(mItem));
    }

    pOut.writeObject (mPath);
    // The site id is written last, after the path, and must be read back last.
    pOut.writeObject (getSiteId ());
  }

  //---------------------------------------------------------------------------
  // method
  /**
   * Read the values in the order written by writeObject.
   */
  private void readObject (ObjectInputStream pIn)
    throws IOException, ClassNotFoundException
  {
    // Values are read back in the order writeObject wrote them. The targeter is never restored and
    // stays null.
    setProfileId ((String) pIn.readObject ());
    mRepositoryName = (String) pIn.readObject ();
    mItemType = (String) pIn.readObject ();
    mRepositoryId = (String) pIn.readObject ();
    mFolder = (String) pIn.readObject ();
    // The cast accepts either the original item or the SerializableRepositoryItem wrapper written
    // for a non-serializable item.
    mItem = (RepositoryItem) pIn.readObject ();
    mPath = (String) pIn.readObject ();
    setSiteId ((String) pIn.readObject ());
  }

  //---------------------------------------------------------------------------
  // method
  /**
   * Append to information in super and add class properties.
   */
  @Override
  protected String toStringProperties ()
  {
    // Only the repository id, repository name and item type are added to the parent's text; the
    // path, folder and item are left out of the log output.
    return super.toStringProperties () + ", repositoryId=" + getRepositoryId () + ", repositoryName=" +
      getRepositoryName () + ", itemType=" + getItemType ();
  }

  /**
   * Serial version id.
   */
  private final static long serialVersionUID = -8014922322738158626L;
}
