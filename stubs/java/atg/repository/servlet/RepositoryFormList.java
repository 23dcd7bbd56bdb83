// Stand-in for the platform's repository form handlers: the values a form gives for a multi-valued property.
package atg.repository.servlet;

import atg.repository.RepositoryPropertyDescriptor;

import java.util.ArrayList;

/** The submitted values of a multi-valued property and how they change it (replace, append, prepend, remove). */
public class RepositoryFormList extends ArrayList<Object> {
  final transient RepositoryPropertyDescriptor mPropertyDescriptor;
  String mUpdateMode = "replace";

  /** Makes the list of a property. */
  public RepositoryFormList(RepositoryPropertyDescriptor pPropertyDescriptor) { mPropertyDescriptor = pPropertyDescriptor; }

  /** Returns the property. */
  public RepositoryPropertyDescriptor getPropertyDescriptor() { return mPropertyDescriptor; }
  /** Returns replace, append, prepend or remove. */
  public String getUpdateMode() { return mUpdateMode; }
  /** Sets replace, append, prepend or remove. */
  public void setUpdateMode(String pMode) { mUpdateMode = pMode; }
}
