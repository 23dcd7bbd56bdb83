/*
 * Supplies JavaBeans introspection metadata for RepositoryItemState: a bean descriptor, event
 * sets, method descriptors and property descriptors. Each is built on first request and cached in
 * static fields shared by every instance. Each public getter checks its static field and, when it
 * is null, runs the matching generate method. That method fetches the shared instance and resource
 * bundle, builds descriptors one try block at a time into a map, and hands the map to an inherited
 * merge helper whose result becomes the cache. Descriptor text comes from the resource bundle, so
 * the bundle must be loaded before any block reads it, and the shared-instance lookup does that
 * first.
 */
package atg.ui.repository.model;

import atg.beaninfo.GeneratedBeanInfo;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The helpers methodReferenceFor, methodSignature and the mergeSuperclass family are inherited
 * from GeneratedBeanInfo. Every descriptor cache lives in a static field, so all instances return
 * the same arrays. A set call made on any one instance changes what every instance reports from
 * then on.
 */
public class RepositoryItemStateBeanInfo extends GeneratedBeanInfo {

    public static String beanInfoGeneratorVersion = "$Id$";

    /**
     * Shared instance created by getRepositoryItemStateBeanInfo on first use. The generate methods
     * pass it, not this, to the setters and merge helpers. Because the setters write static
     * fields, which instance is used does not change which cache gets filled.
     */
    static RepositoryItemStateBeanInfo mBeanInfo;

    /**
     * Cached bean descriptor. Null means not yet built, and getBeanDescriptor treats null as the
     * signal to run generateBeanDescriptorData.
     */
    static BeanDescriptor beanDescriptor;

    /**
     * Cached event set array. Null triggers generation on the next getEventSetDescriptors call, so
     * storing null through the setter forces a rebuild.
     */
    static EventSetDescriptor[] eventSetDescriptors;

    /**
     * Cached method descriptor array. It is filled once by generateMethodDescriptorData and then
     * returned as the same array object until a setter replaces it.
     */
    static MethodDescriptor[] methodDescriptors;

    /**
     * Cached property descriptor array, built from the property blocks plus whatever the merge
     * helper adds for the superclass side.
     */
    static PropertyDescriptor[] propertyDescriptors;

    /**
     * Bundle holding every shortDescription text used below. It is loaded once by
     * _initResourceBundle and then read directly by the generate methods, which rely on it already
     * being non-null when their blocks run.
     */
    static ResourceBundle mResourceBundle;

    /**
     * Synchronized on the class, so concurrent first callers load the bundle only once, and later
     * calls return the stored bundle. ResourceBundle.getBundle throws MissingResourceException
     * when no bundle with that base name exists. In that case the field stays null and the next
     * call tries again.
     */
    private static synchronized ResourceBundle _initResourceBundle() {
        if (mResourceBundle == null)
            mResourceBundle = ResourceBundle.getBundle("atg.ui.repository.model.ModelBeanInfoResources");
        return mResourceBundle;
    }

    /**
     * Returns the shared instance after loading the resource bundle. The order matters: each
     * generate method calls this before any mResourceBundle.getString. If the bundle were not
     * loaded, getString would hit a null field in every described block, and each such block would
     * be caught and logged, leaving only undescribed descriptors.
     */
    private RepositoryItemStateBeanInfo getRepositoryItemStateBeanInfo() {
        _initResourceBundle();
        // Created lazily with the no-argument constructor. On first use it is a different object
        // from the instance whose getter triggered the call.
        if (mBeanInfo == null)
            mBeanInfo = new RepositoryItemStateBeanInfo();
        return mBeanInfo;
    }

    /**
     * Builds a bare bean descriptor for RepositoryItemState with no display text of its own. The
     * inherited helper is then given the class and the shared instance to fold in superclass
     * attribute data.
     */
    private void generateBeanDescriptorData() {
        RepositoryItemStateBeanInfo feature = getRepositoryItemStateBeanInfo();
        beanDescriptor = new BeanDescriptor(RepositoryItemState.class);
        // The setter writes the same static field that was just assigned, so beanDescriptor refers
        // to this object both before and after the call.
        feature.setBeanDescriptor(beanDescriptor);
        // Called last, so the descriptor is already stored on the shared instance that is handed
        // to the helper.
        mergeSuperclassAttributeBeanInfos(RepositoryItemState.class, feature);
    }

    /**
     * RepositoryItemState declares no event sets here. The map passed on stays empty, so whatever
     * the merge helper returns for an empty map becomes the cached array.
     */
    private void generateEventSetDescriptorData() {
        RepositoryItemStateBeanInfo feature = getRepositoryItemStateBeanInfo();
        ConcurrentHashMap map = new ConcurrentHashMap();
        eventSetDescriptors = mergeSuperclassEventSetBeanInfos(RepositoryItemState.class, feature, map);
    }

