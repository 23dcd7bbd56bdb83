/*
 * Round-trip test for the MDQL parser. It reads numbered XML resources from the classpath, parses
 * each one into an MdqlStatement and turns it back into text with toString. It then compares the
 * original and the re-rendered text after canonicalize. Resources are found in order starting at
 * zero, and the streams are closed in testTest's finally block. The test runs on service start or
 * from main, and the logging overrides write to the console when the component has no absolute
 * name.
 */
package atg.md.mdql.test;

import atg.core.util.StringUtils;
import atg.md.mdql.MdqlStatement;
import atg.nucleus.GenericService;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.LinkedList;
import java.util.List;

public class ParserTests 
  extends GenericService
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/test/ParserTests.java#3 $$Change: 1174377 $";
  /**
   * Each file is checked inside its own try, so a parse failure is logged and the loop goes on to
   * the next file.
   */
  public void testTest () 
  {
    InputStream[] xmlStreams = null;
    try {
      xmlStreams = getXMLStreams ();
      // getXMLStreams returns an empty array, not null, when parserTest0.xml is absent, so this
      // branch handles that case.
      if ((xmlStreams == null) || (xmlStreams.length == 0)) { 
        logError ("No xml files found.  Exiting.");
        return;
      }
      for (int i = 0; i < xmlStreams.length; i++) { 
        try { 
          // read the whole test file into a string
          BufferedReader reader = new BufferedReader ( 
                                    new InputStreamReader ( 
                                      xmlStreams[i]));
          ByteArrayOutputStream out = new ByteArrayOutputStream ();
          PrintStream printStream = new PrintStream (out);
          String line = null;
          // readLine drops line terminators and println adds the platform separator back, so line
          // endings in the resource may change here.
          while ((line = reader.readLine()) != null) { 
            printStream.println (line);
          }
          String xml = out.toString();
          reader.close();
          out.close();
          printStream.close ();
          MdqlStatement statement = MdqlStatement.parseMdqlStatement (xml);
          String parsedXml = statement.toString ();
          // The comparison ignores letter case and the whitespace that removeWhiteSpace strips, so
          // "<Query>" and "<query>" count as equal.
          if (canonicalize(xml).equals (canonicalize(parsedXml))) { 
            // The index in the message matches the resource number because getXMLStreams adds the
            // streams in order from zero with no gaps.
            logInfo ("XML Parser Test File parserTest"+i+".xml passed.");
          }
          else { 
            logError ("XML Parser Test File parserTest"+i+".xml failed:");
            logError ("Original XML:");
            logError (xml);
            logError ("Parsed XML:");
            logError (parsedXml);
          }
        }
        catch (Exception e) { 
          logError ("XML Parser Test File parserTest"+i+".xml failed:", e);
        }
      }
    }
    finally { 
      // This runs even after the early return, and closeStreams accepts null.
      closeStreams (xmlStreams);
    }
  }
  
  /**
   * Probes parserTest0.xml, parserTest1.xml and so on through the system class loader, and stops
   * at the first missing number. If parserTest2.xml is absent, parserTest3.xml is never loaded.
   */
  public InputStream[] getXMLStreams () 
  {
    List streams = new LinkedList ();
    for (int i = 0; true; i++) { 
      InputStream xmlStream =  ClassLoader.getSystemResourceAsStream ("atg/md/mdql/test/parserTest"+i+".xml");
      if (xmlStream != null) 
        streams.add (xmlStream);
      else 
        break;
    }
    return (InputStream[])streams.toArray (new InputStream[streams.size()]);
  }

  /**
   * Null entries are skipped and close failures are swallowed, so one bad stream does not stop the
   * rest from being closed.
   */
  public void closeStreams (InputStream[] pStreams) 
  {
    if (pStreams == null) 
      return;
    for (int i = 0; i < pStreams.length; i++) { 
      if (pStreams[i] != null) { 
        try {
          pStreams[i].close ();
        }
        catch (Exception e) { 
          // Did the best we could
        }
      }
    }
  }

  public String canonicalize (String pXML) 
  {
    return StringUtils.removeWhiteSpace(pXML).toLowerCase();
  }

  public void doStartService()
  {
    logInfo ("Starting MDQL ParserTests");
    testTest ();
    logInfo ("MDQL ParserTests Complete");
  }

  /**
   * With no absolute name, as for the instance main creates, messages go to standard output
   * instead of the service log.
   */
  public void logInfo(String pVal) {
    if( getAbsoluteName() == null ) {
      System.out.println(pVal);
    } else {
      super.logInfo(pVal);
    }
  }

  public void logError(String pVal) {
    if( getAbsoluteName() == null ) {
      System.out.println(pVal);
    } else {
      super.logError(pVal);
    }
  }

  /**
   * Unlike the one-argument logError, this variant prints to standard error.
   */
  public void logError(String pVal, Throwable pThrowable) {
    if( getAbsoluteName() == null ) {
      System.err.println(pVal);
      pThrowable.printStackTrace();
    } else {
      super.logError(pVal, pThrowable);
    }
  }

  public void logError(Throwable pThrowable) {
    if( getAbsoluteName() == null ) {
      pThrowable.printStackTrace();
    } else {
      super.logError(pThrowable);
    }
  }

  /**
   * Calls testTest directly, so the start and complete messages from doStartService are not
   * printed.
   */
  public static void main (String[] pArgs) 
  {
    ParserTests tests = new ParserTests ();
    tests.testTest ();
  }
}
