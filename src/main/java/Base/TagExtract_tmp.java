package Base;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class TagExtract_tmp {
    byte[] buffer = null;
    private String txt = "";
    Stack<Tag_Object> stack = new Stack<>();
    
    public TagExtract_tmp(){
       String txt="<div>ala<b class=\"t\">Bold</b> ma kota</div>";
        System.out.println("IN: "+txt);
        setTxt(txt);
    build();
    compile();
    }
    /*
    1. compile data
    */
    public void compile(){ 
        Stack<Tag_Object> openTags = new Stack<>();
        Stack<Tag_Object> closedTags = new Stack<>();
        HashMap map = new HashMap<>();
        Tag_Object current = null;
        while(!stack.empty()){
            current = stack.pop();
            // Keying by start offset lets the sort restore document order after the stack pops
            // them in reverse.
            map.put(current.from, current); //need as store reference, not copy
        }
        List sortedKeys=new ArrayList(map.keySet());
Collections.sort(sortedKeys);
        for(int i=0; i<sortedKeys.size();i++){
            Tag_Object tag = (Tag_Object)map.get(sortedKeys.get(i));
        
            //is tag start
            if(tag.start_tag == 1){
                //simply push tag to open tags stack
                openTags.push(tag);
            }
            //is tag end, so can close the nearest open one of its name
            if (tag.end_tag == 1 && !openTags.empty()){
                //get the last one tag of that name; unclosed tags above it are dropped
                int at = openTags.size()-1;
                while (at > 0 && !openTags.get(at).name.equals(tag.name)) at--;
                Tag_Object open = openTags.get(at);
                
                //is equal tags name
                if (open.name.equals(tag.name)){
                    // On the sample input, "<b class=\"t\">" spans 8..20 and "</b>" spans 25..28,
                    // so the range is offset 8, length 21.
                    openTags.setSize(at+1);
                    openTags.pop();
                    open.setValue_range(
                        new Point(open.from, tag.to+1-open.from)
                    );
                    closedTags.push(open);
                }
            }
        }



        
        //put_buffer to Tag Object
        Tag_Object.setBuffer(buffer);
        
        
        //display prepared tag list with values with prepare_value
        while(!closedTags.empty()){
            // Tags come out in reverse closing order, so div prints before b.
            current = closedTags.pop();current.prepare_value();
            System.out.println(current.name+":"+current.getValue());
        }
    }
    
    /*
    1. build list of all tags
    */
    public void build(){
        // Offsets are byte offsets in the platform charset. They equal char offsets only for
        // single-byte text.
        buffer = txt.getBytes();
        
        int start = -1;
        int end = -1;
        
        for(int i=0; i<buffer.length; i++){
            // A later '<' replaces start, so each tag begins at the last '<' before its '>'.
            if (buffer[i] == '<'){
                start = i;
            }
            if (buffer[i] == '>' && start >= 0){
                end = i;
                //add tag to tags stack
                String full_tag = new String(buffer, start, end - start + 1);
                Tag_Object tmp = new Tag_Object(
                            Tag_Object.getTagName(full_tag),
                            Tag_Object.getTagType(full_tag),
                            Tag_Object.getAttributes(full_tag),
                            start,end
                        );
                stack.push(tmp);
            }
        }
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
