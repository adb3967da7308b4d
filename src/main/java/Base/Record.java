/*
 * One result entry: a Tag together with the start page and region it came from, plus a helper that
 * concatenates record arrays.
 */
package Base;

// Single result record with its start page, region and tag
public class Record {
	public String start_page = "";
	public int region_id = -1;
	public String region_name = "";
	public String standard_region_name = "";
	public Tag tag = null;
	
	public Record() {
	}
	
	public Record(String start_page, int region_id, String region_name,
				  String standard_region_name, Tag t) {
		this.start_page = start_page;
		this.region_id = region_id;
		this.region_name = region_name;
		this.standard_region_name = standard_region_name;
		tag = t;
	}
	
	public static Record[] joinRecords(Record[] in1, Record[] in2) {
		int index = 0;
		// A null array counts as empty, so two null inputs yield an empty array rather than null.
		int size = (in1 != null ? in1.length : 0) + (in2 != null ? in2.length : 0);
		Record[] out = new Record[size];
		if (in1 != null) {
			for (int i=0; i<in1.length; i++) {
				out[index++] = in1[i];
			}
		}
		if (in2 != null) {
			for (int i=0; i<in2.length; i++) {
				// Elements of in2 follow those of in1, e.g. 2 and 3 records give 5 with in1's
				// first.
				out[index++] = in2[i];
			}
		}
		return out;
	}
}
