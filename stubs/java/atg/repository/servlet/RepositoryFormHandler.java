// Stand-in for the platform's repository form handlers: a form handler that creates, updates and
// deletes one repository item from the values a page form submits.
package atg.repository.servlet;

import atg.droplet.DropletException;
import atg.droplet.DropletFormException;
import atg.droplet.GenericFormHandler;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.ServletException;

/**
 * Edits the item {@code repositoryId} of type {@code itemDescriptorName} in {@code repository}.
 * The form sets {@code value.<property>} entries; handleCreate/handleUpdate copy them to a new or
 * the existing item, handleDelete removes the item, handleCancel drops the values. Each handler
 * ends by redirecting to its success or error URL. Empty text for a non-text property means null;
 * an item-valued property takes a nested table of the referenced item's values or an item id.
 */
public class RepositoryFormHandler extends GenericFormHandler {
  MutableRepository mRepository;
  String mItemDescriptorName;
  String mRepositoryId;
  RepositoryFormHashtable mValue = new RepositoryFormHashtable(this);
  boolean mRequireIdOnCreate;
  boolean mClearValueOnSuccess = true;
  String[] mTrimProperties;
  boolean mClearValueOnSet = true;
  String mCreateSuccessURL, mCreateErrorURL, mUpdateSuccessURL, mUpdateErrorURL, mDeleteSuccessURL, mDeleteErrorURL, mCancelURL;

  /** Returns the repository. */
  public MutableRepository getRepository() { return mRepository; }
  /** Sets the repository. */
  public void setRepository(MutableRepository pRepository) { mRepository = pRepository; }
  /** Returns the item type's name (the repository's default view if not set). */
  public String getItemDescriptorName() { return mItemDescriptorName != null || mRepository == null ? mItemDescriptorName : mRepository.getDefaultViewName(); }
  /** Sets the item type's name; fails if the repository has no such item type. */
  public void setItemDescriptorName(String pName) throws RepositoryException {
    if (pName != null && mRepository != null) mRepository.getItemDescriptor(pName);
    mItemDescriptorName = pName;
  }
  /** Returns the id of the item edited. */
  public String getRepositoryId() { return mRepositoryId; }
  /** Sets the id of the item edited; a change of item clears the values if clearValueOnSet. */
  public void setRepositoryId(String pId) {
    String id = pId == null || pId.trim().isEmpty() ? null : pId.trim();
    if (mClearValueOnSet && mRepositoryId != null && !mRepositoryId.equals(id)) mValue.clear();
    mRepositoryId = id;
  }
  /** Returns true if changing repositoryId clears the values. */
  public boolean getClearValueOnSet() { return mClearValueOnSet; }
  /** Sets whether changing repositoryId clears the values. */
  public void setClearValueOnSet(boolean pClear) { mClearValueOnSet = pClear; }
  /** Returns the submitted values by property name. */
  public Dictionary getValue() { return mValue; }
  /** Returns true if handleCreate needs an id. */
  public boolean getRequireIdOnCreate() { return mRequireIdOnCreate; }
  /** Sets whether handleCreate needs an id. */
  public void setRequireIdOnCreate(boolean pRequire) { mRequireIdOnCreate = pRequire; }
  /** Returns true if the values are cleared after a successful create, update or delete. */
  public boolean isClearValueOnSuccess() { return mClearValueOnSuccess; }
  /** Sets whether the values are cleared after success. */
  public void setClearValueOnSuccess(boolean pClear) { mClearValueOnSuccess = pClear; }
  /** Returns the properties whose submitted text is trimmed (null: none). */
  public String[] getTrimProperties() { return mTrimProperties; }
  /** Sets the properties whose submitted text is trimmed. */
  public void setTrimProperties(String[] pNames) { mTrimProperties = pNames; }
  /** Returns true if the submitted text of a property is trimmed. */
  public boolean isTrimProperty(String pName) {
    if (mTrimProperties == null || pName == null) return false;
    for (String n : mTrimProperties) if (pName.equals(n)) return true;
    return false;
  }

