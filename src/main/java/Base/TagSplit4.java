/*
 * Turns a markup string into a Vector of Tag records and then answers queries over that vector.
 * setHTML stores the text, URL-decoding it first when asked. build() replaces tag_vector with the
 * result of split_tags and then runs split_values, so a tag vector reflects new text only after
 * build is called again. split_tags scans for '<' and '>', sorts each tag into start, end,
 * self-closing or comment kinds, and reads start-tag attributes. split_values pairs starts with
 * ends on a stack to give each element its inner text. findTag, removeTag and getTreeFromTagVector
 * walk a tag vector with the same stack idea, and getHTMLFromTags turns any tag vector back into
 * markup.
 */
package Base;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

public class TagSplit4 {
	
	String html = "";
	/**
	 * The Vector starts with capacity 20 and grows by 10. build() assigns a new Vector here, so a
	 * reference taken from getTagVector before build keeps the old tags.
	 */
	Vector tag_vector = new Vector(20, 10);
	
	public TagSplit4(String in, boolean convert_from_uri_to_utf8) {
		
		setHTML(in, convert_from_uri_to_utf8);
		
	}

	public void setHTML(String in, boolean convert_from_uri_to_utf8) {
		
		if(convert_from_uri_to_utf8) {
			// URLDecoder turns %XX escapes into characters and '+' into a space; if decoding
			// throws, convertURItoUTF8 hands back the input unchanged.
			html = convertURItoUTF8(in);
		}
		else {
			html = in;
		}
		
	}
	
	public String getHTML() {
		return html;
	}
	
	public Vector getTagVector() {
		return tag_vector;
	}
	
	public void setTagVector(Vector v) {
		tag_vector = v;
	}
	
	public void build() {
	
		tag_vector = split_tags(html);
	    
		// This must follow split_tags: it indexes html with the start_id and end_id offsets
		// split_tags recorded, so both calls must see the same string.
		split_values(html,tag_vector);
		
	}
	
    /**
     * Rebuilds markup from tags. Attributes are always double-quoted and follow HashMap iteration
     * order, not source order; a self-closing tag keeps them too. A value is written straight after
     * its opening tag, before any child tags, so text position among children is not kept.
     */
    public String getHTMLFromTags(Vector t) {
    	
    	String out = "";
    	
		for(int i = 0; i<t.size(); i++) {
			Tag tag = (Tag) t.get(i) ;
			if(tag.isStart_tag()) {
				out += "<"+tag.getTag_name();
				HashMap attr = tag.getAttr();
				if(attr.size()>0) {
					out += " ";
				}
				Object key[] = attr.keySet().toArray();
				for(int j = 0;j < key.length; j++) {
					out+= key[j] + "=\"" + attr.get(key[j]) + "\"";
					if(j+1<key.length)
						out+= " ";
				}
				out += tag.isEnd_tag() ? " />" : ">";
				if(tag.getValue()!=null) {
					out += tag.getValue();
				}
			}
			// A tag with both flags was already written as self-closing above, so only a pure end
			// tag reaches this branch.
			if(tag.isEnd_tag() && !tag.isStart_tag()) {
				out += "</"+tag.getTag_name()+">";
			}	
			// Comments and declarations both carry neither flag, so both come back in comment
			// form; for example "<! x>" is written as "<!-- x -->".
			if(!tag.isStart_tag() && !tag.isEnd_tag()) {
				out += "<!-- " + tag.getTag_name() + " -->";
			}
		}
    	return out;
    }	
	
	
    /**
     * Only pure start tags are pushed, and each pure end tag pops the latest start whatever its
     * name; an end tag met with an empty stack is ignored. For "<p>a<b>c</b>d</p>", "</b>" gives b
     * the value "c", and "</p>" takes html from 3 to 13, "a<b>c</b>d", which removeTagsFromValue
     * reduces to "ad".
     */
    public void split_values(String html,Vector tag_vector) {

    	Stack stack = new Stack();
    	
		for(int i = 0; i<tag_vector.size(); i++) {
			Tag t = (Tag) tag_vector.get(i);
			if(t.isStart_tag() && !t.isEnd_tag()) {
				stack.push(t);
			}
			else if(!t.isStart_tag() && t.isEnd_tag()) {
				if(stack.size()>0) {
					Tag start = (Tag) stack.pop();
					Tag end = t;
					String txt = html.substring(start.end_id, end.start_id);
					String tmp = removeTagsFromValue(txt);
					start.setValue(tmp);
				}
			}
		}
	    
    }
    
