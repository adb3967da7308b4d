/*
 * Drives a browser through an accommodation search site for one destination, date range and party
 * size, and saves every results page as an HTML file for each accommodation type. download() reads
 * settings with getConfig(), starts the driver and, for each configured type, resets the paging
 * fields and calls start(). start() calls getURL() repeatedly until the paging state shows the
 * last page, then saves that final page. getURL() either runs a fresh search from base_link, when
 * no link is given, or opens a stored page link; it then applies the type filter and records in
 * next_link, current_page_id and max_pages where the next call should go. These fields persist
 * across calls, so both methods rely on download() resetting them before each type.
 */
package Pages;

import Base.Config;
import Base.SuperTaskScrapper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

public class P1A{
	
	/**
	 * Every fresh search starts at this address, and flat_name() of it names the directory under
	 * log_dir that holds config.txt and the saved pages.
	 */
	static String base_link = "https://www.booking.com/";
	/**
	 * Link that the next getURL() call opens; an empty value makes that call run a new search from
	 * base_link.
	 */
	String next_link = "";
	/**
	 * HTML of the page getURL() loaded last.
	 */
	String page_source = "";
	
	/**
	 * Number of the results page getURL() chose to open next, 0 before the first search; getURL()
	 * sets -1 when this number equals max_pages while it scans links.
	 */
	int current_page_id = 0;
	/**
	 * Highest page number seen in any pagination list since download() last reset it; within one
	 * type it only grows.
	 */
	int max_pages = 0;
	
	/**
	 * Null until download() creates it, so getURL() and stop() need download() to run first.
	 */
	private SuperTaskScrapper st = null;
	
