package com.jalmevel.xml.orderprocessing.support;

import com.jalmevel.util.Debug;
import com.jalmevel.util.FileUtil;
import com.jalmevel.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Processes a commercial order xml request: stores the request on the server,
 * converts it into an order and builds the acceptance response.
 */
public class CmOrderGenerator {
	private static final String ORDER_XML_PATH = "orderXML/";

	private static final String PATH_SEP = "/";

	private static final String XML_SUFFIX = ".xml";

	private static final DateFormat DATEFORMAT = new SimpleDateFormat(
			"yyyy-MM-dd"); // directory name

	private static final DateFormat FILEDATEFORMAT = new SimpleDateFormat(
			"yyyy-MM-dd_hh-mm-ss-SSS"); // used in xml file name

	public static String DATE_DIR = null;

	/**
	 * directory name: xml files are grouped into one folder per date,
	 * e.g. yyyy-MM-dd/
	 * 
	 * @return directory name
	 */
	private static synchronized String dateDir(Date date) {
		return DATEFORMAT.format(date).toString() + PATH_SEP;
	}

	/**
	 * @return date format used in file name
	 */
	private static synchronized String dateFile(Date date) {
		return FILEDATEFORMAT.format(date).toString().toString() + XML_SUFFIX;
	}

	/**
	 * E.g. yyyy-MM-dd/yyyy-MM-dd_hh-mm-ss-SSS.xml
	 * 
	 * @return file path
	 */
	private static String getFilePath() {
		Date now = new Date();
		return dateDir(now) + dateFile(now);
	}

	public static String generateNewOrder(InputStream is) {
		CmOrder ce = null;
		String responseMessage = "";

		try {
			try {
				// read the whole request into memory
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				BufferedOutputStream bufferedOStream = new BufferedOutputStream(
						baos);

				FileUtil.copy(new BufferedInputStream(is), bufferedOStream);
				bufferedOStream.close();

				// drop any leading non-word characters before the first tag
				String orderRequest = baos.toString();
				orderRequest = orderRequest.trim().replaceFirst("^([\\W]+)<",
						"<");

				String orderFilePath = Util.getServerRootPath() + ORDER_XML_PATH
						+ getFilePath();

				File orderFile = new File(orderFilePath);
				FileUtil.mkdirs(orderFile, true);

				// keep a copy of the request on the server
				Util.writeToFile(orderFilePath, orderRequest);

				Debug.println(3, "Got commercial order xml request: \n" + orderRequest);

				ce = CmOrder.unmarshal(orderRequest.trim());
				Debug.println("order xml: ");
				FileWriter out = new FileWriter(new File(System.getProperty("java.io.tmpdir"), "out.xml"));
				try {
					ce.marshal(out);
				} finally {
					out.close();
				}

				
				// let client know order is ok:
				responseMessage = generateOrderAcceptance(true, ce.getOrderNumber(),
						"Order Accepted");
			} catch (Exception e) { // any failure is reported as a rejected order
				e.printStackTrace();
				String err = "Unable to process request.";
				if (!(e.getMessage() == null)) {
					err = e.getMessage();
				}
				responseMessage = generateOrderAcceptance(false,
						(ce == null ? null : ce.getOrderNumber()), err);
			}

			return responseMessage;
		} finally {

		}
	}

	private static String generateOrderAcceptance(Boolean tag, String orderno,
			String orderAcceptance) {
		return CommercialOrderAcceptance
				.acceptance(tag, "Order["
						+ (orderno == null ? "" : orderno)
						+ "] status: "
						+ orderAcceptance);
	}

	public static void main(String[] args) {
		String fn = new File(System.getProperty("java.io.tmpdir"), "sample.xml").getPath();
		try {
			generateNewOrder(new FileInputStream(fn));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