    /**
     * The regex strips every '<...>' span, including comments and unpaired tags, whereas
     * removeTagsFromValue keeps those.
     */
    public String removeTagsFromValueFast(String txt) {
    	
    	String strRegEx = "<[^>]*>";
    	return txt.replaceAll(strRegEx, "");
    	
    }
    
    /**
     * Re-splits the text, then overwrites each matched start-to-end span with NUL characters
     * instead of deleting it. This keeps the offsets from split_tags valid for spans matched
     * later. All NULs are removed at the end, including any that were already in the text.
     * Comments, unpaired starts and end tags whose name differs from the top of the stack stay in
     * the output; with "<i><b></i>", "b" is on top, so nothing is removed.
     */
    public String removeTagsFromValue(String txt) {
    	
    	String out = "";
    	
		Vector v = split_tags(txt);
		
		Stack stack = new Stack();
		
		for(int i = 0; i< v.size(); i++) {
			
			Tag t = (Tag) v.get(i);
			
			// The push here and the match below are separate ifs, so a self-closing tag is pushed
			// and popped in the same step and its own span is blanked.
			if(t.isStart_tag()) {
				stack.push(t);
			}
			
			if(t.isEnd_tag() && stack.size()>0) {
				if(((Tag) stack.peek()).getTag_name().equals(t.getTag_name())) {
					Tag start = (Tag) stack.pop();
					int from = start.start_id;
					int end = t.end_id;
					StringBuffer buf = new StringBuffer(txt);
					for(int j = from;j<end;j++) {
						buf.setCharAt(j, (char) 0);
					}
					txt = buf.toString();
				}
			}
		    
		}

		out = txt.replace((char) 0 + "", "");
		
    	return out;
    	
    }
    
