/*
 * Scrapes migration statistics tables for a fixed set of countries through a Selenium-driven
 * browser and turns them into semicolon-separated text files. download() is the entry point: it
 * builds ten links with dokumenty_linki(), fetches each page with getURL(), which raises every
 * DataTables page size to 100 before capturing the page HTML, and saves it under a directory named
 * from base_url_flat. Once all ten HTML files exist, process_html_file() splits each into five
 * tables, and process_table() turns each table into a classified Result written to one text file
 * per link. The constructor must run before download(), since it sets the static output directory,
 * and st is only set inside download().
 */
package Pages;

import Base.Html4;
import Base.SuperTaskScrapper;
import Base.Tag;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;

public class P2A{
    
    static String base_url = "https://migracje.gov.pl/";
    static String base_url_flat = "";
    /**
     * Assigned in download() before any getURL() call; getURL() reads the driver from it, so
     * calling getURL() earlier throws NullPointerException.
     */
    SuperTaskScrapper st = null;
    
    
    /**
     * One page to fetch: country name and code, page kind ("dokumenty" or "decyzje"), full URL,
     * and a day-first date string that download() uses as a directory name.
     */
    class Link{
        String country;
        String country_short;
        String type;
        String link;
        String date;
    
        public Link(String c, String c_s,String t,String ln,String d){
            this.country = c;
            this.country_short = c_s;
            this.type = t;
            this.link = ln;
            this.date = d;
        };
    }
    
    /**
     * One parsed table: d holds the row strings built by process_table(), and type is the category
     * 0 to 5 that picks the printed label and header.
     */
    class Result{
        Vector d;
        int type;
        
        public Result(Vector v, int t){
            this.d = v;
            this.type = t;
        }
        
        public void display_all(){
            System.out.println("*****************************************************");
            switch(this.type){
                case 0:
                    System.out.println("Wiek");
                    break;
                case 1:
                    System.out.println("Typ dokumentu / rodzaj sprawy");
                    break;
                case 2:
                    System.out.println("Płeć");
                    break;
                case 3:
                    System.out.println("Organ");
                    break;
                case 4:
                    System.out.println("Kraj");
                    break;
                case 5:
                    System.out.println("Wydana decyzja");
                    break;
                default:
                    System.out.println("Inne");
                    break;
            }
            for(int a=0;a<this.d.size();a++){
                // The cast relies on every element being a String, which holds because
                // process_table() only adds strings.
                String tmp = (String)d.get(a);
                System.out.println("d["+a+"]: "+tmp);
            }
            System.out.println("*****************************************************");
        }

        public void display_type(){
            System.out.print(this.type+":");
        }
        /**
         * Returns a bracketed column header followed by one CRLF-terminated line per row, and
         * prints the category label to standard output as a side effect; a type outside 0 to 5
         * gets no header, only the rows.
         */
        public String getOutputString(){
            String out = "";
            switch(this.type){
                case 0:
                    System.out.println("Wiek");
                    // The header ends with CRLF plus an extra LF, which puts a blank line between
                    // the header and the rows.
                    out+="[Wiek;Rok;Liczba]\r\n\n";
                    break;
                case 1:
                    System.out.println("Typ dokumentu / rodzaj sprawy");
                    out+="[Typ dokumentu;Rok;Liczba]\r\n\n";
                    
                    break;
                case 2:
                    System.out.println("Płeć");
                    out+="[Płeć;Rok;Liczba]\r\n\n";
                    break;
                case 3:
                    System.out.println("Organ");
                    out+="[Nazwa organu;Rok;Liczba]\r\n\n";
                    break;
                case 4:
                    System.out.println("Kraj");
                    out+="[Kraj;Rok;Liczba]\r\n\n";
                    break;
                case 5:
                    System.out.println("Wydana decyzja");
                    out+="[Wydana decyzja;Rok;Liczba]\r\n\n";
                    break;
                default:
                   
                    break;
            }
            for(int a=0;a<this.d.size();a++){
                String tmp = (String)d.get(a);
                out+=tmp+"\r\n";
            }
            return out;
        }
    };
    
    /**
     * Parallel to country_short: index i names the same country in both arrays. dokumenty_linki()
     * fills out[0] onward from these arrays and then writes out[7] to out[9], so both must hold
     * exactly seven entries for the ten links to line up.
     */
    static String[] country = {
        "Czechy",
        "Niemcy",
        "Litwa",
        "Słowacja",
        "Ukraina",
        "Białoruś",
        "Rosja"
    };
    
