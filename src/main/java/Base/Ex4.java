package Base;

// Class of analyzing HTML to detect patterns of Captcha
public class Ex4 {
	private String template, message;
	
	public boolean checkHTML(String in) {
		boolean out = false;
		
		// Load HTML
		Html4 html = new Html4(in, true);
		// The template is a comma-separated list of name:attribute pairs. Every pair needs a
		// colon, and the template must be set before this call.
		String[] params = template.split(",");
		for (int i=0; i<params.length; i++) {
			// Get Tag params
			String[] tag = params[i].split(":");
			
			// "?" stands for an empty attribute
			if (tag[1].equals("?")) {
				tag[1] = "";
			}
			
			// Find tag
			html.findTag(tag[0], tag[1]);
		}
		
		// Detect Tag
		out = html.getAnsStringtoTags().length > 0;
		
		return out;
	}
	
	public boolean exitOnDetect(String in) {
		if (checkHTML(in)) {
			System.out.println("\033[31m!!! Captcha detected !!!\033[0m");
			return true;
		}
		return false;
	}
	
	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
