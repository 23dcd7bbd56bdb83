package atg.userprofiling.address;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicBeans;
import atg.beans.DynamicPropertyDescriptor;
import atg.beans.PropertyNotFoundException;
import atg.beans.propertycollector.CollectedProperty;
import atg.core.util.Address;
import atg.core.util.StringUtils;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;

import java.beans.IntrospectionException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers that copy and compare addresses as dynamic beans through property names, and that
 * attach address items to profile properties.
 */
public class AddressTools {
    public static String CLASS_VERSION = 
        "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/address/AddressTools.java#3 $$Change: 1174377 $";

    public AddressTools() {
    }

    //------------------------------------------------------------
    // copyObject(pFrom, pTo, pExcluded)
    //------------------------------------------------------------
    /**
     * Copy an object's properties to another object, skipping properties
     * whose upper-cased names are in pExcluded.
     *
     * @return the names of properties that could not be copied, or null
     */
    public static Set<String> copyObject(Object pFrom, Object pTo, Set<String> pExcluded)
      throws IntrospectionException
      {
        Set<String> notCopied = null;
        // Property names come from the source, so a map source supplies its keys as names.
        for (String pname : DynamicBeans.getBeanInfo(pFrom).getPropertyNames()) {
            // Exclusion works on upper-cased names, so pExcluded must hold upper-case entries or
            // nothing matches.
            if (pExcluded == null || !pExcluded.contains(pname.toUpperCase())) {
                try {
                    DynamicBeans.setPropertyValue(pTo, pname,DynamicBeans.getPropertyValue(pFrom, pname));
                } catch (PropertyNotFoundException pnfe) {
                    // The set is made only when a property fails, so a full copy returns null
                    // rather than an empty set.
                    if (notCopied == null) {
                        notCopied = new HashSet<String>();
                    }
                    notCopied.add(pname);
                }
            }
        }
        return notCopied;
      }

    //------------------------------------------------------------
    // copyAddress( pAddress1, pAddress2 )
    //------------------------------------------------------------
    /**
     * Copy an address from one type to another.
     *
     */
    public static Address copyAddress(
      RepositoryItem pProfileAddress,
      Address pAddress)
      throws IntrospectionException
      {
        String addrPropNames[] 
          = DynamicBeans.getBeanInfo(pProfileAddress).getPropertyNames();
          for(int i=0; i < addrPropNames.length; i++) {
            try {
              // Properties the target lacks are skipped quietly; nothing reports what was dropped.
              DynamicBeans.setPropertyValue(pAddress,  addrPropNames[i],
                  DynamicBeans.getPropertyValue(pProfileAddress, addrPropNames[i]));
            } catch(PropertyNotFoundException e) { 
                // ignore
            }
          }
        return pAddress;
      }

    //------------------------------------------------------------
    // copyAddress( pAddress1, pAddress2 )
    //------------------------------------------------------------
    /**
     * Copy an address from one type to another.  
     *
     */
    public static RepositoryItem copyAddress(
      Address pAddress,
      RepositoryItem pProfileAddress)
      throws IntrospectionException, RepositoryException
      {
        RepositoryItemDescriptor profAddrDesc 
          = pProfileAddress.getItemDescriptor();
        String addrPropNames[] 
          = DynamicBeans.getBeanInfo(pAddress).getPropertyNames();
        for(int i=0; i < addrPropNames.length; i++) {
          // only set the prop if it's valid on the other side
          if( profAddrDesc.hasProperty( addrPropNames[i] ) ) {
            try {
              Object value 
                = DynamicBeans.getPropertyValue(pAddress,  addrPropNames[i]);
              DynamicBeans.setPropertyValue(pProfileAddress, addrPropNames[i], 
                  value);
            } catch(PropertyNotFoundException e ) {
                // Ignore
            }
          }
        }
        return pProfileAddress;
      }

    //------------------------------------------------------------
    // createAddressFromMap( Map pAddressMap, pAddressClassName )
    //------------------------------------------------------------
    /**
     * Convenience method to create a type of address from a map.
     * Note, the map is purely of properties of the address.
     *
     */
    public static Address createAddressFromMap(
      Map pAddressMap, 
      String pAddressClassName) 
      throws InstantiationException,
             IllegalAccessException,
             ClassNotFoundException,
             IntrospectionException
      {
        // The class must have a public no-argument constructor and must be an Address, or
        // newInstance or the cast throws.
        Address address
          = (Address) Class.forName(pAddressClassName).newInstance();
        // Passing null for exclusions copies every map key; keys with no matching address property
        // are dropped.
        copyObject(pAddressMap, address, null);
        return address;
      }



