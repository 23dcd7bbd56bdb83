package atg.ui.pipelineditor.model;

import java.util.HashSet;

/**
 * 
 * A Scope is a record of all names declared in a given Scope in the pipeline.
 * <p>
 * 
 * 
 */
public class NameScope {
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/model/NameScope.java#3 $$Change: 1174377 $";

    /**
     * Adds a name to the Scope. Returns false if the name existed in the Scope already
     */
    public boolean addName(String pName) {
        // Relies on HashSet.add returning false for duplicates, which callers use to report a
        // repeated name.
        return mDeclaredNames.add(pName);
    }

    /**
     * Returns true if the Scope contains the name
     */
    public boolean containsName(String pName) {
        return mDeclaredNames.contains(pName);
    }

    /**
     * Allows one Scope to be merged with another.
     */
    public void mergeScope(NameScope pNameScope) {
        // A null scope is ignored, so merging a chain that was never validated is a no-op.
        if (pNameScope == null) return;
        mDeclaredNames.addAll(pNameScope.mDeclaredNames);
    }

    /**
     * Clones a namescope. Used, for example, by a fan-out link to create a list of the names in the current
     * branch.
     */
    public NameScope cloneScope() {
        NameScope clone = new NameScope();
        // A shallow copy of the set: names are shared strings, but adding to the clone does not
        // change this scope.
        clone.mDeclaredNames = (HashSet) mDeclaredNames.clone();
        return clone;
    }

    private HashSet mDeclaredNames = new HashSet();
}
