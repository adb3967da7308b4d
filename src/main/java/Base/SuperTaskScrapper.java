/*
 * Runs one Chrome WebDriver per task on its own thread to fetch a map of pages, with helpers to
 * save, load and clean up around those runs. Callers fill the input map with addData or setData,
 * initialise the driver, then call start; run walks the input map, loads each link through getURL
 * and copies the page source into the output map. A static counter of live tasks lets
 * getOutIfDataReady block until every counted task has finished, and a static map of per-portal
 * templates lets run stop a task early. Static helpers write and read gzip-compressed serialized
 * maps and text logs, and on Windows they kill Chrome, driver and grid processes and clear Chrome
 * temp files.
 */
package Base;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.FileUtils;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

public class SuperTaskScrapper implements Runnable {
	
	/**
	 * Default chromedriver locations; only pathToChromeWindows64 is used here, by the no-argument
	 * initLocalDriver.
	 */
	private String pathToChromeLinux32bit = "/usr/lib/chromium-browser/chromedriver";
	private String pathToChromeLinux64bit = "/driver/chrome/chromedriver_linux64/chromedriver";
	
	String pathToChromeWindows32="driver/chrome/win32/chromedriver_2_44.exe";
	String pathToChromeWindows64="driver/chrome/win32/chromedriver_2_44.exe";
	private String hub="http://127.0.0.1:4444/wd/hub";
	private String hub_check="http://127.0.0.1:4444/grid/console?config=true&configDebug=true";
	private String hub_sessions="http://127.0.0.1:5555/wd/hub/sessions";
	private RemoteWebDriver driver; 
	
	private Vector pages=new Vector();
	/**
	 * Window position passed to Chrome; it stays 0,0 unless changed, while width and height are
	 * replaced by the screen size in the constructor.
	 */
	int px=0;
	int py=0;
	int width=320;
	int height=200;
	/**
	 * Must be set before initLocalDriver, because the headless flag is read only there;
	 * setHide_browser ends the JVM if called later.
	 */
	private boolean hide_browser=true;
	
	private boolean try_again=false;

	Thread t=null;
	/**
	 * Position in the key array of data of the next page to fetch; it advances only when a page is
	 * stored, so setIndex can make run resume part way through.
	 */
	private int index=0;
	/**
	 * Input pages keyed by link, so adding the same link twice keeps only the last Page.
	 */
	private HashMap data=new HashMap();
	/**
	 * Results keyed like data, each a copy of the input Page with html_result holding the page
	 * source.
	 */
	private HashMap out=new HashMap();
	private String out_filename="";
	private String out_dir="";
	private String log_dir="";
	private String proxy="";
	int id=0;
	/**
	 * Count of tasks constructed and not yet finished: the constructor increments it and the end
	 * of run decrements it, both under the class lock; getOut and getOutIfDataReady read it.
	 */
	public static volatile int instances=0;
	
	/**
	 * Portal name to Ex4 template, shared by every task; run consults it after each download.
	 */
	public static HashMap exitOnError=new HashMap();
	
	/**
	 * Pause in milliseconds after each stored page in run.
	 */
	private int delay_download=100;
	
	/**
	 * Set once initLocalDriver has run, whether or not the driver was created.
	 */
	private boolean initialized=false;
	
	/**
	 * Registers or replaces the template for a portal; it applies to every task that later meets a
	 * page of that portal.
	 */
	public static void setTemplateForExitOnError(String portal,String template,String message)
	{
		Ex4 ex=new Ex4(); 
		ex.setTemplate(template);
		ex.setMessage(message);
		exitOnError.put(portal, ex);
	}
	
	public Thread getThread()
	{
		return t;
	}
	