    static String[] country_short = {
        "CZ",
        "DE",
        "LT",
        "SK",
        "UA",
        "BY",
        "RU"
    };
    
    static int country_id = 0;
    
    
    public P2A(){
        // base_url_flat is static and set only here, so a P2A must be constructed before
        // download() runs. Each ':', '/' and '.' becomes '_', so a value such as a:b/c.d turns
        // into a_b_c_d.
        base_url_flat = base_url.replace(":","_").replace("/","_").replace(".","_");
    }
     
    
    /**
     * Builds ten links: seven "dokumenty" pages, one per country, then three "decyzje" pages for
     * indexes 4, 5 and 6.
     */
    public Link[] dokumenty_linki(){
        System.out.println("Prepare links:");
        // The formatted date must be year-first with three '/'-separated parts: "YYYY/MM/DD"
        // becomes "YYYY_MM_DD", the year is its first four characters, and the reversal below
        // yields "DD_MM_YYYY".
        String d = InitPage.getFormatedDate().replace("/","_");
        String year = d.substring(0,4);
        
        String []d_tab = d.split("_");
        // A date with fewer than three parts throws ArrayIndexOutOfBoundsException here.
        d= d_tab[2]+"_"+d_tab[1]+"_"+d_tab[0];
        Link out[] = new Link[10];        
        
        for(int a=0;a<country.length;a++){
            out[a] = new Link(country[a],country_short[a],"dokumenty",
                  "https://migracje.gov.pl/statystyki/zakres/polska/typ/dokumenty/widok/tabele/rok/"+year+"/kraj/"+country_short[a]+"/",
                  d);
        }
        
        out[7] = new Link(country[4],country_short[4],"decyzje",
                  "https://migracje.gov.pl/statystyki/zakres/polska/typ/decyzje/widok/tabele/rok/"+year+"/kraj/"+country_short[4]+"/",
                  d);
        out[8] = new Link(country[5],country_short[5],"decyzje",
                  "https://migracje.gov.pl/statystyki/zakres/polska/typ/decyzje/widok/tabele/rok/"+year+"/kraj/"+country_short[5]+"/",
                  d);
        out[9] = new Link(country[6],country_short[6],"decyzje",
                  "https://migracje.gov.pl/statystyki/zakres/polska/typ/decyzje/widok/tabele/rok/"+year+"/kraj/"+country_short[6]+"/",
                  d);
       
        return out;
    }
    
   
    
    /**
     * Polls document.readyState through JavaScript until it reads "complete".
     */
    public void waitForLoad(WebDriver driver) {
    ExpectedCondition<Boolean> pageLoadCondition = new
    ExpectedCondition<Boolean>() {
        @Override
        public Boolean apply(WebDriver driver) {
            return ((JavascriptExecutor)driver).executeScript("return document.readyState").equals("complete");
        }
    };
    // The wait lasts up to 30 seconds; if readyState never reaches "complete", until() throws
    // TimeoutException.
    WebDriverWait wait = new WebDriverWait(driver, 30L);
    wait.until(pageLoadCondition);
    }
    
