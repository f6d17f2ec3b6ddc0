package com.java4less.raztec;

import com.google.zxing.aztec.encoder.HighLevelEncoder;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Aztec Code (ISO/IEC 24778) barcode component. Set its properties, call setRedraw(true) and paint
 * it: the symbol is encoded on the next paint and drawn as dark squares of moduleSize pixels,
 * margin pixels in from the top and the left.
 */
public class AztecCode extends Canvas {

  public static final int ENC_NORMAL = 0;
  public static final int ENC_BINARY = 1;

  public static final int CONFIGURATION_ANY = 0;
  public static final int CONFIGURATION_COMPACT = 1;
  public static final int CONFIGURATION_FULL = 2;

  // The symbol sizes, growing. 0, 2, 4 and 6 are compact with 1 to 4 layers, 1, 3 and 5 full
  // range with 1 to 3 layers, and from 7 on full range with index - 3 layers.
  public static final int CONFIGURATION_15X15_COMPACT = 0;
  public static final int CONFIGURATION_19X19 = 1;
  public static final int CONFIGURATION_19X19_COMPACT = 2;
  public static final int CONFIGURATION_23X23 = 3;
  public static final int CONFIGURATION_23X23_COMPACT = 4;
  public static final int CONFIGURATION_27X27 = 5;
  public static final int CONFIGURATION_27X27_COMPACT = 6;
  public static final int CONFIGURATION_31X31 = 7;
  public static final int CONFIGURATION_37X37 = 8;
  public static final int CONFIGURATION_41X41 = 9;
  public static final int CONFIGURATION_45X45 = 10;
  public static final int CONFIGURATION_49X49 = 11;
  public static final int CONFIGURATION_53X53 = 12;
  public static final int CONFIGURATION_57X57 = 13;
  public static final int CONFIGURATION_61X61 = 14;
  public static final int CONFIGURATION_67X67 = 15;
  public static final int CONFIGURATION_71X71 = 16;
  public static final int CONFIGURATION_75X75 = 17;
  public static final int CONFIGURATION_79X79 = 18;
  public static final int CONFIGURATION_83X83 = 19;
  public static final int CONFIGURATION_87X87 = 20;
  public static final int CONFIGURATION_91X91 = 21;
  public static final int CONFIGURATION_95X95 = 22;
  public static final int CONFIGURATION_101X101 = 23;
  public static final int CONFIGURATION_105X105 = 24;
  public static final int CONFIGURATION_109X109 = 25;
  public static final int CONFIGURATION_113X113 = 26;
  public static final int CONFIGURATION_117X117 = 27;
  public static final int CONFIGURATION_121X121 = 28;
  public static final int CONFIGURATION_125X125 = 29;
  public static final int CONFIGURATION_131X131 = 30;
  public static final int CONFIGURATION_135X135 = 31;
  public static final int CONFIGURATION_139X139 = 32;
  public static final int CONFIGURATION_143X143 = 33;
  public static final int CONFIGURATION_147X147 = 34;
  public static final int CONFIGURATION_151X151 = 35;

  // Binary Shift takes at most 31 + 2047 bytes; a longer message gets several.
  private static final int MAX_BINARY_SHIFT = 2078;

  private String code = "";
  private boolean processTilde = false;
  private int encoding = ENC_NORMAL;
  private int errorCorrectionLevel = 23;
  private boolean readerInitialization = false;
  private int moduleSize = 4;
  private int margin = 30;
  private int rune = -1;
  private int configurationType = CONFIGURATION_ANY;
  private int preferredConfiguration = CONFIGURATION_15X15_COMPACT;
  private String fileId = "";
  private boolean structuredAppend = false;
  private int structuredAppendCounter = 1;
  private int structuredAppendIndex = 0;
  private boolean redraw = true;

  /** The encoded symbol, [y][x], true where a module is dark. */
  private boolean[][] matrix;

  public void setCode(String code) { this.code = code; }
  public void setProcessTilde(boolean processTilde) { this.processTilde = processTilde; }
  public void setEncoding(int encoding) { this.encoding = encoding; }
  public void setErrorCorrectionLevel(int level) { this.errorCorrectionLevel = level; }
  public void setReaderInitilization(boolean init) { this.readerInitialization = init; }
  public void setModuleSize(int moduleSize) { this.moduleSize = moduleSize; }
  public void setMargin(int margin) { this.margin = margin; }
  /** 0 to 255 draws that rune instead of the code; -1 is none. */
  public void setRune(int rune) { this.rune = rune; }
  public void setConfigurationType(int type) { this.configurationType = type; }
  public void setPreferredConfiguration(int configuration) { this.preferredConfiguration = configuration; }
  public void setFileId(String fileId) { this.fileId = fileId; }
  public void setStructuredAppend(boolean structuredAppend) { this.structuredAppend = structuredAppend; }
  public void setStructuredAppendCounter(int counter) { this.structuredAppendCounter = counter; }
  public void setStructuredAppendIndex(int index) { this.structuredAppendIndex = index; }
  /** true makes the next paint encode the symbol again. */
  public void setRedraw(boolean redraw) { this.redraw = redraw; }

