package atg.ui.repository;

/** A query component naming a profile group whose members a list shows. */
public interface GroupDisplayComponent extends QueryDisplayComponent {
  /** The name of the group, or null for the whole view. */
  String getGroupName();
}
