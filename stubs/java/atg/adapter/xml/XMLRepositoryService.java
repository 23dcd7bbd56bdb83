// Stand-in for the platform's file-based content repositories: a content repository of XML files.
package atg.adapter.xml;

import atg.adapter.html.DataStoreRepositoryService;

/** Items are the XML files of a data store (id and path: "/dir/file.xml"). */
public class XMLRepositoryService extends DataStoreRepositoryService {
}
