package valtetec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Test helper: what the stand-in sites (stubs/) serve, and the config file the jobs read. */
public class StandIn {
	public static final File CONFIG = new File("log_dir/https__www_booking_com/config.txt");

	/** host:port of the stand-in, as stubs/run exports it. */
	public static String address() {
		return System.getenv("http_proxy").replace("http://", "").replaceAll("/$", "");
	}

	/** A port on this machine that nothing listens on. */
	public static int closedPort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	public static List<String[]> rows(String data_file) throws IOException {
		List<String[]> out = new ArrayList<>();
		for (String line : Files.readAllLines(new File("stubs", data_file).toPath(), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && line.length() > 0) out.add(line.split(","));
		}
		return out;
	}

	/** The hotels of a city and type (null: any), page by page as the stand-in shows them. */
	public static List<List<String[]>> hotelPages(String city, String type_id, int rows) throws IOException {
		List<List<String[]>> pages = new ArrayList<>();
		pages.add(new ArrayList<>());
		for (String[] hotel : rows("hotels.csv")) {
			if (!hotel[1].equals(city) || (type_id != null && !hotel[2].equals(type_id))) continue;
			if (pages.get(pages.size() - 1).size() == rows) pages.add(new ArrayList<>());
			pages.get(pages.size() - 1).add(hotel);
		}
		return pages;
	}

	public static List<String> names(List<String[]> hotels) {
		List<String> out = new ArrayList<>();
		for (String[] hotel : hotels) out.add(hotel[0]);
		return out;
	}

	/** The hotel names on a saved result page. */
	public static List<String> namesOn(File page) throws IOException {
		List<String> out = new ArrayList<>();
		Matcher m = Pattern.compile("sr-hotel__name\">([^<]*)<").matcher(Files.readString(page.toPath()));
		while (m.find()) out.add(m.group(1));
		return out;
	}

	/** Writes the config file and returns what it held before (null when there was none). */
	public static byte[] replaceConfig(String text) throws IOException {
		byte[] old = CONFIG.exists() ? Files.readAllBytes(CONFIG.toPath()) : null;
		CONFIG.getParentFile().mkdirs();
		Files.write(CONFIG.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return old;
	}

	public static void restoreConfig(byte[] old) throws IOException {
		if (old != null) Files.write(CONFIG.toPath(), old);
		else CONFIG.delete();
	}

	/** What the action prints on System.out and System.err together. */
	public static String printed(ThrowingRunnable action) throws Exception {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream capture = new PrintStream(buffer, true, StandardCharsets.UTF_8);
		System.setOut(capture);
		System.setErr(capture);
		try {
			action.run();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		String text = buffer.toString(StandardCharsets.UTF_8);
		System.out.print(text);
		return text;
	}

	public interface ThrowingRunnable {
		void run() throws Exception;
	}
}
