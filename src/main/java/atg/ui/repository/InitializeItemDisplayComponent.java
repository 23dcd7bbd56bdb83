package atg.ui.repository;

import atg.ui.repository.model.ClientRepositoryItem;

/** A display that starts from one item (the item of a transient admin task). */
public interface InitializeItemDisplayComponent {
  /** Sets the item the display starts from (null: none). */
  void setInitializeItem(ClientRepositoryItem pItem);
}
