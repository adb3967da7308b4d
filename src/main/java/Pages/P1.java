/*
 * Scrapes paginated search results for one city, one accommodation type filter at a time. The
 * constructor does all the work. For each index into rodzaj_lista it first calls
 * getNumberOfPagesForType to read the highest page number, then calls getSelectedPage once per
 * page, and each call's returned link feeds the next call. Both of those methods build their query
 * the same way: the template link is parsed into a map, dates, guests, rows, offset and the nflt
 * filter are overwritten, and prepareLink rebuilds the link. Because that map is a HashMap, the
 * rebuilt parameter order is arbitrary. Separately, findNumberOfPages writes a dated list of page
 * links and getAllLinks downloads the listed pages; the fields page_links, ilosc and max_pages
 * hold their state.
 */
package Pages;

import Base.Html4;
import Base.SuperTaskScrapper;
import Base.Tag;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.lexer.Lexer;
import org.htmlparser.lexer.Page;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.SimpleNodeIterator;

/**
 *
 * @see InitPage
 */
public class P1 extends InitPage 
{
    /**
     * Indexed by page number starting at 1, with slot 0 unused; it is allocated and filled only
     * inside findNumberOfPages and getNumberOfPages2.
     */
    String page_links[]=null;
    /**
     * Number of slots from 1 that are filled without a gap in findNumberOfPages; the locals of the
     * same name in the constructor and getNumberOfPagesForType hide it.
     */
    int ilosc=0;
    /**
     * Highest pagination number read by the first getNumberOfPages2 call in findNumberOfPages;
     * later calls do not change it.
     */
    int max_pages=0;
    /**
     * Returns the highest page number found in the pagination of the query results
     * @param id int id type of pension
     * @return int number of result pages for parameterized query
     */
    public int getNumberOfPagesForType(int id)
    {
        // Stays 0 when the page has no pagination anchors, so the constructor then visits no pages
        // for that type.
        int ilosc=0;
        String warszawa="https://www.booking.com/searchresults.pl.html?label=gen173nr-1DCAEoggI46AdIM1gEaLYBiAEBmAEeuAEIyAEP2AED6AEBiAIBqAID&sid=SESSION_ID_PLACEHOLDER&ac_click_type=b&ac_position=0&checkin_month=11&checkin_monthday=22&checkin_year=2018&checkout_month=12&checkout_monthday=1&checkout_year=2018&class_interval=1&dest_id=-534433&dest_type=city&from_sf=1&group_adults=1&group_children=0&iata=WAW&label_click=undef&no_rooms=1&raw_dest_type=city&room1=A&sb_price_type=total&search_selected=1&shw_aparth=1&slp_r_match=0&src=index&src_elem=sb&srpvid=21e243b20fbe000f&ss=Warszawa%2C%20mazowieckie%2C%20Polska&ss_raw=war&ssb=empty&ssne_untouched=Lizbona&rows=30";
        
        // Both dates use the yyyy/MM/dd pattern, so split gives year, month and day with
        // zero-padded month and day; check-out is the next day, and Calendar rolls it over month
        // and year ends.
        String formated_date[]=getFormatedDate().split("/");
        String next_formated_date[]=getNextDate(getFormatedDate()).split("/");
        
        prepareURLString();
        
        // Values keep their URI encoding because split_link_to_hashmap does not decode them; a
        // pair with no '=' or with more than one '=' is stored with an empty value.
        HashMap map=split_link_to_hashmap(warszawa);
        displayMap(map);
        map=setMapValue(map, "checkin_year", formated_date[0]);
        map=setMapValue(map, "checkin_month", formated_date[1]);
        map=setMapValue(map, "checkin_monthday", formated_date[2]);
        map=setMapValue(map, "checkout_year", next_formated_date[0]);
        map=setMapValue(map, "checkout_month", next_formated_date[1]);
        map=setMapValue(map, "checkout_monthday", next_formated_date[2]);
        
        map=setMapValue(map, "group_adults", "1");
        map=setMapValue(map, "group_children", "0");
        map=setMapValue(map, "rows", "30");
        // convertUTF8toURI encodes ';' as %3B and then replaces '-' with %3D, so "ht_id-201;"
        // becomes "ht_id%3D201%3B"; an out-of-range id gives an empty value.
        map=setMapValue(map,"nflt",convertUTF8toURI(zwroc_rodzaj(id)));
        String out_link=prepareLink(get_base_link(warszawa),map);
        System.out.println("Link: "+out_link);
        String html_out=getPageData(out_link);
        Html4 html=new Html4(html_out,true);
        html.findTag("ul", "class=\"bui-pagination__list\"");
        html.findTag("a","class=\"bui-pagination__link sr_pagination_link\"");
        // Each pagination anchor value is passed to Integer.parseInt without a catch, so a
        // non-numeric anchor makes this method throw NumberFormatException.
        Tag tags[]=html.getStartAnsStringtoTags();
        for(int i=0;i<tags.length;i++)
        {
            // Keeps the largest label, so anchors labelled 1, 2, 3 and 17 give 17 no matter what
            // order they come in.
            ilosc=Math.max(ilosc,Integer.parseInt(tags[i].getValue()));
        }
        return ilosc;
    }
    /**
     * method for calculating offset 
     * @param page_id page numeration counter
     * @param typ_id pension types counter
     * @param warszawa String Warsaw query string
     * @return String new_link link to the next result page
     */
    public String getSelectedPage(int page_id,int typ_id,String warszawa)
    {
        // Returned unchanged, as "", when no pagination anchor carries the number page_id+1.
        String new_link="";
        
        String formated_date[]=getFormatedDate().split("/");
        String next_formated_date[]=getNextDate(getFormatedDate()).split("/");
        
        HashMap map=split_link_to_hashmap(warszawa);
        map=setMapValue(map, "checkin_year", formated_date[0]);
        map=setMapValue(map, "checkin_month", formated_date[1]);
        map=setMapValue(map, "checkin_monthday", formated_date[2]);
        map=setMapValue(map, "checkout_year", next_formated_date[0]);
        map=setMapValue(map, "checkout_month", next_formated_date[1]);
        map=setMapValue(map, "checkout_monthday", next_formated_date[2]);
        
        map=setMapValue(map, "group_adults", "1");
        map=setMapValue(map, "group_children", "0");
        map=setMapValue(map, "rows", "30");
        // The offset follows rows=30, so page_id 2 gives offset 60; page 0 adds nothing, and any
        // offset already in the incoming link is kept.
        if(page_id>0)
            map=setMapValue(map,"offset",""+page_id*30);
        // Prints null when no offset key is in the map.
        System.out.println("Page offset: "+map.get("offset"));
        map=setMapValue(map,"nflt",convertUTF8toURI(zwroc_rodzaj(typ_id)));
        displayMap(map);
        
        String out_link=prepareLink(get_base_link(warszawa),map);
        System.out.println("Link: "+out_link);
        String html_out=getPageData(out_link);
        Html4 html=new Html4(html_out,true);
        html.findTag("ul", "class=\"bui-pagination__list\"");
        html.findTag("a","class=\"bui-pagination__link sr_pagination_link\"");
        Tag tags[]=html.getStartAnsStringtoTags();
        for(int i=0;i<tags.length;i++)
        {
            int value=Integer.parseInt(tags[i].getValue());
            // Page numbers in the anchors start at 1 while page_id starts at 0, so the anchor
            // labelled page_id+1 is chosen; for page_id 2 that is the anchor "3".
            if(page_id+1==value)
            {
                System.out.println("value: "+value);
                // The href is relative to the site and HTML-escaped, so each &amp; becomes & and
                // the host is put in front.
                new_link=" https://www.booking.com"+tags[i].getAttrValue("href").replace("&amp;","&");
                System.out.println(new_link);
                break;
            }
        }
        // The directory name uses yyyy_MM_dd because the slashes are replaced, so every run date
        // and type name gets its own folder of page_<page_id>.html files.
        String date_dir=getFormatedDate().replace("/", "_");
        SuperTaskScrapper.saveDataToFile("log_dir/booking_com/Warsaw/"+date_dir+"/"+getTypName(typ_id),
                "page_"+page_id+".html",".html", html_out, true);
        return new_link;   
    }
    /**
     * Returns String pension name
     * @param id type of pension
     * @return String name polish name of pension
     */
    public String getTypName(int id)
    {
        // Paired by index with rodzaj_lista, and both arrays have 21 entries; an id outside 0..20
        // throws ArrayIndexOutOfBoundsException.
        String names[]={"Apartamenty","Hotele","Pensjonaty","Kwatery prywatne","Gospodarstwa agroturystyczne",
        "Domy wakacyjne","Ośrodki wypoczynkowe","Hostele","Domki letniskowe","Pensjonaty B&B","Domki","Motele",
        "Wille","Gospodarstwa wiejskie","Kompleksy wypoczynkowe","Kempingi","Hotele ekonomiczne","Łodzie",
        "Luksusowe namioty","Hotele kapsułowe","Hotele miłości"};
        return names[id];
    }
    /**
     * Class constructor
     * @param portal String portal name
     */
    public P1(String portal)
    {
        // Sets log_dir to the relative directory "log_dir", the same directory that getAllLinks
        // and both save calls use by literal name.
        super(portal,"log_dir");
        setHide(false);
        displayPortalName();
        System.out.println("Ilosc rodzajow: "+rodzaj_lista().length);
        
        String warszawa="https://www.booking.com/searchresults.pl.html?aid=AFFILIATE_ID_PLACEHOLDER&label=gen173nr-1DCAEoggI46AdIM1gEaLYBiAEBmAEeuAEIyAEP2AED6AEBiAIBqAID&sid=SESSION_ID_PLACEHOLDER&checkin_month=11&checkin_monthday=22&checkin_year=2018&checkout_month=11&checkout_monthday=23&checkout_year=2018&class_interval=1&dest_id=-534433&dest_type=city&from_sf=1&group_adults=1&group_children=0&label_click=undef&no_rooms=1&raw_dest_type=city&room1=A&sb_price_type=total&shw_aparth=1&slp_r_match=0&src=index&src_elem=sb&srpvid=a6be65eeec51012b&ss=Warszawa&ssb=empty&ssne=Warszawa&ssne_untouched=Warszawa&rows=30";
        
        // Building the object runs the full scrape. Every getPageData call makes and starts its
        // own SuperTaskScrapper, so each page costs one browser session.
        for(int i=0;i<rodzaj_lista().length;i++)
        {
            // One extra download per type, only to learn how many pages that type has.
            int ilosc=getNumberOfPagesForType(i);
            // Visits pages 0 to ilosc-1. Each type starts from the Warsaw link, and each call's
            // returned link becomes the base link for the next page of that type.
            String link=warszawa;
            for(int j=0;j<ilosc;j++)
            {
                link=getSelectedPage(j,i,link);
            }
        }
    }
    /**
     * Returns list of accommodation type filter values used in the nflt query field
     * @return String lista
     */
    public String[] rodzaj_lista()
    {
        // Filter values for the nflt query parameter, where index i lines up with getTypName(i).
        String lista[]={"ht_id-201;", "ht_id-204;", "ht_id-216;", "ht_id-222;", "ht_id-203;","ht_id-210;","ht_id-206;",
        "ht_id-208;","ht_id-221;","ht_id-220;" ,"ht_id-205;","ht_id-213;","ht_id-223;", "ht_id-228;","ht_id-212;",
        "ht_id-214;","ht_id-231;","ht_id-215;","ht_id-224;","ht_id-225;","ht_id-226;"};
        return lista;
    }

