/*
 * Turns a named query parameter into two things. During initialize it builds a property descriptor
 * from the key, type, labels and attributes and appends it to the caller's descriptor list. During
 * createExpression it returns a constant builder expression holding the caller's value for that
 * key. Only initialize validates, rejecting a missing key or a type name that cannot be loaded.
 */
package atg.md.mdql;

import atg.beans.DynamicPropertyDescriptor;
import atg.core.util.ResourceUtils;
import atg.md.Expression;
import atg.md.ExpressionBuilder;
import atg.md.MDException;
import atg.service.dynamo.LangLicense;

import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

public class ParameterExpression extends ParameterExpressionElem
  implements MdqlExpression
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/ParameterExpression.java#3 $$Change: 1174377 $";

  private static final String MY_RESOURCE_NAME = "atg.md.mdql.Resources";

  private static ResourceBundle sResourceBundle = 
    ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

  //-------------------------------------
  @Override
  public void initialize (List pParamDescriptors, Map pSelections)
    throws MDException
  {
    String key = getKey();
    // An empty key is rejected as well as a null one, since the key names both the descriptor and
    // the lookup in the parameter map.
    if (key == null || "".equals(key)) {
      throw new MDException(ResourceUtils.getMsgResource
        ("invalidParamKey", MY_RESOURCE_NAME, sResourceBundle));
    }

    try {
      String dataType = getDataType();
      // A missing type or the short name String falls back to java.lang.String. Any other short
      // name, such as Integer, is passed as is, finds no class and ends in invalidDataType, so
      // other types need full class names.
      if (dataType == null || "String".equals(dataType)) {
        dataType = "java.lang.String";
      }
      Class clazz = Class.forName(dataType);
      
      DynamicPropertyDescriptor descriptor =
        new DynamicPropertyDescriptor(key);
      descriptor.setPropertyType(clazz);
      descriptor.setDisplayName(getDisplayName());
      descriptor.setShortDescription(getDescription());

      // A parameter with no attributes may hold a null array, which adds no values to the
      // descriptor.
      Attribute[] atts = getAttributes();
      for (int i = 0; atts != null && i < atts.length; i++) {
        descriptor.setValue(atts[i].getName(), atts[i].getValue());
      }

      // Descriptors are appended in the order that initialize reaches the parameters.
      pParamDescriptors.add(descriptor);
    }
    catch (LinkageError le) {
      throw new MDException(ResourceUtils.getMsgResource
        ("invalidDataType", MY_RESOURCE_NAME, sResourceBundle,
         new Object[] { getDataType() }), le);
    }
    catch (ClassNotFoundException cnfe) {
      throw new MDException(ResourceUtils.getMsgResource
        ("invalidDataType", MY_RESOURCE_NAME, sResourceBundle,
         new Object[] { getDataType() }), cnfe);
    }
  }

  //-------------------------------------
  @Override
  public Expression createExpression
    (ExpressionBuilder pBuilder, Map pParams, Map pSelections)
    throws MDException
  {
    Object value = null;
    // With no parameter map, or no entry for the key, the constant is null rather than an error.
    if (pParams != null) {
      value = pParams.get(getKey());
    }
    return pBuilder.createConstantExpression(value);
  }
}


/**
 * @beaninfo
 *      description: References a parameter as a value in a builder expression
 */
