// Stand-in for KalkanCrypt, which no registry here serves: the work is done by Bouncy Castle.
package kz.gov.pki.kalkan.asn1.cms;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Set;

public class Attribute extends org.bouncycastle.asn1.cms.Attribute {

    public Attribute(ASN1ObjectIdentifier attrType, ASN1Set attrValues) {
        super(attrType, attrValues);
    }
}