    //------------------------------------------------------------
    // copyAddress( pAddress1, pAddress2 )
    //------------------------------------------------------------
    /**
     * Copy an address from one type to another.  Only properties of the
     * source that are in the destination are copied.
     *
     */
    public static void copyAddress(Address pSrcAddress, Address pDestAddress)
        throws IntrospectionException
      {
        String props[] = DynamicBeans.getBeanInfo(pSrcAddress).getPropertyNames();
        DynamicBeanInfo destBeanInfo = DynamicBeans.getBeanInfo(pDestAddress);

        for(int i=0; i < props.length; i++) 
        {
            // repositoryItem is never copied, so the destination keeps its own repository binding.
            if( destBeanInfo.hasProperty(props[i]) && !props[i].equalsIgnoreCase("repositoryItem"))            
            {
                try {
                    Object value = DynamicBeans.getPropertyValue(pSrcAddress, props[i]);
                    DynamicBeans.setPropertyValue(pDestAddress,  props[i], value);
                } catch(PropertyNotFoundException e ) {
                    // Ignore
                }
            }
        }
      }


    //------------------------------------------------------------
    // stringEqualityTest(pA, pB)
    //------------------------------------------------------------
    /**
     * Simple method that tests for case-insensitive equality between two strings.
     * Interestingly, null should be considered equal to the empty or blank string.
     *
     */
    public static boolean stringEqualityTest(String pA, String pB) {
        // isBlank treats null and whitespace-only strings alike, so null equals "" or "  ".
        if(StringUtils.isBlank(pA)) { // account for both null and blank as equivalent
            return StringUtils.isBlank(pB);
        } else if ( pA != null ) {
            // Case-insensitive compare; a non-blank pA against a null pB is false.
            return pA.equalsIgnoreCase(pB);
        } else {
            return ( pB == null );
        }
    }


    //------------------------------------------------------------
    // compareObjects(pFrom, pTo, pExcluded)
    //------------------------------------------------------------
    /**
     * Compare an object's properties with another object.
     * A property missing from either object makes them unequal.
     *
     */
    public static boolean compareObjects(Object pObjA, Object pObjB, Set<String> pExcluded)
      throws IntrospectionException
    {
        return compareObjects(pObjA, pObjB, null, pExcluded);
    }

    
    /**
     * Compare an object's properties with another object.
     * A property missing from either object makes them unequal.
     * If pPropertiesToCompare is null or empty, all properties of pObjA
     * are compared.  Null is considered equivalent to an empty string.
     *
     */
    public static boolean compareObjects(Object pObjA, Object pObjB, List<String> pPropertiesToCompare, Set<String> pPropertiesToExclude)
      throws IntrospectionException
    {
        // same reference, or both null
        if (pObjA == pObjB) {
            return true;
        }
        // both are null caught by the above condition
        if (pObjA == null || pObjB == null) {
            return false;
        }
    
        List<String> propToCompare = null;
        if (pPropertiesToCompare != null && !pPropertiesToCompare.isEmpty()) {
            propToCompare = pPropertiesToCompare;
        } else {
            // With no explicit list, the names come from pObjA only; a property that only pObjB
            // has is never compared.
            propToCompare = Arrays.asList(DynamicBeans.getBeanInfo(pObjA).getPropertyNames());
        }

        for (String pname : propToCompare) {
            // Excluded names are matched upper-cased, the same rule copyObject uses.
            if (pPropertiesToExclude != null && pPropertiesToExclude.contains(pname.toUpperCase())) {
               continue;
            }
        
            try {
                 // Sub-property lookup allows dotted paths in pPropertiesToCompare.
                 Object pA = DynamicBeans.getSubPropertyValue(pObjA, pname);
                 Object pB = DynamicBeans.getSubPropertyValue(pObjB, pname);
                 // If either value is a String, both are cast to String; a String paired with any
                 // other type throws ClassCastException.
                 if (pA instanceof String || pB instanceof String)
                 {
                    if (!stringEqualityTest((String)pA, (String)pB)) {
                        return false;
                    }
                 } else if (pA != pB) {
                    if (pA != null) {
                        if (!pA.equals(pB)) {
                            return false;
                        }
                    } else if (pB != null) {
                        return false;
                    }
                 }
            } catch (PropertyNotFoundException pnfe) {
                System.out.println("compareObjects() property: " + pname);
                System.out.println("compareObjects() pnfe = " + pnfe);
                // A property missing on either side makes the objects unequal and stops the loop.
                return false;
            }
        }
        return true;
    }