    /**
     * Builds one MethodDescriptor per listed method of RepositoryItemState, in 51 try blocks, into
     * a map keyed by method signature. Only eight setters are marked visible, and each of those
     * also gets a bundle description. Every other method is hidden, whether or not its parameters
     * carry text.
     */
    private void generateMethodDescriptorData() {
        RepositoryItemStateBeanInfo feature = getRepositoryItemStateBeanInfo();
        // Raw-typed map local to this call. Entries only reach the static cache through the merge
        // at the end, so a partly filled map is never visible to other callers.
        ConcurrentHashMap map = new ConcurrentHashMap();
        {
            // Each block follows one pattern: name the parameters, resolve the Method by name and
            // parameter type names, set flags and optional text, then store the descriptor under
            // its signature. Because each block has its own try, an unresolvable method or a
            // missing bundle key drops only that one descriptor. The error and stack trace go to
            // standard error, and the next block still runs.
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[1];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                // The ParameterDescriptor array is positional. params[0] describes the first entry
                // of the type list given to methodReferenceFor, here java.lang.String.
                p.setName("pRepositoryId");
                params[0] = p;
                // methodReferenceFor receives the class, the method name, the parameter type names
                // (null for a no-argument method), and a fourth argument that is null in every
                // method block here.
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "setRepositoryId", new String[] { "java.lang.String" }, null), params);
                md.setExpert(false);
                md.setHidden(false);
                // A missing key makes getString throw MissingResourceException. The catch below
                // turns that into a logged, skipped descriptor, so the setter would vanish from
                // the method list entirely rather than appear without text.
                md.setShortDescription(mResourceBundle.getString("RepositoryItemState.setRepositoryId.shortDescription"));
                // The key is whatever methodSignature derives from the reflected Method. Because
                // put overwrites, a later block producing an equal key would replace this entry.
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.setRepositoryId:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // The getter is hidden while its setter stays visible. Tools still see the value
                // through the repositoryId property descriptor built later, which is visible.
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "getRepositoryId", null, null));
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.getRepositoryId:");
                tt.printStackTrace();
            }
        }
        {
            // Same shape as the setRepositoryId block: one String parameter, visible, with bundle
            // text under the setter's own key.
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[1];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pRepositoryName");
                params[0] = p;
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "setRepositoryName", new String[] { "java.lang.String" }, null), params);
                md.setExpert(false);
                md.setHidden(false);
                // Method keys follow RepositoryItemState.<method>.shortDescription. Renaming the
                // method in this block without renaming the bundle key drops the descriptor and
                // logs an error.
                md.setShortDescription(mResourceBundle.getString("RepositoryItemState.setRepositoryName.shortDescription"));
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.setRepositoryName:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // Hidden no-argument reader paired with setRepositoryName. It is also the reader
                // of the repositoryName property below.
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "getRepositoryName", null, null));
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.getRepositoryName:");
                tt.printStackTrace();
            }
        }
        {
            // Unlike the other String setters, setName is hidden and reads no bundle text. A
            // bundle problem therefore cannot drop this block, though its parameter is still
            // named.
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[1];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pItemDisplayName");
                params[0] = p;
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "setName", new String[] { "java.lang.String" }, null), params);
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.setName:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // Reader for the hidden name property below. It is hidden here as well, so neither
                // view shows it to tools.
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "getName", null, null));
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.getName:");
                tt.printStackTrace();
            }
        }
        {
            // Visible setter with a description, paired with a hidden getter. It is exposed to
            // tools as the itemDescriptorName property.
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[1];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pItemDescriptorName");
                params[0] = p;
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "setItemDescriptorName", new String[] { "java.lang.String" }, null), params);
                md.setExpert(false);
                md.setHidden(false);
                md.setShortDescription(mResourceBundle.getString("RepositoryItemState.setItemDescriptorName.shortDescription"));
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.setItemDescriptorName:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // No-argument reader; a null type list selects the zero-parameter form.
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "getItemDescriptorName", null, null));
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.getItemDescriptorName:");
                tt.printStackTrace();
            }
        }
        {
            // Primitive parameter types are named by their keyword, boolean, in the type list,
            // rather than by a wrapper class name.
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[1];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pMutable");
                params[0] = p;
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "setMutable", new String[] { "boolean" }, null), params);
                md.setExpert(false);
                md.setHidden(false);
                md.setShortDescription(mResourceBundle.getString("RepositoryItemState.setMutable.shortDescription"));
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.setMutable:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // Boolean readers are looked up under their is-prefixed names, here isMutable,
                // matching the reader given to the mutable property below.
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "isMutable", null, null));
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.isMutable:");
                tt.printStackTrace();
            }
        }
        {
            // Visible boolean setter with bundle text, the writer side of the visible transient
            // property.
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[1];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pTransient");
                params[0] = p;
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "setTransient", new String[] { "boolean" }, null), params);
                md.setExpert(false);
                md.setHidden(false);
                md.setShortDescription(mResourceBundle.getString("RepositoryItemState.setTransient.shortDescription"));
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.setTransient:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // Hidden is-prefixed reader for transient; the property descriptor supplies the
                // visible view.
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "isTransient", null, null));
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.isTransient:");
                tt.printStackTrace();
            }
        }
        {
            // Takes java.lang.Number, the same type later named as getVersionNumber's return type
            // in the versionNumber property block.
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[1];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pVersion");
                params[0] = p;
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "setVersionNumber", new String[] { "java.lang.Number" }, null), params);
                md.setExpert(false);
                md.setHidden(false);
                md.setShortDescription(mResourceBundle.getString("RepositoryItemState.setVersionNumber.shortDescription"));
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.setVersionNumber:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // Hidden reader whose return type must agree with setVersionNumber for the
                // property built from the pair to be accepted.
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "getVersionNumber", null, null));
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.getVersionNumber:");
                tt.printStackTrace();
            }
        }
        {
            // Visible String setter with bundle text, the writer of the itemPath property.
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[1];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pItemPath");
                params[0] = p;
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "setItemPath", new String[] { "java.lang.String" }, null), params);
                md.setExpert(false);
                md.setHidden(false);
                md.setShortDescription(mResourceBundle.getString("RepositoryItemState.setItemPath.shortDescription"));
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.setItemPath:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // Hidden reader counterpart of setItemPath.
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "getItemPath", null, null));
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.getItemPath:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // isContentItem and isFolder have no setter blocks here. Their properties below
                // are built with a null writer, making them read-only.
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "isContentItem", null, null));
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.isContentItem:");
                tt.printStackTrace();
            }
        }
        {
            try {
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "isFolder", null, null));
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.isFolder:");
                tt.printStackTrace();
            }
        }
        {
            // Visible String setter with bundle text, the writer of the iconName property.
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[1];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pIconName");
                params[0] = p;
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "setIconName", new String[] { "java.lang.String" }, null), params);
                md.setExpert(false);
                md.setHidden(false);
                md.setShortDescription(mResourceBundle.getString("RepositoryItemState.setIconName.shortDescription"));
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.setIconName:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // Hidden reader for iconName, resolved with no parameter types.
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "getIconName", null, null));
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.getIconName:");
                tt.printStackTrace();
            }
        }
        {
            // setCheckedOut and setAdded are setters left hidden and without text, and the
            // checkedOut and added properties built from them are hidden too. Nothing from this
            // block reads the bundle.
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[1];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pCheckedOut");
                params[0] = p;
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "setCheckedOut", new String[] { "boolean" }, null), params);
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.setCheckedOut:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // Hidden reader paired with setCheckedOut in the checkedOut property.
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "isCheckedOut", null, null));
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.isCheckedOut:");
                tt.printStackTrace();
            }
        }
        {
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[1];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pAdded");
                params[0] = p;
                // Hidden boolean setter with no description, like setCheckedOut.
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "setAdded", new String[] { "boolean" }, null), params);
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.setAdded:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // Hidden reader for the added property.
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "isAdded", null, null));
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.isAdded:");
                tt.printStackTrace();
            }
        }
        {
            // Hidden, yet its single parameter gets a bundle description. A missing key still
            // throws before the descriptor is stored, so the whole method descriptor is dropped,
            // not just the parameter text.
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[1];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pName");
                p.setShortDescription(mResourceBundle.getString("RepositoryItemState.getPropertyValue.param0.shortDescription"));
                params[0] = p;
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "getPropertyValue", new String[] { "java.lang.String" }, null), params);
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.getPropertyValue:");
                tt.printStackTrace();
            }
        }
        {
            // Two positional parameters, each with its own param0 or param1 key. The type list
            // String then Object must line up with params[0] and params[1].
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[2];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pName");
                p.setShortDescription(mResourceBundle.getString("RepositoryItemState.setPropertyValue.param0.shortDescription"));
                params[0] = p;
                // The same local p is reused for the second parameter. params[0] keeps its
                // reference to the first object, so the reassignment does not disturb it.
                p = new ParameterDescriptor();
                p.setName("pValue");
                p.setShortDescription(mResourceBundle.getString("RepositoryItemState.setPropertyValue.param1.shortDescription"));
                params[1] = p;
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "setPropertyValue", new String[] { "java.lang.String", "java.lang.Object" }, null), params);
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.setPropertyValue:");
                tt.printStackTrace();
            }
        }
        {
            // First of three copyInto overloads. Its type list, a single RepositoryItemState, is
            // what distinguishes this overload when the Method is resolved.
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[1];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pState");
                params[0] = p;
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "copyInto", new String[] { "atg.ui.repository.model.RepositoryItemState" }, null), params);
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.copyInto:");
                tt.printStackTrace();
            }
        }
        {
            // Three-argument copyInto with no parameter text. It shares the printed error message
            // with the other two overloads, so only the stack trace shows which one failed.
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[3];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pState");
                params[0] = p;
                p = new ParameterDescriptor();
                p.setName("pClearDeltas");
                params[1] = p;
                p = new ParameterDescriptor();
                p.setName("pCopyId");
                params[2] = p;
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "copyInto", new String[] { "atg.ui.repository.model.RepositoryItemState", "boolean", "boolean" }, null), params);
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.copyInto:");
                tt.printStackTrace();
            }
        }
        {
            // These bundle keys embed the full parameter list, so they stay distinct from any
            // other copyInto overload's keys. Each of the four lookups can throw, and the first
            // failure skips the rest of the block.
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[5];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pState");
                p.setShortDescription(mResourceBundle.getString("RepositoryItemState.copyInto(pState,pClearDeltas,pCopyId,pDuplicatingItem,pExcludedProperties).param0.shortDescription"));
                params[0] = p;
                p = new ParameterDescriptor();
                p.setName("pClearDeltas");
                p.setShortDescription(mResourceBundle.getString("RepositoryItemState.copyInto(pState,pClearDeltas,pCopyId,pDuplicatingItem,pExcludedProperties).param1.shortDescription"));
                params[1] = p;
                p = new ParameterDescriptor();
                p.setName("pCopyId");
                p.setShortDescription(mResourceBundle.getString("RepositoryItemState.copyInto(pState,pClearDeltas,pCopyId,pDuplicatingItem,pExcludedProperties).param2.shortDescription"));
                params[2] = p;
                p = new ParameterDescriptor();
                p.setName("pDuplicatingItem");
                p.setShortDescription(mResourceBundle.getString("RepositoryItemState.copyInto(pState,pClearDeltas,pCopyId,pDuplicatingItem,pExcludedProperties).param3.shortDescription"));
                params[3] = p;
                p = new ParameterDescriptor();
                // pExcludedProperties is the only one of the five parameters left without text, so
                // it reads no key.
                p.setName("pExcludedProperties");
                params[4] = p;
                // The five type names must appear in the same order as the params array, ending
                // with java.util.Map for the excluded-properties parameter.
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "copyInto", new String[] { "atg.ui.repository.model.RepositoryItemState", "boolean", "boolean", "boolean", "java.util.Map" }, null), params);
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.copyInto:");
                tt.printStackTrace();
            }
        }
        {
            // First duplicateInto overload, taking an Object and a RepositoryAgentImpl. It is
            // hidden and has no text.
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[2];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pItem");
                params[0] = p;
                p = new ParameterDescriptor();
                p.setName("pAgent");
                params[1] = p;
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "duplicateInto", new String[] { "java.lang.Object", "atg.ui.repository.model.RepositoryAgentImpl" }, null), params);
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.duplicateInto:");
                tt.printStackTrace();
            }
        }
        {
            // Three-argument duplicateInto. Only its first parameter has a bundle key, so a bundle
            // without that key drops this overload while the two-argument one survives.
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[3];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pItem");
                p.setShortDescription(mResourceBundle.getString("RepositoryItemState.duplicateInto(pItem,pAgent,pExcludedProperties).param0.shortDescription"));
                params[0] = p;
                p = new ParameterDescriptor();
                p.setName("pAgent");
                params[1] = p;
                p = new ParameterDescriptor();
                p.setName("pExcludedProperties");
                params[2] = p;
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "duplicateInto", new String[] { "java.lang.Object", "atg.ui.repository.model.RepositoryAgentImpl", "java.util.Map" }, null), params);
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.duplicateInto:");
                tt.printStackTrace();
            }
        }
        {
            // equals, hashCode and toString are listed like any other method here and hidden, so
            // tools do not offer them.
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[1];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pObj");
                params[0] = p;
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "equals", new String[] { "java.lang.Object" }, null), params);
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.equals:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // No-argument form; its null type list resolves the parameterless hashCode.
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "hashCode", null, null));
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.hashCode:");
                tt.printStackTrace();
            }
        }
        {
            // Hidden method whose first parameter, pBean, carries text under the
            // applyChanges.param0 key. pAgent has none.
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[2];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pBean");
                p.setShortDescription(mResourceBundle.getString("RepositoryItemState.applyChanges.param0.shortDescription"));
                params[0] = p;
                p = new ParameterDescriptor();
                p.setName("pAgent");
                params[1] = p;
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "applyChanges", new String[] { "java.lang.Object", "atg.ui.repository.model.RepositoryAgentImpl" }, null), params);
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.applyChanges:");
                tt.printStackTrace();
            }
        }
        {
            // The only descriptor that names this setter. The matching itemDescriptorResolver
            // property below is write-only because it has no getter.
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[1];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pResolver");
                params[0] = p;
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "setItemDescriptorResolver", new String[] { "atg.ui.repository.model.RepositoryItemDescriptorResolver" }, null), params);
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.setItemDescriptorResolver:");
                tt.printStackTrace();
            }
        }
        {
            // Two String parameters, repository name then item descriptor name, in the order of
            // the params array.
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[2];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pRepositoryName");
                params[0] = p;
                p = new ParameterDescriptor();
                p.setName("pItemDescriptorName");
                params[1] = p;
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "getRepositoryItemDescriptor", new String[] { "java.lang.String", "java.lang.String" }, null), params);
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.getRepositoryItemDescriptor:");
                tt.printStackTrace();
            }
        }
        {
            // isSecured, isOwnerSupported and isACLSupported are hidden no-argument readers. Each
            // one also backs a read-only, hidden property below.
            try {
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "isSecured", null, null));
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.isSecured:");
                tt.printStackTrace();
            }
        }
        {
            try {
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "isOwnerSupported", null, null));
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.isOwnerSupported:");
                tt.printStackTrace();
            }
        }
        {
            try {
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "isACLSupported", null, null));
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.isACLSupported:");
                tt.printStackTrace();
            }
        }
        {
            // Two overloads differ only in parameter type: atg.security.AccessRight here and
            // java.lang.String in the next block. Their printed error messages are identical, so
            // the stack trace is what tells them apart.
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[1];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pRight");
                params[0] = p;
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "doesAccessRightApply", new String[] { "atg.security.AccessRight" }, null), params);
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.doesAccessRightApply:");
                tt.printStackTrace();
            }
        }
        {
            // String-typed overload of doesAccessRightApply, with its parameter named pRightName.
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[1];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pRightName");
                params[0] = p;
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "doesAccessRightApply", new String[] { "java.lang.String" }, null), params);
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.doesAccessRightApply:");
                tt.printStackTrace();
            }
        }
        {
            // hasAccess is registered in both forms, AccessRight here and String in the next
            // block, both hidden.
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[1];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pRight");
                params[0] = p;
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "hasAccess", new String[] { "atg.security.AccessRight" }, null), params);
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.hasAccess:");
                tt.printStackTrace();
            }
        }
        {
            // String-typed hasAccess overload, mirroring the doesAccessRightApply pair above.
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[1];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pRightName");
                params[0] = p;
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "hasAccess", new String[] { "java.lang.String" }, null), params);
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.hasAccess:");
                tt.printStackTrace();
            }
        }
        {
            // Keys embed the parameter names, pPropertyName and pRight, so this overload's text is
            // looked up separately from the pRightName overload that follows.
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[2];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pPropertyName");
                p.setShortDescription(mResourceBundle.getString("RepositoryItemState.hasPropertyAccess(pPropertyName,pRight).param0.shortDescription"));
                params[0] = p;
                p = new ParameterDescriptor();
                p.setName("pRight");
                p.setShortDescription(mResourceBundle.getString("RepositoryItemState.hasPropertyAccess(pPropertyName,pRight).param1.shortDescription"));
                params[1] = p;
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "hasPropertyAccess", new String[] { "java.lang.String", "atg.security.AccessRight" }, null), params);
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.hasPropertyAccess:");
                tt.printStackTrace();
            }
        }
        {
            // Same method name as the previous block, but the second parameter is a String. Both
            // of its keys carry the pRightName list.
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[2];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pPropertyName");
                p.setShortDescription(mResourceBundle.getString("RepositoryItemState.hasPropertyAccess(pPropertyName,pRightName).param0.shortDescription"));
                params[0] = p;
                p = new ParameterDescriptor();
                p.setName("pRightName");
                p.setShortDescription(mResourceBundle.getString("RepositoryItemState.hasPropertyAccess(pPropertyName,pRightName).param1.shortDescription"));
                params[1] = p;
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "hasPropertyAccess", new String[] { "java.lang.String", "java.lang.String" }, null), params);
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.hasPropertyAccess:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // Hidden reader for the ACLOwner property.
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "getACLOwner", null, null));
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.getACLOwner:");
                tt.printStackTrace();
            }
        }
        {
            // The parameter type atg.ui.security.acl.PrincipalPersona matches the type given to
            // the ACLOwner property's reader and writer below.
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[1];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pOwner");
                params[0] = p;
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "setACLOwner", new String[] { "atg.ui.security.acl.PrincipalPersona" }, null), params);
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.setACLOwner:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // Hidden reader for clientSecuredObject, with no parameters.
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "getClientSecuredObject", null, null));
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.getClientSecuredObject:");
                tt.printStackTrace();
            }
        }
        {
            // Hidden writer taking atg.security.ClientSecuredObject, paired with the reader above
            // in the clientSecuredObject property.
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[1];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pObj");
                params[0] = p;
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "setClientSecuredObject", new String[] { "atg.security.ClientSecuredObject" }, null), params);
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.setClientSecuredObject:");
                tt.printStackTrace();
            }
        }
        {
            // Three parameters, of which only the middle one, pPropRights, reads a bundle key. A
            // missing key therefore affects this block only through that one lookup.
            try {
                ParameterDescriptor params[] = new ParameterDescriptor[3];
                ParameterDescriptor p = null;
                p = new ParameterDescriptor();
                p.setName("pObj");
                params[0] = p;
                p = new ParameterDescriptor();
                p.setName("pPropRights");
                p.setShortDescription(mResourceBundle.getString("RepositoryItemState.configurePropertySecurityStates.param1.shortDescription"));
                params[1] = p;
                p = new ParameterDescriptor();
                p.setName("pPropAllowedRights");
                params[2] = p;
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "configurePropertySecurityStates", new String[] { "atg.security.ClientSecuredObject", "java.util.Map", "java.util.Map" }, null), params);
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.configurePropertySecurityStates:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // Hidden like equals and hashCode, and the last block before the merge.
                MethodDescriptor md = new MethodDescriptor(methodReferenceFor(RepositoryItemState.class, "toString", null, null));
                md.setExpert(false);
                md.setHidden(true);
                map.put(methodSignature(md.getMethod()), md);
            } catch (Throwable tt) {
                System.err.println("Error adding method descriptor atg.ui.repository.model.RepositoryItemState.toString:");
                tt.printStackTrace();
            }
        }
        // Runs after every block whether or not any failed, so the cache receives the merge result
        // for whichever descriptors succeeded. If every block failed, the map handed over is
        // empty.
        methodDescriptors = mergeSuperclassMethodBeanInfos(RepositoryItemState.class, feature, map);
    }

    /**
     * Builds 19 property descriptors, each pairing a reader and a writer Method resolved by name
     * and type names. Here methodReferenceFor also gets a return type name, void for writers.
     * Read-only properties pass null as the writer, and itemDescriptorResolver passes null as the
     * reader. Only the eight properties with bundle text are visible.
     */
    private void generatePropertyDescriptorData() {
        RepositoryItemStateBeanInfo feature = getRepositoryItemStateBeanInfo();
        // Holds properties keyed by name until the merge at the end of the method.
        ConcurrentHashMap map = new ConcurrentHashMap();
        {
            try {
                // PropertyDescriptor(String, Method, Method) throws IntrospectionException when
                // the name is empty or the reader and writer types disagree. The catch logs that
                // and drops only this property.
                PropertyDescriptor pd = new PropertyDescriptor("ownerSupported", methodReferenceFor(RepositoryItemState.class, "isOwnerSupported", null, "boolean"), null);
                // Neither bound nor constrained, so tools are told that no PropertyChange or
                // VetoableChange events accompany changes.
                pd.setBound(false);
                pd.setConstrained(false);
                // A null editor class means no custom editor is named for this property.
                pd.setPropertyEditorClass(null);
                pd.setExpert(false);
                pd.setHidden(true);
                // Keyed by property name, so the names across these blocks must stay distinct, or
                // a later block would replace an earlier one.
                map.put(pd.getName(), pd);
            } catch (Throwable tt) {
                System.err.println("Error adding property descriptor atg.ui.repository.model.RepositoryItemState.ownerSupported:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // The reader's return type java.lang.Number matches the writer's parameter type.
                // If either changed alone, the constructor would throw and the property would be
                // lost with a logged error.
                PropertyDescriptor pd = new PropertyDescriptor("versionNumber", methodReferenceFor(RepositoryItemState.class,
                        "getVersionNumber", null, "java.lang.Number"), methodReferenceFor(RepositoryItemState.class, "setVersionNumber", new String[] { "java.lang.Number" }, "void"));
                pd.setBound(false);
                pd.setConstrained(false);
                pd.setPropertyEditorClass(null);
                pd.setExpert(false);
                pd.setHidden(false);
                // Property keys follow RepositoryItemState.<property>.shortDescription, a
                // different pattern from the setter keys used in the method blocks.
                pd.setShortDescription(mResourceBundle.getString("RepositoryItemState.versionNumber.shortDescription"));
                map.put(pd.getName(), pd);
            } catch (Throwable tt) {
                System.err.println("Error adding property descriptor atg.ui.repository.model.RepositoryItemState.versionNumber:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // Both accessors use atg.ui.security.acl.PrincipalPersona, the same type named in
                // the setACLOwner method block.
                PropertyDescriptor pd = new PropertyDescriptor("ACLOwner", methodReferenceFor(RepositoryItemState.class,
                        "getACLOwner", null, "atg.ui.security.acl.PrincipalPersona"), methodReferenceFor(
                        RepositoryItemState.class, "setACLOwner", new String[] { "atg.ui.security.acl.PrincipalPersona" },
                        "void"));
                pd.setBound(false);
                pd.setConstrained(false);
                pd.setPropertyEditorClass(null);
                pd.setExpert(false);
                pd.setHidden(true);
                map.put(pd.getName(), pd);
            } catch (Throwable tt) {
                System.err.println("Error adding property descriptor atg.ui.repository.model.RepositoryItemState.ACLOwner:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // Write-only: the reader is null and only setItemDescriptorResolver is resolved,
                // so tools can set this property but cannot read it back through the descriptor.
                PropertyDescriptor pd = new PropertyDescriptor("itemDescriptorResolver", null,
                        methodReferenceFor(RepositoryItemState.class, "setItemDescriptorResolver",
                                new String[] { "atg.ui.repository.model.RepositoryItemDescriptorResolver" }, "void"));
                pd.setBound(false);
                pd.setConstrained(false);
                pd.setPropertyEditorClass(null);
                pd.setExpert(false);
                pd.setHidden(true);
                map.put(pd.getName(), pd);
            } catch (Throwable tt) {
                System.err.println("Error adding property descriptor atg.ui.repository.model.RepositoryItemState.itemDescriptorResolver:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // Visible read-write String property; its getter is hidden in the method list but
                // used here as the reader.
                PropertyDescriptor pd = new PropertyDescriptor("iconName", methodReferenceFor(RepositoryItemState.class,
                        "getIconName", null, "java.lang.String"), methodReferenceFor(RepositoryItemState.class, "setIconName", new String[] { "java.lang.String" }, "void"));
                pd.setBound(false);
                pd.setConstrained(false);
                pd.setPropertyEditorClass(null);
                pd.setExpert(false);
                pd.setHidden(false);
                pd.setShortDescription(mResourceBundle.getString("RepositoryItemState.iconName.shortDescription"));
                map.put(pd.getName(), pd);
            } catch (Throwable tt) {
                System.err.println("Error adding property descriptor atg.ui.repository.model.RepositoryItemState.iconName:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // Read-only with a null writer, built from isSecured; hidden like the method
                // itself.
                PropertyDescriptor pd = new PropertyDescriptor("secured", methodReferenceFor(RepositoryItemState.class, "isSecured", null, "boolean"), null);
                pd.setBound(false);
                pd.setConstrained(false);
                pd.setPropertyEditorClass(null);
                pd.setExpert(false);
                pd.setHidden(true);
                map.put(pd.getName(), pd);
            } catch (Throwable tt) {
                System.err.println("Error adding property descriptor atg.ui.repository.model.RepositoryItemState.secured:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // Visible, with text under the itemDescriptorName key; reader and writer both use
                // java.lang.String.
                PropertyDescriptor pd = new PropertyDescriptor("itemDescriptorName", methodReferenceFor(
                        RepositoryItemState.class, "getItemDescriptorName", null, "java.lang.String"), methodReferenceFor(
                        RepositoryItemState.class, "setItemDescriptorName", new String[] { "java.lang.String" }, "void"));
                pd.setBound(false);
                pd.setConstrained(false);
                pd.setPropertyEditorClass(null);
                pd.setExpert(false);
                pd.setHidden(false);
                pd.setShortDescription(mResourceBundle.getString("RepositoryItemState.itemDescriptorName.shortDescription"));
                map.put(pd.getName(), pd);
            } catch (Throwable tt) {
                System.err.println("Error adding property descriptor atg.ui.repository.model.RepositoryItemState.itemDescriptorName:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // Hidden read-write boolean. setAdded carries no text in either list.
                PropertyDescriptor pd = new PropertyDescriptor("added", methodReferenceFor(RepositoryItemState.class, "isAdded", null, "boolean"), methodReferenceFor(
                        RepositoryItemState.class, "setAdded", new String[] { "boolean" }, "void"));
                pd.setBound(false);
                pd.setConstrained(false);
                pd.setPropertyEditorClass(null);
                pd.setExpert(false);
                pd.setHidden(true);
                map.put(pd.getName(), pd);
            } catch (Throwable tt) {
                System.err.println("Error adding property descriptor atg.ui.repository.model.RepositoryItemState.added:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // Read-only, built from isFolder with no writer, so it cannot be set through this
                // descriptor.
                PropertyDescriptor pd = new PropertyDescriptor("folder", methodReferenceFor(RepositoryItemState.class, "isFolder", null, "boolean"), null);
                pd.setBound(false);
                pd.setConstrained(false);
                pd.setPropertyEditorClass(null);
                pd.setExpert(false);
                pd.setHidden(true);
                map.put(pd.getName(), pd);
            } catch (Throwable tt) {
                System.err.println("Error adding property descriptor atg.ui.repository.model.RepositoryItemState.folder:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // Visible read-write String property with its own description key.
                PropertyDescriptor pd = new PropertyDescriptor("repositoryName", methodReferenceFor(
                        RepositoryItemState.class, "getRepositoryName", null, "java.lang.String"), methodReferenceFor(
                        RepositoryItemState.class, "setRepositoryName", new String[] { "java.lang.String" }, "void"));
                pd.setBound(false);
                pd.setConstrained(false);
                pd.setPropertyEditorClass(null);
                pd.setExpert(false);
                pd.setHidden(false);
                pd.setShortDescription(mResourceBundle.getString("RepositoryItemState.repositoryName.shortDescription"));
                map.put(pd.getName(), pd);
            } catch (Throwable tt) {
                System.err.println("Error adding property descriptor atg.ui.repository.model.RepositoryItemState.repositoryName:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // Visible read-write String property; both accessors are resolved with String
                // types.
                PropertyDescriptor pd = new PropertyDescriptor("itemPath", methodReferenceFor(
                        RepositoryItemState.class, "getItemPath", null, "java.lang.String"), methodReferenceFor(
                        RepositoryItemState.class, "setItemPath", new String[] { "java.lang.String" }, "void"));
                pd.setBound(false);
                pd.setConstrained(false);
                pd.setPropertyEditorClass(null);
                pd.setExpert(false);
                pd.setHidden(false);
                pd.setShortDescription(mResourceBundle.getString("RepositoryItemState.itemPath.shortDescription"));
                map.put(pd.getName(), pd);
            } catch (Throwable tt) {
                System.err.println("Error adding property descriptor atg.ui.repository.model.RepositoryItemState.itemPath:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // Hidden read-write boolean, matching its hidden setter in the method list.
                PropertyDescriptor pd = new PropertyDescriptor("checkedOut", methodReferenceFor(RepositoryItemState.class, "isCheckedOut", null, "boolean"), methodReferenceFor(
                        RepositoryItemState.class, "setCheckedOut", new String[] { "boolean" }, "void"));
                pd.setBound(false);
                pd.setConstrained(false);
                pd.setPropertyEditorClass(null);
                pd.setExpert(false);
                pd.setHidden(true);
                map.put(pd.getName(), pd);
            } catch (Throwable tt) {
                System.err.println("Error adding property descriptor atg.ui.repository.model.RepositoryItemState.checkedOut:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // Read-only capability flag from isACLSupported, hidden.
                PropertyDescriptor pd = new PropertyDescriptor("ACLSupported", methodReferenceFor(RepositoryItemState.class, "isACLSupported", null, "boolean"), null);
                pd.setBound(false);
                pd.setConstrained(false);
                pd.setPropertyEditorClass(null);
                pd.setExpert(false);
                pd.setHidden(true);
                map.put(pd.getName(), pd);
            } catch (Throwable tt) {
                System.err.println("Error adding property descriptor atg.ui.repository.model.RepositoryItemState.ACLSupported:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // Read-only, from isContentItem with a null writer.
                PropertyDescriptor pd = new PropertyDescriptor("contentItem", methodReferenceFor(RepositoryItemState.class, "isContentItem", null, "boolean"), null);
                pd.setBound(false);
                pd.setConstrained(false);
                pd.setPropertyEditorClass(null);
                pd.setExpert(false);
                pd.setHidden(true);
                map.put(pd.getName(), pd);
            } catch (Throwable tt) {
                System.err.println("Error adding property descriptor atg.ui.repository.model.RepositoryItemState.contentItem:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // Visible read-write flag. Its writer, setMutable, is also visible in the method
                // list, while isMutable is hidden there.
                PropertyDescriptor pd = new PropertyDescriptor("mutable", methodReferenceFor(RepositoryItemState.class, "isMutable", null, "boolean"), methodReferenceFor(
                        RepositoryItemState.class, "setMutable", new String[] { "boolean" }, "void"));
                pd.setBound(false);
                pd.setConstrained(false);
                pd.setPropertyEditorClass(null);
                pd.setExpert(false);
                pd.setHidden(false);
                pd.setShortDescription(mResourceBundle.getString("RepositoryItemState.mutable.shortDescription"));
                map.put(pd.getName(), pd);
            } catch (Throwable tt) {
                System.err.println("Error adding property descriptor atg.ui.repository.model.RepositoryItemState.mutable:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // Hidden read-write property whose reader and writer both use
                // atg.security.ClientSecuredObject.
                PropertyDescriptor pd = new PropertyDescriptor("clientSecuredObject", methodReferenceFor(
                        RepositoryItemState.class, "getClientSecuredObject", null, "atg.security.ClientSecuredObject"),
                        methodReferenceFor(RepositoryItemState.class, "setClientSecuredObject",
                                new String[] { "atg.security.ClientSecuredObject" }, "void"));
                pd.setBound(false);
                pd.setConstrained(false);
                pd.setPropertyEditorClass(null);
                pd.setExpert(false);
                pd.setHidden(true);
                map.put(pd.getName(), pd);
            } catch (Throwable tt) {
                System.err.println("Error adding property descriptor atg.ui.repository.model.RepositoryItemState.clientSecuredObject:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // Visible read-write String property; its text key is separate from the
                // setRepositoryId method key.
                PropertyDescriptor pd = new PropertyDescriptor("repositoryId", methodReferenceFor(
                        RepositoryItemState.class, "getRepositoryId", null, "java.lang.String"), methodReferenceFor(
                        RepositoryItemState.class, "setRepositoryId", new String[] { "java.lang.String" }, "void"));
                pd.setBound(false);
                pd.setConstrained(false);
                pd.setPropertyEditorClass(null);
                pd.setExpert(false);
                pd.setHidden(false);
                pd.setShortDescription(mResourceBundle.getString("RepositoryItemState.repositoryId.shortDescription"));
                map.put(pd.getName(), pd);
            } catch (Throwable tt) {
                System.err.println("Error adding property descriptor atg.ui.repository.model.RepositoryItemState.repositoryId:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // The name transient is a Java keyword but only a string here, so the descriptor
                // treats it like any other property name.
                PropertyDescriptor pd = new PropertyDescriptor("transient", methodReferenceFor(
                        RepositoryItemState.class, "isTransient", null, "boolean"), methodReferenceFor(
                        RepositoryItemState.class, "setTransient", new String[] { "boolean" }, "void"));
                pd.setBound(false);
                pd.setConstrained(false);
                pd.setPropertyEditorClass(null);
                pd.setExpert(false);
                pd.setHidden(false);
                pd.setShortDescription(mResourceBundle.getString("RepositoryItemState.transient.shortDescription"));
                map.put(pd.getName(), pd);
            } catch (Throwable tt) {
                System.err.println("Error adding property descriptor atg.ui.repository.model.RepositoryItemState.transient:");
                tt.printStackTrace();
            }
        }
        {
            try {
                // Hidden read-write property with no description, matching the hidden setName and
                // getName methods.
                PropertyDescriptor pd = new PropertyDescriptor("name", methodReferenceFor(RepositoryItemState.class,
                        "getName", null, "java.lang.String"), methodReferenceFor(RepositoryItemState.class, "setName", new String[] { "java.lang.String" }, "void"));
                pd.setBound(false);
                pd.setConstrained(false);
                pd.setPropertyEditorClass(null);
                pd.setExpert(false);
                pd.setHidden(true);
                map.put(pd.getName(), pd);
            } catch (Throwable tt) {
                System.err.println("Error adding property descriptor atg.ui.repository.model.RepositoryItemState.name:");
                tt.printStackTrace();
            }
        }
        // The merged result replaces the cache. Properties whose blocks failed are simply absent
        // from the array.
        propertyDescriptors = mergeSuperclassPropertyBeanInfos(RepositoryItemState.class, feature, map);
    }

    /**
     * Generates on the first call that finds the field null, then returns the same object on later
     * calls. For example, after setBeanDescriptor(null), the next call rebuilds the descriptor
     * from scratch.
     */
    public BeanDescriptor getBeanDescriptor() {
        if (beanDescriptor == null)
            generateBeanDescriptorData();
        return beanDescriptor;
    }

    /**
     * Replaces the static cache for every instance. Passing a non-null descriptor before the first
     * get means generation never runs.
     */
    public void setBeanDescriptor(BeanDescriptor feature) {
        RepositoryItemStateBeanInfo.beanDescriptor = feature;
    }

    /**
     * Lazily built like the other getters. Because generation stores the merge result, a null
     * result would cause the merge to run again on every call.
     */
    public EventSetDescriptor[] getEventSetDescriptors() {
        if (eventSetDescriptors == null)
            generateEventSetDescriptorData();
        return eventSetDescriptors;
    }

    /**
     * Writes the shared static field, so the new array is what every instance's getter returns
     * from then on.
     */
    public void setEventSetDescriptors(EventSetDescriptor[] features) {
        RepositoryItemStateBeanInfo.eventSetDescriptors = features;
    }

    /**
     * The first call runs all 51 method blocks and the merge. Later calls only read the static
     * field.
     */
    public MethodDescriptor[] getMethodDescriptors() {
        if (methodDescriptors == null)
            generateMethodDescriptorData();
        // The cached array itself is returned, so a caller that changes its elements changes what
        // every later caller sees.
        return methodDescriptors;
    }

    /**
     * Storing null here forces generateMethodDescriptorData to run again on the next
     * getMethodDescriptors call.
     */
    public void setMethodDescriptors(MethodDescriptor[] features) {
        RepositoryItemStateBeanInfo.methodDescriptors = features;
    }

    /**
     * The first call builds the 19 property blocks and merges them. Later calls return the stored
     * array.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        if (propertyDescriptors == null)
            generatePropertyDescriptorData();
        return propertyDescriptors;
    }

    /**
     * Replaces the shared property cache. A non-null value stored before the first get prevents
     * property generation from ever running.
     */
    public void setPropertyDescriptors(PropertyDescriptor[] features) {
        RepositoryItemStateBeanInfo.propertyDescriptors = features;
    }
}
