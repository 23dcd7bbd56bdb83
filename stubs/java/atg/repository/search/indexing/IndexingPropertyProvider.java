// Stand-in for the platform's search indexing: the properties put in indexed documents.
package atg.repository.search.indexing;

import atg.beans.DynamicPropertyDescriptor;

/** Provides the properties of indexed documents and the document-level property. */
public interface IndexingPropertyProvider {
  /** Returns the indexed properties of an item type (all if null). */
  DynamicPropertyDescriptor[] getProperties(String pItemDescriptorName);
  /** Returns the property whose items are the documents, or null. */
  DynamicPropertyDescriptor getDocLevelDescriptor();
}
