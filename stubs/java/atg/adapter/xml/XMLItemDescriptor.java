// Stand-in for the platform's file-based content repositories: the item type of an XML file repository.
package atg.adapter.xml;

import atg.adapter.html.SimpleRepositoryItemDescriptor;

/** The item type of an XML file repository. */
public class XMLItemDescriptor extends SimpleRepositoryItemDescriptor {
}