    public Vector split_tags(String html) {
		
		Vector tag_vector = new Vector(20, 10);
		
		Tag t = null;
		
		// Each '<' starts a fresh Tag and drops any unfinished one. A '>' before any '<' only
		// prints a message and adds nothing.
		for(int i = 0; i<html.length(); i++) {
			if(html.charAt(i) == '<') {
				t = new Tag();
				t.start_id = i;
			}	
			
			if(html.charAt(i) == '>') {
				if(t==null) {
					System.out.println("Input tag error: " + html);
				}
				else {
					t.end_id = i + 1;
					t.setFullTag(html.substring(t.start_id, t.end_id));
					// Anything not opening with "<!" or "</" is marked as a start tag. The checks
					// below then clear both flags for comments and declarations, and add the end
					// flag for "</..." and "/>" forms, so "<br/>" carries both flags.
					if(!t.getFull_tag().startsWith("<!--") && !t.getFull_tag().startsWith("<!") && !t.getFull_tag().startsWith("</")) {
						t.setStart_tag(true);
					}
					
					if(t.getFull_tag().endsWith("-->")) {
						t.setStart_tag(false);
						t.setEnd_tag(false);
					}
					if(t.getFull_tag().startsWith("<!--")) {
						t.setStart_tag(false);
						t.setEnd_tag(false);
					}				
					if(t.getFull_tag().startsWith("<!")) {
						t.setStart_tag(false);
						t.setEnd_tag(false);
					}
					if(t.getFull_tag().startsWith("</")) {
						t.setEnd_tag(true);
					}
					if(t.getFull_tag().endsWith("/>")) {
						t.setEnd_tag(true);
					}
					if(t.isStart_tag()) {
						boolean tag_name_ok = false;
						
						int start_attr_name = -1, end_attr_name = -1;
						int start_attr_value = -1, end_attr_value = -1;
						
						// The name ends at the first space or '>'.
						for(int j = 1; j<t.getFull_tag().length(); j++) {
							if(!tag_name_ok) {
								if(t.getFull_tag().charAt(j) == '>') {
									tag_name_ok = true;
									t.setTagName(t.getFull_tag().substring(1, j).trim());
								}
								else if(t.getFull_tag().charAt(j) == ' ') {
									tag_name_ok = true;
									t.setTagName(t.getFull_tag().substring(1, j).trim());
									// A space right after '<' gives an empty name, so the search
									// goes on. For "< a>", the space at 1 yields "", and the '>'
									// at 3 then yields "a".
									if(t.getTag_name().length()==0) {
										tag_name_ok = false;
									}
									else {
										// rozkladanie attr.
										String tmp = t.getFull_tag().substring(j);
										// tmp starts at the space after the name and is cut before
										// "/>" or else ">". For example, ' href="x" id=y>' becomes
										// ' href="x" id=y'.
										int pos = tmp.indexOf("/>");
										int pos2 = tmp.indexOf(">");
										if(pos>0) {
											tmp = tmp.substring(0, pos);
										} else if(pos2>0) {
											tmp = tmp.substring(0, pos2);
										}
										
										start_attr_name = 0;
										String attr_name = "", attr_value = "";
										boolean attr_quote = false;
										// A small state machine runs over tmp. While end_attr_name
										// < 0 it looks for '='. After that it reads the value,
										// either up to the closing double quote or, when unquoted,
										// up to a space or the end of tmp. For ' href="x" id=y',
										// '=' at 5 gives the name " href", and the quote at 6 is
										// skipped. The quote at 8 ends the value at 9, so href=x
										// is added. The next name runs from 9 to the '=' at 12,
										// and "y" ends at 14, so id=y is added.
										for(int k = 0;k<tmp.length();k++) {
											if(end_attr_name<0) {
												if(tmp.charAt(k) == '=') {
													end_attr_name = k;
													attr_name = tmp.substring(start_attr_name, end_attr_name);
													start_attr_value = end_attr_name + 1;
													if(start_attr_value<tmp.length() && tmp.charAt(start_attr_value)=='\"') {
														// Stepping past the opening quote keeps the check
														// below from taking it as the closing one.
														k++;
														attr_quote = true;
													}
												}
											} else if(end_attr_value<0) {
												if(attr_quote) {
													if(tmp.charAt(k) == '\"') {
														end_attr_value = k + 1;
														attr_value = tmp.substring(start_attr_value, end_attr_value);
													}
												} else {
													if(tmp.charAt(k) == ' ' || k+1 == tmp.length()) {
														// A value that ends the tag runs to its last char.
														end_attr_value = tmp.charAt(k) == ' ' ? k : k + 1;
														attr_value = tmp.substring(start_attr_value, end_attr_value);
													}
												}
											}
											
											// This is true only in the step where a value has just
											// been completed. The pair is stored and the state is
											// reset so the next name begins where this value
											// ended.
											if(end_attr_value>0) {
												if(attr_value.startsWith("\""))
													attr_value = attr_value.substring(1);
												if(attr_value.endsWith("\""))
													attr_value = attr_value.substring(0, attr_value.length()-1);
												t.addAttr(attr_name.trim(), attr_value);
												start_attr_name = end_attr_value;
												end_attr_name = -1;
												start_attr_value = -1;
												end_attr_value = -1;
												attr_quote = false;
											}
										}
									}
								}
							}
						}
					}
					if(!t.isStart_tag() && t.isEnd_tag()) {
						boolean tag_name_ok = false;
						// The name runs from just after "</" to the first space or '>', so "</div
						// >" gives "div".
						for(int j = 2;j<t.getFull_tag().length();j++) {
							if(tag_name_ok==false && ( t.getFull_tag().charAt(j) == ' ' || t.getFull_tag().charAt(j) == '>')) {
								tag_name_ok = true;
								t.setTagName(t.getFull_tag().substring(2, j).trim());
							}
						}
					}
					if(!t.isStart_tag() && !t.isEnd_tag()) {
						String tmp = "";
						// A comment name is the trimmed text between "<!-- " or "<! " and "-->" or
						// ">". For "<!-- note -->" that is the text from 4 to 10, which gives
						// "note". Without the space after the opener, no name is set.
						int pos = t.getFull_tag().indexOf("<!-- ");
						int pos2 = t.getFull_tag().indexOf("<! ");
						int end = t.getFull_tag().indexOf("-->");
						int end2 = t.getFull_tag().indexOf(">");
						int pos_s = -1, end_s = -1;
						if(pos>=0) {
							pos_s = pos+4;
						} else if(pos2>=0) {
							pos_s = pos2+3;
						}
						
						if(end>=0) {
							end_s = end;
						} else if(end2>=0) {
							end_s = end2;
						}
						if(pos_s>=0 && end_s >=0) {
							tmp = t.getFull_tag().substring(pos_s, end_s).trim();
							t.setTagName(tmp);
						}
					}
					tag_vector.add(t);
				}
			}
		}	
		return tag_vector;
	
	}
    
