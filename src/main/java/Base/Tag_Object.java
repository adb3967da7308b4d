/*
 * Holds one parsed tag: its name, start and end flags split from a type code, its attributes, and
 * from/to positions. Its static helpers classify a raw tag string and extract its name and
 * double-quoted attributes. Value text is either set directly or copied by prepare_value from the
 * shared static buffer using value_range, so setBuffer must be called before prepare_value. Since
 * the buffer is static, every instance reads the same bytes.
 */
package Base;

import java.awt.Point;
import java.util.HashMap;

public class Tag_Object {
	
	int from = 0;
	int to = 0;
	
	String name = "";
	private String value = "";
	private Point value_range = null;
	HashMap<String,String> attr;
	int start_tag = 0;
	int end_tag = 0;
	
	private static byte[] buffer = null;
	
	public Tag_Object(String name, int type, HashMap<String, String> attr, int from, int to) {
		
		this.name = name;
		// Bit 0 is the start flag and bit 1 the end flag, matching getTagType: 3 gives start=1 and
		// end=1, 2 gives end only, and 1 gives start only.
		this.start_tag = (type&1);
		this.end_tag = (type&2)>>1;
		this.attr = attr;
		this.from = from;
		this.to = to;
		
	}
	
	/**
	 * value_range.x is the byte offset and .y the byte count. The bytes are decoded with the
	 * platform default charset.
	 */
	public void prepare_value() {
		if(buffer!=null)
			value = new String(buffer, value_range.x, value_range.y);
	}
	
	public void display() {
		// When attributes are present, only tags with the start flag are printed; a pure end tag
		// prints nothing here.
		if(attr==null || attr.size()<=0) {
			if( (start_tag==1)&& (end_tag==0)) {
				System.out.println("<"+name+">");
			} else if( (start_tag==0)&& (end_tag==1)) {
				System.out.println("</"+name+">");
			} else if( (start_tag==1)&& (end_tag==1)) {
				System.out.println("<"+name+" />");
			}
		} else {
			if(start_tag==1) {
				System.out.print("<"+name + " ");
				Object key [] = attr.keySet().toArray();
				for(int i = 0;i<key.length;i++) {
					System.out.print("{"+i+"}"+key[i] + "=\"" + attr.get(key[i]) + "\"");
				}
				System.out.println(end_tag==1 ? " />" : ">");
			}
		}
		if(value.length()>0) {
			System.out.println("["+value+"]");
		}
	}
	
	// 3 = self-closing, 2 = end tag, 1 = start tag, 0 = not a tag
	public static int getTagType(String full_tag) {
		// The self-closing test comes first, so "<a/>" is 3, "</a>" is 2, "<a>" is 1, and text
		// without angle brackets is 0.
		int out = 0;
		if(full_tag.startsWith("<") && full_tag.endsWith("/>"))
			out = 3;
		else if(full_tag.startsWith("</") && full_tag.endsWith(">"))
			out = 2;
		else if(full_tag.startsWith("<") && full_tag.endsWith(">"))
			out = 1;
		return out;
	}
	
	public static String getTagName(String full_tag) {
		// The brackets are stripped and the first space-separated word is kept. For example, '<img
		// src="x" />' becomes 'img src="x" ', which gives "img".
		String out = full_tag.trim();
		if(out.startsWith("</"))
			out = out.substring(2);
		else if(out.startsWith("<"))
			out = out.substring(1);
		if(out.endsWith("/>"))
			out = out.substring(0,out.length()-2);
		else if(out.endsWith(">"))
			out = out.substring(0,out.length()-1);
		
		String [] tmp = out.split(" ");
		if(tmp.length>0)
			out = tmp[0];
		return out;
	}
	
	public static HashMap<String, String> getAttributes(String full_tag) {
		HashMap<String,String> attr = new HashMap<>();
		String out = full_tag.trim();
		if(out.startsWith("</"))
			out = out.substring(2);
		else if(out.startsWith("<"))
			out = out.substring(1);
		if(out.endsWith("/>"))
			out = out.substring(0,out.length()-2);
		else if(out.endsWith(">"))
			out = out.substring(0,out.length()-1);
		
		int pos = out.indexOf(" ");
		int pos2 = -1;
		if(pos>0) {
			out = out.substring(pos).trim();
			// Each pass takes the name before '=' and the value between the next two double
			// quotes. For example, 'href="x" id="y"' yields href=x, and then 'id="y"' yields id=y.
			while((pos2 = out.indexOf("="))>=0) {
				int pos3 = out.indexOf("\"", pos2+1);
				int pos4 = out.indexOf("\"", pos3+1);
				if(pos2>0) {
					String name = out.substring(0, pos2);
					if(pos3>=0 && pos4>=0) {
						String value = out.substring(pos3+1, pos4);
						out = out.substring(pos4+1).trim();
						attr.put(name, value);
						continue;
					}
				}
				// nothing consumed, the rest cannot be parsed
				break;
			}
		}
		return attr;
	}
	
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Point getValue_range() {
		return value_range;
	}

	public void setValue_range(Point value_range) {
		this.value_range = value_range;
	}

	public static byte[] getBuffer() {
		return buffer;
	}

	public static void setBuffer(byte[] buffer) {
		Tag_Object.buffer = buffer;
	}
	
}