  /** Returns the URL after a successful create. */
  public String getCreateSuccessURL() { return mCreateSuccessURL; }
  /** Sets the URL after a successful create. */
  public void setCreateSuccessURL(String pURL) { mCreateSuccessURL = pURL; }
  /** Returns the URL after a failed create. */
  public String getCreateErrorURL() { return mCreateErrorURL; }
  /** Sets the URL after a failed create. */
  public void setCreateErrorURL(String pURL) { mCreateErrorURL = pURL; }
  /** Returns the URL after a successful update. */
  public String getUpdateSuccessURL() { return mUpdateSuccessURL; }
  /** Sets the URL after a successful update. */
  public void setUpdateSuccessURL(String pURL) { mUpdateSuccessURL = pURL; }
  /** Returns the URL after a failed update. */
  public String getUpdateErrorURL() { return mUpdateErrorURL; }
  /** Sets the URL after a failed update. */
  public void setUpdateErrorURL(String pURL) { mUpdateErrorURL = pURL; }
  /** Returns the URL after a successful delete. */
  public String getDeleteSuccessURL() { return mDeleteSuccessURL; }
  /** Sets the URL after a successful delete. */
  public void setDeleteSuccessURL(String pURL) { mDeleteSuccessURL = pURL; }
  /** Returns the URL after a failed delete. */
  public String getDeleteErrorURL() { return mDeleteErrorURL; }
  /** Sets the URL after a failed delete. */
  public void setDeleteErrorURL(String pURL) { mDeleteErrorURL = pURL; }
  /** Returns the URL after cancel. */
  public String getCancelURL() { return mCancelURL; }
  /** Sets the URL after cancel. */
  public void setCancelURL(String pURL) { mCancelURL = pURL; }

  /** Returns the item type, or null. */
  public RepositoryItemDescriptor getItemDescriptor() {
    try {
      return mRepository == null || getItemDescriptorName() == null ? null : mRepository.getItemDescriptor(getItemDescriptorName());
    }
    catch (RepositoryException e) {
      return null;
    }
  }

  /** Returns the item edited, or null. */
  public RepositoryItem getRepositoryItem() {
    try {
      return mRepository == null || mRepositoryId == null ? null : mRepository.getItem(mRepositoryId, getItemDescriptorName());
    }
    catch (RepositoryException e) {
      return null;
    }
  }

  MutableRepository mutable() throws RepositoryException {
    if (mRepository == null) throw new RepositoryException("No repository");
    return mRepository;
  }

