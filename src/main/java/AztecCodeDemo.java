/*
 * A Swing window lets a user set Aztec barcode options in form fields, preview the symbol, print
 * it, or save it as a JPEG. The builder method places every component at fixed pixel positions and
 * fills the combo boxes, whose item order becomes the numeric value sent to the barcode. Showing
 * the window runs the Apply handler once, so the preview starts from the default field values.
 * Apply copies the fields into one shared barcode component, and Print and Save render that same
 * component, so they output whatever settings were last applied.
 */
import com.java4less.encoder.ImageEncoder;
import com.java4less.raztec.AztecCode;

import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.PageAttributes;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class AztecCodeDemo extends JFrame {

  /**
   * The single barcode component serves as the on-screen preview and as the source that Print and
   * Save render; every handler configures or draws this one instance.
   */
  AztecCode barcode = new AztecCode();
  JTabbedPane jTabbedPane1 = new JTabbedPane();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  JButton btnApply = new JButton();
  JButton btnPrint = new JButton();
  JButton btnSave = new JButton();
  JButton btnExit = new JButton();
  JLabel jLabel1 = new JLabel();
  JTextField txtValue = new JTextField();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel5 = new JLabel();
  JLabel jLabel6 = new JLabel();
  JLabel jLabel7 = new JLabel();
  JLabel jLabel8 = new JLabel();
  JCheckBox chkStructuredAppend = new JCheckBox();
  JLabel jLabel9 = new JLabel();
  JLabel jLabel10 = new JLabel();
  JLabel jLabel11 = new JLabel();
  JTextField txtFileID = new JTextField();
  JTextField txtIndex = new JTextField();
  JTextField txtTotal = new JTextField();
  /**
   * The handlers pass each combo's selected index straight to a barcode setter, so the order of
   * the addItem calls is the number that is sent.
   */
  JComboBox cEncoding = new JComboBox();
  JComboBox cType = new JComboBox();
  JComboBox cFormat = new JComboBox();
  JTextField txtEC = new JTextField();
  /**
   * Starts at -1, and Apply writes -1 back here when the field is left empty.
   */
  JTextField txtRune = new JTextField();
  JTextField txtMargin = new JTextField();
  JTextField txtModuleSize = new JTextField();
  JLabel jLabel13 = new JLabel();
  JComboBox cResolution = new JComboBox();


  /**
   * The size is set before show, and the overridden show also runs Apply, so the window opens with
   * a rendered preview.
   */
  public static void main(String[] args) {
    AztecCodeDemo f = new AztecCodeDemo();
    f.setSize(410, 515);
    f.setLocation(100,100);
    f.show();
  }

  /**
   * An exception from jbInit is printed and then dropped, so the frame can still open with only
   * part of its components built.
   */
  public AztecCodeDemo() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    // With a null layout, each component is visible only because it gets explicit bounds below; a
    // component added without setBounds would have zero size.
    this.getContentPane().setLayout( null );
    barcode.setBounds(new Rectangle(3, 5, 395, 194));
    jTabbedPane1.setBounds(new Rectangle(4, 206, 393, 228));
    btnApply.setText("Apply");
    btnApply.setBounds(new Rectangle(23, 446, 79, 27));
    btnApply.addActionListener(new ActionListener()
        {public void actionPerformed(ActionEvent e)
          {btnApply_actionPerformed(e);
        }
      });
    btnPrint.setText("Print");
    btnPrint.setBounds(new Rectangle(111, 446, 79, 27));
    btnPrint.addActionListener(new ActionListener()
        {public void actionPerformed(ActionEvent e)
          {btnPrint_actionPerformed(e);
        }
      });
    btnSave.setBounds(new Rectangle(200, 446, 79, 27));
    btnSave.addActionListener(new ActionListener()
        {public void actionPerformed(ActionEvent e)
          {btnSave_actionPerformed(e);
        }
      });
    btnSave.setText("Save");
    btnExit.setBounds(new Rectangle(291, 446, 79, 27));
    btnExit.addActionListener(new ActionListener()
        {public void actionPerformed(ActionEvent e)
          {btnExit_actionPerformed(e);
        }
      });
    btnExit.setText("Exit");
    jLabel1.setText("Value");
    jLabel1.setBounds(new Rectangle(10, 21, 48, 17));
    jPanel2.setLayout( null );
    txtValue.setText("This is a aztec code");
    txtValue.setBounds(new Rectangle(55, 20, 316, 21));
    jLabel2.setText("Encoding");
    jLabel2.setBounds(new Rectangle(8, 52, 64, 17));
    jLabel3.setText("Type");
    jLabel3.setBounds(new Rectangle(8, 79, 63, 17));
    jLabel4.setText("Format");
    jLabel4.setBounds(new Rectangle(8, 106, 41, 17));
    jLabel5.setText("Module size");
    jLabel5.setBounds(new Rectangle(8, 136, 76, 17));
    jLabel6.setText("Correction level");
    jLabel6.setBounds(new Rectangle(208, 56, 91, 17));
    jLabel7.setText("Rune (0-255)");
    jLabel7.setBounds(new Rectangle(208, 80, 95, 17));
    jLabel8.setText("Margin");
    jLabel8.setBounds(new Rectangle(208, 109, 41, 17));
    jPanel3.setLayout( null );
    chkStructuredAppend.setText("Enable structured append");
    chkStructuredAppend.setBounds(new Rectangle(21, 15, 223, 25));
    jLabel9.setText("File Id");
    jLabel9.setBounds(new Rectangle(19, 47, 49, 17));
    jLabel10.setText("Index");
    jLabel10.setBounds(new Rectangle(19, 78, 48, 17));
    jLabel11.setText("Total");
    jLabel11.setBounds(new Rectangle(19, 103, 48, 17));
    txtFileID.setBounds(new Rectangle(69, 45, 280, 21));
    txtIndex.setText("0");
    txtIndex.setBounds(new Rectangle(69, 75, 63, 21));
    txtTotal.setText("1");
    txtTotal.setBounds(new Rectangle(69, 102, 63, 21));
    cEncoding.setBounds(new Rectangle(75, 51, 126, 21));
    cType.setBounds(new Rectangle(76, 79, 125, 21));
    cFormat.setBounds(new Rectangle(76, 108, 125, 21));
    txtEC.setText("23");
    txtEC.setBounds(new Rectangle(308, 51, 63, 21));
    txtRune.setText("-1");
    txtRune.setBounds(new Rectangle(310, 78, 63, 21));
    txtMargin.setText("30");
    txtMargin.setBounds(new Rectangle(309, 105, 63, 21));
    txtModuleSize.setText("4");
    txtModuleSize.setBounds(new Rectangle(123, 134, 78, 21));
    jLabel13.setBounds(new Rectangle(8, 152, 119, 17));
    jLabel13.setText("Printer Resolution");
    // The bounds and text for the resolution combo and its label are set twice, and the later
    // calls decide the final positions.
    cResolution.setBounds(new Rectangle(128, 151, 85, 21));
    cResolution.setBounds(new Rectangle(123, 164, 79, 21));
    jLabel13.setText("Printer Resolution");
    jLabel13.setBounds(new Rectangle(9, 165, 112, 17));
    this.setTitle("Aztec Code demo");
    this.getContentPane().add(jTabbedPane1, null);
    jTabbedPane1.add(jPanel2,  "Aztec");
    jPanel2.add(jLabel1, null);
    jPanel2.add(txtValue, null);
    jPanel2.add(txtEC, null);
    jPanel2.add(jLabel2, null);
    jPanel2.add(jLabel3, null);
    jPanel2.add(jLabel4, null);
    jPanel2.add(jLabel5, null);
    jPanel2.add(txtModuleSize, null);
    jPanel2.add(cFormat, null);
    jPanel2.add(cType, null);
    jPanel2.add(cEncoding, null);
    jPanel2.add(jLabel6, null);
    jPanel2.add(jLabel7, null);
    jPanel2.add(jLabel8, null);
    jPanel2.add(txtMargin, null);
    jPanel2.add(txtRune, null);
    jPanel2.add(cResolution, null);
    
    jPanel2.add(jLabel13, null);
    jTabbedPane1.add(jPanel3,  "Structured Append");
    jPanel3.add(chkStructuredAppend, null);
    jPanel3.add(jLabel9, null);
    jPanel3.add(txtFileID, null);
    jPanel3.add(txtIndex, null);
    jPanel3.add(txtTotal, null);
    jPanel3.add(jLabel11, null);
    jPanel3.add(jLabel10, null);
    this.getContentPane().add(barcode, null);
    this.getContentPane().add(btnExit, null);
    this.getContentPane().add(btnSave, null);
    this.getContentPane().add(btnPrint, null);
    this.getContentPane().add(btnApply, null);
    // Index 0 is NORMAL and index 1 is BINARY; Apply sends these indices to setEncoding.
    cEncoding.addItem("NORMAL");
    cEncoding.addItem("BINARY");
    cType.addItem("ANY");
    cType.addItem("COMPACT");
    cType.addItem("FULL RANGE");
    // Print sets a resolution only for index 1 (300) or index 2 (600), so index 0 leaves the page
    // attributes at their default.
    cResolution.addItem("72 dpi (default)");
    cResolution.addItem("300 dpi");
    cResolution.addItem("600 dpi");
    
    // The position of each entry is the number passed to setPreferredConfiguration, so inserting
    // or reordering entries changes which configuration each entry asks for.
    cFormat.addItem("15X15_COMPACT");
    cFormat.addItem("19X19");
    cFormat.addItem("19X19_COMPACT");
    cFormat.addItem("23X23");
    cFormat.addItem("23X23_COMPACT");
    cFormat.addItem("27X27");
    cFormat.addItem("27X27_COMPACT");
    cFormat.addItem("31X31");
    cFormat.addItem("37X37");
    cFormat.addItem("41X41");
    cFormat.addItem("45X45");
    cFormat.addItem("49X49");
    cFormat.addItem("53X53");
    cFormat.addItem("57X57");
    cFormat.addItem("61X61");
    cFormat.addItem("67X67");
    cFormat.addItem("71X71");
    cFormat.addItem("75X75");
    cFormat.addItem("79X79");
    cFormat.addItem("83X83");
    cFormat.addItem("87X87");
    cFormat.addItem("91X91");
    cFormat.addItem("95X95");
    cFormat.addItem("101X101");
    cFormat.addItem("105X105");
    cFormat.addItem("109X109");
    cFormat.addItem("113X113");
    cFormat.addItem("117X117");
    cFormat.addItem("121X121");
    cFormat.addItem("125X125");
    cFormat.addItem("131X131");
    cFormat.addItem("135X135");
    cFormat.addItem("139X139");
    cFormat.addItem("143X143");
    cFormat.addItem("147X147");
    cFormat.addItem("151X151");


}

  /**
   * super.show runs first so the frame is displayable; before that, getGraphics returns null and
   * the paint call in Apply would have no graphics context.
   */
  public void show() {
    super.show();
    btnApply_actionPerformed(null);
  }

  /**
   * Each call pushes every field into the barcode and then repaints, so any later print or save
   * uses these settings.
   */
  void btnApply_actionPerformed(ActionEvent e) {
    barcode.setProcessTilde(true);
    barcode.setCode(txtValue.getText());
    // Each combo setting is first given a library constant and then replaced by the selected
    // index; the index is -1 only when nothing is selected, and then the constant stays.
    barcode.setEncoding(AztecCode.ENC_NORMAL);
    if (cEncoding.getSelectedIndex()>=0)
      barcode.setEncoding(cEncoding.getSelectedIndex());
    barcode.setPreferredConfiguration(AztecCode.CONFIGURATION_15X15_COMPACT);
    if (cFormat.getSelectedIndex()>=0)
      barcode.setPreferredConfiguration(cFormat.getSelectedIndex());
    barcode.setConfigurationType(AztecCode.CONFIGURATION_ANY);
    if (cType.getSelectedIndex()>=0)
      barcode.setConfigurationType(cType.getSelectedIndex());
    // The file id is always applied, even when structured append is off; the checkbox only
    // switches the flag.
    barcode.setFileId(txtFileID.getText());
    if (chkStructuredAppend.isSelected())
      barcode.setStructuredAppend(true);
    else
      barcode.setStructuredAppend(false);
    // The parses run in order. The first non-numeric field throws and skips the rest, which keep
    // their earlier values. A message tells the user which input was refused.
    try {
      barcode.setModuleSize(Integer.parseInt(txtModuleSize.getText()));
      barcode.setMargin(Integer.parseInt(txtMargin.getText()));
      barcode.setErrorCorrectionLevel(Integer.parseInt(txtEC.getText()));
      barcode.setStructuredAppendCounter(Integer.parseInt(txtTotal.getText()));
      barcode.setStructuredAppendIndex(Integer.parseInt(txtIndex.getText()));
      // An emptied rune field is rewritten to -1 before parsing, so it does not throw; for
      // example, clearing the field shows -1 again and sends rune -1.
      if (txtRune.getText().length()==0)
        txtRune.setText("-1");
      barcode.setRune(Integer.parseInt(txtRune.getText()));
    }
      catch (Exception ex) {
        JOptionPane.showMessageDialog(this, "A field holds no whole number; it and the fields after it were not applied.\n"+ex.getMessage());
      }
    // The whole frame is repainted, and then the barcode is flagged with setRedraw(true) and
    // painted straight onto its own graphics; Print uses the same setRedraw-then-paint order.
    this.paintAll(this.getGraphics());
    repaint();
    barcode.setRedraw(true);
    barcode.paint(barcode.getGraphics());
  }

  void btnPrint_actionPerformed(ActionEvent e) {
    PageAttributes pa = new PageAttributes();
    // Resolution index 1 asks for 300 and index 2 for 600; any other index leaves the printer's
    // default.
    if (cResolution.getSelectedIndex()==1)
      pa.setPrinterResolution(300);
    if (cResolution.getSelectedIndex()==2)
      pa.setPrinterResolution(600);

    // getPrintJob returns null when the user cancels the print dialog, and the method then returns
    // before any rendering.
    PrintJob pj = Toolkit.getDefaultToolkit().getPrintJob(this, "AztecCode", null, pa);
    if (pj == null)
      return;
    // render the barcode into an image first, then print the image
    barcode.setRedraw(true);
    // The image takes the component's current on-screen size, so the printed symbol matches the
    // preview bounds set in jbInit unless Save has resized the component.
    BufferedImage im = new BufferedImage(barcode.getWidth(),barcode.getHeight(),BufferedImage.TYPE_INT_RGB);
    Graphics g2 = im.createGraphics();
    barcode.paint(g2);
    Graphics g = pj.getGraphics();
    // The image's top-left corner goes at the horizontal centre and one third of the way down the
    // page; on a page 600 wide and 900 high it lands at (300, 300).
    g.drawImage(im,pj.getPageDimension().width/2,pj.getPageDimension().height/3,null);

     // end() finishes the job and sends the page to the printer.
     pj.end();
  }

  void btnSave_actionPerformed(ActionEvent e) {
    // show blocks until the modal dialog closes, and getFile is null if the user cancelled, which
    // skips the save.
    FileDialog f = new FileDialog(this, "Select JPG File", FileDialog.SAVE);
    f.show();
    if (f.getFile() != null) {
      // Setting the component to its preferred size before encoding makes the file use that size
      // instead of the preview bounds, and this also resizes the on-screen component.
      barcode.setSize(barcode.getPreferredSize());
      String fi = f.getDirectory() + f.getFile();
      // The check ignores case and adds nothing after a name ending in jpg: "A.JPG" stays as it
      // is, and "code.png" becomes "code.png.jpg".
      if (!fi.toUpperCase().endsWith("JPG"))
        fi+=".jpg";
      System.out.println(fi);
      // The encoder instance is not kept; only its construction, with the component, format name
      // and path, is used here.
      new ImageEncoder(barcode, "JPEG", fi);
      JOptionPane.showMessageDialog(this, "The JPEG file has been saved. We recommend you to use GIF or PNG formats for scanning purposes. See Documentation.");
    }
  }

  void btnExit_actionPerformed(ActionEvent e) {
    // Ends the JVM with status 0 without disposing of the window first.
    System.exit(0);
  }
}
