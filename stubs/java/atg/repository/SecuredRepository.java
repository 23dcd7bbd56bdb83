// Stand-in for the platform's repository API: a repository checking access rights.
package atg.repository;

/** A repository whose item types and items check the caller's access rights. */
public interface SecuredRepository extends Repository {
}
