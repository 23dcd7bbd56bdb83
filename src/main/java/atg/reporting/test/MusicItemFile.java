/*
 * Writes one small file holding two HTML meta tags, one named name and one named path. The
 * constructor opens the file right away. Either write method writes both tags and closes the
 * writer, marking the object as used, so each object writes at most once. The no-argument write
 * uses the values given to the constructor, while the two-argument form uses its own arguments
 * instead.
 */
package atg.reporting.test;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class MusicItemFile
{
  //-------------------------------------
  /**
   * Class version string
   */

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/test/MusicItemFile.java#3 $$Change: 1174377 $";

  //------------------------------------------------------------
  // Property: NameProperty
  //------------------------------------------------------------
  protected String mNameProperty;

  //------------------------------------------------------------
  // Property: PathProperty
  //------------------------------------------------------------
  protected String mPathProperty;

  //------------------------------------------------------------
  // File
  //------------------------------------------------------------
  protected File mFile;
  
  //------------------------------------------------------------
  // FileWriter
  //------------------------------------------------------------
  protected FileWriter mFileWriter;

  //------------------------------------------------------------
  // mFileWritten
  //------------------------------------------------------------
  protected boolean mFileWritten = false;

  //------------------------------------------------------------
  // ctor
  //------------------------------------------------------------
  public MusicItemFile(String pNameProperty,
		       String pPathProperty,
		       String pFileName,
		       String pFilePath)
	
    throws java.io.IOException
  {
    mFile = new File(pFilePath,pFileName);
    // Opening the FileWriter creates or truncates the file during construction, so an empty file
    // exists even if write is never called. A missing directory makes the constructor throw
    // IOException.
    mFileWriter = new FileWriter(mFile);

    mNameProperty = pNameProperty;
    mPathProperty = pPathProperty;

  } // ctor

  //------------------------------------------------------------
  // write
  //------------------------------------------------------------
  public void write()
    throws java.io.IOException
  {
    // One-shot guard: the writer is closed after the first write, so a second call fails here
    // instead.
    if (mFileWritten) {
      throw new java.io.IOException("File contents already written");
    }
    if (mNameProperty == null  || mPathProperty == null) {
      throw new java.io.IOException("Name and/or Path property is null");
    }

    try {
      // write the name property to the file
      mFileWriter.write("<meta name=\"name\" content=\"" + mNameProperty + "\">\n");
      // write the path property to the file
      mFileWriter.write("<meta name=\"path\" content=\"" + mPathProperty + "\">\n");
    }
    finally {
      try {
	if (mFileWriter != null) {
	  mFileWriter.close();
	  // The flag is set only after close succeeds, so a failing close leaves it false.
	  mFileWritten = true;
	}
      } catch (java.io.IOException ioe) {
	throw ioe;
      }
    }
  }; // write

  //------------------------------------------------------------
  // write
  //------------------------------------------------------------
  public void write(String pNameProperty,
		    String pPathProperty)
    throws java.io.IOException
  {
    if (mFileWritten) {
      throw new java.io.IOException("File contents already written");
    }
    // Checks the arguments, not the constructor's fields, which this overload ignores.
    if (pNameProperty == null  || pPathProperty == null) {
      throw new java.io.IOException("Name and/or Path property is null");
    }
    try {
      // write the meta name property to the file
      mFileWriter.write("<meta name=\"name\" content=\"" + pNameProperty + "\">\n");
      // write the meta path property to the file
      mFileWriter.write("<meta name=\"path\" content=\"" + pPathProperty + "\">\n");
    }
    finally {
      try {
	if (mFileWriter != null) {
	  mFileWriter.close();
	  mFileWritten = true;
	}
      } catch (java.io.IOException ioe) {
	throw ioe;
      }
    }
  }; // write

} // class MusicItemFile
