// Stand-in for KalkanCrypt, which no registry here serves: the work is done by Bouncy Castle.
package kz.gov.pki.provider.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class KeyStoreUtil {

    /**
     * The CA certificates, read from the PEM file that the system property knca.cacerts names; none
     * when it is not set.
     */
    public static List<X509Certificate> getDefaultCACerts() throws Exception {
        List<X509Certificate> certs = new ArrayList<X509Certificate>();
        String path = System.getProperty("knca.cacerts");
        if (path == null)
            return certs;
        try (InputStream in = new FileInputStream(path)) {
            for (Object cert : CertificateFactory.getInstance("X.509").generateCertificates(in))
                certs.add((X509Certificate) cert);
        }
        return certs;
    }
}
