/*
 * Starts stubs/pki.sh once for the whole class, waits until its OCSP responder listens, then
 * points knca.ocspresponderURL and knca.cacerts at it before building one shared service. Each
 * test sends a JSON request with a uuid and args (Base64 data, then a file name) and parses the
 * reply. The success test verifies the detached CMS signature and reads its file-name and OCSP
 * attributes. The failure test checks that every error echoes the uuid. The responder process and
 * the service are shared by all tests, and stopPki ends the process.
 */
package kz.zenreto.module.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import kz.zenreto.module.model.EsedoConsts;
import kz.zenreto.module.model.StorageInfo;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.util.encoders.Base64;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs EsedoSignService as EsedoSignExample joins it, against the CA and OCSP responder of
 * stubs/pki.sh on a loopback port.
 */
public class EsedoSignServiceTest {

    /**
     * The password given for both containers; the string "wrong" is used instead to make loading
     * fail.
     */
    static final String PASSWORD = "123456";

    static File pki;
    static Process responder;
    static EsedoSignService service;

    @BeforeClass
    public static void startPki() throws Exception {
        pki = Files.createTempDirectory("pki").toFile();
        int port;
        // Binding port 0 lets the system pick a free port, and the socket is closed at once so
        // pki.sh can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // redirectErrorStream merges stderr into the stream read below, so the readiness line is
        // found whichever stream prints it.
        responder = new ProcessBuilder("bash", "stubs/pki.sh", pki.getPath(), String.valueOf(port)).redirectErrorStream(true).start();
        BufferedReader output = new BufferedReader(new InputStreamReader(responder.getInputStream()));
        String line;
        // A null line means the script ended before the responder was ready, so setup fails
        // instead of looping forever.
        do {
            line = output.readLine();
            assertNotNull("pki.sh stopped", line);
        } while (!line.contains("waiting for OCSP client connections"));
        System.setProperty("knca.ocspresponderURL", "http://127.0.0.1:" + port);
        // knca.cacerts is the property KeyStoreUtil.getDefaultCACerts reads as a PEM path; here it
        // names ca.crt in the pki directory.
        System.setProperty("knca.cacerts", new File(pki, "ca.crt").getPath());
        service = new EsedoSignService();
        service.kalkanProvider();
    }

    @AfterClass
    public static void stopPki() {
        responder.destroy();
    }

    /**
     * Builds {"uuid": ..., "args": [...]}, resolves the container name inside the pki directory
     * and parses the returned string as a JSON object.
     */
    static JSONObject reply(String uuid, JSONArray args, String container, String password) throws Exception {
        String request = new JSONObject().put("uuid", uuid).put("args", args).toString();
        return new JSONObject(service.process(request, new StorageInfo(new File(pki, container).getPath(), password)));
    }

    @Test
    public void signsDetachedWithFileNamesAndOcspStatus() throws Exception {
        // UTF-8 bytes of a Cyrillic text, Base64-encoded as the first argument; the second
        // argument is a non-ASCII file name.
        byte[] data = "Служебная записка".getBytes(StandardCharsets.UTF_8);
        JSONObject reply = reply("uuid-1", new JSONArray().put(Base64.toBase64String(data)).put("записка.pdf"), "sign.p12", PASSWORD);

        assertEquals("200", reply.getString("code"));
        assertEquals("uuid-1", reply.getString("uuid"));
        byte[] signature = Base64.decode(reply.getString("responseObject"));
        // A detached signature carries no content, so the original bytes must be supplied again
        // for verification.
        assertTrue(new CMSSignedData(signature).isDetachedSignature());

        // Reattaching the data lets the signer's messageDigest attribute be checked against it.
        CMSSignedData signedData = new CMSSignedData(new CMSProcessableByteArray(data), signature);
        SignerInformation signer = signedData.getSignerInfos().getSigners().iterator().next();
        // Picks the certificate embedded in the signature whose issuer and serial number match the
        // signer ID.
        X509CertificateHolder cert = (X509CertificateHolder) signedData.getCertificates().getMatches(signer.getSID()).iterator().next();
        // verify checks both the signature value and that the digest of the supplied data matches
        // the signed messageDigest.
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)));

        AttributeTable attributes = signer.getSignedAttributes();
        assertEquals("записка.pdf", attributes.get(new ASN1ObjectIdentifier(EsedoConsts.OID_SIGNED_FILE_NAMES)).getAttrValues()
                .getObjectAt(0).toString());
        OCSPResp ocsp = new OCSPResp(ASN1OctetString.getInstance(attributes.get(new ASN1ObjectIdentifier(EsedoConsts.OID_OCSP_RESPONSE))
                .getAttrValues().getObjectAt(0)).getOctets());
        // SUCCESSFUL only shows that the responder answered; the certificate's own status is
        // checked on the next line.
        assertEquals(OCSPResp.SUCCESSFUL, ocsp.getStatus());
        // null is the status "good" of the signer's certificate
        assertNull(((BasicOCSPResp) ocsp.getResponseObject()).getResponses()[0].getCertStatus());
    }

    /**
     * Shared checks for every error reply: code "500", a non-empty message and the request's uuid
     * echoed back. The reply is returned for further checks.
     */
    static JSONObject assertFailure(JSONObject reply, String uuid) {
        assertEquals("500", reply.getString("code"));
        assertFalse(reply.getString("message").isEmpty());
        assertEquals(uuid, reply.getString("uuid"));
        return reply;
    }

    @Test
    public void failuresReply500WithMessageAndUuid() throws Exception {
        // Three bytes of data plus a file name form a well-formed request, so each failure below
        // comes from the container, the password or the argument count.
        JSONArray args = new JSONArray().put(Base64.toBase64String(new byte[]{1, 2, 3})).put("a.txt");

        // auth.p12 must be refused with the exact message that a signing key is required.
        JSONObject authKey = assertFailure(reply("uuid-2", args, "auth.p12", PASSWORD), "uuid-2");
        assertEquals("Необходимо использовать ключ для подписи!", authKey.getString("message"));
        // the container's own load error, not a later one on an unloaded keystore
        assertTrue(assertFailure(reply("uuid-3", args, "sign.p12", "wrong"), "uuid-3").getString("message").startsWith("java.io.IOException"));
        // Only the data is sent, with no file name, and this must also fail with 500.
        assertFailure(reply("uuid-4", new JSONArray().put(args.get(0)), "sign.p12", PASSWORD), "uuid-4");
    }
}
