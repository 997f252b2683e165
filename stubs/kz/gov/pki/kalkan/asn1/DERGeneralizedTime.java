// Stand-in for KalkanCrypt, which no registry here serves: the work is done by Bouncy Castle.
package kz.gov.pki.kalkan.asn1;

import java.util.Date;

public class DERGeneralizedTime extends org.bouncycastle.asn1.DERGeneralizedTime {

    public DERGeneralizedTime(Date time) {
        super(time);
    }
}
