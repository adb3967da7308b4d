/*
 * Wraps a TagSplit4 built from an HTML string and narrows its tag vector step by step. Each
 * findTag or removeTag call filters the current vector, stores it back and rebuilds the HTML from
 * the kept tags, so successive calls act on what earlier ones left. getAnsStringtoTags and
 * getValueFromAns then read the result. The static helpers tidy text and read or write files under
 * a directory.
 */
package Base;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

public class Html4 {
	TagSplit4 ts4 = null;
	
	/**
	 * Leaves ts4 null, so setInput must be called before any tag method.
	 */
	public Html4() {}
	
	public Html4(String in, boolean convert_from_uri_to_utf8) {
		ts4 = new TagSplit4(in, convert_from_uri_to_utf8);
		ts4.build();
	}
	
	public void setInput(String in, boolean convert_from_uri_to_utf8) {
		ts4 = new TagSplit4(in, convert_from_uri_to_utf8);
		ts4.build();
	}
	
	public static String formatSpaces(String in) {
		// Each run of whitespace becomes one space, e.g. "a \n\t b" gives "a b".
		return in.replaceAll("\\s+", " ");
	}
	
	public static String removeSpecialChars(String in) {
		String out = "";
		// Turns the numeric references for line feed, tab, vertical tab, form feed and carriage
		// return into spaces.
		out = in.replace("&#10;", " ");
		out = out.replace("&#9;", " ");
		out = out.replace("&#11;", " ");
		out = out.replace("&#12;", " ");
		out = out.replace("&#13;", " ");
		return out;
	}
	
	public void saveTextFile(String dir, String filename, String in) {
		System.out.println("Save file to: "+filename);
		File f = new File(dir+File.separator+filename);
		if(!f.exists()) {
			// Only parent directories are created; write failures are printed, not thrown.
			f.getParentFile().mkdirs();
		}
		try {
			BufferedOutputStream bout = new BufferedOutputStream(new FileOutputStream(f));
			bout.write(in.getBytes());
			bout.flush();
			bout.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public static synchronized String readTextFile(String dir, String filename) {
		System.out.println("Load txt file from: "+filename);
		String log = "";
        try {
        	File f = new File(dir+File.separator+filename);
        	// The buffer is sized to the file length and filled by one read; on any exception an
        	// empty string is returned.
        	byte[] buffer = new byte[(int) f.length()];
			BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(f));
			bis.read(buffer);
			log = new String(buffer);
			bis.close();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return log;
	}
	
	public void findTag(String tag_name, String tag_attr) {
		Vector v = ts4.getTagVector();
		v = ts4.findTag(v, tag_name, tag_attr);
		ts4.setTagVector(v);
		String s = ts4.getHTMLFromTags(v);
		ts4.setHTML(s, true);
	}
	
	public void removeTag(String tag_name, String tag_attr) {
		Vector v = ts4.getTagVector();
		v = ts4.removeTag(v, tag_name, tag_attr);
		ts4.setTagVector(v);
		String s = ts4.getHTMLFromTags(v);
		ts4.setHTML(s, true);
	}
	
	public Tag[] getAnsStringtoTags() {
		return ts4.getAnsStringtoTags(ts4.getTagVector());
	}
	
	public Tag [] getStartAnsStringtoTags() {
		return ts4.getStartAnsStringtoTags(ts4.getTagVector());
	}
	
	public void displayAns() {
		ts4.displayTags();
	}
	
	public String getValueFromAns() {
		String out = null;
		
		// Loop with tags
		for (int i=0; i< ts4.getTagVector().size(); i++) {
			Tag t = (Tag) ts4.getTagVector().get(i);
			// Only tags flagged as start and not end contribute, each value followed by a comma.
			if (t.isStart_tag() && !t.isEnd_tag()) {
				if (out == null) {
					out = "";
				}
				out += t.getValue()+",";
			}
		}
		if (out != null && out.length() > 0) {
			// Drops the trailing comma, so values "a" and "b" give "a,b"; with no matching tags
			// the result stays null.
			out = out.substring(0, out.length()-1);
		}
		return out;
	}
}
