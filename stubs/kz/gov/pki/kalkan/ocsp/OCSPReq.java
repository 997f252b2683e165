// Stand-in for KalkanCrypt, which no registry here serves: the work is done by Bouncy Castle.
package kz.gov.pki.kalkan.ocsp;

import java.io.IOException;

public class OCSPReq extends org.bouncycastle.cert.ocsp.OCSPReq {

    OCSPReq(org.bouncycastle.cert.ocsp.OCSPReq request) throws IOException {
        super(request.getEncoded());
    }
}
