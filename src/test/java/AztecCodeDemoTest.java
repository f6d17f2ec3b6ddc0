/*
 * Drives the demo window and checks the barcode it shows by painting it and reading the symbol
 * back with Scan. Each test gets a new window, sized 410 by 515 and shown, and disposes it
 * afterwards.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.java4less.encoder.ImageEncoder;
import com.java4less.raztec.AztecCode;
import com.java4less.raztec.Scan;

import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Needs a display: run under xvfb-run. */
class AztecCodeDemoTest {

  AztecCodeDemo demo;

  @BeforeEach
  void start() {
    demo = new AztecCodeDemo();
    demo.setSize(410, 515);
    demo.show();
  }

  @AfterEach
  void close() {
    demo.dispose();
  }

  @Test
  void startDrawsTheDefaultTextAndApplyCopiesTheFields() throws Exception {
    assertEquals("This is a aztec code", Scan.read(Scan.paint(demo.barcode)));

    demo.txtValue.setText("Apply ~d065");
    // The combo boxes are set by AztecCode constants used as indexes, so their items must stand in
    // the same order as those values.
    demo.cEncoding.setSelectedIndex(AztecCode.ENC_BINARY);
    demo.cType.setSelectedIndex(AztecCode.CONFIGURATION_FULL);
    demo.cFormat.setSelectedIndex(AztecCode.CONFIGURATION_37X37);
    demo.txtModuleSize.setText("3");
    demo.txtMargin.setText("20");
    demo.txtRune.setText("");
    demo.chkStructuredAppend.setSelected(true);
    demo.txtFileID.setText("F");
    demo.txtTotal.setText("2");
    demo.btnApply_actionPerformed(null);
    assertEquals("-1", demo.txtRune.getText());
    // Module size 3 and margin 20 on a 37-module symbol: 37 * 3 + 2 * 20 = 151 pixels.
    assertEquals(37 * 3 + 40, demo.barcode.getPreferredSize().width);
    // The header reads file ID F, then A for index 0 and B for total 2, and ~d065 comes out as a
    // single byte.
    assertEquals(" F AB" + "Apply A", Scan.read(Scan.paint(demo.barcode)));
  }

  @Test
  void saveWritesAJpegOfTheBarcode() throws Exception {
    // ImageEncoder paints at the component's current size, so the barcode is sized to its symbol
    // first.
    demo.barcode.setSize(demo.barcode.getPreferredSize());
    File file = File.createTempFile("aztec", ".jpg");
    file.deleteOnExit();
    new ImageEncoder(demo.barcode, "JPEG", file.getPath());
    assertEquals("This is a aztec code", Scan.read(ImageIO.read(file)));
  }
}
