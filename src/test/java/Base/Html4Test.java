/*
 * Checks the Html4 and TagSplit4 parser: finding and removing elements by tag name and attribute
 * pattern, the values left once inner tags are stripped, writing tags back as markup and percent
 * decoding, plus ValteTec.test and the Ex4 template detector. Two helpers turn a tag array into
 * name=value strings, so a whole result compares as one list.
 */
package Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

import valtetec.StandIn;
import valtetec.ValteTec;

public class Html4Test {
	/**
	 * Three sibling divs: two of class a, where only the first also has id x, and one of class b,
	 * each holding one inner element, so filters on class and id pick different subsets.
	 */
	static final String DIVS = "<div class=\"a\" id=\"x\"><p>one</p></div><div class=\"b\"><p>two</p></div>"
			+ "<div class=\"a\"><span>three</span></div>";

	static List<String> names(Tag[] tags) {
		List<String> out = new ArrayList<>();
		for (Tag t : tags) out.add(t.getTag_name() + "=" + t.getValue());
		return out;
	}

	/**
	 * Builds a fresh Html4 with decoding on for every call, so each search starts from the whole
	 * text and not from an earlier result.
	 */
	static List<String> found(String html, String name, String attr) {
		Html4 h = new Html4(html, true);
		h.findTag(name, attr);
		return names(h.getStartAnsStringtoTags());
	}

	@Test
	public void findTagMatchesNameAndAttributesWithTheirNestedTags() {
		// Both class a divs match, each followed by its nested start tags in document order; a
		// div's value is empty because its only content is a paired inner tag, which values drop.
		assertEquals(List.of("div=", "p=one", "div=", "span=three"), found(DIVS, "div", "class=\"a\""));
		// Single quotes in the pattern still match double-quoted markup, and every pair must hold,
		// so only the first div qualifies.
		assertEquals(List.of("div=", "p=one"), found(DIVS, "div", "class='a' id='x'"));
		// The pattern * accepts any attributes, giving all three divs.
		assertEquals(List.of("div=", "p=one", "div=", "p=two", "div=", "span=three"), found(DIVS, "div", "*"));
		assertEquals(List.of(), found(DIVS, "div", "class=\"c\""));
		// The outer li's value is a because its inner ul is dropped; the inner li, itself a match,
		// appears once, inside its ancestor's span.
		assertEquals(List.of("li=a", "ul=", "li=b"), found("<ul><li>a<ul><li>b</li></ul></li></ul>", "li", "*"));

		Html4 h = new Html4("<ul class=\"pages\"><li><a href=\"/1\">1</a></li><li><a href=\"/2\">2</a></li></ul><a href=\"/x\">x</a>", true);
		h.findTag("ul", "class=\"pages\"");
		// A second findTag searches the previous result, so the a outside the ul is not found.
		h.findTag("a", "");
		assertEquals("1,2", h.getValueFromAns());
		Tag[] links = h.getStartAnsStringtoTags();
		assertEquals("/2", links[1].getAttrValue("href"));
		// The full result also holds end tags: two a start tags plus their two end tags make 4.
		assertEquals(4, h.getAnsStringtoTags().length);
		h.findTag("b", "");
		// A search with no match leaves getValueFromAns null, not an empty string.
		assertNull(h.getValueFromAns());
	}

	@Test
	public void removeTagDropsTheMatchedElementsAndWhatTheyHold() {
		Html4 h = new Html4("<div><p class=\"ad\">x<b>y</b></p><p>z</p></div>", true);
		// The matched p goes with its text and its b, leaving the div and the second p; the 4 tags
		// are those two and their end tags.
		h.removeTag("p", "class=\"ad\"");
		assertEquals(List.of("div=", "p=z"), names(h.getStartAnsStringtoTags()));
		assertEquals(4, h.getAnsStringtoTags().length);
	}

