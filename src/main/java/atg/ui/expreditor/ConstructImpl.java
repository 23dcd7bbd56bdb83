package atg.ui.expreditor;

import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base implementation of a grammar construct. Grammars (XCL templates) create constructs as beans:
 * the element name becomes the construct name, bean properties are set through the setters below
 * and any other attribute of the element lands in the attribute map ({@link #setAttribute}).
 * An expression of the construct is an instance of the expression class, given the construct,
 * the context and the defaults and then initialized; its editor is an instance of the editor
 * class. The attribute "assistantClass" names a {@link TerminalAssistant} class made for the
 * construct's terminals.
 */
public class ConstructImpl implements Construct, TerminalAssistantFactory
{
  /** Attribute naming the assistant class of the construct's terminals. */
  public static final String ASSISTANT_CLASS_ATTR = "assistantClass";

  private String mName;
  private String mDescription;
  private String mDescriptionResource;
  /**
   * Holds only non-null values, so hasAttribute is true exactly when getAttribute returns a value.
   */
  private final Map mAttributes = new HashMap();
  private ResourceBundle mResourceBundle;
  private Class mExpressionClass;
  private Class mEditorClass;
  private Object mExpressionDefaults;

  /** Creates a construct without description. */
  public ConstructImpl()
  {
  }

  /** Creates a construct with a description. */
  public ConstructImpl(String pDescription)
  {
    mDescription = pDescription;
  }

  /** Creates a construct with a description and the defaults of its expressions. */
  public ConstructImpl(String pDescription, Object pDefaults)
  {
    mDescription = pDescription;
    mExpressionDefaults = pDefaults;
  }

  /** @return the name of the construct */
  public String getName()
  {
    return mName;
  }

  /** Sets the name of the construct. */
  public void setName(String pName)
  {
    mName = pName;
  }

  /**
   * Returns the description: the resource named by the description resource when the bundle has
   * it, otherwise the plain description.
   */
  public String getDescription()
  {
    // The resource wins over the plain text; a key found in neither bundle falls back to
    // mDescription.
    if (mDescriptionResource != null) {
      String text = getResource(mDescriptionResource);
      if (text != null)
        return text;
    }
    return mDescription;
  }

  /** Sets the description. */
  public void setDescription(String pDescription)
  {
    mDescription = pDescription;
  }

  /** @return the resource key of the description, or null */
  public String getDescriptionResource()
  {
    return mDescriptionResource;
  }

  /** Sets the resource key of the description. */
  public void setDescriptionResource(String pDescriptionResource)
  {
    mDescriptionResource = pDescriptionResource;
  }

  /** @return the bundle of this construct's resources, or null if none was set */
  public ResourceBundle getResourceBundle()
  {
    return mResourceBundle;
  }

  /** Sets the bundle of this construct's resources. */
  public void setResourceBundle(ResourceBundle pResourceBundle)
  {
    mResourceBundle = pResourceBundle;
  }

  /** @return the value of a named attribute, or null */
  public Object getAttribute(String pName)
  {
    return mAttributes.get(pName);
  }

  /** Sets a named attribute; a null value removes it. */
  public void setAttribute(String pName, Object pValue)
  {
    if (pValue == null)
      mAttributes.remove(pName);
    else
      mAttributes.put(pName, pValue);
  }

  /** @return true if the named attribute is set */
  public boolean hasAttribute(String pName)
  {
    return mAttributes.containsKey(pName);
  }

  /**
   * Looks the key held in attribute pResourceAttr up in the construct's bundle (or the expression
   * editor's bundle); without such a key or resource, returns the text of attribute pAttr.
   */
  public String getLocalizedAttribute(String pResourceAttr, String pAttr)
  {
    // The attribute holds a resource key, not the text, and may be any object; toString gives the
    // key.
    Object key = getAttribute(pResourceAttr);
    if (key != null) {
      String text = getResource(key.toString());
      if (text != null)
        return text;
    }
    Object value = getAttribute(pAttr);
    return (value == null) ? null : value.toString();
  }

  /** The resource of a key from the construct's bundle, else the expression resources; or null. */
  private String getResource(String pKey)
  {
    ResourceBundle bundle = getResourceBundle();
    // A key missing from the construct's bundle is not an error; the search goes on in the shared
    // expression resources.
    if (bundle != null) {
      try {
        return bundle.getString(pKey);
      }
      catch (MissingResourceException exc) {
        // try the expression editor's own resources
      }
    }
    try {
      return ExpressionUtils.getExpressionResourceBundle().getString(pKey);
    }
    catch (MissingResourceException exc) {
      // Null rather than an exception, so callers can fall back to the plain text.
      return null;
    }
  }

  /** @return the class of this construct's expressions */
  public Class getExpressionClass()
  {
    return mExpressionClass;
  }

  /** Sets the class of this construct's expressions (an {@link Expression} with a public no-argument constructor). */
  public void setExpressionClass(Class pExpressionClass)
  {
    mExpressionClass = pExpressionClass;
  }

  /** @return the class of this construct's editors */
  public Class getEditorClass()
  {
    return mEditorClass;
  }

  /** Sets the class of this construct's editors. */
  public void setEditorClass(Class pEditorClass)
  {
    mEditorClass = pEditorClass;
  }

  /** @return the defaults given to expressions created without explicit defaults */
  public Object getExpressionDefaults()
  {
    return mExpressionDefaults;
  }

  /** Sets the defaults given to expressions created without explicit defaults. */
  public void setExpressionDefaults(Object pExpressionDefaults)
  {
    mExpressionDefaults = pExpressionDefaults;
  }

  /** Creates an expression with this construct's defaults. */
  public Expression createExpression(ExpressionContext pCtx)
  {
    // The construct's defaults may be null, in which case setDefaults is never called.
    return createExpression(pCtx, getExpressionDefaults());
  }

  /**
   * Creates an expression: an instance of the expression class is given this construct, the
   * context (when not null) and the defaults (when not null), then initialized.
   */
  public Expression createExpression(ExpressionContext pCtx, Object pDefaults)
  {
    Expression expr = (Expression) newInstance(mExpressionClass, "expression");
    // Order matters: construct, context and defaults are set before initialize, so initialize can
    // rely on all three.
    expr.setConstruct(this);
    // A null context or defaults is skipped, leaving the expression's own values instead of
    // setting null.
    if (pCtx != null)
      expr.setContext(pCtx);
    if (pDefaults != null)
      expr.setDefaults(pDefaults);
    expr.initialize();
    return expr;
  }

  /**
   * Creates an editor: an instance of the editor class is given the editor context and the
   * expression, registered with the context, then initialized.
   */
  public ExpressionEditor createEditor(Expression pExpression, ExpressionEditorContext pEditorCtx)
  {
    ExpressionEditor editor = (ExpressionEditor) newInstance(mEditorClass, "editor");
    editor.setEditorContext(pEditorCtx);
    editor.setExpression(pExpression);
    // The editor is added to the context before initialize runs.
    pEditorCtx.addEditor(editor);
    editor.initialize();
    return editor;
  }

  /**
   * Creates the assistant named by the "assistantClass" attribute (a class or class name) for a
   * terminal, or returns null when there is none.
   */
  public TerminalAssistant createTerminalAssistant(TerminalExpression pExpression)
  {
    // A Class may be set directly; from a template the value is a name and is trimmed, so " a.B "
    // loads "a.B".
    Object cls = getAttribute(ASSISTANT_CLASS_ATTR);
    if (cls == null)
      return null;
    Class assistantClass;
    if (cls instanceof Class) {
      assistantClass = (Class) cls;
    }
    else {
      try {
        assistantClass = Class.forName(cls.toString().trim());
      }
      catch (ClassNotFoundException exc) {
        // A wrong class name shows up on first use, not when the grammar loads, with the construct
        // named in the message.
        throw new IllegalStateException("Construct " + getName() + ": no assistant class " + cls);
      }
    }
    // A class that is not a TerminalAssistant fails here with ClassCastException.
    TerminalAssistant assistant = (TerminalAssistant) newInstance(assistantClass, "assistant");
    assistant.setExpression(pExpression);
    assistant.initialize();
    return assistant;
  }

  /** A new instance of a class with a no-argument constructor. */
  private Object newInstance(Class pClass, String pWhat)
  {
    // Null when no expression, editor or assistant class was set for this construct.
    if (pClass == null)
      throw new IllegalStateException("Construct " + getName() + " has no " + pWhat + " class");
    try {
      // Needs a no-argument constructor that can be called from here; other reflective failures
      // are caught below.
      return pClass.getDeclaredConstructor().newInstance();
    }
    catch (java.lang.reflect.InvocationTargetException exc) {
      Throwable t = exc.getCause();
      // Runtime exceptions thrown by the constructor pass through unchanged; checked exceptions
      // and errors are wrapped.
      if (t instanceof RuntimeException)
        throw (RuntimeException) t;
      throw new IllegalStateException("Construct " + getName() + ": cannot create " + pClass.getName() + ": " + t, t);
    }
    catch (ReflectiveOperationException exc) {
      // Covers a missing constructor, an abstract class and access failures.
      throw new IllegalStateException("Construct " + getName() + ": cannot create " + pClass.getName() + ": " + exc, exc);
    }
  }
}
