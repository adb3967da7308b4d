/*
 * Checks Tag parsing from a full tag string, attribute pattern matching, TagExtract_tmp printing
 * each element with its markup, Record.joinRecords and Config.isAllOptionsSet. The helper fixed
 * sets the full text first and then calls fix_data_from_full_name, which fills in the flags, name
 * and attributes.
 */
package Base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import valtetec.StandIn;

public class TagTest {

	static Tag fixed(String full_tag) {
		Tag t = new Tag();
		t.setFullTag(full_tag);
		t.fix_data_from_full_name();
		return t;
	}

	@Test
	public void fixDataFromFullNameSetsFlagsNameAndAttributes() {
		// A plain start tag sets only the start flag, and its value stays empty since only the tag
		// string was parsed.
		Tag start = fixed("<b class=\"t\" id=\"x\">");
		assertTrue(start.isStart_tag() && !start.isEnd_tag());
		assertEquals("b", start.getTag_name());
		assertEquals(Map.of("class", "t", "id", "x"), start.getAttr());
		assertEquals("", start.getValue());

		Tag end = fixed("</div>");
		assertTrue(!end.isStart_tag() && end.isEnd_tag());
		assertEquals("div", end.getTag_name());
		assertTrue(end.getAttr().isEmpty());

		// A trailing / makes a tag both start and end, with or without a space before it.
		Tag closing = fixed("<hr class=\"l\" />");
		assertTrue(closing.isStart_tag() && closing.isEnd_tag());
		assertEquals("hr", closing.getTag_name());
		assertEquals(Map.of("class", "l"), closing.getAttr());

		Tag bare = fixed("<br/>");
		assertTrue(bare.isStart_tag() && bare.isEnd_tag());
		assertEquals("br", bare.getTag_name());

		// Parsed alone, a comment is a start tag named !-- with no attributes.
		Tag comment = fixed("<!-- x -->");
		assertTrue(comment.isStart_tag() && !comment.isEnd_tag());
		assertEquals("!--", comment.getTag_name());
		assertTrue(comment.getAttr().isEmpty());
	}

	@Test
	public void compareAttrNeedsEveryPatternEntry() {
		Tag t = fixed("<a class=\"l\" href=\"/x\">");
		// A * value accepts any value of that attribute, and compareAttr leaves the pattern's two
		// entries in place, so the map can be reused.
		HashMap<String, String> pattern = new HashMap<>(Map.of("class", "*", "href", "/x"));
		assertTrue(t.compareAttr(pattern));
		assertEquals(2, pattern.size());
		// An empty pattern matches any tag; a different value or an attribute the tag lacks fails.
		assertTrue(t.compareAttr(new HashMap<>()));
		assertFalse(t.compareAttr(new HashMap<>(Map.of("class", "m"))));
		assertFalse(t.compareAttr(new HashMap<>(Map.of("id", "*"))));
	}

	@Test
	public void tagExtractPrintsEachElementWithItsMarkup() throws Exception {
		// The constructor parses its built-in text, prints it after IN:, then prints each element
		// in order with its full markup, nested tags included.
		assertEquals("IN: <div>ala<b class=\"t\">Bold</b> ma kota</div>\n"
				+ "div:<div>ala<b class=\"t\">Bold</b> ma kota</div>\n"
				+ "b:<b class=\"t\">Bold</b>\n", StandIn.printed(TagExtract_tmp::new));
		TagExtract_tmp unclosed = new TagExtract_tmp();
		unclosed.setTxt("<div>a<br>b<hr/></div>");
		unclosed.build();
		// The unclosed br gets no line of its own, while the self-closing hr does.
		assertEquals("div:<div>a<br>b<hr/></div>\nhr:<hr/>\n", StandIn.printed(unclosed::compile));
	}

	@Test
	public void joinRecordsKeepsOrderAndTakesNullAsEmpty() {
		Record a = new Record(), b = new Record(), c = new Record();
		// The second array follows the first; a null side counts as empty, and two nulls give an
		// empty array, not null.
		assertArrayEquals(new Record[] {a, b, c}, Record.joinRecords(new Record[] {a, b}, new Record[] {c}));
		assertArrayEquals(new Record[] {c}, Record.joinRecords(null, new Record[] {c}));
		assertArrayEquals(new Record[] {a}, Record.joinRecords(new Record[] {a}, null));
		assertEquals(0, Record.joinRecords(null, null).length);
	}

	@Test
	public void configIsSetWithTypesDatesDestinationAGuestAndARoom() {
		Config c = new Config();
		// An empty id array passes; only null fails, as checked at the end.
		c.id = new int[0];
		c.data_od = "2019/05/01";
		c.data_do = "2019/05/02";
		c.cel = "Kraków";
		c.dzieci = 1;
		c.ilosc_pokoi = 1;
		// With dzieci 1 and dorosli untouched, every option counts as set.
		assertTrue(c.isAllOptionsSet());
		c.dzieci = 0;
		// dzieci back at 0 makes the check fail.
		assertFalse(c.isAllOptionsSet());
		c.dorosli = 1;
		// Even with dorosli 1, ilosc_pokoi 0 fails.
		c.ilosc_pokoi = 0;
		assertFalse(c.isAllOptionsSet());
		c.ilosc_pokoi = 1;
		// An empty data_do fails, as do a null cel and a null id below.
		c.data_do = "";
		assertFalse(c.isAllOptionsSet());
		c.data_do = "2019/05/02";
		c.cel = null;
		assertFalse(c.isAllOptionsSet());
		c.cel = "Kraków";
		c.id = null;
		assertFalse(c.isAllOptionsSet());
	}
}
