// Stand-in for the platform's repository API: maps repository paths to other repository paths.
package atg.repository;

/** Maps a repository path to the path of the repository to use instead. */
public interface RepositoryMapper {
  /** Returns the mapped path (or the path itself). */
  String getMappedRepositoryPath(String pRepositoryPath);
}
