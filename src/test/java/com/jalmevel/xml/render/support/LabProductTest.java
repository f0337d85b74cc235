/*
 * Builds a LabProduct with two pages, each holding an image asset (location, transform and
 * rectangle shape) and a barcode asset, writes it to a UTF-8 file through marshal, then unmarshals
 * the file's text and checks the second page field by field. The values derived from the loop
 * counter show that pages kept their order and did not take each other's values. The non-ASCII
 * product name checks that the encoding holds on both the write and the read side.
 */
package com.jalmevel.xml.render.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalmevel.xml.render.model.Location;
import com.jalmevel.xml.render.model.Page;
import com.jalmevel.xml.render.model.PageAsset;
import com.jalmevel.xml.render.model.PageAssets;
import com.jalmevel.xml.render.model.Pages;
import com.jalmevel.xml.render.model.ProductDetails;
import com.jalmevel.xml.render.model.Rectangle;
import com.jalmevel.xml.render.model.Transform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LabProductTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Writes an AlbumBook.xml as XmlUtils does and reads it back: pages and assets are kept. */
	@Test
	public void albumBookRoundTripKeepsPagesAndAssets() throws Exception {
		LabProduct product = new LabProduct();
		// A non-ASCII name, so the UTF-8 writer and reader must agree for the comparisons below to
		// pass.
		product.setProductName("相册");
		product.setVersion(new BigDecimal("0.0"));
		ProductDetails details = new ProductDetails();
		details.setSku("12");
		Pages pages = new Pages();
		// Every varying value comes from n; for n = 2 that gives template T2, sequence 2, path
		// /Photos/p2.jpg, Tx 10 × 2 = 20 and comments code2, which is what the checks on page
		// index 1 expect.
		for (int n = 1; n <= 2; n++) {
			Page page = new Page();
			page.setPageNumber(String.valueOf(n));
			page.setTemplateSKU("T" + n);
			page.setWidth(600f);
			page.setHeight(400f);
			PageAssets assets = new PageAssets();
			PageAsset image = new PageAsset();
			image.setAssetType("image");
			image.setSequence(n);
			image.setWidth(300f);
			Location location = new Location();
			location.setType("File");
			location.setPath("/Photos/p" + n + ".jpg");
			image.setLocation(location);
			Transform transform = new Transform();
			transform.setA(1f);
			transform.setTx(10f * n);
			image.setTransform(transform);
			Rectangle cutout = new Rectangle();
			cutout.setLeft(5f);
			cutout.setWidth(250f);
			// The shape is a Rectangle; the cast when reading back checks that the concrete class
			// is rebuilt, not only its declared type.
			image.setShape(cutout);
			assets.addPageAsset(image);
			PageAsset barcode = new PageAsset();
			barcode.setAssetType("BARCODE");
			barcode.setComments("code" + n);
			assets.addPageAsset(barcode);
			page.setPageAssets(assets);
			pages.addPage(page);
		}
		details.setPages(pages);
		product.setProductDetails(details);

		File xml = new File(folder.getRoot(), "AlbumBook.xml");
		OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(xml), "UTF-8");
		product.marshal(writer);
		// Closing flushes the writer's buffered bytes, so the file is complete before it is read.
		writer.close();
		String text = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
		// The space after "<product" lets the root element carry attributes while still requiring
		// that element name.
		assertTrue(text, text.contains("<product ") && text.contains("<productName>相册</productName>"));

		LabProduct read = LabProduct.unmarshal(text);
		assertEquals("相册", read.getProductName());
		assertEquals("12", read.getProductDetails().getSku());
		assertEquals(2, read.getProductDetails().getPages().getPageCount());
		Page page = read.getProductDetails().getPages().getPage(1);
		assertEquals("2", page.getPageNumber());
		assertEquals("T2", page.getTemplateSKU());
		assertEquals(400f, page.getHeight(), 0f);
		// Assets come back in the order they were added: the image first, then the barcode.
		PageAsset[] assets = page.getPageAssets().getPageAsset();
		assertEquals(2, assets.length);
		assertEquals("image", assets[0].getAssetType());
		assertEquals(2, assets[0].getSequence());
		assertEquals("/Photos/p2.jpg", assets[0].getLocation().getPath());
		assertEquals(20f, assets[0].getTransform().getTx(), 0f);
		assertEquals(250f, ((Rectangle) assets[0].getShape()).getWidth(), 0f);
		assertEquals("code2", assets[1].getComments());
	}
}
