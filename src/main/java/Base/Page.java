/*
 * Describes one page to process: its portal, region and link, plus result fields that start null
 * and a log file name derived from the portal.
 */
package Base;

import java.io.Serializable;

// Information about a page that is processed
public class Page implements Serializable {
	
	public String portal = "";
	public String region = "";
	public String standard_region_name = "";
	public int region_id = -1;
	
	public String link = "";
	
	public String html_result = null;
	public String txt_result = null;
	
	public String log_filename = "";
	
	public Page(String portal, String region, int region_id, String link) {
		this.portal = portal;
		this.region = region;
		this.region_id = region_id;
		this.link = link;
		
		this.log_filename = portal.replace(":", "_").replace("/", "_").replace(".", "_");
		
		// Starts equal to region; callers may set a different standard name later.
		this.standard_region_name = region;
	}
	
	public void display() {
		System.out.println("Portal: "+ portal);
		System.out.println("Region: "+ region);
		System.out.println("Region ID: "+ region_id);
		System.out.println("link: "+ link);
		System.out.println("log_file: "+ log_filename);
	}
}
