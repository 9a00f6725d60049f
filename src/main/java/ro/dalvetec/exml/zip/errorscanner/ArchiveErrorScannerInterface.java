package ro.dalvetec.exml.zip.errorscanner;

import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * A scanner that finds the errors in an archive.
 */
public interface ArchiveErrorScannerInterface {

  /**
   * Scans an archive.
   * 
   * @param systemID  System ID (URL) of the archive.
   * 
   * @return The messages found, empty when there are none.
   */
  List<DocumentPositionedInfo> scan(String systemID);
}