	/**
	 * Takes a unique id from the shared counter and sizes the browser window to the full screen;
	 * Toolkit.getScreenSize throws HeadlessException when the JVM has no display.
	 */
	public SuperTaskScrapper()
	{
		synchronized(SuperTaskScrapper.class) { id=instances++; }
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		
	 	System.out.println("Start task: " + id  + " pos: " + px + ":" + py );
	 	width=screenSize.width;
	 	height=screenSize.height;
	}
	
	
	public void clearInputData()
	{
		data.clear();
	}

	
	/**
	 * Builds a Page and files it under its link; the link is the key that run later uses for the
	 * output map too.
	 */
	public  void addData(String portal,String region,int region_id,String link)
	{
		Page p=new Page(portal,region,region_id,link);
		data.put(p.link, p);
	}
	
	
	/**
	 * Returns false for a URL that does not start with http, true when a HEAD request connects
	 * within the 50-second limits, and false when any step throws, for example on an unknown host
	 * or a timeout.
	 */
	public static boolean checkURL2(String url)
	{
		 boolean out=true;
		 
		 try
		 {
			 if(url.startsWith("http")==false && url.startsWith("https")==false)
			 {
				 return false;
			 }
			
			URL url_test=new URL(url);
			HttpURLConnection conn_test=(HttpURLConnection)url_test.openConnection();
			conn_test.setRequestProperty("User-Agent","Mozilla/5.0");
			conn_test.setRequestMethod( "HEAD" );
			conn_test.setConnectTimeout(50000);
			conn_test.setReadTimeout(50000);
			conn_test.setInstanceFollowRedirects(true);
			 
			 // The response status is not inspected, so a reachable server answering with an error
			 // code still yields true.
			 conn_test.connect();
			 int len=conn_test.getContentLength();
			 System.out.println("Header size: " + len);
		 }
		 catch (Exception e)
		 {
			 out=false;
		 }
		 
		 return out;
	}	
	
	

	
	/**
	 * Returns 1 for Windows, 2 for Windows with an x86 environment variable, 3 for 32-bit Linux, 4
	 * for Linux whose os.arch contains 64 (for example amd64 gives 4) and 0 for anything else.
	 */
	public static int checkOS()
	{
        int out=0;
		
		System.out.println("Check OS:");
		System.out.println("OS name: " + System.getProperty("os.name"));
		if(System.getProperty("os.name").contains("Windows"))
		{
			System.out.println("Arch: " + System.getProperty("os.arch"));
		
			if(System.getenv("x86") != null)
			{
				return 2;   //  Windows 32bit
			}
			else
			{
				return 1; // Windows 64bit
			}
		}
		else if(System.getProperty("os.name").contains("Linux"))
		{
			
			System.out.println("Arch: " + System.getProperty("os.arch"));
			
			if(System.getProperty("os.arch").indexOf("64")!=-1)
			{
				return 4;    // linux 64bit
			}
			else
			{
				return 3;    // linux  32 bit
			}
		}
		
		return out;
	}
	
	
	
	public String check_memory_used()
	{
		long total=Runtime.getRuntime().totalMemory();
 		long used=Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory();
 		// Integer division to whole megabytes, so 268435456 bytes becomes 256 and anything under 1
 		// MB becomes 0.
 		int used2=(int) (used/(1024*1024));
 		int total2=(int) (total/(1024*1024));
 		
 		return("Used Memory: " + used2 + " MB Total: " + total2 + " MB");
	}
	
	
	
	

	/**
	 * Uses the Windows driver path and an empty browser binary path whatever the OS.
	 */
	public void initLocalDriver()
	{
		initLocalDriver(pathToChromeWindows64, "");
	}
	
	
	
