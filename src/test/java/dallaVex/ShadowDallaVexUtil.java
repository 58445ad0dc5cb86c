package dallaVex;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the DianJu document renderer's native library (AutoDallaVexUtil), which can't be had:
 * a Robolectric shadow of DallaVexUtil (register it with instrumentedPackages = "dallaVex").
 * No library is loaded; opening a document remembers it and takes its page count from the file;
 * the natives not written here (drawing, notes, seals) do nothing and return 0 / null.
 * There is no licence key, so a licence never verifies.
 */
@Implements(DallaVexUtil.class)
public class ShadowDallaVexUtil {
	String path;

	/**
	 * Left empty, so loading the class doesn't load the native library.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected int openObj(String fileName, int s) {
		// Only the last opened path is kept. Every open returns object id 1.
		path = fileName;
		return 1;
	}

	@Implementation
	protected int openTempObj(String filename) {
		path = filename;
		return 1;
	}

	/** the pages of a PDF: its "/Type /Page" objects */
	@Implementation
	protected int getPageCount(int objId) {
		try {
			// ISO-8859-1 maps each byte to one char, so binary PDF data decodes without loss. \b
			// keeps "/Type /Pages" out of the count.
			Matcher m = Pattern.compile("/Type\\s*/Page\\b").matcher(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.ISO_8859_1));
			int pages = 0;
			while (m.find()) {
				pages++;
			}
			return pages;
		} catch (Exception e) {
			// An unreadable file, or no opened one, counts as zero pages.
			return 0;
		}
	}

	/** no notes in the document */
	@Implementation
	protected String copyNodes(int objId) {
		return "";
	}

	@Implementation
	protected int verifyLic(String objName, String fileName) {
		// Always 0, whatever is passed.
		return 0;
	}
}
