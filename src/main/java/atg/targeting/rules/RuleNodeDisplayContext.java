package atg.targeting.rules;

import atg.beans.DynamicBeans;
import atg.beans.DynamicPropertyDescriptor;
import atg.beans.PropertyNotFoundException;
import atg.core.i18n.ResourceBundleKeyInfo;
import atg.core.util.ResourceUtils;
import atg.naming.NameResolver;
import atg.nucleus.Nucleus;
import atg.nucleus.logging.ClassLoggingFactory;
import atg.nucleus.logging.LoggingSupport;
import atg.nucleus.logging.VariableArgumentApplicationLoggingUtil;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.RepositoryView;
import atg.service.dynamo.LangLicense;
import atg.targeting.TargetingSourceMap;
import atg.userprofiling.Profile;
import atg.web.Utils;

import java.beans.IntrospectionException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class RuleNodeDisplayContext extends LoggingSupport
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/RuleNodeDisplayContext.java#3 $$Change: 1174377 $";
  
  //-------------------------------------
  // Constants
  //-------------------------------------
  public static final String DEFAULT_SOURCE_MAP_PATH =
    "/atg/targeting/TargetingSourceMap";

  //-------------------------------------
  // Class Members
  //-------------------------------------
  static TargetingSourceMap sDefaultTargetingSourceMap;

  //-------------------------------------
  // Instance Members
  //-------------------------------------
  RepositoryView mRepositoryView;
  
  TargetingSourceMap mSourceMap;
  
  NameResolver mResolver;

  // ---------------------------------------
  /**
   * A Stack of RuleNode instances
   */
  ArrayList<RuleNode> mNodeStack = new ArrayList<RuleNode>();

  /**
   * cached tag path suffix... starts with a dot.
   */
  String mTagPathSuffix;
  
  /**
   * utility buffer
   */
  StringBuilder mBuffer = new StringBuilder();

  //-------------------------------------
  // Context methods for nodes
  //-------------------------------------
  /**
   * Get current RuleNode (last one pushed)
   */
  public RuleNode getCurrentNode()
  {
    int size = mNodeStack.size();
    if (size == 0) {
      return null;
    }
    // The last element of the list is the top of the stack.
    return mNodeStack.get(size - 1);
  }
  
  /**
   * Add pNode to the context's node stack. Returns true if the node
   * was actually pushed (if it's not null, and not == to the current node).
   */
  public boolean pushNode(RuleNode pNode)
  {
    // Any push, even one that is refused, clears the cached tag path, because the stack may have
    // changed.
    mTagPathSuffix = null;
    // Pushing the node that is already on top is a no-op, so a caller must pop only when this
    // returned true.
    if (pNode == null || getCurrentNode() == pNode) {
      return false;
    }
    mNodeStack.add(pNode);
    return true;
  }

  /**
   * Validate that pNode is the current node, and remove it.
   * if pNode is not indeed the current node, will push pNode
   * and throw an exception.  If no nodes remain, throws an
   * EmptyStackException.
   */
  public void popNode(RuleNode pNode)
  {
    // The cache is cleared before the size check, so it is cleared even when the call throws.
    mTagPathSuffix = null;
    int size = mNodeStack.size();
    if (size == 0) {
      throw new EmptyStackException();
    }
    // The top node is removed before the identity check; on a mismatch pNode is pushed in its
    // place, so the stack depth stays the same and the removed node is not restored.
    RuleNode nodeRemoved = mNodeStack.remove(size - 1);
    if (nodeRemoved != pNode) {
      pushNode(pNode);
      throw new RuntimeException("Current node does not equal node to pop");
    }
  }
  
  /**
   * Get the size of the node stack
   */
  public int getNodeStackDepth()
  {
    return mNodeStack.size();
  }
  
  /**
   * Get the nth ancestor node. The root node is the most
   * ancient ancestor; it has index = 0.
   */
  public RuleNode getAncenstorNode(int pIndex)
  {
    // Index 0 is the root and getNodeStackDepth() - 1 is the current node; an index outside that
    // range throws IndexOutOfBoundsException.
    return mNodeStack.get(pIndex);
  }
  
  /**
   * Get the tag path that can be used as a key to resource properties
   * generated from the current stack of nodes. Starting with the first
   * node that has a tag, each node contributes "." followed by its tag.
   *
   * @return The tag path, or null if no node in the stack has a tag.
   */
  public String getTagPathTagDisplaySuffix()
  {
    if (mTagPathSuffix == null) {
      int depth = getNodeStackDepth();
      StringBuilder strbuf = null;
      for (int i = 0; i < depth; ++i) {
        
        RuleNode nodeCur = getAncenstorNode(i);
        String strTag = nodeCur.getTag();
        // Once the first tag is found, every later node adds a segment, even an untagged one, so
        // tags A, none, B on three nodes give ".A.null.B".
        if (strTag != null || (strbuf != null)) {
        
          // defer creating the string buffer to keep traffic
          // down for cases of large trees that have only a few tags
          if (strbuf == null) {
            strbuf = new StringBuilder();
          }
          
          // A null tag is appended as the text "null", which keeps the segment count equal to the
          // number of nodes from the first tagged one down.
          strbuf.append(".").append(strTag);
        }
      }
      if (strbuf != null) {
        mTagPathSuffix = strbuf.toString();
      }
      else {
        // The string "null" marks a computed stack with no tags, so the next call returns null
        // without walking the stack again; it stays until the next push or pop clears the cache.
        mTagPathSuffix = "null";
      }
    }
    if ("null".equals(mTagPathSuffix)) {
      return null;
    }
    return mTagPathSuffix;
  }


  //-------------------------------------
  // Property: LoadEachGet
  boolean mLoadEachGet = true;//set to true to pick up changes when redeploying new code
  public void setLoadEachGet(boolean pLoadEachGet) { mLoadEachGet = pLoadEachGet; }
  public boolean isLoadEachGet() { return mLoadEachGet; }

  //-------------------------------------
  // Property Locale
  Locale mLocale;
  
  public void setLocale(Locale pLocale)
  {
    mLocale = pLocale;
  }
  
  public Locale getLocale()
  {
    return mLocale;
  }

  //-------------------------------------
  // Property: ResourceBundleName
  String mResourceBundleName = MY_RESOURCE_NAME;
  public void setResourceBundleName(String pResourceBundleName)
  {
    mResourceBundleName = pResourceBundleName;
    // The bundle is loaded for the licensed default locale, and its key info is rebuilt with it.
    setResourceBundle(ResourceUtils.getBundle(pResourceBundleName, LangLicense.getLicensedDefault()));
  }
  public String getResourceBundleName() { return mResourceBundleName; }

  //-------------------------------------
  // Property: ResourceBundle
  private volatile ResourceBundle mResourceBundle = sResourceBundle;
  public void setResourceBundle(ResourceBundle pResourceBundle)
  {
    // A null bundle resets both the bundle and its key info to the class defaults, so the two
    // always describe the same bundle.
    if (pResourceBundle == null) {
      //be sure to keep these synched up
      mResourceBundle = sResourceBundle;
      mResourceBundleKeyInfo = sResourceBundleKeyInfo;
    } else {
      mResourceBundle = pResourceBundle;
      mResourceBundleKeyInfo = ResourceBundleKeyInfo.getResourceBundleKeyInfo(mResourceBundle);
    }
  }
  public ResourceBundle getResourceBundle()
  {
    if (mResourceBundle == null) {
      return sResourceBundle;
    }
    return mResourceBundle;
  }

  //-------------------------------------
  // Property: ResourceBundleKeyInfo
  volatile ResourceBundleKeyInfo mResourceBundleKeyInfo = sResourceBundleKeyInfo;
  public ResourceBundleKeyInfo getResourceBundleKeyInfo()
  {
    if (mResourceBundleKeyInfo == null) {
      return sResourceBundleKeyInfo;
    }
    return mResourceBundleKeyInfo;
  }

  //-------------------------------------
  // Property: DefaultRenderer
   RuleNodeDisplayRenderer mDefaultRenderer = RuleNodeDisplayRenderer.DEFAULT_RENDERER;

  public void setDefaultRenderer(RuleNodeDisplayRenderer pDefaultRenderer)
  {
    mDefaultRenderer = pDefaultRenderer;
  }
  public RuleNodeDisplayRenderer getDefaultRenderer()
  {
    return mDefaultRenderer;
  }
  
  //-------------------------------------
  // Property: CurrentBeanPathDisplayNames
  
  //display names for bean paths held by the current node
  
  CurrentBeanPathDisplayNameDictionary mCurrentBeanPathDisplayNames =
    new CurrentBeanPathDisplayNameDictionary();
  public CurrentBeanPathDisplayNameDictionary getCurrentBeanPathDisplayNames()
  {
    return mCurrentBeanPathDisplayNames;
  }
  
  //--------------------------------------
  // Property: CurrentTargetPathDisplayNames
  
  //display names for target paths held by the current node

  CurrentTargetPathDisplayNameDictionary mCurrentTargetPathDisplayNames =
    new CurrentTargetPathDisplayNameDictionary();
  public CurrentTargetPathDisplayNameDictionary getCurrentTargetPathDisplayNames()
  {
    return mCurrentTargetPathDisplayNames;
  }
  
  //---------------------------------------------------------
  // property: Buffer
  public StringBuilder getBuffer()
  {
    return mBuffer;
  }

  //---------------------------------------------------------
  // property: LoggingDebugResourceReads
  boolean mLoggingDebugResourceReads;
  public void setLoggingDebugResourceReads(boolean pLoggingDebugResourceReads)
  {
    mLoggingDebugResourceReads = pLoggingDebugResourceReads;
  }
  public boolean isLoggingDebugResourceReads()
  {
    return mLoggingDebugResourceReads;
  }


  //-------------------------------------
  // Constructors
  //-------------------------------------
  /**
   * use the default targeting source map; if you don't supply a resolver for the
   * path, you will be doomed.
   */
  public RuleNodeDisplayContext()
  {
    // This constructor leaves the resolver null, so bean paths cannot be resolved until one is
    // set.
    mSourceMap = getDefaultTargetingSourceMap();
    setLogger(ClassLoggingFactory.getFactory().getLoggerForClass(this.getClass()));
  }
  
  public RuleNodeDisplayContext(RepositoryView pRepositoryView,
                                TargetingSourceMap pSourceMap,
                                NameResolver pResolver)
  {
    mRepositoryView = pRepositoryView;
    // A null source map falls back to the shared default from Nucleus.
    if (pSourceMap != null) {
      mSourceMap = pSourceMap;
    } else {
      mSourceMap = getDefaultTargetingSourceMap();
    }
    mResolver = pResolver;
  }

  // ---------------------------------------
  /**
   * build from the path. The path should start off without an
   * initial dot (.) in order to get any display names from the source map.
   *
   * @param pPropertyPath Used for display (shouldn't start with bean:; I will strip it off if it does).
   */
  public String getBeanDisplayName(String pPropertyPath)
  {
    if (pPropertyPath == null) {
      return pPropertyPath;
    }

    int idxCur = 0;
    int len = pPropertyPath.length();
    
    int bracketDepth = 0;

    String strNextName;
    StringBuilder strbuf = new StringBuilder();
    
    char chCur;
    int idxNextPeriod;
    int idxNextOpenBracket;
    int idxNextCloseBracket;
    int idxNextBoundary;
    
    int idxClose;
    int idxNext;
    Object objCur;
    
    objCur = null;
    
    //the name shouldn't start off with bean:
    if (pPropertyPath.startsWith("bean:")) {
      pPropertyPath = pPropertyPath.substring("bean:".length());
      len = pPropertyPath.length();
    }

    //the first name should be on the source map
    boolean bFirst = true;

    nextName:
      while (idxCur < len) {
        chCur = pPropertyPath.charAt(idxCur);
        idxNextPeriod = pPropertyPath.indexOf(".", idxCur);
        idxNextOpenBracket = pPropertyPath.indexOf("[", idxCur);
        idxNextCloseBracket = pPropertyPath.indexOf("]", idxCur);
        
        idxNextBoundary = len;
        if (idxNextPeriod != -1) {
          idxNextBoundary = idxNextPeriod;
        }

        if (idxNextOpenBracket != -1 && idxNextOpenBracket < idxNextBoundary) {
          idxNextBoundary = idxNextOpenBracket;
        }

        if (idxNextCloseBracket != -1 && idxNextCloseBracket < idxNextBoundary) {
          idxNextBoundary = idxNextCloseBracket;
        }

        // The cursor sits on a '.', '[' or ']', which is copied to the output as is.
        if (idxCur == idxNextBoundary) {
          //we are on a boundary label

          // so, special characters are copied to the name
          strbuf.append(chCur);
          
          //if it's an open bracket, get either teh matching bracket
          //or the end of the line. Try to resolve the name if there's a match.
          if (chCur == '[') {
            //at this point, idxNextBoundary == idxCur
            idxClose = getIndexOfClose(pPropertyPath, idxCur);

            // With no matching ']' the rest of the path is copied unchanged and parsing stops.
            if (idxClose == -1) {
              //no matching close
              strbuf.append(pPropertyPath.substring(idxCur + 1));
              objCur = null;
              //end the next root cycle
              break nextName;
            }

            //append the index to the string buf
            String strIndex = pPropertyPath.substring(idxCur + 1, idxClose);
            strbuf.append(getBeanDisplayName(strIndex));
            strbuf.append("]");

            //try to resolve the array if necessary
            if (objCur != null) {
              try {
                // The index may resolve to a Number or a numeric String; anything else leaves
                // idxSub at -1, and the object chain is dropped so later names print as typed.
                Object objSub = PathResolver.resolvePropertyPath(strIndex, mResolver);
                int idxSub = -1;
                if (objSub instanceof Number) {
                  idxSub = ((Number)objSub).intValue();
                } else
                  if (objSub instanceof String) {
                    try {
                      idxSub = Integer.parseInt(((String)objSub).trim());
                    } catch (NumberFormatException e) {
                      //okay
                    }
                  }
                if (idxSub == -1) {
                  objCur = null;
                }
                else
                  if (objCur instanceof Object[]) {
                    // A negative index other than -1, or one past the end, throws and is caught
                    // below, which also drops the object chain.
                    objCur = ((Object[])objCur)[idxSub];
                  }
                  else
                    if (objCur instanceof List) {
                      objCur = ((List)objCur).get(idxSub);
                    }
                    else {
                      objCur = null;
                    }
              } catch (RuleException e) {
                objCur = null;
              }
              catch (IndexOutOfBoundsException e2) {
                objCur = null;
              }
            }

            //increment idxNext after the index
            idxNext = idxClose+1;
          }
          else {
            //bump past the non-parameter character.
            idxNext = idxCur + 1;
          }
        }
        else {

          if (idxNextBoundary == -1) {
            strNextName = pPropertyPath.substring(idxCur).trim();
            idxNext = len; //bump us to the end of the line
          }
          else {
            strNextName = pPropertyPath.substring(idxCur, idxNextBoundary);
            idxNext = idxNextBoundary;
          }

          // Empty segments, such as one between two adjacent boundaries, add nothing.
          if (!"".equals(strNextName)) {
            
            // Only the first segment is looked up in the source map, which can map a short root
            // name to a resolvable path; the text shown is still the name as typed.
            if (bFirst) {
              //try to resolve from the source map
              String strPath = strNextName;
              if (mSourceMap != null && mSourceMap.getSourceMap() != null) {
                String strFound = mSourceMap.getSourceMap().getProperty(strPath);
                if (strFound != null) {
                  strPath = strFound;
                }
              }

              //try to resolve the object
              try {
                objCur = PathResolver.resolvePropertyPath(strPath, mResolver);
              } catch (RuleException e) {
                objCur = null;
              }

              
              //try to get the display name. If there's no object,
              // just use the name as typed.
              if (objCur == null) {
                strbuf.append(strNextName);
              }
              else
                if (objCur instanceof RepositoryItem) {
                  String strItemName = null;
                  RepositoryItem riCur = (RepositoryItem)objCur;
                  RepositoryItemDescriptor riDesc = null;
                  try {
                    riDesc = riCur.getItemDescriptor();
                  } catch (RepositoryException e) {
                    //okay
                  }
                  if (riDesc != null){
                  	strItemName = riDesc.getBeanDescriptor().getDisplayName();
                  
                    if (strItemName == null) {
                      strItemName = riDesc.getItemDescriptorName();   
                    }
                  }
                  if (strItemName == null){
                  	strItemName = strNextName;
                  }
                  strbuf.append(strItemName);
                }
                else {
                  strbuf.append(strNextName);
                }
              
            }//end of: bFirst
            else {
              //just get the object.
              
              if (objCur != null) {
                DynamicPropertyDescriptor propDesc = null;
                try {
                  propDesc = DynamicBeans.getPropertyDescriptor(objCur, strNextName);
                } catch (IntrospectionException e) {
                  //okay
                } catch (NullPointerException npe) {
                  // this is bad. dynamic beans chokes when looking
                  // for a repository property instead of an anonymous one.
                  // here, for instance, you can't get the firstName property for
                  // a profile that hasn't had its datasource set yet.
                  // So the exception is only tolerated for such profiles.
                  if (!(objCur instanceof Profile) || ((Profile)objCur).getDataSource() != null) {
                    throw npe;
                  }
                }

                // With no descriptor or no display name, the name is printed as typed.
                if (propDesc == null || propDesc.getDisplayName() == null) {
                  strbuf.append(strNextName); //will print as typed if there's no match.
                }
                else {
                  strbuf.append(propDesc.getDisplayName());
                }
              } else {
                strbuf.append(strNextName); // nothing resolved: the name as typed
              }//end of: objCur != null: was
            }//end of: bFirst: else
          }// end of: this.name != null
        }// end of: less than the number of characters...
        
        idxCur = idxNext;
        
        // Only the very first loop pass counts as the root, so a path that starts with '.' or '['
        // never consults the source map.
        bFirst = false;
      }// end of: nextName


      return strbuf.toString();
  }

  // -------------------------------------
  protected int getIndexOfClose(String pString, int idxOpen)
  {
    // The character is widened to an int; its value is compared with '[' below.
    int idxOpenBracket = pString.charAt(idxOpen);

    if (idxOpenBracket != '[') {
      throw new IllegalArgumentException("Char " + idxOpen + " is not an open bracket");
    }

    int len = pString.length();
    // Depth starts at 1 for the opening bracket, so "a[b[c]]" opened at index 1 returns 6, the
    // outer ']'.
    int depth = 1;
    char chCur;

    for (int i = idxOpen + 1; i < len; ++i) {

      chCur = pString.charAt(i);
      if (chCur == '[') {
        ++depth;
      }
      else if (chCur == ']') {
        if (--depth == 0) {
          return i;
        }
      }
    }
    // -1 means the brackets are not balanced before the end of the string.
    return -1;    
  }

  //-------------------------------------
  /**
   * @return Get the name of the target type, such as "Product"
   */
  public String getTargetTypeDisplayName()
  {
    String strResult = null;
    if (mRepositoryView != null) {
        try {
          strResult = mRepositoryView.getItemDescriptor().getBeanDescriptor().
          getDisplayName();
        } catch (RepositoryException e) {
          //okay
        }
        // The view name is used when the item descriptor has no display name.
        if (strResult == null) {
          strResult = mRepositoryView.getViewName();
        }
    }
    if (strResult == null) {
      // An empty string is returned rather than null, so callers can concatenate it directly.
      strResult = "";
    }
    return strResult;
  }

  // -------------------------------------
  /**
   * @return Get the name for display of the target path
   */
  public String getTargetDisplayName(PropertyPath pPropertyPath)
  {
    if (mRepositoryView == null) {
      // Without a repository view the path's own string form is shown.
      return pPropertyPath.toString();
    }
    String[] propNames = pPropertyPath.getPropertyNames();
    int[][] indices = pPropertyPath.getPropertyIndices();
    
    StringBuilder strbuf = new StringBuilder();
    String strPropName;
    RepositoryItemDescriptor itemDescCur;
    RepositoryPropertyDescriptor propDesc;

    try {
      itemDescCur = mRepositoryView.getItemDescriptor();
    } catch (RepositoryException e) {
      itemDescCur = null;
    }
    
    for (int i = 0; i < propNames.length; ++i) {
      strPropName = propNames[i];
      
      if (i != 0) {
        strbuf.append(".");
      }
      if (itemDescCur == null) {
        strbuf.append(strPropName);
      }
      else {
        propDesc = (itemDescCur != null)? (RepositoryPropertyDescriptor)itemDescCur.getPropertyDescriptor(strPropName) : null;
        if (propDesc == null) {
          strbuf.append(strPropName);
          // Once a property is unknown, its descriptor chain is lost and every later segment is
          // printed by its raw name.
          itemDescCur = null;
        }
        else {
          String strDisplayName = propDesc.getDisplayName();
          if (strDisplayName == null) {
            strDisplayName = strPropName;
          }
          strbuf.append(strDisplayName);
          
          // For collection or map properties the walk continues into the element's item
          // descriptor, so "items.name" finds the display name of the name property on each
          // element.
          if (propDesc.isCollectionOrMap()) {
            itemDescCur = propDesc.getComponentItemDescriptor();
          }
          else {
            itemDescCur = propDesc.getItemDescriptor();
          }
        }
      }

      //add indexes
      if (indices != null && indices[i] != null) {
        // Each index is printed after the segment's name, so a name with indices {2} shows as
        // "Name[2]".
        for(int indexCur : indices[i]) {
          strbuf.append("[").append(indexCur).append("]");
        }
      }
    }
    
    return strbuf.toString();
  }

  // -------------------------------------
  /**
   * @bean path /atg/targeting/TargetingSourceMap
   */
  public static synchronized TargetingSourceMap getDefaultTargetingSourceMap()
  {
    // The map is looked up once and cached in a static field; until a global Nucleus exists, null
    // is returned and the lookup is tried again on the next call.
    if (sDefaultTargetingSourceMap == null &&
        Nucleus.getGlobalNucleus() != null) {
      sDefaultTargetingSourceMap = (TargetingSourceMap)
         Nucleus.getGlobalNucleus().resolveName(DEFAULT_SOURCE_MAP_PATH);
    }
    return sDefaultTargetingSourceMap;
  }

  // -------------------------------------
  /**
   * @param pRepositoryItemId
   * @return Display Name for the item with the given id.
   */
    public String getDisplayNameForRepositoryItemId(String pRepositoryItemId)
  {
    if (mRepositoryView == null || pRepositoryItemId == null) {
      return null;
    }

    try {
      RepositoryItemDescriptor itemDesc = mRepositoryView.getItemDescriptor();
      RepositoryItem item = itemDesc.getRepository().getItem(pRepositoryItemId,
                                                             itemDesc.getItemDescriptorName());

      if (item == null) {
        return null;
      }

      // Returns null when the item type has no display property, when the item is missing, when
      // the value is not a String, or when the repository fails.
      String strPropertyName = Utils.getItemDisplayPropertyName(itemDesc);

      if (strPropertyName == null) {
        return null;
      }

      try {
        return (String)item.getPropertyValue(strPropertyName);
      } catch (ClassCastException e) {
        return null;
      }
    } catch (RepositoryException e) {
      return null;
    }
  }

  // -------------------------------------
  /**
   * Get a resource string for the specified class using the class name
   * and current tag-path, if possible:
   * <pre>
   *   strKey = pClass.getSimpleName() + "."+ pKey(.tagPath?);
   * </pre>
   *
   * @see #getClassRelativeResource
   */
  public String getClassAndTagPathRelativeResource(Class pClass, String pKey)
  {
    return getClassAndTagPathRelativeResource(pClass,
                                              getLocale(),
                                              pKey);
  }

  // -------------------------------------
  /**
   * Get a resource string for the specified class using the class name
   * and current tag-path, if possible:
   * <pre>
   *   strKey = pClass.getSimpleName() + "."+ pKey(.tagPath?);
   * </pre>
   *
   * @see #getClassRelativeResource
   *
   * @param pClass
   * @param pLocale
   * @param pKey
   * @return the resource string, or null if there is no tag path or no such resource
   */
  public String getClassAndTagPathRelativeResource(Class pClass,
                                                   Locale pLocale,
                                                   String pKey)
  {
    String strTagSuffix = getTagPathTagDisplaySuffix();
    String strResult = null;
    // Without a tag path no key is built, so tag-relative resources exist only under tagged nodes.
    if (strTagSuffix != null) {
      String strKey =
        pClass.getSimpleName() + "." + pKey + getTagPathTagDisplaySuffix();
      strResult = (String)getResourceForLocale(pLocale, strKey);
    }
    return strResult;
  }

  // -------------------------------------
  /**
   * Get a resource string for the specified class using the class name
   * as a prefix
   *   <pre>
   *   strKey = pClass.getSimpleName() + "."+ pKey;
   *   </pre>
   * @param pClass
   * @param pKey
   * @return the resource string, or null if none is found
   */
  public String getClassRelativeResource(Class pClass,
                                         String pKey)
  {
    return getClassRelativeResource(pClass, getLocale(), pKey);
  }

  // -------------------------------------
  /**
   * Get a resource string for the specified class using the class name
   * as a prefix
   *   <pre>
   *   strKey = pClass.getSimpleName() + "."+ pKey;
   *   </pre>
   * @param pClass
   * @param pLocale
   * @param pKey
   * @return the resource string, or null if none is found
   */
  public String getClassRelativeResource(Class pClass,
                                         Locale pLocale,
                                         String pKey)
  {
    String strResult = null;
    
    //try to get a full path key
    if (strResult == null) {
      // For class Foo and key "label" the key is "Foo.label".
      String strKey = pClass.getSimpleName() + "." + pKey ;
      
      strResult = (String)getResourceForLocale(pLocale, strKey);
    }
    return strResult;
  }

  //-------------------------------------
  /**
   * Get an object from the resource bundle. Will only
   * return Strings.
   *
   * @param pLocale If null or the current resource bundle's
   * locale or if it can't find one matching the locale,
   * then currently returns the current resource bundle's
   * name for the key.
   *
   * @param pKey The key to look for
   * @return Object matching the key, or null if none could
   * be found.
   */
  public Object getResourceForLocale(Locale pLocale, String pKey)
  {
	if (isLoggingDebugResourceReads()) {
      logDebug("Looking for resource \"" + pKey + "\", buffer = \"" + getBuffer() + "\"");
    }

	//when LoadEachGet is set, the properties file is read anew on every call
    
	if (isLoadEachGet()) {
	  //this block causes some overhead, since the
      //properties are loaded every time.
      
	  String strFile = getResourceBundleName().replace('.', '/') + ".properties";
      // The bundle name maps to a class path file, so "x.y.Z" becomes "x/y/Z.properties".
      URL urlFound = getClass().getClassLoader().getResource(strFile);
      File fileFound;
      fileFound = null;
      if (urlFound != null && urlFound.getFile() != null) {
        fileFound = new File(urlFound.getFile());
      }
      
      //two different methods in here, for two different cases
      //case One: the resource exists as a file
      //case Two: otherwise, read it through the class loader
      InputStream istrm = null;
	  
      try {
		//prefer the file on disk when there is one
		if (fileFound != null && fileFound.exists()) {
	      //case One
		  istrm = new FileInputStream(urlFound.getFile());
	      
		} else {
	      //case Two
		  istrm = getClass().getClassLoader().getResourceAsStream(strFile);
	
		}
        Properties props = new Properties();
    	props.load(istrm);
        
        return props.get(pKey);

      } catch (IOException e) {
    	  // An IOException here becomes an unchecked exception rather than a null result.
    	  throw new RuntimeException(e);
      } finally {
        if (istrm != null) {
      	  try {
            istrm.close();
          }
          catch (IOException e) {
            throw new RuntimeException(e);
          }
        }
      }
	}

    if (pLocale == null && pLocale == getResourceBundle().getLocale()) {
      if (getResourceBundleKeyInfo().keyExists(pKey)) {
        return getResourceBundle().getObject(pKey);
      }
      return null;
    }
    else {
      try {
        // A bundle that cannot be found for the locale gives null rather than an exception.
        ResourceBundle bundle = getResourceBundleForLocale(pLocale);
        ResourceBundleKeyInfo keyInfo = ResourceBundleKeyInfo.
                            getResourceBundleKeyInfo(bundle);
        
        // Key presence is checked first, so a missing key gives null instead of a
        // MissingResourceException.
        if (!keyInfo.keyExists(pKey)) {
          return null;
        }
        return bundle.getObject(pKey);
      } catch (MissingResourceException e) {
        return null;
      }
    }
  }

  //-------------------------------------
  /**
   * @param pLocale
   * @return The specified bundle for the given locale
   */
  protected ResourceBundle getResourceBundleForLocale(Locale pLocale)
  {
    // A new bundle is loaded only when a locale is given and it differs from the current bundle's
    // locale; otherwise the current bundle is reused.
    if (pLocale != null && (getResourceBundle() == null ||
        !pLocale.equals(getResourceBundle().getLocale()))) {
      //need to pull from bundle base for new locale

      //NOTE: caching could be done using a synchronized map,
      //but that would only help if resources could be pooled;
      //this seems unlikely...
      return ResourceUtils.getBundle(getResourceBundleName(), pLocale);
    }
    return getResourceBundle();
  }
  
 // ------------------------------------------------
 /**
  * format a message using the inner variable format class
  * @param pFormat   - the format of the message to render
  * @param pArgs     - the message args
  * @return the formatted message
  */
