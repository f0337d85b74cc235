/*
 * Loads a product design template from an XML file under the data directory and turns it into a
 * Product model. parseTempXml(Long) builds the template path from a product id and hands it to
 * parseTempXml(String), which opens the file, parses it with a DOM parser and passes the root
 * element to parse. parse walks the tree in a fixed order: version, productName and attributes,
 * then each page under productDetails and each asset under that page's pageAssets. Along the way
 * it fills Page, PageAsset, Location and Transform objects, plus the optional Rectangle and Scale.
 * Child lookup and number parsing go through three small static helpers.
 */
package com.jalmevel.kencoo.util;

import com.jalmevel.kencoo.designer.model.Location;
import com.jalmevel.kencoo.designer.model.Page;
import com.jalmevel.kencoo.designer.model.PageAsset;
import com.jalmevel.kencoo.designer.model.PageAssets;
import com.jalmevel.kencoo.designer.model.Pages;
import com.jalmevel.kencoo.designer.model.Product;
import com.jalmevel.kencoo.designer.model.ProductDetail;
import com.jalmevel.kencoo.designer.model.Rectangle;
import com.jalmevel.kencoo.designer.model.Scale;
import com.jalmevel.kencoo.designer.model.Transform;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 解析设计 xml 文档
 */
public class DesignXmlUtil {
	private static final Logger log = Logger.getLogger(DesignXmlUtil.class);

	/**
	 * Resolves a product's template by id; for id 12 the relative path is
	 * /template/12/AlbumBook.xml, which is then read from the data directory.
	 */
	public static Product parseTempXml(Long productId)
			throws ParserConfigurationException, SAXException, IOException {

		String fileName = "/template/" + productId + "/" + "AlbumBook.xml";

		return parseTempXml(fileName);
	}

