// Stand-in for KalkanCrypt, which no registry here serves: the work is done by Bouncy Castle.
package kz.gov.pki.kalkan.ocsp;

import java.io.IOException;
import java.io.InputStream;

public class OCSPResp extends org.bouncycastle.cert.ocsp.OCSPResp {

    public OCSPResp(InputStream in) throws IOException {
        super(in);
    }
}
