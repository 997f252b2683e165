// Stand-in for KalkanCrypt, which no registry here serves: the work is done by Bouncy Castle.
package kz.gov.pki.kalkan.asn1;

public class ASN1EncodableVector extends org.bouncycastle.asn1.ASN1EncodableVector {
}
