/*
 * Holds the comparison choices for one targeter model as seven Item arrays, split by single- or
 * multi-valued properties and by text, value, boolean or date data. There is a single-valued
 * boolean group but no multi-valued one. There are no setters: the constructor stores each array,
 * and each getter returns it.
 */
package atg.ui.bizui.ruleeditor;

public class AnalyzedTargeterModelComparisons {
    //-------------------------------------
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/AnalyzedTargeterModelComparisons.java#3 $$Change: 1174377 $";
    //-------------------------------------

    //-------------------------------------
    // Property: SingleTextComparisons

    Item[] mSingleTextComparisons;
    /**
     * Returns the stored array itself rather than a copy, so any change a caller makes to its
     * elements shows in every later call. The other six getters behave the same way.
     */
    public Item[] getSingleTextComparisons() { 
        return mSingleTextComparisons;
    }

    //-------------------------------------
    // Property: MultiTextComparisons

    Item[] mMultiTextComparisons;
    public Item[] getMultiTextComparisons() { 
        return mMultiTextComparisons;
    }

    //-------------------------------------
    // Property: SingleValueComparisons

    Item[] mSingleValueComparisons;
    public Item[] getSingleValueComparisons() { 
        return mSingleValueComparisons;
    }

    //-------------------------------------
    // Property: MultiValueComparisons

    Item[] mMultiValueComparisons;
    public Item[] getMultiValueComparisons() { 
        return mMultiValueComparisons;
    }

    //-------------------------------------
    // Property: SingleBooleanComparisons

    Item[] mSingleBooleanComparisons;
    public Item[] getSingleBooleanComparisons() { 
        return mSingleBooleanComparisons;
    }

    //-------------------------------------
    // Property: SingleDateComparisons

    Item[] mSingleDateComparisons;
    public Item[] getSingleDateComparisons() { 
        return mSingleDateComparisons;
    }

    //-------------------------------------
    // Property: MultiDateComparisons

    Item[] mMultiDateComparisons;
    public Item[] getMultiDateComparisons() { 
        return mMultiDateComparisons;
    }

    //-------------------------------------

    public AnalyzedTargeterModelComparisons(Item[] pSingleTextComparisons,
                                            Item[] pMultiTextComparisons,
                                            Item[] pSingleValueComparisons,
                                            Item[] pMultiValueComparisons,
                                            Item[] pSingleBooleanComparisons,
                                            Item[] pSingleDateComparisons,
                                            Item[] pMultiDateComparisons) {
        // Each argument is stored exactly as given, and a null argument stays null. The parameter
        // order must match the field order, because all seven parameters have the same type and
        // the compiler cannot catch a swapped pair.
        mSingleTextComparisons = pSingleTextComparisons;
        mMultiTextComparisons = pMultiTextComparisons;
        mSingleValueComparisons = pSingleValueComparisons;
        mMultiValueComparisons = pMultiValueComparisons;
        mSingleBooleanComparisons = pSingleBooleanComparisons;
        mSingleDateComparisons = pSingleDateComparisons;
        mMultiDateComparisons = pMultiDateComparisons;
    }
}
