package Acme.JPM.Encoders;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the outside GIF encoder that the servlet loads by class name: writes the image,
 * a BufferedImage, as GIF through javax.imageio.
 */
public class GifEncoder {

  private final Image image;
  private final OutputStream out;

  public GifEncoder(Image image, OutputStream out) {
    this.image = image;
    this.out = out;
  }

  public void encode() throws IOException {
    ImageIO.write((BufferedImage) image, "gif", out);
  }
}
