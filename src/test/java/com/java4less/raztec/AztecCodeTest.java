package com.java4less.raztec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.google.zxing.aztec.encoder.Encoder;
import com.google.zxing.common.BitMatrix;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class AztecCodeTest {

  static final String TEXT = "Mixed Case 123, punctuation! and \u00e9";

  private static AztecCode code(String text) {
    AztecCode code = new AztecCode();
    code.setCode(text);
    return code;
  }

  /** Sizes the component to its symbol and paints it. */
  private static BufferedImage draw(AztecCode code) {
    code.setSize(code.getPreferredSize());
    return Scan.paint(code);
  }

  /** The symbol's modules, [y][x], true where dark. */
  private static boolean[][] modules(AztecCode code) {
    code.setModuleSize(1);
    code.setMargin(0);
    code.setRedraw(true);
    BufferedImage im = draw(code);
    boolean[][] m = new boolean[im.getHeight()][im.getWidth()];
    for (int y = 0; y < m.length; y++)
      for (int x = 0; x < m.length; x++)
        m[y][x] = (im.getRGB(x, y) & 0xFF) < 128;
    return m;
  }

  /** A compact symbol has its top-left orientation mark where a full range one has a light ring. */
  private static boolean compact(boolean[][] m) {
    int c = m.length / 2;
    return m[c - 5][c - 5];
  }

  @Test
  void normalAndBinaryTextReadsBack() throws Exception {
    AztecCode code = code(TEXT);
    assertEquals(TEXT, Scan.read(draw(code)));
    code.setEncoding(AztecCode.ENC_BINARY);
    code.setRedraw(true);
    assertEquals(TEXT, Scan.read(draw(code)));
  }

  @Test
  void tildeEscapeIsAByteOnlyWhenProcessed() throws Exception {
    AztecCode code = code("A~d066~d233~d999");
    assertEquals("A~d066~d233~d999", Scan.read(draw(code)));
    code.setProcessTilde(true);
    code.setRedraw(true);
    assertEquals("AB\u00e9~d999", Scan.read(draw(code)));
  }

  @Test
  void typeAndPreferredConfigurationChooseTheSize() throws Exception {
    AztecCode code = code(TEXT);
    code.setConfigurationType(AztecCode.CONFIGURATION_COMPACT);
    assertTrue(compact(modules(code)));
    code.setConfigurationType(AztecCode.CONFIGURATION_FULL);
    assertFalse(compact(modules(code)));

    code = code("Hi");
    code.setPreferredConfiguration(AztecCode.CONFIGURATION_37X37);
    assertEquals(37, modules(code).length);
    code.setModuleSize(4);
    code.setMargin(30);
    code.setRedraw(true);
    assertEquals("Hi", Scan.read(draw(code)));

    code = code(TEXT + TEXT);
    code.setPreferredConfiguration(AztecCode.CONFIGURATION_15X15_COMPACT);
    assertTrue(modules(code).length > 15);
    code.setConfigurationType(AztecCode.CONFIGURATION_COMPACT);
    code.setCode(TEXT + TEXT + TEXT + TEXT);
    try {
      modules(code);
      fail("data too long for a compact symbol");
    }
    catch (IllegalArgumentException expected) {
    }
  }

  /**
   * Readers correct many misplaced modules, so the layout is held module by module against ZXing's
   * encoder, which sizes its check words the same way when given the layers: a compact symbol, and
   * full range ones with two and three reference grid lines a way, of 10 and 12 bit words.
   */
  @Test
  void layoutMatchesTheStandard() throws Exception {
    int[] configurations = {AztecCode.CONFIGURATION_23X23_COMPACT, AztecCode.CONFIGURATION_71X71,
        AztecCode.CONFIGURATION_113X113};
    int[] layers = {-3, 13, 23};
    for (int i = 0; i < configurations.length; i++) {
      AztecCode code = code(TEXT);
      code.setPreferredConfiguration(configurations[i]);
      boolean[][] m = modules(code);
      BitMatrix expected = Encoder.encode(TEXT.getBytes("ISO-8859-1"), 23, layers[i]).getMatrix();
      assertEquals(expected.getWidth(), m.length);
      for (int y = 0; y < m.length; y++)
        for (int x = 0; x < m.length; x++)
          assertEquals(expected.get(x, y), m[y][x], "module " + x + "," + y);
    }
  }

  @Test
  void structuredAppendPrecedesTheTextWithItsHeader() throws Exception {
    AztecCode code = code("abc");
    code.setStructuredAppend(true);
    code.setFileId("ID1");
    code.setStructuredAppendIndex(1);
    code.setStructuredAppendCounter(3);
    assertEquals(" ID1 BCabc", Scan.read(draw(code)));
  }

  /** The first bits of a compact mode message: the top side, left to right, then the right. */
  private static int modeBits(boolean[][] m, int count) {
    int c = m.length / 2;
    int value = 0;
    for (int i = 0; i < count; i++)
      value = value << 1 | ((i < 7 ? m[c - 5][c - 3 + i] : m[c - 10 + i][c + 5]) ? 1 : 0);
    return value;
  }

  @Test
  void readerInitializationAndRuneWriteTheModeMessage() {
    AztecCode code = code("Hi");
    assertEquals(0, modeBits(modules(code), 8) & 0x20);
    code.setReaderInitilization(true);
    boolean[][] m = modules(code);
    assertEquals(15, m.length);
    assertEquals(0x20, modeBits(m, 8) & 0x20);
    // too long for one compact layer: reader initialization then takes full range, not compact
    code.setCode(TEXT);
    m = modules(code);
    assertFalse(compact(m));
    assertTrue(m[m.length / 2 - 7][m.length / 2 + 1]);

    code.setRune(200);
    m = modules(code);
    assertEquals(11, m.length);
    assertEquals(200, modeBits(m, 8) ^ 0xAA);
  }
}
