package com.bigfoot.bugar.image;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the outside PNG encoder that the servlet loads by class name: writes the image,
 * a BufferedImage, as PNG through javax.imageio.
 */
public class PNGEncoder {

  private final Image image;
  private final OutputStream out;

  public PNGEncoder(Image image, OutputStream out) {
    this.image = image;
    this.out = out;
  }

  public void encodeImage() throws IOException {
    ImageIO.write((BufferedImage) image, "png", out);
  }
}
