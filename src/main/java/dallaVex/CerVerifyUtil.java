/*
 * Checks X.509 certificate files against a trusted root certificate or a certificate bundle, and
 * optionally against a revocation list, reporting each outcome as a string: exactly "true" on
 * success, or a message starting with "error:" on failure. The public entry points parse files
 * with an X.509 CertificateFactory and pick the parsing mode by file extension: ".p7b" is read as
 * a collection and ".cer" as a single root. They then run the private overloads in a fixed order:
 * validity (and, in the CRL variant, revocation) of the trusted certificates, then issuer matching
 * and signature verification of the target, then revocation of the target. Each step stops at the
 * first result that is not "true". No state is shared between calls, and each call builds its own
 * factory.
 */
package dallaVex;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Principal;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CerVerifyUtil {

	/**
	 * 检验证书是否在吊销列表内
	 * 
	 * @param crlFilePath
	 *            吊销列表文件路径（.crl）
	 * @param cerFilePath
	 *            待验证证书路径（根证书或普通证书）（.cer）
	 * @return 若true表示为可信任证书；消息为error说明证书被吊销
	 */
	public static String verifyCRL(String crlFilePath, String cerFilePath)
			throws IOException, CRLException, CertificateException {
		// The target certificate is parsed first, then the CRL from its own file. Parse failures
		// propagate to the caller as CertificateException or CRLException instead of becoming an
		// error string.
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		InputStream inCer = new FileInputStream(cerFilePath);
		X509Certificate cer = (X509Certificate) cf.generateCertificate(inCer);
		inCer.close();
		InputStream inCrl = new FileInputStream(crlFilePath);
		X509CRL crl = (X509CRL) cf.generateCRL(inCrl);
		inCrl.close();
		// Revocation is decided by serial number alone: a match with any CRL entry marks the
		// certificate as revoked.
		BigInteger certSN = cer.getSerialNumber();
		// 检查证书是否吊销
		if (crl != null) {
			Set unresolvedCritExts;
			try {
				// X509CRL.getRevokedCertificates returns null when the list has no entries, so
				// both null and empty mean "not revoked".
				unresolvedCritExts = crl.getRevokedCertificates();
				if (unresolvedCritExts != null && !unresolvedCritExts.isEmpty()) {
					for (Iterator it = unresolvedCritExts.iterator(); it
							.hasNext();) {
						X509CRLEntry entry = (X509CRLEntry) it.next();
						// BigInteger.equals compares numeric values, so a certificate with serial
						// 0x1A matches an entry whose serial is 26.
						if (certSN.equals(entry.getSerialNumber())) {
							return "error:该证书证书在吊销列表内";
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "error:检查证书是否在吊销列表内出错";
			}
		}
		return "true";
	}

	/**
	 * 对证书链进行验证
	 * 
	 * @param chainFilePath
	 *            证书链文件路径（.p7b .cer）
	 * @param cerFilePath
	 *            待验证证书路径（根证书或普通证书）（.cer）
	 * @return 若true表示为可信任证书；消息为error说明证书未验证通过
	 */
	public static String verifyCertificateChain(String chainFilePath,
			String cerFilePath) throws IOException, CertificateException {
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		// The target path must end in ".cer" (case-sensitive) or nothing is opened. The chain path
		// then selects bundle or single-root handling, and any other extension returns an error
		// before the chain file is read.
		if (cerFilePath.endsWith(".cer")) {
			InputStream inCer = new FileInputStream(cerFilePath);
			X509Certificate cer = (X509Certificate) cf
					.generateCertificate(inCer);
			inCer.close();
			if (chainFilePath.endsWith(".p7b")) {
				InputStream inChain = new FileInputStream(chainFilePath);
				Collection c = cf.generateCertificates(inChain);
				inChain.close();
				String msg;
				// Bundle validity is checked before issuer matching. Example: with a valid bundle
				// and a target issued by some other authority, the first step returns "true" and
				// the second returns the error.
				msg = verifyCertificateChain(c);
				if (!msg.equals("true")) {
					return msg;
				} else {
					msg = verifyCertificateChain(c, cer);
					if (!msg.equals("true")){
						return msg;
					}
				}
				return "true";
			} else if (chainFilePath.endsWith(".cer")) {
				InputStream inChain = new FileInputStream(chainFilePath);
				X509Certificate rootCer = (X509Certificate) cf
						.generateCertificate(inChain);
				inChain.close();
				String msg;
				// The single-root path runs the same order: the root's validity first, then
				// whether the root signed the target.
				msg = verifyCertificateChain(rootCer);
				if (!msg.equals("true")) {
					return msg;
				} else {				
					msg = verifyCertificateChain(rootCer, cer);
					if (!msg.equals("true")){
						return msg;
					}
				}
				return "true";
			} else {
				return "error:证书链或根证书路径不正确";
			}
		} else {
			return "error:待验证书路径不正确";
		}
	}
	/**
	 * 验证证书链
	 * @param chainFilePath
	 *            证书链文件路径（.p7b .cer）
	 * @param cer
	 *            待验证的证书
	 * @return 若true表示为可信任证书；消息为error说明证书未验证通过
	 * @throws IOException
	 * @throws CertificateException 
	 */
	public static String verifyCertificateChain(String chainFilePath,
			X509Certificate cer) throws IOException, CertificateException {
		// Same flow as the path-based overload, but the target is already parsed, so its extension
		// is never checked here.
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		if (chainFilePath.endsWith(".p7b")) {
			InputStream inChain = new FileInputStream(chainFilePath);
			Collection c = cf.generateCertificates(inChain);
			inChain.close();
			String msg;
			msg = verifyCertificateChain(c);
			if (!msg.equals("true")) {
				return msg;
			} else {
				msg = verifyCertificateChain(c, cer);
				if (!msg.equals("true")){
					return msg;
				}
			}
			return "true";
		} else if (chainFilePath.endsWith(".cer")) {
			InputStream inChain = new FileInputStream(chainFilePath);
			X509Certificate rootCer = (X509Certificate) cf
					.generateCertificate(inChain);
			inChain.close();
			String msg;
			msg = verifyCertificateChain(rootCer);
			if (!msg.equals("true")) {
				return msg;
			} else {				
				msg = verifyCertificateChain(rootCer, cer);
				if (!msg.equals("true")){
					return msg;
				}
			}
			return "true";
		}else {
			return "error:证书链或根证书路径不正确";
		}
	}
	/**
	 * 验证根证书是否过期
	 * @param rootCer
	 *            根证书
	 * @return 若true表示根证书在有效期内；消息为error说明根证书已过期
	 */
	private static String verifyCertificateChain(X509Certificate rootCer) {
		// Validity is checked against the current clock. Certificates that are expired and those
		// not yet valid both throw subclasses of GeneralSecurityException, so both are rejected.
		Date now = new Date();
		try {
			rootCer.checkValidity(now);
		} catch (GeneralSecurityException e) {
			return "error:" + "根证书不在有效期内";
		}
		return "true";
	}

	/**
	 * 验证单个证书是否由根证书颁发
	 * @param rootCer
	 *            根证书
	 * @param cer
	 *            待验证的证书
	 * @return 若true表示证书由根证书颁发；消息为error说明证书未验证通过
	 */
	private static String verifyCertificateChain(X509Certificate rootCer,
			X509Certificate cer) {
		// The target's issuer name must equal the root's subject name before any signature work.
		// On a mismatch the method returns without calling verify.
		Principal root = rootCer.getSubjectDN();
		Principal cerIssuer = cer.getIssuerDN();
		if (cerIssuer.equals(root)) {
			try {
				// verify throws when the signature does not match the root's public key or cannot
				// be checked. The exception is printed and mapped to an error.
				cer.verify(rootCer.getPublicKey());
				return "true";
			} catch (Exception e) {
				e.printStackTrace();
				return "error:该证书不是由指定根证书颁发";
			}
		} else {
			return "error:该证书不是由指定的根证书颁发";
		}
	}
	
	/**
	 * 证书链验证
	 * 
	 * @param collection
	 *            证书链中的证书
	 * @return 若true表示证书链中所有证书都在有效期内；消息为error说明有证书不在有效期内
	 */
	private static String verifyCertificateChain(Collection collection) {
		// Each certificate in the bundle must be currently valid, and the first one that fails
		// ends the check. An empty collection passes.
		int size = collection.size();
		X509Certificate[] certs = new X509Certificate[size];
		collection.toArray(certs);
		// 先验证证书是否在有效期内
		List<String> strList = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			X509Certificate cert = certs[i];
			Date now = new Date();
			try {
				cert.checkValidity(now);
			} catch (GeneralSecurityException e) {
				return "error:" + "证书链中有文件不在有效期内";
			}

		}
		return "true";
	}

	/**
	 * 证书链验证
	 * 
	 * @param collection
	 *            证书链中的证书
	 * @param certToBeChecked
	 *            待验证的证书
	 * @return 若true表示为可信任证书；消息为error说明证书未验证通过
	 */
	private static String verifyCertificateChain(Collection collection,
			X509Certificate certToBeChecked) {
		int size = collection.size();
		X509Certificate[] certs = new X509Certificate[size];
		collection.toArray(certs);
		// The first bundle certificate whose subject equals the target's issuer decides the
		// result. If its signature check fails, later certificates with the same subject are not
		// tried.
		for (int i = 0; i < size; i++) {
			X509Certificate cert = certs[i];
			Principal subject = cert.getSubjectDN();
			Principal certToBeCheckedIssuer = certToBeChecked.getIssuerDN();
			if (certToBeCheckedIssuer.equals(subject)) {
				try {
					certToBeChecked.verify(cert.getPublicKey());
					return "true";
				} catch (Exception e) {
					e.printStackTrace();
					return "error:该证书不是由信任的证书链颁发";
				}
			} else {
				continue;
			}
		}
		// Reached when the bundle is empty or no subject matches the target's issuer.
		return "error:该证书不是由信任的证书链颁发";
	}

	/**
	 * 证书链和CRL验证
	 * 
	 * @param chainFilePath
	 *            证书链文件路径（.p7b .cer）
	 * @param certToBeCheckPath
	 *            待验证证书路径（.cer）
	 * @param crlFilePath
	 *            吊销列表文件路径（.crl）
	 * @return 若true表示为可信任证书；消息为error说明证书未验证通过
	 * @throws CRLException
	 * @throws CertificateException
	 * @throws IOException
	 */
	public static String verifyCertificateChainHaveCRL(String chainFilePath,
			String certToBeCheckPath, String crlFilePath) throws IOException,
			CRLException, CertificateException {
		// Combined flow: the target and the CRL are parsed up front. The trusted certificates are
		// then checked for validity and revocation, the target's issuer and signature are checked,
		// and finally the target's revocation is checked through verifyCRL.
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		if (certToBeCheckPath.endsWith(".cer")) {
			InputStream inCer = new FileInputStream(certToBeCheckPath);
			X509Certificate certToBeChecked = (X509Certificate) cf
					.generateCertificate(inCer);
			inCer.close();
			InputStream inCrl = new FileInputStream(crlFilePath);
			X509CRL crl = (X509CRL) cf.generateCRL(inCrl);
			inCrl.close();
			String msg;
			if (chainFilePath.endsWith(".p7b")) {
				InputStream inChain = new FileInputStream(chainFilePath);
				Collection c = cf.generateCertificates(inChain);
				inChain.close();
				// 验证证书链
				msg = verifyCertificateChainHaveCRL(c, crl);
				if (!msg.equals("true")) {
					return msg;
				} else {
					msg = verifyCertificateChain(c, certToBeChecked);
					if (!msg.equals("true")) {
						return msg;
					} else {
						// verifyCRL re-opens and re-parses both files by path rather than reusing
						// the objects parsed above.
						msg = verifyCRL(crlFilePath, certToBeCheckPath);
						if (!msg.equals("true")) {
							return msg;
						}
					}
				}
				return "true";
			} else if (chainFilePath.endsWith(".cer")) {
				InputStream inChain = new FileInputStream(chainFilePath);
				X509Certificate rootCer = (X509Certificate) cf
						.generateCertificate(inChain);
				inChain.close();
				// 验证证书链
				msg = verifyCertificateChainHaveCRL(rootCer, crl);
				if (!msg.equals("true")) {
					return msg;
				} else {
					msg = verifyCertificateChain(rootCer, certToBeChecked);
					if (!msg.equals("true")) {
						return msg;
					} else {
						msg = verifyCRL(crlFilePath, certToBeCheckPath);
						if (!msg.equals("true")) {
							return msg;
						}
					}
				}
				return "true";
			} else {
				return "error:证书链或根证书路径不正确";
			}
		} else {
			return "error:待验证书路径不正确";
		}
	}

	/**
	 * 验证根证书和吊销列表
	 * 
	 * @param rootCer
	 *            根证书
	 * @param crl
	 *            吊销列表
	 * @return 若true表示根证书在有效期内且未被吊销；消息为error说明根证书未验证通过
	 */
	private static String verifyCertificateChainHaveCRL(X509Certificate rootCer,
			X509CRL crl) {
		// Revocation is only examined if the root is currently valid. An expired root returns the
		// validity message first.
		Date now = new Date();
		try {
			rootCer.checkValidity(now);
		} catch (GeneralSecurityException e) {
			return "error:" + "证书链中有文件不在有效期内";
		}
		// 检查证书是否吊销
		if (crl != null) {
			Set unresolvedCritExts;
			try {
				unresolvedCritExts = crl.getRevokedCertificates();
				if (unresolvedCritExts != null && !unresolvedCritExts.isEmpty()) {
					for (Iterator it = unresolvedCritExts.iterator(); it
							.hasNext();) {
						X509CRLEntry entry = (X509CRLEntry) it.next();
						// The root is revoked when any entry carries the same serial number.
						if (rootCer.getSerialNumber().equals(entry.getSerialNumber())) {
							return "error:根证书在吊销列表内";
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "error:检查根证书是否在吊销列表内出错";
			}
		}
		return "true";
	}

	/**
	 * 验证证书链和吊销列表
	 * 
	 * @param collection
	 *            证书链中的证书
	 * @param crl
	 *            吊销列表
	 * @return 若true表示证书链中证书都在有效期内且未被吊销；消息为error说明证书链未验证通过
	 */
	private static String verifyCertificateChainHaveCRL(Collection collection,
			X509CRL crl) {
		int size = collection.size();
		X509Certificate[] certs = new X509Certificate[size];
		collection.toArray(certs);
		// 先验证证书是否在有效期内
		List<BigInteger> serialList = new ArrayList<BigInteger>();
		for (int i = 0; i < size; i++) {
			X509Certificate cert = certs[i];
			Date now = new Date();
			try {
				cert.checkValidity(now);
			} catch (GeneralSecurityException e) {
				return "error:" + "证书链中有文件不在有效期内";
			}
			// 记录证书链中所有证书的序列号
			serialList.add(cert.getSerialNumber());

		}
		// 检查证书是否吊销
		if (crl != null) {
			Set unresolvedCritExts;
			try {
				unresolvedCritExts = crl.getRevokedCertificates();
				if (unresolvedCritExts != null && !unresolvedCritExts.isEmpty()) {
					for (Iterator it = unresolvedCritExts.iterator(); it
							.hasNext();) {
						X509CRLEntry entry = (X509CRLEntry) it.next();
						// List.contains relies on BigInteger.equals. Example: bundle serials [5,
						// 9] with a CRL entry for 9 fails the whole bundle.
						if (serialList.contains(entry.getSerialNumber())) {
							// 证书已吊销
							return "error:证书链中有证书在吊销列表内";
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "error:检查证书链中证书是否在吊销列表内出错";
			}
		}
		return "true";
	}

}