    /**
     * For each '=', the name is the text back to the previous space, and the value is the
     * following text in double or single quotes with the quotes removed. For example, class="a"
     * id='b' gives {class=a, id=b}. An empty string gives an empty map.
     */
    private HashMap parseAttrString(String attr) {
    	
    	HashMap out = new HashMap();
    	
    	String name = "";
    	String value = "";
    	
    	for(int i = 0;i<attr.length();i++) {
    		if(attr.charAt(i)=='=') {
    			int j = i;
    			while(j-->0){
    				if(attr.charAt(j)==' ')
    					break;
    			}
    			name = attr.substring(j+1, i);
    			int k = i + 1;
    			if(k<attr.length() && attr.charAt(k) == '\"') {
	    			do {
	    				k++;
	    			} while(k < attr.length() && attr.charAt(k)!='\"');
	    			value = attr.substring(i+1, k+1).replace("\"", "");
    			}
    			if(k<attr.length() && attr.charAt(k) == '\'') {
	    			do {
	    				k++;
	    			} while(k < attr.length() && attr.charAt(k)!='\'');
	    			value = attr.substring(i+1, k+1).replace("\'", "");
    			}
    			out.put(name.trim(), value);
    		}
    	}
    	
    	return out;
    	
    }
    
    /**
     * Looks for a pure start tag with the given name for which compareAttr accepts the parsed attr
     * string. It then collects that tag and every pure start and end tag up to the one that
     * empties the stack, and resumes searching after it. Every match is appended in order.
     * Same-named tags nested inside a match are collected only once. Self-closing tags and
     * comments inside a match are left out.
     */
    public Vector findTag(Vector tag_vector, String tag, String attr) {
    	
    	Stack stack = new Stack();
    	
    	int count = 0;
    	
    	HashMap param = parseAttrString(attr);
    	
    	Vector out2 = new Vector();
    	
    	for(int i = 0;i<tag_vector.size();i++) {
    		Tag t = (Tag) tag_vector.get(i);
			if(t.isStart_tag() && !t.isEnd_tag()) {
				if(count<1) {
					if(t.getTag_name().equals(tag)) {
						if(t.compareAttr(param)) {
							count = 1;
						}
					}
    			}		
				if(count>0) { // jestesmy w srodku jakiegos TAG
					stack.add(t);
					out2.add(t);
				}
			}
			else if(!t.isStart_tag() && t.isEnd_tag() && count>0) {
				if(stack.size()>0) {
					stack.pop();
					out2.add(t);
				}
				if(stack.size()<=0) {
					count = 0;
				}
			}
    	}
    	return out2;
    	
    }
    
    /**
     * Each output entry is a Vector running from a top-level start tag through the end tag that
     * empties the stack. A top-level self-closing tag forms its own group. An end tag outside any
     * group is skipped.
     */
    public Vector getTreeFromTagVector(Vector tag_v) {
    	
    	Vector out = new Vector();
    	
    	Vector tmp = null;
    	
    	Stack stack = new Stack();
    	
    	for(int i = 0;i<tag_v.size();i++) {
    		Tag t = (Tag) tag_v.get(i);
    		if(t.isStart_tag()) {
    			if(tmp==null) {
    				tmp = new Vector();
    			}
    			stack.add(t);
    			tmp.add(t);
    		}
    		if(t.isEnd_tag() && tmp!=null) {
    			if(stack.size()>0)
    				stack.pop();
    			tmp.add(t);
    			if(stack.size()==0) {
    				out.add(tmp);
    				tmp = null;
    			}
    		}
    	}
    	
    	return out;
    }
    