	public static Product parseTempXml(String fileName)
			throws ParserConfigurationException, SAXException, IOException {

		// fileName is appended as is, so it must begin with a separator, as the path built from a
		// product id does.
		String Url = FileUtils.getDataPath();

		String fileUrl = Url + fileName;

		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(new File(fileUrl));
			// 得到 DOM 解析器工厂
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();

			// 禁止加载外部实体
			try {
				// The builder takes these settings when it is created, so they must be set before
				// newDocumentBuilder; if the first feature is rejected, the second is not tried
				// and the parser keeps its defaults.
				factory.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
				factory.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
			} catch (ParserConfigurationException ce) {
				// 解析器不支持这些特性时保持默认设置
				log.warn("XML parser does not support entity features", ce);
			}

			// 得到DocumetBuilder对象
			DocumentBuilder builder = factory.newDocumentBuilder();

			// 使用DocumentBuilder对象的parse()方法解析模板文件
			Document document = builder.parse(inputStream);

			Element root = document.getDocumentElement();

			// parse works on the DOM tree already held in memory, so closing the stream afterwards
			// in finally does not affect it.
			return parse(root);
		} catch (FileNotFoundException fe) {
			// Each failure is printed, logged and rethrown unchanged, so callers receive the same
			// exception types the method declares.
			fe.printStackTrace();
			log.error("Failed to parse xml", fe);
			throw fe;
		} catch (ParserConfigurationException pe) {

			pe.printStackTrace();
			log.error("Failed to parse xml", pe);
			throw pe;
		} catch (SAXException se) {
			se.printStackTrace();
			log.error("Failed to parse xml", se);
			throw se;

		} catch (IOException ie) {
			ie.printStackTrace();
			log.error("Failed to parse xml", ie);
			throw ie;
		} finally {
			// A failure to close is only logged, so it never replaces the returned product or an
			// exception already on its way out.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ce) {
					log.warn("Failed to close xml stream", ce);
				}
			}
		}

	}

	/**
	 * Builds the Product from the root element; version, productName, attributes and
	 * productDetails are looked up only among the root's direct children.
	 */
	private static Product parse(Element root) {

		/*
		 * 获取文件节点
		 */
		Element element;
		Product product = new Product();
		ProductDetail productDetail = new ProductDetail();

		// Each lookup returns the first direct child with that name, or null; these four nodes are
		// used without a null check, so the template must contain all of them, and the version
		// text must be a decimal number for BigDecimal.
		Node version = getChildNodeByName(root, "version");
		Node productName = getChildNodeByName(root, "productName");
		Node attributes = getChildNodeByName(root, "attributes");
		Node productDetails = getChildNodeByName(root, "productDetails");

		/** version **/
		BigDecimal bd = new BigDecimal(version.getTextContent());
		product.setVersion(bd);

		/** productName ***/
		product.setProductName(productName.getTextContent());

		/** attributes **/
		Map<String, Object> attributesMap = new HashMap<String, Object>();
		element = (Element) attributes;
		// Only the imageVisible attribute is copied; if it is absent, DOM returns an empty string
		// and that string is stored.
		attributesMap.put("imageVisible", element.getAttribute("imageVisible"));
		product.setAttributes(attributesMap);

		/** productDetails **/
		// 获取sku 用为获取thumbnail图
		element = (Element) productDetails;

		// 设置 sku
		productDetail.setSku(element.getAttribute("sku"));

		// 获取page
		NodeList pagesNodeList = productDetails.getChildNodes();
		int pageCount = pagesNodeList.getLength();
		Pages pages = new Pages();
		List<Page> pageList = new ArrayList<Page>();
		// Every direct child of productDetails is treated as a page element and cast to Element;
		// pages are added in document order.
		for (int i = 0; i < pageCount; i++) {

			Node nodePage = pagesNodeList.item(i);

			Page page = new Page();

			if (((Element) nodePage).getAttribute("sequence") != null) {
				// Numeric attributes go through stringToInteger and stringToFloat, so an empty
				// attribute becomes 0 rather than failing.
				page.setSequence(stringToInteger(((Element) nodePage)
						.getAttribute("sequence")));
			}

			if (((Element) nodePage).getAttribute("pageNumber") != null) {
				page.setPageNumber(((Element) nodePage)
						.getAttribute("pageNumber"));
			}

			if (((Element) nodePage).getAttribute("width") != null) {
				page.setWidth(stringToFloat(((Element) nodePage)
						.getAttribute("width")));
			}

			if (((Element) nodePage).getAttribute("height") != null) {
				page.setHeight(stringToFloat(((Element) nodePage)
						.getAttribute("height")));
			}

			page.setId(((Element) nodePage).getAttribute("id"));
			page.setPath(((Element) nodePage).getAttribute("path"));
			page.setTemplateSKU(((Element) nodePage).getAttribute("templateSKU"));
			page.setThumbnailPath(((Element) nodePage)
					.getAttribute("thumbnailPath"));

			// 暂时置空
			Map<String, Object> attPage = new HashMap<String, Object>();
			// Pages get an empty, mutable attribute map rather than null.
			page.setAttributes(attPage);

			// 获取pageAssets
			NodeList pageAssetsNodeList = getChildNodeByName(nodePage,
					"pageAssets").getChildNodes();
			int pageAssetsCount = pageAssetsNodeList.getLength();

			PageAssets pageAssets = new PageAssets();
			List<PageAsset> pageAssetList = new ArrayList<PageAsset>();
			// The same walk one level down: each direct child of pageAssets becomes a PageAsset,
			// kept in document order.
			for (int j = 0; j < pageAssetsCount; j++) {

				Node nodePageAsset = pageAssetsNodeList.item(j);

				PageAsset pageAsset = new PageAsset();

				if (((Element) nodePageAsset).getAttribute("sequence") != null) {
					pageAsset.setSequence(stringToInteger(((Element) nodePageAsset)
							.getAttribute("sequence")));
				}

				if (((Element) nodePageAsset).getAttribute("width") != null) {
					pageAsset.setWidth(stringToFloat(((Element) nodePageAsset)
							.getAttribute("width")));
				}

				if (((Element) nodePageAsset).getAttribute("height") != null) {
					pageAsset.setHeight(stringToFloat(((Element) nodePageAsset)
							.getAttribute("height")));
				}

				if (((Element) nodePageAsset).getAttribute("type") != null) {
					pageAsset.setType(((Element) nodePageAsset)
							.getAttribute("type"));
				}

				pageAsset.setName(((Element) nodePageAsset).getAttribute("name"));

				// alpha, location (with its path and thumbnailPath children), comments and
				// transform are read without null checks, so each asset needs all of them; cutout
				// and scale below are optional.
				pageAsset.setAlpha(stringToFloat(getChildNodeByName(
						nodePageAsset, "alpha").getTextContent()));

				Node location = getChildNodeByName(nodePageAsset, "location");

				Node path = getChildNodeByName(location, "path");

				Node thumbnailPath = getChildNodeByName(location,
						"thumbnailPath");

				Location locationModel = new Location();

				locationModel.setType(((Element) location)
						.getAttribute("type"));
				locationModel.setPath(path.getTextContent());
				locationModel.setThumbnailPath(thumbnailPath.getTextContent());

				pageAsset.setLocation(locationModel);

				pageAsset.setComments(getChildNodeByName(nodePageAsset,
						"comments").getTextContent());

				Node transform = getChildNodeByName(nodePageAsset, "transform");

				String TransformTx = ((Element) transform).getAttribute("Tx");
				String TransformTy = ((Element) transform).getAttribute("Ty");
				String TransformD = ((Element) transform).getAttribute("D");
				String TransformC = ((Element) transform).getAttribute("C");
				String TransformB = ((Element) transform).getAttribute("B");
				String TransformA = ((Element) transform).getAttribute("A");

				// A missing transform attribute reads as an empty string and so becomes 0.
				Transform transformModel = new Transform();
				transformModel.setA(stringToFloat(TransformA));
				transformModel.setB(stringToFloat(TransformB));
				transformModel.setC(stringToFloat(TransformC));
				transformModel.setD(stringToFloat(TransformD));
				transformModel.setTx(stringToFloat(TransformTx));
				transformModel.setTy(stringToFloat(TransformTy));

				pageAsset.setTransform(transformModel);

				Node cutout = getChildNodeByName(nodePageAsset, "cutout");

				// The Rectangle is built only when a cutout child exists; its left, up, height and
				// width children must then all be present.
				if (cutout != null) {

					Rectangle rectangle = new Rectangle();

					String id = ((Element) cutout).getAttribute("id");

					String style = ((Element) cutout).getAttribute("style");

					String type = ((Element) cutout).getAttribute("type");

					String CutoutLeft = getChildNodeByName(cutout, "left")
							.getTextContent();

					String CutoutUp = getChildNodeByName(cutout, "up")
							.getTextContent();

					String CutoutHeight = getChildNodeByName(cutout, "height")
							.getTextContent();

					String CutoutWidth = getChildNodeByName(cutout, "width")
							.getTextContent();

					rectangle.setId(id);
					rectangle.setType(type);
					rectangle.setStyle(style);
					rectangle.setLeft(stringToFloat(CutoutLeft));
					rectangle.setUp(stringToFloat(CutoutUp));
					rectangle.setWidth(stringToFloat(CutoutWidth));
					rectangle.setHeight(stringToFloat(CutoutHeight));

					pageAsset.setCutout(rectangle);
				}

				// scale only records whether a scale child exists; when it does, its four
				// attributes are copied as floats, and missing ones become 0.
				boolean scale = false;

				Node scaleNode = getChildNodeByName(nodePageAsset, "scale");

				if (scaleNode != null) {
					scale = true;
				}

				if (scale) {

					Scale scaleModel = new Scale();

					String scaleW = ((Element) scaleNode).getAttribute("scaleW");

					String scaleH = ((Element) scaleNode).getAttribute("scaleH");

					String orenW = ((Element) scaleNode).getAttribute("orenW");

					String orenH = ((Element) scaleNode).getAttribute("orenH");

					scaleModel.setOrenH(stringToFloat(orenH));
					scaleModel.setOrenW(stringToFloat(orenW));
					scaleModel.setScaleH(stringToFloat(scaleH));
					scaleModel.setScaleW(stringToFloat(scaleW));

					pageAsset.setScale((scaleModel));

				}

				pageAssetList.add(pageAsset);
			}
			pageAssets.setPageAsset(pageAssetList);

			page.setPageAssets(pageAssets);

			pageList.add(page);
		}
		// Assembly runs from the inside out: the asset list goes into PageAssets, the pages into
		// Pages, Pages into the detail and the detail into the product.
		pages.setPages(pageList);
		productDetail.setPages(pages);
		product.setProductDetails(productDetail);

		return product;
	}

	/**
	 * 返回指定节点的指定名称的子节点，如果没有找到就返回null
	 * 
	 * @param node
	 *            指定节点
	 * @param name
	 *            子节点名称
	 * @return 找到的子节点或null
	 */
	private static Node getChildNodeByName(Node node, String name) {

		Node result = null;
		NodeList child = node.getChildNodes();
		// Only direct children are scanned, and the loop stops at the first match, so later
		// duplicates are ignored; names are compared case-sensitively.
		for (int i = 0; i < child.getLength(); i++) {
			Node n = child.item(i);
			if (name.equals(n.getNodeName())) {
				result = n;
				break;
			}
		}
		return result;
	}

	/**
	 * Maps null or "" to 0; "2.5" gives 2.5f, while text that is not a number still throws
	 * NumberFormatException.
	 */
	private static float stringToFloat(String s) {

		float f = 0;
		if (s != null && !s.equals("")) {

			f = Float.parseFloat(s);
		}

		return f;
	}

	/**
	 * Integer counterpart of stringToFloat: null or "" gives 0, "3" gives 3, and "3.0" throws
	 * NumberFormatException.
	 */
	private static int stringToInteger(String s) {

		int i = 0;
		if (s != null && !s.equals("")) {

			i = Integer.parseInt(s);
		}

		return i;
	}
}
