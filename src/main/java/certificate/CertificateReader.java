package certificate;

import certificate.inifile.IniReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.util.ASN1Dump;

public class CertificateReader {

	/**
	 * @param certFile
	 *            The firmware file
	 */
	public CertificateReader(File certFile) {
		this.certFile = certFile;
	}

	/** The firmware file */
	private File certFile;

	/**
	 * @return the file with all firmware parameter (.ini)
	 */
	public File getIniPath() {
		// Swaps the last three characters for "ini", so "fw.crt" becomes "fw.ini"; this assumes a
		// three-letter extension.
		return new File(certFile.getAbsolutePath().substring(0,
				certFile.getAbsolutePath().length() - 3)
				+ "ini");
	}

	/**
	 * @return the File with all decoded certification informations
	 */
	public File getTxtPath() {
		// Drops the last four characters, dot included, so "fw.crt" becomes "fw-c.txt".
		return new File(certFile.getAbsolutePath().substring(0,
				certFile.getAbsolutePath().length() - 4)
				+ "-c.txt");
	}

	/**
	 * @return the date and time of creating the firmware file
	 * @throws IOException
	 *             If the file was not found
	 */
	public String getDateTime() throws IOException {
		IniReader firmware = new IniReader(getIniPath());
		firmware.readIniFile();
		// Returns "undefined" when the section or key is absent.
		return firmware.getValueOfSection("PARAMETER", "DATE");
	}

	/**
	 * Check if the firmware file includes capabilitiesparameter
	 * 
	 * @return True if the firmware file includes capabilitiesparameter
	 * @throws CertificateException
	 *             If the file was not found
	 */
	public boolean hasCapabilities() throws CertificateException {
		boolean result = false;
		IniReader firmware = new IniReader(getIniPath());
		try {
			firmware.readIniFile();
			// Keys are stored uppercase, so the key matches in any case, and the value is compared
			// ignoring case. A missing key yields "undefined", giving false.
			if (firmware.getValueOfSection("PARAMETER", "CERTTYPE")
					.toLowerCase().equals("long")) {
				result = true;
			}
		} catch (IOException e) {
			throw new CertificateException("configuration file not found");
		}
		return result;

	}

	/**
	 * Check if the firmware file includes HWA
	 * 
	 * @return True if the firmware file includes HWA
	 * @throws CertificateException
	 *             If the file was not found
	 */
	public boolean hasHWA() throws CertificateException {
		boolean result = false;
		IniReader firmware = new IniReader(getIniPath());
		try {
			firmware.readIniFile();
			if (firmware.getValueOfSection("PARAMETER", "HWA")
					.toLowerCase().equals("yes")) {
				result = true;
			}
		} catch (IOException e) {
			throw new CertificateException("configuration file not found");
		}
		return result;
	}

	public ArrayList<String> getCertificate() throws CertificateException {
		byte[] outData = null;
		String filter = "1.3.6.1.4.1.14760.2.3.1";

		try {
			// On a read failure, outData stays null and the error is only printed.
			outData = getBytesFromFile(certFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		ArrayList<String> certInfos = new ArrayList<String>();
		ASN1InputStream asnis = null;
		try {
			asnis = new ASN1InputStream(outData);
			DERObject der = asnis.readObject();
			if (der != null) {
				String certString = ASN1Dump.dumpAsString(der);
				// Keeps only the dump text after the first occurrence of filter. If filter is
				// absent, indexOf gives -1 and the cut starts at filter.length() - 1.
				certString = certString.substring(certString.indexOf(filter)
						+ filter.length(), certString.length());
				int index = 0;
				int nextposition = 0;
				String[] toCheck = { "Boolean", "PrintableString", "Integer" };
				// Each pass takes the value of whichever listed type occurs earliest, then drops
				// everything through its closing ")", so values are added in dump order.
				while (certString.contains(toCheck[0])
						|| certString.contains(toCheck[1])
						|| certString.contains(toCheck[2])) {
					nextposition = certString.length();
					for (String s : toCheck) {
						if (certString.contains(s)) {
							// The +1 skips the character after the type name, so "Integer(5)"
							// yields "5".
							if ((certString.indexOf(s) + s.length() + 1) < nextposition) {
								nextposition = (certString.indexOf(s)
										+ s.length() + 1);
							}
						}
					}
					certInfos.add(index, certString.substring(nextposition,
							certString.indexOf(")", nextposition)));
					certString = certString.substring(certString.indexOf(")",
							nextposition) + 1, certString.length());
					index++;
				}
			}
		} catch (Exception e) {
			throw new CertificateException("File can not be read - no certification file");
		} finally {
			if (asnis != null) {
				try {
					// A close failure is ignored because certInfos is already complete.
					asnis.close();
				} catch (IOException e) {

				}
			}
		}
		return certInfos;
	}

	/**
	 * 
	 * Returns the content of the file as a byte Array
	 * 
	 * @param file
	 *            Path to the File
	 * 
	 * @return The Content of the File as a byte Array
	 * 
	 * @throws IOException
	 * 
	 */

	private byte[] getBytesFromFile(File file) throws IOException {

		InputStream is = new FileInputStream(file);

		// Get the size of the file

		long length = file.length();

		// You cannot create an array using a long type.

		// It needs to be an int type.

		// Before converting to an int type, check

		// to ensure that file is not larger than Integer.MAX_VALUE.

		if (length > Integer.MAX_VALUE) {

			throw new IllegalArgumentException("File is too large");

		}

		// Create the byte array to hold the data

		byte[] bytes = new byte[(int) length];

		// Read in the bytes

		int offset = 0;

		int numRead = 0;

		// read may return fewer bytes than asked for, so this loops until the array is full or
		// read returns -1 at end of stream.
		while (offset < bytes.length
				&& (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {

			offset += numRead;

		}

		// Ensure all the bytes have been read in

		if (offset < bytes.length) {

			throw new IOException("Could not completely read file "
					+ file.getName());

		}

		is.close();

		return bytes;

	}

	/**
	 * Returns files whose last three name characters equal Extension, ignoring case. An Extension
	 * of any other length never matches. The result is empty if Folder cannot be listed.
	 */
	public static File[] getCertificationFiles(String Folder, String Extension) {
		ArrayList<File> files = new ArrayList<File>();
		File fileList = new File(Folder);
		if (fileList.listFiles() != null) {
			for (File file : fileList.listFiles()) {
				// check if file is a directory
				if (!file.isDirectory()) {
					// if extension is right, add to the ArrayList
					if (file.getName().length() >= 3
							&& file.getName()
									.substring(
											file.getName().length() - 3,
											file.getName().length())
									.toLowerCase()
									.equals(Extension.toLowerCase())) {
						files.add(file);
					}
				}
			}
		}
		return files.toArray(new File[files.size()]);

	}

}
