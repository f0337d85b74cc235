package com.jalmevel.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Adler32;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.CanReadFileFilter;
import org.apache.log4j.Logger;

public class FileUtil
{
	static private final int BUFFER            = 2048;
	static private final int CR                = 13;
	static private final int LF                = 10;
	static public final String LINEBREAK_WINDOWS = "\r\n";
	static public final String LINEBREAK_UNIX    = "\n";
	static public final String LINEBREAK_MAC     = "\r";
	static public final String WINDOWS_OS 		 = "win";
	static public final String UNIX_OS            = "unix";
	static public final String MAC_OS             = "mac";
	static public final String UNKNOWN            = "unknown";
    
	private static final Logger log = Logger.getLogger(FileUtil.class);
    /** Maximum length of filename for UNC specification (excluding directories,
     * including the filename extension).
     */
    private static final int MAX_UNC_FNAME_LEN = 33;

	private static final String URL_REGULAR_EXPRESSION = "^http[s]?://[-a-zA-Z0-9_.:]+[-a-zA-Z0-9_:@&?=+,.!/~*'%$]*$";

    /**
     * newExtension must carry its own leading dot, e.g. ("a.txt", ".log") gives "a.log". Only the
     * text after the last dot is replaced, so "a.tar.gz" becomes "a.tar" plus the new extension. A
     * null newExtension strips the extension. Null fileName returns null.
     */
    public static String changeFileExtension(String fileName, String newExtension)
    {
    	String newName = null;   
    	if(fileName == null )
    		return newName;    			   	
    	   
    	int indx =  fileName.lastIndexOf(".");
    	  
    	if (indx != -1 )
    	{
    		if (newExtension != null)
    			newName = new String(fileName.substring(0, indx)+ newExtension);
    		else
    			newName = new String(fileName.substring(0, indx));
    	}
    	else
    	{
    		newName = new String(fileName + (newExtension != null ? newExtension : ""));
    	}
 
    	return newName; 
    }
    
    
    /**
     * Any osType other than MAC_OS or WINDOWS_OS, compared case-insensitively, gets the unix line
     * ending. A null osType throws NullPointerException.
     */
    public static String getOSLineEnding(String osType)
    {
    	String lineEnding = LINEBREAK_UNIX; //Default to Unix line ending..
    	
    	if (osType.equalsIgnoreCase(MAC_OS))
    	{
    		lineEnding = LINEBREAK_MAC;
    	}
    	else if ( osType.equalsIgnoreCase(WINDOWS_OS))
    	{
    		lineEnding = LINEBREAK_WINDOWS;
    	}
    	
    	return lineEnding;
    }
 
    /**
     * This method returns the OS type (win, unix or mac) for a file by looking for
     * carriage return or line feed chars.
     * 
     * @param fileName
     * @return
     * @throws IOException
     */
    public static final String getOSFromFileLineBreak(String fileName) throws IOException {
        BufferedReader input = null;
        String fileType = UNKNOWN;
        try {
            input = new BufferedReader(new FileReader(new File(fileName)));

            int c;
            boolean found = false;
            // The first line break decides the result: a lone LF means unix, CR LF means windows,
            // a CR followed by anything else means mac. found becomes true on the first break and
            // ends the loop. A file with no line break returns UNKNOWN.
            while (  ((c = input.read()) != -1) && !found)
            {
                switch (c)
                {
                    case LF:
                        fileType = UNIX_OS;
                        if (!found)
                            found = true;
                        else
                            found = false;
                        break;

                    case CR:
                        // This read consumes the character after CR; that is harmless because the
                        // loop stops after this break anyway.
                        if ( input.read() == LF)
                            fileType = WINDOWS_OS;
                        else
                            fileType = MAC_OS;
                        if (!found)
                            found = true;
                        else
                            found = false;
                        break;
                }
            }
        } finally {
            if (input != null) {
                input.close();
            }
        }

        Debug.println(4,"\"" + fileName + "\" - " + fileType);

        return fileType;
    }
    
 	public static boolean doesFileExist(String fileName)
	{
		boolean exists = false;
		if ( fileName == null )
			return false;
		
		File f = new File(fileName);
		exists = doesFileExist(f);	
		return exists;	
	}
	
	public static boolean doesFileExist( File f)
	{
		boolean exists = false;
		
		if (f == null)
			return exists;
		
		exists = f.exists();
		
		return exists;
	}
	
	/**
	 * Only http and https URLs match; the pattern is anchored at both ends, so the whole string
	 * must fit. A null argument throws NullPointerException.
	 */
	public static boolean isURL(String f)
	{		
		return f.matches(URL_REGULAR_EXPRESSION);
	}

	public static long sizeOfFile(String fileName)
	{
		long size = 0;
		if ( fileName == null )
			return 0;
		
		File f = new File(fileName);
		size = sizeOfFile(f);	
		return size;	
	}
	
	public static long sizeOfFile(File f)
	{
		if ( f == null )
			return 0;
		else
			return f.length();
	}
	
	public static boolean deleteFile(String fileName)
	{
		File f = new File(fileName);
		return deleteFile(f);
	}
	
	public static boolean deleteFile(File f)
	{
		boolean ok = f.delete();
		
		if ( !ok )
		{
			Debug.println("Can't delete file " + f.getAbsolutePath());
		}
		else
		{
			Debug.println(2, "Successfully deleted file " + f.getAbsolutePath());
		}
		return ok;
	}
	
	public static boolean deleteDirectory(String dirName)
	{
		File d = new File(dirName);
		return deleteDirectory(d);
	}
	
	/**
	 * Children are removed before the directory itself, because File.delete fails on a directory
	 * that is not empty. Failures on children are only logged.
	 */
	public static boolean deleteDirectory(File d)
	{		
		String[] directories = d.list(new DirectoryFilter());
		int numDirectories = 0;
		if (directories == null)
		{
			numDirectories = 0;
		}
		else
		{
			numDirectories = directories.length;
		}

		for (int i = 0; i < numDirectories; i++)
		{
			deleteDirectory(d.getAbsolutePath() + File.separator + directories[i]);
		}
		
		String[] filenames = d.list(new FFilter());
		int numFiles = 0;
		if (filenames == null)
		{
			numFiles = 0;
		}
		else
		{
			numFiles = filenames.length;
		}
		for (int i = 0; i < numFiles; i++)
		{
			deleteFile(d.getAbsolutePath() + File.separator + filenames[i]);
		}
		
		boolean ok = deleteFile(d);
		
		if ( !ok )
		{
			Debug.println("Can't delete directory " + d.getAbsolutePath());
		}
		
		return ok;
	}
	
	
	/** Returns the contents of the file as a string.
	 * @param filename The file to read
	 * @return String Returns a String containing the contents of the file
	 * @throws IOException Throws IOException,if read or close fails
	 */
	public static String readFile(String filename) throws IOException 
	{
		// Setup the output
		ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
		
		// Setup the input
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(filename));
		
		// Tempory storage for the read method 
		byte[] tempArray = new byte[1024];
		
