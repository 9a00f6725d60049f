package ro.dalvetec.exml.validate.zip.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Tests {@link EpubErrorScanner} with the real EpubCheck.
 */
public class EpubErrorScannerTest {

  /** Holds the EPUB that a test makes. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** A local EPUB gives the chapter's error on its line and a warning on the undeclared file. */
  @Test
  public void scansLocalEpub() throws Exception {
    // The space in the folder name checks that the URL's escapes are decoded.
    File epub = new File(folder.newFolder("a b"), "book.epub");
    String[] entries = {"mimetype", "application/epub+zip",
        "META-INF/container.xml", "<container version=\"1.0\" "
            + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile "
            + "full-path=\"p.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>",
        "p.opf", "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\"><manifest>"
            + "<item id=\"c\" href=\"c.xhtml\" media-type=\"application/xhtml+xml\"/></manifest></package>",
        "c.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<body>\n<p>\n</body></html>",
        "extra.css", "p {}"};
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epub))) {
      for (int i = 0; i < entries.length; i += 2) {
        zip.putNextEntry(new ZipEntry(entries[i]));
        zip.write(entries[i + 1].getBytes("UTF-8"));
      }
    }
    String url = epub.toURI().toURL().toString();
    boolean error = false;
    boolean warning = false;
    for (DocumentPositionedInfo dpi : new EpubErrorScanner().scan(url)) {
      error |= dpi.getSeverity() == 2 && dpi.getSystemID().equals("zip:" + url + "!/c.xhtml")
          && dpi.getLine() == 4 && dpi.getColumn() == -1 && "EpubCheck".equals(dpi.getEngineName());
      warning |= dpi.getSeverity() == 1 && dpi.getMessage().contains("extra.css");
    }
    assertTrue("error on the chapter's line", error);
    assertTrue("warning on the undeclared file", warning);
  }

  /** A non-local archive gives one warning on its system ID. */
  @Test
  public void warnsOnRemoteArchive() {
    List<DocumentPositionedInfo> messages = new EpubErrorScanner().scan("http://example.com/book.epub");
    assertEquals(1, messages.size());
    assertEquals(1, messages.get(0).getSeverity());
    assertEquals("http://example.com/book.epub", messages.get(0).getSystemID());
    assertEquals(0, messages.get(0).getLine());
  }

  /** A system ID that is no URL gives no message. */
  @Test
  public void ignoresNonUrl() {
    assertTrue(new EpubErrorScanner().scan("book.epub").isEmpty());
  }
}
