/*
 * Lists the export page sizes in millimetres, converting them to whole PDF points and finding them
 * by display name.
 */
package se.privafen.ui;

/**
 * Page formats for the PDF export, portrait sizes in millimetres.
 */
public enum PdfFormat {

  A3("A3", 297, 420),
  A4("A4", 210, 297),
  A5("A5", 148, 210),
  LETTER("Letter", 215.9, 279.4),
  LEGAL("Legal", 215.9, 355.6);

  public static final PdfFormat DEFAULT = A4;

  /**
   * 72 points per inch over 25.4 mm per inch: A4's 210 mm gives about 595.3, rounded to 595
   * points.
   */
  private static final double POINTS_PER_MM = 72.0 / 25.4;

  private final String formatName;
  private final double widthMm;
  private final double heightMm;

  private PdfFormat(String formatName, double widthMm, double heightMm) {
    this.formatName = formatName;
    this.widthMm = widthMm;
    this.heightMm = heightMm;
  }

  /**
   * Width in PDF points, 1/72 inch.
   */
  public int getWidthPoints() {
    return (int) Math.round(widthMm * POINTS_PER_MM);
  }

  public int getHeightPoints() {
    return (int) Math.round(heightMm * POINTS_PER_MM);
  }

  /**
   * The format with this name, or null.
   */
  public static PdfFormat getFormat(String formatName) {
    // Exact, case-sensitive match on the display name, so "Letter" finds LETTER but "LETTER" or
    // null gives null.
    for (PdfFormat f : values()) {
      if (f.formatName.equals(formatName)) {
        return f;
      }
    }
    return null;
  }

  public static String[] getAllFormatNames() {
    PdfFormat[] formats = values();
    // Names follow declaration order, matching values().
    String[] names = new String[formats.length];
    for (int i = 0; i < formats.length; i++) {
      names[i] = formats[i].formatName;
    }
    return names;
  }
}