    /**
     * Bounds-checked lookup into rodzaj_lista: returns "" instead of throwing for a negative or
     * too-large id.
     */
    public String zwroc_rodzaj(int id)
    {
        String lista[]=rodzaj_lista();
        if(id>=0 && id<lista.length)
            return lista[id];
        return "";
    }

    /**
     * A fixed link that already carries offset=30. findNumberOfPages uses it as page 1, and
     * getNumberOfPages2 falls back to it when it is given an empty start page.
     */
    public String prepareURLString()
    {
        String warszawa="https://www.booking.com/searchresults.pl.html?label=gen173nr-1DCAEoggI46AdIM1gEaLYBiAEBmAEeuAEIyAEP2AED6AEBiAIBqAID&sid=SESSION_ID_PLACEHOLDER&ac_click_type=b&ac_position=0&checkin_month=11&checkin_monthday=22&checkin_year=2018&checkout_month=12&checkout_monthday=1&checkout_year=2018&class_interval=1&dest_id=-534433&dest_type=city&from_sf=1&group_adults=1&group_children=0&iata=WAW&label_click=undef&no_rooms=1&raw_dest_type=city&room1=A&sb_price_type=total&search_selected=1&shw_aparth=1&slp_r_match=0&src=index&src_elem=sb&srpvid=21e243b20fbe000f&ss=Warszawa%2C%20mazowieckie%2C%20Polska&ss_raw=war&ssb=empty&ssne_untouched=Lizbona&rows=30&offset=30";
        
        return warszawa;
    }
    /**
     * Collects links to all result pages and saves them to a log file,
     * unless a log file for the portal and the current date already exists
     */
    public void findNumberOfPages()
    {
        Date date = new Date();
        // Turns ':', '/' and '.' into '_' so the portal name can be part of a file name; for
        // example "a.b/c" becomes "a_b_c".
        String portal_flat=portal.replace(":", "_").replace("/", "_").replace(".", "_");
        // File names use dd_MM_yyyy, unlike the yyyy/MM/dd used for query dates; getAllLinks
        // builds the same pattern to find these files.
        String strDateFormat = "dd_MM_yyyy"; 
        DateFormat dateFormat = new SimpleDateFormat(strDateFormat); 
        String formattedDate= dateFormat.format(date); 
        File f=new File(log_dir);
        System.out.println("Log dir: "+log_dir);
        if(!f.exists())
        {
            f.mkdirs();
        }
        File list[]=f.listFiles();
        boolean jest=false;
        for(int i=0;i<list.length;i++)
        {
            // Any file whose name has both the date and the portal counts, so the page files that
            // getAllLinks writes under the same names also make this method skip.
            if(list[i].getName().contains(formattedDate) && list[i].getName().contains(portal_flat) )
            {
                jest=true;
                System.out.println("File exists - skip");
                break;
            }
        }
        
        if(jest==false)
        {
        // Passing "" only reads the highest page number. page_links is not filled on this call.
        // A first page with no pagination is the only page.
        max_pages=getNumberOfPages2("",page_links,0);
        // Length max(max_pages,1)+1 so that slots 1..max_pages exist; with max_pages 0 the array
        // has length 2, the loop never runs, and only slot 1 is saved.
        page_links=new String[Math.max(max_pages,1)+1];
        
        page_links[1]=prepareURLString();
        // Both start at -1, so the first pass always fetches; fetched then holds the slot fetched
        // last.
        int index=-1;
        int fetched=-1;
        ilosc=0;
        // Each pass counts how many slots from 1 are filled in a row. It then fetches from the
        // last filled page, whose pagination fills later slots. The loop ends once slots
        // 1..max_pages are all set; when a fetched page filled no new slot (it failed to load or
        // parse), the list is incomplete and is not saved.
        while(ilosc<max_pages)
        {
            ilosc=0;
            for(int i=1;i<page_links.length;i++)
            {
                if(page_links[i]==null)
                {
                    System.out.println("Next: "+i);
                    System.out.println("Ilosc / max: "+ilosc+" / "+max_pages);
                    break;
                }
                index=i;
                ilosc++;
            }
            if(index==fetched)
            {
                System.out.println("Page list incomplete - not saved");
                return;
            }
            fetched=index;
            // Example with max_pages 5: pass 1 counts 1 and fetches slot 1, which fills slots 2
            // and 3; pass 2 counts 3 and fetches slot 3, which fills 4 and 5; pass 3 counts 5 and
            // the loop ends.
            getNumberOfPages2(page_links[index],page_links,max_pages);
        }
            System.out.println("Save pages info");
            String out="";
            for(int i=1;i<page_links.length;i++)
            {
                // Every link, the last included, ends in \r\n; getAllLinks splits on that, and
                // String.split drops the trailing empty piece.
                out+=convertURItoUTF8(page_links[i])+"\r\n";
            }
            
            
            // Named <portal>_<dd_MM_yyyy>.com; getAllLinks tells this list file apart from page
            // files because it lacks "_page_".
            SuperTaskScrapper.saveLogToFile2("log_dir",portal_flat+"_"+formattedDate+".com",out,true);
        
        }
        
    }
    /**
     * Downloads the page and reads pagination links from it
     * @param start_page empty String to start from the first page
     * @param page_links String page list
     * @param max_pages int maximum number of pages
     * @return int max_pages number of pages
     */
    private int getNumberOfPages2(String start_page,String[] page_links,int max_pages)
    {
        String tmp="";
        // An empty start page means a count-only call: the template link is loaded and page_links
        // is left alone.
        if(start_page.equals(""))
        {
            tmp=prepareURLString();
        }else{
            tmp=start_page;
        }

        try {
            String html = getPageData(tmp);
            
            Parser parser = new Parser(new Lexer(new Page(html)));
            // Extract pagination list items
            NodeList nodeList = parser.extractAllNodesThatMatch(new NodeFilter() {
                @Override
                public boolean accept(Node node) {
                    // Matches only li tags whose whole text equals one of these two class strings,
                    // for the current item and the other items; any other attribute order or
                    // spacing is not matched.
                    if (node.getText().equals("li class=\"bui-pagination__item bui-pagination__item--active sr_pagination_item current\"")
                    || node.getText().equals("li class=\"bui-pagination__item sr_pagination_item\"")) {
                        return true;
                    } else
                        return false;
                }
            });
            SimpleNodeIterator iterator = nodeList.elements();
            ArrayList links=new ArrayList();
            while(iterator.hasMoreNodes())
            {
                Node node=iterator.nextNode();
                SimpleNodeIterator childIterator = node.getChildren().elements();
                while(childIterator.hasMoreNodes())
                {
                    Node childNode=childIterator.nextNode();
                    
                    // The first ten characters of the child's HTML are dropped, the length of " <a
                    // href=\"", and the href runs up to "\" class". If that text is missing,
                    // substring throws, the catch below ends parsing, and the maximum found so far
                    // is returned.
                    String skip=" <a href=\"";
                    String html_link=childNode.toHtml();
                    // Children that are only whitespace are skipped.
                    if(html_link.trim().length()>0)
                    {
                        String tmp3=html_link.substring(skip.length());
                        int pos=tmp3.indexOf("\" class");
                        // The portal string is put in front of the relative href, so the stored
                        // links only work if the portal holds the site root.
                        tmp3=this.portal+tmp3.substring(0,pos);
                        String txt=childNode.toPlainTextString().trim();
                        // Only labels made entirely of digits count toward max_pages or are
                        // stored.
                        if(txt.matches("[0-9]+"))
                        {
                            int page_number=Integer.parseInt(txt);
                            System.out.println("Page: "+page_number);
                        
                            max_pages=Math.max(max_pages,page_number);
                            if(!start_page.equals(""))
                            {
                                tmp3=tmp3.replace("&amp;","&");
                                // Stored at the index equal to the page number after &amp; is
                                // replaced and URI escapes are decoded.
                                page_links[page_number]=InitPage.convertURItoUTF8(tmp3);
                            }    
                        }
                        
                        

                    }
                    
                }
            }

        } catch (Exception e) {
            // Errors are printed rather than thrown; the caller gets the max_pages it passed in,
            // raised by whatever was read before the error.
            e.printStackTrace();
        }
        return max_pages;
    }