		int bytesRead;
		while ((bytesRead = in.read(tempArray, 0, tempArray.length)) != -1) 
		{
			out.write(tempArray, 0, bytesRead);
		}
		// Bytes are decoded with the platform default charset.
		String tmpString = out.toString();
		in.close();
		out.close();
		
		return tmpString;
	}

	/**
	 * Equal only if every byte matches and both streams end at the same read. Neither stream is
	 * closed here; the caller owns them.
	 */
	public static boolean cmp(BufferedInputStream b1, BufferedInputStream b2)
			throws IOException
	{
		int c1;
		int c2;
		while (true)
		{
			c1 = b1.read();
			c2 = b2.read();
			if (c1 != c2)
				return false;
			if (c1 == -1 || c2 == -1)
				break;
		}
		return true;
	}
	
	public static boolean cmp(String f1, String f2)
			throws IOException
	{
		BufferedInputStream f1_in = new BufferedInputStream(new FileInputStream(f1));
		BufferedInputStream f2_in = new BufferedInputStream(new FileInputStream(f2));
		boolean retval = cmp(f1_in, f2_in);
		f1_in.close();
		f2_in.close();
		return retval;
	}

	/**
	 * Compares a URL with a file
	 * 
	 * @param url1
	 * @param f2
	 * @return true if they are the same.  False, otherwise.
	 * @throws IOException
	 */
	public static boolean cmp(URL url1, String f2)
			throws IOException
	{
		// A null URL is reported as an IOException rather than a NullPointerException.
		if (url1 == null) throw new IOException();
		BufferedInputStream in1 = new BufferedInputStream(url1.openStream());
		BufferedInputStream f2_in = new BufferedInputStream(new FileInputStream(f2));
		boolean retval = cmp(in1, f2_in);
		in1.close();
		f2_in.close();
		return retval;
	}
	
	
	
	/**
	 * 
	 * @param src the string representation of the file object
	 * @return true if the directory structure has been created
	 * @throws IOException
	 * @see #mkdirs(File src,boolean isFile)
	 */
	public static boolean  mkdirs(String src) throws IOException
	{
		return mkdirs(new File(src),true);
	}
	
	/** 
	 * this method make sure that the directory structure exists for a file path.
	 * if isFile (i.e. the last path element is a file not a directory) is false it
	 * will make sure the complete path exists.
	 *  
	 * @param src
	 * @param isFile
	 * @return true if the directory structure has been created or if it already exists.
	 * @throws IOException
	 */
	public static boolean mkdirs(File src, boolean isFile) throws IOException
	{
		// Returns true at once if src itself exists. With isFile true only the parent chain is
		// created, not src.
		if (src.exists())
			return true;
		File dir = isFile ? src.getParentFile() : src;
		return dir.mkdirs() || dir.isDirectory();
	}


    /**
     * This method will copy an entire file system by walking down all
     * directories/sub-directories
     * 
     * @param src
     * @param destFolder
     * @throws IOException
     */
    public static void copyDirectory(File src, File destFolder) throws IOException {

        copyDirectory(src, destFolder, null);

    }
    
    /**
     * This method will copy an entire file system by walking down all
     * directories/sub-directories using a file filter
     * 
     * @param src
     * @param destFolder
     * @param filter
     * @throws IOException
     */
    public static void copyDirectory(File src, File destFolder, java.io.FileFilter filter) throws IOException {

        copyDirectory(src, destFolder, filter, System.out);

    }

    /**
     * This method will copy an entire file system by walking down all
     * directories/sub-directories
     * 
     * @param src
     * @param destFolder
     * @throws IOException
     */
    public static void copyDirectory(File src, File destFolder, java.io.FileFilter filter, OutputStream out)
            throws IOException {

        if (src.isDirectory()) {
            if (!destFolder.exists()) {
                out.write(("Creating folder: " + destFolder.getAbsolutePath() + "\n").getBytes());
                out.flush();
                destFolder.mkdir();
            }

            for (File file : src.listFiles(filter)) {
                copyDirectory(file, new File(destFolder, file.getName()), filter, out);
            }

        } else {

            out.write(("Copying file: " + src.getAbsolutePath() + "\n").getBytes());
            out.flush();

            if  (destFolder.isDirectory())
                copy(src, new File(destFolder,src.getName()));
            else
                copy(src, destFolder);
        }

    }

	/**
	 * Copies until end of input; neither stream is flushed or closed here, so the caller must
	 * close destB for the last buffered bytes to reach the target.
	 */
	public static void copy(BufferedInputStream srcB, BufferedOutputStream destB) 
			throws IOException  
	{
		// Tempory storage for the read method 
		byte[] tempArray = new byte[BUFFER];
		
		int bytesRead;
		
		while ((bytesRead = srcB.read(tempArray, 0, tempArray.length)) != -1){
			destB.write(tempArray, 0, bytesRead);
		}
	}
	
	public static void copy(String srcFilename, String dstFilename)
			throws IOException  
	{
		BufferedInputStream in = 
				new BufferedInputStream(new FileInputStream(srcFilename));
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(dstFilename));
		
		copy(in, out);
		
		in.close();
		out.close();
	}

	
