// Stand-in for the platform's versioned repositories: a repository whose items have versions per workspace.
package atg.adapter.version;

import atg.repository.Repository;

/** A repository whose items are versioned in workspaces (none are configured for this module). */
public interface VersionRepository extends Repository {
}