    /**
      * Test to see if the address is null.
      *
      */
    public static boolean isNullAddress(Address pAddress) {
        // Only null-checked fields count: an address whose fields are all empty strings is not a
        // null address.
        if (pAddress == null) return true;
        if (pAddress.getPrefix() != null ) return false;
        if (pAddress.getFirstName() != null ) return false;
        if (pAddress.getMiddleName() != null ) return false;
        if (pAddress.getLastName() != null ) return false;
        if (pAddress.getSuffix() != null ) return false;
        if (pAddress.getAddress1() != null ) return false;
        if (pAddress.getAddress2() != null ) return false;
        if (pAddress.getAddress3() != null ) return false;
        if (pAddress.getCity() != null ) return false;
        if (pAddress.getState() != null ) return false;
        if (pAddress.getPostalCode() != null ) return false;
        if (pAddress.getCountry() != null ) return false;
        if (pAddress.getOwnerId() != null ) return false;

        return true;
    }

    /**
     * Utility method to convert a String or Boolean value to a Boolean,
     * falling back to pDefault for null or other types.
     *
     */
    public static Boolean getBooleanValue(Object pValue, Boolean pDefault) {
        // A value that is neither String nor Boolean falls back to pDefault.
        Boolean result = pDefault;
        if (pValue != null) {
            if (pValue instanceof String) {
                // Any string other than "true", ignoring case, gives false, not pDefault. For
                // example, "yes" gives false.
                result = Boolean.valueOf("true".equalsIgnoreCase((String)pValue));
            } else if (pValue instanceof Boolean) {
                result = (Boolean) pValue;
            }
        }
        return result;
    }

    public static Boolean getBooleanValue(Object pValue) {
        return getBooleanValue(pValue, false);
    }


    /**
     * Logic for inserting the address into a map.
     *
     */
    public static void addAddressToMap(
        AddressMetaInfo pMetaInfo,
        Map pMap) {
      // The nickname is worked out against the map's current keys before the put, so it should not
      // overwrite an existing entry.
      pMap.put(
        pMetaInfo.getAddressBook().getOrGenerateAddressNickname(pMetaInfo, pMap.keySet() ),
        pMetaInfo.getAddressRepositoryItem());
    }

    /**
     * Logic for inserting address into a collection.
     *
     */
    public static void addAddressToCollection(
        AddressMetaInfo pMetaInfo,
        Collection pColl) {
      pColl.add(pMetaInfo.getAddressRepositoryItem());
    }

    public static void addAddressToProperty(
        CollectedProperty pCollectedProperty, AddressMetaInfo pMetaInfo)
        throws RepositoryException, PropertyNotFoundException
      {
        // The parent must be a repository item in a MutableRepository, or these casts throw.
        RepositoryItem parent = (RepositoryItem) pCollectedProperty.getParent();
        MutableRepository mr = (MutableRepository) parent.getRepository();
        // Writes go through a copy fetched for update, and updateItem saves it at the end.
        MutableRepositoryItem mutableParent
          = mr.getItemForUpdate(
            parent.getRepositoryId(),
            parent.getItemDescriptor().getItemDescriptorName());
        if (!pCollectedProperty.isContainer()) {
          // The property is a simple property; just set it directly
          DynamicBeans.setPropertyValue(
            mutableParent,
            pCollectedProperty.getPropertyName(),
            pMetaInfo.getAddressRepositoryItem());
        }
        else {
          // The property is a container property
          Object container = pCollectedProperty.getPropertyValue();
          DynamicPropertyDescriptor pd = pCollectedProperty.getPropertyDescriptor();
          // The check is whether the declared type is a Map or a Collection; a container of
          // any other type is left as it is.
          if (Map.class.isAssignableFrom(pd.getPropertyType())) {
            // The container is the value collected earlier, not one read from mutableParent, and
            // it is changed in place.
            addAddressToMap(pMetaInfo, (Map) container);
          }
          else if (Collection.class.isAssignableFrom(pd.getPropertyType())) {
            addAddressToCollection(pMetaInfo, (Collection) container);
          }
        }
        // Runs on every path, even when no container branch matched.
        mr.updateItem(mutableParent);
      }

}
