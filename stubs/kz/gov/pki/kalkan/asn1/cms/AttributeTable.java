// Stand-in for KalkanCrypt, which no registry here serves: the work is done by Bouncy Castle.
package kz.gov.pki.kalkan.asn1.cms;

import org.bouncycastle.asn1.ASN1EncodableVector;

public class AttributeTable extends org.bouncycastle.asn1.cms.AttributeTable {

    public AttributeTable(ASN1EncodableVector attributes) {
        super(attributes);
    }
}
