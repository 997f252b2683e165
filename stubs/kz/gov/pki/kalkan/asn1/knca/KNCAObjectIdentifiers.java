// Stand-in for KalkanCrypt, which no registry here serves: the work is done by Bouncy Castle.
package kz.gov.pki.kalkan.asn1.knca;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

// Kazakhstan's signature algorithms
public interface KNCAObjectIdentifiers {

    ASN1ObjectIdentifier gost34311_95_with_gost34310_2004 = new ASN1ObjectIdentifier("1.2.398.3.10.1.1.1.2");
    ASN1ObjectIdentifier gost3411_2015_with_gost3410_2015_512 = new ASN1ObjectIdentifier("1.2.398.3.10.1.1.2.3.2");
}