	/**
	 * Points Selenium at the given chromedriver through the system property, builds Chrome options
	 * from the window fields and creates the local driver; a failure is only printed, leaving
	 * driver null so getURL later returns null.
	 */
	public void initLocalDriver(String driver_path, String browser_path)
	{
		int os_type=checkOS();
		
		System.out.println(check_memory_used());
		System.out.println("OS ID: " + os_type);
		
		System.setProperty("webdriver.chrome.driver", driver_path  );
		System.out.println("Webdriver: " + System.getProperty("webdriver.chrome.driver"));
		
		ChromeOptions options = new ChromeOptions();
		options.addArguments("--test-type");
		options.addArguments("--ignore-certificate-errors");
		options.addArguments("--allow-insecure-localhost");
		
		// The window position and size come from px, py and the screen size taken in the
		// constructor, so these fields must be changed before this call.
		options.addArguments("--window-position=" + px + "," + py);
		options.addArguments("--window-size=" + width + "," + height);
		if(isHide_browser()) options.addArguments("--headless");
		try
		{
			options.setBinary(browser_path);
			driver = new ChromeDriver(options);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		
		// Reached even after a failed driver creation, which is enough to make setHide_browser
		// refuse further changes.
		initialized=true;
		
	}
	
	
	
	/**
	 * Loads a page and waits up to 30 seconds for document.readyState to be complete, returning
	 * the page source or null after five failed tries; with a null driver the loop spins five
	 * times and returns null.
	 */
	public String getURL(String url)
	{
		String out=null;
		
		int counter=5;
		
		// Post-decrement gives five passes: counter is 4 during the first one, so the message
		// prints try 1 of 5, and 0 during the last, printing try 5 of 5.
		while(counter-->0)
		{
			
			if(driver!=null)
			{
				try
				{
					
					driver.get (url);
					
					
					// The condition calls getDriver rather than its own parameter, so it always
					// polls this task's driver.
					ExpectedCondition<Boolean> expectation = new
					        ExpectedCondition<Boolean>() {

					            public Boolean apply(WebDriver driver) {
					                    return getDriver().executeScript("return document.readyState")
					                            .toString().equals("complete");
					            }
					    };
					    
					    WebDriverWait wait = new WebDriverWait(driver,30);
					    wait.until(expectation);
					    
						String tmp=driver.getTitle();
						out=driver.getPageSource();
						// A page whose source contains this text counts as a failed download: the
						// current URL is reloaded and the loop uses up one of its tries.
						if(out.contains("Use of this source code is governed by a BSD-style license that can be")==true )
						{
							
							System.out.println("Download error - try " +  (5-counter) + " of 5");
							driver.navigate().to(driver.getCurrentUrl());     // try again
							continue;
						}
						return out;
						
					}
					catch(Exception e)
					{
						// A timeout or driver error also uses one try; the reload is best-effort
						// and its own failure is ignored.
						System.out.println("Download error - try " +  (5-counter) + " of 5");
						try { driver.navigate().to(driver.getCurrentUrl()); } catch(Exception e2) {}     // try again
					}
			}
			
		}
		
		return null;      
	}
	
	
	/**
	 * Closes the window, pauses half a second, then quits the driver session; errors are printed,
	 * not thrown.
	 */
	public void closeDriver()
	{
		if(driver!=null)
		{
			try
			{
				driver.close();
				Thread.sleep(500);
				driver.quit();
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Runs this task on a new thread; the thread is kept in t so getThread and the save methods
	 * can refer to it.
	 */
	public void start()
	{
		t=new Thread(this);
		if(data!=null)
		{
			System.out.println("Task: " + t.getName() + " Data size: " + data.size());
			t.start();
		}
		else System.out.println("Data size is not set - break");
		
	}
	
	
	/**
	 * Fetches each input page in key order, stopping on the first failed download or template
	 * match, then releases its place in the instance count and closes the driver.
	 */
	public void run()
	{
		
		
		System.out.println("Run data size: " + data.size());
		
		// The loop also ends once index reaches the input size, so an empty map or an index set
		// past the end fetches nothing.
		while(data.size()>0 && index<data.size())  {
			
			// The key array is rebuilt on each pass from the HashMap, so its order is the map's
			// iteration order and data must not change while the task runs.
			String key=(String) data.keySet().toArray()[index];
			Page in=(Page) data.get(key);
			
			String tmp=getURL(in.link);  //    WEBDRIVER
			
			// A null page means all five tries failed; the task stops and the remaining pages stay
			// unfetched.
			if(tmp==null) break;
			
			boolean skip_data=false;
			// Ex4.exitOnDetect is given the page source; a true result stops the task without
			// storing that page.
			if(exitOnError.containsKey(in.portal))
			{
				Ex4 ex=(Ex4) exitOnError.get(in.portal);
				boolean result=ex.exitOnDetect(tmp);
				if(result)
				{
					skip_data=true;
				}
			}
		
			
			if(skip_data==false)
			{
				Page p=new Page(in.portal,in.region,in.region_id,in.link);
				p.html_result=tmp;
				out.put(key, p);
				index++;
			}
			else break;     // the page matched the portal's exit-on-error template: the task ends
			
			try
			{
				Thread.sleep(delay_download);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
		}
		
		// The count is decremented before the driver is closed, so getOutIfDataReady can return
		// while this driver is still shutting down.
		synchronized(SuperTaskScrapper.class) { instances--; }
		closeDriver();
	}
	
	
	/**
	 * On Windows only: kills all chrome.exe and chromedriver.exe processes, clears Chrome temp
	 * files, then kills java.exe processes started with -jar and every cmd.exe process; on other
	 * systems it only prints.
	 */
	public static void kill_grid_windows()
	{
		System.out.println("Kill tasks");
		
		if(System.getProperty("os.name").contains("Windows"))
		{
		
			System.out.println("Operating system: " + System.getProperty("os.name"));
	
			String home_dir=System.getProperty("user.home");
			
			boolean wait_for_all=true;
				
			try
			{
				
				
				// Lists processes again after each pass that killed something, pausing 10 ms, and
				// stops only when a listing finds no Chrome or driver process.
				while(wait_for_all==true)
				{
					
					wait_for_all=false;
					
					Process p=Runtime.getRuntime().exec("wmic path win32_process get Processid,Caption,CommandLine");
					
					BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
					 String line;
					 while ((line = input.readLine()) != null) 
					 {
						 // Each wmic line is collapsed to single spaces and split; the first token
						 // is taken as the process name and the last as its PID.
						 line = line.trim().replaceAll("\\s+", " ");
						 String tmp[]=line.split(" ");
						 String pid=tmp[tmp.length-1];
						 String name=tmp[0];
						 if(name.equals("chrome.exe"))
						 {
							 System.out.println("Kill: " + name);
							 Runtime.getRuntime().exec("TASKKILL /PID " + pid + " /F");
							 wait_for_all=true;
						 }
						
						 if(name.equals("chromedriver.exe"))
						 {
							 System.out.println("Kill: " + name);
							 Runtime.getRuntime().exec("TASKKILL /PID " + pid + " /F");
							 wait_for_all=true;
						 }
					 }
					 
					 input.close();
					 Thread.sleep(10);
					
				}
				
				
				// Temp directory under the user's home; entries starting with scoped are deleted
				// as directories, entries ending in .json and entries whose name is 32 characters
				// long are deleted as files.
				String tmp_dir=home_dir + File.separator + "AppData" + File.separator + "Local" + File.separator + "Temp";
			
				// remove leftover chrome temp files
				File f=new File(tmp_dir);
				
				if(f.exists())
				{
					
					File [] list=f.listFiles();
					
					for(int i=0;i<list.length;i++)
					{
						File tmp=list[i];
						if(tmp.getName().startsWith("scoped"))
						{
							System.out.println("Delete dir: [" + i + " / " + list.length + " ] " + tmp.getName());
							
							FileUtils.deleteDirectory(tmp);
							wait_for_all=true;
						}
					   
						
						if(tmp.getName().endsWith(".json"))
						{
							boolean op=tmp.delete();
							
							System.out.println(tmp.getName() + " deleted: " + op);
						}
						
						if(tmp.getName().length()==32)    // hex files
						{
							System.out.println("HEX file: " + tmp.getName());
							tmp.delete(); 
						}
						
					}
				}
			
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		
			
			// This pass runs once, because nothing in the loop sets the flag back to true.
			wait_for_all=true;
			// kill grid applications
			try
			{
				while(wait_for_all==true)
				{
					wait_for_all=false;
					
					Process p=Runtime.getRuntime().exec("wmic path win32_process get Processid,Caption,CommandLine");
					
					BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
					 String line;
					 while ((line = input.readLine()) != null) 
					 {
						 line = line.trim().replaceAll("\\s+", " ");
						 String tmp[]=line.split(" ");
						 String pid=tmp[tmp.length-1];
						 String name=tmp[0];
						 
						 // A java.exe line is killed when any token between the name and the PID
						 // contains -jar.
						 if(name.equals("java.exe"))
						 {
							 for(int j=1;j<tmp.length-1;j++)
							 {
								 String tmp2=tmp[j];
								 if(tmp2.contains("-jar"))
								 {
									 System.out.println("Kill: " + name);
									 Runtime.getRuntime().exec("TASKKILL /PID " + pid + " /F");
								 }
							 }
							 
						 }
						 
						 
						 if(name.equals("cmd.exe"))
						 {
							 System.out.println("Kill: " + name);
							 Runtime.getRuntime().exec("TASKKILL /PID " + pid + " /F");
						 }
						 
						 
					 }
				}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
		}
	}
	


	/**
	 * The same Windows process kill and temp cleanup as kill_grid_windows, without the pass over
	 * java.exe and cmd.exe.
	 */
	public static void kill_chrome_browser()
	{
		System.out.println("Kill tasks");
		
		if(System.getProperty("os.name").contains("Windows"))
		{
		
			System.out.println("Operating system: " + System.getProperty("os.name"));
	
			String home_dir=System.getProperty("user.home");
			
			boolean wait_for_all=true;
				
			try
			{
				
				
				// Repeats the process listing until a pass kills nothing, so Chrome processes that
				// appear while killing are also caught.
				while(wait_for_all==true)
				{
					
					wait_for_all=false;
					
					Process p=Runtime.getRuntime().exec("wmic path win32_process get Processid,Caption,CommandLine");
					
					BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
					 String line;
					 while ((line = input.readLine()) != null) 
					 {
						 line = line.trim().replaceAll("\\s+", " ");
						 String tmp[]=line.split(" ");
						 String pid=tmp[tmp.length-1];
						 String name=tmp[0];
						 if(name.equals("chrome.exe"))
						 {
							 System.out.println("Kill: " + name);
							 Runtime.getRuntime().exec("TASKKILL /PID " + pid + " /F");
							 wait_for_all=true;
						 }
						
						 if(name.equals("chromedriver.exe"))
						 {
							 System.out.println("Kill: " + name);
							 Runtime.getRuntime().exec("TASKKILL /PID " + pid + " /F");
							 wait_for_all=true;
						 }
					 }
					 
					 input.close();
					 Thread.sleep(10);
					
				}
				
				
				// Same temp cleanup rules as kill_grid_windows: scoped directories, .json files
				// and 32-character names.
				String tmp_dir=home_dir + File.separator + "AppData" + File.separator + "Local" + File.separator + "Temp";
			
				// remove leftover chrome temp files
				File f=new File(tmp_dir);
				
				if(f.exists())
				{
					
					File [] list=f.listFiles();
					
					for(int i=0;i<list.length;i++)
					{
						File tmp=list[i];
						if(tmp.getName().startsWith("scoped"))
						{
							System.out.println("Delete dir: [" + i + " / " + list.length + " ] " + tmp.getName());
							
							FileUtils.deleteDirectory(tmp);
							wait_for_all=true;
						}
					   
						
						if(tmp.getName().endsWith(".json"))
						{
							boolean op=tmp.delete();
							
							System.out.println(tmp.getName() + " deleted: " + op);
						}
						
						if(tmp.getName().length()==32)    // hex files
						{
							System.out.println("HEX file: " + tmp.getName());
							tmp.delete(); 
						}
						
					}
				}

			
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			
			
		}
		
		
	}
	

	public boolean isTry_again() {
		return try_again;
	}


	public void setTry_again(boolean try_again) {
		this.try_again = try_again;
	}


	/**
	 * Index of the next page run would fetch; after a stop it tells how many pages were stored.
	 */
	public int getIndex() {
		return index;
	}


	public void setIndex(int index) {
		this.index = index;
	}


	public HashMap getData() {
		return data;
	}

	public void setData(HashMap data) {
		this.data = data;
	}

	/**
	 * Returns the output map at once; when tasks are still counted it only prints a warning, so
	 * the map may be incomplete.
	 */
	public HashMap getOut() {
		
		if(instances>0)
		{
			System.out.println("Thread is running, wait for finished");

		}
		
		
		return out;
	}
	
	
	/**
	 * Polls every 100 ms until the shared instance count is zero, so it waits for every task ever
	 * constructed, not only this one, to finish run.
	 */
	public HashMap getOutIfDataReady()
	{
		while(instances>0)
		{
		
			try
			{
				Thread.sleep(100);
			}
			catch(Exception e)
			{}
		}

		return out;
	}
	
	
	public void setOut(HashMap out) {
		this.out = out;
	}



	public String getOut_filename() {
		return out_filename;
	}


	public void setOut_filename(String out_filename) {
		this.out_filename = out_filename;
	}


	public String getProxy() {
		return proxy;
	}


	public void setProxy(String proxy) {
		this.proxy = proxy;
	}


	/**
	 * Writes the map with plain Java serialization to a new file in out_dir and returns its
	 * absolute path, or null when writing fails.
	 */
	public String saveHashMapToFile_old(String out_dir, String filename, HashMap result_map)
	{
		String out="";
		
		
		try
		{
			String filename2=filename;
			// The name is split at its last dot, so data becomes data.bin and is then written as
			// data_42.bin for a random suffix from 0 to 99.
			if(filename.endsWith(".bin")==false) filename2=filename+".bin";
			
			File f=new File(filename2);
			String base_name=f.getName().substring(0,f.getName().lastIndexOf("."));
			String ext=f.getName().substring(f.getName().lastIndexOf("."));
			
			f=new File(out_dir+File.separator+base_name+"_"+(int)(100*Math.random())+ext);
			
			File tmp=new File(out_dir);
			if(tmp.exists()==false) tmp.mkdirs();
			
			// Each retry splits the name just generated, so suffixes pile up: a taken data_42.bin
			// leads to a name such as data_42_7.bin.
			while(f.exists()) 
			{
				base_name=f.getName().substring(0,f.getName().lastIndexOf("."));
				ext=f.getName().substring(f.getName().lastIndexOf("."));
				
				f=new File(out_dir+File.separator+base_name+"_"+(int)(100*Math.random())+ext);
			}
			
			out=f.getAbsolutePath();
			ObjectOutputStream out_stream=new ObjectOutputStream(new FileOutputStream(f));
			out_stream.writeObject(result_map);
			out_stream.flush();
			out_stream.close();
		
		}
		catch (Exception e)
		{
			out=null;
			
			System.out.println("Blad zapis w watku: " + (t!=null ? t.getName() : ""));
		}
		
		return out;
	}


	public String getOut_dir() {
		return out_dir;
	}


	public void setOut_dir(String out_dir) {
		this.out_dir = out_dir;
	}


	public String getLog_dir() {
		return log_dir;
	}


	public void setLog_dir(String log_dir) {
		this.log_dir = log_dir;
	}



	//.bin.gz file
	public String saveHashMapToFile(String out_dir, String filename, HashMap result_map)
	{
		// Same naming as the .bin version but split at the last dot of .bin.gz, so data becomes
		// data.bin_42.gz; the .gz ending is what readHashMapFromFile uses to pick gzip decoding.
		String out="";
		
		
		try
		{
			String filename2=filename;
			if(filename.endsWith(".bin.gz")==false) filename2=filename+".bin.gz";
			
			File f=new File(filename2);
			
			String base_name=f.getName().substring(0,f.getName().lastIndexOf("."));
			String ext=f.getName().substring(f.getName().lastIndexOf("."));
			
			f=new File(out_dir+File.separator+base_name+"_"+(int)(100*Math.random())+ext);
			
			File tmp=new File(out_dir);
			if(tmp.exists()==false) tmp.mkdirs();
			
			// Suffixes accumulate on collisions as in saveHashMapToFile_old, for example
			// data.bin_42.gz then data.bin_42_7.gz.
			while(f.exists()) 
			{
				base_name=f.getName().substring(0,f.getName().lastIndexOf("."));
				ext=f.getName().substring(f.getName().lastIndexOf("."));
				
				f=new File(out_dir+File.separator+base_name+"_"+(int)(100*Math.random())+ext);
			}
			
			out=f.getAbsolutePath();
			
			
			GZIPOutputStream gzout=new GZIPOutputStream(new FileOutputStream(f));
			
	        // The map is serialized fully in memory first and the bytes are then gzip-compressed
	        // into the file.
	        ByteArrayOutputStream out_s = new ByteArrayOutputStream();

	        ObjectOutputStream os = new ObjectOutputStream(out_s);
	        os.writeObject(result_map);

	        gzout.write(out_s.toByteArray());
	        
			gzout.flush();
			gzout.close();
		
			
		}
		catch (Exception e)
		{
			out=null;
			
			System.out.println("Blad zapis w watku: " + (t!=null ? t.getName() : ""));
		}
		
		return out;
	}

	
	
	/**
	 * Writes the text as UTF-8 to log_dir/base_log_.txt, where base is the file name before its
	 * last dot; a name without a dot makes substring throw, which is printed and nothing is
	 * written.
	 */
	public static synchronized void  saveLogToFile2(String log_dir, String filename, String log, boolean append)
	{
		try
		{
			File f=new File(filename);
			
			String base_name=f.getName().substring(0,f.getName().lastIndexOf("."));
			
			File f2=new File(log_dir+File.separator+ base_name  + "_log_" + ".txt");
			
			File tmp=new File(log_dir);
			if(tmp.exists()==false) tmp.mkdirs();
			
			while(f2.exists() && !append) f2=new File(log_dir+File.separator+base_name+"_log_"+(int)(100*Math.random())+".txt");
			
			// Without append, a taken name is replaced by base_log_N.txt with a random N from 0 to
			// 99 until a free one is found; with append the fixed name is always reused.
			BufferedOutputStream bout=new BufferedOutputStream(new FileOutputStream(f2,append));
			bout.write(log.getBytes("UTF-8"));
			bout.flush();
			bout.close();
			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Reads the whole file as UTF-8 text, returning an empty string when reading fails; shares the
	 * class lock with the static save helpers, so it cannot interleave with them.
	 */
	public static synchronized String  readLogToFile2(String log_dir, String filename)
	{
		String log="";
		try
		{
			File f=new File(log_dir+File.separator+filename);
			
		    // The buffer is sized to the file length and filled by one read call.
		    byte[] buffer = new byte[(int) f.length()];
		    
		    BufferedInputStream bis=new BufferedInputStream(new FileInputStream(f));
		    
		    bis.read(buffer);
		    
		    log=new String(buffer, "UTF-8");
		    bis.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return log;
	}
	
	
	
	/**
	 * Like saveLogToFile2 but writes to base plus the given extension, with a random _N before the
	 * extension when the name is taken and append is false.
	 */
	public static synchronized void  saveDataToFile(String log_dir, String filename, String ext, String log,boolean append)
	{
		try
		{
			File f=new File(filename);
			
			String base_name=f.getName().substring(0,f.getName().lastIndexOf("."));
			
			File f2=new File(log_dir+File.separator+base_name+ext);
			
			File tmp=new File(log_dir);
			if(tmp.exists()==false) tmp.mkdirs();
			
			while(f2.exists() && !append) f2=new File(log_dir+File.separator+base_name+"_"+(int)(100*Math.random())+ext);
			
			BufferedOutputStream bout=new BufferedOutputStream(new FileOutputStream(f2,append));
			bout.write(log.getBytes("UTF-8"));
			bout.flush();
			bout.close();
			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Returns the deserialized map, or null when the file does not exist or cannot be read.
	 */
	public static HashMap readHashMapFromFile(String in)
	{
		HashMap tmp1=null;
		
		try
		{
			File tmp=new File(in);
			if(tmp.exists()==true) 
			{
				
				// Files ending in .gz are fully decompressed into memory before deserializing; any
				// other name is deserialized directly from the file.
				if(in.endsWith(".gz")==true)   //  sa pliki gz
				{
				
					GZIPInputStream gzin=new GZIPInputStream(new FileInputStream(tmp));
					
			        // The read buffer is sized to the compressed file length; the loop copies
			        // however many bytes each read returns, so the decompressed size is not
			        // limited by it.
			        byte buff[]=new byte[(int) tmp.length()];
			        int size=0;
			        ByteArrayOutputStream bout=new ByteArrayOutputStream();
			        while ((size = gzin.read(buff)) != -1)
			        {
			        	
			        	bout.write(buff, 0, size);
			        	
			        }
			        
			        byte[] buff_out=bout.toByteArray();
			        ByteArrayInputStream  bin=new ByteArrayInputStream(buff_out);
			        
			        gzin.close();
			        
					tmp1=(HashMap) openMapStream(bin).readObject();
				}
				else
				{
					ObjectInputStream in1=openMapStream(new FileInputStream(tmp));
					tmp1=(HashMap) in1.readObject();
					
				}
				
			}
		}
		catch (Exception e) 
		{
			
			e.printStackTrace();
			
			// Any failure, including a class rejected by openMapStream, deletes the input file
			// before null is returned.
			File f=new File(in);
			System.out.println("Remove corrupted file: " + f.getName());
			
			if(f.exists())
			{
				boolean res=f.delete();
				
				if(res==true)
				{
					System.out.println("File deleted");
				}
				else
				{
					System.out.println("File not deleted !!!");
				}
			}
			
			
		}
		
		return tmp1;	
	}
	
	
	/**
	 * Object stream whose resolveClass admits only primitive arrays, java.lang, java.util and Base
	 * classes, and arrays of them; anything else throws InvalidClassException and
	 * readHashMapFromFile then deletes the file.
	 */
	private static ObjectInputStream openMapStream(InputStream is) throws IOException
	{
		return new ObjectInputStream(is) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
			{
				String full=desc.getName();
				// Matches descriptors of primitive arrays of any depth, such as [B or [[I.
				boolean primitiveArray=full.matches("\\[+[ZBCSIJFD]");
				// Strips the array prefix and trailing semicolon, so [Ljava.lang.String; is
				// checked as java.lang.String.
				String name=full.replaceFirst("^\\[+L", "").replace(";", "");
				if(!primitiveArray && !name.startsWith("java.lang.") && !name.startsWith("java.util.") && !name.startsWith("Base."))
				{
					throw new InvalidClassException(full, "Unexpected class in data file");
				}
				return super.resolveClass(desc);
			}
		};
	}


	public boolean isHide_browser() {
		return hide_browser;
	}


	/**
	 * Ends the whole JVM with status 0 when called after initLocalDriver, since the headless flag
	 * is read only during driver setup.
	 */
	public void setHide_browser(boolean hide_browser) {
		
		if(this.initialized==true)
		{
			System.out.println("Call setHide_browser() function before init driver !!!");
			System.exit(0);
		}
		this.hide_browser = hide_browser;
	}


	public int getDelay_download() {
		return delay_download;
	}


	/**
	 * Takes effect from the next page of a running task, because run reads the field after each
	 * stored page.
	 */
	public void setDelay_download(int delay_download) {
		this.delay_download = delay_download;
	}


	public RemoteWebDriver getDriver() {
		return driver;
	}
	
}
