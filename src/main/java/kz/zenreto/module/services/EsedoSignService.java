/*
 * Signs Base64-encoded data as a detached CMS signature with a key from a PKCS#12 container, and
 * returns the result as a JSON string. process parses the request, loads the default CA
 * certificates into a map keyed by subject, opens the container into shared fields, and fetches an
 * OCSP response for the signer certificate. It then calls signCMS, which builds the signed
 * attributes, including that OCSP response when one was obtained. signCMS reads the key store and
 * alias that process set, and clears the key store when it finishes, so each signing needs a fresh
 * process call. Every outcome, success or failure, is reported as a JSON object carrying the
 * request uuid.
 */
package kz.zenreto.module.services;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

import kz.zenreto.module.model.EsedoConsts;
import kz.zenreto.module.model.ResponseJson;
import kz.zenreto.module.model.ResultWrapper;
import kz.zenreto.module.model.StorageInfo;
import kz.gov.pki.kalkan.asn1.ASN1EncodableVector;
import kz.gov.pki.kalkan.asn1.DERGeneralizedTime;
import kz.gov.pki.kalkan.asn1.DERObjectIdentifier;
import kz.gov.pki.kalkan.asn1.DEROctetString;
import kz.gov.pki.kalkan.asn1.DERPrintableString;
import kz.gov.pki.kalkan.asn1.DERSet;
import kz.gov.pki.kalkan.asn1.DERUTF8String;
import kz.gov.pki.kalkan.asn1.cms.Attribute;
import kz.gov.pki.kalkan.asn1.cms.AttributeTable;
import kz.gov.pki.kalkan.asn1.cryptopro.CryptoProObjectIdentifiers;
import kz.gov.pki.kalkan.asn1.knca.KNCAObjectIdentifiers;
import kz.gov.pki.kalkan.asn1.pkcs.PKCSObjectIdentifiers;
import kz.gov.pki.kalkan.asn1.x509.X509Name;
import kz.gov.pki.kalkan.jce.provider.KalkanProvider;
import kz.gov.pki.kalkan.jce.provider.cms.CMSProcessableByteArray;
import kz.gov.pki.kalkan.jce.provider.cms.CMSSignedData;
import kz.gov.pki.kalkan.jce.provider.cms.CMSSignedDataGenerator;
import kz.gov.pki.kalkan.jce.provider.cms.CMSSignedGenerator;
import kz.gov.pki.kalkan.ocsp.CertificateID;
import kz.gov.pki.kalkan.ocsp.OCSPReq;
import kz.gov.pki.kalkan.ocsp.OCSPReqGenerator;
import kz.gov.pki.kalkan.ocsp.OCSPResp;
import kz.gov.pki.kalkan.util.encoders.Base64;
import kz.gov.pki.provider.utils.KeyStoreUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class EsedoSignService {

    /**
     * Responder base URL, fixed at construction; used as the POST target for status requests.
     */
    final String OCSP_URL;

    /**
     * Set by process and read by signCMS; signCMS sets it back to null in its finally block, so it
     * is valid for only one signing.
     */
    KeyStore _keyStore = null;
    String _alias = null;

    /**
     * Default CA certificates keyed by subject, so getOcspTicket can find a certificate's issuer
     * by its issuer principal; rebuilt on every process call.
     */
    Map<X500Principal, X509Certificate> _caCertsMap;

    public EsedoSignService() {
        // The system property knca.ocspresponderURL, when set, overrides the built-in responder
        // address.
        OCSP_URL = System.getProperty("knca.ocspresponderURL") == null ? "http://ocsp.pki.gov.kz" : System
                .getProperty("knca.ocspresponderURL");
    }

    /**
     * Always returns a JSON string rather than throwing for request, key store or signing errors:
     * code "200" with the Base64 signature in responseObject, or code "500" with a message, plus
     * the uuid.
     */
    public String process(String jsonString, StorageInfo storageInfo) throws Exception {
        ResponseJson<String> responseForJS = new ResponseJson<String>("500");

        String uuid = "";

        try {
            responseForJS.setResponseObject(null);
            responseForJS.setCode("500");

            // Разбор входных данных
            JSONObject jsonObject = new JSONObject(jsonString);
            // optString gives an empty string when uuid is absent, so error replies still carry a
            // uuid field.
            uuid = jsonObject.optString("uuid");
            // args[0] is the Base64 data to sign and args[1] the file-name string; a missing array
            // or element throws into the outer catch and yields a 500 reply.
            JSONArray args = jsonObject.getJSONArray("args");
            String dataToSign = args.get(0).toString();
            String signFileNames = args.get(1).toString();

            // Подготовка к подписи
            List<X509Certificate> caCerts = KeyStoreUtil.getDefaultCACerts();
            _caCertsMap = new HashMap<X500Principal, X509Certificate>();
            for (X509Certificate x509Certificate : caCerts) {
                _caCertsMap.put(x509Certificate.getSubjectX500Principal(), x509Certificate);
            }

            // Инициализация из p12
            _keyStore = KeyStore.getInstance("PKCS12", "KALKAN");

            // The container password doubles as the private-key password in signCMS.
            InputStream inputStream = new FileInputStream(storageInfo.getContainer());

            try {
                _keyStore.load(inputStream, storageInfo.getPassword().toCharArray());
            } finally {
                // Closed in finally so the file handle is released even when a wrong password
                // makes load fail.
                inputStream.close();
            }

            Enumeration<String> aliases = _keyStore.aliases();
            // Only the last alias the enumeration yields is kept, so a container with several
            // entries is signed with its final one.
            while (aliases.hasMoreElements()) {
                _alias = aliases.nextElement();
            }

            X509Certificate cert = (X509Certificate) _keyStore.getCertificate(_alias);
            // Null here is allowed: signCMS then leaves out the OCSP attribute instead of failing.
            byte[] ocspResponse = getOcspTicket(cert);

            try {
                ResultWrapper result = this.signCMS(Base64.decode(dataToSign), storageInfo.getPassword(), signFileNames, ocspResponse);
                // signCMS returns null for any exception inside it, so this key-usage message is
                // reported for every signing failure, not only for a client-authentication key.
                if (result == null) {
                    responseForJS.setCode("500");
                    responseForJS.setMessage("Необходимо использовать ключ для подписи!");
                    JSONObject resultObject = (JSONObject) JSONObject.wrap(responseForJS);
                    return resultObject.put("uuid", uuid).toString();
                }

                responseForJS.setCode("200");
                responseForJS.setMessage(result.getMsg());
                responseForJS.setResponseObject(result.getResult());
                JSONObject resultObject = (JSONObject) JSONObject.wrap(responseForJS);
                return resultObject.put("uuid", uuid).toString();
            } catch (Exception ex) {
                responseForJS.setCode("500");
                responseForJS.setMessage(ex.toString());
                JSONObject resultObject = (JSONObject) JSONObject.wrap(responseForJS);
                return resultObject.put("uuid", uuid).toString();
            }

        } catch (Exception e) {
            responseForJS.setCode("500");
            responseForJS.setMessage(e.toString());
            JSONObject resultObject = (JSONObject) JSONObject.wrap(responseForJS);
            return resultObject.put("uuid", uuid).toString();
        }
    }

    /**
     * Returns a wrapper holding the Base64 DER encoding of a detached CMS SignedData, or null if
     * any step throws.
     */
    private ResultWrapper signCMS(byte[] dataToSign, String password, String signFileNames, byte[] ocspResponse) throws Exception {
        ResultWrapper rw = null;
        try {
            PrivateKey privateKey = (PrivateKey) _keyStore.getKey(_alias, password.toCharArray());
            X509Certificate x509Certificate = (X509Certificate) _keyStore.getCertificate(_alias);

            // Hash for the custom hash attribute: GOST 34.11 by default, swapped for the 2015-512
            // variant when the certificate uses that algorithm; it is chosen separately from the
            // signer digest picked below.
            MessageDigest messageDigest = MessageDigest.getInstance("GOST3411", "KALKAN");
            messageDigest.reset();

            if (x509Certificate.getSigAlgOID().equals(KNCAObjectIdentifiers.gost3411_2015_with_gost3410_2015_512.getId())) {
                messageDigest = MessageDigest.getInstance("GOST3411-2015-512", "KALKAN");
                messageDigest.reset();
            }

            // получаем список назначений ключей сертификата и проверяем
            List<String> keyusage = x509Certificate.getExtendedKeyUsage();
            // A certificate whose extended key usage lists client authentication is refused; the
            // throw is caught below and turns into a null result.
            if (keyusage.contains("1.3.6.1.5.5.7.3.2")) {
                throw new Exception("Необходимо использовать ключ для подписи!");
            }
            ASN1EncodableVector attr = new ASN1EncodableVector();

            // Example: an RSA-SHA256 certificate still gets a GOST 34.11 hash in this attribute,
            // while the CMS signer below uses SHA-256.
            byte[] hash = messageDigest.digest(dataToSign);

            attr.add(new Attribute(new DERObjectIdentifier(EsedoConsts.OID_SIGN_HASH), new DERSet(new DEROctetString(hash))));

            // The signing time attribute uses the local clock at the moment of signing.
            Date currentdate = new Date();
            Attribute signTimeAttribute = new Attribute(new DERObjectIdentifier(EsedoConsts.OID_SIGN_DATE), new DERSet(
                    new DERGeneralizedTime(currentdate)));
            attr.add(signTimeAttribute);

            // The file-name and OCSP attributes are added only when present, so the attribute
            // count differs between calls.
            if (signFileNames != null)
                attr.add(new Attribute(new DERObjectIdentifier(EsedoConsts.OID_SIGNED_FILE_NAMES), new DERSet(new DERUTF8String(
                        signFileNames))));
            if (ocspResponse != null)
                attr.add(new Attribute(new DERObjectIdentifier(EsedoConsts.OID_OCSP_RESPONSE),
                        new DERSet(new DEROctetString(ocspResponse))));

            attr.add(new Attribute(new DERObjectIdentifier(EsedoConsts.OID_DN_NAME), new DERSet(new X509Name(x509Certificate
                    .getSubjectX500Principal().getName()))));
            attr.add(new Attribute(new DERObjectIdentifier(EsedoConsts.OID_CONTENT_TYPE), new DERSet(new DERObjectIdentifier(
                    EsedoConsts.OID_SIGNED_CONTENT_TYPE))));

            // описание подписи с завершающим нулевым байтом
            String descStr = "ESEDO";
            // The array is one byte longer than the text, and Java zero-fills new arrays, so the
            // last byte stays 0.
            byte[] descr = new byte[descStr.length() + 1];
            System.arraycopy(descStr.getBytes(), 0, descr, 0, descStr.length());

            attr.add(new Attribute(new DERObjectIdentifier(EsedoConsts.OID_SIGNING_DESCRIPTION),
                    new DERSet(new DERPrintableString(descr))));
            AttributeTable attributeTable = new AttributeTable(attr);

            // The chain store holds only the signer certificate, so that is the only certificate
            // embedded in the output.
            CertStore chainStore = CertStore.getInstance("Collection", new CollectionCertStoreParameters(Arrays.asList(new X509Certificate[]{x509Certificate})), "KALKAN");

            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();

            // The CMS digest follows the certificate's signature algorithm OID; any algorithm not
            // among the five listed throws, which ends up as a null result.
            if (x509Certificate.getSigAlgOID().equals(PKCSObjectIdentifiers.sha1WithRSAEncryption.getId())) {
                generator.addSigner(privateKey, x509Certificate, CMSSignedGenerator.DIGEST_SHA1, attributeTable, null);
            } else if (x509Certificate.getSigAlgOID().equals(PKCSObjectIdentifiers.sha256WithRSAEncryption.getId())) {
                generator.addSigner(privateKey, x509Certificate, CMSSignedGenerator.DIGEST_SHA256, attributeTable, null);
            } else if (x509Certificate.getSigAlgOID().equals(KNCAObjectIdentifiers.gost34311_95_with_gost34310_2004.getId())) {
                generator.addSigner(privateKey, x509Certificate, CMSSignedGenerator.DIGEST_GOST34311_95, attributeTable, null);
            } else if (x509Certificate.getSigAlgOID().equals(CryptoProObjectIdentifiers.gostR3411_94_with_gostR34310_2004.getId())) {
                generator.addSigner(privateKey, x509Certificate, CMSSignedGenerator.DIGEST_GOST3411_GT, attributeTable, null);
            } else if (x509Certificate.getSigAlgOID().equals(KNCAObjectIdentifiers.gost3411_2015_with_gost3410_2015_512.getId())) {
                generator.addSigner(privateKey, x509Certificate, CMSSignedDataGenerator.DIGEST_GOST3411_2015_512, attributeTable, null);
            } else
                throw new Exception();

            generator.addCertificatesAndCRLs(chainStore);

            CMSProcessableByteArray content = new CMSProcessableByteArray(dataToSign);

            // Passing false keeps the content out of the SignedData, so the signature is detached
            // and the verifier must supply the original bytes.
            CMSSignedData signedData = generator.generate(content, false, "KALKAN");

            byte[] signedDataEncoded = signedData.getEncoded();

            rw = new ResultWrapper();
            rw.setResult(new String(Base64.encode(signedDataEncoded)));

        } catch (Exception e) {
            rw = null;
        } finally {
            // Runs on success and failure alike, which is why process must reload the container
            // before signing again.
            _keyStore = null;
        }

        return rw;
    }

    /**
     * Returns the DER-encoded OCSP response for the certificate, or null on any exception; the
     * status inside the response is not checked here.
     */
    private byte[] getOcspTicket(X509Certificate certificate) {
        byte[] ocspTicketArray;
        try {
            // Issuer lookup uses the map built in process, so process must fill _caCertsMap before
            // this runs.
            X509Certificate caCert = _caCertsMap.get(certificate.getIssuerX500Principal());
            byte[] ocspReq = getOcspPackage(certificate.getSerialNumber(), caCert, CertificateID.HASH_SHA256);
            String b64Req = new String(Base64.encode(ocspReq));
            // The GET form of the URL puts the Base64 request after a slash; the request itself is
            // identified with SHA-256 hashes.
            String getUrl = OCSP_URL + "/" + b64Req;
            HttpURLConnection con;

            // use POST if request is large
            if (getUrl.length() <= 2) {
                URL url = new URL(getUrl);
                con = (HttpURLConnection) url.openConnection();
            } else {
                URL url = new URL(OCSP_URL);
                con = (HttpURLConnection) url.openConnection();
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                // The POST body is the raw DER request with the media type for OCSP requests.
                con.setRequestProperty("Content-Type", "application/ocsp-request");

                OutputStream os = con.getOutputStream();
                os.write(ocspReq);
                os.close();
            }

            InputStream inputStream = con.getInputStream();

            // The response is parsed before storing it, so a body that does not decode as an OCSP
            // response throws and gives null.
            OCSPResp response = new OCSPResp(inputStream);
            ocspTicketArray = response.getEncoded();

            con.disconnect();
        } catch (Exception e) {
            ocspTicketArray = null;
        }

        return ocspTicketArray;
    }

    /**
     * Builds a DER-encoded OCSP request holding one certificate ID made from the issuer
     * certificate, the serial number and the given hash algorithm.
     */
    private byte[] getOcspPackage(BigInteger serialNr, Certificate cacert, String hashAlg) throws Exception {
        OCSPReqGenerator gen = new OCSPReqGenerator();
        // Create RequestID for OCSP
        CertificateID certId = new CertificateID(hashAlg, (X509Certificate) cacert, serialNr, "KALKAN");
        gen.addRequest(certId);
        OCSPReq req = gen.generate();
        return req.getEncoded();
    }

    /**
     * Registers a new Kalkan provider with the JCA; the "KALKAN" provider-name lookups in this
     * class depend on a provider registered under that name.
     */
    public KalkanProvider kalkanProvider() {
        KalkanProvider kalkanProvider = new KalkanProvider();
        Security.addProvider(kalkanProvider);
        return kalkanProvider;
    }

}
