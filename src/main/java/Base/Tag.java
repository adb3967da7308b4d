/*
 * Represents one markup tag, holding its raw text, name, start/end flags, position ids and an
 * attribute map. The tag is filled in either through the setters or by calling
 * fix_data_from_full_name after full_tag holds the whole tag from '<' to '>'. That parse sets the
 * flags first, then the name from those flags, and then the attributes from the text after the
 * name. compareAttr matches the attributes against a pattern map, and clone copies everything with
 * its own attribute map.
 */
package Base;

import java.util.HashMap;
import java.util.Map;

public class Tag {
    private String full_tag;
    private String tag_name;
    private String value;
    private boolean start_tag = false;
    private boolean end_tag = false;
    /**
     * Both ids start at -1 and no method here sets them; clone copies them unchanged.
     */
    public int start_id = -1;
    public int end_id = -1;
    
    /**
     * Maps each attribute name to its value, so a repeated name keeps only the last value put;
     * setAttr and fix_data_from_full_name replace the whole map.
     */
    private HashMap<String, String> attr = new HashMap<>();
    
    public Tag(){
    }
    
    public Tag(String ft, String tn){
        full_tag = ft;
        tag_name = tn;
    }
    
    public void setTagName(String tn){
        tag_name = tn;
    }
    
    public void setFullTag(String ft){
        full_tag = ft;
    }
    
    public void addAttr(String name, String value){
        attr.put(name, value);
    }
    
    public boolean containAttr(String name){
        return attr.containsKey(name);
    }
    
    public String getAttrValue(String name){
        return attr.get(name);
    }
    
    public int getAttrSize(){
        return attr.size();
    }
    
    public void clearAllAttr(){
        attr.clear();
    }
    
    public void displayAttr(){
        for(Map.Entry<String, String> e : attr.entrySet()){
            System.out.println(e.getKey()+" -> "+e.getValue());
        }
    }
    
    /**
     * Works on a clone of the pattern map, so the caller's map is left unchanged. Each of this
     * tag's attributes removes the pattern entry with the same key when the value is equal or the
     * pattern value is "*". The result is true only when every pattern key was removed, so extra
     * attributes on this tag don't matter and an empty pattern always matches. For example, a
     * pattern of {class:"*"} against {class:"t", id:"x"} gives true.
     */
    public boolean compareAttr(HashMap map){
        HashMap<String, String> remaining = (HashMap<String, String>) map.clone();
        
        for(Map.Entry<String, String> e : attr.entrySet()){
            if (remaining.containsKey(e.getKey()) && remaining.get(e.getKey()).equals(e.getValue())){
                remaining.remove(e.getKey());
            }
            if (remaining.containsKey(e.getKey()) && remaining.get(e.getKey()).equals("*")){
                remaining.remove(e.getKey());
            }
        }
        
        if (remaining.size() == 0){
            return true;
        }
        
        return false;
    }

    public String getValue() {
        return value;
    }

    public String getFull_tag() {
        return full_tag;
    }

    public void setFull_tag(String full_tag) {
        this.full_tag = full_tag;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }
    
    /**
     * The index follows the HashMap's key iteration order, not insertion order, and an id outside
     * 0..size-1 throws ArrayIndexOutOfBoundsException.
     */
    public String getAttr(int id){
        Object[] keys = attr.keySet().toArray();
        return attr.get(keys[id]);
    }
    
