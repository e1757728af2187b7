package certificate.windows;

public class Main {

	/**
	 * @param args The command line arguments (unused)
	 */
	public static void main(String[] args) {
		// Creates a ReadFrame. The command line arguments are ignored.
		new ReadFrame();

	}

}
