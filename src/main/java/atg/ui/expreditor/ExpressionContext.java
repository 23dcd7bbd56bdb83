package atg.ui.expreditor;

import atg.beans.DynamicBeanInfo;

import java.beans.IntrospectionException;

/**
 *
 * An ExpressionContext defines an environment in which Expression objects
 * can operate. In order to create an ExpressionEditor
 * for a given Expression,
 * the editor needs to know about the environment it is residing in.
 * One example is that when e.g. an ObjectEditor is created,
 * it wants to know the ObjectType it will be created for.
 *
 */
public interface ExpressionContext
{
    /**
     * Version tag only; nothing in these files reads it.
     */
    static final String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/ExpressionContext.java#3 $$Change: 1174377 $";

    /**
     * Looks up bean information by name; the declared exceptions let callers tell an unknown name,
     * a denied lookup and a failed introspection apart.
     */
    public DynamicBeanInfo getBeanInfo(String name)
        throws IllegalArgumentException, atg.security.SecurityException,
               IntrospectionException;

    /**
     * Returns a readable description for the named bean, for display.
     */
    public String getBeanDescription(String name);

    /**
     * Lets an implementation reject expressions that cannot operate in this environment.
     */
    public boolean supportsExpression(Expression exp);

    /**
     * Reports whether object properties can be offered as expressions in this context.
     */
    public boolean supportsObjectProperties();

    /**
     * Clone this exact instance of the context.
     * The contents of the cloned context might not be the same
     * as in the original one.
     *
     * @return the newly created instance
     **/
    public ExpressionContext cloneContext();

}
