/*
 * An EventObject that carries a preview event type, the PreviewContext it concerns and an optional
 * workspace id. The constructor fixes the source, type and context; the workspace id starts null
 * and is set only through its setter. Two events count as equal when their types match, regardless
 * of source, context or workspace.
 */
package atg.userprofiling.preview;

import java.util.EventObject;

/**
 * This class is the base class for all Preview events. 
 * 
 * 
 */
public class PreviewEvent
    extends EventObject {
    //---------------------------------------------------------------------------
    // STATIC MEMBERS
    //---------------------------------------------------------------------------

    /** Class version string   */
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/preview/PreviewEvent.java#3 $$Change: 1174377 $";

    /**
     * The type is set at construction and can be replaced later through setType.
     */
    public enum Type { START, STOP, PAGE_VIEW }
    
    //---------------------------------------------------------------------------
    // INSTANCE MEMBERS
    //---------------------------------------------------------------------------

    //-------------------------------------
    // PROPERTY: PreviewContext
    //-------------------------------------
    private PreviewContext mPreviewContext;

    public void setPreviewContext(PreviewContext pPreviewContext) {
        mPreviewContext = pPreviewContext;
    }

    public PreviewContext getPreviewContext() {
        return mPreviewContext;
    }

    //-------------------------------------
    // PROPERTY: Type
    //-------------------------------------
    private Type mType;

    public void setType(Type pType) {
        mType = pType;
    }

    public Type getType() {
        return mType;
    }

    //-------------------------------------
    // PROPERTY: WorkspaceId
    //-------------------------------------
    private String mWorkspaceId;

    public void setWorkspaceId(String pWorkspaceId) {
        mWorkspaceId = pWorkspaceId;
    }

    public String getWorkspaceId() {
        return mWorkspaceId;
    }

    /**
     * EventObject rejects a null source with an IllegalArgumentException, so pEventSource must be
     * non-null.
     */
    public PreviewEvent(Object pEventSource, Type pEventType, PreviewContext pPreviewContext) {
        super(pEventSource);

        mType = pEventType;
        mPreviewContext = pPreviewContext;
    }

    @Override
    public boolean equals(Object pObject) {

        // This identity check makes an event equal to itself even when its type is null.
        if (pObject == this) {
            return true;
        }

        // If this is not the correct class they are not the same
        if (!(pObject instanceof PreviewEvent)) {
            return false;
        }

        PreviewEvent other = (PreviewEvent) pObject;

        Type otherType = other.getType();

        // A null type on this side gives false, even when the other type is null too; two START
        // events with different contexts compare equal.
        return (mType != null) && mType.equals(otherType);
    }
}
