package atg.md.support;

import atg.md.DimensionMetaData;
import atg.md.HierarchyMetaData;
import atg.md.MDException;

/**
 *  This is a COMPLETE implementation of the DimensionMetaData interface.
 */
public class DimensionMetaDataImpl implements DimensionMetaData {
    // include module version string in binary
    public static String
    CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/md/support/DimensionMetaDataImpl.java#3 $"+
        "$Change: 1174377 $";
    
    // --------------------------- local storage ---------------------------

    String                  mDimensionName;
    /**
     * The array is stored by reference, and a null value makes the name lookup throw a
     * NullPointerException.
     */
    HierarchyMetaData[]     mHierarchyMetaData;

    // --------------------------- initialization --------------------------

    void setDimensionName(String pDimensionName) {
        mDimensionName = pDimensionName;
    }
    public String getDimensionName() {
        return mDimensionName;
    }

    void setHierarchyMetaData(HierarchyMetaData[] pHierarchyMetaData) {
        mHierarchyMetaData = pHierarchyMetaData;
    }
    public HierarchyMetaData[] getHierarchyMetaData() {
        return mHierarchyMetaData;
    }

	/**
	 *  This constructor provides the implementation for the <code>DimensionMetaData</code>
	 *  interface.
	 *        
	 *  @param              pDimensionName
	 *  @param              pHierarchyMetaData
	 */
    public DimensionMetaDataImpl(String pDimensionName, HierarchyMetaData[] pHierarchyMetaData) 
			throws MDException {
        setDimensionName(pDimensionName);
        setHierarchyMetaData(pHierarchyMetaData);
    }

    // --------------------------- implementation of DimensionMetaData interface -----------------

    /**
     *  Return a particular HierarchyMetaData object.
     *  @param          pHierIndx index value
     *  @return <code>HierarchyMetaData</code> object
     */
    public HierarchyMetaData getHierarchyMetaData(int pHierIndx) 
        throws MDException {
            
        // return hierarchy meta data
        return getHierarchyMetaData()[pHierIndx];

    }

    /**
     *  Return a particular HierarchyMetaData object
     *  @param          pHierName name of the hierarchy
     *  @return <code>HierarchyMetaData</code> object
     */
    public HierarchyMetaData getHierarchyMetaData(String pHierName) 
        throws MDException {
        // The first hierarchy metadata whose name equals pHierName wins. A null stored name throws
        // a NullPointerException instead of an MDException.
        for(int hierIndx=0; hierIndx<getHierarchyMetaData().length; ++hierIndx) {
            // check for "pHierName"
            HierarchyMetaData hierarchyMetaData = getHierarchyMetaData(hierIndx);
            if(hierarchyMetaData.getName().equals(pHierName)) return hierarchyMetaData;
        }
        // throw exception
        throw new MDException("Invalid name specified: "+pHierName);
    }

    /**
     *  Return the name of this object.
     *  @return <code>DimensionMetaData</code> name.
     */
    public String toString() {
        // This can return null when the dimension was built with a null name.
        return getDimensionName();
    }

}
