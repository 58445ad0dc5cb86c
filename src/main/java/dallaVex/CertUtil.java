/*
 * Signs data into a CMS SignedData (PKCS#7) with Bouncy Castle, using the keystore's first alias
 * for both the private key and the certificates. The original data and the certificate chain are
 * embedded in the output.
 */
package dallaVex;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * 证书签名工具
 */
public class CertUtil {

	/**
	 * 用PKCS12证书对数据做PKCS7签名（签名中包含原文）
	 * @param data 待签名数据
	 * @param keyStore 证书库
	 * @param password 证书密码
	 * @return PKCS7签名数据
	 */
	public static byte[] signP7Bytes(byte[] data, KeyStore keyStore, String password) throws Exception {
		// Only the first alias is used, and an empty keystore makes nextElement throw; the same
		// password unlocks the key.
		String alias = keyStore.aliases().nextElement();
		PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, password.toCharArray());
		X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);
		ContentSigner signer = new JcaContentSignerBuilder("SHA1withRSA").build(privateKey);
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
				new JcaDigestCalculatorProviderBuilder().build()).build(signer, cert));
		// The alias's certificate chain goes into the output so a verifier can find the signer's
		// certificates.
		generator.addCertificates(new JcaCertStore(Arrays.asList(keyStore.getCertificateChain(alias))));
		// true encapsulates the data, so the encoded result carries the original bytes along with
		// the signature.
		return generator.generate(new CMSProcessableByteArray(data), true).getEncoded();
	}
}
