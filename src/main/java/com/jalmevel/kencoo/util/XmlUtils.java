/*
 * Converts between product template XML and order folders on local storage. A template is read
 * either by walking a DOM tree with parse(Element) or by unmarshalling it with Castor and passing
 * it to parse(LabProduct). Both fill one flat ProductTempBean holding a single image asset and a
 * single barcode asset. The two generateResultFile methods create
 * <data>/<user>/doingAlbums/<orderItemId>/<fileName>, copy or re-encode images into its Photos
 * folder, write a "list" file naming them, and marshal an AlbumBook.xml whose asset paths point
 * into Photos. Image loading uses decodeBitmap and the sample-size helpers, and failed saves are
 * retried through a static counter shared by every call.
 */
package com.jalmevel.kencoo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalmevel.kencoo.bean.ProductTempBean;
import com.jalmevel.kencoo.bean.UserBean;
import com.jalmevel.kencoo.designer.model.Product;
import com.jalmevel.xml.render.model.Cutout;
import com.jalmevel.xml.render.model.Location;
import com.jalmevel.xml.render.model.Page;
import com.jalmevel.xml.render.model.PageAsset;
import com.jalmevel.xml.render.model.PageAssets;
import com.jalmevel.xml.render.model.Pages;
import com.jalmevel.xml.render.model.ProductDetails;
import com.jalmevel.xml.render.model.Rectangle;
import com.jalmevel.xml.render.model.Transform;
import com.jalmevel.xml.render.support.LabProduct;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlUtils {
	private static final Logger log = Logger.getLogger(XmlUtils.class);
	/**
	 * Counts failed saveFileToMy attempts for the whole process; this class only ever increments
	 * it, so once three failures have built up across all orders, no further retry is made.
	 */
	static int saveFilecount=0;
	//获取xml文档内容
	
	/**
	 * 解析产品模板XML文件，获取模板内容。
	 * @param productId 模板ID
	 * @return ProductTempBean 封装了模板内容。
	 * @throws IOException
	 */
	public static ProductTempBean parseTempXml(Long productId) throws IOException, SAXException, ParserConfigurationException{
		// Builds a path relative to the data directory; productId 42 gives
		// /template/42/AlbumBook.xml, which the String overload prefixes with
		// FileUtils.getDataPath().
		String xmlPath = "/template/" + productId + "/AlbumBook.xml";
		return parseTempXml(xmlPath);
	}
	
	/**
	 * Parses the file with a default DOM parser and hands the root element to parse(Element); each
	 * checked failure is logged and rethrown unchanged, and the finally block closes the stream on
	 * both paths. FileNotFoundException must stay before IOException because it is a subclass;
	 * with the order reversed the code would not compile.
	 */
	public static ProductTempBean parseTempXml(String xmlPath) throws IOException, SAXException, ParserConfigurationException{
		String dataPath = FileUtils.getDataPath();
		String xmlFilePath = dataPath + xmlPath;
		
		InputStream input = null;
		try {
			input = new FileInputStream(new File(xmlFilePath));
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder documentBuilder = factory.newDocumentBuilder();
			Document document = documentBuilder.parse(input);
			Element root = document.getDocumentElement();
			return parse(root);
		} catch (FileNotFoundException exception) {
			exception.printStackTrace();
			log.error("----",exception);
			throw exception;
		} catch (ParserConfigurationException exception) {
			exception.printStackTrace();
			log.error("----",exception);
			throw exception;
		} catch (SAXException exception) {
			exception.printStackTrace();
			log.error("----",exception);
			throw exception;
		} catch (IOException exception) {
			exception.printStackTrace();
			log.error("----",exception);
			throw exception;
		} finally {
			if (input != null) {
				input.close();
			}
		}
	}
	
	/**
	 * 根据Element元素解析XML文件内容，封装到ProductTempBean中。
	 * @param root 根节点Element对象。
	 * @return ProductTempBean 封装了模板内容。
	 */
	private static ProductTempBean parse(Element root){	
		// Reads the first productName and productDetails children of the root and the first Page
		// under productDetails; getChildNodeByName returns null for a missing child, so a template
		// lacking productName, productDetails, Page or pageAssets ends in a NullPointerException
		// below.
		ProductTempBean productTempBean = new ProductTempBean();
		Node productNameElement = getChildNodeByName(root, "productName"); 
		Node productDetailsElement = getChildNodeByName(root, "productDetails");
		Node pageElement = getChildNodeByName(productDetailsElement, "Page");
		String productName = productNameElement.getTextContent(); 
		// getAttribute yields an empty string for an absent attribute, which stringToFloat and
		// stringToInteger turn into 0.
		String PageWidth = ((Element)pageElement).getAttribute("width");
		String PageHeight = ((Element)pageElement).getAttribute("height");
		String pageNumber = ((Element)pageElement).getAttribute("pageNumber");
		String templateSKU = ((Element)pageElement).getAttribute("templateSKU");
		
		productTempBean.ProductName = productName;
		productTempBean.PageWidth = stringToFloat(PageWidth);
		productTempBean.PageHeight = stringToFloat(PageHeight);
		productTempBean.pageNumber = stringToInteger(pageNumber);
		productTempBean.templateSKU = templateSKU;
		
		Node pageAssetsElement = getChildNodeByName(pageElement, "pageAssets");		
		// getElementsByTagName searches all descendants in document order, not only direct
		// children, and every matching asset overwrites the same bean fields, so with two image
		// assets only the later one's values remain.
		NodeList pageassetList = ((Element)pageAssetsElement).getElementsByTagName("pageAsset");
		
		for(int m=0;m<pageassetList.getLength();m++){
			Node pageassetElement = pageassetList.item(m);	//pageAsset条目
			// Only type "image" and the two barcode types are read; assets of any other type are
			// ignored.
			if(((Element)pageassetElement).getAttribute("type").equals("image")){
				String PageAssetWidth = ((Element)pageassetElement).getAttribute("width");
				String PageAssetHeight = ((Element)pageassetElement).getAttribute("height");
				String assetType = ((Element)pageassetElement).getAttribute("type");
				String PageAssetsequence = ((Element)pageassetElement).getAttribute("sequence");
				
				productTempBean.PageAssetWidth = stringToFloat(PageAssetWidth);
				productTempBean.PageAssetHeight = stringToFloat(PageAssetHeight);
				productTempBean.PageAssetsequence = stringToInteger(PageAssetsequence);
				productTempBean.assetType = assetType;
				
				Node transformElement = getChildNodeByName(pageassetElement,"transform"); //transform 条目
				String TransformTx = ((Element)transformElement).getAttribute("Tx");
				String TransformTy = ((Element)transformElement).getAttribute("Ty");
				String TransformD = ((Element)transformElement).getAttribute("D");
				String TransformC = ((Element)transformElement).getAttribute("C");
				String TransformB = ((Element)transformElement).getAttribute("B");
				String TransformA = ((Element)transformElement).getAttribute("A");

				productTempBean.TransformTx = stringToFloat(TransformTx);
				productTempBean.TransformTy = stringToFloat(TransformTy);
				productTempBean.TransformD = stringToFloat(TransformD);
				productTempBean.TransformC = stringToFloat(TransformC);
				productTempBean.TransformB = stringToFloat(TransformB);
				productTempBean.TransformA = stringToFloat(TransformA);				
				
				Node cutoutElement = getChildNodeByName(pageassetElement,"cutout");//cutout条目

				// Without a cutout element the cutout covers the whole asset: width 300 and height
				// 200 give left 0, up 0, width 300, height 200.
				if(cutoutElement!=null){
					// Cutout values come from child element text, unlike the transform, which uses
					// attributes; a cutout missing any of left, up, height or width throws a
					// NullPointerException at getTextContent.
					Node leftElement = getChildNodeByName(cutoutElement,"left");
					Node upElement = getChildNodeByName(cutoutElement,"up");
					Node heightElement = getChildNodeByName(cutoutElement,"height");
					Node widthElement = getChildNodeByName(cutoutElement,"width");
										
					String CutoutLeft = leftElement.getTextContent();
					String CutoutUp = upElement.getTextContent();
					String CutoutHeight = heightElement.getTextContent();				
					String CutoutWidth = widthElement.getTextContent();		
					
					productTempBean.CutoutLeft = stringToFloat(CutoutLeft);
					productTempBean.CutoutUp = stringToFloat(CutoutUp);
					productTempBean.CutoutHeight = stringToFloat(CutoutHeight);
					productTempBean.CutoutWidth = stringToFloat(CutoutWidth);
					}			
				else 
				{
					productTempBean.CutoutLeft = 0;
					productTempBean.CutoutUp = 0;		
					productTempBean.CutoutHeight = stringToFloat(PageAssetHeight);
					productTempBean.CutoutWidth = stringToFloat(PageAssetWidth);												
				}
			}  
			else if((((Element)pageassetElement).getAttribute("type").equals("BARCODE"))||(((Element)pageassetElement).getAttribute("type").equals("PRINTBARCODE")))
			{
				// Both BARCODE and PRINTBARCODE fill the barcode fields, and the type string is
				// kept in both barcodeassetType and barcodelocationType, so the written XML still
				// tells the two apart.
				String barcodePageAssetWidth = ((Element)pageassetElement).getAttribute("width");
				String barcodePageAssetHeight = ((Element)pageassetElement).getAttribute("height");
				String barcodeassetType = ((Element)pageassetElement).getAttribute("type");
				String barcodePageAssetsequence = ((Element)pageassetElement).getAttribute("sequence");
				String barcodename = ((Element)pageassetElement).getAttribute("name");

				productTempBean.barcodePageAssetWidth = stringToFloat(barcodePageAssetWidth);
				productTempBean.barcodePageAssetHeight = stringToFloat(barcodePageAssetHeight);
				productTempBean.barcodePageAssetsequence = stringToInteger(barcodePageAssetsequence);
				productTempBean.barcodeassetType = barcodeassetType;
				// The name gets the suffix "barcode", so name "front" becomes "frontbarcode" and
				// an absent name gives just "barcode"; the same value is stored as
				// barcodelocationpath.
				productTempBean.barcodename = barcodename + "barcode";
				
				Node barcodetransformElement = getChildNodeByName(pageassetElement,"transform"); //transform 条目
				String barcodeTransformTx = ((Element)barcodetransformElement).getAttribute("Tx");
				String barcodeTransformTy = ((Element)barcodetransformElement).getAttribute("Ty");
				String barcodeTransformD = ((Element)barcodetransformElement).getAttribute("D");
				String barcodeTransformC = ((Element)barcodetransformElement).getAttribute("C");
				String barcodeTransformB = ((Element)barcodetransformElement).getAttribute("B");
				String barcodeTransformA = ((Element)barcodetransformElement).getAttribute("A");

				productTempBean.barcodeTransformTx = stringToFloat(barcodeTransformTx);
				productTempBean.barcodeTransformTy = stringToFloat(barcodeTransformTy);
				productTempBean.barcodeTransformD = stringToFloat(barcodeTransformD);
				productTempBean.barcodeTransformC = stringToFloat(barcodeTransformC);
				productTempBean.barcodeTransformB = stringToFloat(barcodeTransformB);
				productTempBean.barcodeTransformA = stringToFloat(barcodeTransformA);				
				
				// Comments are always empty for DOM-parsed barcodes; parse(LabProduct) copies them
				// from the asset instead.
				productTempBean.barcodecomments = "";
				productTempBean.barcodelocationType = ((Element)pageassetElement).getAttribute("type");
				productTempBean.barcodelocationpath = barcodename + "barcode";
			}
		}

		return productTempBean;
	}
	
	/**
	 * 根据节点名获取指定子节点
	 * @param node
	 * @param childName
	 * @return 找到的子节点，没有则为null
	 */
	private static Node getChildNodeByName(Node node, String childName) {
		// Only direct children are examined, and the first one whose node name matches is
		// returned; the parameter is reused as the loop cursor. Text and comment nodes carry names
		// such as #text, so they never match an element name.
		NodeList nodeList = node.getChildNodes();
		//遍历下级节点
		for (int i = 0; i < nodeList.getLength(); i++) {
			node = nodeList.item(i);
			//判断子节点名称
			if (childName.equals(node.getNodeName())) {
				return node;
			}
		}
		return null;
	}
	
	/**
	 * Reads the whole file into memory and unmarshals it into a LabProduct with Castor before
	 * mapping it through parse(LabProduct). I/O failures are logged and rethrown, but a
	 * MarshalException or ValidationException is only logged, after which the method returns null,
	 * so callers must check the result.
	 */
	public static ProductTempBean parseTempXmlLab(String xmlPath) throws IOException{
		String dataPath = FileUtils.getDataPath();
		String xmlFilePath = dataPath + xmlPath;
		
		BufferedInputStream input = null;
		ByteArrayOutputStream output = null;
		ProductTempBean productTempBean = null;
		try {
			input = new  BufferedInputStream(new FileInputStream(new File(xmlFilePath)));			
			output = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n = 0;
			
			while (-1!=(n=input.read(buffer)))
			{
				if(n>0){	
					output.write(buffer, 0, n);
				}
			}
			byte[] dataAll = output.toByteArray();
			// The bytes are decoded as UTF-8 whatever encoding the XML declaration names, and the
			// full text is logged at debug level before parsing.
			String AllPageDetail = new String(dataAll,"UTF-8");
			log.debug(AllPageDetail);
			LabProduct labProduct = (LabProduct)LabProduct.unmarshal(AllPageDetail);
			productTempBean = parse(labProduct);	
			return productTempBean;
		
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			log.error("----",e);
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			log.error("----",e);
			throw e;
		} catch (MarshalException e) {
			e.printStackTrace();
			log.error("----",e);
		} catch (ValidationException e) {
			e.printStackTrace();
			log.error("----",e);
		} finally {
			if (output != null) {
				output.close();
			}
			if (input != null) {
				input.close();
			}
		}
		return productTempBean;
	}
	private static ProductTempBean parse(LabProduct labProduct){
		
		// Reads only page 0 of productDetails, so the document must hold at least one page;
		// pageNumber must parse as an integer, or Integer.parseInt throws NumberFormatException.
		ProductTempBean productTempBean = new ProductTempBean();
		productTempBean.ProductName = labProduct.getProductName();
		
		productTempBean.PageWidth = labProduct.getProductDetails().getPages().getPage(0).getWidth();
		productTempBean.PageHeight = labProduct.getProductDetails().getPages().getPage(0).getHeight();
		productTempBean.pageNumber = Integer.parseInt(labProduct.getProductDetails().getPages().getPage(0).getPageNumber());
		productTempBean.templateSKU = labProduct.getProductDetails().getPages().getPage(0).getTemplateSKU();
		
		// As in the DOM version, each matching asset overwrites the bean fields, so the last image
		// asset and the last barcode asset win.
		for(PageAsset pageAsset : labProduct.getProductDetails().getPages().getPage(0).getPageAssets().getPageAsset()){	

			if(pageAsset.getAssetType().equals("image")){
				productTempBean.PageAssetWidth =  pageAsset.getWidth();
				productTempBean.PageAssetHeight = pageAsset.getHeight();
				productTempBean.PageAssetsequence = pageAsset.getSequence();
				productTempBean.assetType = pageAsset.getAssetType();
				
				productTempBean.TransformTx = pageAsset.getTransform().getTx(); 
				productTempBean.TransformTy = pageAsset.getTransform().getTy();
				productTempBean.TransformD = pageAsset.getTransform().getD();
				productTempBean.TransformC = pageAsset.getTransform().getC();
				productTempBean.TransformB = pageAsset.getTransform().getB();
				productTempBean.TransformA = pageAsset.getTransform().getA();				
				
				// The shape is cast to Rectangle, so a shape of another type throws
				// ClassCastException; with no shape the cutout defaults to the asset's full size
				// at 0,0.
				if(pageAsset.getShape() != null){

					productTempBean.CutoutLeft = ((Rectangle) pageAsset.getShape()).getLeft();
					productTempBean.CutoutUp = ((Rectangle) pageAsset.getShape()).getUp();		
					productTempBean.CutoutHeight = ((Rectangle) pageAsset.getShape()).getHeight();
					productTempBean.CutoutWidth = ((Rectangle) pageAsset.getShape()).getWidth();
					
				}
				else{
					productTempBean.CutoutLeft = 0;
					productTempBean.CutoutUp = 0;		
					productTempBean.CutoutHeight = productTempBean.PageAssetHeight;
					productTempBean.CutoutWidth = productTempBean.PageAssetWidth;					
				}

			}  
			else if(pageAsset.getAssetType().equals("BARCODE"))
			{
				// Here a barcode is taken only when both the asset type and the location type are
				// "BARCODE"; PRINTBARCODE, which the DOM parser accepts, is skipped, and
				// barcodename and barcodelocationpath stay unset on this path.
				if(pageAsset.getLocation().getType().equals("BARCODE")){
					
				pageAsset.getComments();
				productTempBean.barcodePageAssetWidth = pageAsset.getWidth();
				productTempBean.barcodePageAssetHeight = pageAsset.getHeight();
				productTempBean.barcodePageAssetsequence = pageAsset.getSequence();
				productTempBean.barcodeassetType = pageAsset.getAssetType();
				
				productTempBean.barcodeTransformTx = pageAsset.getTransform().getTx(); 
				productTempBean.barcodeTransformTy = pageAsset.getTransform().getTy();
				productTempBean.barcodeTransformD = pageAsset.getTransform().getD();
				productTempBean.barcodeTransformC = pageAsset.getTransform().getC();
				productTempBean.barcodeTransformB = pageAsset.getTransform().getB();
				productTempBean.barcodeTransformA = pageAsset.getTransform().getA();	
				
				productTempBean.barcodecomments = pageAsset.getComments();
				productTempBean.barcodelocationType = pageAsset.getLocation().getType();
				}
			}
		}
		
		return productTempBean;
		
	}

	/**
	 * 生成订单结果文件。
	 * @param commonConstants
	 * @param userBean
	 * @param orderItemId
	 * @param productTempBean
	 * @param productName
	 * @param fileName
	 * @throws IOException 
	 * @throws ValidationException 
	 * @throws MarshalException 
	 */
	public static void generateResultFile(CommonConstants commonConstants, UserBean userBean, Long orderItemId, ProductTempBean productTempBean, String productName,String fileName) throws IOException, MarshalException, ValidationException {
		// Writes an order folder for a single-image product: the fileName folder receives a list
		// file, a copy of PICTURE_PATH under Photos, and an AlbumBook.xml built by
		// generateLabProduct.
		String dataPath = FileUtils.getDataPath();
		String userName = userBean.getUserName();
		//组合文件夹目录路径
		String folderPathAll = dataPath +"/"+ userName +"/doingAlbums/"+ orderItemId +"/";		
		String filePath = folderPathAll + fileName;
 		File folderPathAllTwo = new File(filePath);	
 		// A new folder is just created; for an existing one the old Photos folder is deleted
 		// first, except when PICTURE_PATH is the very file about to be written, because deleting
 		// Photos would then remove the source of the copy below.
 		if ((folderPathAllTwo != null) && (!folderPathAllTwo.exists()))
 		{
 				//创建文件夹
 				folderPathAllTwo.mkdirs();
 		}
 		else
 		{		
			if((commonConstants.PICTURE_PATH).equals(filePath+"/Photos/"+commonConstants.PICTURE_NAME))
			{
			}else 
			{
				FileUtils.deleteFolder(filePath+"/Photos");
			}
			//创建文件夹
			folderPathAllTwo.mkdirs();
			
		}
 		
		FileOutputStream listFot = null;
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		OutputStreamWriter xmlOsWriter = null;
		try {
			
 			// The list names one file, the picture under /<fileName>/Photos/, relative to the
 			// order item folder.
 			String listFileConetent ="<files>< file>/"+fileName+"/Photos/"+commonConstants.PICTURE_NAME+"< /file></files>";
			File listFile = new File(filePath+"/list");
	 		if ((listFile != null) && (!listFile.exists())) {
	 			listFile.createNewFile();
	 		} 	
	 		// FileOutputStream creates or truncates the file, so the list always holds exactly
	 		// this content; getBytes uses the platform default charset.
	 		listFot = new FileOutputStream(listFile);
			
			listFot.write(listFileConetent.getBytes());
			log.debug("Order file created: " + filePath + "/list");
	    	//temp图片
 			File phototsFolder = new File(filePath+"/Photos");
 			// Photos was deleted above unless it held the source picture, so it is recreated here
 			// before the copy.
 			if ((phototsFolder != null) && (!phototsFolder.exists()))
 			{
 					//创建文件夹
 				phototsFolder.mkdirs();
 			}			
 			File outFile = new File(filePath+"/Photos/"+commonConstants.PICTURE_NAME);
			// The source is opened before the destination, so a missing PICTURE_PATH fails before
			// Photos/<PICTURE_NAME> is created or truncated.
			inBuff = new BufferedInputStream(new FileInputStream(new File(commonConstants.PICTURE_PATH)));
			outBuff = new BufferedOutputStream(new FileOutputStream(outFile));
			byte[] buffer = new byte[1 * 1024];
 			// Copies in 1 KB chunks until read returns -1; the flush pushes the buffered tail to
 			// disk before the XML is written.
 			for (int len = -1; -1 != (len = inBuff.read(buffer));)
 			{
 				outBuff.write(buffer, 0, len);
 			}
 			//刷新此缓冲的输出流，保证数据全部写入文件
 			outBuff.flush();
			log.debug("Order file created: " + filePath+"/Photos/"+commonConstants.PICTURE_NAME);
 			
 			File outFileXml = new File(filePath+"/AlbumBook.xml");
	 		if ((outFileXml != null) && (!outFileXml.exists()))
	 		{
	 			outFileXml.createNewFile();
	 		}
			
			// The writer uses the platform default charset, since none is given.
			xmlOsWriter = new OutputStreamWriter(new FileOutputStream(outFileXml));
			log.debug("Order file created: " + filePath + "/AlbumBook.xml");
			// generateLabProduct names the product after fileName, and the next line replaces that
			// with productName, so productName is what the XML carries.
			LabProduct labproduct = generateLabProduct(commonConstants,productTempBean,fileName);
			labproduct.setProductName(productName);
			labproduct.marshal(xmlOsWriter);	
		} catch (IOException e) {
			e.printStackTrace();
			log.error("----",e);
			throw e;
		} catch (MarshalException e) {
			e.printStackTrace();
			log.error("----",e);
			throw e;
		} catch (ValidationException e) {
			e.printStackTrace();
			log.error("----",e);
			throw e;
		} finally	{
			// Streams are closed in the order they were opened; a close failure is rethrown, and
			// if the try block had already thrown, this new exception replaces the earlier one.
			try {
				if (listFot != null) {
					listFot.flush();
					listFot.close();
				}
				if (inBuff != null) {
					inBuff.close();
				}
				if (outBuff != null) {
					outBuff.flush();
					outBuff.close();
				}
				if (xmlOsWriter != null) {
					xmlOsWriter.flush();
					xmlOsWriter.close();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				log.error("----",e);
				throw e;
			}
		}
	}
	
	/**
	 * 生成产品xml文件
	 * @param commonConstants
	 * @param productTempBean
	 * @param fileName
	 * @return
	 */
	private static LabProduct generateLabProduct(CommonConstants commonConstants,
			ProductTempBean productTempBean,String fileName) {
		// Builds a one-page LabProduct from the flat bean: an image asset that always points at
		// /Photos/<PICTURE_NAME>, with alpha 100 and a no_border rectangle cutout, plus a barcode
		// asset when one was parsed.
		LabProduct labproduct = new LabProduct();
		labproduct.setProductName(fileName);
		ProductDetails productDetails = new ProductDetails();
		Pages pages = new Pages();
        Page page = new Page();
        page.setPageNumber(String.valueOf(productTempBean.pageNumber));
        page.setTemplateSKU(productTempBean.templateSKU);
        
        page.setWidth(productTempBean.PageWidth);
        page.setHeight(productTempBean.PageHeight);
        PageAssets pageAssets = new PageAssets();
		PageAsset pageAsset = new PageAsset();
		pageAsset.setWidth(productTempBean.PageAssetWidth);
		pageAsset.setHeight(productTempBean.PageAssetHeight);
		pageAsset.setAssetType(productTempBean.assetType);
		pageAsset.setSequence(productTempBean.PageAssetsequence);
		Location location = new Location();
		location.setType("File");
		location.setPath("/Photos/"+commonConstants.PICTURE_NAME);
		pageAsset.setLocation(location);
		Transform transform = new Transform();
		transform.setA(productTempBean.TransformA);
		transform.setB(productTempBean.TransformB);
		transform.setC(productTempBean.TransformC);
		transform.setD(productTempBean.TransformD);
		transform.setTx(productTempBean.TransformTx);
		transform.setTy(productTempBean.TransformTy);
		pageAsset.setTransform(transform);
		pageAsset.setAlpha(100f);
		pageAsset.setComments("");
		Rectangle rectangle = new Rectangle();
		rectangle.setLeft(productTempBean.CutoutLeft);
		rectangle.setUp(productTempBean.CutoutUp);
		rectangle.setWidth(productTempBean.CutoutWidth);
		rectangle.setHeight(productTempBean.CutoutHeight);
		rectangle.setStyle("no_border");
		rectangle.setId("1");
		Cutout cutout = new Cutout();
		pageAsset.setShape(rectangle);

		pageAssets.addPageAsset(pageAsset);

		// A barcode width of zero is taken to mean no barcode asset was filled in, so a barcode
		// whose width is 0 is left out as well.
		if (productTempBean.barcodePageAssetWidth != 0) 
		{
			PageAsset pageAsset2 = new PageAsset();
			pageAsset2.setWidth(productTempBean.barcodePageAssetWidth);
			pageAsset2.setHeight(productTempBean.barcodePageAssetHeight);
			pageAsset2.setAssetType(productTempBean.barcodeassetType);
			pageAsset2.setSequence(productTempBean.barcodePageAssetsequence);

			Location location2 = new Location();
			// The location keeps the parsed type (BARCODE or PRINTBARCODE) with an empty path, and
			// no shape is set on the barcode asset.
			location2.setType(productTempBean.barcodelocationType);
			
			location2.setPath("");
			pageAsset2.setLocation(location2);
			
			Transform transform2 = new Transform();
			transform2.setA(productTempBean.barcodeTransformA);
			transform2.setB(productTempBean.barcodeTransformB);
			transform2.setC(productTempBean.barcodeTransformC);
			transform2.setD(productTempBean.barcodeTransformD);
			transform2.setTx(productTempBean.barcodeTransformTx);
			transform2.setTy(productTempBean.barcodeTransformTy);

			pageAsset2.setTransform(transform2);
			pageAsset2.setAlpha(100f);
			pageAsset2.setComments(productTempBean.barcodecomments);

			pageAssets.addPageAsset(pageAsset2);
		} 
		
		page.setPageAssets(pageAssets);
		pages.addPage(page);
		
		// ProductSku is written through String.valueOf, so the SKU text is whatever that field
		// formats to.
		productDetails.setSku(String.valueOf(productTempBean.ProductSku));
		productDetails.setPages(pages);
		labproduct.setProductDetails(productDetails);
		
		return labproduct;
	}
	
	//生成订单文件
	public static void generateResultFile(Context context,CommonConstants commonConstants, UserBean userBean, Long orderItemId, Product productTempBean, String fileName, boolean swichFlag) throws IOException, MarshalException, ValidationException {
		// Writes an order folder from the designer model. The item folder is created if missing,
		// and the fileName folder is always emptied and recreated, so each run starts with no
		// files. swichFlag selects a page-per-image layout (true) or an asset-based layout
		// (false); both feed the list file and the AlbumBook.xml built by
		// generateLabProduct(Product, boolean).
		String dataPath = FileUtils.getDataPath();
		String userName = userBean.getUserName();
		//订单目录路径
		String folderPathAll = dataPath + "/" + userName +"/doingAlbums/" + orderItemId +"/";
		File forPath = new File(folderPathAll);
 		if ((forPath != null) && (!forPath.exists()))
 		{
 				//创建文件夹
 			forPath.mkdirs();
 		}
 		
		String filePath = folderPathAll + fileName;
 		File folderPathAllTwo = new File(filePath);	
 		if ((folderPathAllTwo != null) && (!folderPathAllTwo.exists()))
 		{
 			//创建文件夹
 			folderPathAllTwo.mkdirs();
 		}else {
 			// deleteFolder removes the previous run's contents, so old photos do not remain beside
 			// the new list.
 			FileUtils.deleteFolder(filePath);
 			//创建文件夹
 			folderPathAllTwo.mkdirs();
		}
 		
		File phototsFolder = new File(filePath + "/Photos");
		if ((phototsFolder != null) && (!phototsFolder.exists()))
		{
				//创建文件夹
			phototsFolder.mkdirs();
		}
 		
		FileOutputStream listFot = null;
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		OutputStreamWriter xmlOsWriter = null;
		try {
			
			StringBuilder listFileContent = new StringBuilder();
			listFileContent.append("<files>");
			com.jalmevel.kencoo.designer.model.Page tempPage = new com.jalmevel.kencoo.designer.model.Page();
			// In this mode each page stands for one file, chosen by substrings of its pageNumber:
			// "global" is checked first, then "titles", then "credits", and every other page is a
			// user photo.
			if(swichFlag == true) {
				for (int i = 0; i < productTempBean.getProductDetails().getPages().getPages().size(); i++) {
					tempPage = (com.jalmevel.kencoo.designer.model.Page) productTempBean.getProductDetails().getPages().getPages().get(i);
					if (tempPage.getPageNumber().contains("global")) {
						com.jalmevel.kencoo.designer.model.PageAsset tempPageAsset = new com.jalmevel.kencoo.designer.model.PageAsset();
						// Only the first asset of a global page is used, and it is copied byte for
						// byte through the music flag of saveFileToMy; a path ending in /x.dat is
						// saved as Photos/x.dat.
						tempPageAsset = (com.jalmevel.kencoo.designer.model.PageAsset) tempPage.getPageAssets().getPageAsset().get(0);
						String[] musicPath = tempPageAsset.getLocation().getPath().split("/");
						String musicName = musicPath[musicPath.length - 1];
						
						listFileContent.append("< file>/" + fileName + "/Photos/" + musicName + "< /file>");
						saveFileToMy(context,tempPageAsset.getLocation().getPath(), filePath + "/Photos/" + musicName, true,true);
						log.debug("Order file created: " + filePath + "/Photos/" + musicName);

					} else if (tempPage.getPageNumber().contains("titles") ) {
						// Title and credit images come from the page path read as a resource id
						// (isUserFile false) and are always stored as startimage.jpg and
						// endimage.jpg, the same names generateLabProduct writes; their list
						// entries are added whatever the save returns.
						listFileContent.append("< file>/" + fileName + "/Photos/" + "startimage.jpg" + "< /file>");
						saveFileToMy(context,tempPage.getPath(), filePath + "/Photos/" + "startimage.jpg", false,false);
						log.debug("Order file created: " + filePath + "/Photos/" + "startimage.jpg");
					} else if (tempPage.getPageNumber().contains("credits") ) { 
						listFileContent.append("< file>/" + fileName + "/Photos/" + "endimage.jpg" + "< /file>");
						saveFileToMy(context,tempPage.getPath(), filePath + "/Photos/" + "endimage.jpg", false,false);
						log.debug("Order file created: " + filePath + "/Photos/" + "endimage.jpg");
					} else {
						String[] pictrues = tempPage.getPath().split("/");
						String photoName = pictrues[pictrues.length - 1];
						// A user photo is re-encoded through decodeBitmap. If the save fails, the
						// page is removed from the caller's Product and i is stepped back, so the
						// page sliding into slot i is not skipped: with pages [titles, p1, p2] and
						// p1 failing, p2 moves to index 1 and is handled next, and neither the
						// list nor the XML mentions p1.
						boolean saveFlag = saveFileToMy(context,tempPage.getPath(), filePath + "/Photos/" + photoName, true,false);
						log.debug("Order file created: " + filePath + "/Photos/" + photoName);
						if (!saveFlag) {
							log.debug("Order file removed: " + "/Photos/" + photoName);
							productTempBean.getProductDetails().getPages().getPages().remove(i);
							i--;
						} else {
							listFileContent.append("< file>/" + fileName + "/Photos/" + photoName + "< /file>");
						}
					}
				}
			} else {
				// In this mode every asset whose location type is File adds a list entry named
				// after the last segment of its own path, while the bytes written each time are
				// PICTURE_PATH copied to Photos/<PICTURE_NAME>.
				for (int i = 0; i < productTempBean.getProductDetails().getPages().getPages().size(); i++) {
					tempPage = (com.jalmevel.kencoo.designer.model.Page) productTempBean.getProductDetails().getPages().getPages().get(i);
					com.jalmevel.kencoo.designer.model.PageAssets tempPageAssets = tempPage.getPageAssets();
					for (int j = 0; j < tempPageAssets.getPageAsset().size(); j++) {
						com.jalmevel.kencoo.designer.model.PageAsset tempPageAsset = (com.jalmevel.kencoo.designer.model.PageAsset) tempPageAssets.getPageAsset().get(j);
						if(tempPageAsset.getLocation().getType().equals("File")) {
							String picNamesTemp[] = tempPageAsset.getLocation().getPath().split("/");
							String picName = picNamesTemp[picNamesTemp.length - 1];
							listFileContent.append("< file>/" + fileName + "/Photos/" + picName + "< /file>");
							File outFile = new File(filePath+"/Photos/"+commonConstants.PICTURE_NAME);
							// Streams from the previous asset are closed before reopening, so at
							// most one pair is open, and the finally block closes the last pair.
							if (inBuff != null) {
								inBuff.close();
							}
							if (outBuff != null) {
								outBuff.close();
							}
							inBuff = new BufferedInputStream(new FileInputStream(new File(commonConstants.PICTURE_PATH)));
							outBuff = new BufferedOutputStream(new FileOutputStream(outFile));
							byte[] buffer = new byte[1 * 1024];
				 			for (int len = -1; -1 != (len = inBuff.read(buffer));)
				 			{
				 				outBuff.write(buffer, 0, len);
				 			}
				 			//刷新此缓冲的输出流，保证数据全部写入文件
				 			outBuff.flush();
							log.debug("Order file created: " + filePath+"/Photos/"+commonConstants.PICTURE_NAME);
						}
					}
				}
			}
			listFileContent.append("</files>");
			File listFile = new File(filePath + "/list");
	 		if ((listFile != null) && (!listFile.exists())) {
	 			listFile.createNewFile();
	 		} 	
	 		listFot = new FileOutputStream(listFile);
			// The list is written after the loops, so it leaves out pages removed after a failed
			// save.
			listFot.write(listFileContent.toString().getBytes());
			log.debug("Order file created: " + filePath + "/list");
			
			File outFileXml = new File(filePath+"/AlbumBook.xml");
	 		if ((outFileXml != null) && (!outFileXml.exists()))
	 		{
	 			outFileXml.createNewFile();
	 		}
	 		
	 		LabProduct labproduct = null;
			log.debug("Order file created: " + filePath + "/AlbumBook.xml");
			
			xmlOsWriter = new OutputStreamWriter(new FileOutputStream(outFileXml));
			// generateLabProduct reads the page list after those removals, so the XML and the list
			// agree on which user photos exist.
			labproduct = generateLabProduct(productTempBean,swichFlag);
			labproduct.marshal(xmlOsWriter);	
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Generate order files failed", e);
			throw e;
		} catch (MarshalException e) {
			e.printStackTrace();
			log.error("Generate order files failed", e);
			throw e;
		} catch (ValidationException e) {
			e.printStackTrace();
			log.error("Generate order files failed", e);
			throw e;
		} finally	{
			try {
				if (listFot != null) {
					listFot.flush();
					listFot.close();
				}
				if (inBuff != null) {
					inBuff.close();
				}
				if (outBuff != null) {
					outBuff.flush();
					outBuff.close();
				}
				if (xmlOsWriter != null) {
					xmlOsWriter.flush();
					xmlOsWriter.close();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				log.error("Generate order files failed", e);
				throw e;
			}
		}
	}
	
	//从本地SD卡中取出文件并保存，true为保存成功，false为保存失败
	private static boolean saveFileToMy(Context context,String srcFileName,String saveFilePath, boolean isUserFile,boolean music) throws IOException{
		// Returns true when the destination was written. With music the file is copied as is;
		// otherwise a user file is decoded and scaled by decodeBitmap with a 640x480 pixel budget,
		// and any other source must be a numeric string naming a resource id, or Integer.parseInt
		// throws NumberFormatException.
		boolean flag = false;
		if(music){
			flag=FileUtils.CopySdcardFile(srcFileName, saveFilePath);
		}else{

			byte[]	srcBitbmapbyte = null;
			Bitmap newBitmap = null;
			if(isUserFile){
				srcBitbmapbyte = decodeBitmap(srcFileName, 640, 480);
				if(srcBitbmapbyte != null){
					newBitmap = BitmapFactory.decodeByteArray(srcBitbmapbyte,
							0, srcBitbmapbyte.length);
				} 

			}else{
				int drawableid = Integer.parseInt(srcFileName);
				newBitmap = readBitMap(context, drawableid);
			}
			// A null bitmap is skipped, and the non-music path then reports failure.
			if(newBitmap != null){
				// The bitmap is saved at quality 100, and flag becomes true once
				// compressAndSaveBitmapToSDCard returns without throwing.
				ImgFileUtil.compressAndSaveBitmapToSDCard(newBitmap, saveFilePath, 100);
				flag = true;
			}
		}
		
		log.debug("srcFileName="+srcFileName+", saveFilePath="+saveFilePath);
		if(flag){
			flag = true;
		}else{
			// On failure the shared counter grows and the same save is tried again while the
			// counter is below 3; the retry's result is not used, so this call still returns false
			// even when a retry succeeds.
			saveFilecount++;
			if(saveFilecount<3){
				saveFileToMy(context,srcFileName, saveFilePath, isUserFile,music);
			}

		}

		return flag;
	}
	//BitmapFactory读取res中图片方案
	public static Bitmap readBitMap(Context context, int resId){
		// RGB_565 stores two bytes per pixel instead of four for ARGB_8888, which halves memory;
		// inPurgeable and inInputShareable allow older Android versions to drop and re-decode the
		// pixel data.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;   
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		//获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is,null,opt);
		} finally {
			try {
				// The stream is closed even if decoding throws; a close failure is only logged, so
				// the decoded bitmap is still returned.
				is.close();
			} catch (IOException e) {
				log.error("----",e);
			}
		}
	}
	//将图片文件缩放后转换为JPEG格式的byte数组
	public static byte[] decodeBitmap(String path, int width, int height) throws IOException{
    	FileInputStream is=null;
    	ByteArrayOutputStream  baos=null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight without allocating pixels; those feed
		// computeSampleSize with width*height as the pixel budget (307200 for 640x480) and no
		// minimum side.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// A 4000x3000 photo gives sqrt(12000000/307200) = 6.25, rounded up to 7 and then to the
		// power of two 8, so it decodes at 500x375.
		opts.inSampleSize = computeSampleSize(opts, -1, width * height);
		opts.inJustDecodeBounds = false;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		opts.inDither = false;
		opts.inPurgeable = true;
		opts.inTempStorage = new byte[16 * 1024];
		try {
			is = new FileInputStream(path);
			Bitmap bmp = BitmapFactory.decodeFileDescriptor(is.getFD(), null, opts);
			if (bmp == null) {
				log.debug("srcFileName="+path+"is null");
		    	return null;
			}
			
			int finalw = bmp.getWidth();
			int finalh = bmp.getHeight();
			
			// When the decoded size differs from the requested one, the shorter side is recomputed
			// from the longer side and the aspect ratio, which reproduces the decoded size up to
			// truncation: 500x375 gives ratio 0.75 and height 375, so the image stays 500x375
			// rather than becoming 640x480.
			if (bmp.getWidth() != width
					|| bmp.getHeight() != height) {

				if (bmp.getWidth() > bmp.getHeight()) {
					double precent = ((double) bmp.getHeight()) / bmp.getWidth();
					finalh = (int) (finalw * precent);
				} else {
					double precent = ((double) bmp.getWidth())
							/ bmp.getHeight();
					finalw = (int) (finalh * precent);
				}
				
			}
			Bitmap scale = Bitmap.createScaledBitmap(bmp, finalw, finalh, true);
			
			baos = new ByteArrayOutputStream();
			scale.compress(Bitmap.CompressFormat.JPEG, 100, baos);
    		
			// Both bitmaps are recycled once their JPEG bytes are in baos, which frees their pixel
			// memory before the array is returned.
			if(bmp != null && !bmp.isRecycled()){
				bmp.recycle();
				bmp = null;
			}
			if(scale != null && !scale.isRecycled()){
				scale.recycle();
				scale = null;
			}
    		return baos.toByteArray();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			log.error("----",e);
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			log.error("----",e);
			throw e;
		} finally {
			try {
				// Closing the ByteArrayOutputStream does not affect the returned array; System.gc
				// runs on every exit, including the early return for an undecodable file.
				if(is!=null)is.close();
				if(baos!=null) baos.close();
			} catch (IOException e) {
				e.printStackTrace();
				log.error("----",e);
				throw e;
			}
			System.gc();
		}

	}
	public static int computeSampleSize(BitmapFactory.Options options,int minSideLength, int maxNumOfPixels)
	{
		// Rounds the initial size up to a power of two when it is at most 8 (3 becomes 4, 5
		// becomes 8) and up to a multiple of 8 above that (9 and 13 become 16, 17 becomes 24).
		int initialSize = computeInitialSampleSize(options, minSideLength,maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8)
		{
			roundedSize = 1;
			while (roundedSize < initialSize)
			{
				roundedSize <<= 1;
			}
		} else
		{
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}
	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels)
	{
		// lowerBound is the smallest factor keeping the pixel count within maxNumOfPixels, and
		// upperBound is the largest factor keeping both sides at least minSideLength; -1 turns
		// either limit off, with 128 as the upper cap. When the limits conflict, lowerBound wins,
		// so the pixel budget holds.
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound;
		if (maxNumOfPixels == -1)
		{
			lowerBound = 1;
		} else
		{
			lowerBound = (int) (Math.ceil(Math.sqrt(w * h / maxNumOfPixels)));
		}
		int upperBound;
		if (minSideLength == -1)
		{
			upperBound = 128;
		} else
		{
			upperBound = (int) (Math.min(Math.floor(w / minSideLength),Math.floor(h / minSideLength)));
		}
		int initialSize;
		if (upperBound >= lowerBound)
		{
			if ((maxNumOfPixels == -1) && (minSideLength == -1))
			{
				initialSize = 1;
			} else if (minSideLength == -1)
			{
				initialSize = lowerBound;
			} else
			{
				initialSize = upperBound;
			}
		} else
		{
			initialSize = lowerBound;
		}
		return initialSize;
	}
	
	private static LabProduct generateLabProduct(
			Product productBean, boolean swichFlag) {
		// Builds the multi-page LabProduct from the designer Product with version 0.0. Every page
		// and every non-null asset is carried over, and each asset's location becomes /Photos/
		// plus the last segment of its path, so a path ending in /IMG_1.jpg becomes
		// /Photos/IMG_1.jpg, matching the names written into the order folder.
		LabProduct labproduct = new LabProduct();
		labproduct.setProductName(productBean.getProductName());
		BigDecimal version = new BigDecimal("0.0");
		labproduct.setVersion(version);
		ProductDetails productDetails = new ProductDetails();
		Pages pages = new Pages();
		com.jalmevel.kencoo.designer.model.Pages tempPages = productBean.getProductDetails().getPages();
		for (int i = 0; i < tempPages.getPages().size();i++) {
			Page tempPage = new Page();
			tempPage.setPageNumber(String.valueOf(((com.jalmevel.kencoo.designer.model.Page) tempPages.getPages().get(i)).getPageNumber()));
			if(swichFlag) {
				String tempStr = "";
				if (!((com.jalmevel.kencoo.designer.model.Page) tempPages.getPages().get(i)).getPageNumber().contains("global")) {
					if (((com.jalmevel.kencoo.designer.model.Page) tempPages.getPages().get(i)).getPageNumber().contains("titles")) {
						tempStr = "/Photos/startimage.jpg";
					} else if (((com.jalmevel.kencoo.designer.model.Page) tempPages.getPages().get(i)).getPageNumber().contains("credits")) {
						tempStr = "/Photos/endimage.jpg";
					} else {
						String temp[] = ((com.jalmevel.kencoo.designer.model.Page) tempPages.getPages().get(i)).getPath().split("/");
						String fileName = temp[temp.length - 1];
						tempStr = "/Photos/" + fileName;
					}
				}
				tempPage.setTemplateSKU(tempStr); 
			} else {
				tempPage.setTemplateSKU(((com.jalmevel.kencoo.designer.model.Page) tempPages.getPages().get(i)).getTemplateSKU());
			}
			tempPage.setWidth(((com.jalmevel.kencoo.designer.model.Page) tempPages.getPages().get(i)).getWidth());
			tempPage.setHeight(((com.jalmevel.kencoo.designer.model.Page) tempPages.getPages().get(i)).getHeight()); 
			PageAssets pageAssets = new PageAssets();
			com.jalmevel.kencoo.designer.model.PageAssets tempPageAssets = ((com.jalmevel.kencoo.designer.model.Page) tempPages.getPages().get(i)).getPageAssets();
			// A page without PageAssets still gets an empty PageAssets element.
			if (tempPageAssets != null) {
				for (int j = 0; j < tempPageAssets.getPageAsset().size(); j++) {
					com.jalmevel.kencoo.designer.model.PageAsset tempPageAsset = (com.jalmevel.kencoo.designer.model.PageAsset) tempPageAssets.getPageAsset().get(j);
					if (tempPageAsset != null) {
						PageAsset pageAsset = new PageAsset();
						pageAsset.setSequence(tempPageAsset.getSequence());
						pageAsset.setWidth(tempPageAsset.getWidth());
						pageAsset.setHeight(tempPageAsset.getHeight());
						pageAsset.setAssetType(tempPageAsset.getType());
						pageAsset.setEnhancement(tempPageAsset.get_Enhancement());
						pageAsset.setAlpha(tempPageAsset.getAlpha());
						pageAsset.setComments("");
						String temp[] = tempPageAsset.getLocation().getPath().split("/");
						String fileName = temp[temp.length - 1];
						Location location = new Location();
						location.setType("File");
						location.setPath("/Photos/" + fileName);
						pageAsset.setLocation(location);
						// Transform and cutout are optional. The cutout is cast to the designer
						// Rectangle, so a cutout of another type throws ClassCastException, and it
						// is written with no_border style and id 1, like the single-image writer.
						if (tempPageAsset.getTransform() != null) {
							Transform transform = new Transform();
							transform.setA(tempPageAsset.getTransform().getA());
							transform.setB(tempPageAsset.getTransform().getB());
							transform.setC(tempPageAsset.getTransform().getC());
							transform.setD(tempPageAsset.getTransform().getD());
							transform.setTx(tempPageAsset.getTransform().getTx());
							transform.setTy(tempPageAsset.getTransform().getTy());
							pageAsset.setTransform(transform);
						}
						if (tempPageAsset.getCutout() != null) {
							com.jalmevel.xml.render.model.Rectangle rectangle = new com.jalmevel.xml.render.model.Rectangle();
							rectangle.setLeft(((com.jalmevel.kencoo.designer.model.Rectangle)tempPageAsset.getCutout()).getLeft());
							rectangle.setUp(((com.jalmevel.kencoo.designer.model.Rectangle)tempPageAsset.getCutout()).getUp());
							rectangle.setWidth(((com.jalmevel.kencoo.designer.model.Rectangle)tempPageAsset.getCutout()).getWidth());
							rectangle.setHeight(((com.jalmevel.kencoo.designer.model.Rectangle)tempPageAsset.getCutout()).getHeight());
							rectangle.setStyle("no_border");
							rectangle.setId("1");
							com.jalmevel.xml.render.model.Cutout cutout = new com.jalmevel.xml.render.model.Cutout();
							pageAsset.setShape(rectangle);

						}
						pageAssets.addPageAsset(pageAsset);
					}
				}
			}	
			tempPage.setPageAssets(pageAssets);
			pages.addPage(tempPage);
		}
		// The SKU is written as String.valueOf of the designer value.
		productDetails.setSku(String.valueOf(productBean.getProductDetails().getSku()));
		productDetails.setPages(pages);
		labproduct.setProductDetails(productDetails);		
		return labproduct;
	}
	
	//Float型 默认为0
	private static float stringToFloat(String str) {
		// Returns 0 for null or empty input; any other text must parse as a float, so whitespace
		// alone or a unit suffix throws NumberFormatException.
		float a = 0;
		if (str != null && !str.equals("")) {
			a = Float.parseFloat(str);
		}
		return a;
	}
	
	//Integer型 默认为0
	private static int stringToInteger(String str) {
		// Same rule as stringToFloat: null or empty gives 0, while "1.0" or " 2" throws
		// NumberFormatException because parseInt accepts only an optional sign and digits.
		int a = 0;
		if (str != null && !str.equals("")) {
			a = Integer.parseInt(str);
		}
		return a;
	}
}
