/*
 * Forwards each TargeterAgent call to a remote object through the RemoteRef held by RemoteStub. A
 * static initializer looks up the four interface Method objects once, when the class loads. Each
 * call passes ref.invoke its Method, its arguments as an Object array and a per-method hash, then
 * casts the result back to the declared type. Runtime and remote exceptions pass through
 * unchanged, and any other checked exception is wrapped in UnexpectedException.
 */
package atg.ui.bizui.model;

import atg.ui.repository.model.RepositoryItemState;
import atg.ui.repository.model.RepositoryViewNode;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Date;

public final class TargeterAgentImpl_Stub
    extends RemoteStub
    implements TargeterAgent, Remote {
    private static final long serialVersionUID = 2;
    
    private static Method $method_getRepositoryTargeterContext_0;
    private static Method $method_listRepositoryTargeters_1;
    private static Method $method_refreshTargeterRegistry_2;
    private static Method $method_updateTargetingEnvironment_3;
    
    /**
     * Turns a missing class into NoClassDefFoundError, so a failed lookup stops class
     * initialization instead of leaving a null Class field.
     */
    private static Class loadClass(String s) {
	try {
	    return Class.forName(s);
	} catch (ClassNotFoundException ex) {
	    throw new NoClassDefFoundError(
		ex.getMessage());
	}
    }
    static Class $class_TargeterAgent = loadClass("atg.ui.bizui.model.TargeterAgent");
    static Class $class_java_lang_String = loadClass("java.lang.String");
    static Class $class_atg_ui_repository_model_RepositoryItemState = loadClass("atg.ui.repository.model.RepositoryItemState");
    static Class $class_java_util_Date = loadClass("java.util.Date");
    
    static {
	try {
	    // Each parameter class list must match the interface signature exactly; if any lookup
	    // fails, the NoSuchMethodError thrown here makes the whole class unusable.
	    $method_getRepositoryTargeterContext_0 = $class_TargeterAgent.getMethod("getRepositoryTargeterContext", new Class[] {$class_java_lang_String});
	    $method_listRepositoryTargeters_1 = $class_TargeterAgent.getMethod("listRepositoryTargeters", new Class[] {$class_java_lang_String});
	    $method_refreshTargeterRegistry_2 = $class_TargeterAgent.getMethod("refreshTargeterRegistry", new Class[] {});
	    $method_updateTargetingEnvironment_3 = $class_TargeterAgent.getMethod("updateTargetingEnvironment", new Class[] {$class_atg_ui_repository_model_RepositoryItemState, $class_java_util_Date});
	} catch (NoSuchMethodException e) {
	    throw new NoSuchMethodError(
		"stub class initialization failed");
	}
    }
    
    public TargeterAgentImpl_Stub(RemoteRef ref) {
	super(ref);
    }
    
    public String getRepositoryTargeterContext(String $param_String_1)
	throws RemoteException {
	try {
	    // The long value is the method hash RemoteRef.invoke uses to pick the method on the
	    // server, so it must stay paired with this Method object.
	    Object $result = ref.invoke(this, $method_getRepositoryTargeterContext_0, new Object[] {$param_String_1}, 7509358959679005036L);
	    return ((String) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public RepositoryViewNode[] listRepositoryTargeters(String $param_String_1)
	throws RemoteException {
	try {
	    Object $result = ref.invoke(this, $method_listRepositoryTargeters_1, new Object[] {$param_String_1}, -134736749983047527L);
	    return ((RepositoryViewNode[]) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void refreshTargeterRegistry()
	throws RemoteException {
	try {
	    // This call has no arguments, so it passes null instead of an empty array.
	    ref.invoke(this, $method_refreshTargeterRegistry_2, null, 2128080466674228523L);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void updateTargetingEnvironment(RepositoryItemState $param_RepositoryItemState_1, Date $param_Date_2)
	throws RemoteException {
	try {
	    // A null date is sent as it is; the implementation shown skips the CurrentDate update when
	    // the date is null.
	    ref.invoke(this, $method_updateTargetingEnvironment_3, new Object[] {$param_RepositoryItemState_1, $param_Date_2}, 2814543188154880522L);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
}
