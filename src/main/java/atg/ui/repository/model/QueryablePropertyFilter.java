/*
 * Filter that keeps only the properties that can be used in queries. A property passes only if the
 * standard parent filter accepts it and the property editor utilities mark it as queryable in the
 * UI.
 */
package atg.ui.repository.model;

import atg.beans.DynamicPropertyDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import atg.ui.common.model.StandardPropertyFilter;
import atg.ui.common.propeditor.PropertyDescriptorUtilities;

public class QueryablePropertyFilter extends StandardPropertyFilter {
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/model/QueryablePropertyFilter.java#3 $$Change: 1174377 $";

  public QueryablePropertyFilter() {
    super();
  }

  public QueryablePropertyFilter(boolean showExpert) {
    super (showExpert);
  }
  
  @Override
  public boolean acceptProperty(DynamicPropertyDescriptor dpd) {
    boolean accept = super.acceptProperty(dpd) && 
                     PropertyDescriptorUtilities.isPropertyUIQueryable(dpd);
    // A repository property must also report itself as queryable. Other descriptors are judged
    // only by the two checks above.
    if (dpd instanceof RepositoryPropertyDescriptor) {
      accept = accept & ((RepositoryPropertyDescriptor) dpd).isQueryable();
    }
    return accept;
  }
}
