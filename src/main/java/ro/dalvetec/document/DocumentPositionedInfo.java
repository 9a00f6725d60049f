package ro.dalvetec.document;

/**
 * A message on a position in a document.
 */
public class DocumentPositionedInfo {
  private final int severity;
  private final String message;
  private final String systemID;
  private final int line;
  private final int column;
  private String engineName;

  /**
   * @param severity  1 for a warning, 2 for an error.
   * @param message   The message.
   * @param systemID  System ID of the document.
   * @param line      Line, 0 for none.
   * @param column    Column, -1 for none.
   */
  public DocumentPositionedInfo(int severity, String message, String systemID, int line, int column) {
    this.severity = severity;
    this.message = message;
    this.systemID = systemID;
    this.line = line;
    this.column = column;
  }

  /**
   * A message with no position: line 0, column -1.
   */
  public DocumentPositionedInfo(int severity, String message, String systemID) {
    this(severity, message, systemID, 0, -1);
  }

  /**
   * @param engineName The name of the engine that gave the message.
   */
  public void setEngineName(String engineName) {
    this.engineName = engineName;
  }

  /** @return 1 for a warning, 2 for an error. */
  public int getSeverity() {
    return severity;
  }

  /** @return The message. */
  public String getMessage() {
    return message;
  }

  /** @return System ID of the document. */
  public String getSystemID() {
    return systemID;
  }

  /** @return Line, 0 for none. */
  public int getLine() {
    return line;
  }

  /** @return Column, -1 for none. */
  public int getColumn() {
    return column;
  }

  /** @return The name of the engine that gave the message. */
  public String getEngineName() {
    return engineName;
  }
}
