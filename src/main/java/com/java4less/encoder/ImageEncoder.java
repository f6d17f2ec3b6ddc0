package com.java4less.encoder;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes a component, painted at its current size, to an image file.
 */
public class ImageEncoder {

  /**
   * Paints c into an RGB image and writes it to file in format ("JPEG", "PNG", ...). An error is
   * printed, not thrown.
   */
  public ImageEncoder(Component c, String format, String file) {
    BufferedImage im = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics g = im.createGraphics();
    c.paint(g);
    g.dispose();
    try {
      ImageIO.write(im, format, new File(file));
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }
}