    /**
     * Queues every link on one SuperTaskScrapper, so all links share one browser session, and
     * returns the map that getOutIfDataReady produces.
     */
    @Override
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
    
    public void getAllLinks()
    {
        Date date = new Date();
        String portal_flat=portal.replace(":", "_").replace("/", "_").replace(".", "_");
        String strDateFormat = "dd_MM_yyyy"; 
        DateFormat dateFormat = new SimpleDateFormat(strDateFormat); 
        String formattedDate= dateFormat.format(date); 
        File f=new File(log_dir);
        f.listFiles();
        String in_file="";
        //Check if log file exists
        File f2=new File("log_dir");
        File list2[]=f2.listFiles();
        for(int i=0;i<list2.length;i++)
        {
            if(list2[i].getName().contains(portal_flat) && list2[i].getName().contains(formattedDate)
            && !list2[i].getName().contains("_page_"))
            {
                in_file=list2[i].getAbsolutePath();
            }
        }
        
        String in=readFile(in_file);
        String links[]=in.split("\r\n");
        // 0 marks a page still to download and 1 marks a page already saved; entry j stands for
        // page j+1.
        int links_to_download[]=new int[links.length];
        //Check if other log files exists
        for(int i=0;i<list2.length;i++)
        {
            for(int j=0;j<links.length;j++)
            {
                // Page files are numbered from 1, so list line j is checked against
                // "_page_"+(j+1)+"_".
                if(list2[i].getName().contains(portal_flat) && list2[i].getName().contains(formattedDate)
                    && list2[i].getName().contains("_page_"+(j+1)+"_"))
                {
                    links_to_download[j]=1;
                }
            }
        }
        for(int i=0;i<links.length;i++)
        {
            if(links_to_download[i]==0)
            {
                displayStringArray(split_link(links[i]));
                String html=getPageData(links[i]);
                // Saves the raw HTML as <portal>_<date>_page_N.com with N starting at 1, which is
                // the name the check above looks for on later runs.
                SuperTaskScrapper.saveLogToFile2("log_dir",portal_flat+"_"+formattedDate+"_page_"+(i+1)+".com",html,true);
            }else{
                System.out.println("Page: "+(i+1)+" downloaded");
            }
        }
            
            
        
        
    }
    /**
     * Metoda czytania zawartosci pliku i wypisywania ocen z listy hoteli
     * @param txt_file
     * @return String out
     */
    public String[] getContentData(String txt_file)
    {
        String out[]=null;
        System.out.println("Check: "+txt_file);
        String in=readFile(txt_file);
        Html4 html=new Html4(in,true);
        // Limits the search to the hotel list container, then to its review score badges, and
        // prints each badge's value.
        html.findTag("div","id=\"hotellist_inner\"");
        html.findTag("div","class=\"bui-review-score__badge\"");
        Tag tags[]=html.getStartAnsStringtoTags();
        
        for(int i=0;i<tags.length;i++)
        {
            String v=tags[i].getValue();
            System.out.println(v);
        }
        
        
        
        return out;
    }

}
