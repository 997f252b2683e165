// Stand-in for KalkanCrypt, which no registry here serves: the work is done by Bouncy Castle.
package kz.gov.pki.kalkan.asn1;

import java.nio.charset.StandardCharsets;

public class DERPrintableString extends org.bouncycastle.asn1.DERPrintableString {

    // Each byte becomes one character and is encoded back as that byte, a trailing zero included.
    public DERPrintableString(byte[] string) {
        super(new String(string, StandardCharsets.ISO_8859_1));
    }
}
