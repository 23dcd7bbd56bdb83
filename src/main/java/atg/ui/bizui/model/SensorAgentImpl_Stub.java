/*
 * Forwards every SensorAgent call over Java RMI through the RemoteRef that RemoteStub keeps in its
 * protected ref field. The static initializer resolves one reflective Method per interface
 * operation when the class loads, and all stub instances share these handles. Each call method
 * boxes int arguments into Integer and packs the arguments into an Object array, or passes null
 * when there are none. It then hands them to ref.invoke together with the Method and a per-method
 * hash, and casts the returned Object to the declared type. RuntimeException and RemoteException
 * pass through unchanged, and so does atg.security.SecurityException for updateHandler; any other
 * checked exception is wrapped in UnexpectedException.
 */
package atg.ui.bizui.model;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class SensorAgentImpl_Stub extends RemoteStub implements SensorAgent, Remote {
  /**
   * Each handle is looked up on the SensorAgent interface and given to ref.invoke so the remote
   * reference knows which operation is meant.
   */
  private static Method addBeanInfosToSensorMethod;
  private static Method createHandlerMethod;
  private static Method deleteAllHandlersMethod;
  private static Method deleteHandlerMethod;
  private static Method getActionsMethod;
  private static Method getSubjectTopicsMethod;
  private static Method getVersionIdMethod;
  private static Method listEventTypeNamesMethod;
  private static Method listEventTypesMethod;
  private static Method listSubEventTopicsMethod;
  private static Method updateActionMethod;
  private static Method updateHandlerMethod;

  private static final long serialVersionUID = 2L;

  static {
    // The parameter types must match the SensorAgent signatures exactly, with Integer.TYPE
    // standing for a primitive int; a mismatch raises NoSuchMethodException and fails class
    // initialization.
    try {
      addBeanInfosToSensorMethod = 
	classForName("atg.ui.bizui.model.SensorAgent").getMethod("addBeanInfosToSensor", 
	  new Class[] {classForName("atg.ui.bizui.model.SensorTreeObject")});
      createHandlerMethod = 
	classForName("atg.ui.bizui.model.SensorAgent").getMethod("createHandler", 
	  new Class[] {classForName("atg.ui.bizui.model.SensorTreeObject"), 
		       Integer.TYPE});
      deleteAllHandlersMethod = 
	classForName("atg.ui.bizui.model.SensorAgent").getMethod("deleteAllHandlers", 
	  new Class[] {classForName("atg.ui.bizui.model.SensorTreeObject")});
      deleteHandlerMethod = 
	classForName("atg.ui.bizui.model.SensorAgent").getMethod("deleteHandler", 
	  new Class[] {classForName("atg.ui.bizui.model.SensorTreeObject"), 
		       Integer.TYPE});
      getActionsMethod = 
	classForName("atg.ui.bizui.model.SensorAgent").getMethod("getActions", 
	  new Class[] {classForName("atg.ui.bizui.model.SensorTreeObject"), 
		       Integer.TYPE});
      // The no-argument methods use an empty parameter-type array, and their call sites later pass
      // a null argument array.
      getSubjectTopicsMethod = 
	classForName("atg.ui.bizui.model.SensorAgent").getMethod("getSubjectTopics", 
	  new Class[] {});
      getVersionIdMethod = 
	classForName("atg.ui.bizui.model.SensorAgent").getMethod("getVersionId", 
	  new Class[] {});
      listEventTypeNamesMethod = 
	classForName("atg.ui.bizui.model.SensorAgent").getMethod("listEventTypeNames", 
	  new Class[] {Integer.TYPE});
      listEventTypesMethod = 
	classForName("atg.ui.bizui.model.SensorAgent").getMethod("listEventTypes", 
	  new Class[] {Integer.TYPE});
      listSubEventTopicsMethod = 
	classForName("atg.ui.bizui.model.SensorAgent").getMethod("listSubEventTopics", 
	  new Class[] {classForName("atg.ui.bizui.model.SensorTreeObject")});
      updateActionMethod = 
	classForName("atg.ui.bizui.model.SensorAgent").getMethod("updateAction", 
	  new Class[] {classForName("atg.ui.bizui.model.SensorActionObject")});
      // "[L...;" is the JVM binary name of a SensorActionObject array, the form Class.forName
      // needs for array types.
      updateHandlerMethod = 
	classForName("atg.ui.bizui.model.SensorAgent").getMethod("updateHandler", 
	  new Class[] {classForName("atg.ui.bizui.model.SensorTreeObject"), 
		       Integer.TYPE,
		       classForName("[Latg.ui.bizui.model.SensorActionObject;")});
    } catch (NoSuchMethodException e) {
      // Class initialization fails here, so later use of the stub class throws
      // NoClassDefFoundError instead of making partial calls.
      throw new NoSuchMethodError(
	"stub class initialization failed");
    }
  }

  /**
   * The RMI runtime supplies the remote reference, and RemoteStub stores it as the ref field that
   * every call method uses.
   */
  public SensorAgentImpl_Stub(RemoteRef ref) {
    super(ref);
  }

  public SensorTreeObject addBeanInfosToSensor(SensorTreeObject pTreeObj) throws RemoteException {
    try {
      // invoke marshals the arguments, sends them to the server and waits for the result; the long
      // is the method hash that identifies this operation to the server for this exact signature.
      Object result = 
	ref.invoke(this, addBeanInfosToSensorMethod, new Object[] {pTreeObj}, 
	  3748900798237697486L);
      return ((SensorTreeObject) result);
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Turns the checked ClassNotFoundException into an Error so the lookup can sit inside
   * field-initializer expressions. The static block catches only NoSuchMethodException, so a
   * missing class escapes as NoClassDefFoundError.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public String createHandler(SensorTreeObject pTopic, int pType) throws RemoteException {
    try {
      // The int is boxed because the argument array holds objects, and the Integer.TYPE in the
      // Method tells the far side to unbox it.
      Object result = 
	ref.invoke(this, createHandlerMethod, new Object[] {pTopic, new Integer(pType)}, 
	  4956925682985069121L);
      return ((String) result);
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public void deleteAllHandlers(SensorTreeObject pTopic) throws RemoteException {
    try {
      // The void operations ignore the Object that invoke returns.
      ref.invoke(this, deleteAllHandlersMethod, new Object[] {pTopic}, 
	-6845586716429445116L);
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public void deleteHandler(SensorTreeObject pTopic, int pType) throws RemoteException {
    try {
      ref.invoke(this, deleteHandlerMethod, new Object[] {pTopic, new Integer(pType)}, 
	-6739359307664499647L);
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public SensorActionObject[] getActions(SensorTreeObject pTreeObject, int pParameterSource) throws RemoteException {
    try {
      Object result = 
	ref.invoke(this, getActionsMethod, new Object[] {pTreeObject, new Integer(pParameterSource)}, 
	  7528930562312346526L);
      // If the server returns another type, the cast throws ClassCastException, which the first
      // catch rethrows unchanged.
      return ((SensorActionObject[]) result);
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public SensorTreeObject[] getSubjectTopics() throws RemoteException {
    try {
      // A null argument array is used for zero-parameter operations, matching the empty parameter
      // list of the resolved Method.
      Object result = 
	ref.invoke(this, getSubjectTopicsMethod, (Object[]) null, 7851046109770843716L);
      return ((SensorTreeObject[]) result);
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public String getVersionId() throws RemoteException {
    try {
      Object result = 
	ref.invoke(this, getVersionIdMethod, (Object[]) null, 2067758358180971326L);
      return ((String) result);
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public String[] listEventTypeNames(int pSubject) throws RemoteException {
    try {
      Object result = 
	ref.invoke(this, listEventTypeNamesMethod, new Object[] {new Integer(pSubject)}, 
	  -8728142278141400739L);
      return ((String[]) result);
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public int[] listEventTypes(int pSubject) throws RemoteException {
    try {
      Object result = 
	ref.invoke(this, listEventTypesMethod, new Object[] {new Integer(pSubject)}, 
	  -1524042209872538292L);
      // The result comes back as an Object and is cast straight to a primitive int array.
      return ((int[]) result);
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public SensorTreeObject[] listSubEventTopics(SensorTreeObject pTop) throws RemoteException {
    try {
      Object result = 
	ref.invoke(this, listSubEventTopicsMethod, new Object[] {pTop}, 
	  3752547177978657683L);
      return ((SensorTreeObject[]) result);
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public void updateAction(SensorActionObject pActionObject) throws RemoteException {
    try {
      ref.invoke(this, updateActionMethod, new Object[] {pActionObject}, 
	-3114064141023197311L);
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public String updateHandler(SensorTreeObject pTreeObj, int pType, SensorActionObject[] pActionObjects) throws atg.security.SecurityException, RemoteException {
    try {
      Object result = 
	ref.invoke(this, updateHandlerMethod, new Object[] {pTreeObj, new Integer(pType), pActionObjects}, 
	  5740994056628709061L);
      return ((String) result);
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (atg.security.SecurityException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
}
