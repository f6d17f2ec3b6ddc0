/*
 * Runs the servlet's GET and POST handlers on Mockito mocks, collects the response body in a byte
 * array, and checks the headers, the image size, the decoded text and the leading bytes of each
 * format. getBarcode is also called directly to check how request parameters set up the barcode.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.java4less.raztec.AztecCode;
import com.java4less.raztec.Scan;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

class RAztecServletTest {

  RAztecServlet servlet = new RAztecServlet();

  /**
   * Parameters come as name, value pairs; a name that is not listed returns null from the mock.
   */
  private static HttpServletRequest request(String[] parameters) {
    HttpServletRequest request = mock(HttpServletRequest.class);
    for (int i = 0; i < parameters.length; i += 2)
      when(request.getParameter(parameters[i])).thenReturn(parameters[i + 1]);
    return request;
  }

  private static HttpServletResponse response(final ByteArrayOutputStream body) throws Exception {
    HttpServletResponse response = mock(HttpServletResponse.class);
    // Every byte the servlet writes goes into body, so the image can be read back afterwards.
    when(response.getOutputStream()).thenReturn(new ServletOutputStream() {
      public void write(int b) { body.write(b); }
      public boolean isReady() { return true; }
      public void setWriteListener(WriteListener listener) { }
    });
    return response;
  }

  /** Answers a request for DATA in format, checks the headers and returns the body. */
  private byte[] answer(String format, String type, boolean post) throws Exception {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    HttpServletResponse response = response(body);
    // Only DATA and FORMAT are given, so the expected 400 by 200 image rests on the servlet's
    // defaults for the other parameters.
    HttpServletRequest request = request(new String[] {"DATA", "Servlet 42", "FORMAT", format});
    if (post)
      servlet.doPost(request, response);
    else
      servlet.doGet(request, response);
    verify(response).setContentType("image/" + type);
    verify(response).setHeader("Pragma", "no-cache");
    verify(response).setHeader("Cache-Control", "no-cache");
    verify(response).setDateHeader("Expires", 0);
    byte[] bytes = body.toByteArray();
    BufferedImage im = ImageIO.read(new ByteArrayInputStream(bytes));
    assertEquals(400, im.getWidth());
    assertEquals(200, im.getHeight());
    assertEquals("Servlet 42", Scan.read(im));
    return bytes;
  }

  /**
   * ISO-8859-1 turns each byte into the char of the same value, so magic numbers compare as
   * strings.
   */
  private static String start(byte[] bytes) {
    return new String(bytes, 0, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
  }

  @Test
  void getAnswersEachFormatWithTheBarcode() throws Exception {
    assertEquals("\u0089PNG", start(answer("png", "png", false)));
    // GIF in capitals is matched too; a null or unknown format such as bmp is answered as JPEG,
    // whose files start with the bytes FF D8 FF.
    assertEquals("GIF8", start(answer("GIF", "gif", false)));
    assertEquals("\u00ff\u00d8\u00ff", start(answer(null, "jpeg", false)).substring(0, 3));
    assertEquals("\u00ff\u00d8\u00ff", start(answer("bmp", "jpeg", false)).substring(0, 3));
  }

  @Test
  void postAnswersAsGet() throws Exception {
    assertEquals("\u0089PNG", start(answer("png", "png", true)));
  }

  @Test
  void tooLargeAnImageIsRefused() throws Exception {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    HttpServletResponse response = response(body);
    // An image of 4001 by 4001 must be refused with 400 before any byte is written.
    servlet.doGet(request(new String[] {"WIDTH", "4001", "HEIGHT", "4001"}), response);
    verify(response).sendError(HttpServletResponse.SC_BAD_REQUEST);
    assertEquals(0, body.size());
  }

  @Test
  void parametersSetTheBarcode() throws Exception {
    AztecCode barcode = servlet.getBarcode(request(new String[] {"DATA", "ab~d067", "PROCESSTILDE", "Y",
        "ENCODING", "BINARY", "ERROR_CORRECTION", "50", "MODULE_SIZE", "2", "MARGIN", "10",
        "TYPE", "FULL", "CONFIGURATION", "CONFIGURATION_37X37"}));
    // 37 modules of 2 pixels plus two margins of 10 give 94 pixels.
    assertEquals(37 * 2 + 20, barcode.getPreferredSize().width);
    barcode.setSize(barcode.getPreferredSize());
    assertEquals("abC", Scan.read(Scan.paint(barcode)));

    // A rune gives the bare 11-module core; with the default module size 4 and margin 30 that is
    // 104 pixels, and a null request gives the 15-module default, 120 pixels.
    barcode = servlet.getBarcode(request(new String[] {"RUNE", "7"}));
    assertEquals(11 * 4 + 60, barcode.getPreferredSize().width);
    assertEquals(15 * 4 + 60, servlet.getBarcode(null).getPreferredSize().width);
  }
}
