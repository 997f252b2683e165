// Stand-in for KalkanCrypt, which no registry here serves: the work is done by Bouncy Castle.
package kz.gov.pki.kalkan.util.encoders;

public class Base64 extends org.bouncycastle.util.encoders.Base64 {
}
