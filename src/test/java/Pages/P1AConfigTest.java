/*
 * Writes a config file for P1A.getConfig and checks what it reads: type ids, destination, guest
 * and room counts, driver and browser paths, and dates given literally, relative to today or as
 * the next weekday. The file's earlier content is kept from the first replacement in each test and
 * restored afterwards.
 */
package Pages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.Test;

import Base.Config;
import valtetec.StandIn;

public class P1AConfigTest {
	static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy/MM/dd");
	byte[] saved;

	@After
	public void restoreConfig() throws Exception {
		StandIn.restoreConfig(saved);
	}

	Config config(String settings) throws Exception {
		byte[] old = StandIn.replaceConfig("driver = pom.xml\nbrowser =\n" + settings);
		// Only the first old content is kept, so a second config call in one test does not lose
		// the file that was there before it.
		if (saved == null) saved = old;
		return P1A.getConfig();
	}

	/**
	 * Starts at tomorrow, so today never counts; on a Thursday, next(THURSDAY, 0) is a week later,
	 * and plus adds days after that.
	 */
	static String next(DayOfWeek day, int plus) {
		LocalDate d = LocalDate.now().plusDays(1);
		while (d.getDayOfWeek() != day) d = d.plusDays(1);
		return d.plusDays(plus).format(FORMAT);
	}

	@Test
	public void readsTypesDestinationGuestsRoomsAndDatesAsGiven() throws Exception {
		// Lines starting with ; are skipped, so cel is Kraków; the adults, children and rooms keys
		// fill dorosli, dzieci and ilosc_pokoi, and the \r after date_from is dropped.
		Config c = config(";0;Apartments\ndestination=Kraków\n;destination=Gdańsk\ntype = 1|25|-1|3\n"
				+ "adults=2\nchildren=1\nrooms=3\ndate_from = 2019/05/01\r\ndate_to = 2019/05/03\n");
		// type 1|25|-1|3 reads as 1,0,0,3: the values 25 and -1 become 0.
		assertArrayEquals(new int[] {1, 0, 0, 3}, c.id);
		assertEquals("Kraków", c.cel);
		assertEquals(2, c.dorosli);
		assertEquals(1, c.dzieci);
		assertEquals(3, c.ilosc_pokoi);
		assertEquals("2019/05/01", c.data_od);
		assertEquals("2019/05/03", c.data_do);
		assertEquals("pom.xml", c.get_driver_path());
		assertEquals("", c.get_browser_path());
	}

	@Test
	public void readsDatesFromTodayAndTheNextWeekday() throws Exception {
		Config c = config("date_from = today\ndate_to = today+12\n");
		assertEquals(LocalDate.now().format(FORMAT), c.data_od);
		assertEquals(LocalDate.now().plusDays(12).format(FORMAT), c.data_do);

		// Weekday names ignore case and take an optional +days.
		c = config("date_from = next[THU]\ndate_to = next[fri+1]\n");
		assertEquals(next(DayOfWeek.THURSDAY, 0), c.data_od);
		assertEquals(next(DayOfWeek.FRIDAY, 1), c.data_do);
		c = config("date_from = next[sat]\ndate_to = next[sun+2]\n");
		assertEquals(next(DayOfWeek.SATURDAY, 0), c.data_od);
		assertEquals(next(DayOfWeek.SUNDAY, 2), c.data_do);
	}
}
