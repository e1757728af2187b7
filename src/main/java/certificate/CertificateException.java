/*
 * Checked exception carrying a message, thrown when configuration or certificate files cannot be
 * read.
 */
package certificate;

public class CertificateException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public CertificateException(String message) {
		super(message);
	}

}