  /**
   * If there are form errors, redirects to pErrorURL.
   * @return 0 if there are no errors, 1 if there are but no redirect happened, 2 if redirected
   */
  protected int checkFormError(String pErrorURL, DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException {
    if (!getFormError()) return 0;
    if (pErrorURL == null || pErrorURL.isEmpty()) return 1;
    pResponse.sendLocalRedirect(pErrorURL, pRequest);
    return 2;
  }

  //-------------------------------------
  // Handlers

  /** Creates an item from the values. */
  public boolean handleCreate(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {
    if (mRequireIdOnCreate && mRepositoryId == null) addFormException(new DropletException("An id is required to create an item", "missingRequiredValue"));
    int status = checkFormError(getCreateErrorURL(), pRequest, pResponse);
    if (status != 0) return status == 1;
    preCreateItem(pRequest, pResponse);
    if (!getFormError()) createItem(pRequest, pResponse);
    postCreateItem(pRequest, pResponse);
    if (!getFormError() && mClearValueOnSuccess) mValue.clear();
    return checkFormRedirect(getCreateSuccessURL(), getCreateErrorURL(), pRequest, pResponse);
  }

  /** Copies the values to the item. */
  public boolean handleUpdate(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {
    if (mRepositoryId == null) addFormException(new DropletException("No item to update", "noItemToUpdate"));
    int status = checkFormError(getUpdateErrorURL(), pRequest, pResponse);
    if (status != 0) return status == 1;
    preUpdateItem(pRequest, pResponse);
    if (!getFormError()) updateItem(pRequest, pResponse);
    postUpdateItem(pRequest, pResponse);
    if (!getFormError() && mClearValueOnSuccess) mValue.clear();
    return checkFormRedirect(getUpdateSuccessURL(), getUpdateErrorURL(), pRequest, pResponse);
  }

  /** Removes the item. */
  public boolean handleDelete(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {
    if (mRepositoryId == null) addFormException(new DropletException("No item to delete", "noItemToDelete"));
    int status = checkFormError(getDeleteErrorURL(), pRequest, pResponse);
    if (status != 0) return status == 1;
    preDeleteItem(pRequest, pResponse);
    if (!getFormError()) deleteItem(pRequest, pResponse);
    postDeleteItem(pRequest, pResponse);
    if (!getFormError() && mClearValueOnSuccess) { mValue.clear(); mRepositoryId = null; }
    return checkFormRedirect(getDeleteSuccessURL(), getDeleteErrorURL(), pRequest, pResponse);
  }

  /** Drops the values and goes to the cancel URL. */
  public boolean handleCancel(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {
    mValue.clear();
    resetFormExceptions();
    return checkFormRedirect(getCancelURL(), getCancelURL(), pRequest, pResponse);
  }

  /** Drops the values. */
  public boolean handleClear(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {
    mValue.clear();
    return true;
  }

  /** Hook before createItem. */
  protected void preCreateItem(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {}
  /** Hook after createItem. */
  protected void postCreateItem(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {}
  /** Hook before updateItem. */
  protected void preUpdateItem(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {}
  /** Hook after updateItem. */
  protected void postUpdateItem(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {}
  /** Hook before deleteItem. */
  protected void preDeleteItem(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {}
  /** Hook after deleteItem. */
  protected void postDeleteItem(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {}

  /** Creates and adds an item with the values; sets repositoryId to its id. */
  protected void createItem(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {
    try {
      MutableRepository r = mutable();
      MutableRepositoryItem item = mRepositoryId == null ? r.createItem(getItemDescriptorName()) : r.createItem(mRepositoryId, getItemDescriptorName());
      copyValues(mValue, item, "");
      if (getFormError()) return;
      RepositoryItem added = r.addItem(item);
      mRepositoryId = added.getRepositoryId();
    }
    catch (RepositoryException e) {
      addFormException(new DropletException("Cannot create item: " + e.getMessage(), e, "errorCreatingItem"));
    }
  }

  /** Copies the values to the item and stores it. */
  protected void updateItem(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {
    try {
      MutableRepository r = mutable();
      MutableRepositoryItem item = r.getItemForUpdate(mRepositoryId, getItemDescriptorName());
      if (item == null) {
        addFormException(new DropletException("No " + getItemDescriptorName() + " with id " + mRepositoryId, "noSuchItem"));
        return;
      }
      copyValues(mValue, item, "");
      if (!getFormError()) r.updateItem(item);
    }
    catch (RepositoryException e) {
      addFormException(new DropletException("Cannot update item: " + e.getMessage(), e, "errorUpdatingItem"));
    }
  }

  /** Removes the item. */
  protected void deleteItem(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {
    try {
      mutable().removeItem(mRepositoryId, getItemDescriptorName());
    }
    catch (RepositoryException e) {
      addFormException(new DropletException("Cannot delete item: " + e.getMessage(), e, "errorDeletingItem"));
    }
  }

  /** Copies a table of values to an item; nested tables fill (or create) the referenced items. */
  protected void copyValues(Dictionary pValues, MutableRepositoryItem pItem, String pPath) throws RepositoryException {
    RepositoryItemDescriptor d = pItem.getItemDescriptor();
    for (Enumeration e = pValues.keys(); e.hasMoreElements();) {
      String name = String.valueOf(e.nextElement());
      Object v = ((Map) pValues).get(name);
      Object pdo = d.getPropertyDescriptor(name);
      if (!(pdo instanceof RepositoryPropertyDescriptor)) {
        addFormException(new DropletFormException("No property " + name, pPath + name, "noSuchProperty"));
        continue;
      }
      RepositoryPropertyDescriptor pd = (RepositoryPropertyDescriptor) pdo;
      try {
        if (v instanceof RepositoryFormHashtable) {
          RepositoryFormHashtable t = (RepositoryFormHashtable) v;
          if (t.isEmpty()) continue;
          Object cur = pItem.getPropertyValue(name);
          MutableRepositoryItem sub = cur instanceof RepositoryItem
            ? ((MutableRepository) ((RepositoryItem) cur).getRepository()).getItemForUpdate(((RepositoryItem) cur).getRepositoryId(),
                ((RepositoryItem) cur).getItemDescriptor().getItemDescriptorName())
            : mutable().createItem(pd.getPropertyItemDescriptor().getItemDescriptorName());
          copyValues(t, sub, pPath + name + ".");
          if (sub.isTransient()) pItem.setPropertyValue(name, mutable().addItem(sub));
          else ((MutableRepository) sub.getRepository()).updateItem(sub);
          continue;
        }
        if (v instanceof String) {
          String s = isTrimProperty(pPath + name) ? ((String) v).trim() : (String) v;
          v = s.isEmpty() && pd.getPropertyType() != String.class ? null : s;
        }
        pItem.setPropertyValue(name, v);
      }
      catch (IllegalArgumentException | ClassCastException ex) {
        addFormException(new DropletFormException(ex.getMessage(), pPath + name, "invalidValue"));
      }
    }
  }
}
