package atg.targeting.rules;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.core.util.BeanUtils;
import atg.core.util.ResourceUtils;
import atg.core.util.StringUtils;
import atg.naming.NameResolver;
import atg.nucleus.naming.ComponentName;
import atg.nucleus.naming.ComponentNameResolver;
import atg.service.dynamo.LangLicense;

import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.ResourceBundle;

/**
 * A class that locates a property or the value of a property from an object.
 * The property may be nested arbitrarily deep in sub-properties or arrays.
 *
 */
public class PathResolver
    implements RuleConstants
{

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/PathResolver.java#3 $$Change: 1174377 $";

    // static constants for resource bundles
    static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";
    
    /** Resource Bundle */
    private static ResourceBundle sResourceBundle = 
      ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

    protected static final boolean kDebug = false;
    
  //-----------------------------------------------------------------------
  /**
   * Returns a java object, starting with a "root" object, located by using
   * the path built from property, nested property, and indexed property
   * names separated by slashes ("/") and/or dots ("."). This method also
   * parses and evaluates property references. <p>The root object is located
   * by using the name resolver, after any property references are parsed and
   * evaluated. <p>Property references are introduced by "bean:" or "property:",
   * are terminated by a closing square bracket "]", and may occur anywhere in
   * the path. Property references may not contain property references.
   *
   * <p>No attempt is made to coerce primitive values into objects.
   *
   * @param pPath String object used to build a path that is used to get a
   * property of a object or the value of the property. The path may contain
   * property references delimited by an optional starting and optional ending
   * square bracket ("[", "]"), plus either "bean:" or "property:" immediately
   * preceeding the property name. The property reference is replaced with the
   * return value from invoking <i>resolvePropertyPath</i> on the name (the
   * substring between the "bean:" and the ending square bracket, if present).
   * <b>NOTE: </b> property references cannot themselves contain property
   * references! <b>NOTE: </b> while the code checks to see if there is an
   * ending square bracket, this method does not validate that the path is
   * consistent (but if there is an unbalanced square bracket, the incorrect
   * result will usually be detected).
   * @param pNameResolver the object that resolves property paths into objects.
   * All or part of the path may be used for name resolution.
   * @return object corresponding to the path; may be null.
   * @throws RuleException if anything goes wrong.
   */ 
  public static Object resolvePropertyPath(String pPath, NameResolver pNameResolver)
    throws RuleException
  {
    // A null path resolves to null before any reference parsing, so a null name resolver is not
    // reported in that case.
    if (pPath == null){
      return null;
    }

    // first, parse property references in the path    
    String path = evaluatePropertyReferences(pPath, pNameResolver);
    
    // next, find the "name" portion of the path. To do this:
    //
    // 1.  clip the path at the first opening bracket, if any.
    //
    // 2.  find the last slash in what remains (lastIndexOf "/"), so that we
    //     aren't fooled by dots inside a resolver name, e.g.
    //     "nucleus://compName[propertyRef]".
    //
    // 3.  find the first dot after that position ("."); the substring up
    //     to that position (if any) is the name portion of the path.
    //
    // NOTE: units name can contain characters that are valid as property path
    // characters, e.g. ":", ".", and so on. 
    int iBracket = -1;
    int iSlash = -1;
    int iSplit = -1;
    String temp, component, name;
    
    // The name portion is found on the clipped copy, but the split below indexes into the full
    // path; the clip only decides where the last slash is, so dots inside a bracketed reference
    // never move the split point.
    temp = path;

    // first clip at bracket, if any. We're only interested in what's before
    // a possible opening bracket.
    if ((iBracket = temp.indexOf('[')) != -1)
    {
      // we have at least 1 opening bracket, clip at the first one.
      temp = temp.substring(0, iBracket);
    }
    
    // find the last slash (/) before the first opening bracket.
    iSlash = temp.lastIndexOf('/');
    // With no slash the dot search starts at the beginning, so "Foo.bar" splits into component
    // "Foo" and remaining path "bar".
    if (iSlash == -1)
      iSlash = 0;

    // ok, now find the first dot after that pos.
    if ((iSplit = path.indexOf('.', iSlash)) == -1)
    {
      // No dot after the last slash: the whole path names the root object and nothing is left for
      // resolvePath, which then returns the root unchanged.
      component = path;
      path = null;
    }
    else
    {
      // Example: "/a/Foo[1].bar.baz" has its last slash at 2 and first dot after it at 8, giving
      // component "/a/Foo[1]" and path "bar.baz".
      component = path.substring(0, iSplit);
      path = path.substring(iSplit + 1);
    }

    int iIndices = -1;
    Object obj = null;
    
    // do we have an array or vector reference?
    int[] indices = null;
    
    // check for indices in whole name. 
    // so far we don't support overloading indices across resolver names, e.g.
    // "unit1[0]/property/unit2[1]" is not supported.
    iIndices = component.indexOf('[');
    if (iIndices == -1)
    {
      // first portion of path is all name. 
      name = component;
    }
    else
    {
      // property contains indexing info.
      name = component.substring(0, iIndices);
      // Every bracket in the component is parsed as an index, so "Foo[1][2]" gives {1, 2}.
      indices = getIndices(component.substring(iIndices));
    }
      
    // Get an object with the name
    if (pNameResolver == null){
      // Reported with the caller's original path, before reference substitution, so the message
      // matches what the rule author wrote.
      Object args[] = { pPath };
      throw new RuleException(ResourceUtils.getMsgResource
        ("pathResolverNullNameResolver", MY_RESOURCE_NAME, sResourceBundle, args));
    }

    // resolve our object
    if (pNameResolver instanceof ComponentNameResolver)
    {
      // need to wrap a ComponentName around our strings
      ComponentName cname = ComponentName.getComponentName(name);
      // A ComponentNameResolver is given a ComponentName built from the string; any other resolver
      // receives the plain string.
      obj = ((ComponentNameResolver) pNameResolver).resolveName(cname);

    }
    else
      obj = pNameResolver.resolveName(name);

    // If the unit is not there, abort
    if (obj == null)
      return null;
      
    // if there are indices with the name, resolve them to get the next
    // object.
    if (indices != null)
    {
      // need to get the object with the given index, e.g. name[0]
      obj = resolveIndices(obj, indices);
    }

    // ok, resolve the rest of the path, if any.
    return resolvePath(obj, path, pNameResolver);
  }

  //-----------------------------------------------------------------------

  /**
   * Returns a java object located by using
   * the path built from property, nested property, and indexed property
   * names separated by dots (".").
   *
   * <p>No attempt is made to coerce primitive values into objects.
   *
   * <p>This method also parses and evaluates property references.
   *
   * @param pObject the root object
   * @param pPath String object used to build a path that is used to get a
   * property of a object or the value of the property. The path may contain
   * property references delimited by an optional starting and optional ending
   * square bracket ("[", "]"), plus either "bean:" or "property:" immediately
   * preceeding the property name. The property reference is replaced with the
   * return value from invoking <i>resolvePropertyPath</i> on the name (the
   * substring between the "bean:" and the ending square bracket, if present).
   * <b>NOTE: </b> property references cannot themselves contain property
   * references! <b>NOTE: </b> while the code checks to see if there is an
   * ending square bracket, this method does not validate that the path is
   * consistent (but if there is an unbalanced square bracket, the incorrect
   * result will usually be detected).
   * @param pNameResolver the object that resolves property paths into objects.
   * All or part of the path may be used for name resolution.
   * @return object corresponding to the path; may be null.
   * @throws RuleException if anything goes wrong.
   * @see #resolvePropertyPath
   */ 
  public static Object resolvePath(Object pObject, String pPath, NameResolver pNameResolver)
    throws RuleException
  {
    // A null path means nothing is left to walk, so the object passed in is the result, including
    // a null object.
    if (pPath == null)
      return pObject;
    
    // first, parse property references in the path    
    String path = evaluatePropertyReferences(pPath, pNameResolver);

    String property = null;
    Object obj = pObject;
    int nextDot;
    
    // loop once for each component of the path
    while (path != null)
    {
      // if we are still processing but can't get next item, return null
      if (obj == null)
        return null;

      // split path on next dot
      if ((nextDot = path.indexOf('.')) == -1)
      {
        // Each pass consumes one dot-separated segment; an empty segment, such as one between two
        // dots, is still handed to resolveProperty.
        property = path;
        path = null;
      }
      else
      {
        property = path.substring(0, nextDot);
        path = path.substring(nextDot + 1);
      }

      // check for indices
      int iIndices = property.indexOf('[');
      if (iIndices == -1)
      {
        // A null value part-way through ends the walk with null at the top of the next pass
        // instead of throwing.
        obj = resolveProperty(obj, property);
      }
      else
      {
        // NOTE: indices can be attached to any indexable property, including
        // indexed properties, e.g. MyBean/designs[0] (NxN)
        
        // make a substring that starts with the first '['
        int[] indices = getIndices(property.substring(iIndices));
        
        // make a substring that contains only the property portion of substring
        property = property.substring(0, iIndices);

        // obj is indexable--could be an array, could be the indexed property
        obj = resolveIndexedProperty(obj, property, indices);
      }
    } // while path not split to fully null.
    return obj;
  }
  //-----------------------------------------------------------------------
  /**
   * Retrieve the property with the provided name from the provided java object.
   *
   * @param pObject an object from which the named property is retrieved
   * @param pPropertyName the name of the property
   * @return the property value
   * @throws RuleException if property cannot be found.
   */  
  public static Object resolveProperty(Object pObject, String pPropertyName)
    throws RuleException
  {
    try
    {
      // Only PropertyNotFoundException is converted to a RuleException; any other exception from
      // the dynamic bean lookup reaches the caller unchanged.
      return DynamicBeans.getPropertyValue(pObject, pPropertyName);
    }
    catch (PropertyNotFoundException exc)
    {
      throw new RuleException(exc.toString());
    }
  }
  
  //-----------------------------------------------------------------------    
  /**
   * Get an indexed property value from the provided java object using the first element of the indices array,
   * then resolve the remaining indices against the fetched object. The element that corresponds to the
   * rightmost index in the indices array is returned.
   *
   * @param pObject an object from which the property should be retrieved
   * @param pPropertyName the name of the indexed property
   * @param pIndices an array of the indices, e.g. {0, 2}
   * @return the value of the indexed property
   * @throws RuleException if the property cannot be found.
   */
  public static Object resolveIndexedProperty(Object pObject, String pPropertyName,
                                              int[] pIndices)
    throws RuleException
  {
    // Empty indices are rejected here; resolveIndices would otherwise return the property owner
    // itself.
    if (pIndices.length == 0)
    {
      Object args[] = { pPropertyName };
      throw new RuleException(ResourceUtils.getMsgResource
        ("pathResolverNoIndexedPropertyIndices", MY_RESOURCE_NAME, sResourceBundle, args));
    }

    try
    {
      // Looked up on the runtime class of the object, so a subclass's indexed accessors are found.
      PropertyDescriptor pd = BeanUtils.getPropertyDescriptor(pObject.getClass(),
                                                              pPropertyName);

      if (pd instanceof IndexedPropertyDescriptor)
      {
        // is an indexed property
        IndexedPropertyDescriptor ipd = (IndexedPropertyDescriptor)pd;
        // Only the first index goes to the indexed read method; any further indices are applied to
        // the element it returns.
        Object margs[] = { new Integer(pIndices[0]) };
        Method m;
        
        m = ipd.getIndexedReadMethod();
        if (m == null) {
          Object args[] = { pPropertyName };
          throw new RuleException(ResourceUtils.getMsgResource
            ("pathResolverNullIndexedReadMethod", MY_RESOURCE_NAME, sResourceBundle, args));
        }
        Object pObject2 = m.invoke(pObject, margs);

        // A null element ends resolution with null even if more indices follow.
        if (pObject2 == null)
        {
          return null;
        }
        
        // strip off the leading index.
        int len = pIndices.length - 1;
        
        if (len == 0) {
          // no more indices to resolve, return the object from the indexed property call
          return pObject2;
        }
        
        // Copies indices 1..n-1; for {0, 2} the element at 0 is then indexed with {2}.
        int[] indices = new int[len];
        for (int i = 0; i < len; i++) {
          indices[i] = pIndices[i+1];
        } 
        
        return resolveIndices(pObject2, indices);
      }
      else
      {
        // is it an indexable property? e.g. an array/vector?
        Object pObject2;

        // Not a JavaBeans indexed property, so the whole value is read and then indexed as an
        // array or List.
        pObject2 = resolveProperty(pObject, pPropertyName);

        // NOTE: the pd may exist, but the property may not be set; in that
        // case null is returned.
        if (pObject2 == null)
          return null;
        
        return resolveIndices(pObject2, pIndices);
      }
    }
    catch (IntrospectionException exc)
    {
      Object args[] = { pPropertyName };
      throw new RuleException(ResourceUtils.getMsgResource
        ("pathResolverNoSuchProperty", MY_RESOURCE_NAME, sResourceBundle, args), exc);
    }
    catch (IllegalAccessException exc)
    {
      Object args[] = { pPropertyName };
      throw new RuleException(ResourceUtils.getMsgResource
        ("pathResolverCantAccessIndexedProperty", MY_RESOURCE_NAME, sResourceBundle, args), exc);
    }
    catch (InvocationTargetException exc)
    {
      // The target's own exception text goes into the message because the reflective wrapper says
      // little by itself.
      Object args[] = { pPropertyName, exc.getTargetException().toString() };
      throw new RuleException(ResourceUtils.getMsgResource
        ("pathResolverCantAccessIndexedPropertyWithRoot", MY_RESOURCE_NAME, sResourceBundle, args), exc);
    }
    
  }
  
  //-----------------------------------------------------------------------

  /**
   * Retrieve the object at the specified indices in the object.
   * For example, if pObject is an instance of an array of arrays, and pIndices is [2,3], this
   * method will return pObject[2][3].
   *
   * @param pObject a java object, probably an array or list, on which to get elements.
   * @param pIndices the indices to get entries out of pObject
   * @return the Object corresponding to indices into pObject. May be null.
   * @throws RuleException if an object is not indexable or an array index is out of bounds.
   */  
  public static Object resolveIndices(Object pObject,
                                      int[] pIndices)
    throws RuleException
  {
    Object targetObj = pObject;
    
    // index position reported in messages, 0 origin.
    int i = 0;
    // i is declared outside the loop so the catch block can report which index position failed.
    try
    {
      for (i = 0; i < pIndices.length; i++)
      {
        // A null reached before all indices are used gives null rather than an error.
        if (targetObj == null)
          return null;
        
        if (targetObj.getClass().isArray())
        {
          // Array.get wraps primitive elements in their wrapper objects.
          targetObj = Array.get(targetObj, pIndices[i]); // may be null
        }
        else if (targetObj instanceof List)
        {
          // List.get reports a bad index with IndexOutOfBoundsException, which the
          // ArrayIndexOutOfBoundsException handler below does not catch, so it reaches the caller
          // unconverted.
          targetObj = ((List) targetObj).get(pIndices[i]); // may be null
        }
        else
        {
          // can't get the next one--target object is not indexible.
          Object args[] = { new Integer(i) };
          throw new RuleException(ResourceUtils.getMsgResource
            ("pathResolverUnindexableObject", MY_RESOURCE_NAME, sResourceBundle, args));
        }
      }
      
    }
    catch (ArrayIndexOutOfBoundsException exc)
    {
      Object args[] = { new Integer(i) };
      throw new RuleException(ResourceUtils.getMsgResource
        ("pathResolverArrayOutOfBounds", MY_RESOURCE_NAME, sResourceBundle, args), exc);
    }
    
    return targetObj;
    
  }

  //-----------------------------------------------------------------------
  /**
   * Parse the integer indices enclosed in '['/']' pairs in a String,
   * e.g. "[0][2]".
   *
   * @param pString a String, should start at and include the first '['
   * @return the parsed indices
   * @throws RuleException if the string holds no indices, unbalanced brackets
   * or a non-integer index.
   */
  public static int[] getIndices(String pString)
    throws RuleException
  {
    // The array is sized by counting '['; the parse loop must fill every slot or the string is
    // rejected.
    int len = StringUtils.numOccurrences(pString, '[');
    
    if (len == 0)
    {
      Object args[] = { pString };
      throw new RuleException(ResourceUtils.getMsgResource
        ("pathResolverNoIndicesInString", MY_RESOURCE_NAME, sResourceBundle, args));
    }

    int[] indices = new int[len];
    
    int start = 0;
    int end = 0;
    int nIndices = 0;

    // Each search starts from the previous ']', so text between pairs is skipped: "[1]x[2]" parses
    // as {1, 2}.
    while ((start = pString.indexOf('[', end)) != -1)
    {
      end = pString.indexOf(']', start);
      if (end == -1) {
        // unbalanced square brackets!
        Object args[] = { pString };
        throw new RuleException(ResourceUtils.getMsgResource
          ("pathResolverIllegalIndices", MY_RESOURCE_NAME, sResourceBundle, args));
        
      }
      // Whitespace inside a bracket is allowed, so "[ 3 ]" gives 3; negative numbers parse here
      // and fail later as out of bounds.
      String index = pString.substring(start +1, end).trim();
      
      try
      {
        indices[nIndices++] = Integer.parseInt(index);
      }
      catch (NumberFormatException exc)
      {
        Object args[] = { index, pString };
        throw new RuleException(ResourceUtils.getMsgResource
          ("pathResolverNonIntegerIndex", MY_RESOURCE_NAME, sResourceBundle, args));
      }

    }
    
    // Catches a count mismatch, for example a '[' nested inside another pair, where "[[1]]" parses
    // one index but counts two.
    if (nIndices != len) {
      Object args[] = { pString };
      throw new RuleException(ResourceUtils.getMsgResource
        ("pathResolverIllegalIndices", MY_RESOURCE_NAME, sResourceBundle, args));
      
    }
    
    return indices;
  }
  
  //-----------------------------------------------------------------------
  /**
   * Find all property references in the input string and replace with the
   * string value of the property. The input string may start with a
   * property reference without a bracketed section.
   *
   * A typical property reference looks like: "bean:/MyUnit/MyPath", or
   * "bean:/MyComponent.myProperty".
   *
   * <p>Note: a bracketed reference looks like: "foobar[bean:/MyUnit]barbam".
   * Property reference may not contain a property reference.
   *
   * @param pString the input String
   * @return a new string with all property references processed.
   * @param pNameResolver the object that resolves the referenced property paths.
   * @throws RuleException if a reference is unterminated or resolves to null.
   */
  public static String evaluatePropertyReferences(String pString, NameResolver pNameResolver)
    throws RuleException
  {
    //
    // References look like bean:/Foo.bar.baz or property:/Foo.bar.baz

    if ((pString.indexOf("bean:") == -1) && (pString.indexOf("property:") == -1))
      // fast way out.
      return pString;

    // Only needed once a reference is present, so strings without references work with a null
    // resolver.
    if (pNameResolver == null)
    {
      Object args[] = { pString };
      throw new RuleException(ResourceUtils.getMsgResource
        ("pathResolverNullNameResolver", MY_RESOURCE_NAME, sResourceBundle, args));
    }
    String path = pString;
    String newString;

    // is only a property request of the given form,
    // returns the resolved property object as a string.
    // NOTE: be sure the prefix does not cause properties with names not
    // intended as property references to be arbitrarily evaluated.
    boolean isBean;
    // A path beginning with the prefix is resolved as a whole and its string value returned;
    // brackets after the prefix become indices of that path, not terminators.
    if ((isBean = path.startsWith("bean:")) || path.startsWith("property:"))
    {
      int iStart = -1;
      if (isBean)
        iStart = "bean:".length();
      else
        iStart = "property:".length();

      // next, strip off the prefix
      path = path.substring(iStart);
      // This recursive call parses references again, but the prefix is already removed, so one
      // level of reference is resolved at a time.
      Object value = resolvePropertyPath(path, pNameResolver);
      if (value == null) {
        Object args[] = { path, pString };
        throw new RuleException(ResourceUtils.getMsgResource
          ("pathResolverNullPropertyValue", MY_RESOURCE_NAME, sResourceBundle, args));
      }
      
      // Uses the resolved value's toString, so a non-string value yields its string form.
      return value.toString();
    
    } // we returned early if we had a simple bean:{ID}, or
      // property:{property name}.

    // check each "bean:" reference in the string, replacing all.
    newString = "";
    int start;

    while (true)
    {
      // Bean references are all replaced first; property references are searched afterwards in the
      // text this pass produced.
      start = path.indexOf("bean:");
      if (start == -1)
      {
        newString += path;
        break;
      }
      // The reference ends at the next ']', so a reference name cannot itself contain ']'.
      int end = path.indexOf(']', start);
      if (end == -1) {
        Object args[] = { pString };
        throw new RuleException(ResourceUtils.getMsgResource
          ("pathResolverIllegalIndices", MY_RESOURCE_NAME, sResourceBundle, args));
      }
      String name = path.substring(start + "bean:".length(), end);
      Object value = resolvePropertyPath(name, pNameResolver);
      if (value == null) {
        Object args[] = { name, pString };
        throw new RuleException(ResourceUtils.getMsgResource
          ("pathResolverNullPropertyValue", MY_RESOURCE_NAME, sResourceBundle, args));
      }
      
      // The opening '[' before "bean:" is copied as part of this prefix text.
      newString += path.substring(0, start);
      newString += value.toString();
      
      // process remainder of the path in the next iteration.
      path = path.substring(end);

    }
  
    // now check for properties.
    // we run the same algorithm as for bean, except the prefix is different.

    // reset path to the string with all bean references replaced.
    path = newString;
    newString = "";
    start = -1;

    while (true)
    {
      // Substituted bean values are searched too, so a bean value containing "property:" is
      // resolved here as a property reference.
      start = path.indexOf("property:");
      if (start == -1)
      {
        newString += path;
        break;
      }
      int end = path.indexOf(']', start);
      if (end == -1) {
        Object args[] = { pString };
        throw new RuleException(ResourceUtils.getMsgResource
          ("pathResolverIllegalIndices", MY_RESOURCE_NAME, sResourceBundle, args));
      }
      String name = path.substring(start + "property:".length(), end);  // properties, not just units
      Object value = resolvePropertyPath(name, pNameResolver);
      if (value == null) {
        Object args[] = { name, pString };
        throw new RuleException(ResourceUtils.getMsgResource
          ("pathResolverNullPropertyValue", MY_RESOURCE_NAME, sResourceBundle, args));
      }

      newString += path.substring(0, start);
      newString += value.toString();
      
      // process remainder of the path in the next iteration.
      path = path.substring(end);
    } // property ids.
    
    // An input with no references returned earlier unchanged, so a new string is built only when
    // something was replaced.
    return newString;
  }


} // PathResolver
