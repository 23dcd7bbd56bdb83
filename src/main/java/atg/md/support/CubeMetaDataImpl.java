package atg.md.support;

import atg.md.CellMetaData;
import atg.md.CubeMetaData;
import atg.md.DimensionMetaData;
import atg.md.MDException;

/**
 *  This is a COMPLETE implementation of the CubeMetaData interface.
 */
public class CubeMetaDataImpl implements CubeMetaData {
    // include module version string in binary
    public static String
    CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/md/support/CubeMetaDataImpl.java#3 $"+
        "$Change: 1174377 $";
    
    // --------------------------- local storage ---------------------------

    DimensionMetaData[] mDimensionMetaData;
    /**
     * The array is stored as given and getDimensionMetaData() hands back that same reference, so
     * changes made by the caller show through here.
     */
    CellMetaData        mCellMetaData;

    // --------------------------- initialization --------------------------

    void setDimensionMetaData(DimensionMetaData[] pDimensionMetaData) {
        mDimensionMetaData = pDimensionMetaData;
    }
    public DimensionMetaData[] getDimensionMetaData() {
        return mDimensionMetaData;
    }

    void setCellMetaData(CellMetaData pCellMetaData) {
        mCellMetaData = pCellMetaData;
    }
    public CellMetaData getCellMetaData() {
        return mCellMetaData;
    }

    /**
     *  This constructor provides the implementation for the <code>CubeMetaData</code>
     *  interface.
     *        
     *  @param pDimensionMetaData                            an array of <code>DimensionMetaData</code> objects
     *  @param pCellMetaData                            a <code>CellMetaData</code> object
     */
    public CubeMetaDataImpl(DimensionMetaData[] pDimensionMetaData, CellMetaData pCellMetaData) 
                              throws MDException {
                                  
        // A null array fails here with a NullPointerException rather than an MDException. An empty
        // array is refused, so every cube has at least one dimension.
        if(pDimensionMetaData.length == 0) 
            throw new MDException();
            
        setDimensionMetaData(pDimensionMetaData);
        setCellMetaData(pCellMetaData);
    }

    // --------------------------- implementation --------------------------

    boolean validDimIndx(int pDimIndx) throws MDException {
        // verify valid input
        return !(pDimIndx < 0 || pDimIndx >= getNumDimensions());
    }

    /**
     * Dimension names are matched in array order and the first match wins. The result is -1 when
     * nothing matches, and callers must check for it before indexing.
     */
    int getDimIndx(String pDimensionName) throws MDException {
        int numDims = getNumDimensions();
        for(int dimIndx=0; dimIndx<numDims; ++dimIndx) {
            // check for "pDimensionName"
            if(pDimensionName.equals(getDimensionMetaData(dimIndx).getDimensionName())) return dimIndx;
        }
        // return invalid index
        return -1;
    }

    // --------------------------- implementation of CubeMetaData interface -----------------

    /**
     *  Get the number of dimensions.
     *  @return the number of dimensions of this cube.
     */
    public int getNumDimensions() throws MDException {
        // Every bounds check in this class relies on this count, so it always reflects the current
        // array.
        return getDimensionMetaData().length;
    }

    /**
     *  Return a <code>DimensionMetaData</code> object.
     *  @return the <code>DimensionMetaData</code> object at the specified index.
     */
    public DimensionMetaData getDimensionMetaData(int pDimIndx) throws MDException {
        // verify valid input
        if(!validDimIndx(pDimIndx))
            throw new MDException("Invalid index specified: "+pDimIndx);
        
        // return local
        return getDimensionMetaData()[pDimIndx];
    }
    
    /**
     *  Return a <code>DimensionMetaData</code> object.
     *  @return the <code>DimensionMetaData</code> object with the specified name.
     */
    public DimensionMetaData getDimensionMetaData(String pDimensionName) throws MDException {
        // get dim indx
        int dimIndx = getDimIndx(pDimensionName);
        // verify valid input
        if(dimIndx < 0) 
            throw new MDException("Invalid name specified: "+pDimensionName);
        // return local
        return getDimensionMetaData(dimIndx);
    }

}
