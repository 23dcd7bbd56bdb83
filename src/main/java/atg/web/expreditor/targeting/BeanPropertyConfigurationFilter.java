package atg.web.expreditor.targeting;

import atg.beans.DynamicPropertyDescriptor;
import atg.targeting.configuration.BeanPropertyConfiguration;
import atg.ui.repository.model.QueryablePropertyFilter;

/**
 * Filters Bean properties based on a {@link BeanPropertyConfiguration}.
 * Bean properties belonging to the configuration's exclude property
 * array will not be included.
 */
public class BeanPropertyConfigurationFilter extends QueryablePropertyFilter {
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/BeanPropertyConfigurationFilter.java#3 $" +
        "$Change: 1174377 $";
    
    private BeanPropertyConfiguration mBeanPropertyConfiguration;

    /**
     * Constructs a filter based on a {@link BeanPropertyConfiguration}.
     */
    public BeanPropertyConfigurationFilter(BeanPropertyConfiguration pBeanPropertyConfiguration) {
        // The constructor argument passed to the parent filter is fixed at false here.
        super(false);
        mBeanPropertyConfiguration = pBeanPropertyConfiguration;
    }

    /**
     * Overriden parent method that determines if the property is acceptable,
     * based on the {@link BeanPropertyConfiguration}'s excluded properties.
     */
    public boolean acceptProperty(DynamicPropertyDescriptor pDesc) {
        String propertyName = pDesc.getName();
        // A null configuration excludes nothing, and only the parent's rules apply.
        if (mBeanPropertyConfiguration != null && mBeanPropertyConfiguration.
            isPropertyExcluded(propertyName))
            return false;
        // An excluded name is rejected before the parent's check, so that check runs only for
        // names not excluded.
        boolean accept = super.acceptProperty(pDesc);
        if (!accept) {
            return false;
        }
        return true;
    }
}