    /**
     * Loads url in the driver held by st, raises the DataTables page sizes and returns the
     * innerHTML of the html element, or "" when too few tables are confirmed within 101 passes.
     * typ adds to a base of three tables, so download() waits for three tables on decyzje pages
     * (typ 0) and four on dokumenty pages (typ 1).
     */
    public String getURL(String url,int typ){
        String out = "";
        
        RemoteWebDriver driver = st.getDriver();
	
        driver.get(url);
        
        
        String actualTitle = driver.getTitle();
        System.out.println("Tytuł: "+actualTitle);
        
        driver.get(url);
        int ilosc=0;
     
        // An exception anywhere in an attempt sets restart, which takes the driver from st again
        // and reloads url. The loop has no cap, so it repeats for as long as attempts keep
        // throwing.
        boolean restart = false;
        do{
            ilosc=0;
            if (restart){
               driver = st.getDriver();
               driver.get(url);
               restart=false;
            }
            
            try{
                
                 // Keys are table numbers already confirmed at 100 rows, so each table counts once
                 // however many passes see it.
                 HashMap<String,String> map = new HashMap<String,String>();
                 boolean exit = false;
             
                 // switch every DataTables page-size select to 100 rows until (3+typ) tables are set
                 while(true!=exit){
                     List<WebElement> elements = driver.findElementsByTagName("select");
                        for(int a=0;a<elements.size();a++){
                            WebElement w = elements.get(a);
                            if (w.getAttribute("name").startsWith("DataTables_Table_")){
                                Select s = new Select(w);
                                s.selectByVisibleText("100");
                                // Each matching select adds one second per pass, and every select
                                // element adds another 200 ms below.
                                Thread.sleep(1000);
                                // Only the single character after the prefix is kept as the key,
                                // e.g. DataTables_Table_3 gives "3".
                                String v=w.getAttribute("name").substring("DataTables_Table_".length(),"DataTables_Table_".length()+1);
                                if (!map.containsKey(v)){
                                    // A table counts only when its select reads back 100;
                                    // otherwise the select is clicked, set again and clicked
                                    // again, and the next pass checks it once more.
                                    if (s.getFirstSelectedOption().getText().equals("100")){
                                        map.put(v, v);
                                        System.out.println("T["+map.size()+"/"+(3+typ)+"] "+w.getAttribute("name"));
                                    }else{
                                       w.click();
                                       s.selectByVisibleText("100");
                                       w.click();
                                    }
                                }
                                // Stops once 3+typ distinct tables are confirmed, even if more
                                // select elements remain unvisited.
                                if (map.size()>=3+typ){
                                    exit=true;
                                    break;
                                }
                            }
                            
                            Thread.sleep(200);
                        }
                        ilosc++;
                        System.out.println("Try: "+ilosc);
                        // After 101 passes without enough confirmed tables the method returns "".
                        // download() saves nothing in that case, so the link is fetched again in
                        // its next round.
                        if (ilosc>100){
                            return "";
                        }
                    }
		
                 WebElement web = driver.findElementByTagName("html");	
                 System.out.println("");
                 // innerHTML excludes the html element's own tag, so the saved text starts with
                 // that element's content.
                 out = web.getAttribute("innerHTML");
                
            }catch(Exception e){
                e.printStackTrace();
                restart=true;
            }
        } while (restart);
        
        
        return out;
    }
    
    /**
     * Reads the saved page once and returns five Results, one for each table id DataTables_Table_0
     * to DataTables_Table_4, in that order. For each id, a new Html4 is built from the same text,
     * and the td tags found after matching that table are passed with kraj to process_table().
     */
    public Result[] process_html_file(String dir,String filename,String kraj,int typ){
        Result res[] = new Result[5];
        
        Html4 h4 = new Html4();
        Tag [] t=null;
        String txt = Html4.readTextFile(dir, filename);
        
        h4 = new Html4(txt,true);
        h4.findTag("table", "id=\"DataTables_Table_0\"");
        h4.findTag("td", "*");
        t = h4.getStartAnsStringtoTags();
        res[0] = process_table(t, kraj);
  
        h4 = new Html4(txt,true);
        h4.findTag("table", "id=\"DataTables_Table_1\"");
        h4.findTag("td", "*");
        t = h4.getStartAnsStringtoTags();
        res[1] = process_table(t, kraj);
        
        h4 = new Html4(txt,true);
        h4.findTag("table", "id=\"DataTables_Table_2\"");
        h4.findTag("td", "*");
        t = h4.getStartAnsStringtoTags();
        res[2] = process_table(t, kraj);
      
        h4 = new Html4(txt,true);
        h4.findTag("table", "id=\"DataTables_Table_3\"");
        h4.findTag("td", "*");
        t = h4.getStartAnsStringtoTags();
        res[3] = process_table(t, kraj);
         
        h4 = new Html4(txt,true);
        h4.findTag("table", "id=\"DataTables_Table_4\"");
        h4.findTag("td", "*");
        t = h4.getStartAnsStringtoTags();
        res[4] = process_table(t, kraj);
         
        return res;
    }
    
