package atg.ui.bizui;

import atg.ui.bizui.model.SensorClient;
import atg.ui.common.model.ProjectModel;

import javax.swing.DefaultListModel;

/**
 * This model is a list of all event types for a particular subject.
 * 
 */
public class SensorListModel extends DefaultListModel{
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/SensorListModel.java#3 $$Change: 1174377 $";
  
  static final long serialVersionUID = 7495724624174216040L;

  /** Reference to the project model containing this. */
  ProjectModel mProjectModel;

  /** Sensor client that provides the event types and names. */
  SensorClient mSensorClient;

  /** The subject for which this model has info we display. */
  int mSubject;

  //---------------------------------------------------

  /**
   * Constructs a model which contains a node for each event type
   * of the given subject.
   * 
   */
  public SensorListModel(ProjectModel pModel, int pSubject){
    mProjectModel = pModel;
    mSubject = pSubject;

    // Get the sensor client, get a list of event types and names
    mSensorClient = (SensorClient)mProjectModel.getTool("sensorClient");
    // Types and names come from two separate calls and are paired by position.
    int[] types = mSensorClient.listEventTypes(mSubject);
    String[] typeNames = mSensorClient.listEventTypeNames(mSubject);

    // A null type list yields an empty model; names are indexed in step with types, so the name
    // array must be at least as long.
    for(int i=0;
	types!=null && i<types.length;
	i++){
      addElement(new SensorTypeNode(types[i], typeNames[i], mSubject));
    }
  } // end of SensorListModel()
}
