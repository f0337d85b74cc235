/*
 * Reads photo-book template XML files from the app data directory and turns them into model
 * objects. parse(Element) walks a DOM tree page by page to build an EtnBook. parse(LabProduct)
 * builds a ProductTempBean from the first page of a Castor-unmarshalled LabProduct.
 * getVipLocalImageXML reads a saved album file into a mixed list of local image paths and
 * PhotoInfo ids, and decodeBitmap turns an image file into a downsampled JPEG byte array using the
 * sample-size helpers. The stringTo helpers turn a missing attribute into a default value, but a
 * malformed number still throws NumberFormatException out of any parser.
 */
package com.jalmevel.kencoo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalmevel.kencoo.bean.PhotoInfo;
import com.jalmevel.kencoo.bean.ProductTempBean;
import com.jalmevel.kencoo.designer.model.EtnBarcodeMessage;
import com.jalmevel.kencoo.designer.model.EtnBook;
import com.jalmevel.kencoo.designer.model.EtnImageAssetMessage;
import com.jalmevel.kencoo.designer.model.EtnPageMessage;
import com.jalmevel.kencoo.designer.model.EtnTextAssetMessage;
import com.jalmevel.xml.render.model.PageAsset;
import com.jalmevel.xml.render.model.Rectangle;
import com.jalmevel.xml.render.support.LabProduct;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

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

public class TimelineXmlUtil{
	
	 private static final Logger log= Logger.getLogger(TimelineXmlUtil.class);
	