/**
 * This method is just like the copy(String,String) API with the difference that the files are File objects
 * 
 * @param srcFile
 * @param dstFile
 * @throws IOException
 */
	public static void copy(File srcFile, File dstFile)
			throws IOException  
	{
		BufferedOutputStream out = new  BufferedOutputStream(new FileOutputStream(dstFile));
		BufferedInputStream in = 
				new BufferedInputStream(new FileInputStream(srcFile));
		
		copy(in, out);
		
		in.close();
		out.close();
	}
	
	public static void copy(URL srcURL, String dstFilename)
			throws IOException  
	{
		BufferedInputStream in = new BufferedInputStream(srcURL.openStream());
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(dstFilename));
		
		try
		{
			copy(in, out);
		}
		finally
		{
			in.close();
			out.close();
		}
	}
		
	/**
	 * An existing destination is deleted first, because File.renameTo does not overwrite on every
	 * platform. Returns false without touching dst when src does not exist.
	 */
	public static boolean rename(String src, String dst)
	{
		boolean renameTo;
		File fSrc = new File(src);
		File fDst = new File(dst);
		
		if (fSrc.exists())
		{
			if (fDst.exists())
			{
				fDst.delete();
			}
			
			renameTo = fSrc.renameTo( new File(dst));
		}
		else
		{
			renameTo = false;
		}
		
		return renameTo;
	}
	
	/**
	 * Delete the directory and optionally the directory itself
	 * 
	 * @param dirName Name of the directory
	 * @param deleteRoot If true the directory is deleted as well otherwise it not.
	 * @return True if successfully deleted entire directory hierarchy.  False, otherwise.
	 */
	public static boolean deleteDirectory(String dirName, boolean deleteRoot)
	{
		File d = new File(dirName);
		return deleteDirectory(d, deleteRoot);
	}
	
	/**
	 * Delete the directory and optionally the directory itself
	 * 
	 * @param d Handle to the directory to delete
	 * @param deleteRoot If true the directory is deleted as well otherwise it not.
	 * @return True if successfully deleted entire directory hierarchy.  False, otherwise.
	 */	
	public static boolean deleteDirectory(File d, boolean deleteRoot)
	{		
		boolean ok = true;
		String[] directories = d.list(new DirectoryFilter());
		int numDirectories = 0;
		if (directories == null)
		{
			numDirectories = 0;
		}
		else
		{
			numDirectories = directories.length;
		}

		for (int i = 0; i < numDirectories; i++)
		{
			deleteDirectory(d.getAbsolutePath() + File.separator + directories[i], true);
		}
		
		String[] filenames = d.list(new FFilter());
		int numFiles = 0;
		if (filenames == null)
		{
			numFiles = 0;
		}
		else
		{
			numFiles = filenames.length;
		}
		
		for (int i = 0; i < numFiles; i++)
		{
			deleteFile(d.getAbsolutePath() + File.separator + filenames[i]);
		}
		
		if (deleteRoot)
		{
			ok = deleteFile(d);
			
			if ( !ok )
			{
				Debug.println("Can't delete directory " + d.getAbsolutePath());
			}
		}
		return ok;
	}	
	
	/**
	 * Given a pathname pattern is matched against path to find the
	 * first occurrence of pattern in path. The rest of the path
	 * (from this position until the end) is returned.
	 * 
	 * e.g.
	 * 		path    = "/abc/def/ghi/jkl"
	 * 		pattern = "def"
	 * 
	 * 		returns:  "/ghi/jkl" 
	 * 
	 * @param path
	 * @param pattern
	 */
	public static String getPathSuffix(String path, String pattern)
	{
		// Uses the first occurrence of pattern; the returned suffix starts right after it.
		int i = path.indexOf(pattern);
		
		Debug.doAssert(i != -1);
		
		return path.substring(pattern.length() + i);
	}

    /**
     * This method constructs a UNC file path.
     * 
     * @param hostname the name of the host on the network.
     * @param components the list of components that make up the path.
     * 
     * @return the UNC path.
     */
    public static String buildUNCPathName(String hostname, String components[])
    {
        // Example: host "srv" with components {"a", "b"} gives "\\srv\a\b".
        String path = "\\\\" + hostname;
        for (int i=0; i<components.length; i++)
        {
            path += "\\" + components[i];
        }
        
        return path;
    }

    /**
     * This method shortens the leaf name of a file path to at most
     * MAX_UNC_FNAME_LEN characters, keeping the filename extension.
     * 
     * @param path
     * @return if the filename is too long, then the shortened path is
     * returned, otherwise the incoming path is returned. 
     */
    public static String makeValidUNCPath(String path)
    {
        if (path == null)
        {
            return null;
        }
        
        File f = new File(path);
        String name = f.getName();
        if (name.length() > MAX_UNC_FNAME_LEN)
        {
            int ep = name.lastIndexOf(".");
            if (ep >= 0)
            {
                // Keeps the extension and trims the stem so the whole name is exactly
                // MAX_UNC_FNAME_LEN characters. Example: a 40-character name with its last "." at
                // index 36 keeps chars 0..28 (33 - 40 + 36 = 29 chars) plus ".txt" (4 chars),
                // giving 33.
                name = name.substring(0, (MAX_UNC_FNAME_LEN - name.length()) + ep) +
                    name.substring(ep);
            }
            else
            {
                name = name.substring(0, MAX_UNC_FNAME_LEN);
            }
            path = f.getParent() + java.io.File.separator + name;
        }
        return path;
    }
    
	/**
	 * Searches through the input array for search array. If found, replaces the
	 * bytes with the bytes in the replace array. Then copies the beginning of the
	 * input array up to the found segment and then copies over the replace bytes
	 * and then copies the rest of the input stream.
	 * 
	 * @param inpBytStrm - input bytes
	 * @param searchArr - search byte array
	 * @param replaceArr - replace byte array
	 * 
	 * @return the resulting bytes if replaced. null, otherwise.
	 */
	public static byte[] replaceAndCopy(byte[] inpBytStrm,
								      byte[] searchArr,
								      byte[] replaceArr)
	{
		// result byte stream
		byte[] opStrm = null;

		// Prepare data for algorithm
		int numBytes = inpBytStrm.length;
		boolean foundOffset = false;
		int sLen = 0;
		int offset = -1;
		int i = 0;
		
		// Returns null rather than the input when the input, search or replacement array is empty,
		// or when the search bytes are absent; callers treat null as failure.
		if (numBytes <= 0)
		{
			Debug.println("no data available from input stream (replaceAndCopy)");
		}
		else if ((sLen = searchArr.length) <= 0)
		{
			Debug.println("byte array to replace is of zero length (replaceAndCopy)");
		}
		else if (replaceArr.length <= 0)
		{
			Debug.println("replacement byte array is of zero length (replaceAndCopy)");
		}
		else
		{
			// Find the offset. Start up to find a position of
			// search pattern in input stream.
			while ((i <= (numBytes - sLen)) && !foundOffset)
			{
				int j = 0;
				foundOffset = true;
				for (; (j < sLen) && foundOffset; j++)
				{
					foundOffset = foundOffset && (searchArr[j] == inpBytStrm[i + j]);
				}
				if (foundOffset)
				{
					offset = i;					
				}
				i++;
			}
			// If found search pattern in input stream then perform substitution
			if (offset < 0)
			{
				Debug.println("did not find byte array in input stream (replaceAndCopy)");
			}
			else
			{
				// For the rest of the stream, should have enough remaining bytes
				int tailLength = numBytes - offset - sLen;
				if (tailLength < 0)
				{
					Debug.println("not enough data left at the tail end of the input stream (replaceAndCopy)");
				}
				else
				{
					// Construct new stream
					opStrm = new byte[offset + replaceArr.length + tailLength];
					// Write initial section - copy over
					for (i = 0; i < offset; i++)
					{
						opStrm[i] = inpBytStrm[i];
					}
					// Write replacement bytes
					for (i = offset; i < offset + replaceArr.length; i++)
					{
						opStrm[i] = replaceArr[i - offset];
					}
					// Write rest of the stream - copy over
					for (i = offset + replaceArr.length; i < opStrm.length; i++)
					{
						// Offset for input array should start after the return bytes
						opStrm[i] = inpBytStrm[i - replaceArr.length + sLen];
					}				
				}
			}
		}
		
		return opStrm;
	}
	
	/**
	 * Searches through the input array for search array. If found, replaces the
	 * bytes with the bytes in the replace array. Then copies the beginning of the
	 * input array up to the found segment and then copies over the replace bytes
	 * and then copies the rest of the input stream.
	 * 
	 * @param srcStrm - input bytes
	 * @param dstStrm - output bytes
	 * @param searchArr - array of search arrays. MUST correspond to replaceArr
	 * @param replaceArr - array of replace arrays. MUST correspond to searchArr 
	 * 
	 * @return true if replaced. false, otherwise.
	 */
	public static boolean replaceAndCopy(BufferedInputStream srcStrm,
									     BufferedOutputStream dstStrm,
									     byte[][] searchArr,
									     byte[][] replaceArr) throws IOException
	{
		// result byte stream
		boolean copied = false;

		if (searchArr.length != replaceArr.length)
		{
			Debug.println("number of search byte arrays and replacement byte arrays are not the same!");
		}
		else
		{
			// Extract the input and write it out to the destination
			ByteArrayOutputStream inpBytes = new ByteArrayOutputStream(BUFFER);
			byte[] tempArray = new byte[BUFFER];
			int bytesRead;
			while ((bytesRead = srcStrm.read(tempArray, 0, tempArray.length)) != -1)
			{
				inpBytes.write(tempArray, 0, bytesRead);
			}
			int numBytes = inpBytes.size();
			if (numBytes <= 0)
			{
				Debug.println("no data available from input stream (replaceAndCopy)");
			}
			else
			{
				byte[] inpBuf, outBuf, inpBytStrm = inpBytes.toByteArray();
				if (inpBytStrm.length == numBytes)
				{
					// Make first iteration
					inpBuf = inpBytStrm;
					outBuf = null;
					
					// Iterate across all the arrays
					for(int i = 0; i < searchArr.length; i++)
					{
						outBuf = replaceAndCopy(inpBuf, searchArr[i], replaceArr[i]); 
						if (outBuf == null)
						{					
							Debug.println("replace and copy failed");
							return copied;
						}
						else
						{
							inpBuf = outBuf;
						}
					}

					// Write out the final outBuf
					dstStrm.write(outBuf, 0, outBuf.length);
					dstStrm.flush();
					
					copied = true; 
				}
				else
				{
					Debug.println("insufficient number of bytes read from input stream (replaceAndCopy)");
				}			
			}
		}
		return copied;
	}

	/**
	 * Given the input file, searches for the first occurrence of each string in
	 * <b>searchArr</b> and replaces it with the corresponding entry
	 * in <b>replaceArr</b>. These arrays are assumed to correspond
	 * to each other by array index. The replacements are applied one after
	 * the other, each on the result of the previous one. After replacing,
	 * it writes the file out and returns true if successful.
	 *
	 * Reads in data to search as byte arrays and writes out the file as
	 * a byte array.
	 * 
	 * @param srcFile Input file into which to search and replace.
	 * @param dstFile Output file into which to write the result.
	 * @param searchArr Array of byte arrays to replace
	 * @param replaceArr Array of replacement byte arrays
	 * @return true if successfully replaced and wrote out file.
	 * false, otherwise.
	 * 
	 * @throws IOException
	 */
	public static boolean replaceAndCopy(String srcFile,
									     String dstFile,
									     byte[][] searchArr,
									     byte[][] replaceArr)
		throws IOException
	{
		// Assign the handles to the respective files
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(srcFile));
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(dstFile));
		boolean retVal = replaceAndCopy(in, out, searchArr, replaceArr);
		in.close();
		out.close();
		return retVal;
	}
	
	/**
	 * Given the input file, searches for the first occurrence of each string in
	 * <b>searchStrArr</b> and replaces it with the corresponding string
	 * in <b>replaceStrArr</b>. These strings are assumed to correspond
	 * to each other by array index. The replacements are applied one after
	 * the other, each on the result of the previous one. After replacing,
	 * it writes the file out and returns true if successful.
	 *
	 * @param srcFile Input file into which to search and replace.
	 * @param dstFile Output file into which to write the result.
	 * @param searchStrArr Array of strings to replace
	 * @param replaceStrArr Array of replacement strings
	 * @return true if successfully replaced and wrote out file.
	 * false, otherwise.
	 * 
	 * @throws IOException
	 */
	public static boolean replaceAndCopy(String srcFile,
									     String dstFile,
									     String searchStrArr[],
									     String replaceStrArr[])
		throws IOException
	{
		boolean copied = false;
		
		// First check if we are ready to do something..
		if (searchStrArr.length != replaceStrArr.length) 
		{
			Debug.println("number of search strings and replacement strings are not the same!");
		}
		else
		{
			// Convert arrays to byte arrays to be used down the line...
			byte[][] searchByt = new byte[searchStrArr.length][];
			byte[][] replaceByt = new byte[searchStrArr.length][];
			for(int i = 0; i < searchStrArr.length; i++)
			{
				Debug.println( "Search :: Replace [" + i + "] = " + searchStrArr[i] + " :: " + replaceStrArr[i]);
				searchByt[i] = searchStrArr[i].getBytes();
				replaceByt[i] = replaceStrArr[i].getBytes();
			}
			copied = replaceAndCopy(srcFile, dstFile, searchByt, replaceByt);
		}
		return copied;
	}
	
	/**
	 * This method replicates to some extent the sed command in the unix shell.  
	 * 
	 * @param srcFile Input file into which to search and replace.
	 * @param dstFile Output file into which to write the result.
	 * @param searchStr String representing a pattern to find in the source file
	 * @param replaceStr String representing a pattern to replace in the source file
	 * @return true if successfully replaced and wrote out file.
	 * false, otherwise.
	 * 
	 * @throws IOException
	 */
	public static boolean replaceAndCopy(String srcFile,
		     				             String dstFile,
		     				             String searchStr,
		     				             String replaceStr)
		throws IOException
	{
		String s[] = {new String(searchStr)};
		String r[] = {new String(replaceStr)};
		return replaceAndCopy(srcFile, dstFile, s, r);
	}

	
	
	/**
	 * This method replicates to some extent the sed command in the unix shell.  
	 * 
	 * @param srcURL Input into which to search and replace.
	 * @param dstFilename Output file into which to write the result.
	 * @param searchStr String representing a pattern to find in the source file
	 * @param replaceStr String representing a pattern to replace in the source file
	 * @return true if successfully replaced and wrote out file.
	 * false, otherwise.
	 * 
	 * @throws IOException
	 */
	public static boolean replaceAndCopy(URL srcURL,
										String dstFilename,
		     				            String searchStr,
		     				            String replaceStr)
		throws IOException
	{
		BufferedInputStream in = new BufferedInputStream(srcURL.openStream());
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(dstFilename));
		
		byte[][] searchByt = new byte[1][];
		byte[][] replaceByt = new byte[1][];
		
		searchByt[0] = searchStr.getBytes();
		replaceByt[0] = replaceStr.getBytes();

		try
		{
			return replaceAndCopy(in, out, searchByt, replaceByt);
		}
		finally
		{
			in.close();
			out.close();
		}
	}
	
	
	public static boolean replaceAndCopy(URL srcURL,
		     				            String dstFilename,
		     				            String searchStrArr[],
		     				            String replaceStrArr[])
	throws IOException
	{
		BufferedInputStream in = new BufferedInputStream(srcURL.openStream());
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(dstFilename));

		boolean copied = false;
		try
		{
		
		// First check if we are ready to do something..
		if (searchStrArr.length != replaceStrArr.length) 
		{
			Debug.println("number of search strings and replacement strings are not the same!");
		}
		else
		{
			// Convert arrays to byte arrays to be used down the line...
			byte[][] searchByt = new byte[searchStrArr.length][];
			byte[][] replaceByt = new byte[searchStrArr.length][];
			for(int i = 0; i < searchStrArr.length; i++)
			{
				Debug.println( "Search :: Replace [" + i + "] = " + searchStrArr[i] + " :: " + replaceStrArr[i]);
				searchByt[i] = searchStrArr[i].getBytes();
				replaceByt[i] = replaceStrArr[i].getBytes();
			}
			
			copied = replaceAndCopy(in, out, searchByt, replaceByt);
		}
		}
		finally
		{
			in.close();
			out.close();
		}
		
		return copied;
	}

	
	/**
	 * Does the like replaceAndCopy method above EXCEPT it will only use the
	 * search/replace pairs whose search string is found in the input. Pairs
	 * without a match are dropped.
	 * 
	 * Then it will do a search and replace on the remaining pairs that were found to exist
	 * in the target file.  
	 * 
	 * Also note that if no string from the search array is found then it will just copy 
	 * the file as is.
	 * 
	 * @param srcURL Input into which to search and replace.
	 * @param dstFilename Output file into which to write the result.
	 * @param searchStrArr Strings representing patterns to find in the source file
	 * @param replaceStrArr Strings representing patterns to replace in the source file
	 * @return true if successfully replaced and wrote out file.
	 * false, otherwise.
	 * 
	 * @throws IOException
	 */
	public static boolean replaceAndCopyCull(URL srcURL,
		     				            String dstFilename,
		     				            String searchStrArr[],
		     				            String replaceStrArr[])
	throws IOException
	{
		if (searchStrArr.length != replaceStrArr.length) 
		{
			Debug.println("replaceAndCopyCull: number of search strings and replacement strings are not the same!");
			return false;
		}
		else
		{
			Debug.println(3,"replaceAndCopyCull: Checking file: " + srcURL.getFile());
			
			// Check if anything we are searching is in the file
			ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
			BufferedInputStream in = new BufferedInputStream(srcURL.openStream());
			byte[] tempArray = new byte[1024];
			int bytesRead;
			while ((bytesRead = in.read(tempArray, 0, tempArray.length)) != -1) 
			{
				out.write(tempArray, 0, bytesRead);
			}
			String tmpString = out.toString();
			in.close();
			out.close();
			
			int i = 0, indxCounter = 0;
			// Collect the search/replace pairs that have a match in the input
			String[] tmpSearchStrArr = new String[searchStrArr.length];
			String[] tmpReplaceStrArr = new String[replaceStrArr.length];
			for(i = 0; i < searchStrArr.length; i++)
			{
				Debug.println(3,"replaceAndCopyCull: Checking if input contains " + searchStrArr[i]);
				if (tmpString.contains(searchStrArr[i]))
				{
					Debug.println(3,"replaceAndCopyCull: match found for " + searchStrArr[i]);
					tmpSearchStrArr[indxCounter] = searchStrArr[i];
					tmpReplaceStrArr[indxCounter] = replaceStrArr[i];
					indxCounter++;
				}
				else
				{
					Debug.println(3,"replaceAndCopyCull.  No match for " + searchStrArr[i] + ".  Not fould in file.");
				}
				
			}
			boolean retVal = true;
			// With no matching pairs the input is copied unchanged and true is returned.
			if ( indxCounter == 0 )
			{
				// Then no matches so just copy the file as is...
				Debug.println("replaceAndCopyCull: Warning: No matching lines to replace in file. Will just copy file as is.");
				copy(srcURL, dstFilename);
			}
			else
			{
				Debug.println(3,"replaceAndCopyCull: Size of new array: " + indxCounter + ". Was: " + searchStrArr.length);
				
				// Set the sizes of the arrays to be passed to the lower level routine
				String[] searchSArr = new String[indxCounter];
				String[] replaceSArr = new String[indxCounter];
				for(i = 0; i < indxCounter; i++)
				{
					searchSArr[i] = tmpSearchStrArr[i];
					replaceSArr[i] = tmpReplaceStrArr[i]; 
				}
				retVal = replaceAndCopy(srcURL, dstFilename, 
									    searchSArr,
									    replaceSArr);				
			}
			Debug.println(3,"replaceAndCopyCull: Return status: " + retVal);
			return retVal;
		}
	}
	
	
	private static class DirCleanUpThread extends Thread 
	{
		private String[] m_dirlist = null;

		private String[] m_filelist = null;

		private String m_rootDir = null;

		/**
		 * The file and directory listings are taken when the thread is constructed, not when it
		 * runs; entries created in between are not deleted.
		 */
		DirCleanUpThread(String threadName, String rootDir) 
		{
			setup(threadName, rootDir, null, null);
		}

		DirCleanUpThread(String threadName, String rootDir, FilenameFilter fileFilter, FilenameFilter dirFilter) 
		{
			setup(threadName, rootDir, fileFilter, dirFilter);
		}

		private void setup(String threadName, String rootDir, FilenameFilter fileFilter, FilenameFilter dirFilter) 
		{
			if (threadName != null) 
			{
				setName(threadName);
			}

			File file = null;
			m_rootDir = rootDir;

			if (m_rootDir != null) 
			{
				file = new File(m_rootDir);
			}

			if (file != null) 
			{
				m_filelist = file.list(new FileFilter(fileFilter));
				m_dirlist = file.list(new DirFilter(dirFilter));
			}
		}

		public void run() 
		{
			deleteFiles();
		}

		private void deleteFiles() 
		{
			if (m_rootDir == null) 
			{
				Debug.println("Root dir is null .. nothing to do!");
			} 
			else 
			{
				Debug.println("Cleaning up directory : " + m_rootDir);

				if (m_dirlist != null) 
				{
					for (int idx = 0; idx < m_dirlist.length; idx++) 
					{
						// Subdirectories are removed with their own contents and the directory
						// itself (deleteRoot true); m_rootDir itself is never deleted.
						FileUtil.deleteDirectory(m_rootDir + Util.FileSeparator() + m_dirlist[idx], true);
					}
				}

				if (m_filelist != null) 
				{
					for (int idx = 0; idx < m_filelist.length; idx++) 
					{
						FileUtil.deleteFile(m_rootDir + Util.FileSeparator() + m_filelist[idx]);
					}
				}
			}
		}

		private abstract class Filter implements FilenameFilter 
		{
			private FilenameFilter m_filter = null;

			Filter(FilenameFilter f) 
			{
				m_filter = f;
			}

			/**
			 * A null user filter means only the type check (file or directory) applies; otherwise
			 * both must accept the name.
			 */
			public boolean accept(File dir, String name) 
			{
				return m_filter != null ? (m_filter.accept(dir, name) && isOK(dir, name)) : isOK(dir, name);
			}

			protected abstract boolean isOK(File dir, String name);
		}

		private class FileFilter extends Filter 
		{
			FileFilter(FilenameFilter f) 
			{
				super(f);
			}

			protected boolean isOK(File dir, String name) 
			{
				return (new File(dir, name)).isFile();
			}
		}

		private class DirFilter extends Filter 
		{
			DirFilter(FilenameFilter f) 
			{
				super(f);
			}

			protected boolean isOK(File dir, String name) 
			{
				return (new File(dir, name)).isDirectory();
			}
		}
	}

	private static class FFilter implements FilenameFilter 
	{

		public boolean accept(File dir, String name) 
		{
			return dir.isFile();
		}
	}

	private static class DirectoryFilter implements FilenameFilter 
	{
		public boolean accept(File dir, String name) 
		{
			return dir.isDirectory();
		}
	}

	public static void cleanDirInThread(String threadName, String rootDir) 
	{
		(new DirCleanUpThread(threadName, rootDir)).start();
	}

	public static void cleanDirInThread(String threadName, 
			String rootDir, 
			FilenameFilter fileFilter, 
			FilenameFilter dirFilter) 
	{
		(new DirCleanUpThread(threadName, rootDir, fileFilter, dirFilter)).start();
	}

	/**
	 * Calls run() directly, so the clean-up happens synchronously on the caller's thread, unlike
	 * cleanDirInThread.
	 */
	public static void cleanDir(String rootDir, FilenameFilter fileFilter, FilenameFilter dirFilter) 
	{
		(new DirCleanUpThread(null, rootDir, fileFilter, dirFilter)).run();
	}
	
	/**
	 * The CRC32 covers every byte of the file. 0 is returned for a null path or on an IOException,
	 * which cannot be told apart from a file whose CRC32 is really 0.
	 */
	public static long calculateFileChecksum(String filePath)
    {
        long checksum = 0;

        if ( filePath != null )
        {
        	FileInputStream stream = null; 
            try 
            {
                stream = new FileInputStream(filePath);
                CheckedInputStream check = new CheckedInputStream(stream, new CRC32());
                BufferedInputStream in = new BufferedInputStream(check);
               
				while (in.read() != -1) 
				{
				}

				Debug.println("Checksum for file " + filePath + " is: " + check.getChecksum().getValue());
				checksum = check.getChecksum().getValue();


			} catch (IOException ex) {
				Debug.println("Checksum failed for file: " + filePath);
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException ex) {
						Debug.print(ex);
					}
				}
			}
        }
        return checksum;
    }

	/**
	 * Decompresses a zipped file and extracts all contents to a new directory.
	 * 
	 * @param zipFile  	  Full path of the zip file
	 * @param outPath	  directory to which to extract to
	 * @param fileFilter  used to filter out entries from zip that are filtered out.
	 * @throws IOException
	 */
	public static void unzip(String zipFile, String outPath, FilenameFilter fileFilter) throws IOException
	{
        FileInputStream fis = new FileInputStream(zipFile);
        // The Adler32 value covers the raw archive bytes read through this stream and is only
        // logged, never checked.
        CheckedInputStream checksum = new CheckedInputStream(fis, new Adler32());
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(checksum));
        try {
        
        ZipEntry entry;
        while((entry = zis.getNextEntry()) != null) {
        	
        	// The filter is called with a null dir, so a filter passed here must decide on the
        	// entry name alone.
        	if ( fileFilter.accept(null, entry.getName()))
        	{
	        	int count;
	            byte data[] = new byte[BUFFER];
	
	            String filename = zipEntryPath(outPath, entry.getName());

	            // Directory entries are skipped; the directories needed are created from each file
	            // entry's parent by mkdirs below.
	            if ( entry.isDirectory() )
	            {
	            	continue;
	            }

	            // Write the files to the disk

	            // Create necessary parent dir for this file so copy works
	            mkdirs(new File(filename), true);
	            
	            FileOutputStream fos = new FileOutputStream(filename);
	            BufferedOutputStream dest = new  BufferedOutputStream(fos, BUFFER);
	            try {
	                while ((count = zis.read(data, 0, BUFFER)) != -1) {
	                   dest.write(data, 0, count);
	                }
	                dest.flush();
	            } finally {
	                dest.close();
	            }
        	}
         }
        } finally {
            zis.close();
        }
         Debug.println("Checksum: " + checksum.getChecksum().getValue());
	}
	
	/**
	 * Downloads a zipped file from a given URL  and extracts all contents to a new directory.
	 * 
	 * @param zipFileURL  URL of the zip file
	 * @param outPath	  directory to which to extract to
	 * @throws IOException
	 */
	public static void unzipFromURL(URL zipFileURL, String outPath) throws IOException
	{
        BufferedInputStream fis = new BufferedInputStream(zipFileURL.openStream());
        CheckedInputStream checksum = new CheckedInputStream(fis, new Adler32());
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(checksum));
        
        ZipEntry entry;
        while((entry = zis.getNextEntry()) != null) {
        	
        	int count;
            byte data[] = new byte[BUFFER];

            String filename = zipEntryPath(outPath, entry.getName());

            if ( entry.isDirectory() )
            {
            	continue;
            }

            // Write the files to the disk

            // Create necessary parent dir for this file so copy works
            mkdirs(new File(filename), true);
            
            FileOutputStream fos = new FileOutputStream(filename);
            BufferedOutputStream dest = new  BufferedOutputStream(fos, BUFFER);
            while ((count = zis.read(data, 0, BUFFER)) != -1) {
               dest.write(data, 0, count);
            }
            dest.flush();
            dest.close();
         }
         zis.close();
         Debug.println("Checksum: " + checksum.getChecksum().getValue());
	}

	/**
	 * Decompresses a zipped file and extracts all contents to a new directory.
	 * 
	 * @param zipFile  Full path of the zip file
	 * @param outPath  directory to which to extract to
	 * @throws IOException
	 */
	public static void unzip(String zipFile, String outPath) throws IOException
	{
        FileInputStream fis = new FileInputStream(zipFile);
        CheckedInputStream checksum = new CheckedInputStream(fis, new Adler32());
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(checksum));
        
        ZipEntry entry;
        while((entry = zis.getNextEntry()) != null) {
        	
        	int count;
            byte data[] = new byte[BUFFER];

            String filename = zipEntryPath(outPath, entry.getName());

            if ( entry.isDirectory() )
            {
            	continue;
            }

            // Write the files to the disk

            // Create necessary parent dir for this file so copy works
            mkdirs(new File(filename), true);
            
            FileOutputStream fos = new FileOutputStream(filename);
            BufferedOutputStream dest = new  BufferedOutputStream(fos, BUFFER);
            while ((count = zis.read(data, 0, BUFFER)) != -1) {
               dest.write(data, 0, count);
            }
            dest.flush();
            dest.close();
         }
         zis.close();
         Debug.println("Checksum: " + checksum.getChecksum().getValue());
	}
    
    /**
     * Rejects any entry whose canonical target is not outPath itself or a path under it, so names
     * such as "../x" cannot write outside the extraction directory. The separator is appended to
     * the base before the prefix test so that, for base "/out", a target "/out2/x" is not taken as
     * being inside it.
     */
    private static String zipEntryPath(String outPath, String entryName) throws IOException
    {
        String filename = outPath + File.separator + entryName;
        // Both sides are canonicalised so that "..", "." and links are resolved before comparison;
        // comparing the raw strings would let "out/../../x" pass.
        String base = new File(outPath + File.separator).getCanonicalPath();
        String target = new File(filename).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!target.equals(base) && !target.startsWith(prefix))
        {
            throw new IOException("Zip entry is outside of the target directory: " + entryName);
        }
        return filename;
    }

    /**
     * Takes a file or a directory and compresses it to create a zip file.
     * 
     * @param file2Zip  the file to compress.
     * @param zipFile   the file object that will be the result of the compression.
     * @throws IOException
     */
    public static void zip( String file2Zip, 
                    String zipFile) throws IOException {
            
            FileOutputStream dest = new FileOutputStream(zipFile);
            CheckedOutputStream checksum = new CheckedOutputStream(dest, new Adler32());
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(checksum));
            
			File f = new File(file2Zip);
			if ( f.isDirectory() ) {
                // Using the parent as root keeps the zipped directory's own name as the top folder
                // of every entry.
                zipDir(f.getParentFile(), f, out);
            } else {
                zipFile(f.getParentFile(), f, out);
            }

            out.close();
            Debug.println("checksum: " + checksum.getChecksum().getValue());
    }

    public static void zipFlat( String dir2Zip, 
            String zipFile) throws IOException {
            
    FileOutputStream dest = new FileOutputStream(zipFile);
    CheckedOutputStream checksum = new CheckedOutputStream(dest, new Adler32());
    ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(checksum));
    
	File f = new File(dir2Zip);
	if ( f.isDirectory() ) {
    // Using the directory itself as root puts its contents at the top level of the archive, with
    // no enclosing folder.
    zipDir(f, f, out);
} else {
    zipFile(f.getParentFile(), f, out);
}