    /**
     * Selects tags exactly as findTag does and returns them rendered with getHTMLFromTags.
     */
    public String findTagToString(Vector tag_vector, String tag, String attr) {
    	
    	String out = "";
    	
    	Stack stack = new Stack();
    	
    	int count = 0;
    	
    	HashMap param = parseAttrString(attr);
    	
    	Vector out2 = new Vector();
    	
    	for(int i = 0;i<tag_vector.size();i++) {
    		Tag t = (Tag) tag_vector.get(i);
			if(t.isStart_tag() && !t.isEnd_tag()) {
				if(count<1) {
					if(t.getTag_name().equals(tag)) {
						if(t.compareAttr(param)) {
							count = 1;
						}
					}
    			}		
				if(count>0) { // jestesmy w srodku jakiegos TAG
					stack.add(t);
					out2.add(t);
				}
			}
			else if(!t.isStart_tag() && t.isEnd_tag() && count>0) {
				if(stack.size()>0) {
					stack.pop();
					out2.add(t);
				}
				if(stack.size()<=0) {
					count = 0;
				}
			}
    	}
    	out = getHTMLFromTags(out2);
    	return out;
    	
    }
    
    /**
     * Keeps everything except each matched subtree. The closing tag that empties the stack is also
     * dropped, because count is cleared only after the add check.
     */
    public Vector removeTag(Vector tag_vector, String tag, String attr) {
    	
    	Stack stack = new Stack();
    	
    	int count = 0;
    	
    	HashMap param = parseAttrString(attr);
    	
    	Vector out2 = new Vector();
    	
    	for(int i = 0;i<tag_vector.size();i++) {
    		Tag t = (Tag) tag_vector.get(i);
			if(t.isStart_tag() && !t.isEnd_tag()) {
				if(count<=0) {
					if(t.getTag_name().equals(tag)) {
						if(t.compareAttr(param)) {
							count = 1;
						}
					}
    			}		
				if(count>0) { // jestesmy w srodku jakiegos TAG
					stack.add(t);
				}
			}
			else if(!t.isStart_tag() && t.isEnd_tag()) {
				if(stack.size()>0) {
					stack.pop();
				}
			}
			// A self-closing tag or comment inside a match is dropped as well, since count is
			// still positive.
			if(count<=0) {
				out2.add(t);
			}
			if(stack.size()<=0) {
				count = 0;
			}
    	}
    	return out2;
    	
    }
    
    /**
     * Drops tags exactly as removeTag does and returns the rest rendered with getHTMLFromTags.
     */
    public String removeTagToString(Vector tag_vector, String tag, String attr) {
    	
    	String out = "";
    	
    	Stack stack = new Stack();
    	
    	int count = 0;
    	
    	HashMap param = parseAttrString(attr);
    	
    	Vector out2 = new Vector();
    	
    	for(int i = 0;i<tag_vector.size();i++) {
    		Tag t = (Tag) tag_vector.get(i);
			if(t.isStart_tag() && !t.isEnd_tag()) {
				if(count<=0) {
					if(t.getTag_name().equals(tag)) {
						if(t.compareAttr(param)) {
							count = 1;
						}
					}
    			}		
				if(count>0) { // jestesmy w srodku jakiegos TAG
					stack.add(t);
				}
			}
			else if(!t.isStart_tag() && t.isEnd_tag()) {
				if(stack.size()>0) {
					stack.pop();
				}
			}
			if(count<=0) {
				out2.add(t);
			}
			if(stack.size()<=0) {
				count = 0;
			}
    	}
    	out = getHTMLFromTags(out2);
    	return out;
    }
    
    /**
     * Copies the Vector's references into an array in the same order. Each element is cast to Tag,
     * so any other type throws ClassCastException.
     */
    public Tag[] convertStringToTagList(Vector v) {
    	
    	Tag[] out = new Tag[v.size()];
    	for(int i = 0;i<v.size();i++) {
    		Tag t = (Tag) v.get(i);
    		out[i] = t;
    	}
    	return out;
    }
    
    /**
     * The first pass counts and the second fills, so the array fits exactly. Self-closing tags are
     * included because only the start flag is tested.
     */
    public Tag[] getStartAnsStringtoTags(Vector tag_vector) {
    	
    	Tag[] out = null;
    	int ilosc = 0;
    	int index = 0;
    	for(int i = 0;i<tag_vector.size();i++) {
    		Tag t = (Tag) tag_vector.get(i);
    		if(t.isStart_tag()) {
    			ilosc++;
    		}
    	}
    	out = new Tag[ilosc];
    	for(int i = 0;i<tag_vector.size();i++) {
    		Tag t = (Tag) tag_vector.get(i);
    		if(t.isStart_tag()) {
    			out[index++] = t;
    		}
    	}
    	return out;
    }
    
