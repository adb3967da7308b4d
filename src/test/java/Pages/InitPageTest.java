/*
 * Checks the InitPage static helpers: splitting a link's query into a map and rebuilding a link
 * from one, percent encoding, day arithmetic on yyyy/MM/dd strings, and saving and reading text
 * files.
 */
package Pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InitPageTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void linksSplitIntoParametersAndBackAgain() {
		// A later duplicate wins (a is 4), an empty value and a value with a second = both give
		// "", and escapes stay encoded.
		assertEquals(Map.of("a", "4", "b", "", "c", "", "ss", "Warszawa%2C+x"),
				InitPage.split_link_to_hashmap("https://www.booking.com/s.html?a=1&b=&c=2=3&ss=Warszawa%2C+x&a=4"));
		// Text without ? is taken as the query itself.
		assertEquals(Map.of("a", "1", "b", "2"), InitPage.split_link_to_hashmap("a=1&b=2"));
		assertEquals("https://www.booking.com/s.html", InitPage.get_base_link("https://www.booking.com/s.html?a=1"));
		assertEquals("https://www.booking.com/s.html", InitPage.get_base_link("https://www.booking.com/s.html"));

		// An empty map still leaves the trailing ?.
		assertEquals("https://x/s?", InitPage.prepareLink("https://x/s", new HashMap()));
		assertEquals("https://x/s?k=v%3B", InitPage.prepareLink("https://x/s", new HashMap(Map.of("k", "v%3B"))));
		String two = InitPage.prepareLink("https://x/s", new HashMap(Map.of("a", "1", "b", "2")));
		// Pairs follow the map's order, so both orders are accepted.
		assertTrue(two, two.equals("https://x/s?a=1&b=2") || two.equals("https://x/s?b=2&a=1"));

		assertEquals("ht_id%3D201%3B", InitPage.convertUTF8toURI("ht_id-201;"));
		// Non-ASCII letters become UTF-8 escapes and a space becomes +.
		assertEquals("Krak%C3%B3w+x", InitPage.convertUTF8toURI("Kraków x"));
	}

	@Test
	public void datesRollOverMonthAndYearEnds() {
		// Days roll over year and month ends, leap years included, and a negative count goes back.
		assertEquals("2019/01/01", InitPage.getNextDate("2018/12/31"));
		assertEquals("2020/02/29", InitPage.getNextDate("2020/02/28"));
		assertEquals("2018/02/28", InitPage.getDateAhead("2018/03/01", -1));
		assertEquals("2019/01/02", InitPage.getDateAhead("2018/12/30", 3));
		// Text that is not a date gives what getFormatedDate returns, whatever the count.
		assertEquals(InitPage.getFormatedDate(), InitPage.getDateAhead("jutro", 5));
	}

	@Test
	public void savedTextReadsBackAndIsOverwritten() {
		String dir = folder.getRoot().getPath() + "/a/b";
		// saveTXTFile creates missing folders, keeps the text as written, line ends included, and
		// replaces an existing file; readFile gives "" for a missing one and accepts / or
		// File.separator.
		InitPage.saveTXTFile(dir, "f.txt", "zażółć\r\n");
		assertEquals("zażółć\r\n", InitPage.readFile(dir + "/f.txt"));
		InitPage.saveTXTFile(dir, "f.txt", "x");
		assertEquals("x", InitPage.readFile(dir + File.separator + "f.txt"));
		assertEquals("", InitPage.readFile(dir + "/missing.txt"));
	}
}
