/*
 * Holds the settings a run needs, set directly on public fields; isAllOptionsSet checks that the
 * required search values are present.
 */
package Base;

// Class of configuration parameter
public class Config {
	public int id[];
	public String data_od, data_do, cel;
	public int dorosli = 0, dzieci = 0, ilosc_pokoi = 0;
	public String driver_path = "";
	public String browser_path = "";

	public boolean isAllOptionsSet() {
		System.out.println("Driver: " + driver_path);
		System.out.println("Browser: " + browser_path);
		// Both paths are only printed, never checked; true needs id set, data_od, data_do and cel
		// non-empty, dorosli or dzieci above zero, and ilosc_pokoi above zero.
		return (id != null && data_od != null && data_do != null && cel != null
				&& data_od.length() > 0 && data_do.length() > 0 && cel.length() > 0
				&& (dorosli > 0 || dzieci > 0) && ilosc_pokoi > 0);
	}

	public String get_driver_path() {
		return driver_path;
	}

	public String get_browser_path() {
		return browser_path;
	}
}
