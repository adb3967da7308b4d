package Base;

import javax.swing.text.html.HTMLEditorKit;

// Empty extension of Swing's HTMLEditorKit.ParserCallback.
class HTMLParser extends HTMLEditorKit.ParserCallback {}
