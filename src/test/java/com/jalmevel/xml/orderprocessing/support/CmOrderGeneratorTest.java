/*
 * Tests order intake through CmOrderGenerator.generateNewOrder, which takes an order's XML bytes
 * and returns response text with ACCEPTED and MESSAGE elements, together with the FileUtil helpers
 * used on order files. Before each test the server.root.path system property is pointed at a fresh
 * temporary folder, so a stored order lands under that folder's orderXML directory and each test
 * starts with nothing stored. ORDER is the minimal accepted order; the rejection test derives an
 * incomplete one from it by removing the roi element.
 */
package com.jalmevel.xml.orderprocessing.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalmevel.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CmOrderGeneratorTest {
	/**
	 * One page holds one page asset with both a transformation and a roi; the roi is what the
	 * rejection test strips, and Tx="5.0" is what the direct unmarshal reads back.
	 */
	private static final String ORDER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<order><version>1.0</version>"
			+ "<orderNumber>A-1001</orderNumber><productDetails sku=\"12\"><pages><Page pageNumber=\"1\">"
			+ "<pageAssets><pageAsset refAssetID=\"a1\"><transformation A=\"1.0\" Tx=\"5.0\"/>"
			+ "<roi left=\"1.0\" up=\"2.0\" width=\"3.0\" height=\"4.0\"/></pageAsset></pageAssets>"
			+ "</Page></pages></productDetails></order>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void pointServerRootAtFolder() {
		// Runs in @Before, after the TemporaryFolder rule has created the folder, so getRoot
		// already exists when the property is set.
		System.setProperty("server.root.path", folder.getRoot().getPath());
	}

	/** An order is stored under the server root and accepted with its number. */
	@Test
	public void acceptsAndStoresOrder() throws Exception {
		String response = CmOrderGenerator.generateNewOrder(new ByteArrayInputStream(ORDER.getBytes("UTF-8")));

		assertTrue(response, response.contains("<ACCEPTED>true</ACCEPTED>"));
		assertTrue(response, response.contains("<MESSAGE>Order[A-1001] status: Order Accepted</MESSAGE>"));
		// Files.walk descends the whole orderXML tree, so the stored file is found whatever
		// subfolders the generator creates; exactly one regular file means the order was written
		// once.
		List<Path> stored = Files.walk(new File(folder.getRoot(), "orderXML").toPath())
				.filter(Files::isRegularFile).collect(Collectors.toList());
		assertEquals(1, stored.size());
		assertTrue(new String(Files.readAllBytes(stored.get(0)), "UTF-8").contains("<orderNumber>A-1001</orderNumber>"));

		// Unmarshals the same text directly, apart from generateNewOrder, to check that the Tx
		// attribute maps onto the transformation's float; a delta of 0 demands exactly 5.0.
		CmOrder order = CmOrder.unmarshal(ORDER);
		assertEquals(5f, order.getProductDetails().getPages().getPage()[0].getPageAssets().getPageAsset()[0]
				.getTransformation().getTx(), 0f);
	}

	/**
	 * The library's file helpers keep an order file whole: a stream whose second half has not yet arrived is
	 * read to its end, a missing source leaves the destination as it was, and a single file zips under its name.
	 */
	@Test
	public void fileHelpersKeepOrderFileWhole() throws Exception {
		ByteArrayOutputStream replaced = new ByteArrayOutputStream();
		BufferedOutputStream out = new BufferedOutputStream(replaced);
		// SequenceInputStream hands over the two halves separately, with the order number only in
		// the second, so replacing "A-1001" with "A-1002" succeeds only if the helper reads on
		// past the first half; search and replacement bytes are given as parallel arrays.
		assertTrue(FileUtil.replaceAndCopy(new BufferedInputStream(new SequenceInputStream(
				new ByteArrayInputStream("<order><version>1.0</version>".getBytes("UTF-8")),
				new ByteArrayInputStream("<orderNumber>A-1001</orderNumber></order>".getBytes("UTF-8")))),
				out, new byte[][] { "A-1001".getBytes("UTF-8") }, new byte[][] { "A-1002".getBytes("UTF-8") }));
		assertEquals("<order><version>1.0</version><orderNumber>A-1002</orderNumber></order>", replaced.toString("UTF-8"));

		// The destination already holds ORDER, so the catch block can check that the failed copy
		// left its bytes unchanged.
		File order = folder.newFile("order.xml");
		Files.write(order.toPath(), ORDER.getBytes("UTF-8"));
		try {
			FileUtil.copy(new File(folder.getRoot(), "missing.xml").getPath(), order.getPath());
			fail("a missing source copied");
		} catch (IOException expected) {
			assertEquals(ORDER, new String(Files.readAllBytes(order.toPath()), "UTF-8"));
		}

		File zip = new File(folder.getRoot(), "order.zip");
		FileUtil.zipFlat(order.getPath(), zip.getPath());
		// Closed in finally so the archive's file handle is released even when the entry assertion
		// fails.
		ZipFile zipped = new ZipFile(zip);
		try {
			assertEquals("[order.xml]", Collections.list(zipped.entries()).toString());
		} finally {
			zipped.close();
		}
	}

	/** Broken XML and an order that lacks a required part are rejected with the reason. */
	@Test
	public void rejectsBrokenAndIncompleteOrders() throws Exception {
		// Truncated XML: the parser's own message must reach the response alongside ACCEPTED
		// false.
		String broken = CmOrderGenerator.generateNewOrder(new ByteArrayInputStream("<order><orderNumber>X".getBytes("UTF-8")));
		assertTrue(broken, broken.contains("<ACCEPTED>false</ACCEPTED>"));
		assertTrue(broken, broken.contains("XML document structures must start and end within the same entity"));

		String incomplete = CmOrderGenerator.generateNewOrder(new ByteArrayInputStream(
				ORDER.replace("<roi left=\"1.0\" up=\"2.0\" width=\"3.0\" height=\"4.0\"/>", "").getBytes("UTF-8")));
		assertTrue(incomplete, incomplete.contains("<ACCEPTED>false</ACCEPTED>"));
		// The &apos; entities show that the exception text is XML-escaped inside the response.
		assertTrue(incomplete, incomplete.contains("ValidationException: The following exception occured while validating field &apos;productDetails&apos;"));
	}
}
