package atg.ui.repository;

import atg.ui.repository.event.RepositoryItemDetailEditorListener;

/** A display that asks for an item to be edited in a detail editor of its own. */
public interface RepositoryItemDetailEditorComponent {
  /** Adds a listener told when an item should be edited in detail. */
  void addRepositoryItemDetailEditorListener(RepositoryItemDetailEditorListener pListener);

  /** Removes a detail editor listener. */
  void removeRepositoryItemDetailEditorListener(RepositoryItemDetailEditorListener pListener);
}
