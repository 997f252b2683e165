// Stand-in for KalkanCrypt, which no registry here serves: the work is done by Bouncy Castle.
package kz.gov.pki.kalkan.asn1;

public class DERUTF8String extends org.bouncycastle.asn1.DERUTF8String {

    public DERUTF8String(String string) {
        super(string);
    }
}
