/*
 * Runs P2A.download twice and checks that it saves ten country and kind pages as HTML, each with a
 * text file matching what text builds from stats.csv, and that the second run rewrites none of
 * them. Also checks how process_table classifies a table by its cell texts and groups cells three
 * to a row.
 */
package Pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import Base.Tag;
import valtetec.StandIn;

public class P2ATest {
	/**
	 * Output folder: the site address with :, / and . turned into _.
	 */
	static final String DIR = "https___migracje_gov_pl_";
	static final String[][] PAGES = {{"Czechy", "CZ", "dokumenty"}, {"Niemcy", "DE", "dokumenty"}, {"Litwa", "LT", "dokumenty"},
			{"Słowacja", "SK", "dokumenty"}, {"Ukraina", "UA", "dokumenty"}, {"Białoruś", "BY", "dokumenty"}, {"Rosja", "RU", "dokumenty"},
			{"Ukraina", "UA", "decyzje"}, {"Białoruś", "BY", "decyzje"}, {"Rosja", "RU", "decyzje"}};

	@Test
	public void downloadSavesTheTenPagesAndTheirTextOnce() throws Exception {
		String date = new SimpleDateFormat("dd_MM_yyyy").format(new Date());
		// The year is what follows dd_MM_ in the date.
		String year = date.substring(6);
		FileUtils.deleteDirectory(new File(DIR, date));
		List<File> files = new ArrayList<>();
		for (String[] page : PAGES) {
			// Even entries are the HTML pages under the date folder and odd ones the text files
			// beside it; text files are deleted first so the first run must write them.
			files.add(new File(DIR, date + "/" + page[0] + "/html/" + page[2] + ".html"));
			files.add(new File(DIR, date + "_" + page[0] + "_" + page[2] + ".txt"));
			files.get(files.size() - 1).delete();
		}

		new P2A().download();

		long[] written = new long[files.size()];
		// Steps over the pairs, and f / 2 picks their row of PAGES.
		for (int f = 0; f < files.size(); f += 2) {
			String[] page = PAGES[f / 2];
			assertTrue(files.get(f).length() > 0);
			assertEquals(page[1] + " " + page[2], text(page[1], page[2], year), Files.readString(files.get(f + 1).toPath()));
			written[f] = files.get(f).lastModified();
			written[f + 1] = files.get(f + 1).lastModified();
		}
		// Waits over a second so a rewrite would show a newer lastModified even where file times
		// have one-second steps.
		Thread.sleep(1100);
		new P2A().download();
		for (int f = 0; f < files.size(); f++) assertEquals(files.get(f).toString(), written[f], files.get(f).lastModified());
	}

	/** The text P2A makes of a stand-in page: five tables, each under the header of its kind. */
	static String text(String country, String kind, String year) throws Exception {
		String[] headers = kind.equals("dokumenty") ? new String[] {"Wiek", "Typ dokumentu", "Płeć", "Nazwa organu"}
				: new String[] {"Wydana decyzja", "Nazwa organu", "Płeć"};
		String out = "";
		for (int n = 0; n < 5; n++) {
			// Five sections; a kind with fewer headers uses Wiek for the rest, so decyzje sections
			// 3 and 4 read Wiek. Headers end in \r\n\n, rows in ;\r\n, and a bare \r\n closes each
			// section.
			out += "[" + (n < headers.length ? headers[n] : "Wiek") + ";Rok;Liczba]\r\n\n";
			for (String[] row : StandIn.rows("stats.csv")) {
				// A row of stats.csv counts when its country, kind and section number match, and
				// becomes its lowercased name; year; count;.
				if (row[0].equals(country) && row[1].equals(kind) && row[2].equals("" + n)) {
					out += row[3].toLowerCase() + ";" + year + ";" + row[4] + ";\r\n";
				}
			}
			out += "\r\n";
		}
		return out;
	}

	static P2A.Result table(String kraj, String... cells) {
		Tag[] tags = new Tag[cells.length];
		for (int i = 0; i < cells.length; i++) {
			tags[i] = new Tag();
			// Only values are set, as process_table reads nothing else from the cells.
			tags[i].setValue(cells[i]);
		}
		return new P2A().process_table(tags, kraj);
	}

	@Test
	public void processTablePicksTheKindAndGroupsThreeCellsARow() {
		// The cell text sets the type: 18-25 lat 0, Karta pobytu 1, Kobiety or Mężczyźni 2, a
		// Wojewoda name 3, the kraj argument itself 4, a decision or Umorzenie 5.
		assertEquals(0, table("Rosja", "18-25 lat", "2026", "4").type);
		assertEquals(1, table("Rosja", "Karta pobytu", "2026", "4").type);
		assertEquals(2, table("Rosja", "Kobiety", "2026", "4").type);
		assertEquals(2, table("Rosja", "Mężczyźni", "2026", "4").type);
		assertEquals(3, table("Rosja", "Wojewoda pomorski", "2026", "4").type);
		assertEquals(4, table("Rosja", "Rosja", "2026", "4").type);
		assertEquals(5, table("Rosja", "Decyzja pozytywna", "2026", "4").type);
		assertEquals(5, table("Rosja", "Decyzja negatywna", "2026", "4").type);
		assertEquals(5, table("Rosja", "Umorzenie", "2026", "4").type);
		// the last matching row decides, and within a row the later rule wins
		assertEquals(3, table("Rosja", "pobyt", "2026", "4", "wojewoda", "2026", "5", "0-17", "2026", "6").type);
		assertEquals(5, table("Rosja", "wojewoda: umorzenie", "2026", "4").type);

		P2A.Result r = table("Rosja", " Kobiety ", "2026", "5 ", "Mężczyźni", "2026", "7", "reszta", "2026");
		// Cells are trimmed and lowercased into value;year;count; rows, and the last two cells,
		// too few for a row, are dropped.
		assertEquals(Arrays.asList("kobiety;2026;5;", "mężczyźni;2026;7;"), r.d);
		// No cells give no rows.
		assertEquals(0, table("Rosja").d.size());
	}
}
