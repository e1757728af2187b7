package certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests of CertificateReader: decoding a certificate, its companion .ini and listing a folder.
 */
public class CertificateReaderTest {

	/** Holds the certificates of a test */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes a DER certificate: a sequence of the certificate OID and a sequence of the values.
	 * 
	 * @param file
	 *            the certificate file
	 * @param values
	 *            Strings (PrintableString), Integers and Booleans
	 */
	public static void writeCertificate(File file, Object... values) throws IOException {
		ASN1EncodableVector list = new ASN1EncodableVector();
		for (Object value : values) {
			if (value instanceof Integer) {
				list.add(new DERInteger((Integer) value));
			} else if (value instanceof Boolean) {
				list.add(new DERBoolean((Boolean) value));
			} else {
				list.add(new DERPrintableString((String) value));
			}
		}
		ASN1EncodableVector certificate = new ASN1EncodableVector();
		certificate.add(new DERObjectIdentifier("1.3.6.1.4.1.14760.2.3.1"));
		certificate.add(new DERSequence(list));
		FileOutputStream out = new FileOutputStream(file);
		out.write(new DERSequence(certificate).getEncoded());
		out.close();
	}

	/**
	 * Writes the companion .ini of a certificate.
	 * 
	 * @param certificate
	 *            the certificate file (name.dat)
	 * @param certType
	 *            long or short
	 * @param hwa
	 *            yes or no
	 */
	public static void writeParameters(File certificate, String certType, String hwa) throws IOException {
		String name = certificate.getName().substring(0, certificate.getName().length() - 3) + "ini";
		Files.write(new File(certificate.getParentFile(), name).toPath(),
				Arrays.asList("[PARAMETER]", "DATE=01.12.26 10:00", "CERTTYPE=" + certType, "HWA=" + hwa));
	}

	/**
	 * The values after the OID come in order, of all three types.
	 */
	@Test
	public void getCertificateGivesTheValuesInOrder() throws Exception {
		File file = folder.newFile("dev.dat");
		writeCertificate(file, "SN4711", 42, true, "FW0102A");
		assertEquals(Arrays.asList("SN4711", "42", "true", "FW0102A"), new CertificateReader(file).getCertificate());
	}

	/**
	 * A file that is not DER is no certificate.
	 */
	@Test(expected = CertificateException.class)
	public void getCertificateRefusesAFileThatIsNotDer() throws Exception {
		File file = folder.newFile("text.dat");
		Files.write(file.toPath(), Arrays.asList("hello, this is no certificate"));
		new CertificateReader(file).getCertificate();
	}

	/**
	 * CERTTYPE, HWA and DATE come from the companion .ini, whose absence is an error.
	 */
	@Test
	public void companionIniGivesTypeHwaAndDate() throws Exception {
		File file = folder.newFile("dev.dat");
		writeParameters(file, "LONG", "no");
		CertificateReader reader = new CertificateReader(file);
		assertTrue(reader.hasCapabilities());
		assertFalse(reader.hasHWA());
		assertEquals("01.12.26 10:00", reader.getDateTime());

		writeParameters(file, "short", "Yes");
		assertFalse(reader.hasCapabilities());
		assertTrue(reader.hasHWA());

		CertificateReader alone = new CertificateReader(folder.newFile("alone.dat"));
		try {
			alone.hasCapabilities();
			fail("missing companion .ini");
		} catch (CertificateException e) {
			// expected
		}
		try {
			alone.hasHWA();
			fail("missing companion .ini");
		} catch (CertificateException e) {
			// expected
		}
	}

	/**
	 * Only files whose extension matches in any case are listed, no folders.
	 */
	@Test
	public void getCertificationFilesListsOnlyMatchingFiles() throws Exception {
		folder.newFile("a.dat");
		folder.newFile("B.DAT");
		folder.newFile("a.ini");
		folder.newFolder("sub.dat");
		HashSet<String> names = new HashSet<String>();
		for (File file : CertificateReader.getCertificationFiles(folder.getRoot().getPath(), "dat")) {
			names.add(file.getName());
		}
		assertEquals(new HashSet<String>(Arrays.asList("a.dat", "B.DAT")), names);
	}

}
