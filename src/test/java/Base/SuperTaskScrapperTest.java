package Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;

import valtetec.StandIn;

public class SuperTaskScrapperTest {

	@Test
	public void taskDownloadsEveryAddedPage() {
		String first = "http://" + StandIn.address() + "/first", second = "http://" + StandIn.address() + "/second";
		SuperTaskScrapper task = new SuperTaskScrapper();
		task.initLocalDriver();
		task.addData("portal", "Polska", 0, first);
		task.addData("portal", "Polska", 0, second);
		task.start();
		HashMap out = task.getOutIfDataReady();
		assertEquals(2, out.size());
		assertTrue(((Page) out.get(first)).html_result.contains("127.0.0.1 /first"));
		assertTrue(((Page) out.get(second)).html_result.contains("127.0.0.1 /second"));
	}
}