  public void paint(Graphics g) {
    boolean[][] m = symbol();
    g.setColor(Color.white);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(Color.black);
    for (int y = 0; y < m.length; y++)
      for (int x = 0; x < m.length; x++)
        if (m[y][x])
          g.fillRect(margin + x * moduleSize, margin + y * moduleSize, moduleSize, moduleSize);
  }

  public Dimension getPreferredSize() {
    int size = symbol().length * moduleSize + 2 * margin;
    return new Dimension(size, size);
  }

  private boolean[][] symbol() {
    if (redraw) {
      matrix = encode();
      redraw = false;
    }
    return matrix;
  }

  /**
   * Builds the symbol: a rune's bare compact core, or the smallest size from the preferred one on
   * that the type allows and the data fits in. Throws IllegalArgumentException when none fits.
   */
  private boolean[][] encode() {
    if (rune >= 0 && rune <= 255) {
      boolean[] mode = modeMessage(rune, 2, 5);
      for (int i = 0; i < mode.length; i += 2)
        mode[i] = !mode[i];
      return core(new boolean[11][11], true, mode);
    }
    BitArray bits = dataBits();
    int[] data = null;
    int stuffedSize = 0;
    for (int c = preferredConfiguration; c <= CONFIGURATION_151X151; c++) {
      boolean compact = c <= CONFIGURATION_27X27_COMPACT && c % 2 == 0;
      int layers = c <= CONFIGURATION_27X27_COMPACT ? c / 2 + 1 : c - 3;
      if ((configurationType == CONFIGURATION_COMPACT && !compact)
          || (configurationType == CONFIGURATION_FULL && compact)
          || (readerInitialization && layers > (compact ? 1 : 22)))
        continue;
      int wordSize = layers <= 2 ? 6 : layers <= 8 ? 8 : layers <= 22 ? 10 : 12;
      int capacity = ((compact ? 88 : 112) + 16 * layers) * layers;
      // the word size only grows with the configuration: stuff again when it changes
      if (wordSize != stuffedSize) {
        data = stuff(bits, wordSize);
        stuffedSize = wordSize;
      }
      if (data.length + data.length * errorCorrectionLevel / 100 + 3 <= capacity / wordSize
          && data.length <= (compact ? 64 : 2048))
        return draw(compact, layers, wordSize, data, capacity);
    }
    throw new IllegalArgumentException("Data too long for an Aztec Code symbol of these settings");
  }

