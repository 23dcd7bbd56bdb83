// Stand-in for the platform's multisite API: marks the getter that yields an object's site id.
package atg.multisite.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the method of a message or event that returns the id of the site it belongs to. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.FIELD })
public @interface SiteId {
}
