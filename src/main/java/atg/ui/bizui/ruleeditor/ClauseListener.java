package atg.ui.bizui.ruleeditor;

import java.util.EventListener;

/**
 * Interface for notifications about the user selecting a clause of the
 * selected rule.
 */
public interface ClauseListener extends EventListener {
  /**
   * Implemented by whatever reacts to a clause button; each method corresponds to one of the four
   * buttons in ClauseButtonsPanel.
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/ClauseListener.java#3 $$Change: 1174377 $";

  //-------------------------------------
  /**
   * Notify the listener that the user has selected the content clause of the
   * selected rule.
   */
  public void selectContentClause();

  //-------------------------------------
  /**
   * Notify the listener that the user has selected the people clause of the
   * selected rule.
   */
  public void selectPeopleClause();

  //-------------------------------------
  /**
   * Notify the listener that the user has selected the schedule clause of the
   * selected rule.
   */
  public void selectScheduleClause();

  //-------------------------------------
  /**
   * Notify the listener that the user has selected the environment clause of the
   * selected rule.
   */
  public void selectEnvironmentClause();

}
