package Pages;

import Base.Page;
import Base.SuperTaskScrapper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Simple abstract class containing various methods to download page data through the web browser scrapping tasks
 * @see Base.SuperTaskScrapper
 * @param portal :String portal name to be found in log files
 * @param log_dir String log directory to find/save log data
 */
public abstract class InitPage 
{
    String portal="";
    String log_dir="";
    boolean hide=false;
    
    public InitPage(String portal,String log_dir)
    {
        this.portal=portal;
        this.log_dir=log_dir;
    }
    
    /**
     * Replaces the name that is passed to every addData call and used in log file names.
     */
    public void setPortalName(String portal)
    {
        this.portal=portal;
    }
    
    public void displayPortalName()
    {
         System.out.println(this.portal);
    }
    
    /**
     * When true, the browser started by the download methods runs hidden. Read only when a task is
     * created, so set it before downloading.
     */
    public void setHide(boolean hide)
    {
        this.hide=hide;
    }
    
    /**
     * Returns String containing html data page
     * @param link String web page link to dowload 
     * @return String html page 
     */
    public String getPageData(String link)
    {
        SuperTaskScrapper task=new SuperTaskScrapper();
        task.setHide_browser(this.hide);
        task.initLocalDriver();
        String out="";
        task.addData(portal,"Polska",0,link);
        task.start();
        HashMap tmp=task.getOutIfDataReady();
        // An empty result map yields "", so callers get an empty page, not null.
        if(tmp.size()>0)
        {
            // Only the first entry in key-set order is used. With one queued link this is that
            // link's page.
            Page p=(Page)tmp.get(tmp.keySet().toArray()[0]);
            out=p.html_result;
        }
        return out;
    }
    
    /**
     * Returns HashMap with the data downloaded for given links
     * @param links String array to download
     * @return HashMap
     */
    public HashMap getAllPageData(String[] links)
    {
        SuperTaskScrapper task=new SuperTaskScrapper();
        task.setHide_browser(this.hide);
        task.initLocalDriver();
        for(int i=0;i<links.length;i++)
        {
            task.addData(portal, "Polska", 0, links[i]);
        }
        
        task.start();
        HashMap out=task.getOutIfDataReady();
        
        return out;
    }
       
    
    /**
     * Kills grid windows and sends a test web link get command
     *
     */
    public void testConnection()
    {
        SuperTaskScrapper st=new SuperTaskScrapper();
        SuperTaskScrapper.kill_grid_windows();
        st.setHide_browser(false);
        st.initLocalDriver();
        st.clearInputData();
        st.getURL("http://onet.pl");
        st.addData("http://google.pl","Polska",-1,"http://google.pl");
        st.start();
        HashMap out=st.getOutIfDataReady();
        System.out.println("Data size: "+out.size());
    }
    
    /**
     * Convert input string value from URI format into UTF8 format
     * @param in : String input
     * @return String out
     */
    public static String convertURItoUTF8(String in)
    {
        String out=in;
        try {
            out=URLDecoder.decode(in, "UTF-8");
        } catch (Exception ex) {}
        return out;
    }
    
    /**
     * Convert String from UTF8 into URI format
     * @param in
     * @return String out
     */
    public static String convertUTF8toURI(String in)
    {
        String out=in;
        try {
            out=URLEncoder.encode(in, "UTF-8").replace("-", "%3D");
        } catch (Exception ex) {ex.printStackTrace();}
        
        return out;
    }
    