out.close();
Debug.println("checksum: " + checksum.getChecksum().getValue());
}
    
    private static void zipDir(File root, File zipDir, ZipOutputStream zos) 
                    throws IOException {

            for (File f : zipDir.listFiles()) {
                    if ( f.isDirectory() ) {
                            zipDir(root, f, zos);
                    } else {
                            zipFile(root, f, zos);
                    }
            }

    }

    private static void zipFile(File root, File file, ZipOutputStream zos) throws IOException {
            byte[] readBuffer = new byte[BUFFER];
            int bytesIn = 0;         
            String rootString = root.toString();
            String fileString = file.toString();
            // The entry name is the file path relative to root. Example: root "/a", file
            // "/a/b/c.txt" gives "b/c.txt"; the + 1 skips the separator after root.
            String zipEntryName = fileString.substring(rootString.length() + 1);
            ZipEntry zipEntry = new ZipEntry(
                            zipEntryName.replace(File.separatorChar, '/'));
            zos.putNextEntry(zipEntry);
            FileInputStream fis = new FileInputStream(file);
            while ((bytesIn = fis.read(readBuffer)) != -1) {
                    zos.write(readBuffer, 0, bytesIn);
            }     
            fis.close();       
            zos.closeEntry();
    }
    
    public static void main(String[] args) 
    {
        String home = System.getProperty("user.home") + File.separator + "perm";
        Debug.println(home);
        
        String test1 = home + File.separator + "test1";
        String test2 = home + File.separator + "test2";
        
        Debug.println(test1);
        Debug.println(test2);
        
        File[] files = {
        		new File(home), 
                new File(test1), 
                new File(test2)
                };
        
        chmod(files, "777");
        
        runSystemCommand(
				"ls", 
				new String[]{"-a", "/tmp"}
				);
    }
    
    /**
     * Runs the chmod command with the given permissions on the file.
     * 
     * @param file
     * @param permissions
     * @return true if the chmod command succeeded. false, otherwise.
     */
    public static boolean chmod(File file, int permissions)
    {
    	// The int is written in octal. Example: 511 (0777) becomes "777", so pass octal literals
    	// such as 0755.
    	return chmod(new File[] {file}, Integer.toOctalString(permissions));
    }
    
    public static boolean chmod(File file, String permissions)
    {
    	return chmod(new File[] {file}, permissions);
    }
    
    public static boolean chmod(File[] files, int permissions)
    {
    	return chmod(files, Integer.toOctalString(permissions));
    }
    
    /**
     * Runs the chmod command with the given permissions on each file.
     * 
     * @param file
     * @param permissions
     * @return true if the chmod command succeeded for the last file. false, otherwise.
     */
    public static boolean chmod(File file[], String permissions)
    {
    	// Only the last file's exit code is returned, so earlier failures are only logged. An
    	// empty array leaves 23 in place and returns false.
    	int result = 23;
    	
    	for(int i = 0; i < file.length; i++)
    	{
    		 result = runSystemCommand("chmod", new String[]{permissions, file[i].getAbsolutePath()} );
    		 
     		 Debug.println(
    				  "Did chmod for: " + 
    				  file[i] + 
    				  " succeed? " + 
    				  (result == 0 ? "YES" : "NO")
    				  );
    	}
    	
    	return result == 0;
    }

	/**
	 * 
	 * A java based version of running a unix command line. Effectively
	 * simulating `systemCommand args1 args2` in bash.  
	 * 
	 * @param systemCommandName A system command. Run from /bin, or through
	 * cygwin bash on Windows.
	 * e.g. chmod, sh, ls, pwd 
	 * @param args The first entry holds the parameters, the second the file.  
	 * @return system exit code
	 */
    public static int runSystemCommand(String systemCommandName, String args[])
	{
		// 23 is returned unchanged if exec throws or the wait is interrupted, so callers cannot
		// tell that case from a real exit code of 23.
		int exitCode = 23; // returned if the command could not be run

		try
		{
			// Only args[0] and args[1] are used, so args must hold at least two entries; the
			// command always has exactly three parts.
			Process process = Runtime.getRuntime().exec(
					getLocalChmodCommand(systemCommandName,
							args[0], 
							args[1])
			);
			
			// The error and output streams are handed to their own started objects before waitFor,
			// so the child's output is read while the process runs.
			StreamGobbler error = 
				new StreamGobbler(process.getErrorStream(), "ERROR");
			StreamGobbler output =
				new StreamGobbler(process.getInputStream(), "OUTPUT");

			error.start();
			output.start();

			exitCode = process.waitFor();

			String errorString;
			
			if (error.getReadData() != null
					&&
					error.getReadData().trim().length() != 0)
			{
				errorString = error.getReadData(); 
			}
			else
			{
				errorString = "No Errors";
			}
			
			Debug.println("error: [" + errorString + "]");

			Debug.println("output: [" + 
					(output.getReadData() != null
							&& 
						output.getReadData().trim().length() != 0
							?
					"\n" + output.getReadData() 
							: 
					"No Output") + 
					"]");
		}
		catch ( InterruptedException e )
		{
			Debug.print(e);
		} catch ( IOException e )
		{
			Debug.print(e);
		}
		return exitCode;
	}

    
    /**
     * Return the local OS based command in the systemcommand array.
     * 
     * @param systemCommandName
     * @param paramArgs - '-vR'
     * @param absoluteFile
     * @return the command and its arguments
     */
    public static String[] getLocalChmodCommand(
    				String systemCommandName, 
    				String paramArgs, 
    				String absoluteFile
    		)
    {
    	String command[];

    	// On Windows the command goes through bash -c as one string, so paramArgs and the
    	// converted path are split by bash; elsewhere each part is a separate argv entry.
    	if ( isCygwin() )
    	{
    		// On Windows, for cygwin we have to build the command so that it works with bash
    		command = new String[3]; // we always only expect 3 arguments
    		command[0] = "C:\\\\cygwin\\bin\\bash.exe";
    		command[1] = "-c";
    		command[2] =  "/usr/bin/" + systemCommandName + ".exe " + paramArgs + " " + convertToCygwinPath(absoluteFile);
    	}
    	else
    	{
    		// On non-Windows assume a linux like unix environment
    		command = new String[3]; // we always only expect 3 arguments
    		command[0] = ("/bin" + "/" + systemCommandName);
    		command[1] = paramArgs;
    		command[2] = absoluteFile;		
    	}
    	return command;
    }

    /**
     * Returns true if the OS is Windows, where cygwin is assumed.
     * @return false. Otherwise.
     */
    public static boolean isCygwin()
    {
    	return System.getProperty("os.name").indexOf("Windows") > -1;
    }
    public static String convertToCygwinPath(String val) 
    {
    	String path = val.replaceAll("\\\\", "/");
    	
    	// Example: "C:\Program Files\x" becomes "C:/Program Files/x", then each space becomes a
    	// backslash plus a space, then the drive prefix is rewritten, giving
    	// "/cygdrive/c/Program\ Files/x".
    	path = path.replaceAll(" ", "\\\\ ");
    
    	String regex = "(\\w+\\:)";
    	Pattern p = Pattern.compile(regex);
    	Matcher matcher = p.matcher(path);
    	
    	while(matcher.find() ) {
    		System.out.println("Found a match: " + matcher.group());
    		// Replaces the first two characters, the drive letter and colon, with "/cygdrive/"
    		// plus the lower-cased letter.
    		path = "/cygdrive/" + 
    		matcher.group().substring(0,1).toLowerCase() + 
    		path.substring(2,path.length());
   
    	}
    	return path;
    }	
    

    public static void copyFile(File in, File out) throws IOException 
    {
        log.debug("copyFile, src = "+in.getPath()+"dest = "+out.getPath());
        if(!out.getParentFile().exists()){
        	out.getParentFile().mkdir();
        }
        // Creates the destination file, or updates its timestamp, before the channels are opened.
        FileUtils.touch(out);
        FileChannel inChannel = new FileInputStream(in).getChannel();
        FileChannel outChannel = null;
        try
        {
        	outChannel = new FileOutputStream(out).getChannel();
        	// Each transferTo call is capped at 64 MiB - 32 KiB = 67,076,096 bytes. The loop is
        	// needed because transferTo may move fewer bytes than asked, so position advances by
        	// what was actually transferred.
        	int maxCount = (64 * 1024 * 1024) - (32 * 1024);
	        long size = inChannel.size();
	        long position = 0;
	        while (position < size) {
	           position += inChannel.transferTo(position, maxCount, outChannel);
	        }
       }
       catch (IOException e)
       {
    	   throw e;
       }
       finally {
           if (inChannel != null) 
           {
               inChannel.close();
           }
           if (outChannel != null)
           {
               outChannel.close();
           }
       }
    }
				      
    /**
     * A missing file is logged and left alone rather than created. Bytes are overwritten in place
     * starting at fileOffset; a write past the end extends the file.
     */
    public static void writeToFileFromOffset(String filePath, int fileOffset, byte[] byteArray) throws IOException{
    	
    	RandomAccessFile out = null;
        try 
        {
        	File f = new File(filePath);
        	if( !f.exists() ){
        		log.debug("Write to file from offset error, file not exists, path = "+filePath+", offset = "+fileOffset);
        		return;        		
        	}
        	
            out = new RandomAccessFile(filePath, "rw"); 
            out.seek(fileOffset); 
            out.write(byteArray);
            out.close();
            
        } 
        catch (IOException ex) 
        {
           throw ex;
        } 
        finally 
        {
           if (out != null) {
        	   out.close();
           }
        }
    }
    
    public static void moveFile(String pathToFile,String newDestinationDirectory, String newDestinationFileName) throws IOException{
            

        // The destination is always joined with "/", whatever the platform separator.
        String destination = newDestinationDirectory+"/"+newDestinationFileName;
        log.debug("moveFile, src = "+pathToFile+", dest = "+destination);
                    
        File file = new File(pathToFile);
        if(!file.exists()){
        	log.debug("move file error, file not exists, src = "+pathToFile+", dest = "+destination);
        	return;
        }
        File newLocation = new File(destination);
        try
        {
        	// If the library move throws, the file is copied and the source deleted instead; the
        	// result of that delete is not checked.
        	FileUtils.moveFile(file, newLocation);
        }
        catch(Exception e)
        {
        	log.warn("move file failed, copy file instead, file = "+pathToFile+", destionation = "+destination,e);
        	copyFile(file,newLocation);
        	file.delete();
        }
    }
        
    public static byte[] readBytesFromFileWithOffset(String filename,int offset,int length) throws IOException {
        byte[] byte_array = new byte[length];
        
        FileInputStream fileStream = new FileInputStream(filename);
        fileStream.skip(offset);
        fileStream.read(byte_array);
        fileStream.close();
        
        return byte_array;
    }
    
    /**
     * Extends or truncates the file to exactly length bytes, and creates it if absent.
     */
    public static void createFileWithGivenLength(File file, int length) throws IOException {
    	RandomAccessFile rf = new RandomAccessFile(file, "rw");   
    	rf.setLength(length);
    	rf.close();
    }
    
    public static void copyReadableDirectory( File srcDir, File destDir ) throws IOException{
    	log.debug("Copy directory, source = "+srcDir+", target = "+destDir);
    	// Only entries that are readable are copied.
    	FileUtils.copyDirectory(srcDir, destDir,CanReadFileFilter.CAN_READ);
    }
    
    public static void moveDirectory( File srcDir, File destDir ) throws IOException{
    	log.debug("Move directory, source = "+srcDir+", target = "+destDir);
    	// With createDestDir true the destination is created if needed; srcDir ends up as a child
    	// of destDir, not as destDir itself.
    	FileUtils.moveDirectoryToDirectory(srcDir,destDir,true);
    }
    
}
