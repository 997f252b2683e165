// Stand-in for KalkanCrypt, which no registry here serves: the work is done by Bouncy Castle.
package kz.gov.pki.kalkan.asn1;

import org.bouncycastle.asn1.ASN1Encodable;

public class DERSet extends org.bouncycastle.asn1.DERSet {

    public DERSet(ASN1Encodable element) {
        super(element);
    }
}