    /**
     * Return file content as String
     * @param full_path String full path to file
     * @return String file content
     */
    public static String readFile(String full_path)
    {
        String out="";
        try {
            File f=new File(full_path);
            BufferedInputStream bis=new BufferedInputStream(new FileInputStream(f));
            byte[] buff=new byte[(int)f.length()];
            bis.read(buff);
            bis.close();
            out=new String(buff);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return out;
    }
    /**
     * Return tag=value pairs from link
     * @param link browser URL link
     * @return String[] parameters and Values
     */
    public static String[] split_link(String link)
    {
        String[] out=null;
        // With no "?" the index is -1, so the whole string is split.
        int pos=link.indexOf("?");
        String tmp=link.substring(pos+1);
        out=tmp.split("&");
       
        return out;
    }
    /**
     * Method adds or overwrites value key pair in input HashMap<String,String> map 
     * @param map HashMap<String,String>
     * @param key String key value
     * @param value String value 
     * @return HashMap map
     */
    public static HashMap setMapValue(HashMap map,String key,String value)
    {
        map.put(key, value);
        return map;
    }
    /**
     * This method takes String base link and HashMap<String,String> contents
     * and prepares link string. For each entry in HashMap a key=value
     * pair is composed, pairs are joined with &amp;
     * @param base String link base
     * @param map HashMap
     * @return String output link
     */
    public static String prepareLink(String base,HashMap map)
    {
        String out="";
        out=base+"?";
        // Keys come out in HashMap order, so parameter order is not fixed. Values are appended as
        // stored and not encoded again. An empty map gives base + "?".
        Object key[]=map.keySet().toArray();
        for(int i=0;i<key.length;i++)
        {
            out+=key[i]+"="+map.get(key[i]);
            if(i+1<key.length)
                out+="&";
        }
        return out;
    }
    /**
     * Method computes link base string
     * @param link String link
     * @return String base (the whole link when it has no "?")
     */
    public static String get_base_link(String link)
    {
        int pos=link.indexOf("?");
        return pos<0 ? link : link.substring(0,pos);
    }
    /**
     * Method to display content of string
     * @param in String array
     */
    public void displayStringArray(String[] in)
    {
        for(int i=0;i<in.length;i++)
        {
            System.out.println(i+") "+convertURItoUTF8(in[i]));
        }
    }
    /**
     * Method splits input string into pairs of string key=values
     * @param link String key=value pairs
     * @return HashMap<String,String>
     */
    public static HashMap split_link_to_hashmap(String link)
    {
        HashMap map=new HashMap<>();
        String tmp[]=split_link(link);
        // A duplicate key keeps the last value. Values stay URI-encoded.
        for(int i=0;i<tmp.length;i++)
        {
                    String s[]=tmp[i].split("=");
                    // split drops trailing empty parts, so "a=" gives one part and maps to "".
                    // "a=b=c" gives three parts and also maps to "".
                    if(s.length==2)
                        map.put(s[0], s[1]);
                    else
                        map.put(s[0], "");
                }
        return map;
    }
    /**
     * Method to display contents of Hashmap
     * @param map HashMap <String,String> map
     */
    public static void displayMap(HashMap map)
    {
        Object key[]=map.keySet().toArray();
        for(int i=0;i<key.length;i++)
        {
            System.out.println("["+key[i]+"] -> "+map.get(key[i]));
        }
    }
    
    public static String getFormatedDate()
    {
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

        //get current date time with Date()
        Date date = new Date();
        String formated_date=dateFormat.format(date);
        return formated_date;
    }
    
    /**
     * The date is formatted, parsed back and formatted again, so the time of day is dropped. If
     * parsing fails, the calendar keeps the current time.
     */
    public static String getFormatedDateforDate(Date 	curDate)
    {
        SimpleDateFormat  format = new SimpleDateFormat("yyyy/MM/dd");  
        Calendar  calendar = Calendar.getInstance(); 
        String formated_date=format.format(curDate);
        try
        {
            Date date=format.parse(formated_date);
        
            calendar.setTime(date); 
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return format.format(calendar.getTime());
        
    }
    
    /**
     * Expects "yyyy/MM/dd". The calendar rolls over month and year, so "2018/12/31" gives
     * "2019/01/01". Unparseable input returns today's date.
     */
    public static String getNextDate(String curDate)
    {
         SimpleDateFormat  format = new SimpleDateFormat("yyyy/MM/dd");  
         Calendar  calendar = Calendar.getInstance(); 
         try
         {
             Date date=format.parse(curDate);
             calendar.setTime(date); 
             calendar.add(Calendar.DAY_OF_YEAR, 1); 
         }catch(Exception e)
         {
             e.printStackTrace();
         }
        return format.format(calendar.getTime());
    }
    
    /**
     * Negative days_ahead moves back. For example "2018/03/01" with -1 gives "2018/02/28".
     * Unparseable input returns today's date unchanged.
     */
    public static String getDateAhead(String curDate, int days_ahead)
    {
         SimpleDateFormat  format = new SimpleDateFormat("yyyy/MM/dd");  
         Calendar  calendar = Calendar.getInstance(); 
         try
         {
             Date date=format.parse(curDate);
             calendar.setTime(date); 
             calendar.add(Calendar.DAY_OF_YEAR, days_ahead); 
         }catch(Exception e)
         {
             e.printStackTrace();
         }
        return format.format(calendar.getTime());     
    }
    
    /**
     * Parent folders are created only when the file is missing. An existing file is overwritten,
     * and any error is silently ignored.
     */
    public static void saveTXTFile(String out_dir,String out_file,String txt)
    {
        try
        {
            File f=new File(out_dir+File.separator+out_file);
            if(!f.exists())
            {
                f.getParentFile().mkdirs();
            }
            BufferedOutputStream bout=new BufferedOutputStream(new FileOutputStream(out_dir+File.separator+out_file));
            bout.write(txt.getBytes());
            bout.flush();
            bout.close();
        }catch(Exception e){}
    }
    
}
