/*
 * Parses a dotted property reference such as "a.b[2].c" into two index-aligned arrays: each
 * segment's name, and that segment's bracket indices (null when it has none). getPropertyPath
 * looks the raw string up in a shared soft hashtable and, on a miss, parses it and stores the
 * result under the table's lock. parsePropertyPath splits on '.' and hands each '[' suffix to
 * PathResolver.getIndices, and toString joins the segments back together.
 */
package atg.targeting.rules;

import atg.core.util.SoftUnsynchronizedHashtable;

import java.util.ArrayList;
import java.util.List;

//-------------------------------------------------------------------------------------------
/**
 *
 * This class represents a parsed property reference.
 * 
 */
class PropertyPath {
  //-----------------------------------
  /** Class version string */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/PropertyPath.java#3 $$Change: 1174377 $";

  //-----------------------------------
  //-----------------------------------
  // properties
  
  static SoftUnsynchronizedHashtable sPropertyPaths = new SoftUnsynchronizedHashtable();

  //-----------------------------------
  // member variables

  String[] mPropertyNames;
  /**
   * Entry i holds the indices for mPropertyNames[i], or null when that segment had no '[' part.
   */
  int[][] mPropertyIndices;

  //-----------------------------------
  // methods
  
  public PropertyPath (String pPropertyName, int[] pPropertyIndices) {
    mPropertyNames = new String[1];
    mPropertyNames[0] = pPropertyName;
    mPropertyIndices = new int[1][];
    mPropertyIndices[0] = pPropertyIndices;
  }

  /**
   * Keeps the caller's arrays themselves, so later changes to them show through this path.
   */
  public PropertyPath (String[] pPropertyNames, int[][] pPropertyIndices) {
    mPropertyNames = pPropertyNames;
    mPropertyIndices = pPropertyIndices;
  }

  public String[] getPropertyNames() { return mPropertyNames; }
  public int[][] getPropertyIndices() { return mPropertyIndices; }

  public static PropertyPath getPropertyPath (String pPropertyPath) throws RuleException {
    // The lookup runs outside the lock, so two threads that miss on the same string may both parse
    // it, and the later put replaces the earlier entry.
    PropertyPath path = (PropertyPath) sPropertyPaths.get(pPropertyPath);
    if (path == null) {
      synchronized (sPropertyPaths) {
        path = parsePropertyPath(pPropertyPath);
        sPropertyPaths.put(pPropertyPath,path);
      }
    }
    return path;
  }

  static PropertyPath parsePropertyPath (String pPropertyPath) throws RuleException {
    int iNext, iIndices;
    // check for a '.' anywhere in the string
    if ((iNext = pPropertyPath.indexOf('.')) == -1) { 
      // this case is special-cased so that the lengthy processing for the general path 
      // with multiple property paths is avoided in the most common case of a relative path pointing
      // into a simple property
      if ((iIndices = pPropertyPath.indexOf('[')) == -1) {
        return new PropertyPath(pPropertyPath, null);
      }
      // Everything from the first '[' onward goes to getIndices, so "items[3]" gives the property
      // "items" and the suffix "[3]".
      int[] indices = PathResolver.getIndices(pPropertyPath.substring(iIndices));
      String property = pPropertyPath.substring(0,iIndices);
      return new PropertyPath (property, indices);
    }
    List propertyNames = new ArrayList();
    List propertyIndices = new ArrayList();
    // The first segment is handled before the loop: "a.b.c" gives "a" here and leaves "b.c" for
    // the loop.
    String property = pPropertyPath.substring(0, iNext);
    int[] indices = null;
    if ((iIndices = property.indexOf('[')) != -1) {
      indices = PathResolver.getIndices(property.substring(iIndices));
      property = property.substring(0, iIndices);
    }
    propertyNames.add(property);
    propertyIndices.add(indices);

    String path = pPropertyPath.substring(iNext + 1);
    // Each pass removes one segment. The last segment sets path to null, which ends the loop, so
    // "b.c" adds "b" and then "c". A trailing dot adds an empty name.
    while (path != null) {
      if ((iNext = path.indexOf('.')) == -1) {
        property = path;
        path = null;
      }
      else {
        property = path.substring(0, iNext);
        path = path.substring(iNext + 1);
      }

      indices = null;
      if ((iIndices = property.indexOf('[')) != -1) {
        indices = PathResolver.getIndices(property.substring(iIndices));
        property = property.substring(0, iIndices);
      }
      propertyNames.add(property);
      propertyIndices.add(indices);
    }
    // Both lists grew one entry per segment, so the arrays stay aligned by position.
    String[] allNames = (String[]) propertyNames.toArray(new String[0]);
    int[][] allIndices = (int[][]) propertyIndices.toArray(new int[0][]);
    
    return new PropertyPath (allNames, allIndices);
    
  }
  
  //-------------------------------------------------------------------------------------------
  /**
    * Returns a string representation of this object.
    * 
    * @return a string representation of this object
    */
  public String toString() {
    StringBuilder strbuf = new StringBuilder();
    int i = 0; 
    for (String strPropName : mPropertyNames) {
      if (i != 0) strbuf.append(".");
      strbuf.append(strPropName);
      // The whole array may be null when set through the two-array constructor. For example, names
      // {"a","b"} with indices {null,{2}} print as "a.b[2]".
      if (mPropertyIndices != null) {
        if (mPropertyIndices[i] != null) {
          for (int indexCur: mPropertyIndices[i]) {
            strbuf.append("[").append(indexCur).append("]");
          }
        }
      }
      i++;
    }
    return strbuf.toString();
  }
  

}
