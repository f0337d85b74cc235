/*
 * Keeps a per-product template image on disk together with a version.xml file whose single root
 * element, version, holds an integer. getTemplate compares the requested version with the stored
 * one via parserXml, writes the file with createXml or updateXml, and calls downloadTemplate to
 * unpack a tar archive into the product folder before decoding 1.png into a Bitmap. All XML
 * methods share the document field: init must have created it before createXml, while parserXml
 * and updateXml replace it with the parsed file.
 */
package com.jalmevel.kencoo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalmevel.util.FileUtil;
import com.ice.tar.TarEntry;
import com.ice.tar.TarInputStream;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class TemplateUtil {
	private static final Logger log = Logger.getLogger(TemplateUtil.class);
	/**
	 * Shared DOM document; null until init, parserXml or updateXml sets it.
	 */
	private Document document;
	
	public void init() throws ParserConfigurationException{
		//创建一个DocumentBuilderFactory对象  
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();  
			// 创建DocumentBuilder对象  
			DocumentBuilder db = dbf.newDocumentBuilder();  
			// 创建一个空文档
			document = db.newDocument();  
		} catch (ParserConfigurationException e) {
			log.error("Failed to create xml", e);
			e.printStackTrace();
			throw e;
		}  
	}
	
	/**
	 * Requires the document from init with no root yet: a DOM document takes one root element, so
	 * a second call on the same document fails at appendChild. Writes e.g. <version>3</version> to
	 * path, replacing any existing file.
	 */
	public void createXml(String path, String version) throws FileNotFoundException, TransformerException{  
		// 创建节点 version  
		Element version1 = document.createElement("version");  
		version1.appendChild(document.createTextNode(version));  
		document.appendChild(version1);
		
		// 创建TransformerFactory对象  
        TransformerFactory tff = TransformerFactory.newInstance();  
        try {
        	// 创建 Transformer对象  
        	Transformer tf = tff.newTransformer();  
        	DOMSource source = new DOMSource(document);  
        	tf.setOutputProperty(OutputKeys.ENCODING, "UTF-8");  
        	// 输出内容是否使用换行  
        	tf.setOutputProperty(OutputKeys.INDENT, "yes");  
        	// 创建xml文件并写入内容  
        	PrintWriter pw = new PrintWriter(new FileOutputStream(path));
        	try {
        		tf.transform(source, new StreamResult(pw));
        	} finally {
        		pw.close();
        	}
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
			log.error("Failed to create xml", e);
			throw e;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			log.error("Failed to create xml", e);
			throw e;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			log.error("Failed to create xml", e);
			throw e;
		} catch (TransformerException e) {
			e.printStackTrace();
			log.error("Failed to create xml", e);
			throw e;
		}

	}
	
	/**
	 * Returns the root's text as an int, e.g. 3 for <version>3</version>, and 0 when the text is
	 * empty; non-numeric text throws NumberFormatException, which propagates uncaught while
	 * finally still closes the stream.
	 */
	public int parserXml(String path) throws ParserConfigurationException, SAXException, IOException{  
        InputStream in = null;
		try {
			in = new FileInputStream(new File(path));
			int version = 0;
			//创建一个DocumentBuilderFactory对象  
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();  
			// 创建DocumentBuilder对象  
			DocumentBuilder db = dbf.newDocumentBuilder();  
			// 解析版本文件
			document = db.parse(in);  
			// 获取文档根节点  
			Element root = document.getDocumentElement();
			if(root.getTextContent()!=null && !root.getTextContent().isEmpty()){
				version = Integer.parseInt(root.getTextContent());
			}
			in.close();
			return version;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			log.error("Failed to parse xml", e);
			throw e;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			log.error("Failed to parse xml", e);
			throw e;
		} catch (SAXException e) {
			e.printStackTrace();
			log.error("Failed to parse xml", e);
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Failed to parse xml", e);
			throw e;
		} finally {
			if(in != null){
				in.close();
			}
		}
          
    }
	
	public void updateXml(String path, String version) throws IOException, SAXException, ParserConfigurationException, TransformerException{  
        InputStream in = null;
		try {
			in = new FileInputStream(new File(path));  
			//创建一个DocumentBuilderFactory对象  
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();  
			// 创建DocumentBuilder对象  
			DocumentBuilder db = dbf.newDocumentBuilder();  
			// 解析版本文件
			document = db.parse(in);  
			// 获取文档根节点  
			Element root = document.getDocumentElement();
			// Only the root text changes; the file must be fully parsed here before the output
			// stream below truncates the same path.
			root.setTextContent(version);
			// 创建TransformerFactory对象  
	        TransformerFactory tff = TransformerFactory.newInstance();  
	        // 创建 Transformer对象  
	        Transformer tf = tff.newTransformer();  
	        DOMSource source = new DOMSource(document);  
	        tf.setOutputProperty(OutputKeys.ENCODING, "UTF-8");  
	        // 输出内容是否使用换行  
	        tf.setOutputProperty(OutputKeys.INDENT, "yes");  
	        // 创建xml文件并写入内容  
	        PrintWriter pw = new PrintWriter(new FileOutputStream(path));
	        try {
	        	tf.transform(source, new StreamResult(pw));
	        } finally {
	        	pw.close();
	        }
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			log.error("Failed to update xml", e);
			throw e;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			log.error("Failed to update xml", e);
			throw e;
		} catch (SAXException e) {
			e.printStackTrace();
			log.error("Failed to update xml", e);
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Failed to update xml", e);
			throw e;
		} catch (TransformerException e) {
			e.printStackTrace();
			log.error("Failed to update xml", e);
			throw e;
		} finally {
			if(in != null){
				in.close();
			}
		}
          
    }
	
    public Bitmap getTemplate(Long productId, String version, String templateUrl) throws ParserConfigurationException, SAXException, IOException, TransformerException{
    	// Layout is <data path>/template/<productId>/, holding version.xml, the unpacked archive
    	// and 1.png.
    	String filePath = FileUtils.getDataPath() + "/template/" + productId + "/";
    	File fileDir = new File(filePath);
    	File fileDirPare = new File(FileUtils.getDataPath() + "/template");
    	// The parent is created first because mkdir makes only the last directory of a path.
    	if(!fileDirPare.exists()){
    		fileDirPare.mkdir();
    	}
    	if(!fileDir.exists()){
    		fileDir.mkdir();
    	}
    	
    	// A non-numeric version throws NumberFormatException before any XML or network work.
    	int versionnew = Integer.parseInt(version);
    	if(FileUtil.doesFileExist(filePath)){
    		if(FileUtil.doesFileExist(filePath+"version.xml")){
    			int versionold = parserXml(filePath+"version.xml");
    			boolean fileexist = FileUtil.doesFileExist(filePath+"1.png");
    			// Downloads again when the requested version is newer or 1.png is missing; e.g.
    			// stored 2, requested 3 updates the file and fetches the archive, while stored 3,
    			// requested 3 with 1.png present reuses what is on disk.
    			if(versionnew > versionold || !fileexist){
    				updateXml(filePath+"version.xml", version);
    				downloadTemplate(filePath, templateUrl);
    			}
    		}else{
    			// Without version.xml the file is created, which relies on document having been
    			// prepared by init.
    			createXml(filePath+"version.xml", version);
    			downloadTemplate(filePath, templateUrl);
    		}    		
    	}else{
    		createXml(filePath+"version.xml", version);
    		downloadTemplate(filePath, templateUrl);
    	}
    	// decodeFile returns null when 1.png is absent, e.g. after a non-200 download. The bitmap
    	// is held in memory, so the image and the themb folder are then removed from disk.
    	Bitmap  bitmap = BitmapFactory.decodeFile(filePath+"1.png");
    	FileUtils.deleteFolder(filePath + "themb");
    	FileUtils.deleteFile(filePath+"1.png");
    	return bitmap;
    }
    

	
	/**
	 * Writes nothing and throws nothing when the response status is not 200.
	 */
	private void downloadTemplate(String filePath, String templateUrl) throws FileNotFoundException, IOException{
		HttpUtilsResponse result = HttpUtils.getBinaryFromWebsite(templateUrl);
		if(result.getStatusCode() == 200){
			TarInputStream tin = new TarInputStream(new ByteArrayInputStream((byte[])result.getBody()));
			TarEntry tarEntry = null;
			while((tarEntry = tin.getNextEntry()) != null) {  
				if(!tarEntry.isDirectory()){
					// Copy buffer of 204800 bytes; tin.read returns -1 at the end of the current
					// entry, so the inner loop copies exactly one file.
					byte[] buffer = new byte[100*1024*2];

					// Entry names are resolved against filePath; comparing canonical paths with a
					// trailing separator means that, for folder template/5/, an entry ../6/a.png
					// resolving to template/6/a.png, or one landing in a sibling like template/50,
					// is skipped.
					File f = new File(filePath + tarEntry.getName());
					// skip entries that would be written outside the template directory
					if(!f.getCanonicalPath().startsWith(new File(filePath).getCanonicalPath() + File.separator)) {
						continue;
					}
					// Creates intermediate folders for nested entry names such as img/a.png.
					File fParenNew=new File(f.getParent());
					if(!fParenNew.exists()) {
						fParenNew.mkdirs();
					}
					FileOutputStream out = new FileOutputStream(f);
					BufferedOutputStream bfout = new BufferedOutputStream(out);
					int count = 0;
					while( (count = tin.read(buffer)) != -1) {  
						bfout.write(buffer, 0, count);  
					}
					bfout.flush();
					bfout.close();
					out.flush();
					out.close();
				}
				
			}  
			tin.close();
		}
	}
}
