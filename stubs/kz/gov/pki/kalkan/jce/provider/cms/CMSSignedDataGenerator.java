// Stand-in for KalkanCrypt, which no registry here serves: the work is done by Bouncy Castle.
package kz.gov.pki.kalkan.jce.provider.cms;

import java.security.PrivateKey;
import java.security.cert.CertStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.cert.jcajce.JcaCRLStore;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSTypedData;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerInfoGenerator;
import org.bouncycastle.cms.SimpleAttributeTableGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.DefaultAlgorithmNameFinder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * addSigner only records each signer, and generate later builds them all with the provider it is
 * given. It adds them to one wrapped Bouncy Castle generator, which also holds the certificates
 * and CRLs from addCertificatesAndCRLs, and wraps the signed data it returns.
 */
public class CMSSignedDataGenerator extends CMSSignedGenerator {

    // A signer is built once generate names the provider.
    private interface Signer {
        SignerInfoGenerator build(String provider) throws Exception;
    }

    private final org.bouncycastle.cms.CMSSignedDataGenerator generator = new org.bouncycastle.cms.CMSSignedDataGenerator();
    private final List<Signer> signers = new ArrayList<Signer>();

    public void addSigner(PrivateKey key, X509Certificate cert, String digestOID, AttributeTable signedAttr,
            AttributeTable unsignedAttr) {
        // The signature algorithm is named by the digest and the key, as SHA256WITHRSA.
        String algorithm = DIGEST_GOST3411_2015_512.equals(digestOID) ? "GOST3411-2012-512WITHECGOST3410-2012-512"
                : new DefaultAlgorithmNameFinder().getAlgorithmName(new ASN1ObjectIdentifier(digestOID)) + "WITH" + key.getAlgorithm();
        signers.add(provider -> new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider(provider).build())
                .setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(signedAttr))
                .setUnsignedAttributeGenerator(unsignedAttr == null ? null : new SimpleAttributeTableGenerator(unsignedAttr))
                .build(new JcaContentSignerBuilder(algorithm).setProvider(provider).build(key), cert));
    }

    public void addCertificatesAndCRLs(CertStore certStore) throws Exception {
        generator.addCertificates(new JcaCertStore(certStore.getCertificates(null)));
        generator.addCRLs(new JcaCRLStore(certStore.getCRLs(null)));
    }

    public CMSSignedData generate(CMSTypedData content, boolean encapsulate, String provider) throws Exception {
        for (Signer signer : signers)
            generator.addSignerInfoGenerator(signer.build(provider));
        return new CMSSignedData(generator.generate(content, encapsulate));
    }
}
