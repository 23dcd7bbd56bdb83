// Stand-in for the platform's content repository API: the query cache component of a content repository.
package atg.repository.content;

import atg.nucleus.GenericService;

/** The query cache of a content repository; content queries run on the in-memory index, so it holds nothing. */
public class QueryCache extends GenericService {
}
