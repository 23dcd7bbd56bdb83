// Stand-in for the platform's repository API: a writable item checking access rights.
package atg.repository;

/** A writable item of a secured repository. */
public interface SecuredMutableRepositoryItem extends MutableRepositoryItem {
}
