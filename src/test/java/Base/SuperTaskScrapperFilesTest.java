/*
 * Checks the file helpers of SuperTaskScrapper: saving a map of Page objects gzipped or plain and
 * reading it back, deleting unreadable or foreign files on read, appending to text files or
 * sending a non-appending write to a new numbered name, and checkURL2 against a served address,
 * one without a scheme and a closed port. Each test writes into its own temporary folder.
 */
package Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import valtetec.StandIn;

/** Makes a task that never runs (SuperTaskScrapper.instances stays above 0): own JVM. */
public class SuperTaskScrapperFilesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Two Pages keyed by their own link, each with region_id 3 and a result holding non-ASCII
	 * letters, so a round trip must keep the key, the link field, the region and the characters.
	 */
	static HashMap<String, Page> pages() {
		HashMap<String, Page> map = new HashMap<>();
		for (String link : new String[] {"https://www.booking.com/a", "https://www.booking.com/b"}) {
			Page p = new Page("https://www.booking.com/", "Polska", 3, link);
			p.html_result = "<p>" + link + " żółw</p>";
			map.put(link, p);
		}
		return map;
	}

	static void assertSamePages(HashMap<String, Page> expected, HashMap read) {
		assertEquals(expected.keySet(), read.keySet());
		for (String key : expected.keySet()) {
			Page p = (Page) read.get(key);
			assertEquals(key, p.link);
			assertEquals(3, p.region_id);
			assertEquals(expected.get(key).html_result, p.html_result);
		}
	}

	@Test
	public void savedMapsReadBackTheSame() {
		SuperTaskScrapper task = new SuperTaskScrapper();
		String dir = folder.getRoot().getPath();
		// The returned path is the file written; its name holds pages.bin and ends in .gz.
		String gz = task.saveHashMapToFile(dir, "pages", pages());
		assertTrue(gz, gz.contains("pages.bin") && gz.endsWith(".gz"));
		assertSamePages(pages(), SuperTaskScrapper.readHashMapFromFile(gz));
		// The plain variant writes an uncompressed .bin under another path, and
		// readHashMapFromFile reads both forms.
		String bin = task.saveHashMapToFile_old(dir, "pages", pages());
		assertTrue(bin, bin.endsWith(".bin") && !bin.equals(gz));
		assertSamePages(pages(), SuperTaskScrapper.readHashMapFromFile(bin));
	}

	@Test
	public void corruptedAndForeignFilesReadAsNullAndAreDeleted() throws Exception {
		// Text that is not gzip data under a .gz name reads as null, and the file is removed.
		File corrupted = folder.newFile("corrupted.bin.gz");
		Files.writeString(corrupted.toPath(), "no gzip here");
		assertNull(SuperTaskScrapper.readHashMapFromFile(corrupted.getPath()));
		assertFalse(corrupted.exists());

		// A serialized HashMap whose value is a Point rather than a Page also reads as null and is
		// deleted.
		File foreign = folder.newFile("foreign.bin");
		HashMap<String, Object> map = new HashMap<>();
		map.put("point", new Point(1, 2));
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(foreign))) {
			out.writeObject(map);
		}
		assertNull(SuperTaskScrapper.readHashMapFromFile(foreign.getPath()));
		assertFalse(foreign.exists());
	}

	@Test
	public void textFilesAreAppendedToOrElseNeverOverwritten() throws Exception {
		String dir = folder.getRoot().getPath();
		// Two appending writes under run.com land in run_log_.txt as one text, pierwszy ł followed
		// by " i dalej"; the third, not appending, leaves that file alone.
		SuperTaskScrapper.saveLogToFile2(dir, "run.com", "pierwszy ł", true);
		SuperTaskScrapper.saveLogToFile2(dir, "run.com", " i dalej", true);
		SuperTaskScrapper.saveLogToFile2(dir, "run.com", "drugi", false);
		assertEquals("pierwszy ł i dalej", SuperTaskScrapper.readLogToFile2(dir, "run_log_.txt"));
		// The same holds for data files: both appending writes go into page.html and the third
		// goes elsewhere.
		SuperTaskScrapper.saveDataToFile(dir, "page.html", ".html", "<p>1</p>", true);
		SuperTaskScrapper.saveDataToFile(dir, "page.html", ".html", "<p>1b</p>", true);
		SuperTaskScrapper.saveDataToFile(dir, "page.html", ".html", "<p>2</p>", false);
		assertEquals("<p>1</p><p>1b</p>", Files.readString(new File(dir, "page.html").toPath()));

		String[] names = folder.getRoot().list();
		// Sorted, the four names are page.html, page_<digits>.html, run_log_.txt,
		// run_log_<digits>.txt, because '.' sorts before '_' and before any digit.
		Arrays.sort(names);
		assertEquals(4, names.length);
		assertTrue(names[1], names[1].matches("page_\\d+\\.html"));
		assertEquals("<p>2</p>", Files.readString(new File(dir, names[1]).toPath()));
		assertTrue(names[3], names[3].matches("run_log_\\d+\\.txt"));
		assertEquals("drugi", SuperTaskScrapper.readLogToFile2(dir, names[3]));
	}

	@Test
	public void checkURL2AnswersWhetherAnAddressServes() throws Exception {
		int closed = StandIn.closedPort();
		// True only for a full http address on a served port; without the scheme, or on a port
		// that refuses connections, the answer is false.
		assertTrue(SuperTaskScrapper.checkURL2("http://" + StandIn.address() + "/x"));
		assertFalse(SuperTaskScrapper.checkURL2(StandIn.address() + "/x"));
		assertFalse(SuperTaskScrapper.checkURL2("http://127.0.0.1:" + closed + "/x"));
	}
}