protected String formatMessage(String pFormat, Object... pArgs){
	return VariableArgumentApplicationLoggingUtil.getInstance().
	messageFormat(pFormat, pArgs);
}

// ------------------------------------------------
 /**
  * format a message using the inner variable format class
  * @param pFormat   - the format of the message to render
  * @param pArgs     - the message args
  * @return the formatted message
  */
String packageFormatMessage(String pFormat, Object... pArgs){
	return VariableArgumentApplicationLoggingUtil.getInstance().
	messageFormat(pFormat, pArgs);
}

  // -------------------------------------
  /**
   * Class for reference to the current bean path.
   */
  class
  CurrentBeanPathDisplayNameDictionary extends EmptyDictionary<String, String>
  {
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/RuleNodeDisplayContext.java#3 $$Change: 1174377 $";

    public String get(Object key)
    {
      String strProperty;
      try {
        // Keys that are not Strings give null, as an absent key would in a Dictionary.
        strProperty = (String)key;
      } catch (ClassCastException e1) {
        return null;
      }

      String path;
      try {
        // The key names a property of the current node whose value is a bean path string; that
        // path is turned into a display name.
        path = (String)DynamicBeans.getPropertyValue(getCurrentNode(),
                                                     strProperty);
        return getBeanDisplayName(path);
      } catch (PropertyNotFoundException e) {
        // should never happen unless this class diverges from the node.
        throw new RuntimeException(e);
      }
    }

  } // end of class CurrentBeanPathDisplayNameDictionary

  // -------------------------------------
  /**
   * Class for reference to the current property path
   */
  class CurrentTargetPathDisplayNameDictionary
    extends EmptyDictionary<PropertyPath, String>
  {
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/RuleNodeDisplayContext.java#3 $$Change: 1174377 $";
    
    public String get(Object key) {
      String strProperty;
      try {
        strProperty = (String)key;
      } catch (ClassCastException e1) {
        return null;
      }

      PropertyPath path;
      try {
        // The key names a property of the current node whose value is a PropertyPath; that path is
        // turned into a target display name.
        path = (PropertyPath)DynamicBeans.getPropertyValue(getCurrentNode(),
                         strProperty);
        return getTargetDisplayName(path);
      } catch (PropertyNotFoundException e) {
        // should never happen unless this class diverges from the node.
        throw new RuntimeException(e);
      }
    }
    
  } // end of class: CurrentTargetPathDisplayNameDictionary
  
  // -------------------------------------
  /**
   * An empty map for use in targeting rules that are not bean aware...
   * This prevents the necessity for a switch at the JSP level that does nothing.
   */
  class EmptyDictionary<K,V> extends Dictionary<K,V>
  {
    /**
     * size and keys always report empty, even in subclasses whose get returns values, so these act
     * only as lookup tables and cannot be listed.
     */
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/RuleNodeDisplayContext.java#3 $$Change: 1174377 $";
    
    //Overrides
    public int size() { return 0; }
    public boolean isEmpty() { return true; }
    public Enumeration<K> keys() { return new Vector<K>().elements(); }
    public Enumeration<V> elements() { return new Vector<V>().elements(); }
    public V get(Object key) { return  null; }
    /**
     * Writes throw so the dictionary stays read-only; it is used only for lookups by key.
     */
    public V put(K key, V value) {
      // this is not usable as an actual Map, as one intended use
      // is:
      // ${curentBeanPathDisplayNames.anyKey}
      // So we guard against that usage with this statement.
      throw new UnsupportedOperationException();
    }
    public V remove(Object key) {
      throw new UnsupportedOperationException();
    }
  } // end of class: EmptyDictionary

  static final String MY_RESOURCE_NAME =
    "atg.targeting.rules.TargetingRuleDisplayResources";

  /**
   * The default bundle and its key info are built once when the class loads and are shared by
   * every instance that has no bundle of its own.
   */
  static private ResourceBundle sResourceBundle = 
    ResourceUtils.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

  static private ResourceBundleKeyInfo sResourceBundleKeyInfo = 
    ResourceBundleKeyInfo.getResourceBundleKeyInfo(sResourceBundle);

} // end of class RuleNodeDisplayContext