  /** The code's bytes, ~dNNN standing for byte NNN when tildes are processed. */
  private byte[] message() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (int i = 0; i < code.length(); i++) {
      String digits = i + 5 <= code.length() ? code.substring(i + 2, i + 5) : "";
      if (processTilde && code.startsWith("~d", i) && digits.matches("[0-9]{3}")
          && Integer.parseInt(digits) <= 255) {
        out.write(Integer.parseInt(digits));
        i += 4;
      }
      else
        out.write(code.charAt(i) <= 255 ? code.charAt(i) : '?');
    }
    return out.toByteArray();
  }

  /** The data bit stream, from Upper mode, before bit stuffing. */
  private BitArray dataBits() {
    byte[] text = message();
    BitArray bits = new BitArray();
    if (structuredAppend) {
      bits.appendBits(29, 5); // M/L
      bits.appendBits(29, 5); // U/L
      String header = (fileId.length() > 0 ? " " + fileId + " " : "")
          + (char) ('A' + structuredAppendIndex) + (char) ('A' + structuredAppendCounter - 1);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      for (int i = 0; i < header.length(); i++)
        out.write(header.charAt(i));
      out.write(text, 0, text.length);
      text = out.toByteArray();
    }
    if (encoding == ENC_BINARY) {
      for (int start = 0; start < text.length; start += MAX_BINARY_SHIFT) {
        int count = Math.min(text.length - start, MAX_BINARY_SHIFT);
        bits.appendBits(31, 5); // B/S
        if (count <= 31)
          bits.appendBits(count, 5);
        else {
          bits.appendBits(0, 5);
          bits.appendBits(count - 31, 11);
        }
        for (int i = start; i < start + count; i++)
          bits.appendBits(text[i] & 0xFF, 8);
      }
    }
    else
      bits.appendBitArray(new HighLevelEncoder(text).encode());
    return bits;
  }

  /**
   * Cuts the bits into words, the last padded with 1s. A word whose first wordSize - 1 bits are
   * all equal gets their complement as its last bit, and the bit that stood there starts the next
   * word. No bits still give one word.
   */
  private static int[] stuff(BitArray bits, int wordSize) {
    int n = bits.getSize();
    int[] words = new int[n / (wordSize - 1) + 1];
    int count = 0;
    int i = 0;
    do {
      int word = 0;
      for (int j = 0; j < wordSize; j++)
        word = word << 1 | (i + j >= n || bits.get(i + j) ? 1 : 0);
      int first = word >> 1;
      if (first == 0 || first == (1 << (wordSize - 1)) - 1) {
        word = first << 1 | (first == 0 ? 1 : 0);
        i += wordSize - 1;
      }
      else
        i += wordSize;
      words[count++] = word;
    } while (i < n);
    return Arrays.copyOf(words, count);
  }

  /** value as dataWords 4-bit words, then checkWords Reed-Solomon words over GF(16), as bits. */
  private static boolean[] modeMessage(int value, int dataWords, int checkWords) {
    int[] words = new int[dataWords + checkWords];
    for (int i = 0; i < dataWords; i++)
      words[i] = value >> (4 * (dataWords - 1 - i)) & 15;
    new ReedSolomonEncoder(GenericGF.AZTEC_PARAM).encode(words, checkWords);
    return toBits(words, 4, 0);
  }

  /** The words as bits, each wordSize bits long, after pad zero bits. */
  private static boolean[] toBits(int[] words, int wordSize, int pad) {
    boolean[] bits = new boolean[pad + words.length * wordSize];
    for (int i = 0; i < words.length * wordSize; i++)
      bits[pad + i] = (words[i / wordSize] >> (wordSize - 1 - i % wordSize) & 1) != 0;
    return bits;
  }

  private boolean[][] draw(boolean compact, int layers, int wordSize, int[] data, int capacity) {
    int[] words = Arrays.copyOf(data, capacity / wordSize);
    GenericGF field = wordSize == 6 ? GenericGF.AZTEC_DATA_6 : wordSize == 8 ? GenericGF.AZTEC_DATA_8
        : wordSize == 10 ? GenericGF.AZTEC_DATA_10 : GenericGF.AZTEC_DATA_12;
    new ReedSolomonEncoder(field).encode(words, words.length - data.length);
    boolean[] bits = toBits(words, wordSize, capacity % wordSize);

    // Layers are laid out on a virtual square of side base that leaves out the reference grid.
    int base = (compact ? 11 : 14) + 4 * layers;
    int size = compact ? base : base + 1 + 2 * ((base / 2 - 1) / 15);
    int center = size / 2;
    int[] real = new int[base];
    for (int v = 0; v < base; v++) {
      if (compact)
        real[v] = v;
      else if (v < base / 2) {
        int d = base / 2 - 1 - v;
        real[v] = center - 1 - d - d / 15;
      }
      else {
        int d = v - base / 2;
        real[v] = center + 1 + d + d / 15;
      }
    }
    boolean[][] m = new boolean[size][size];
    if (!compact) {
      // reference grid: every 16th row and column from the centre, every other module dark
      for (int d = 0; d <= center; d += 16)
        for (int p = center % 2; p < size; p += 2) {
          m[center - d][p] = m[center + d][p] = true;
          m[p][center - d] = m[p][center + d] = true;
        }
    }
    // From the outermost layer in, each layer is two modules thick and read counterclockwise from
    // its top-left corner: down its left side in pairs across the layer, outer module first. Each
    // side holds side - 2 pairs; the next side is the same walk turned a quarter counterclockwise.
    int b = 0;
    for (int layer = 0; layer < layers; layer++) {
      int edge = 2 * layer;
      int pairs = base - 4 * layer - 2;
      for (int side = 0; side < 4; side++)
        for (int j = 0; j < pairs; j++)
          for (int k = 0; k < 2; k++) {
            int x = edge + k;
            int y = edge + j;
            for (int t = 0; t < side; t++) {
              int turned = base - 1 - x;
              x = y;
              y = turned;
            }
            m[real[y]][real[x]] = bits[b++];
          }
    }
    int value = compact ? (layers - 1) << 6 | (data.length - 1) | (readerInitialization ? 0x20 : 0)
        : (layers - 1) << 11 | (data.length - 1) | (readerInitialization ? 0x400 : 0);
    return core(m, compact, modeMessage(value, compact ? 2 : 4, compact ? 5 : 6));
  }

  /** Draws the bull's-eye, the orientation marks and the mode message in the middle of m. */
  private static boolean[][] core(boolean[][] m, boolean compact, boolean[] mode) {
    int c = m.length / 2;
    int r = compact ? 5 : 7;
    for (int dy = 1 - r; dy < r; dy++)
      for (int dx = 1 - r; dx < r; dx++)
        m[c + dy][c + dx] = Math.max(Math.abs(dx), Math.abs(dy)) % 2 == 0;
    m[c - r][c - r] = m[c - r][c - r + 1] = m[c - r + 1][c - r] = true;
    m[c - r][c + r] = m[c - r + 1][c + r] = true;
    m[c + r - 1][c + r] = true;
    // Clockwise from the top-left: the top side left to right, then each next side is the top
    // turned a quarter clockwise. Full range skips each side's middle module.
    int perSide = mode.length / 4;
    for (int side = 0; side < 4; side++)
      for (int t = 0; t < perSide; t++) {
        int dx = compact ? t - 3 : t - 5 + t / 5;
        int dy = -r;
        for (int q = 0; q < side; q++) {
          int turned = dx;
          dx = -dy;
          dy = turned;
        }
        m[c + dy][c + dx] = mode[side * perSide + t];
      }
    return m;
  }
}
