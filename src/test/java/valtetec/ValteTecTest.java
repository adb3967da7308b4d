/*
 * Tests the ValteTec entry point and P1A.getURL against a configuration that is written before
 * each test and put back afterwards. The main test clears its dated output folder, runs main, then
 * checks each type folder's numbered HTML pages against StandIn.hotelPages.
 */
package valtetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import Base.SuperTaskScrapper;
import Pages.InitPage;
import Pages.P1A;

public class ValteTecTest {
	/**
	 * Holds the bytes returned by replaceConfig, which restoreConfig gets back after each test.
	 */
	byte[] saved;

	@Before
	public void writeConfig() throws Exception {
		saved = StandIn.replaceConfig("driver = /usr/bin/chromedriver\nbrowser =\n;comment\n"
				+ "destination=Warszawa\ntype = 0|1\ndate_from = today\ndate_to = today+1\n"
				+ "adults=2\nchildren=0\nrooms=1\n");
	}

	@After
	public void restoreConfig() throws Exception {
		StandIn.restoreConfig(saved);
	}

	@Test
	public void mainSavesEveryResultPageOfEachType() throws Exception {
		File out = new File("log_dir/https__www_booking_com_" + InitPage.getFormatedDate().replace("/", "_"));
		// Cleared first, so the listing shows only files written by this run.
		FileUtils.deleteDirectory(out);

		ValteTec.main(new String[0]);

		assertPages(new File(out, "Apartments"), StandIn.hotelPages("Warszawa", "201", 25));
		assertPages(new File(out, "Hotels"), StandIn.hotelPages("Warszawa", "204", 25));
	}

	@Test
	public void getURLReadsAPageWithoutTypeFiltersOrPagination() {
		SuperTaskScrapper task = new SuperTaskScrapper();
		task.initLocalDriver();
		// Overrides getSt so that getURL uses this test's local driver.
		P1A p1a = new P1A() {
			@Override
			public SuperTaskScrapper getSt() {
				return task;
			}
		};
		try {
			String page = p1a.getURL("Warszawa", 1, 0, 1, "http://onet.pl/wyniki", "ht_id-201", "2026/12/18", "2026/12/19");
			assertTrue(page.contains("onet.pl /wyniki"));
		} finally {
			// Runs even when the assertion fails, so the driver is closed.
			task.closeDriver();
		}
	}

	static void assertPages(File dir, List<List<String[]>> pages) throws Exception {
		List<String> expected = new ArrayList<>();
		// For three pages, the expected names are 1.html, 2.html and 3.html.
		for (int p = 1; p <= pages.size(); p++) expected.add(p + ".html");
		String[] saved = dir.list();
		Arrays.sort(saved);
		assertEquals(expected, Arrays.asList(saved));
		for (int p = 1; p <= pages.size(); p++) {
			// File p.html is checked against entry p - 1 of the zero-based list.
			assertEquals(StandIn.names(pages.get(p - 1)), StandIn.namesOn(new File(dir, p + ".html")));
		}
	}
}
