// Stand-in for the platform's security API: a user authority that authenticates client certificates.
package atg.security;

/** A user authority that logs users in by X.509 certificate. */
public interface CertificateUserAuthority extends UserAuthority {
  /** Checks a certificate and on success adds the matching user's persona to pUser. */
  boolean login(User pUser, java.security.cert.Certificate pCertificate);
}
