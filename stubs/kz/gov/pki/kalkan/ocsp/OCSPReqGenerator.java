// Stand-in for KalkanCrypt, which no registry here serves: the work is done by Bouncy Castle.
package kz.gov.pki.kalkan.ocsp;

import org.bouncycastle.cert.ocsp.OCSPReqBuilder;

public class OCSPReqGenerator extends OCSPReqBuilder {

    public OCSPReq generate() throws Exception {
        return new OCSPReq(build());
    }
}
