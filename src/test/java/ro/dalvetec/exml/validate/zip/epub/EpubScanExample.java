package ro.dalvetec.exml.validate.zip.epub;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Example: scans each system ID given on the command line and prints its messages.
 */
public class EpubScanExample {

  /**
   * @param args System IDs (URLs) of EPUB files.
   */
  public static void main(String[] args) {
    for (String systemID : args) {
      for (DocumentPositionedInfo dpi : new EpubErrorScanner().scan(systemID)) {
        System.out.println(dpi.getSeverity() + " " + dpi.getSystemID() + " " + dpi.getLine() + " "
            + dpi.getEngineName() + " " + dpi.getMessage());
      }
    }
  }
}
