package Base;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.DocumentParser;

/**
 * This class analyzes the text in a specified HTML document and contains a
 * method for returning its tokens (between HTML tags) one at a time.
 * A "token" is any run of characters in the plain text of the document
 * that contains none of the delimiter characters (split via StringTokenizer).
 */

public class HTMLTokenizer {

	/**
	 * Constructor:  HTMLTokenizer(URL) constructs an HTMLTokenizer from the content
	 * accessible from the specified URL, which should point to some web page that serves
	 * up HTML content over http or https.
	 */

	public HTMLTokenizer(URL remoteHTMLDocumentURL) {
		HTMLParser parser = null;
		try {
			parser = new HTMLParser(tokensOfContent);
		} catch (IOException ioe) {
			System.err.println("HTMLTokenizer couldn't be initialized because the HTML parser it uses");
			System.err.println("couldn't be loaded.  This is a serious issue, so we're aborting the");
			System.err.println("application.");
			System.err.println("Here's the Exception message: \"" + ioe.getMessage() + "\"");
			System.err.println("Here's a snapshot of the call stack at the moment the exception was thrown:");
			ioe.printStackTrace();
			// A parser that cannot be built ends the whole JVM, not just this tokenizer.
			System.exit(1);
		}
		BufferedReader br = null;
		try {
			URLConnection urlConn = remoteHTMLDocumentURL.openConnection();
			// HttpsURLConnection extends HttpURLConnection, so both http and https pass. Other
			// schemes reach the generic Exception handler below.
			if (!(urlConn instanceof HttpURLConnection)) throw new Exception();
			InputStream is = urlConn.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			br = new BufferedReader(isr);
		} catch (IOException ioe) {
			System.err.println("Failed to establish a reliable connection while constructing an HTMLTokenizer");
			System.err.println("Offending URL: \"" + remoteHTMLDocumentURL + "\"");
			// Returning here leaves tokensOfContent empty, so hasMoreTokens() is false from the
			// start.
			return;
		} catch (Exception upe) {
			System.err.println("Protocol of URL passed to HTMLTokenizer needs to be http or https.");
			System.err.println("Offending URL: \"" + remoteHTMLDocumentURL + "\"");
			return;
		}
		try {
			// The third argument is ignoreCharSet. Tokens are appended to tokensOfContent by the
			// callback's handleText as text is parsed.
			parser.parse(br, kHTMLTokenizerCallback, true);
		} catch (IOException ioe) {
			System.err.println("The HTML document accessible from \"" + remoteHTMLDocumentURL + "\" couldn't be parsed.");
			System.err.println("It's possible that the HTML document isn't an HTML document at all, or it's possible that the previously");
			System.err.println("established network connection died mid-parse.");
			System.err.println("Here's the exception message: " + ioe.getMessage());
		} finally {
			// Close failures are swallowed so they cannot hide the parse result.
			try { if (br != null) br.close(); } catch (Exception e) {}
		}
	}
	
	/**
	 * Returns true i.f.f. there are more tokens to be read.
	 */

	public boolean hasMoreTokens() {
		return indexWithinList < tokensOfContent.size();
	}
	
	/**
	 * Returns the next token (which itself is a String).  If there are no tokens left,
	 * the underlying list throws an IndexOutOfBoundsException, so check hasMoreTokens() first.
	 */

	public String nextToken() {
		// The post-increment advances the cursor, so each token is returned once, in document
		// order.
		return tokensOfContent.get(indexWithinList++);
	}

	private List<String> tokensOfContent = new LinkedList<String>();
	private int indexWithinList = 0;

	/*
	 * Characters that separate tokens
	 */

	private static final String kDelimiterCharacters = "~`!@#$%^&*()_+={[}]|\\:;\"<,>.?/\n\b\r ";

	/*
	 * DocumentParser built on the SGML DTD, used to drive the callback below.
	 */

	private static class HTMLParser extends DocumentParser {
		/**
		 * DTD.getDTD may throw IOException, which the constructor above turns into an exit.
		 */
		public HTMLParser(List tokenBuffer) throws IOException { super(DTD.getDTD("SGML"));}
    }

	/*
	 * Only the text outside of HTML tags is collected, so handleText is the only
	 * method of HTMLEditorKit.ParserCallback that is overridden.
	 */

	private HTMLEditorKit.ParserCallback kHTMLTokenizerCallback = new HTMLEditorKit.ParserCallback() {
		public void handleText(char[] data, int pos) {
			String text = new String(data);
			// Runs of delimiters produce no empty tokens. "Hello, world!" yields "Hello" and
			// "world".
			StringTokenizer st = new StringTokenizer(text, kDelimiterCharacters);
			while (st.hasMoreTokens()) tokensOfContent.add(st.nextToken());
		}
	};
	
	/*
	 * Reads web addresses from the console and lists their tokens.
	 */
	
	private static final BufferedReader consoleIn = new BufferedReader(new InputStreamReader(System.in));

	public static void main(String[] unused) throws Exception {
		while (true) {
			System.out.print("Please enter the URL (without the \"http://\") of some web page (or press [Return] to quit): ");
			String webPage = consoleIn.readLine();
			// An empty line, or the end of the input, ends the loop.
			if (webPage == null || webPage.equals("")) return;
			listAllTokens(webPage);
			System.out.println("How about another one?");
		}
	}

	/*
	 * listAllTokens() takes a web address without the "http://" and then lists all of the
	 * tokens.  Any exception during the construction is caught and reported.
	 */

	private static void listAllTokens(String webPage) {
		try {
			// The scheme is prepended here, so the input must not already contain one.
			URL url = new URL("http://" + webPage);
			HTMLTokenizer parser = new HTMLTokenizer(url);
			while (parser.hasMoreTokens()) {
				String token = parser.nextToken();
				System.out.println(token);
			}
		} catch (Exception e) {
			System.out.println("Oops... it appears that web page gave us some problems");
		}
	} 
}
