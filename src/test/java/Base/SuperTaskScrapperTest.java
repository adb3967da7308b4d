/*
 * Runs SuperTaskScrapper against local addresses: a task given two pages returns both, a task
 * whose portal has an exit template ends with nothing once a page matches it, and a task whose
 * browser has quit ends empty. The timeouts stop the last two tests from hanging if a task never
 * ends.
 */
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
		// Called straight after start, getOutIfDataReady must wait for the task and return its map
		// keyed by link.
		HashMap out = task.getOutIfDataReady();
		assertEquals(2, out.size());
		assertTrue(((Page) out.get(first)).html_result.contains("127.0.0.1 /first"));
		assertTrue(((Page) out.get(second)).html_result.contains("127.0.0.1 /second"));
	}

	@Test(timeout = 60000)
	public void taskEndsOnAPageMatchingItsPortalsExitTemplate() {
		// The template is kept per portal name; h1:? accepts any h1, so a matching page ends the
		// task with an empty result.
		SuperTaskScrapper.setTemplateForExitOnError("captcha", "h1:?", "Captcha");
		SuperTaskScrapper task = new SuperTaskScrapper();
		task.initLocalDriver();
		task.addData("captcha", "Polska", 0, "http://" + StandIn.address() + "/first");
		task.addData("captcha", "Polska", 0, "http://" + StandIn.address() + "/second");
		task.start();
		assertTrue(task.getOutIfDataReady().isEmpty());
	}

	@Test(timeout = 60000)
	public void taskEndsWhenItsBrowserIsGone() {
		SuperTaskScrapper task = new SuperTaskScrapper();
		task.initLocalDriver();
		task.getDriver().quit();
		task.addData("portal", "Polska", 0, "http://" + StandIn.address() + "/first");
		task.start();
		assertTrue(task.getOutIfDataReady().isEmpty());
	}
}