	@Test
	public void valuesDropPairedInnerTagsCommentsStayAndSelfClosingTagsGo() {
		TagSplit4 ts = new TagSplit4("", false);
		assertEquals("ac", ts.removeTagsFromValue("a<i>b</i>c"));
		// removeTagsFromValue drops a paired inner tag together with its text (ac), while the fast
		// variant drops only the markup (abc).
		assertEquals("abc", ts.removeTagsFromValueFast("a<i>b</i>c"));
		// Comments stay in a value; self-closing tags such as br and img are dropped.
		assertEquals("a<!-- note -->b", ts.removeTagsFromValue("a<!-- note --><br/>b<img src=\"i.png\" />"));

		Html4 h = new Html4("<div>a<!-- note --><br/>b<img src=\"i.png\" /></div>", true);
		Tag[] all = h.getAnsStringtoTags();
		// Five tags in order: div, the comment, br, img and the div end tag.
		assertEquals(5, all.length);
		// A comment is neither a start nor an end tag, and its name is its inner text.
		assertFalse(all[1].isStart_tag() || all[1].isEnd_tag());
		assertEquals("note", all[1].getTag_name());
		assertTrue(all[3].isStart_tag() && all[3].isEnd_tag());
		assertEquals("i.png", all[3].getAttrValue("src"));
		// Values may be quoted or bare, so id=m and title=t read as m and t.
		assertEquals(Map.of("class", "l", "id", "m", "title", "t"), ((Tag) ts.split_tags("<a class=\"l\" id=m title=t>").get(0)).getAttr());
		// An empty quoted value is kept as "", while title= with nothing after it is left out of
		// the map.
		assertEquals(Map.of("href", ""), ((Tag) ts.split_tags("<a href=\"\" title=>").get(0)).getAttr());
		assertEquals("a<!-- note -->b", all[0].getValue());
		// Three start tags: div, br and img, since self-closing tags count as start tags and the
		// comment does not.
		assertEquals(3, h.getStartAnsStringtoTags().length);
	}

	@Test
	public void getHTMLFromTagsWritesTagsBack() {
		TagSplit4 ts = new TagSplit4("<p><a href=\"/x\">t<b>u</b></a><hr class=\"l\" /><!-- c --></p>", false);
		// build parses the constructor's text into the tag vector that getHTMLFromTags writes
		// back.
		ts.build();
		assertEquals("<p><!-- c --><a href=\"/x\">t<b>u</b></a><hr class=\"l\" /><!-- c --></p>", ts.getHTMLFromTags(ts.getTagVector()));
		Vector tree = ts.getTreeFromTagVector(ts.split_tags("</i><p>a</p><br/></b>"));
		assertEquals(2, tree.size());
		assertEquals(2, ((Vector) tree.get(0)).size());
	}

	@Test
	public void percentEscapesAreDecodedUnlessAskedNotToOrInvalid() {
		// With decoding on, UTF-8 percent escapes become letters and + becomes a space.
		assertEquals("Zażółć x", new Html4("<p>Za%C5%BC%C3%B3%C5%82%C4%87+x</p>", true).getStartAnsStringtoTags()[0].getValue());
		// With the second argument false, escapes stay as written.
		assertEquals("a%20b", new Html4("<p>a%20b</p>", false).getStartAnsStringtoTags()[0].getValue());
		// A % not followed by two hex digits is kept as it is instead of failing.
		assertEquals("100%zz", new Html4("<p>100%zz</p>", true).getStartAnsStringtoTags()[0].getValue());
	}

	@Test
	public void valteTecTestPrintsTheDivValue() throws Exception {
		assertEquals("div:241\n", StandIn.printed(ValteTec::test));
	}

	@Test
	public void ex4DetectsTheTemplateOnlyWhereAllItsTagsStand() throws Exception {
		Ex4 ex = new Ex4();
		// Entries are tag:attributes separated by commas, and ? accepts any attributes; checkHTML
		// is true only when each entry finds its tag, so a content div or a missing form fails.
		ex.setTemplate("div:class=\"captcha\",form:?,input:name=\"code\"");
		String captcha = "<body><div class=\"captcha\"><form><input name=\"x\"></input><input name=\"code\"></input></form></div></body>";
		String plain = "<body><div class=\"content\"><form><input name=\"code\"></input></form></div></body>";
		assertTrue(ex.checkHTML(captcha));
		assertFalse(ex.checkHTML(plain));
		assertFalse(ex.checkHTML("<div class=\"captcha\"><p>no form</p></div>"));
		// exitOnDetect gives the same answer as checkHTML and prints the Captcha detected notice
		// only on a match.
		assertTrue(StandIn.printed(() -> assertTrue(ex.exitOnDetect(captcha))).contains("Captcha detected"));
		assertEquals("", StandIn.printed(() -> assertFalse(ex.exitOnDetect(plain))));
	}
}
