/*
 * Checks that X509KeySelector gives the signing key only when the trust store vouches for it. The
 * test makes two unrelated RSA key pairs with the JDK's keytool, trusts only the first
 * certificate, and signs a small XML document twice: once with the certificate in the KeyInfo,
 * once with just a key name. The helpers are used in the order keyStore, sign, valid. A signature
 * counts as invalid when validation returns false or throws XMLSignatureException.
 */
package atg.userprofiling.oam.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/** The key of a signed XML document is found by its certificate or key name in a trust store. */
public class X509KeySelectorTest {

  @Test
  public void testSignedDocumentChecksAgainstTrustStore() throws Exception {
    File dir = Files.createTempDirectory("x509").toFile();
    // Each store holds its own key pair under its alias. The store named other has no entry for
    // the signer's certificate, so it serves as the untrusting trust store.
    KeyStore signer = keyStore(dir, "signer"), other = keyStore(dir, "other");
    PrivateKey key = (PrivateKey) signer.getKey("signer", "secret".toCharArray());
    X509Certificate cert = (X509Certificate) signer.getCertificate("signer");
    KeyStore trusted = KeyStore.getInstance("PKCS12");
    // A KeyStore must be loaded before entries can be set; loading null makes an empty store.
    trusted.load(null, null);
    trusted.setCertificateEntry("signer", cert);

    XMLSignatureFactory f = XMLSignatureFactory.getInstance("DOM");
    KeyInfoFactory kif = f.getKeyInfoFactory();
    Document byCert = sign(f, key, kif.newKeyInfo(Collections.singletonList(kif.newX509Data(Collections.singletonList(cert)))));
    Document byName = sign(f, key, kif.newKeyInfo(Collections.singletonList(kif.newKeyName("signer"))));
    assertTrue(valid(f, byCert, trusted));
    assertTrue(valid(f, byName, trusted));
    // A certificate the store does not hold must not yield a key, whether the selector returns
    // none or fails.
    assertFalse(valid(f, byCert, other));
  }

  static KeyStore keyStore(File pDir, String pAlias) throws Exception {
    File f = new File(pDir, pAlias + ".p12");
    Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
      "-alias", pAlias, "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=" + pAlias, "-validity", "30",
      "-keystore", f.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-keypass", "secret")
      .redirectErrorStream(true).start();
    // The merged output is read to the end before waiting, so keytool cannot stall on a full pipe.
    p.getInputStream().readAllBytes();
    p.waitFor();
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (FileInputStream in = new FileInputStream(f)) { ks.load(in, "secret".toCharArray()); }
    return ks;
  }

  static Document sign(XMLSignatureFactory pFactory, PrivateKey pKey, KeyInfo pKeyInfo) throws Exception {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(true);
    Document doc = dbf.newDocumentBuilder().parse(new InputSource(new StringReader("<assertion><user>alice</user></assertion>")));
    // The empty URI signs the whole document. The enveloped transform leaves the Signature element
    // out of the digest, so inserting it does not break the digest.
    Reference ref = pFactory.newReference("", pFactory.newDigestMethod(DigestMethod.SHA256, null),
      Collections.singletonList(pFactory.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)), null, null);
    SignedInfo si = pFactory.newSignedInfo(
      pFactory.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
      pFactory.newSignatureMethod(SignatureMethod.RSA_SHA1, null), Collections.singletonList(ref));
    // The Signature element is appended inside the assertion root element.
    pFactory.newXMLSignature(si, pKeyInfo).sign(new DOMSignContext(pKey, doc.getDocumentElement()));
    return doc;
  }

  static boolean valid(XMLSignatureFactory pFactory, Document pDoc, KeyStore pTrusted) throws Exception {
    DOMValidateContext vc = new DOMValidateContext(new X509KeySelector(pTrusted),
      pDoc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0));
    // Secure validation can reject the RSA-SHA1 method chosen in sign, so it is switched off here.
    vc.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
    try {
      // validate asks the X509KeySelector for the key named by the unmarshalled KeyInfo and
      // returns false when a signature or digest does not match.
      return pFactory.unmarshalXMLSignature(vc).validate(vc);
    } catch (javax.xml.crypto.dsig.XMLSignatureException e) {
      // Failing to obtain a key surfaces here and counts as not valid.
      return false;
    }
  }
}
