/*
 * Feeds HTMLTokenizer.main a served address, one on a closed port and a blank line on standard
 * input, then checks the printed words, the connection error and the prompt counts.
 */
package Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;

import valtetec.StandIn;

public class HTMLTokenizerTest {

	@Test
	public void mainListsTheWordsOfEachAddressUntilAnEmptyLine() throws Exception {
		int closed = StandIn.closedPort();
		System.setIn(new ByteArrayInputStream((StandIn.address() + "/lista_slow/strona.html\n127.0.0.1:" + closed + "/x\n\n").getBytes()));
		String printed = StandIn.printed(() -> HTMLTokenizer.main(new String[0]));
		assertTrue(printed.contains("\n127\n0\n0\n1\nlista\nslow\nstrona\nhtml\n"));
		assertTrue(printed.contains("Failed to establish a reliable connection"));
		// Limit -1 keeps trailing empty parts, so the part count minus one is the number of
		// occurrences.
		assertEquals(3, printed.split("Please enter the URL", -1).length - 1);
		assertEquals(2, printed.split("How about another one\\?", -1).length - 1);
	}
}