    /**
     * Runs rounds until all ten HTML files exist with nonzero length. Each round fetches only
     * missing or empty files and then counts them. Text files are written only in the round where
     * all ten exist, and the loop ends after that round. No round limit exists, so a page that
     * always yields "" keeps the loop running.
     */
    public void download(){
       SuperTaskScrapper.kill_chrome_browser();
       st = new SuperTaskScrapper();
       st.setHide_browser(false);
       st.initLocalDriver();
     
       Html4 h4 = new Html4();
       String out_dir = base_url_flat;
       String out_file = "";
       String out_txt_file = "";
       Link[] links = dokumenty_linki();
     
       boolean is_ok = false;
       
       do{
            for(int a=0;a<links.length;a++){
                // Files go under out_dir as date/country/html/type.html. Each country has one
                // dokumenty link and at most one decyzje link, so each link maps to its own file.
                out_file = links[a].date+"/"+links[a].country+"/html/"+links[a].type+".html";
                File f = new File(out_dir+File.separator+out_file);
                if (f.exists() && f.length()!=0){
                    System.out.println("File: "+f.getAbsolutePath()+" exist - skip");
                }else{        
                    System.out.println("Download: ["+a+"] "+links[a].date+" -> "+links[a].country+" -> "+links[a].type);  
                    String html_data = "";  
                    html_data = getURL( links[a].link,links[a].type.equals("decyzje")? 0 : 1);

                    // An empty result writes nothing, so the file counts as missing below and is
                    // fetched again in the next round.
                    if (html_data.length()>0){
                       h4.saveTextFile(out_dir, out_file, html_data);
                    }
                }    
            }

            int ilosc_plikow = 0;
            for(int a=0;a<links.length;a++){
                out_file = links[a].date+"/"+links[a].country+"/html/"+links[a].type+".html";
                File f = new File(out_dir+File.separator+out_file);
                if (f.exists() && f.length()>0){
                    ilosc_plikow++;
                }
            }    
            
            if (ilosc_plikow==links.length){
                is_ok = true;

                for(int a=0;a<links.length;a++){
                    out_file = links[a].date+"/"+links[a].country+"/html/"+links[a].type+".html";
                    // Text output goes directly into out_dir as date_country_type.txt. Only its
                    // existence is checked, so an empty text file is never rebuilt.
                    out_txt_file = links[a].date+"_"+links[a].country+"_"+links[a].type+".txt";
                    File f2 = new File(out_dir+File.separator+out_txt_file);

                    if (f2.exists()==false){

                        Result res[] = process_html_file(out_dir,out_file,links[a].country,
                                                         links[a].type.equals("decyzje")? 0 : 1);

                        String txt2 = "";
                        // process_html_file() always returns five Results. Each adds its header
                        // and rows, and an extra CRLF separates consecutive tables.
                        for(int b=0;b<res.length;b++){
                           txt2 += res[b].getOutputString()+"\r\n";
                        }

                        h4.saveTextFile(out_dir, out_txt_file, txt2);

                    }else{
                        System.out.println("File: "+f2.getAbsolutePath()+" exist - skip");
                    }

                }
            }
        }while(is_ok==false);
        
        SuperTaskScrapper.kill_chrome_browser();
        
    }
    
    
    

    /**
     * Joins cell values three at a time into one row, each value lowercased, trimmed and followed
     * by ';'; cells left over after the last full group are dropped. Type is checked again after
     * each row, later checks override earlier ones, and a row with no keyword keeps the previous
     * type. Example: cells "Kobiety ", "X", "12" give row "kobiety;x;12;" and type 2; a row with
     * the kraj name gets 4 unless it also holds a decision keyword, which gives 5. If no row
     * matches, the type stays 0.
     */
    public Result process_table(Tag [] t,String kraj){
           Vector out = new Vector();
           String row = "";
           int type = 0;
           int licznik = 0;
           for(int a=0;a<t.length;a++){
               if (a%1==0){
                    row+=t[a].getValue().toLowerCase().trim()+";";
                    licznik++;
                    
                    if (licznik>=3){
                        out.add(row);
                        licznik=0;
                        
                        if (row.indexOf("pobyt")>=0) type = 1;
                        
                        if (row.indexOf("mężczyźni")>=0 || row.indexOf("kobiety")>=0) type = 2;
                        if (row.indexOf("wojewoda")>=0)  type = 3;
                        // kraj is lowercased and trimmed so that it matches the normalised row
                        // text.
                        if (row.indexOf(kraj.toLowerCase().trim())>=0)  type = 4;
                        if (row.indexOf("pozytywna")>=0 ||
                            row.indexOf("negatywna")>=0 ||    
                            row.indexOf("umorzenie")>=0    
                           ) type = 5;
                        
                        row = "";
                    } 
               }
           }
           
           return new P2A.Result(out,type);
    }
    
    
   
}
