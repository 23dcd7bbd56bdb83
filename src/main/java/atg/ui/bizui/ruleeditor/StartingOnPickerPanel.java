package atg.ui.bizui.ruleeditor;

import atg.targeting.schedule.BetweenDatesTargetingSchedule;
import atg.targeting.schedule.TargetingScheduleDate;
import atg.targeting.schedule.TargetingScheduleDateAndTime;
import atg.targeting.schedule.TargetingScheduleTime;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Edits the start date and time of a BetweenDatesTargetingSchedule. Every edit produces a new
 * schedule whose end is null.
 */
public class StartingOnPickerPanel
  extends JPanel
  implements Constants,
             ActionListener
{
  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/StartingOnPickerPanel.java#3 $$Change: 1174377 $";
  

  //-------------------------------------
  /**
   * Are we in the process of setting up our components?
   */
  boolean mSettingUpComponents;


  //-------------------------------------
  /**
   * The timerange schedule being displayed
   */
  BetweenDatesTargetingSchedule mSchedule;

  public BetweenDatesTargetingSchedule getSchedule()
  {
    return mSchedule;
  }

  public void setSchedule(BetweenDatesTargetingSchedule pSchedule)
  {
    mSchedule = pSchedule;
    // The schedule must not be null, and its start time must not be null either. setupFromSchedule
    // reads both without checking.
    setupFromSchedule();
  }

  //-------------------------------------
  /**
   * The "start" date picker panel.
   */
  DatePickerPanel mStartDatePicker;


  //-------------------------------------
  /**
   * The "start" time picker panel.
   */
  TimePickerPanel mStartTimePicker;


  //-------------------------------------
  /**
   * The panel's action listeners
   */
  Vector mActionListeners = new Vector();

  public synchronized void addActionListener(ActionListener pListener)
  {
    // A listener that is already registered (by equals) is not added again, so it is notified at
    // most once per broadcast.
    if (mActionListeners.contains(pListener) == false)
      mActionListeners.addElement(pListener);
  }

  public synchronized void removeActionListener(ActionListener pListener)
  {
    mActionListeners.removeElement(pListener);
  }

  public synchronized ActionListener[] getActionListeners()
  {
    // Copying into an array under the lock lets broadcastActionPerformed call listeners without
    // holding the lock. A listener can then add or remove listeners during the broadcast without
    // affecting the current one.
    ActionListener[] ret = new ActionListener[mActionListeners.size()];
    mActionListeners.copyInto(ret);
    return ret;
  }


  //-------------------------------------
  /**
   * Broadcasts an event to our action listeners
   */
  public void broadcastActionPerformed()
  {
    ActionListener[] actionListeners = getActionListeners();
    
    // When no listeners are registered, no event object is created.
    if (actionListeners.length > 0)
    {
      // The event carries no action command. Listeners identify the change only by this panel
      // being the source.
      ActionEvent event =
        new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);
      
      for (int i = 0; i < actionListeners.length; i++)
      {
        actionListeners[i].actionPerformed(event);
      }
    }
  }


  //-------------------------------------
  // Constructors
  //-------------------------------------

  //-------------------------------------
  /**
   * Constructs the panel.
   */
  public StartingOnPickerPanel()
  {
    // Initialize the panel
    init();
  }


  //-------------------------------------
  /**
   * Initializes the panel.
   */
  void init()
  {
    // Create the components
    createComponents();
    
    // Layout the components
    layoutComponents();
    
    // Validate the panel
    Utils.revalidate(this);
  }


  //-------------------------------------
  /**
   * Creates the panel's GUI components.
   */
  void createComponents()
  {
    // The panel listens to both pickers, and a change in either one rebuilds the whole schedule.
    mStartDatePicker = new DatePickerPanel();
    mStartDatePicker.addActionListener(this);

    mStartTimePicker = new TimePickerPanel();
    mStartTimePicker.addActionListener(this);
  }


  //-------------------------------------
  /**
   * Lays out the panel's GUI components.
   */
  void layoutComponents()
  {
    JPanel startTopPanel =
      Utils.layoutHorizontal
        (null, false, true, new Component[]
         {
           new RELabel(RuleStrings.STARTING_ON),
           Utils.horizontalSpace(),
           mStartDatePicker
         });

    JPanel startBottomPanel =
      Utils.layoutHorizontal
        (null, false, true, new Component[]
         {
           new RELabel(RuleStrings.AT),
           Utils.horizontalSpace(),
           mStartTimePicker
         });

    JPanel startPanel =
      Utils.layoutVertical
        (null, true, false, new Component[]
         {
           startTopPanel,
           startBottomPanel
         });

    // Lay out the panel
    Utils.layoutHorizontal
      (this, false, true, new Component[]
       {
         Utils.horizontalSpace(),
         startPanel
       });
  }


  //-------------------------------------
  // ActionListener methods
  //-------------------------------------

  //-------------------------------------
  /**
   * Invoked when an action occurs
   */
  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();

    // If we're setting up our components, ignore it
    if (mSettingUpComponents)
      return;

    // Recompute the schedule
    recomputeSchedule();
  }


  //-------------------------------------
  /**
   * Recompute the schedule from the current value of the controls in the
   * panel.
   */
  void recomputeSchedule()
  {
    TargetingScheduleDateAndTime startDateAndTime =
      new TargetingScheduleDateAndTime(mStartDatePicker.getDate(),
                                       mStartTimePicker.getTime());
    
    // A new schedule replaces the old one, and its end is always null. Any end date in a schedule
    // passed to setSchedule is therefore lost on the first edit.
    mSchedule = new BetweenDatesTargetingSchedule(startDateAndTime, null);

    // Listeners are notified only after mSchedule has been replaced, so getSchedule already
    // returns the new value inside the callback.
    broadcastActionPerformed();
  }


  //-------------------------------------
  /**
   * Set up the panel from the schedule.
   */
  void setupFromSchedule()
  {
    // We are now setting up our components.
    mSettingUpComponents = true;

    // Setting the pickers may fire actions back into actionPerformed. The flag stops those from
    // rebuilding the schedule halfway through loading. It is reset to false rather than restored
    // to a saved value, so a nested call would clear it early.
    try
    {
      TargetingScheduleDateAndTime startDateAndTime = mSchedule.getStartTime();
      TargetingScheduleDate startDate = startDateAndTime.getDate();
      TargetingScheduleTime startTime = startDateAndTime.getTime();

      mStartDatePicker.setDate(startDate);
      mStartTimePicker.setTime(startTime);
    }
    finally
    {
      // Now we have finished setting up our components
      mSettingUpComponents = false;
    }
  }

}
