/*
 * Finds the public key that verifies an XML Signature by matching the entries of a KeyInfo against
 * certificates held in a KeyStore that is fixed at construction. select walks the KeyInfo entries
 * in order. X509Data entries go to getKeyUsingX509Data, which looks up embedded certificates by
 * alias or builds an X509CertSelector from issuer/serial pairs and scans every alias. KeyName
 * entries are looked up directly as aliases. The first match wins; a miss yields a result whose
 * key is null rather than an exception, and KeyStoreException is rethrown as KeySelectorException.
 * The certificate and KeyName paths accept a key only when algEquals pairs it with the DSA-SHA1 or
 * RSA-SHA1 signature URI.
 */
package atg.userprofiling.oam.security;

import atg.nucleus.logging.ApplicationLogging;
import atg.nucleus.logging.ClassLoggingFactory;

import java.io.IOException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PublicKey;
import java.security.cert.CertSelector;
import java.security.cert.Certificate;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Iterator;

import javax.security.auth.x500.X500Principal;
import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.XMLStructure;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyName;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.keyinfo.X509IssuerSerial;

/**
 * KeySelector that selects public keys from a key store using the
 * X509Data or KeyName content of a KeyInfo.
 */
public class X509KeySelector extends KeySelector {

    //--------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------

    /** Class version string */
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/oam/security/X509KeySelector.java#3 $$Change: 1174377 $";

    /** Class logging object */   
    public static ApplicationLogging mLogger = ClassLoggingFactory.getFactory().getLoggerForClass(X509KeySelector.class);
    
    
    //--------------------------------------------------------------------------
    // Member variables
    //--------------------------------------------------------------------------

    /** The key store from which ds keys are derived */
    private KeyStore mKeyStore;


    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------

    /**
     * Construct an X509KeySelector
     *
     * @param pKeyStore The key store from which ds keys are derived
     */
    public X509KeySelector(KeyStore pKeyStore) throws KeyStoreException {
        if (mLogger.isLoggingDebug())
            mLogger.logDebug("Creating new X509KeySelector with keyStore == "+pKeyStore);

        // A null store is reported as KeyStoreException, so callers of the constructor handle one
        // checked exception type for both a missing and an unloaded store.
        if (pKeyStore == null)
            throw new KeyStoreException("keyStore is null");

        // The size() call below throws KeyStoreException on a store that was never loaded, so
        // construction fails early instead of on the first select.
        mKeyStore = pKeyStore;
        
        // Ensure that mKeyStore has been loaded
        mKeyStore.size();
    }


    //--------------------------------------------------------------------------
    // Instance methods
    //--------------------------------------------------------------------------
    
    /** 
     * Select a key using a KeyInfo object retrieved while processing an XML Signature
     *
     * @param pKeyInfo A KeyInfo object containing information about the public key that 
     *   needs to be selected
     * @param pPurpose Specifies whether the key will be used for signature generation 
     * or signature verification; 
     * @param pMethod An AlgorithmMethod describing the signature algorithm with which the key will be used
     * @param pContext An XMLCryptoContext specifying the operation context for which the key will be selected
     */
    public KeySelectorResult select(KeyInfo pKeyInfo,
                                    KeySelector.Purpose pPurpose,
                                    AlgorithmMethod pMethod,
                                    XMLCryptoContext pContext) 
    throws KeySelectorException {

        if (mLogger.isLoggingDebug()) {
            mLogger.logDebug("select() called : [pKeyInfo="+pKeyInfo+"]"+
                            "[pPurpose="+pPurpose+"]"+
                            "[pMethod="+pMethod+"]"+
                            "[pContext="+pContext+"]");
        }
        try {
            // A null KeyInfo or an empty store returns a result whose getKey() is null, not an
            // exception, so callers must check the key for null.
            if (pKeyInfo == null || mKeyStore.size() == 0) {
                if (mLogger.isLoggingDebug()) 
                    mLogger.logDebug("Nothing in the keyStore so returning empty KeySelectorResult");

                return new SimpleKeySelectorResult(null);
            }
            // Precondition: pMethod must be a SignatureMethod; any other AlgorithmMethod fails
            // this cast with ClassCastException, which the catch below does not handle.
            SignatureMethod signatureMethod = (SignatureMethod) pMethod;
            
            if (mLogger.isLoggingDebug()) 
                mLogger.logDebug("signatureMethod == "+signatureMethod);
    
            // Entries are tried in document order and the first that yields a key wins;
            // XMLStructure types other than X509Data and KeyName are passed over without effect.
            for (Iterator iter = pKeyInfo.getContent().iterator(); iter.hasNext(); ) {
                XMLStructure xmlStructure = (XMLStructure) iter.next();
                
                if (mLogger.isLoggingDebug()) 
                    mLogger.logDebug("xmlStructure == "+xmlStructure);
    
                // getKeyUsingX509Data returns null on no match, which lets the loop continue with
                // the next KeyInfo entry.
                if (xmlStructure instanceof X509Data) {
                    KeySelectorResult result = getKeyUsingX509Data((X509Data) xmlStructure,signatureMethod);
                    
                    if (mLogger.isLoggingDebug()) 
                        mLogger.logDebug("result from X509Data == "+result);
    
                    if (result != null)
                        return result;
    
                } else if (xmlStructure instanceof KeyName) {
    
                    // The KeyName text is used verbatim as a key store alias; an unknown alias
                    // gives a null certificate and falls to the else branch.
                    Certificate cert = mKeyStore.getCertificate((((KeyName) xmlStructure).getName()));
                    // Example: the alias bound to an RSA certificate with method RSA_SHA1 returns
                    // its key; the same certificate with DSA_SHA1 fails algEquals and the loop
                    // moves on.
                    if (cert != null && algEquals(signatureMethod.getAlgorithm(), cert.getPublicKey().getAlgorithm())) {
                        if (mLogger.isLoggingDebug()) 
                            mLogger.logDebug("Public Key from KeyName == "+cert.getPublicKey());
                        return new SimpleKeySelectorResult(cert.getPublicKey());
                    } else {
                        if (mLogger.isLoggingDebug()) 
                            mLogger.logDebug("No luck getting Public Key from KeyName");                
                    }
                }
            }
        } catch (KeyStoreException kse) { 
            // Wrapping keeps the KeySelector contract, which only declares KeySelectorException.
            throw new KeySelectorException(kse);
        }
        if (mLogger.isLoggingDebug())
            mLogger.logDebug("No luck getting Public Key");
        // Reached when no entry matched; it gives the same null-key result as the early return
        // above.
        return new SimpleKeySelectorResult(null);
    }
    
