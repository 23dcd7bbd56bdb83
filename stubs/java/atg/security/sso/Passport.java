// Stand-in for the platform's single sign-on API: a signed, time-limited sign-on ticket.
package atg.security.sso;

import java.util.Date;

/** A sign-on ticket: an id, a validity period and the authority's signature over them. */
public interface Passport {
  /** Returns the ticket id. */
  String getId();
  /** Returns when the ticket was issued. */
  Date getCreationDate();
  /** Returns when the ticket expires. */
  Date getExpirationDate();
  /** Returns the authority's signature. */
  String getSignature();
}