    @Override
    public Tag clone(){
        Tag copy = new Tag();
        // The attribute map is copied so that changing the copy's attributes leaves this tag's map
        // alone; the strings themselves are shared, which is harmless because they are immutable.
        copy.attr = (HashMap<String, String>) attr.clone();
        copy.end_id  = this.end_id;
        copy.end_tag = this.end_tag;
        copy.full_tag = this.full_tag;
        copy.start_id  = this.start_id;
        copy.start_tag  = this.start_tag;
        copy.tag_name  = this.tag_name;
        copy.value = this.value;
        

        return copy;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isStart_tag() {
        return start_tag;
    }

    public void setStart_tag(boolean start_tag) {
        this.start_tag = start_tag;
    }

    public boolean isEnd_tag() {
        return end_tag;
    }

    public void setEnd_tag(boolean end_tag) {
        this.end_tag = end_tag;
    }

    /**
     * Returns the live map, so a caller's changes alter this tag.
     */
    public HashMap<String, String> getAttr() {
        return attr;
    }

    public void setAttr(HashMap<String, String> attr) {
        this.attr = attr;
    }
    
    
    
    public void fix_data_from_full_name(){
        //fix end_tag + start_tag status
        if (full_tag.charAt(1) != '/'){ //start
            setStart_tag(true);
        }
        if (full_tag.charAt(1) != '/'){ 
            // A start tag whose second-last character is '/' closes itself, as in "<hr />", so
            // both flags end up set.
            if (full_tag.charAt(full_tag.length()-2) == '/'){ //start,end for <hr />
                setEnd_tag(true);
            }
        }
        
        if(full_tag.charAt(1) == '/'){ //end tag
            setEnd_tag(true);
        }

        //<!--
        if (full_tag.length() > 3){
            if (    full_tag.charAt(1) == '!' &&
                    full_tag.charAt(2) == '-' &&
                    full_tag.charAt(3) == '-' &&
                    full_tag.charAt(full_tag.length()-1) == '-' &&
                    full_tag.charAt(full_tag.length()-2) == '-'){   //short comment <!-- -->
                setStart_tag(true);
            }
        }
        
        
        //this is not elegant
        if (full_tag.charAt(full_tag.length()-1) == '/'){ 
            setEnd_tag(true);
        }
        
        //find tag_name
        if(isStart_tag() && !isEnd_tag()){
            // For a plain start tag the name runs from after '<' to the first space, so "<b
            // class=\"t\">" gives "b" and "<div>" gives "div".
            int pos = full_tag.indexOf(" ");
            if (pos >= 0){
                setTagName(full_tag.substring(1,pos));
            }else{
                setTagName(full_tag.substring(1,full_tag.length()-1));
            }
        }
        
        //</tag>
        if (!isStart_tag() && isEnd_tag()){
            if (full_tag.charAt(1)== '/'){
                // Strips "</" and ">", so "</b>" gives "b".
                setTagName(full_tag.substring(2,full_tag.length()-1));
            }
        }
        
        //<tag/> 
        if(isStart_tag() && isEnd_tag()){
            // The name runs up to a space, or else up to the "/>", so "<br/>" gives "br".
            int pos = full_tag.indexOf(" ");
            if (pos >= 0){
                setTagName(full_tag.substring(1,pos));
            }else{
                setTagName(full_tag.substring(1,full_tag.length()-2));
            }
        }
        
        //parse attr from full_tag
        String attr = "";
        if(isStart_tag() && !isEnd_tag()){
            // Takes the text between the name and the closing '>'; for "<b class=\"t\">" this is
            // substring(2,12), which gives " class=\"t\"".
            attr = full_tag.substring(getTag_name().length()+1, getFull_tag().length()-1);
        }
        if(isStart_tag() && isEnd_tag()){
            attr = full_tag.substring(getTag_name().length()+1, getFull_tag().length()-2);
        }
        
        // The fresh map replaces any attributes that were added earlier once it is stored at the
        // end.
        HashMap<String, String> last_attr_hash = new HashMap<>();

        //attr_parser
        attr = attr.trim();
        int start_attr_name = 0; //any text char
        int end_attr_name = -1;  //before '='
        int start_attr_value = -1; //before '"'
        String attr_name = "";
        String attr_value = "";
        
        // Works as a small state machine: a name is read until '=', and a value is read only when
        // '"' directly follows the '='. Tracing "class=\"t\"", the '=' at index 5 gives the name
        // "class" and marks the quote at 6. The quote at 8 closes the value as substring(7,8),
        // which is "t", and the next name starts at index 9.
        for(int i=0;i<attr.length(); i++){
            if (start_attr_name >= 0 && end_attr_name < 0){
                if (attr.charAt(i) == '='){
                    end_attr_name = i;
                    attr_name = attr.substring(start_attr_name, end_attr_name).trim();
                    if (i+1 < attr.length() && attr.charAt(i+1) == '"'){
                        start_attr_value = i+1;
                    }
                }
            }else{
                if (start_attr_value >= 0){
                    // The i>start_attr_value test skips the opening quote itself, so only the
                    // following quote ends the value.
                    if (attr.charAt(i) == '"' && i>start_attr_value){
                        attr_value = attr.substring(start_attr_value + 1, i);
                        start_attr_name = i +1;
                        end_attr_name = -1;
                        start_attr_value = -1;
                        
                        last_attr_hash.put(attr_name, attr_value);
                    }
                }
            }
        }
        setAttr(last_attr_hash);
        
        // Parsing leaves the value empty; setValue must fill it in later.
        value = "";
    }
}
