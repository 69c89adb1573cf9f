/*
 * JUnit tests that launch one shared sketch in a window through runSketch, then check its live
 * fields and the PDF it writes after a posted mouse press. The sketch and the PDF file are static
 * and shared, so a test that changes pts or c restores it for the tests that follow. press deletes
 * the file, posts a press and polls until the file exists and dosave is false. Each check then
 * searches the returned text for PDF operators such as " rg" fill colours or "\nf\n" fills.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.BeforeClass;
import org.junit.Test;
import processing.core.PApplet;
import processing.event.MouseEvent;

// Runs the sketch as main() does, in a P2D window (under Xvfb), and reads the frames that
// presses record to target/pdf_complex_out.pdf.
public class MIT4_112F12_Code_Ex1Test {

  static MIT4_112F12_Code_Ex1 sketch = new MIT4_112F12_Code_Ex1();
  static File pdf = new File("target/pdf_complex_out.pdf").getAbsoluteFile();

  @BeforeClass
  public static void start() throws Exception {
    // Uncompressed content streams keep the drawing operators as plain text that String.contains
    // can find.
    com.lowagie.text.Document.compress = false;
    // Setting the sketch path to the target folder puts the sketch's relative output at pdf.
    PApplet.runSketch(new String[] { "--sketch-path=" + pdf.getParent(), "MIT4_112F12_Code_Ex1" }, sketch);
    waitFrames(5);
  }

  static void waitFrames(int n) throws InterruptedException {
    int end = sketch.frameCount + n;
    // Polls at most 300 times at 50 ms each, about 15 seconds, before failing.
    for (int i = 0; i < 300 && sketch.frameCount < end; i++) Thread.sleep(50);
    assertTrue("the sketch stopped drawing", sketch.frameCount >= end);
  }

  // Presses the mouse at (x, y) as Processing delivers it and returns the recorded frame.
  static String press(int x, int y) throws Exception {
    pdf.delete();
    sketch.postEvent(new MouseEvent(null, 0, MouseEvent.PRESS, 0, x, y, PApplet.LEFT, 1));
    // Waiting for dosave to clear as well as the file to appear means the read follows the end of
    // the recording.
    for (int i = 0; i < 300 && !(pdf.exists() && !sketch.dosave); i++) Thread.sleep(50);
    assertTrue("no pdf_complex_out.pdf was written", pdf.exists());
    // ISO-8859-1 maps each byte to one char, so binary bytes cannot break the text search.
    return new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
  }

  @Test
  public void startsAndDrawsTheAnimatedWeb() throws Exception {
    float x = sketch.pts[5][5].x, c = sketch.c;
    waitFrames(3);
    assertNotEquals("the points stopped moving", x, sketch.pts[5][5].x, 0);
    assertTrue("c stopped rising", sketch.c > c);
    for (MIT4_112F12_Code_Ex1.Point[] col : sketch.pts) {
      for (MIT4_112F12_Code_Ex1.Point p : col) {
        assertTrue("a point strayed beyond half its range", Math.abs(p.x - p.xOrigin) <= p.range / 2 && Math.abs(p.y - p.yOrigin) <= p.range / 2);
      }
    }
    // A press far off the canvas records a frame without any mouse highlight.
    assertTrue("draw joined no points with lines", press(-1000, -1000).contains(" rg"));
  }

  // Holds the points still, 100 pixels apart, but puts the point at (bx, by) 10 pixels right of
  // the one at (ax, ay), and counts the shapes in the recorded frame.
  static int shapesWithClosePair(int ax, int ay, int bx, int by) throws Exception {
    MIT4_112F12_Code_Ex1.Point[][] pts = sketch.pts, still = new MIT4_112F12_Code_Ex1.Point[sketch.cols][sketch.rows];
    for (int x = 0; x < sketch.cols; x++) {
      for (int y = 0; y < sketch.rows; y++) {
        still[x][y] = sketch.new Point(x * 100, y * 100);
        // A range of 0 holds each point at its origin.
        still[x][y].range = 0;
      }
    }
    still[bx][by].xOrigin = ax * 100 + 10;
    still[bx][by].yOrigin = ay * 100;
    sketch.pts = still;
    // Splitting on the fill operator yields one more piece than there are fills.
    int shapes = press(-1000, -1000).split("\nf\n").length;
    sketch.pts = pts;
    return shapes;
  }

  @Test
  public void eachPointIsJoinedToItsDownLeftNeighbour() throws Exception {
    // Both calls move a point 10 pixels from (1,0), so equal counts mean both neighbours are drawn
    // alike.
    assertEquals("a point was not joined to its down-left neighbour", shapesWithClosePair(1, 0, 2, 1), shapesWithClosePair(1, 0, 0, 1));
  }

  @Test
  public void greyStopsAt200() throws Exception {
    // Starting just under 200 would overshoot within three frames unless c is clamped.
    sketch.c = 199.99f;
    waitFrames(3);
    assertEquals(200, sketch.c, 0);
    // Resets c because later tests share this sketch.
    sketch.c = 0;
  }

  @Test
  public void linesNearTheMouseAreOverdrawnInWhite() throws Exception {
    // A white fill appears only when the mouse is near lines.
    assertTrue(press(300, 300).contains("1 1 1 rg"));
    assertFalse(press(-1000, -1000).contains("1 1 1 rg"));
  }

  @Test
  public void aPressRecordsOneFrame() throws Exception {
    String frame = press(300, 300);
    assertTrue(frame.contains("/Count 1") && frame.contains("\nf\n"));
    pdf.delete();
    // Five frames with no press must not write a new file.
    waitFrames(5);
    assertFalse("the press recorded more than one frame", pdf.exists());
  }
}