    public Tag[] getAnsStringtoTags(Vector tag_vector) {
    	
    	Tag[] out = null;
    	int ilosc = 0;
    	int index = 0;
    	for(int i = 0;i<tag_vector.size();i++) {
    		// This loop only counts to the Vector's size, so the result matches
    		// convertStringToTagList.
    		ilosc++;
    	}
    	out = new Tag[ilosc];
    	for(int i = 0;i<tag_vector.size();i++) {
    		Tag t = (Tag) tag_vector.get(i);
    		out[index++] = t;
    	}
    	return out;
    }
    
    public static String convertURItoUTF8(String in) {
    	String out = in;
    	// Any exception, such as a malformed '%' escape, is swallowed, and the input is returned
    	// as it was.
    	try {
        	out = URLDecoder.decode(in, "UTF-8");
    	} catch(Exception e) {
    		
    	}
    	return out;
    }
	
    /**
     * A self-closing tag prints both an S line and an E line.
     */
    public static void displayVectorTag(Vector v) {
    	for(int i = 0; i< v.size() ; i++) {
    		Tag t = (Tag) v.get(i);
			if(t.isStart_tag()) {
				System.out.println("S: " + t.getFull_tag()+"["+t.getValue()+"]");
			}
			if(t.isEnd_tag()) {
				System.out.println("E: " + t.getFull_tag());
			}
    	}
    }

    public static void displayTagArray(Tag [] t) {
    	for(int i = 0; i< t.length ; i++) {
			if(t[i].isStart_tag()) {
				System.out.println("S: " + t[i].getFull_tag()+"["+t[i].getValue()+"]");
			}
			if(t[i].isEnd_tag()) {
				System.out.println("E: " + t[i].getFull_tag());
			}
    	}
    }	
    
	/**
	 * Prints the instance's tag_vector; the four kind checks never overlap, so each tag gets one
	 * label.
	 */
	public void displayTags() {

		for(int i = 0; i< tag_vector.size() ; i++) {
			Tag t = (Tag) tag_vector.get(i);
			if(t.isStart_tag() && !t.isEnd_tag()) {
				System.out.println(i+") [START] " + t.getTag_name() + " [ "+t.getFull_tag()+" ]");
			}
			if(!t.isStart_tag() && t.isEnd_tag()) {
				System.out.println(i+") [END] " + t.getTag_name() + " [ "+t.getFull_tag()+" ]");
			}	
			if(t.isStart_tag() && t.isEnd_tag()) {
				System.out.println(i+") [START,END] " + t.getTag_name() + " [ "+t.getFull_tag()+" ]");
			}
			if(!t.isStart_tag() && !t.isEnd_tag()) {
				System.out.println(i+") [COMMENT] " + t.getTag_name() + " [ "+t.getFull_tag()+" ]");
			}
			System.out.println("VALUE: " + t.getValue());
		}
		
	}
	
	public void displayAttr() {
		
		for(int i = 0; i< tag_vector.size() ; i++) {
			Tag t = (Tag) tag_vector.get(i);

			if(t.isStart_tag() && !t.isEnd_tag()) {
				System.out.println(i+") [START] " + t.getTag_name() + " [ "+t.getFull_tag()+" ]");
			}
			if(!t.isStart_tag() && t.isEnd_tag()) {
				System.out.println(i+") [END] " + t.getTag_name() + " [ "+t.getFull_tag()+" ]");
			}	
			if(t.isStart_tag() && t.isEnd_tag()) {
				System.out.println(i+") [START,END] " + t.getTag_name() + " [ "+t.getFull_tag()+" ]");
			}
			if(!t.isStart_tag() && !t.isEnd_tag()) {
				System.out.println(i+") [COMMENT] " + t.getTag_name() + " [ "+t.getFull_tag()+" ]");
			}
			System.out.println("VALUE: " + t.getValue());
			
			HashMap attr = t.getAttr();
			// Attributes print in HashMap iteration order, not source order.
			Object key[] = attr.keySet().toArray();
			for(int j = 0;j < key.length; j++) {
				System.out.println("A["+j+"]: " + key[j] + " = \"" + attr.get(key[j])+"\"");
			}
			
		}
		
	}
    
}
