/*
 * Builds one shared query-support setting and a default bean descriptor once, in a static block,
 * and returns that descriptor from getBeanDescriptor. BeanInfoDescriptor falls back to
 * BEAN_DESCRIPTOR when a bean has no descriptor, and attaches SUPPORTED_QUERIES to one that does.
 */
package atg.adapter.beans;

import atg.beans.DynamicBeanDescriptor;
import atg.repository.content.ContentItemDescriptor;
import atg.repository.query.SupportedQueries;

/***************************************************************************
 * An implementation of the RQL Descriptor for JavaBeans.  The
 * default implementation returns a reasonable default BeanDescriptor.
 */
public class BeanItemDescriptor
  extends ContentItemDescriptor
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/adapter/beans/BeanItemDescriptor.java#3 $$Change: 1174377 $";

  static final DynamicBeanDescriptor BEAN_DESCRIPTOR;
  static final SupportedQueries SUPPORTED_QUERIES;

  static {
	  // All five listed query forms are turned off; descriptors that carry this single object
	  // share it, so changing a flag affects them all.
	  SUPPORTED_QUERIES = new SupportedQueries ();
	  SUPPORTED_QUERIES.setIncludesAllQuerySupported (false);
	  SUPPORTED_QUERIES.setElementAtQueryExpressionSupported (false);
	  SUPPORTED_QUERIES.setIndexOfQueryExpressionSupported (false);
	  SUPPORTED_QUERIES.setCountQueryExpressionSupported (false);
	  SUPPORTED_QUERIES.setPropertyOfExpressionQueryExpressionSupported (false);
	  BEAN_DESCRIPTOR = new DynamicBeanDescriptor ();
	  BEAN_DESCRIPTOR.setValue ("atg.repository.query.SupportedQueries",
			  SUPPORTED_QUERIES);
  }


/**
 * Every instance returns the same static descriptor object.
 */
public DynamicBeanDescriptor getBeanDescriptor() {
	return BEAN_DESCRIPTOR;
}

}