	static int saveFilecount = 0;
	/**
	 * Builds the relative path from the id, so productId 12 gives "/template/12/AlbumBook.xml",
	 * then lets the String overload prefix the data directory and parse it.
	 */
	public static EtnBook parseTempXml(Long productId) throws IOException, SAXException, ParserConfigurationException {
		
		//根据产品productId模板传入相应的xml路径，读取xml模板数据
		String fileName = "/template/" + productId + "/AlbumBook.xml";
		
		return parseTempXml(fileName);
	}
	/**
	 * fileName is joined to FileUtils.getDataPath() by plain concatenation with no separator
	 * added, so it must carry its own leading slash, as the Long overload does.
	 */
	public static EtnBook parseTempXml(String fileName) throws IOException, SAXException, ParserConfigurationException {
		InputStream stream = null;
		String Url = FileUtils.getDataPath();
		String fileUrl=Url+fileName;
		try {
			stream = new FileInputStream(new File(fileUrl));
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder;
		
			builder = factory.newDocumentBuilder();
		
			// The DOM is fully built before parse(root) runs, so the stream is only needed up to
			// here; each checked exception below is logged and rethrown unchanged, so callers see
			// the original type.
			Document document = builder.parse(stream);
			Element root = document. getDocumentElement();
			return parse(root);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			TimelineXmlUtil.log.error("----",e);
			throw e;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			TimelineXmlUtil.log.error("----",e);
			throw e;
		} catch (SAXException e) {
			e.printStackTrace();
			TimelineXmlUtil.log.error("----",e);
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			TimelineXmlUtil.log.error("----",e);
			throw e;
		} finally {
			// Runs after a return or a rethrow; if close itself throws, that IOException replaces
			// whatever the try block produced.
			if (stream != null) {
				stream.close();
			}
		}
	}
	/**
	 * Returns a raw List whose entries have two types: String paths from photoAssets/image@path
	 * first, then PhotoInfo objects from photoWebAssets/image@id, each marked checked. A missing
	 * section adds nothing, so callers can get an empty list. File and parse failures are only
	 * logged and give null, so null means failure, not "no images".
	 */
	public static List getVipLocalImageXML(String fileUrl){
		InputStream stream = null;
		try {
			stream = new FileInputStream(new File(fileUrl));
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder;
	
			builder = factory.newDocumentBuilder();
	
			Document document = builder.parse(stream);
			Element root = document. getDocumentElement();
			List lists = new ArrayList();
			//本地相册xml的节点路径
			
			Node photoAssets = TimelineXmlUtil.getChildNodeByName(root, "photoAssets");
			// getChildNodeByName matches only direct children of root, while getElementsByTagName
			// below searches all descendants, so image elements nested at any depth inside the
			// section are collected in document order.
			if(photoAssets !=null){
				NodeList image = ((Element) photoAssets).getElementsByTagName("image");
				if(image!=null){
					if(image.getLength()>0){
						for(int j=0;j<image.getLength();j++){
							Node node = image.item(j);
							// DOM getAttribute returns "" for a missing attribute, so an image
							// without a path adds an empty string to the list.
							String path=((Element) node).getAttribute("path");
							lists.add(path);
						}
					}
				}
			}
			
			//vip相册xml的节点路径
			
			Node vipPhotoAssets = TimelineXmlUtil.getChildNodeByName(root, "photoWebAssets");
			if(vipPhotoAssets !=null){
				NodeList image = ((Element) vipPhotoAssets).getElementsByTagName("image");
				if(image!=null){
					if(image.getLength()>0){
						for(int j=0;j<image.getLength();j++){
							Node node = image.item(j);
							String id=((Element) node).getAttribute("id");
							PhotoInfo info = new PhotoInfo();
							// An empty id becomes 0 through stringToInteger; a non-numeric id
							// throws NumberFormatException, which none of the catch blocks handle,
							// so it leaves the method after the finally block closes the stream.
							info.setId(TimelineXmlUtil.stringToInteger(id));
							info.checked = true;
							lists.add(info);
						}
					}
				}
			}
			
			return lists;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			TimelineXmlUtil.log.error("----",e);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			TimelineXmlUtil.log.error("----",e);
		} catch (SAXException e) {
			e.printStackTrace();
			TimelineXmlUtil.log.error("----",e);
		} catch (IOException e) {
			e.printStackTrace();
			TimelineXmlUtil.log.error("----",e);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					TimelineXmlUtil.log.error("----",e);
				}
			}
		}
		
		return null;
	}
	
	// 解析xml，生产EtnBook,存放每个页面的内容以及照片的排列顺序,文字的内容
	private static EtnBook parse(Element root) {
		// Needs productName, productDetails and attributes directly under root. Each Page needs
		// attributes and pageAssets children, and each handled asset needs a transform child.
		// Image and text assets also need attributes, and text assets need textFormat.
		// getChildNodeByName returns null for a missing node, and the casts and calls below then
		// throw NullPointerException.
		EtnBook book = new EtnBook();
		// //productName节点获取xml内部内容并dui赋值到对象
		Node productName = TimelineXmlUtil.getChildNodeByName(root, "productName");
		// getTextContent concatenates all text beneath the node, including nested elements.
		String productNameContent = productName.getTextContent();
		book.ProductName = productNameContent;
		
		// productDetails节点，获取页数
		Node prodetails = TimelineXmlUtil.getChildNodeByName(root, "productDetails");
		// Page elements are gathered from anywhere under productDetails in document order, and
		// totalPages keeps that order.
		NodeList pageList = ((Element) prodetails).getElementsByTagName("Page");
		Node attributes = TimelineXmlUtil.getChildNodeByName(root, "attributes");
		String AlbumPageNumber = ((Element) attributes).getAttribute("pageNumber");
		// Both counters start from the root pageNumber attribute; the loop later raises only
		// bookPageNumber, once for each fixed page that holds no images.
		int pageNumber=TimelineXmlUtil.stringToInteger(AlbumPageNumber);
		book.imagePageNumber=pageNumber;
		book.bookPageNumber=pageNumber;
		for (int j = 0; j < pageList.getLength(); j++) {
			Node node = pageList.item(j);
			EtnPageMessage pm = new EtnPageMessage();
			// 获得page节点中width标签中对应的值
			String PageWidth = ((Element) node).getAttribute("width");
			// 获取Height
			String PageHeight = ((Element) node).getAttribute("height");
			
			//获取pagenumber
			String PagePageNumber = ((Element) node).getAttribute("pageNumber");
			//获取templatesku
			String PageTemplatesku = ((Element) node).getAttribute("templateSKU");
			//获取imageNum
			String PageImgnum = ((Element) node).getAttribute("imageNum");
			//将数据存在对象中
			pm.PageWidth = TimelineXmlUtil.stringToFloat(PageWidth);
			pm.PageHeight = TimelineXmlUtil.stringToFloat(PageHeight);
			// The parsed int is stored on the page, but fixPages below is keyed by the raw
			// attribute string.
			pm.pageNumber = TimelineXmlUtil.stringToInteger(PagePageNumber);
			pm.templateSKU=PageTemplatesku;
			//page节点中的attributes标签内容
			Node pageattributes = TimelineXmlUtil.getChildNodeByName(node, "attributes");
			// A missing adjustSeqEnable gives "" and stringToBoolean turns that into true, so
			// pages are adaptive by default; only a case-insensitive "true" keeps a present value
			// adaptive.
			String adjustseqenable = ((Element) pageattributes).getAttribute("adjustSeqEnable");
			//将data存进对象
			pm.adjustEnable=TimelineXmlUtil.stringToBoolean(adjustseqenable);
			
			//获取imageNum
			int pageinum=TimelineXmlUtil.stringToInteger(PageImgnum);
			// The image count comes from the imageNum attribute, not from counting image assets,
			// and it alone decides the page's bucket below.
			pm.imagesNumber=pageinum;
			
			// 获得pageAssets节点集合
			
			Node pageAssets = TimelineXmlUtil.getChildNodeByName(node, "pageAssets");
		
			NodeList pageassetList = ((Element) pageAssets).getElementsByTagName("pageAsset");

			
			// Dispatches on the asset's type attribute with case-sensitive matches: "image",
			// "BARCODE" or "PRINTBARCODE", and "textImage"; any other type is skipped without
			// error.
			for(int k=0;k<pageassetList.getLength();k++){
				Node pageAsset=pageassetList.item(k);
				// getAttribute yields "" rather than null for a missing type, so this equals call
				// cannot throw and such an asset falls through every branch.
				if (((Element) pageAsset).getAttribute("type").equals("image")) {
					EtnImageAssetMessage pam = new EtnImageAssetMessage();
					
					//获取width,height,type,sequence,
					String PageAssetWidth = ((Element) pageAsset).getAttribute("width");
					String PageAssetHeight = ((Element) pageAsset).getAttribute("height");
					String PageAssetType = ((Element) pageAsset).getAttribute("type");
					String PageAssetSequence = ((Element) pageAsset).getAttribute("sequence");
					
					//获取Attributes节点---relativeGroup属性
					Node assetAttr=TimelineXmlUtil.getChildNodeByName(pageAsset, "attributes");
					// relativeGroup is the key that links an image to a text asset, since text
					// assets are stored under this same value in pm.texts.
					String PageAssetAttr = ((Element) assetAttr).getAttribute("relativeGroup");
					
					//将数据存进对象中
					
					pam.PageWidth=pm.PageWidth;
					pam.PageHeight=pm.PageHeight;
					pam.assetWidth=TimelineXmlUtil.stringToFloat(PageAssetWidth);
					pam.assetHeight=TimelineXmlUtil.stringToFloat(PageAssetHeight);
					pam.assetsequence=TimelineXmlUtil.stringToInteger(PageAssetSequence);
					pam.assetType=PageAssetType;
					pam.group=PageAssetAttr;
					//获取transform节点,获取Tx,Ty,D,C,B,A
					Node transform = TimelineXmlUtil.getChildNodeByName(pageAsset, "transform");
					//Tx，Ty
					String Tx=((Element) transform).getAttribute("Tx");
					String Ty=((Element) transform).getAttribute("Ty");
					//D, C,B ,A
					String Texts_D = ((Element) transform).getAttribute("D");
					String Texts_C = ((Element) transform).getAttribute("C");
					String Texts_B = ((Element) transform).getAttribute("B");
					String Texts_A = ((Element) transform).getAttribute("A");
					//将数据存进imageassets对象中
					pam.TransformTx=TimelineXmlUtil.stringToFloat(Tx);
					pam.TransformTy=TimelineXmlUtil.stringToFloat(Ty);
					pam.TransformD=TimelineXmlUtil.stringToFloat(Texts_D);
					pam.TransformC=TimelineXmlUtil.stringToFloat(Texts_C);
					pam.TransformB=TimelineXmlUtil.stringToFloat(Texts_B);
					pam.TransformA=TimelineXmlUtil.stringToFloat(Texts_A);
				
					//获取Cutout节点，左上下右的数值
					Node cutout = TimelineXmlUtil.getChildNodeByName(pageAsset, "cutout");
					// When cutout exists, all four children left, up, height and width must be
					// present, or getTextContent is called on null. Without cutout the crop is the
					// whole asset: a 300 by 200 asset gives left 0, up 0, width 300, height 200.
					if(cutout!=null){
						String imageleft= TimelineXmlUtil.getChildNodeByName(cutout, "left").getTextContent();
						String imageup= TimelineXmlUtil.getChildNodeByName(cutout, "up").getTextContent();
						String imageheight= TimelineXmlUtil.getChildNodeByName(cutout, "height").getTextContent();
						String imagewidth= TimelineXmlUtil.getChildNodeByName(cutout, "width").getTextContent();
						//将数据存进对象之中
						pam.CutoutLeft=TimelineXmlUtil.stringToFloat(imageleft);
						
						pam.CutoutUp=TimelineXmlUtil.stringToFloat(imageup);
						pam.CutoutHeight=TimelineXmlUtil.stringToFloat(imageheight);
						pam.CutoutWidth=TimelineXmlUtil.stringToFloat(imagewidth);
					}else{
						/**有可能去出cutout标签，取而代之的是按transform中走
						 * 即Tx就是返回x，Ty返回y,宽高不变
						 */
						pam.CutoutLeft=0f;
						pam.CutoutUp=0f;
						pam.CutoutHeight=TimelineXmlUtil.stringToFloat(PageAssetHeight);
						pam.CutoutWidth=TimelineXmlUtil.stringToFloat(PageAssetWidth);
					}
					//将imageassets放到imagemessage中的imageassets的集合中
					
					pm.images.add(pam);
				}else if(((Element) pageAsset).getAttribute("type").equals("BARCODE")||((Element) pageAsset).getAttribute("type").equals("PRINTBARCODE")){
					EtnBarcodeMessage bcm= new EtnBarcodeMessage();
					
					//获取width,height,type,sequence,name
					String PageAssetWidth = ((Element) pageAsset).getAttribute("width");
					String PageAssetHeight = ((Element) pageAsset).getAttribute("height");
					String PageAssetType = ((Element) pageAsset).getAttribute("type");
					String PageAssetSequence = ((Element) pageAsset).getAttribute("sequence");
					String PageAssetAttr = ((Element) pageAsset).getAttribute("name");
					//将数据存进对象中
					
					bcm.PageWidth=pm.PageWidth;
					bcm.PageHeight=pm.PageHeight;
					bcm.assetWidth=TimelineXmlUtil.stringToFloat(PageAssetWidth);
					bcm.assetHeight=TimelineXmlUtil.stringToFloat(PageAssetHeight);
					bcm.assetsequence=TimelineXmlUtil.stringToInteger(PageAssetSequence);
					bcm.assetType=PageAssetType;
					// The name attribute gets a fixed suffix: name "back" gives "backbarcode",
					// used for both barcodename and barcodelocationpath, and a missing name gives
					// just "barcode".
					bcm.barcodename=PageAssetAttr+"barcode";
					//获取transform节点,获取Tx,Ty,D,C,B,A
					Node transform = TimelineXmlUtil.getChildNodeByName(pageAsset, "transform");
					//Tx，Ty
					String Tx=((Element) transform).getAttribute("Tx");
					String Ty=((Element) transform).getAttribute("Ty");
					//D, C,B ,A
					String Texts_D = ((Element) transform).getAttribute("D");
					String Texts_C = ((Element) transform).getAttribute("C");
					String Texts_B = ((Element) transform).getAttribute("B");
					String Texts_A = ((Element) transform).getAttribute("A");
					//将数据存进对象中
					bcm.TransformTx=TimelineXmlUtil.stringToFloat(Tx);
					bcm.TransformTy=TimelineXmlUtil.stringToFloat(Ty);
					bcm.TransformD=TimelineXmlUtil.stringToFloat(Texts_D);
					bcm.TransformC=TimelineXmlUtil.stringToFloat(Texts_C);
					bcm.TransformB=TimelineXmlUtil.stringToFloat(Texts_B);
					bcm.TransformA=TimelineXmlUtil.stringToFloat(Texts_A);
					// The DOM format has no barcode comments, so they are set empty, and the
					// location type repeats the asset type, either BARCODE or PRINTBARCODE.
					bcm.barcodecomments="";
					bcm.barcodelocationType=((Element) pageAsset).getAttribute("type");
					bcm.barcodelocationpath=PageAssetAttr+"barcode";
					//将条形码图片路径放入该页面的images相册集合中
					pm.images.add(bcm);
				}else if(((Element) pageAsset).getAttribute("type").equals("textImage")){
					// Text assets are not added to pm.images; they go only into pm.texts, keyed by
					// relativeGroup.
					EtnTextAssetMessage pta=new EtnTextAssetMessage();
					//获取Width,Height,name,type,sequence
					String TextsWidth = ((Element) pageAsset).getAttribute("width");
					String TextsHeight = ((Element) pageAsset).getAttribute("height");
					String TextsName = ((Element) pageAsset).getAttribute("name");
					String TextsType = ((Element) pageAsset).getAttribute("type");
					
					String TextsSequence = ((Element) pageAsset).getAttribute("sequence");
					pta.assetWidth=TimelineXmlUtil.stringToFloat(TextsWidth);
					pta.assetHeight=TimelineXmlUtil.stringToFloat(TextsHeight);
					pta.assetsequence=TimelineXmlUtil.stringToInteger(TextsSequence);
					pta.assetType=TextsType;
					pta.assetName=TextsName;
					//文字内容等，获取transform节点,获取Tx,Ty,D,C,B,A
					Node transform = TimelineXmlUtil.getChildNodeByName(pageAsset, "transform");
					//Tx，Ty
					String Tx=((Element) transform).getAttribute("Tx");
					String Ty=((Element) transform).getAttribute("Ty");
					//D, C,B ,A
					String Texts_D = ((Element) transform).getAttribute("D");
					String Texts_C = ((Element) transform).getAttribute("C");
					String Texts_B = ((Element) transform).getAttribute("B");
					String Texts_A = ((Element) transform).getAttribute("A");
					//将数据存进对象中
					pta.TransformTx=TimelineXmlUtil.stringToFloat(Tx);
					pta.TransformTy=TimelineXmlUtil.stringToFloat(Ty);
					pta.TransformD=TimelineXmlUtil.stringToFloat(Texts_D);
					pta.TransformC=TimelineXmlUtil.stringToFloat(Texts_C);
					pta.TransformB=TimelineXmlUtil.stringToFloat(Texts_B);
					pta.TransformA=TimelineXmlUtil.stringToFloat(Texts_A);
					
					//获取Attributes节点---relativeGroup属性
					Node pageAssetattr=TimelineXmlUtil.getChildNodeByName(pageAsset, "attributes");
					String pageTextsAttr = ((Element) pageAssetattr).getAttribute("relativeGroup");
					// Because pm.texts is keyed by this value, a second text with the same
					// relativeGroup on a page replaces the first, and texts without the attribute
					// all share the key "".
					pta.group=pageTextsAttr;
					Node textFormat=TimelineXmlUtil.getChildNodeByName(pageAsset, "textFormat");
					// size is parsed as an integer, so a fractional value such as "12.5" throws
					// NumberFormatException, while a missing one gives size 0.
					String textFormatSize = ((Element) textFormat).getAttribute("size");
					String textFormatFont = ((Element) textFormat).getAttribute("font");
					pta.fontName=textFormatFont;
					pta.setTextSize(TimelineXmlUtil.stringToInteger(textFormatSize));
					
					//根据group标示将文字存放进hashmap -- 方便寻找对应的图片位置。
					pm.texts.put(pageTextsAttr, pta);
				}
			}
			//将page页面结构写入EtnBook
			book.totalPages.add(pm);
			
			//adjustSeqEnablede属性判断
			
			if(!pm.adjustEnable){
				if(pageinum==0)book.bookPageNumber++;
				else book.fixAndImagePageNum++;
				//必要时，单独把照片个数统计
				book.imageFix+=pageinum;

				// Keyed by the raw pageNumber string, so two fixed pages with the same number
				// leave only the later one here, while totalPages still holds both.
				book.fixPages.put(PagePageNumber, pm);
				continue;
			}
			
			//自适应页面
			
			switch(pageinum){
			case 1:
				book.pagesOne.add(pm);
				break;
			case 2:
				book.pagesTwo.add(pm);
				break;
			case 3:
				book.pagesThree.add(pm);
				break;
			case 4:
				book.pagesFull.add(pm);
				break;
			case 5:
				book.pagesFive.add(pm);
				break;
			case 6:
				book.pagesSix.add(pm);
				break;
			case 7:
				book.pagesSeven.add(pm);
				break;
			}
			
		}
		
		return book;
	}

	// 获取指定节点名字的节点信息
	private static Node getChildNodeByName(Node rootNode, String childNodeName) {
		// Checks only direct children, returns the first whose node name equals childNodeName
		// exactly, and returns null when none match; text and comment nodes never match because
		// their names start with "#".
		NodeList childNodes = rootNode.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node childNode = childNodes.item(i);
			if (childNodeName.equals(childNode.getNodeName())) {
				return childNode;
			}
		}
		return null;
	}

	//新的doting xml解析方式
	public static  ProductTempBean parseTempXmlLab(String fileName) throws  IOException{
		// Reads the whole file into memory, decodes it as UTF-8, logs it at debug level and hands
		// the string to LabProduct.unmarshal. IO errors are logged and rethrown. Marshal and
		// validation errors are only logged, so ptb stays null and null is returned. Runtime
		// errors from parse(lp) propagate after the finally block.
		String Url = FileUtils.getDataPath();
		String fileUrl=Url+fileName;
		BufferedInputStream bis  = null ;
		ByteArrayOutputStream baos = null;
		ProductTempBean ptb = null;
		try {		
			File cf = new File(fileUrl);

			bis = new BufferedInputStream(new FileInputStream(cf));

			baos= new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n = 0;
			// Copies 4 KB at a time until read reports end of stream with -1.
			while ((n = bis.read(buffer)) != -1)
			{
			    if (n > 0) {
						baos.write(buffer, 0, n);
			    
			    }
			}
			byte[] data= baos.toByteArray();
				// The bytes are decoded as UTF-8 whatever encoding the XML prolog declares,
				// because the unmarshaller receives a String.
				String xml= new String(data,"UTF-8");		
				TimelineXmlUtil.log.debug(xml);
			LabProduct lp = LabProduct.unmarshal(xml);
			ptb = parse(lp);
		} catch (FileNotFoundException e) {
	
			e.printStackTrace();
			TimelineXmlUtil.log.error("----",e);
			throw e;
		} catch (IOException e) {
	
			e.printStackTrace();
			TimelineXmlUtil.log.error("----",e);
			throw e;
		} catch (MarshalException e) {
	
			e.printStackTrace();
			TimelineXmlUtil.log.error("----",e);
	
		} catch (ValidationException e) {
	
			e.printStackTrace();
			TimelineXmlUtil.log.error("----",e);
		}
		 finally {
			 if (baos != null){
					baos.close();
				}
				 if (bis  != null){
					 bis .close();
				}   
	    }
		return ptb;
	}
	
	//新的doting xml解析
	private static ProductTempBean parse(LabProduct lp) {
		// Uses only the first page (index 0), so the template must have at least one page.
		// pageNumber goes through Integer.parseInt, which throws for an empty or non-numeric
		// value, unlike the DOM parser's default of 0.
		ProductTempBean ptb = new ProductTempBean();
		String productName = lp.getProductName();
		ptb.ProductName=productName;
		
		ptb.PageWidth=lp.getProductDetails().getPages().getPage(0).getWidth();
		ptb.PageHeight=lp.getProductDetails().getPages().getPage(0).getHeight();
		ptb.pageNumber=Integer.parseInt(lp.getProductDetails().getPages().getPage(0).getPageNumber());
		ptb.templateSKU=lp.getProductDetails().getPages().getPage(0).getTemplateSKU();
		
		// ProductTempBean holds one image and one barcode slot, so when a page has several image
		// assets, or several matching barcodes, the fields keep the last one in iteration order.
		for(PageAsset pa:lp.getProductDetails().getPages().getPage(0).getPageAssets().getPageAsset()){
			//如果type="image" 单独分开设置
			if(pa.getAssetType().equals("image")){
				//获取transform节点,获取Tx,Ty,D,C,B,A
				ptb.PageAssetWidth=pa.getWidth();
				ptb.PageAssetHeight=pa.getHeight();
				ptb.PageAssetsequence=pa.getSequence();
				ptb.assetType=pa.getAssetType();
				ptb.TransformTx=pa.getTransform().getTx();
				ptb.TransformTy=pa.getTransform().getTy();
				ptb.TransformD=pa.getTransform().getD();
				ptb.TransformC=pa.getTransform().getC();
				ptb.TransformB=pa.getTransform().getB();
				ptb.TransformA=pa.getTransform().getA();
				
				// A non-null shape must be a Rectangle or the cast throws ClassCastException;
				// without a shape, the crop falls back to the full asset size, as the DOM parser
				// does for a missing cutout.
				if (pa.getShape() != null){
					
					ptb.CutoutLeft=((Rectangle)pa.getShape()).getLeft();					
					ptb.CutoutUp=((Rectangle)pa.getShape()).getUp();
					ptb.CutoutHeight=((Rectangle)pa.getShape()).getHeight();
					ptb.CutoutWidth=((Rectangle)pa.getShape()).getWidth();
				}else{
					/**有可能去出cutout标签，取而代之的是按transform中走
					 * 即Tx就是返回x，Ty返回y,宽高不变
					 */
					ptb.CutoutLeft=0f;
					ptb.CutoutUp=0f;
					ptb.CutoutHeight=ptb.PageAssetHeight;
					ptb.CutoutWidth=ptb.PageAssetWidth;
				}	
			}			
			//如果type="BARCODE" 单独分开设置
			if(pa.getAssetType().equals("BARCODE")){
				if(pa.getLocation().getType().equals("BARCODE")){
					pa.getComments();
					ptb.barcodePageAssetWidth=pa.getWidth();
					ptb.barcodePageAssetHeight=pa.getHeight();
					ptb.barcodePageAssetsequence=pa.getSequence();
					ptb.barcodeassetType=pa.getAssetType();
					ptb.barcodeTransformTx=pa.getTransform().getTx();
					ptb.barcodeTransformTy=pa.getTransform().getTy();
					ptb.barcodeTransformD=pa.getTransform().getD();
					ptb.barcodeTransformC=pa.getTransform().getC();
					ptb.barcodeTransformB=pa.getTransform().getB();
					ptb.barcodeTransformA=pa.getTransform().getA();
					ptb.barcodecomments=pa.getComments();
					ptb.barcodelocationType=pa.getLocation().getType();
				}
			}
		}
				
		return ptb;
	}
	
	
	/**
	 * Delegates directly to XmlUtils.readBitMap with the same arguments.
	 */
	public static Bitmap readBitMap(Context context, int resId){
		return XmlUtils.readBitMap(context, resId);
	}

	/*
	 * 将图片转换成byte[]数组
	 */
	public static byte[] decodeBitmap(String srcFileName,int maxWidth,int maxHeight) throws IOException{
		// Works in two passes: a bounds-only decode fills outWidth and outHeight,
		// computeSampleSize picks a power-of-two or multiple-of-eight reduction, and a second
		// decode reads the pixels through a file descriptor. The bitmap is then re-created with
		// createScaledBitmap and compressed to JPEG bytes. Returns null when the file cannot be
		// decoded as an image.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// 先不解析图片里所包含的像素点，先只获取图片宽高
		opts.inJustDecodeBounds = true;
		/**
		 * 可以获取原图的宽、高 并且options 自动将信息保存了
		 * BitmapFactory.Options压缩配置类，设置了压缩参数，
		 * 例如设置只获取图片尺寸信息的配置等
		 */
		BitmapFactory.decodeFile(srcFileName, opts);
		// The pixel cap is maxWidth * maxHeight, so a 1000x750 target allows 750,000 pixels. outWidth and
		// outHeight must already be filled by the bounds-only decode above.
		opts.inSampleSize = computeSampleSize(opts, -1, maxWidth * maxHeight);
	
		// 开始按上面指定的配置解析图片
	
		opts.inJustDecodeBounds = false;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		opts.inDither = false;
		opts.inPurgeable = true;
		// A 16 KB scratch buffer the decoder uses during decoding.
		opts.inTempStorage = new byte[16 * 1024];
		Bitmap bitmap = null;
		byte[] byteArray = null;// 图片转成byte[]

		Bitmap scaleBitmap = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fs = null;
		try {
			// The file is opened again here for the real decode; a FileNotFoundException is logged
			// and rethrown before any bitmap work begins.
			fs = new FileInputStream(srcFileName);
		}  catch (FileNotFoundException e) {
			e.printStackTrace();
			TimelineXmlUtil.log.error("----",e);
			throw e;
		}catch (IOException e) {
			e.printStackTrace();
			TimelineXmlUtil.log.error("----",e);
			throw e;
		}
	
		try {
		
			// 1)从文件描述符解析出bitmap
			bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, opts);
		
			if (bitmap == null) {
				
				TimelineXmlUtil.log.debug("srcFileName=" + srcFileName + "is null");
				// Returning here still runs the finally block, which closes fs.
				return null;
		
			}
			// 2)缩放处理
			// 计算缩放参数
			int width = bitmap.getWidth();
 			int height = bitmap.getHeight();
		
			// The longer side is kept and the shorter side is re-derived from the aspect ratio: a
			// decoded 1000 by 750 bitmap gives v = 0.75 and height = (int)(1000 * 0.75) = 750.
			if (bitmap.getWidth() != maxWidth || bitmap.getHeight() != maxHeight) {
				
				if (bitmap.getWidth() > bitmap.getHeight()) {
					double v = (bitmap.getHeight() / (double) bitmap.getWidth());
					height = (int) (width * v);
					
				} else {
				
					double v = (bitmap.getWidth() / (double) bitmap.getHeight());
					width = (int) (height * v);
		
				}
					
			}
			// 3)缩放处理实际方法
			scaleBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			baos = new ByteArrayOutputStream();
			// Quality 100 JPEG is written whatever the source format, so any alpha channel in the
			// source is lost.
			scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			// Both bitmaps are recycled once compress has written into baos, releasing pixel
			// memory before the byte array is copied out.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
			if (scaleBitmap != null && !scaleBitmap.isRecycled()) {
				scaleBitmap.recycle();
				scaleBitmap = null;
		
			}
			byteArray = baos.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			TimelineXmlUtil.log.error("----",e);
			throw e;
		}catch (IOException e) {
			e.printStackTrace();
			TimelineXmlUtil.log.error("----",e);
			throw e;
		} finally {
			// fs is closed on every path that reaches this block, including the early null return;
			// an IOException from either close is logged and rethrown, and System.gc runs only
			// when the closes succeed.
			try {
				if (fs!= null) {
					fs.close();
				}
				if (baos != null) {
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				TimelineXmlUtil.log.error("----",e);
				throw e;
			}
	
			System.gc();
		}

		return byteArray;
		}

	/*
	* 计算缩放比例 maxNumOfPixels 与 minSideLength 均为 -1 的情况下 inSampleSize = 1;
	*/
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		// Rounds the raw factor: up to 8 it becomes the next power of two at or above it (3 gives
		// 4, 8 gives 8); above 8 it is rounded up to a multiple of 8 (9 gives 16, 17 gives 24).
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
		// inSampleSize
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}
	/**
	* 根据最大像素数得到下限，根据最小边长得到上限；上限小于下限时取下限
	*/
	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		// firstRst is the smallest factor that brings the pixel count under the cap, and secondRst
		// is the largest factor that keeps both sides at least minSideLength, with 128 when that
		// limit is -1. Example from decodeBitmap: a 4000 by 3000 image with cap 750000 gives
		// sqrt(12000000 / 750000) = 4, so 4 is returned.
		double w = options.outWidth;// 原图的width
		double h = options.outHeight;// 原图的height
		int firstRst = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w *h / maxNumOfPixels));
		int secondRst = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength),Math.floor(h / minSideLength));
		// When the side limit would allow less reduction than the pixel cap needs, the pixel cap
		// wins.
		if (secondRst < firstRst) {
			return firstRst;
		}
		if (maxNumOfPixels == -1 && minSideLength == -1) {
			return 1;
		} else if (minSideLength != -1) {
			return secondRst;
		} else {
			return firstRst;
		}
	}
	
	// String 转换为float的转换方式,解析的时候防止出现异常
		private static float stringToFloat(String value){
			// A missing or empty value gives 0f; anything else goes to Float.parseFloat, which
			// throws NumberFormatException for non-numeric text.
			if(value==null||value.equals("")){
				return 0f;
			}else{
				return Float.parseFloat(value);
			}
		}
		
	// String 转换为boolean的转换方式，防止解析时出现异常
		private static boolean stringToBoolean(String value){
			// A missing or empty value counts as true; otherwise only a case-insensitive "true"
			// gives true, so "yes" or "1" give false.
			if(value==null||value.equals("")){
				return true;
			}else{
				return Boolean.parseBoolean(value);
			}
		}
		
	// String 转换为integer的转换方式，防止解析时出现的异常
		private static int stringToInteger(String value){
			// A missing or empty value gives 0; Integer.parseInt rejects decimals and surrounding
			// spaces, so "3.0" or " 3" throw NumberFormatException.
			if(value==null||value.equals("")){
				return 0;
			}else{
				return Integer.parseInt(value);
			}
		}

}
