// Stand-in for the platform's repository XML services: names used in item XML documents.
package atg.repository.xml;

/** Names used in item XML documents. */
public interface XMLSchemaConstants {
  /** The attribute (and match name) holding an item's id. */
  String REPOSITORY_ID = "ID";
  /** The attribute naming the repository (its component path). */
  String REPOSITORY = "repository";
  /** The attribute naming the item type, when it differs from the element name. */
  String ITEM_DESCRIPTOR = "itemDescriptor";
}