    /**
     * Method getKeyUsingX509Data
     *
     * @param pX509Data
     * @param pSignatureMethod
     *
     * @return The key
     */
    protected KeySelectorResult getKeyUsingX509Data(X509Data pX509Data, 
                                                    SignatureMethod pSignatureMethod)  
    throws KeyStoreException, KeySelectorException {

        if (mLogger.isLoggingDebug()) {
            mLogger.logDebug("getKeyUsingX509Data() called : [pX509Data="+pX509Data+"]"+
                                                          "[pSignatureMethod="+pSignatureMethod+"]");

        }
        KeySelectorResult keySelectorResult = null;
        
        // X509Data may also hold subject names, key identifiers or CRLs; only certificates and
        // issuer/serial pairs are used, the rest reach the continue.
        for (Iterator iter = pX509Data.getContent().iterator(); iter.hasNext(); ) {
            keySelectorResult = null;
            Object obj = iter.next();
            
            if (mLogger.isLoggingDebug())
                mLogger.logDebug("next obj == "+obj);

            // The returned key is read from the store's own certificate under the matching alias,
            // so an embedded certificate that is absent from the store yields no key.
            if (obj instanceof X509Certificate) {
                keySelectorResult = 
                  getKeyUsingCertificateAndMethod((X509Certificate) obj, pSignatureMethod);
                  
                if (mLogger.isLoggingDebug())
                    mLogger.logDebug("keySelectorResult from X509Certificate == "+keySelectorResult);

            } else if (obj instanceof X509IssuerSerial) {
                X509IssuerSerial xis = (X509IssuerSerial) obj;
                X509CertSelector xcs = new X509CertSelector();


                try {
                    // The OID derived from the signature URI limits matches to certificates with
                    // that subject key algorithm; both setters throw IOException on malformed
                    // input, which is wrapped below.
                    xcs.setSubjectPublicKeyAlgID(getPKAlgorithmOID(pSignatureMethod.getAlgorithm()));
                    xcs.setSerialNumber(xis.getSerialNumber());
                    // Passing the issuer through X500Principal normalises it to the RFC 2253
                    // string form that setIssuer(String) parses; a malformed name throws
                    // IllegalArgumentException from the constructor, which is not caught.
                    xcs.setIssuer(new X500Principal(xis.getIssuerName()).getName());
                } catch (IOException ioe) { throw new KeySelectorException(ioe); }

                // Unlike the certificate path, this scans every alias and applies the selector's
                // criteria rather than an exact certificate lookup.
                keySelectorResult = getKeyUsingCertSelector(xcs);
                
                if (mLogger.isLoggingDebug())
                    mLogger.logDebug("keySelectorResult from X509IssuerSerial == "+keySelectorResult);
            } else {
                continue;
            }
            if (mLogger.isLoggingDebug())
                mLogger.logDebug("keySelectorResult == "+keySelectorResult);

            if (keySelectorResult != null) {
                return keySelectorResult;
            }
        }
        // Null tells select that this X509Data gave no key, so it can try later KeyInfo entries.
        return null;
    }

