package valmeria.multimeter;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that keeps the text of the last link, version and pubDate elements seen. Each getter
 * returns null if its element never closes in the feed.
 */
public final class FeedHandler extends DefaultHandler {

  /* ===========================================
   * Private variables
   * =========================================== */

  private String text;
  private String link;
  private String version;
  private String pubDate;
  
  /* ===========================================
   * Public interface
   * =========================================== */

  @Override
  public final void startDocument() {
  }
  
  @Override
  public final void endDocument() {
  }
 
  @Override
  public final void startElement(String uri, String localName,
                                 String qName, Attributes attributes) {
    text = "";
  }

  /**
   * Names are matched on qName, ignoring case, so Link and LINK also count.
   */
  @Override
  public final void endElement(String uri, String localName, String qName) {
    // store the last character data under the element just closed
    if (qName.equalsIgnoreCase("link"))
      link = text;
    else if (qName.equalsIgnoreCase("version"))
      version = text;
    else if (qName.equalsIgnoreCase("pubDate"))
       pubDate = text;
  }

  @Override
  public final void characters (char[] ch,int st,int length) {
    // The parser may deliver an element's text in several chunks, e.g. around an entity.
    text += new String(ch, st, length);
  }

  public final String getLink() {
    return link;
  }
  
  public final String getVersion() {
    return version;
  }
  
  public final String getPubDate() {
    return pubDate;
  }
  
}
