/*
 * Runs one crawl through P1 for the whole class and checks its saved output: a folder per type
 * with a file per result page, the page list written once with each listed page saved once, the
 * handling of a failed download, the scores printed from a saved page, plain downloads and
 * testConnection's output. Today's earlier results are deleted first, so every file found comes
 * from this run.
 */
package Pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import Base.Page;
import valtetec.StandIn;

/** One P1 for the class: its constructor crawls every type. */
public class P1Test {
	/**
	 * The portal address with :, / and . turned into _, as it appears in log file names.
	 */
	static final String PORTAL_FLAT = "https___www_booking_com_";
	static final String TODAY = new SimpleDateFormat("dd_MM_yyyy").format(new Date());
	/**
	 * Folder of today's crawl, named by getFormatedDate with / turned into _.
	 */
	static final File CRAWL = new File("log_dir/booking_com/Warsaw/" + InitPage.getFormatedDate().replace("/", "_"));
	static P1 p1;

	@BeforeClass
	public static void crawl() throws Exception {
		// Clearing before the constructor runs matters, since constructing P1 performs the crawl.
		FileUtils.deleteDirectory(CRAWL);
		for (File f : logFiles("")) f.delete();
		p1 = new P1("https://www.booking.com/");
	}

	/** Files of today's page list under log_dir whose names hold part. */
	static List<File> logFiles(String part) {
		List<File> out = new ArrayList<>();
		File[] all = new File("log_dir").listFiles();
		// listFiles gives null when log_dir is missing, which reads as no files.
		for (File f : all == null ? new File[0] : all) {
			if (f.getName().contains(PORTAL_FLAT) && f.getName().contains(TODAY) && f.getName().contains(part)) out.add(f);
		}
		return out;
	}

	@Test
	public void crawlSavesEveryPageOfEveryType() throws Exception {
		assertEquals(21, p1.rodzaj_lista().length);
		for (int i = 0; i < p1.rodzaj_lista().length; i++) {
			// The type id is the digits of its list entry.
			String id = p1.rodzaj_lista()[i].replaceAll("\\D", "");
			List<List<String[]>> pages = StandIn.hotelPages("Warszawa", id, 30);
			File dir = new File(CRAWL, p1.getTypName(i));
			List<String> expected = new ArrayList<>();
			for (int p = 0; p < pages.size(); p++) expected.add("page_" + p + ".html");
			String[] saved = dir.list();
			Arrays.sort(saved);
			// Page files run from page_0.html, one per group of 30 hotels, with nothing else in
			// the folder.
			assertEquals(dir.toString(), expected, Arrays.asList(saved));
			for (int p = 0; p < pages.size(); p++) {
				assertEquals(StandIn.names(pages.get(p)), StandIn.namesOn(new File(dir, "page_" + p + ".html")));
			}
		}
	}

	@Test
	public void pageListIsWrittenOnceAndEachListedPageSavedOnce() throws Exception {
		List<List<String[]>> pages = StandIn.hotelPages("Warszawa", null, 30);
		p1.findNumberOfPages();
		// Called twice, it must still leave a single page-list file.
		p1.findNumberOfPages();
		List<File> lists = logFiles("_log_");
		// Files holding _page_ are taken out so only the list remains.
		lists.removeAll(logFiles("_page_"));
		assertEquals(1, lists.size());
		List<String> links = Files.readAllLines(lists.get(0).toPath());
		assertEquals(pages.size(), links.size());
		for (int p = 0; p < pages.size(); p++) {
			assertTrue(links.get(p), links.get(p).startsWith("https://www.booking.com/searchresults.pl.html?"));
			// Line p holds offset p*30, so the third page has offset=60.
			assertTrue(links.get(p), links.get(p).contains("offset=" + p * 30));
		}

		p1.getAllLinks();
		logFiles("_page_2_").get(0).delete();
		// Only the deleted page 2 file is missing, so the second pass must fetch it once more
		// without duplicating the others.
		p1.getAllLinks();
		assertEquals(pages.size(), logFiles("_page_").size());
		for (int p = 0; p < pages.size(); p++) {
			// Saved pages are numbered from 1 here, unlike page_0 in the crawl folders.
			List<File> saved = logFiles("_page_" + (p + 1) + "_");
			assertEquals(1, saved.size());
			assertEquals(StandIn.names(pages.get(p)), StandIn.namesOn(saved.get(0)));
		}
	}

	/** A P1 whose downloads give the pages of the map, and "" (a failed download) for other links. */
	static P1 withPages(Map<String, String> pages) {
		return new P1("https://fail.example/") {
			@Override
			public String getPageData(String link) {
				return pages.getOrDefault(link, "");
			}
		};
	}

	@Test(timeout = 60000)
	public void pageListWithAFailedDownloadIsTheFirstPageOnlyOrNotSaved() throws Exception {
		// The list file's name is the flattened portal address, today's date and _log_.
		File list = new File("log_dir/https___fail_example__" + TODAY + "_log_.txt");
		list.delete();
		P1 failing = withPages(Map.of());
		failing.findNumberOfPages();
		// When even the first download fails, the list holds only the first page's address,
		// decoded to UTF-8.
		assertEquals(List.of(InitPage.convertURItoUTF8(failing.prepareURLString())), Files.readAllLines(list.toPath()));

		list.delete();
		String li = "<li class=\"bui-pagination__item sr_pagination_item\"><a href=\"/s?o=%d\" class=\"l\">%d</a></li>";
		// A first page with three pagination items, offsets 0, 30 and 120 for pages 1, 2 and 5,
		// while other links fail: no list file is written.
		withPages(Map.of(failing.prepareURLString(), String.format("<ul>" + li + li + li + "</ul>", 0, 1, 30, 2, 120, 5)))
				.findNumberOfPages();
		assertFalse(list.exists());
	}

	@Test
	public void getContentDataPrintsTheReviewScoresInOrder() throws Exception {
		File page = new File(CRAWL, "Apartamenty/page_1.html");
		String printed = StandIn.printed(() -> p1.getContentData(page.getPath()));
		List<String> scores = new ArrayList<>();
		for (String[] hotel : StandIn.hotelPages("Warszawa", "201", 30).get(1)) scores.add(hotel[3]);
		List<String> lines = Arrays.asList(printed.split("\\R"));
		// The lines after the Check line must be the fourth column of the second group of 30 type
		// 201 hotels, in order.
		assertEquals(scores, lines.subList(lines.indexOf("Check: " + page.getPath()) + 1, lines.size()));
	}

	@Test
	public void getPageDataAndGetAllPageDataReturnThePagesOfTheLinks() throws Exception {
		// Both single and batch downloads return the page body, which here echoes the host and
		// path.
		assertTrue(p1.getPageData("http://onet.pl/strona").contains("onet.pl /strona"));
		HashMap pages = p1.getAllPageData(new String[] {"http://onet.pl/a", "http://google.pl/b"});
		assertEquals(2, pages.size());
		assertTrue(((Page) pages.get("http://onet.pl/a")).html_result.contains("onet.pl /a"));
		assertTrue(((Page) pages.get("http://google.pl/b")).html_result.contains("google.pl /b"));
	}

	@Test
	public void testConnectionPrintsTheDataSizeAndNoStackTrace() throws Exception {
		String printed = StandIn.printed(() -> p1.testConnection());
		// The output must report Data size: 1 and contain no Exception text.
		assertTrue(printed.contains("Data size: 1"));
		assertFalse(printed, printed.contains("Exception"));
	}
}
