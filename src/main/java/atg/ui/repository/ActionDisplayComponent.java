package atg.ui.repository;

import atg.ui.repository.event.DisplayActionListener;

/** A display whose user actions (add, delete, duplicate ...) are carried out by a controller. */
public interface ActionDisplayComponent {
  /** Adds a listener told of the user's actions. */
  void addDisplayActionListener(DisplayActionListener pListener);

  /** Removes an action listener. */
  void removeDisplayActionListenerListener(DisplayActionListener pListener);
}
