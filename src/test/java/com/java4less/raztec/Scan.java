package com.java4less.raztec;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.aztec.AztecReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * Test helper: paints a component into an image and reads an Aztec symbol back with ZXing.
 */
public class Scan {

  public static BufferedImage paint(Component c) {
    BufferedImage im = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics g = im.createGraphics();
    c.paint(g);
    g.dispose();
    return im;
  }

  /**
   * The symbol is cut out first, with a quiet zone of 10 pixels: ZXing looks for it from the
   * image's centre, and the programs draw it in the top-left corner.
   */
  public static String read(BufferedImage im) throws Exception {
    int left = im.getWidth(), top = im.getHeight(), right = 0, bottom = 0;
    for (int y = 0; y < im.getHeight(); y++)
      for (int x = 0; x < im.getWidth(); x++)
        if ((im.getRGB(x, y) & 0xFF) < 128) {
          left = Math.min(left, x);
          top = Math.min(top, y);
          right = Math.max(right, x);
          bottom = Math.max(bottom, y);
        }
    int quiet = 10;
    im = im.getSubimage(left - quiet, top - quiet, right - left + 1 + 2 * quiet, bottom - top + 1 + 2 * quiet);
    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(im)));
    return new AztecReader().decode(bitmap).getText();
  }
}