    /**
     * Method getKeyUsingCertificateAndMethod
     *
     * @param pX509cert
     * @param pSignatureMethod
     *
     * @return The key
     */
    protected KeySelectorResult getKeyUsingCertificateAndMethod(X509Certificate pX509cert, 
                                                                SignatureMethod pSignatureMethod) 
    throws KeyStoreException {
        
        // getKeyUsage returns null when the certificate has no key usage extension, and then no
        // restriction is applied; index 0 is the digitalSignature bit, so a certificate without it
        // is refused.
        boolean keyUsage[] = pX509cert.getKeyUsage();
        
        if (keyUsage != null) {
            if (!keyUsage[0]) {
                return null;
            }
        }
        // getCertificateAlias returns null when no entry holds an equal certificate.
        String alias = mKeyStore.getCertificateAlias(pX509cert);
        
        if (alias != null) {
            PublicKey pk = mKeyStore.getCertificate(alias).getPublicKey();
            
            // Example: a store key with algorithm "RSA" and method RSA_SHA1 is returned; the same
            // key with DSA_SHA1 gives null.
            if (algEquals(pSignatureMethod.getAlgorithm(), pk.getAlgorithm())) {
                return new SimpleKeySelectorResult(pk);
            }
        }
        return null;
    }
    
    
    /**
     * Method getKeyUsingCertSelector
     *
     * @param pCertSelector
     *
     * @return The key
     */
    protected KeySelectorResult getKeyUsingCertSelector(CertSelector pCertSelector)  
    throws KeyStoreException {
        // Linear scan over all aliases; the first certificate the selector matches wins, so with
        // several matches the result depends on the store's enumeration order.
        for (Enumeration e = mKeyStore.aliases(); e.hasMoreElements(); ) {
            String next = (String) e.nextElement();
            // Entries holding no certificate return null here and are skipped by the null check.
            Certificate cert = mKeyStore.getCertificate(next);
            
            if (cert != null && pCertSelector.match(cert)) {
                if (mLogger.isLoggingDebug()) mLogger.logDebug("Public Key from KeyName == "+cert.getPublicKey());
                return new SimpleKeySelectorResult(cert.getPublicKey());
            }
        }
        if (mLogger.isLoggingDebug()) mLogger.logDebug("returning null");
        return null;
    }
    
    /**
     * Method getKeyUsingKeyName
     *
     * @param pKeyName
     * @param pSignatureMethod
     *
     * @return The key
     */
    protected KeySelectorResult getKeyUsingKeyName(KeyName pKeyName, SignatureMethod pSignatureMethod) 
    throws KeyStoreException {
        // Same lookup as the KeyName branch in select, but a miss returns null instead of an empty
        // result, so callers can tell a miss apart.
        Certificate cert = mKeyStore.getCertificate((pKeyName.getName()));
        if (cert != null && algEquals(pSignatureMethod.getAlgorithm(), cert.getPublicKey().getAlgorithm())) {
            if (mLogger.isLoggingDebug()) mLogger.logDebug("Public Key from KeyName == "+cert.getPublicKey());
            return new SimpleKeySelectorResult(cert.getPublicKey());
        } else {
            if (mLogger.isLoggingDebug()) mLogger.logDebug("returning null");
            return null;
        }
    }
    
    /**
     * Method getPKAlgorithmOID
     *
     * @param pAlgorithmURI An algorithm URI
     *
     * @return A public key algorithm OID
     */
    protected String getPKAlgorithmOID(String pAlgorithmURI) {
        // Only these two URIs map to an OID, matched case-insensitively; any other URI yields
        // null.
        if (pAlgorithmURI.equalsIgnoreCase(SignatureMethod.DSA_SHA1)) {
            return "1.2.840.10040.4.1";
        } else if (pAlgorithmURI.equalsIgnoreCase(SignatureMethod.RSA_SHA1)) {
            return "1.2.840.113549.1.1.1";
        }
        return null;
    }

    /**
     * Method algEquals
     *
     * @param pAlgorithmURI
     * @param pAlgorithmName
     *
     * @return true if matching
     */
    protected boolean algEquals(String pAlgorithmURI, String pAlgorithmName) {
        // Key algorithm names compare case-insensitively, so "rsa" with RSA_SHA1 is true, while
        // any other key algorithm, such as "EC", is always false.
        if (pAlgorithmName.equalsIgnoreCase("DSA") &&
            pAlgorithmURI.equalsIgnoreCase(SignatureMethod.DSA_SHA1)) {
            return true;
        } else if (pAlgorithmName.equalsIgnoreCase("RSA") &&
                    pAlgorithmURI.equalsIgnoreCase(SignatureMethod.RSA_SHA1)) {
            return true;
        } else {
            return false;
        }
    }
    
    //--------------------------------------------------------------------------
    // Inner classes
    //--------------------------------------------------------------------------
    
    private static class SimpleKeySelectorResult implements KeySelectorResult {
        
        //----------------------------------
        // Member variables
        //----------------------------------

        private final Key key;
        
        //----------------------------------
        // Constructor
        //----------------------------------
        
        SimpleKeySelectorResult(Key key) {
            // The key may be null, which is how this class reports that no key was found.
            this.key = key;
        }

        //----------------------------------
        // Instance methods
        //----------------------------------
    
        public Key getKey() { return key; }
    }
}
