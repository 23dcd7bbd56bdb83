package atg.ui.repository;

import atg.ui.repository.event.LaunchTransientTaskListener;

/** A display that asks for an item to be opened in a task of its own. */
public interface LaunchTransientTaskComponent {
  /** Adds a listener told when an item should open in its own task. */
  void addLaunchTransientTaskListener(LaunchTransientTaskListener pListener);

  /** Removes a listener. */
  void removeLaunchTransientTaskListener(LaunchTransientTaskListener pListener);
}
