package atg.ui.expreditor;

import atg.beans.LocalePropertyEditors;
import atg.core.util.StringUtils;
import atg.nucleus.logging.ApplicationLogging;
import atg.repository.RepositoryItem;
import atg.ui.expreditor.targeting.TargetingExpressionContext;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryItemState;
import atg.web.expreditor.JspExpressionContextImpl;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.text.MessageFormat;

/**
 * An expression that consists of a constant value.
 *
 */
public class LiteralExpression extends TerminalExpressionImpl
   implements MutableTerminalExpression, ValidateableExpression
{  
  
    public static String CLASS_VERSION = 
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/LiteralExpression.java#3 $$Change: 1174377 $";

  protected Object mValue;
  /**
   * Stays ANY until coerceType accepts a class type editor without tags.
   */
  private ExpressionType mType = ExpressionType.ANY;
  /**
   * Set by coerceType; when it is null, text is stored as a plain String.
   */
  private PropertyEditor mEditor;

  public String getValueAsText()
  {
    Object value = getValue();
    if (value != null)
    {
      //
      // If there is a property editor, then ask it to get the value as a
      // string.
      //
      if (mEditor != null)
      {
        try
        {
          // The value may not suit the editor; a ClassCastException falls through to the
          // repository lookup and toString.
          mEditor.setValue(getValue());
          return mEditor.getAsText();
        }
        catch(ClassCastException exc)
        {
          // do nothing
        }
      }
      
      //
      // For a repository item value, display the name of the repository item
      // rather than the internal id by doing a reverse lookup in the repository.
      //
      String itemNameFromRepository = getValueFromRepositoryUsingId(value);
      if ( itemNameFromRepository != null ) {
          return itemNameFromRepository;
      }

      return value.toString();
    }
    
    return null;
  }
  
  public void setValueAsText(String pText)
  {
    // If there is a property editor, then ask it to set the value as text.
    if (mEditor != null)
    {
      try
      {
        mEditor.setAsText(pText);
        // The editor's parsed result is stored, so the editor determines the runtime type of the
        // value.
        setValue(mEditor.getValue());
      }
      catch(IllegalArgumentException iae)
      {
        // If the current context can log, ignore the invalid text instead of
        // reporting an error back to the user.
        if ( getContext() instanceof ApplicationLogging ) { 
          // Ignored set text 
        }
        else {
          // Rethrown so LiteralEditor.commit can clear the value or report the bad text.
          throw(iae);
        }
        
      }
    } 
    else
    {
      // Without an editor, the text is stored as is, as a String.
      setValue(pText);
    }
  }
  
  public void setDefaults(Object pDefaults)
  {
    // Bypasses setValue, so no change event fires. The value's own class is used only when no
    // editor has been chosen yet.
    mValue = pDefaults;
    if ((mValue != null) && (mEditor == null))
    {
      coerceType(new ClassType(mValue.getClass()));
    }
  }
  
    public ExpressionType getType()
    {
      // The type follows the runtime class of a non-null value; mType applies only when the value
      // is null.
      if (mValue == null)
        return mType;

      return new ClassType(mValue.getClass());
    }
  
    public Object getValue()
    {
      if (mValue instanceof String) {
        // Trimming applies only when the attribute parses as true (ignoring case); a missing
        // attribute means false. The stored string stays untrimmed.
        boolean trimWhitespace = Boolean.parseBoolean(
          (String) getConstruct().getAttribute("trimWhitespace"));
        if (trimWhitespace)
          return ((String) mValue).trim();
        else
          return mValue;
      }
      else
        return mValue;
    }

    public void setValue(Object pValue)
    {
      // set the value only if it differs from the current value
      Object value = getValue();
      // Compares against the possibly trimmed value. Two nulls, or equal values, fire no event.
      // With trimming on and " a" stored, setValue("a") changes nothing.
      if (((value != null) || (pValue != null)) &&
        (value == null || (!value.equals(pValue))))
      {
        mValue = pValue;
        fireExpressionChanged(new ExpressionChangeEvent(this,
          this, 1));
      }
    }

  ///////////////////////////////////////////////////////////////////////////
  //---------------- implementation of CoercibleExpression ----------------//
  ///////////////////////////////////////////////////////////////////////////

  public ExpressionType coerceType(ExpressionType pType)
    {
    boolean conversionSucceeded = false;
    
    // if target type is a class, get a property editor and convert 
    // the literal value to the target class
    if (pType instanceof ClassType)
    {
      ClassType classType = (ClassType)pType;
      
      Class cl = classType.getTypeClass();
      String supportsArray = (String) 
        getConstruct().getAttribute("supportsArray");
      // Any "supportsArray" value, even "false", selects a plain String editor for multi-valued
      // types.
      if (classType.isMultiValued() && null != supportsArray)
        mEditor = PropertyEditorManager.findEditor(String.class);
      else
      {
        mEditor = classType.getLocalePropertyEditor();

        // For properties containing repository items, override the property editor
        // and simply provide some text editing capabilities.
        if ( pType instanceof PropertyType &&
            ((PropertyType)pType).getPropertyDescriptor().getPropertyType() != null &&
            ((PropertyType)pType).getPropertyDescriptor().
              getPropertyType().isAssignableFrom(RepositoryItem.class)) {
          // Properties holding repository items are edited as plain text.
          mEditor = PropertyEditorManager.findEditor(String.class);
        }   
      }
      // only a property editor without tags is used for literal editing
      if(mEditor != null)
      {
        String[] tags=null;
        
        tags=mEditor.getTags();
        
        // A tagged editor is not accepted: mType is left unchanged and the method returns null.
        if(!(tags != null && tags.length >0))  
        {

          mType = pType;
          if (mEditor instanceof LocalePropertyEditors.LocaleNumberPropertyEditor)
          {
            LocalePropertyEditors.LocaleNumberPropertyEditor numberEditor =
              (LocalePropertyEditors.LocaleNumberPropertyEditor)mEditor;
            numberEditor.setStrictParsing(true);
          }
      
          Object value = getValue();
          // A value that is already of the target class is kept untouched.
          if (!cl.isInstance(value))
          {
            try
            {
              // Parse a string value directly into the target number class.
              if (null != value && !value.equals("") && String.class.isAssignableFrom(value.getClass())) {
                if (cl == Long.class)
                {
                  mValue = Long.parseLong((String)value);
                  conversionSucceeded = true;
                }
                else if (cl == Float.class)
                {
                  mValue = Float.parseFloat((String)value);
                  conversionSucceeded = true;
                }
                else if (cl == Double.class)
                {
                  mValue = Double.parseDouble((String)value);
                  conversionSucceeded = true;
                }
                else if (cl == Integer.class)
                {
                  mValue = Integer.parseInt((String)value);
                  conversionSucceeded = true;
                }
              }
            }
            catch (NumberFormatException nfe)
            {
              // Unparseable text falls through to the default reset below.
              conversionSucceeded = false;
            }
            
            // Unless multi-valued, a null value or a failed or unsupported conversion resets to
            // the type default through setValue. For example, "abc" coerced to Integer becomes 0.
            if (!(value != null && conversionSucceeded) &
                !(classType.isMultiValued()))
            {
              setValue(defaultForType(cl));
            }
          }
      
          // Accepted even when the value was reset to a default.
          return mType;
        }
      } 
    }
    else
    {
      // if the property type matches the type of the expression, that is
      // good enough for now. The property editor should be kept.
      if (pType.isA(mType))
        return mType;
    }

    // the requested type does not match
    return null;
  }
  
  public static Object defaultForType(Class pClass)
  {
    // Default values: "" for String, zero for numbers, 'a' for Character, TRUE for Boolean, and
    // null for any other class.
    if (pClass == String.class) return "";
    else if (pClass == Byte.class) return (new Byte((byte)0));
    else if (pClass == Short.class) return(new Short((short)0));
    else if (pClass == Integer.class) return (new Integer(0));
    else if (pClass == Long.class) return(new Long(0L));
    else if (pClass == Float.class) return (new Float(0));
    else if (pClass == Double.class) return (new Double(0));
    else if (pClass == Character.class) return (new Character('a'));
    else if (pClass == Boolean.class) return Boolean.TRUE;
    else return null;
  }

  //
  // For a LiteralExpression if there isn't description set then create one 
  // based on the mType.
  //
  public String getDescription()
  {
    // Check for user set description for this LiteralExpression 
    String desc = super.getDescription();
    // An explicitly set description always wins over the generated one.
    if (desc != null) return desc;
    
    String typeDisplayName = "";
    if (mType instanceof PropertyType)
    {
      // A JSP context supplies its own display name for the property.
      if (getContext() instanceof JspExpressionContextImpl)
      {
        typeDisplayName = ((JspExpressionContextImpl)getContext()).
            getDisplayName(((PropertyType)mType).getPropertyDescriptor());
      }
      else
        typeDisplayName = 
          ((PropertyType)mType).getPropertyDescriptor().getDisplayName();
      
      // Use the property's display name if there is one
      if (!StringUtils.isEmpty(typeDisplayName)) { return typeDisplayName; }     
    }

    // Otherwise build a prompt from the type's description
    return MessageFormat.format(
          ExpressionUtils.getExpressionResourceBundle().
           getString("literalExpressionPrompt"), mType.getDescription());
  }

  /////////////////////////////////////////////////////////////////////////
  // implementation of ValidateableExpression
  /////////////////////////////////////////////////////////////////////////
  
  /**
   * Validates the contents of a LiteralExpression.
   */
  public void validate() throws ExpressionValidationException
  {
    // Any value of "required" makes the value mandatory; only null or an empty string fails, not
    // whitespace alone.
    if (getConstruct().getAttribute("required") != null)
    {
      Object value = getValue();
      if ((value == null) || (value.equals("")))
      {
        throw new ExpressionValidationException(ExpressionUtils.getExpressionResourceBundle().getString("missingRequiredValue"));
      }
    }
  }

    private String getValueFromRepositoryUsingId(Object value) {

      // Without a parent there is no coercion target, so the raw value text is used.
      if ( getParent() == null ) return value.toString();

      if ( ChoiceExpression.class.isAssignableFrom(getParent().getClass()) &&
              ((ChoiceExpression)getParent()).getCoercionTargetType() instanceof PropertyType ) {

          // The parent choice is coerced to a property type
          ChoiceExpression expr   = (ChoiceExpression) getParent();
          PropertyType     type   = (PropertyType) expr.getCoercionTargetType();
          String           returnValue  = value.toString();
          if ( RepositoryItem.class.isAssignableFrom(type.getTypeClass()) ) {
              // This branch requires a TargetingExpressionContext on the parent choice.
              TargetingExpressionContext ctx = (TargetingExpressionContext) expr.getContext();
              String repositoryName = (String) type.getPropertyDescriptor().getValue("foreignRepositoryName");
              String itemType       = (String) type.getPropertyDescriptor().getValue("repositoryItemType");
              RepositoryClient client = (RepositoryClient) ctx.getProjectModel().getTool("repositoryClient");
              // A missing client, repository name or item type leaves the raw id as the result.
              if ( client != null && repositoryName != null && itemType != null ) {
                  RepositoryItemState item = client.getRepositoryItemNoCopy
                          (repositoryName, value.toString(),itemType);
                  if ( item != null ) {
                      // The item's name is shown in place of its id.
                      returnValue = item.getName();
                  }
              }
          }
          return returnValue;
      }
      return value.toString();
  }
}
