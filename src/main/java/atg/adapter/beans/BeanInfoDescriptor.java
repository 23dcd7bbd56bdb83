package atg.adapter.beans;

import atg.beans.DynamicBeanDescriptor;
import atg.beans.DynamicBeanInfo;
import atg.repository.DynamicBeanInfoDescriptor;
import atg.repository.Repository;

/***************************************************************************
 * An RQL wrapper around a JavaBean's BeanDescriptor, including
 * repository meta-data.
 */
public class BeanInfoDescriptor
  extends DynamicBeanInfoDescriptor
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/adapter/beans/BeanInfoDescriptor.java#3 $$Change: 1174377 $";

  // attributes
  DynamicBeanDescriptor mBeanDescriptor = null;

  /***************************************************************************
   * Constructor
   */
  public BeanInfoDescriptor (DynamicBeanInfo pBeanInfo, Repository pRepository)
  {
    super (pBeanInfo, pRepository);
    // The descriptor is resolved once at construction; later changes to the bean info are not
    // picked up.
    mBeanDescriptor = fetchBeanDescriptor (pBeanInfo);
  }   


  /***************************************************************************
   * Constructor with an explicit descriptor name
   */
  public BeanInfoDescriptor (String pName, DynamicBeanInfo pBeanInfo, Repository pRepository)
  {
    super (pName, pBeanInfo, pRepository);
    // Same resolution as the other constructor; only the descriptor name differs.
    mBeanDescriptor = fetchBeanDescriptor (pBeanInfo);
  }   


  /***************************************************************************
   * Returns the bean descriptor; always non-null
   */
  @Override
  public DynamicBeanDescriptor getBeanDescriptor()
   {
     // Non-null because fetchBeanDescriptor falls back to the shared default.
     return mBeanDescriptor;
   }


  /***************************************************************************
   * Utility method to fetch a pBeanInfo's descriptor if any.  If
   * the pBeanInfo has a descriptor, then it is augmented to add
   * information necessary for query support to the descriptor and
   * is returned; otherwise a generic descriptor is returned.
   */
  DynamicBeanDescriptor fetchBeanDescriptor (DynamicBeanInfo pBeanInfo)
  {
    // pBeanInfo must be non-null or this throws.
    DynamicBeanDescriptor beanDescriptor = pBeanInfo.getBeanDescriptor();
    // The fallback is a shared static instance, so every bean without its own descriptor uses the
    // same object.
    if (beanDescriptor  == null)
      return BeanItemDescriptor.BEAN_DESCRIPTOR;
       
    // Add query support
    beanDescriptor.setValue ("atg.repository.query.SupportedQueries",
                             BeanItemDescriptor.SUPPORTED_QUERIES);
    // The bean info's own descriptor is modified in place, so the query setting is visible to
    // every other user of that descriptor.
    return beanDescriptor;
  }
}
