// Stand-in for KalkanCrypt, which no registry here serves: the work is done by Bouncy Castle.
package kz.gov.pki.kalkan.asn1.cryptopro;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface CryptoProObjectIdentifiers {

    // GOST R 34.11-94 with GOST R 34.10-2001
    ASN1ObjectIdentifier gostR3411_94_with_gostR34310_2004 = new ASN1ObjectIdentifier("1.2.643.2.2.3");
}