	/**
	 * Loads one results page and returns its HTML. A null or empty link means a first call: cel is
	 * typed into the search form, then the query of the resulting URL is rewritten with dates,
	 * guests and rooms and reloaded. Dates must be in year/month/day form, because they are split
	 * on '/'.
	 */
	public String getURL(String cel,int dorosli,int dzieci,int ilosc_pokoi,String link,String rodzaj,String data_od,String data_do) {
		
		boolean first_call = false;
		
		RemoteWebDriver driver = getSt().getDriver();
		
		String url = "";
		if (link == null || link.length() < 1) first_call = true;
		
		if (first_call) url = base_link;
		else url = link;
		
		driver.get(url);

		try {
		    // Waits up to 30 seconds for document.readyState to be complete; a timeout is only
		    // printed, so the code carries on with whatever the page holds.
		    ExpectedCondition<Boolean> expectation = new
		        ExpectedCondition<Boolean>() {
		            public Boolean apply(WebDriver f) {
		                return driver.executeScript("return document.readyState").toString().equals("complete");
		            }
		        };
		    WebDriverWait wait = new WebDriverWait(driver,30);
		    wait.until(expectation);
		} catch(Exception e) {
		    e.printStackTrace();
		}
		
		String actualTitle = driver.getTitle();
		System.out.println("Page title: " + actualTitle);
		
		if (first_call) {
			
			// Types the destination into the element with id ss and submits it with Enter; the URL
			// the browser lands on then carries the search query that is rewritten below.
			WebElement ss = driver.findElementById("ss");
			
			while (ss == null) {
				System.out.println("Try find input element: ss");
				ss = driver.findElementById("ss");
				try {
					Thread.sleep(2000);
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
			
			if (ss != null) {
				ss.click();
				ss.clear();
				ss.sendKeys(cel);
				ss.sendKeys(Keys.RETURN);
			}
			
			String current_url = driver.getCurrentUrl();

			// Parameters are set in the query map rather than typed into the form: a date such as
			// yyyy/mm/dd split on '/' gives year, month and day at indexes 0, 1 and 2.
			HashMap<String,String> map = InitPage.split_link_to_hashmap(current_url);
			
			String formated_date[] = data_od.split("/");
			String formated_next_date[] = data_do.split("/");
			
			map = InitPage.setMapValue(map,"checkin_year",formated_date[0]);
			map = InitPage.setMapValue(map,"checkin_month",formated_date[1]);
			map = InitPage.setMapValue(map,"checkin_monthday",formated_date[2]);
			
			map = InitPage.setMapValue(map,"checkout_year",formated_next_date[0]);
			map = InitPage.setMapValue(map,"checkout_month",formated_next_date[1]);
			map = InitPage.setMapValue(map,"checkout_monthday",formated_next_date[2]);
			
			map = InitPage.setMapValue(map,"group_adults",""+dorosli);
			map = InitPage.setMapValue(map,"group_children",""+dzieci);
			
			map = InitPage.setMapValue(map,"no_rooms",""+ilosc_pokoi);
			
			
			// Rebuilds the URL from the address part of the landed URL and the edited map, then
			// loads it so the results follow the requested dates and guests.
			String out_link = InitPage.prepareLink(InitPage.get_base_link(current_url),map);
			
			driver.get(out_link);
			
			try {
			    ExpectedCondition<Boolean> expectation = new
			        ExpectedCondition<Boolean>() {
			            public Boolean apply(WebDriver f) {
			                // Unlike the first wait, a null readyState counts as loaded; a fixed 2
			                // second pause follows once the document is complete.
			                Object obj = driver.executeScript("return document.readyState");
			            	if (obj != null) return obj.toString().equals("complete");
			            	else return true;
			            }
			        };
			    WebDriverWait wait = new WebDriverWait(driver,30);
			    wait.until(expectation);
				Thread.sleep(2000);
			} catch(Exception e) {
			    e.printStackTrace();
			}
			
		}

		// The type filter is a link whose data-id equals rodzaj. It is clicked only when its class
		// lacks 'active', so a filter that is already applied is not clicked a second time.
		List<WebElement> filters = driver.findElementsByCssSelector("a[data-id=\""+rodzaj+"\"]");
		WebElement filter = filters.isEmpty() ? null : filters.get(0);
		
		if (filter!=null) {
			String filter_class = filter.getAttribute("class");
			if (!filter_class.contains("active")) {
				filter.click();
				try {
				    ExpectedCondition<Boolean> expectation = new
				        ExpectedCondition<Boolean>() {
				            public Boolean apply(WebDriver f) {
				                Object obj = driver.executeScript("return document.readyState");
				            	if (obj != null) return obj.toString().equals("complete");
				            	else return true;
				            }
				        };
				    WebDriverWait wait = new WebDriverWait(driver,30);
				    wait.until(expectation);
					Thread.sleep(2000);
				} catch(Exception e) {
				    e.printStackTrace();
				}
			}
		}else System.out.println("Filter not found !!!");
		
		// A results page that fits on one page may have no pagination list: it then gives no links.
		List<WebElement> pagination = driver.findElementsByClassName("bui-pagination__list");
		
		String next_link_url = "";
		boolean next_page_set = false;
		
		// With no pagination list the empty list serves as links, so the loop below does nothing
		// and current_page_id and max_pages keep their values.
		List<WebElement> links = pagination.isEmpty() ? pagination : pagination.get(0).findElements(By.xpath("//a[@class='bui-pagination__link sr_pagination_link']"));
		
		System.out.print("Pages list: ");
		
		// A -1 left by the previous call skips the scan, so next_link_url stays empty and
		// next_link ends up empty.
		boolean last_one = (current_page_id == -1);
		
		if (!last_one) {
		
			// Scans the numbered links in order, raising max_pages and taking as the next page the
			// first link whose number exceeds current_page_id. Example: entering with
			// current_page_id 2 and links 1, 2, 3, 4, links 1 and 2 are passed over, link 3 sets
			// current_page_id to 3 and next_link_url to its href, and max_pages becomes at least
			// 4.
			for (int i = 0;i < links.size(); i++) {
				WebElement link_el = links.get(i);
				WebElement inline_el = link_el.findElement(By.className("bui-u-inline"));
				
				String txt = inline_el.getText();
				
				// The link text must be a plain number; any other text throws
				// NumberFormatException out of getURL().
				int page_id = Integer.parseInt(txt);
				
				max_pages = Math.max(max_pages, page_id);
				
				// When current_page_id equals the highest page seen so far, the previous next_link
				// is kept and current_page_id becomes -1. If no next page has been chosen yet, a
				// later link in this loop can still replace both.
				if (current_page_id == max_pages) {
					next_link_url = next_link;
					current_page_id = -1;
				}
				
				if (!next_page_set) {
					if (page_id > current_page_id && page_id > 0) {
						current_page_id = page_id;
						next_link_url = link_el.getAttribute("href");
						next_page_set = true;
						System.out.print("["+page_id+"] ");
					}else {
						System.out.print(page_id+" ");
					}
				}else {
					System.out.print(page_id+" ");
				}
			}
			
			System.out.println("");
			System.out.println("Page ["+current_page_id+" / "+max_pages+"]");
			
		}
		
		// next_link is replaced only after the scan, so the scan above compares against the link
		// of the page just loaded.
		page_source = driver.getPageSource();
		next_link = next_link_url;
		
		return page_source;
	}

    /**
     * Filter ids ordered by the type numbers 0 to 20 that the config file uses; index i pairs with
     * the name at index i in getRodzajNazwa().
     */
    public String[] rodzaj_lista() {
    	String[] lista = new String[] {
    		"ht_id-201",
    		"ht_id-204",
    		"ht_id-216",
    		"ht_id-222",
    		"ht_id-203",
    		"ht_id-210",
    		"ht_id-206",
    		"ht_id-208",
    		"ht_id-221",
    		"ht_id-220",
    		"ht_id-205",
    		"ht_id-213",
    		"ht_id-223",
    		"ht_id-228",
    		"ht_id-212",
    		"ht_id-214",
    		"ht_id-231",
    		"ht_id-215",
    		"ht_id-224",
    		"ht_id-225",
    		"ht_id-226"
    	};
    	
    	return lista;
    }
    
    /**
     * Returns an empty string for an id outside 0..20. getURL() then finds no matching filter
     * link, prints a notice and keeps the unfiltered results.
     */
    public String zwroc_rodzaj(int id) {
    	String[] lista = rodzaj_lista();
    	if (id >= 0 && id < lista.length) return lista[id];
    	return "";
    }
    
    /**
     * Looks up the English type name by index. id must lie in 0..20, the range getConfig() clamps
     * type values to, and the names match rodzaj_lista() position by position.
     */
    public static String getRodzajNazwa(int id) {
    	String names[] = new String[] {
    			"Apartamenty",//201
    			"Hotele",//204
    			"Pensjonaty",//216
    			"Kwatery prywatne",//222
    			"Gospodarstwa agroturystyczne",//203
    			"Domy wakacyjne",//210
    			"Ośrodki wypoczynkowe",//206
    			"Hostele",//208
    			"Domki letniskowe",//221
    			"Pensjonaty B&B",//220
    			"Domki",//205
    			"Motele",//213
    			"Wille",//223
    			"Gospodarstwa wiejskie",//228
    			"Kompleksy wypoczynkowe",//212
    			"Kempingi",//214
    			"Hotele ekonomiczne",//231
    			"Łodzie",//215
    			"Luksusowe namioty",//224
    			"Hotele kapsułowe",//225
    			"Hotele miłości"//226
    	};
    	String names_en[] = new String[] {
    			"Apartments",
    			"Hotels",
    			"Pensions",
    			"Private accommodation",
    			"Agritourism farms",
    			"Holiday homes",
    			"Resorts",
    			"Hostels",
    			"Holiday cottages",
    			"Bed and Breakfast B & B",
    			"Cottages",
    			"Motels",
    			"Villas",
    			"Rural farms",
    			"Holiday complexes",
    			"Campsites",
    			"Economy hotels",
    			"Boats",
    			"Luxury tents",
    			"Capsule hotels",
    			"Hotels of love"
    	};
    	return names_en[id];
    }
    
	public static String flat_name(String in)
	{
		return in.replace("//","_").replace(":", "_").replace(".","_");
	}
    
	/**
	 * Fetches every results page of one type. The first getURL() call runs the search and learns
	 * max_pages, but its HTML is not saved. Each loop pass opens the stored next link and saves it
	 * as current_page_id-1, the number of the page just loaded, because getURL() has already moved
	 * current_page_id on. Example with 3 pages: the first call sets current_page_id to 1; the
	 * passes load page 1 (saved as 1.html) and page 2 (saved as 2.html) and leave current_page_id
	 * at 3, which ends the loop.
	 */
	public void start(String cel,int dorosli,int dzieci,int ilosc_pokoi,int rodzaj_id,String data_od,String data_do) {
		
		// Pause between page loads, in milliseconds.
		int delay = 500;
		int last_max = -1;
		
		String rodzaj_txt = zwroc_rodzaj(rodzaj_id);
		
		System.out.println("Object type: " + getRodzajNazwa(rodzaj_id));
		
		String page_html = getURL(cel,dorosli,dzieci,ilosc_pokoi,next_link,rodzaj_txt,data_od,data_do);
		
		while (current_page_id < max_pages) {
			System.out.println("Object type: " + getRodzajNazwa(rodzaj_id));
			page_html = getURL(cel,dorosli,dzieci,ilosc_pokoi,next_link,rodzaj_txt,data_od,data_do);
			// Pages go to log_dir/<flat_name of base_link, separator and today's date with '/' as
			// '_'>/<English type name>/.
			InitPage.saveTXTFile("log_dir/"+flat_name(base_link+File.separator+InitPage.getFormatedDate().replace("/","_"))+"/"+getRodzajNazwa(rodzaj_id),(current_page_id-1)+".html",page_html);
			// A -1 from getURL() ends paging at once, after that page has been saved.
			if (current_page_id < 0) break;
			try {
				System.out.println("Wait for: "+delay+ " ms");
				Thread.sleep(delay);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		// Entered with current_page_id at -1, this call skips pagination. download() clears
		// next_link, so the next type starts again from the home page as a first call.
		page_html = getURL(cel,dorosli,dzieci,ilosc_pokoi,next_link,rodzaj_txt,data_od,data_do);
		// Sets current_page_id to max_pages so the final page is saved under its own number; a
		// results page with no pagination is page 1.
		current_page_id = Math.max(max_pages, 1);
		
		InitPage.saveTXTFile("log_dir/"+flat_name(base_link+File.separator+InitPage.getFormatedDate().replace("/","_"))+"/"+getRodzajNazwa(rodzaj_id),(current_page_id)+".html",page_html);
		
	}
	
	/**
	 * Closes the driver held by st; download() calls this from finally, so the browser is closed
	 * even when a start() call throws.
	 */
	public void stop() {
		getSt().closeDriver();
	}
	
	/**
	 * Reads config.txt from log_dir/<flat_name(base_link)>, first writing the template there if
	 * the file does not exist, and maps key=value lines onto a new Config. Lines starting with
	 * ';', empty lines and lines without exactly one '=' are skipped. Any exception while parsing
	 * ends the parse, and the Config filled up to that point is still returned.
	 */
	public static Config getConfig() {
		Config config = new Config();
		
		int id[] = null;
		
		// Written as config.txt on first run; its ';' lines describe the type numbers and date
		// forms, and the lines after them are the settings that are read.
		String template = ""
				+ "driver = driver/chromedriver_76_0_3809_126/win32/chromedriver.exe\n"
				+ ";browser = empty value -> default chrome browser\n"
				+ "browser = C:\\Program Files (x86)\\BraveSoftware\\Brave-Browser\\Application\\brave.exe\n"
				+ "\n"
				+ ";0;Apartments, \n"
				+ ";1;Hotels, \n"
				+ ";2;Pensions, \n"
				+ ";3;Private accommodation, \n"
				+ ";4;Agritourism farms, \n"
				+ ";5;Holiday homes, \n"
				+ ";6;Resorts, \n"
				+ ";7;Hostels, \n"
				+ ";8;Holiday cottages,\n"
				+ ";9;Bed and Breakfast B & B, \n"
				+ ";10;Cottages, \n"
				+ ";11;Motels, \n"
				+ ";12;Villas, \n"
				+ ";13;Rural farms, \n"
				+ ";14;Holiday complexes, \n"
				+ ";15;Campsites, \n"
				+ ";16;Economy hotels, \n"
				+ ";17;Boats, \n"
				+ ";18;Luxury tents, \n"
				+ ";19;Capsule hotels, \n"
				+ ";20;Hotels of love, \n"
				+ "\n"
				+ ";day signature for parameters next,last: mon, tue, wed, thu, fri, sat, sun\n"
				+ "\n"
				+ ";examples\n"
				+ "\n"
				+ ";date_form =  2018/12/13\n"
				+ ";date_to =  2018/12/14\n"
				+ ";date_from = today\n"
				+ ";date_to = today+12\n"
				+ ";date_from = next[THU]\n"
				+ ";date_to = next[FRI+1]\n"
				+ ";date_from = last[mon]\n"
				+ ";date_to = last[sat+1]\n"
				+ "\n"
				+ "Current settings: \n"
				+ "\n"
				+ "destination=Warszawa\n"
				+ "type = 0|1\n"
				+ "date_from = today\n"
				+ "date_to = today+1\n"
				+ "adults=1\n"
				+ "children=0\n"
				+ "rooms=1\n";
		
		// index matches Calendar.DAY_OF_WEEK (sun=1 .. fri=6); sat is mapped to 7 below
		String[] day_of_week = new String[] {"sat","sun","mon","tue","wed","thu","fri"};
		
		File config_file = new File("log_dir"+File.separator+flat_name(base_link)+File.separator+"config.txt");
		
		if (!config_file.exists()) {
			System.out.println("File: "+config_file.getAbsolutePath()+" not exists - create template");
			config_file.getParentFile().mkdirs();
			InitPage.saveTXTFile("log_dir"+File.separator+flat_name(base_link),"config.txt",template);
		}
		
		try {
			// The whole file is read with one read() into a buffer sized to the file length and
			// decoded with the platform charset.
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(config_file));
			byte[] buff = new byte[(int) config_file.length()];
			bis.read(buff);
			bis.close();
			String tmp = new String(buff);
			String[] rows = tmp.split("\n");
			for (int r = 0;r < rows.length;r++) {
				String txt = rows[r].trim();
				if (!txt.startsWith(";") && txt.length() > 0) {
					String[] param = txt.split("=");
					if (param.length == 2) {
						if (param[0].trim().equals("type")) {
							// type takes numbers separated by '|': '0|1' gives id {0, 1}. A number
							// outside 0..20 becomes 0, while text that is not a number throws and
							// ends parsing.
							String[] value = param[1].trim().split("\\|");
							id = new int[value.length];
							for (int v = 0;v < value.length;v++) {
								id[v] = Integer.parseInt(value[v].trim());
								if (id[v] < 0 || id[v] > 20) id[v] = 0;
								System.out.println("Type ["+id[v]+"]: " + P1A.getRodzajNazwa(id[v]));
							}
							config.id = id;
						}
						if (param[0].trim().equals("driver")) {
							String driver_path = param[1].trim();
							File f_test = new File(driver_path);
							// A missing driver or browser file stops the program through
							// System.exit(0). An empty browser value is allowed and leaves
							// browser_path unset.
							if (!f_test.exists()) {
								System.out.println("Driver file: "+driver_path+" not found !!!");
								System.exit(0);
							}
							config.driver_path = driver_path;
						}
						if (param[0].trim().equals("browser")) {
							String browser_path = param[1].trim();
							if (browser_path.length() > 0) {
								File f_test = new File(browser_path);
								if (!f_test.exists()) {
									System.out.println("Browser file: "+browser_path+" not found !!!");
									System.exit(0);
								}
								config.browser_path = browser_path;
							}
						}
						if (param[0].trim().equals("destination")) {
							config.cel = param[1].trim();
						}
						if (param[0].trim().equals("adults")) {
							try {
								config.dorosli = Integer.parseInt(param[1].trim());
							}catch(Exception e) {
								e.printStackTrace();
							}
						}
						if (param[0].trim().equals("rooms")) {
							try {
								config.ilosc_pokoi = Integer.parseInt(param[1].trim());
							}catch(Exception e) {
								e.printStackTrace();
							}
						}
						if (param[0].trim().equals("children")) {
							try {
								config.dzieci = Integer.parseInt(param[1].trim());
							}catch(Exception e) {
								e.printStackTrace();
							}
						}
						boolean date_from_ok = false;
						boolean date_to_ok = false;
						if (param[0].trim().equals("date_from") || param[0].trim().equals("date_to")) {
							if (param[0].trim().equals("date_from")) date_from_ok = true;
							if (param[0].trim().equals("date_to")) date_to_ok = true;
							// Date values can be 'today', 'today+N' for N days ahead through
							// InitPage.getDateAhead, 'next[day+N]', 'last[day+N]', or any other
							// text, which is taken verbatim and must then be in the year/month/day
							// form getURL() expects.
							if (param[1].trim().indexOf("today") >= 0) {
								if (param[1].indexOf("+") >= 0) {
									String[] plus_parts = param[1].split("\\+");
									if (plus_parts.length == 2) {
										int add = Integer.parseInt(plus_parts[1]);
										String ahead = InitPage.getDateAhead(InitPage.getFormatedDate(),add);
										if(date_from_ok) config.data_od = ahead;
										if(date_to_ok) config.data_do = ahead;
									} 
								}else {//no add(+)
									String today = InitPage.getFormatedDate();
									if(date_from_ok) config.data_od = today;
									if(date_to_ok) config.data_do = today;
								}
							}else if (param[1].trim().indexOf("next") >= 0) {
								int p1 = param[1].trim().indexOf("[");
								int p2 = param[1].trim().indexOf("]");
								int offset = 0;
								// For 'next[FRI+1]', dow_config is 'FRI+1', the offset is
								// parseInt('+1') = 1, and 'fri' is at index 6, which equals
								// Calendar.FRIDAY. The do-while starts from tomorrow, so a day
								// name that matches today gives the date a week ahead, and the
								// offset is added after that.
								if (p1 > 0 && p2 > 0) {
									String dow_config = param[1].trim().substring(p1+1,p2);
									if (dow_config.indexOf("+") > 0) {
										p1 = dow_config.indexOf("+");
										offset = Integer.parseInt(dow_config.substring(p1));
										dow_config = dow_config.substring(0,p1);
									}
									String date_parts[] = InitPage.getFormatedDate().split("/");
									int year = Integer.parseInt(date_parts[0]);
									int month = Integer.parseInt(date_parts[1]);
									int day = Integer.parseInt(date_parts[2]);
									int day_id = Arrays.asList(day_of_week).indexOf(dow_config.toLowerCase());
									if (day_id == 0) day_id = Calendar.SATURDAY;
									if (day_id < 0) continue;     // unknown day name: the date stays unset
									Calendar date1=Calendar.getInstance();
									date1.set(year,month-1,day);
									do {
										date1.add(Calendar.DAY_OF_MONTH, 1);
									}while(date1.get(Calendar.DAY_OF_WEEK)!=day_id);
									if(date_from_ok) config.data_od = InitPage.getDateAhead(InitPage.getFormatedDateforDate(date1.getTime()),offset);
									if(date_to_ok) config.data_do = InitPage.getDateAhead(InitPage.getFormatedDateforDate(date1.getTime()),offset);
								}
								
							}else if (param[1].trim().indexOf("last") >= 0) {
								int p1 = param[1].trim().indexOf("[");
								int p2 = param[1].trim().indexOf("]");
								int offset = 0;
								if (p1 > 0 && p2 > 0) {
									String dow_config = param[1].trim().substring(p1+1,p2);
									if (dow_config.indexOf("+") > 0) {
										p1 = dow_config.indexOf("+");
										offset = Integer.parseInt(dow_config.substring(p1));
										dow_config = dow_config.substring(0,p1);
									}
									String date_parts[] = InitPage.getFormatedDate().split("/");
									int year = Integer.parseInt(date_parts[0]);
									int month = Integer.parseInt(date_parts[1]);
									int day = Integer.parseInt(date_parts[2]);
									int day_id = Arrays.asList(day_of_week).indexOf(dow_config.toLowerCase());
									if (day_id == 0) day_id = Calendar.SATURDAY;
									if (day_id < 0) continue;     // unknown day name: the date stays unset
									Calendar date1=Calendar.getInstance();
									date1.set(year,month-1,day);
									// For last, this steps through the matching weekdays of the
									// current month that fall after today and keeps the last one
									// found. If none remains, date1 has already moved into the
									// next month, month advances (12 wraps to 1) and that month's
									// last matching weekday is used. Example: if today is the 27th
									// and the month's last Monday was the 25th, nothing is found,
									// so next month's last Monday is taken.
									if(date_from_ok) {
										while(config.data_od == null) {
											while(date1.get(Calendar.MONTH) == month-1) {
												do {
													date1.add(Calendar.DAY_OF_MONTH, 1);
												}while(date1.get(Calendar.DAY_OF_WEEK)!=day_id);
												if(date1.get(Calendar.MONTH) == month-1) {
													config.data_od = InitPage.getDateAhead(InitPage.getFormatedDateforDate(date1.getTime()),offset);
												}
												// Steps past the day just found, so the do-while
												// searches on from the following day.
												date1.add(Calendar.DAY_OF_MONTH,1);
											}
											month = month % 12 + 1;
										}
									}
									if(date_to_ok) {
										while(config.data_do == null) {
											while(date1.get(Calendar.MONTH) == month-1) {
												do {
													date1.add(Calendar.DAY_OF_MONTH, 1);
												}while(date1.get(Calendar.DAY_OF_WEEK)!=day_id);
												if(date1.get(Calendar.MONTH) == month-1) {
													config.data_do = InitPage.getDateAhead(InitPage.getFormatedDateforDate(date1.getTime()),offset);
												}
												date1.add(Calendar.DAY_OF_MONTH,1);
											}
											month = month % 12 + 1;
										}
									}
								}
							}else {
								if(date_from_ok) config.data_od = param[1].trim();
								if(date_to_ok) config.data_do = param[1].trim();
							}
						}
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return config;
	}
	
	public void download() {
		// Creates a new SuperTaskScrapper on each call, with the browser left visible.
		st = new SuperTaskScrapper();
		getSt().setHide_browser(false);
		
		Config config = getConfig();
		
		// The driver starts only when isAllOptionsSet() accepts the config, but
		// kill_chrome_browser() runs in both cases.
		if (config.isAllOptionsSet()) {
		
			getSt().initLocalDriver(config.get_driver_path(),config.get_browser_path());
			
			int[] rodzaj_id = config.id;
			String data_od = config.data_od;
			String data_do = config.data_do;
			String cel = config.cel;
			int dorosli = config.dorosli;
			int dzieci = config.dzieci;
			int ilosc_pokoi = config.ilosc_pokoi;
			
			System.out.println("Date range: " + data_od + " -> " + data_do);
			System.out.println("Destination: " + cel);
			System.out.println("Adults: " + dorosli);
			System.out.println("Children: " + dzieci);
			System.out.println("Rooms: " + ilosc_pokoi);
			
			try {
				for (int i=0;i<rodzaj_id.length;i++) {
					// Reset for every type so each type searches afresh and paginates from its first
					// page; start() keeps fetching only while current_page_id < max_pages.
					current_page_id = 0;
					max_pages = 0;
					next_link = "";
					this.start(cel,dorosli,dzieci,ilosc_pokoi,rodzaj_id[i],data_od,data_do);
				}
			} finally {
				this.stop();
			}
		
		}else {
			System.out.println("Config file has errors !!!");
		}
		
		SuperTaskScrapper.kill_chrome_browser();
		
	}
	
	public SuperTaskScrapper getSt() {
		return st;
	}
	
}
