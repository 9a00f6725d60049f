/*
 * Validates an EPUB archive, named by a URL system ID, with EpubCheck and turns its reports into
 * positioned messages. scan parses the ID and adds a single severity 1 notice for a URL whose
 * protocol is not "file". For a local file it builds an EpubCheck whose anonymous MasterReport
 * appends to the same list that scan later returns. message sends ERROR and FATAL to error
 * (severity 2) and WARNING to warning (severity 1); other severities add nothing. A throwable from
 * validation becomes one error naming its deepest cause, and getArchiveResourceSystemID composes
 * each message's location.
 */
package ro.dalvetec.exml.validate.zip.epub;

import com.adobe.epubcheck.api.EPUBLocation;
import com.adobe.epubcheck.api.EpubCheck;
import com.adobe.epubcheck.api.MasterReport;
import com.adobe.epubcheck.api.Report;
import com.adobe.epubcheck.messages.Message;
import com.adobe.epubcheck.messages.Severity;
import com.adobe.epubcheck.util.FeatureEnum;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.zip.errorscanner.ArchiveErrorScannerInterface;
import ro.dalvetec.util.URLUtil;

/**
 * A scanner for .epub (EPUB Open Publication Structure) files. Returns EpubCheck validation messages.
 */
public class EpubErrorScanner implements ArchiveErrorScannerInterface {
  
  /**
   * The name of the EPUB checker engine/library: "EpubCheck"
   */
  private static final String ENGINE_NAME = "EpubCheck";

  /**
   * @see ro.dalvetec.exml.zip.errorscanner.ArchiveErrorScannerInterface#scan(java.lang.String)
   */
  public List<DocumentPositionedInfo> scan(final String systemID) {
    // Shared with the anonymous reporter below, which appends to it during validate, so it must be
    // created before the checker.
    List<DocumentPositionedInfo> errorMessages = new ArrayList<DocumentPositionedInfo>();
    // Stays null on the non-file branch, which the check below uses to skip validation.
    File epubToValidate = null;
    try {
      URL systemURL = new URL(systemID);
      
      if (!"file".equals(systemURL.getProtocol())) {
        DocumentPositionedInfo dpi = 
            new DocumentPositionedInfo(
                1, 
                "EpubCheck validation is available only for local archives", 
                getArchiveResourceSystemID(systemURL, null), 
                0, 
                -1);
        dpi.setEngineName(ENGINE_NAME);
        errorMessages.add(dpi);
      } else {
        epubToValidate = URLUtil.getAbsoluteFileFromFileUrl(systemURL);
      }
      // Reached with null after the non-file notice was added, so the caller gets only that
      // notice.
      if (epubToValidate == null) {
        return errorMessages;
      }
      // Create the checker with a reporter collecting its messages
      EpubCheck check = new EpubCheck(
          epubToValidate,
          new MasterReport() {
            
            /**
             * Adds a warning (severity 1) on an entry's line.
             */
            public void warning(String file, int line, String msg) {
              try {
                // The system ID is parsed again in each callback. An entry such as
                // "OEBPS/ch1.xhtml" in "file:/a/b.epub" yields
                // "zip:file:/a/b.epub!/OEBPS/ch1.xhtml". The column is -1.
                DocumentPositionedInfo dpi = 
                    new DocumentPositionedInfo(
                        1, 
                        msg, 
                        getArchiveResourceSystemID(new URL(systemID), file), 
                        line, 
                        -1);
                dpi.setEngineName(ENGINE_NAME);
                errorMessages.add(dpi);
              } catch (MalformedURLException ex) {
                
              }
            }
            
            /**
             * Adds an error (severity 2) on an entry's line.
             */
            public void error(String file, int line, String msg) {
              try {
                DocumentPositionedInfo dpi = 
                    new DocumentPositionedInfo(
                        2, 
                        msg, 
                        getArchiveResourceSystemID(new URL(systemID), file), 
                        line, 
                        -1);
                dpi.setEngineName(ENGINE_NAME);
                errorMessages.add(dpi);
              } catch (MalformedURLException ex) {
                
              }
            }

            /**
             * @see Report#message(Message, EPUBLocation, Object...)
             */
            public void message(Message message, EPUBLocation location, Object... args) {
              // Only ERROR, FATAL and WARNING produce messages. Any other severity is ignored, and
              // the text comes from formatting the message with args.
              Severity severity = message.getSeverity();
              if (severity == Severity.ERROR || severity == Severity.FATAL) {
                error(location.getPath(), location.getLine(), message.getMessage(args));
              } else if (severity == Severity.WARNING) {
                warning(location.getPath(), location.getLine(), message.getMessage(args));
              }
            }

            /**
             * @see Report#info(String, FeatureEnum, String)
             */
            public void info(String resource, FeatureEnum feature, String value) {
            }

            /**
             * @see Report#generate()
             */
            public int generate() {
              // Nothing is written here, because every finding has already gone into the scan
              // result list.
              return 0;
            }

            /**
             * @see Report#initialize()
             */
            public void initialize() {
            }
          });
      // Run it
      try {
        // Runs synchronously, so all reporter callbacks have filled errorMessages before scan
        // returns.
        check.validate();
      } catch (Throwable e) {
        // Walks the cause chain to its root. For example, a wrapper around an IOException reports
        // the IOException's class and message.
        Throwable causeExc = e;
  
        while (causeExc.getCause() != null) {
          causeExc = causeExc.getCause();
        }
        // Has no line or column and points at the whole archive, not at an entry.
        DocumentPositionedInfo dpi = new DocumentPositionedInfo(
            2,
            "Unexpected error returned from " + ENGINE_NAME + ": "
            + causeExc.getClass().getName() + " - "
            + causeExc.getMessage(),
            systemID);
        // Uses a different engine name from ENGINE_NAME, so a failed run is told apart from the
        // checker's own findings.
        dpi.setEngineName("oXygen");
        errorMessages.add(dpi);
      }
    } catch (MalformedURLException e) {
      // Should not happen
    }
    // May be empty when the archive produced no warnings or errors.
    return errorMessages;
  }
  
  /**
   * Composes a system ID for an archive resource: 
   * "zip:" + archiveSystemID + "!/" + entryPath.
   * 
   * @param archiveSystemURL  System ID of the archive file.
   * @param entryPath         Archive file entry path.
   * 
   * @return The composed system ID. 
   */
  public static String getArchiveResourceSystemID(URL archiveSystemURL, String entryPath) {
    String result = archiveSystemURL.toString();
    // A null or empty entry path leaves the plain archive URL, e.g. "file:/a/b.epub". The non-file
    // notice above relies on this by passing null.
    if (entryPath != null && entryPath.length() > 0) {
      result = "zip:" + archiveSystemURL.toString() + "!/" + entryPath;
    }
    return result;
  }
}
