/*
 * Serves an Aztec barcode as an image over HTTP. doGet reads the output format and pixel size from
 * request parameters, builds a barcode object through getBarcode, paints it onto an in-memory RGB
 * image and streams that image encoded as JPEG, GIF or PNG. getBarcode maps each recognized
 * request parameter onto a setter of the library object and leaves library defaults for absent
 * ones. The two methods share the debug field: getBarcode resets and sets it, and doGet reads it
 * only after calling getBarcode. doPost hands every request to doGet.
 */
import com.java4less.raztec.AztecCode;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
* This class is web based interface to Raztec barcode.
*/
public class RAztecServlet
extends HttpServlet {
	
	
	public static void main(String[] args) {		
	}
	
	/**
	 * Instance field set per call of getBarcode from the DEBUG parameter; doGet reads it to print
	 * the requested size to standard output.
	 */
	private boolean debug=false;	

	/** Largest WIDTH or HEIGHT that a request may ask for, in pixels. */
	private static final int MAX_SIZE=4000;

    public void init() throws ServletException
    {   
	}
	/**
	* Retrieves AztecCode  barcode object with parameters passed via HTTP to generate servlet
	*/ 
	
	public AztecCode getBarcode(HttpServletRequest request) {
		// Starts from library defaults; each parameter below overrides only what it names, so a
		// null request yields a default object.
		AztecCode barcode = new AztecCode();
		// Reset first so that a DEBUG=ON from an earlier request on this servlet instance does not
		// carry over.
		debug=false;
		if (request==null) return barcode;
		if(request.getParameter("DEBUG")!=null) {
			// The value is upper-cased before comparing, so "on" or "On" also enable debug output.
			if (request.getParameter("DEBUG").toUpperCase().compareTo("ON")==0) debug=true;
		}
        // TEXT
		String dataStr = request.getParameter("DATA");
		if(dataStr != null) {
	        // Without DATA the barcode keeps whatever content the library starts with.
	        barcode.setCode( dataStr );
		}	
		// PROCESSTILDE
		String parameter = request.getParameter("PROCESSTILDE");
		if(parameter != null) {
			// Exact, case-sensitive match: "y" or any other value leaves the library default
			// untouched.
			if ( parameter.compareTo("Y")==0) {
				barcode.setProcessTilde(true);
			}
		}
        // TEXT Format
		parameter = request.getParameter("ENCODING");
		// Normal encoding is set unconditionally before the check, so only the exact value
		// "BINARY" selects binary.
		barcode.setEncoding(AztecCode.ENC_NORMAL);
		if(parameter != null) {
			if ( parameter.compareTo("BINARY")==0) {
	        	barcode.setEncoding(AztecCode.ENC_BINARY );
			}
		}	     
		// Error Correction level
		parameter = request.getParameter("ERROR_CORRECTION");
		if(parameter!=null) {
			// Integer.parseInt throws NumberFormatException on text such as "high"; it leaves
			// getBarcode, and since it is an IllegalArgumentException, doGet answers 400.
			barcode.setErrorCorrectionLevel( Integer.parseInt(parameter) );
		}

		// InitReader
		parameter = request.getParameter("INIT_READER");
		if(parameter!=null) {
			// Unlike PROCESSTILDE, any value other than "Y" here actively sets false.
			barcode.setReaderInitilization( parameter.equals("Y") );
		}

		// Module Size
		parameter = request.getParameter("MODULE_SIZE");
		// Same parsing rule as ERROR_CORRECTION: non-numeric text ends the request with 400.
		if(parameter!=null)  barcode.setModuleSize( Integer.parseInt(parameter) );

		// Margin
		parameter = request.getParameter("MARGIN");
		if(parameter!=null)
			barcode.setMargin( Integer.parseInt(parameter));
		// Rune
		parameter = request.getParameter("RUNE");
		if(parameter!=null)
			barcode.setRune( Integer.parseInt(parameter));
 		/** Configuration type. Possible choice:<br>
		* <ul>
		*    <li>ANY</li>
		*    <li>COMPACT</li>
		*    <li>FULL</li>
		* </ul>
		*/	
		parameter = request.getParameter("TYPE");
		if(parameter!=null) {
			// Case-insensitive; an unrecognized TYPE is ignored without error.
			if(parameter.equalsIgnoreCase("ANY") ) barcode.setConfigurationType( AztecCode.CONFIGURATION_ANY);
			if(parameter.equalsIgnoreCase("COMPACT") ) barcode.setConfigurationType( AztecCode.CONFIGURATION_COMPACT);
			if(parameter.equalsIgnoreCase("FULL") ) barcode.setConfigurationType( AztecCode.CONFIGURATION_FULL);			
		}
		// Configuration. Refer to CONFIGURATION_ constants in AztecCode class
		String config = request.getParameter("CONFIGURATION");	 
		if(config!=null) {
			// Each name is compared exactly and case-sensitively; the names are distinct, so at
			// most one branch fires, and an unknown name leaves the preferred configuration unset.
			if ( config.compareTo("CONFIGURATION_15X15_COMPACT")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_15X15_COMPACT );
			}
			if ( config.compareTo("CONFIGURATION_19X19")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_19X19 );
			}
			if ( config.compareTo("CONFIGURATION_19X19_COMPACT")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_19X19_COMPACT );
			}
			if ( config.compareTo("CONFIGURATION_23X23")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_23X23 );
			}
			if ( config.compareTo("CONFIGURATION_23X23_COMPACT")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_23X23_COMPACT );
			}
			if ( config.compareTo("CONFIGURATION_27X27")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_27X27 );
			}
			if ( config.compareTo("CONFIGURATION_27X27_COMPACT")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_27X27_COMPACT );
			}
			if ( config.compareTo("CONFIGURATION_31X31")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_31X31 );
			}
			if ( config.compareTo("CONFIGURATION_37X37")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_37X37 );
			}
			if ( config.compareTo("CONFIGURATION_41X41")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_41X41 );
			}
			if ( config.compareTo("CONFIGURATION_45X45")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_45X45 );
			}
			if ( config.compareTo("CONFIGURATION_49X49")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_49X49 );
			}
			if ( config.compareTo("CONFIGURATION_53X53")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_53X53 );
			}
			if ( config.compareTo("CONFIGURATION_57X57")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_57X57 );
			}
			if ( config.compareTo("CONFIGURATION_61X61")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_61X61 );
			}
			if ( config.compareTo("CONFIGURATION_67X67")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_67X67 );
			}
			if ( config.compareTo("CONFIGURATION_71X71")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_71X71 );
			}
			if ( config.compareTo("CONFIGURATION_75X75")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_75X75 );
			}
			if ( config.compareTo("CONFIGURATION_79X79")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_79X79 );
			}
			if ( config.compareTo("CONFIGURATION_83X83")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_83X83 );
			}
			if ( config.compareTo("CONFIGURATION_87X87")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_87X87 );
			}
			if ( config.compareTo("CONFIGURATION_91X91")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_91X91 );
			}
			if ( config.compareTo("CONFIGURATION_95X95")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_95X95 );
			}
			if ( config.compareTo("CONFIGURATION_101X101")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_101X101 );
			}
			if ( config.compareTo("CONFIGURATION_105X105")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_105X105 );
			}
			if ( config.compareTo("CONFIGURATION_109X109")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_109X109 );
			}
			if ( config.compareTo("CONFIGURATION_113X113")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_113X113 );
			}
			if ( config.compareTo("CONFIGURATION_117X117")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_117X117 );
			}
			if ( config.compareTo("CONFIGURATION_121X121")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_121X121 );
			}
			if ( config.compareTo("CONFIGURATION_125X125")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_125X125 );
			}
			if ( config.compareTo("CONFIGURATION_131X131")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_131X131 );
			}
			if ( config.compareTo("CONFIGURATION_135X135")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_135X135 );
			}
			if ( config.compareTo("CONFIGURATION_139X139")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_139X139 );
			}
			if ( config.compareTo("CONFIGURATION_143X143")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_143X143 );
			}
			if ( config.compareTo("CONFIGURATION_147X147")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_147X147 );
			}
			if ( config.compareTo("CONFIGURATION_151X151")==0) {
				barcode.setPreferredConfiguration( AztecCode.CONFIGURATION_151X151 );
			}	
		}				
		return barcode;		
	}
	/**
	* Create the image and return it back to browser
	*/ 
	public void doGet(HttpServletRequest request, HttpServletResponse response) 
	throws ServletException,IOException
    {
		// JPEG is the fallback whenever FORMAT is absent, unrecognized or the request is null.
		String format="jpeg";
		if (request != null) {
	    	if(request.getParameter("FORMAT") != null) {
	    		format = request.getParameter("FORMAT").toLowerCase();
	    	}
	    	// Restricts the format to three values, e.g. FORMAT=BMP becomes "bmp" and then "jpeg",
	    	// so the content type below is always image/gif, image/png or image/jpeg.
	    	if (format.toLowerCase().compareTo("gif")!=0 && format.toLowerCase().compareTo("png")!=0 ) {
				format="jpeg";
			}	    	
	    }
	    
	    // Headers must be set before any image bytes are written to the stream.
	    response.setContentType("image/"+format);
	    	    
	    ServletOutputStream out = response.getOutputStream();
	    // Set HTTP headers to not cache the response
		response.setHeader("Pragma","no-cache");
		response.setHeader("Cache-Control","no-cache");
		// An Expires date of 0 is the epoch, so the response counts as already expired.
		response.setDateHeader("Expires", 0);
		try {
			// Default image size in pixels when WIDTH or HEIGHT is not given.
			int w=400 ,h = 200; 
			
			if (request != null) {
				if(request.getParameter("WIDTH") != null) {
					// Parsing happens inside the try block, so non-numeric sizes reach the catch
					// as NumberFormatException and become a 400 response.
					w = Integer.parseInt(request.getParameter("WIDTH"));
				}
				if(request.getParameter("HEIGHT") != null) {
					h = Integer.parseInt(request.getParameter("HEIGHT"));
				}
			}
			// Only the upper bound is checked: 4000 passes, 4001 fails. At the limit a
			// TYPE_INT_RGB image holds 4000 x 4000 ints, about 64,000,000 bytes.
			if (w>MAX_SIZE || h>MAX_SIZE) throw new IllegalArgumentException("Size over "+MAX_SIZE+": "+w+" "+h);
			BufferedImage image = new BufferedImage( w,h, BufferedImage.TYPE_INT_RGB  );
			Graphics2D graphics = image.createGraphics();
			// debug reflects this request only after this call, which is why the size print comes
			// after it.
			AztecCode barcode = this.getBarcode(request);
		
			if (debug) System.out.println("Size: "+ w+" "+h);

			// The barcode is told the full image size before painting into the image's graphics.
			barcode.setSize( w, h );
			barcode.paint( graphics );
			// GIF and PNG encoders are loaded dynamically by class name
			if (format.toLowerCase().compareTo("gif")==0) {
			   // The encoder is looked up by name, so it need only be on the classpath at run
			   // time; if it is missing, ClassNotFoundException reaches the catch and yields a
			   // 500.
			   Class cls = Class.forName("Acme.JPM.Encoders.GifEncoder");
			   // Constructor signature (Image, OutputStream); the BufferedImage is passed as the
			   // Image argument.
			   Class cs[] = new Class[2];
			   cs[0] = Class.forName("java.awt.Image");
			   cs[1] = Class.forName("java.io.OutputStream");
			   Constructor cons = cls.getConstructor(cs);
			   Object obs[] = new Object[2];
			   obs[0] = image;
			   obs[1] = out;
			   Object encoderObj = cons.newInstance(obs);
			   // The no-argument encode call writes the GIF straight to the servlet output stream.
			   Method meth = cls.getMethod("encode",new Class[0]);
			   meth.invoke(encoderObj,new Object[0]);
			} else if (format.toLowerCase().compareTo("png")==0) {
				Class cls = Class.forName("com.bigfoot.bugar.image.PNGEncoder");
				Class cs[] = new Class[2];												// constructor
			   	cs[0] = Class.forName("java.awt.Image");
			   	cs[1] = Class.forName("java.io.OutputStream");
			   	Constructor cons = cls.getConstructor(cs);
			   	Object obs[] = new Object[2];
			   	obs[0] = image;
			   	obs[1] = out;
			   	Object encoderObj = cons.newInstance(obs);
			   	// This encoder's write method is named encodeImage, not encode.
			   	Method meth = cls.getMethod("encodeImage",new Class[0]);
			   	meth.invoke(encoderObj,new Object[0]);
			} else {
				// Falls back to the JPEG codec from the com.sun.image.codec.jpeg package.
				JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder( out );
		    	encoder.encode( image );
			}
		} catch(Exception e) {
		    // Once an encoder has flushed bytes, the response is committed and sendError can no
		    // longer change the status, so only the stack trace remains.
		    e.printStackTrace();
		    // bad parameters are the client's fault, a missing encoder the server's
		    if (!response.isCommitted()) response.sendError(e instanceof IllegalArgumentException ? HttpServletResponse.SC_BAD_REQUEST : HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	
	
	/**
	* Redirect doPost to doGet
	*/
	public void doPost(HttpServletRequest request, HttpServletResponse response) 
		throws ServletException
	{
		try {
			// Any exception from doGet, including IOException, is printed and swallowed here,
			// because doPost declares only ServletException.
			doGet(request,response);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
