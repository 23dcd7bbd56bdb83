/*
 * Turns the text value of a constant into a typed object once during initialize, then hands that
 * object to the ExpressionBuilder on each createExpression. The conversion tries these steps in
 * order: leave the text as a String, use a JavaBeans PropertyEditor for the named class, then use
 * a public constructor taking one String. Every checked or linkage failure is rethrown as an
 * MDException with a localized message from the shared resource bundle.
 */
package atg.md.mdql;

import atg.core.util.ResourceUtils;
import atg.md.Expression;
import atg.md.ExpressionBuilder;
import atg.md.MDException;
import atg.service.dynamo.LangLicense;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

public class ConstantExpression extends ConstantExpressionElem 
implements MdqlExpression {
  //CR_GEN-BEGIN ConstantExpression
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/ConstantExpression.java#3 $$Change: 1174377 $";
  
  private static final String MY_RESOURCE_NAME = "atg.md.mdql.Resources";
  
  /**
   * Loaded when the class is initialized; a missing bundle makes getBundle throw and class
   * initialization fail.
   */
  private static ResourceBundle sResourceBundle = 
        ResourceBundle.getBundle(MY_RESOURCE_NAME,
            LangLicense.getLicensedDefault());
  /**
   * createExpression reads this directly, and it stays null until initialize has run, so
   * initialize must be called first.
   */
  Object mConvertedValue;
  
  //---------------------------------------------------------------
  /**
   * Tries to convert the <code>value</code> into an object of whatever data type
   * the <code>dataType</code> attribute specifies.  It follows the rules of the
   * JavaBeans Introspector, attempting to 
   * 1. find a property editor, set the text using the editor and
   * store the resulting value in this object, or
   * 2. find a public constructor which takes a string and instantiate the object
   * using the constructor, and store the result in this object, or
   * 3. throw an MDException.
   */
  public void initialize(List pParamDescriptors, Map pSelections)
    throws MDException
  {
    try {
      // Starts from the raw text so that the String case can return without further work.
      mConvertedValue = getValue();
      String dataType = getDataType();
      if (dataType == null 
          || "String".equals(dataType) 
          || "java.lang.String".equals(dataType))
      {
        //nothing to do, just return
        return;
      }

      // Needs a fully qualified name such as java.lang.Integer, because a bare "Integer" is not
      // found and ends in the invalidDataType message.
      Class clazz = Class.forName(dataType);
      PropertyEditor editor = PropertyEditorManager.findEditor(clazz);
      if (editor != null) {
        // An editor that rejects the text throws IllegalArgumentException, or its subclass
        // NumberFormatException, and the catch clauses below handle both.
        editor.setAsText(getValue());
        mConvertedValue = editor.getValue();
        return;
      }
      
      // Only one public constructor can take exactly one String parameter, so the order
      // getConstructors returns does not affect which one is chosen.
      Constructor[] constructors = clazz.getConstructors();
      Constructor constructor = null;
      for (int i = 0; i < constructors.length; i++) {
        Class[] paramTypes = constructors[i].getParameterTypes();
        if (paramTypes.length == 1 && 
            paramTypes[0] == String.class)
        {
          // Any exception thrown inside the constructor arrives wrapped in
          // InvocationTargetException rather than as itself.
          mConvertedValue = constructors[i].newInstance(new Object[]{getValue()});
          return;
        }
      }
      // Reached only when the class has neither a property editor nor a public constructor taking
      // one String.
      throw new MDException(ResourceUtils.getMsgResource("unableToConvertToValue",
                                                         MY_RESOURCE_NAME,
                                                         sResourceBundle,
                                                         new Object[] {getValue(), 
                                                                       getDataType()}));
    }
    catch (NumberFormatException nfe) {
      // This catch must come before the IllegalArgumentException catch, because
      // NumberFormatException is its subclass and Java rejects a catch that can never be reached.
      throw new MDException(ResourceUtils.getMsgResource("invalidParamIndex",
                                                         MY_RESOURCE_NAME,
                                                         sResourceBundle,
                                                         new Object[] {getValue()}),
                            nfe);
    } 
    catch (LinkageError le) {
      // Covers failures while loading or initializing the class, for example
      // ExceptionInInitializerError from its static initializer.
      throw new MDException(ResourceUtils.getMsgResource("invalidDataType",
                                                         MY_RESOURCE_NAME,
                                                         sResourceBundle,
                                                         new Object[] {getDataType()}),
                            le);
    }
    catch (ClassNotFoundException cnfe) {
      throw new MDException(ResourceUtils.getMsgResource("invalidDataType",
                                                         MY_RESOURCE_NAME,
                                                         sResourceBundle,
                                                         new Object[] {getDataType()}),
                            cnfe);
    } 
    catch (IllegalArgumentException iae) {
      // Raised by a property editor rejecting the text, or by newInstance when it receives
      // unsuitable arguments.
      throw new MDException(ResourceUtils.getMsgResource("unableToConvertValue",
                                                         MY_RESOURCE_NAME,
                                                         sResourceBundle,
                                                         new Object[] {getValue(), 
                                                                       getDataType()}),
                           iae);
    } 
    catch (IllegalAccessException iae) {
      // Thrown by newInstance when the constructor cannot be accessed.
      throw new MDException(ResourceUtils.getMsgResource("unableToConvertValue",
                                                         MY_RESOURCE_NAME,
                                                         sResourceBundle,
                                                         new Object[] {getValue(), 
                                                                       getDataType()}),
                            iae);
    } 
    catch (InstantiationException ie) {
      // Thrown by newInstance when the class is abstract and cannot be instantiated.
      throw new MDException(ResourceUtils.getMsgResource("unableToConvertValue",
                                                         MY_RESOURCE_NAME,
                                                         sResourceBundle,
                                                         new Object[] {getValue(), 
                                                                       getDataType()}),
                            ie);
    } 
    catch (InvocationTargetException ite) {
      // The wrapped exception is the one the constructor threw, and it is kept as the cause.
      throw new MDException(ResourceUtils.getMsgResource("unableToConvertValue",
                                                         MY_RESOURCE_NAME,
                                                         sResourceBundle,
                                                         new Object[] {getValue(), 
                                                                       getDataType()}),
                            ite);
    }
  }

  //-------------------------------------
  /**
   * Creates a ConstantExpression, based on the <code>value</code> and
   * <code>dataType</code> attribures.
   */
  public Expression createExpression(ExpressionBuilder pBuilder, Map pParams, Map pSelections) 
    throws MDException
  {
    // Passes the object converted once during initialize, so repeated builds do not redo the
    // reflection work.
    return pBuilder.createConstantExpression(mConvertedValue);
  }

  //CR_GEN-END
}
