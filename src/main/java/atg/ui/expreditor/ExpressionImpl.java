package atg.ui.expreditor;

import java.io.Serializable;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 *
 * This is the abstract base implementation of the Expression interface
 *
 */

public abstract class ExpressionImpl
    implements Expression, ExpressionConstants,
               Cloneable, Serializable
{

    //----------------------------------------------------------------------
    static public String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/ExpressionImpl.java#3 $" +
        "$Change: 1174377 $";


    /**
     * Identifier given to every expression until setIdentifier is called, so a fresh expression is
     * never without an identifier.
     */
    public static final String DEFAULT_IDENTIFIER = "0";

    //----------------------------------------------------------------------
    // members
    //----------------------------------------------------------------------

    private transient Construct mConstruct;
    /**
     * Transient like the other members, so after deserialization the construct, context, parent
     * and listener vector are null and must be set again before use.
     */
    private transient ExpressionContext mCtx;

    /** a vector of listeners */
    private transient Vector mExpressionChangeListeners = new Vector();


    /** parent expression */
    private transient Expression mParent;

    /** String identifier. This is used so that documentation
     *  can be generated automatically and the parsing of expression
     *  strings is eased. If no explicit identifier has been set,
     *  this is the number of the expression element.
     **/
    private transient String mIdentifier = DEFAULT_IDENTIFIER;

    //----------------------------------------------------------------------
    // methods
    //----------------------------------------------------------------------

    /** return the identifier of this expression
     *  @return the identifier of this expression
     **/
    public String getIdentifier()
    {
        return mIdentifier;
    }

    /** set the identifier of this expression
     *  @param pIdentifier the identifier of this expression
     **/
    public void setIdentifier(String pIdentifier)
    {
        mIdentifier = pIdentifier;
    }

    /** get the parent of this expression
     *  @return the parent, or null
     *  @see Terminal
     *  @see NTerminal
     **/
    public Expression getParent()
    {
        return mParent;
    }

    /** set the parent expression of this expression
     *
     *  @see getParent
     *  @see setIdentifier
     **/
     public void setParent(Expression pExpression)
     {
         mParent = pExpression;
     }

    /** return the number of elements
     *
     *  @return the number of elements. This returns 0 by default
     *  @see NTerminal#getNumElements
     **/
    public int getNumElements()
    {
        return 0;
    }

    /** get an element of a N-ary expression by its index.
     *
     *  @param pIndex the index
     *
     *  @return the element. This always returns null by default.
     *  @see NTerminal#getElement (int)
     **/

    public Expression getElement( int pIndex )
    {
        return null;
    }

    /** get an element of a N-ary expression by its name,
     *  i.e. by its identifier
     *
     *  @param pName the identifier
     *  @return the expression element; this always returns null
     *  by default
     *
     **/

    public Expression getElement( String pName )
    {
        return null;
    }

    /** get all child expressions
     *
     *  @return a list of Expressions
     **/
     public List getElements()
     {
         return Collections.EMPTY_LIST;
     }

    /** get the Construct defining this Expression
     *  @return the Construct defining the expression
     **/
    public Construct getConstruct() {
        return mConstruct;
    }

    /**
     * set the construct defining this Expression
     * @param pConstruct the construct
     **/
    public void setConstruct( Construct pConstruct )
    {
        mConstruct = pConstruct;
    }

    /**
     * get the description text that is used to display the Expression
     * If the Construct has a localized editor text, that one is used.
     * Otherwise, the Construct's description is used as the label
     *
     * @return the display label of the Expression
     **/
    public String getText()
    {
        // let the resource bundle have the say about how
        // the Expression will be displayed.
        String res = getConstruct().getLocalizedAttribute(
                                      EDITOR_TEXT_RESOURCE_ATTR,
                                      EDITOR_TEXT_ATTR);
        if (res != null) {
            return res;
        }

        // getText and toString both need a construct set, or they throw NullPointerException.
        return getConstruct().getDescription();
    }

    public String toString()
    {
        return getText();
    }

    public void setDefaults(Object pDefaults) {}

    public void initialize()
    {
        // Set the resource bundle if this expression is part
        // of a LocalizedContext.
        ExpressionContext ectx = getContext();
        if (ectx instanceof LocalizedContext) {
            // But only if there isn't one set for this terminal.
            Construct c = getConstruct();
            // Only a ConstructImpl with no bundle of its own takes the context bundle, so a bundle
            // set on the construct always wins.
            if ((c instanceof ConstructImpl) &&
                (((ConstructImpl) c).getResourceBundle() == null)) {
                // No ResourceBundle exists, check the context.
                ResourceBundle b =
                    ((LocalizedContext) ectx).getLocalizedResourceBundle();
                // A null context bundle leaves the construct unchanged.
                if (b != null) {
                    // Set this terminal's property ResourceBundle.
                    ((ConstructImpl) c).setResourceBundle(b);
                }
            }
        }
    }


    public boolean startsWith(Expression exp)
    {
        return false;
    }


    /**
     * A default implementation. Returns the expression type only if its supported
     * throug the type superTypes list. Otherwise, returns null.
     * For Expressions where the matching logic is different, this needs
     * to be overridden.
     *
     * @param pType the type to test for
     * @return the type, if supported by this one, null otherwise
     **/
    public ExpressionType coerceType(ExpressionType pType)
    {
        ExpressionType ownType = getType();
        // Succeeds only when this expression's own type isA the requested one; the returned value
        // is the own type, not pType.
        if ((ownType != null) && (ownType.isA(pType)))
        {
            return ownType;
        }
        return null;
    }



    // let the Expression know about the ExpressionContext
    // e.g. to allow dynamic property evaluation
    public ExpressionContext getContext()
    {
        return mCtx;
    }

    public void setContext( ExpressionContext pCtx )
    {
        mCtx = pCtx;
    }

    private transient Boolean mCoercableEnabled = null;

    public Boolean getCoercableEnabled() {
        return mCoercableEnabled;
    }

    public void setCoercableEnabled(Boolean pCoercableEnabled) {
        mCoercableEnabled = pCoercableEnabled;
    }

    public boolean isEnabled() {
        boolean isEnabled = true;
        // A non-null coercable flag overrides the construct's disabled attribute in both
        // directions.
        Boolean coercedEnabled = getCoercableEnabled();

        // coercedEnabled is set if this expression has been conditionally enabled.
        // (e.g. only contained by ParentPropertyName if that parent has a property which
        // matches this property name, etc.)

        if (coercedEnabled == null) {
            // Not conditionally enabled - honor the construct definition.
            if (getConstruct().hasAttribute(DISABLED_TERMINAL_ATTR)) {
                isEnabled = false;
            }
        } else {
            // Conditionally enabled or disabled.
            isEnabled = coercedEnabled.booleanValue();
        }

        return isEnabled;
    }


    /* Clone this expression */
    public Expression cloneExpression() {
        try {
            // A shallow copy: construct, context and identifier are shared with the original.
            ExpressionImpl expr = (ExpressionImpl) super.clone();

            // Generally, we don't want to support copying the Parent
            expr.mParent = null;
            // We also don't want to copy mExpressionChangeListeners
            expr.mExpressionChangeListeners = new Vector();

            return expr;

        } catch (CloneNotSupportedException exc) {
            // Callers must handle null, though Cloneable is declared here so this path should not
            // be reached.
            return null;
        }
    }

    /*
     * Add an ExpressionListener to this expression
     *
     * @param l the listener
     */
    public void addExpressionChangeListener(ExpressionChangeListener l)
    {
        // Don't readd.
        if (!mExpressionChangeListeners.contains(l)) {
            mExpressionChangeListeners.addElement(l);
        }
    }

    /*
     * Remove an ExpressionListener from this expression
     * @param l the listener
     */
    public void removeExpressionChangeListener(ExpressionChangeListener l)
    {
        mExpressionChangeListeners.removeElement(l);
    }


    /**
     * Send an ExpressionChangeEvent to all registered listeners
     *
     * @param e the event
     */
    protected void fireExpressionChanged(ExpressionChangeEvent e)
    {
        // Listeners are notified before the parent, so the event bubbles up after local handlers
        // have run.
        Enumeration enumx = mExpressionChangeListeners.elements();

        // Notify all our listeners.
        while (enumx.hasMoreElements()) {
            ((ExpressionChangeListener) enumx.nextElement()).
                expressionChanged(e);
        }

        // Root expressions have no parent and stop the bubbling here.
        if (mParent != null) {
            // Notify the parent too.
            mParent.expressionChanged(e);
        }
    }

    /** create the ExpressionEditor for this Expression
     *
     *  @return the ExpressionEditor component
     *  @see ExpressionEditor
     **/
    public ExpressionEditor createEditor(ExpressionEditorContext pEditorCtx)
    {
        // Editor creation is delegated to the construct, so a construct must be set first.
        return getConstruct().createEditor(this, pEditorCtx);
    }


    /**
     * Handle an ExpressionChange event
     * @param e the event
     */
    public void expressionChanged(ExpressionChangeEvent e)
    {
        // The event is rebuilt with this expression as the changed one while keeping the original
        // source and id, so each ancestor sees its own child as the changed expression.
        fireExpressionChanged(new ExpressionChangeEvent(e.getSource(),
                                                        this,
                                                        e.getId()));
    }

    /**
     * Returns the type of the Expression
     * @return the type
     */
    public abstract ExpressionType getType();

    public abstract TerminalSet getLeadingTerminals();
}
