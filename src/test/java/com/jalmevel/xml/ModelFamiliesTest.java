/*
 * Round-trips one populated object from each generated XML model family (commercial order, OMS
 * jobs, billing and commit-jobs requests, shipping order state and render response) through
 * Castor's static Marshaller and Unmarshaller, then checks that the values read back equal those
 * set. Each test builds its document from the bottom up, attaching children to parents before
 * marshalling, since the round trip only sees what is linked at that moment. Several tests then
 * clear a required field on the original object and check that isValid or validate rejects it.
 */
package com.jalmevel.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalmevel.render.response.model.Item;
import com.jalmevel.render.response.model.ItemGroup;
import com.jalmevel.render.response.model.Items;
import com.jalmevel.render.response.model.RenderResponse;
import com.jalmevel.render.response.model.RenderResult;
import com.jalmevel.xml.accouting.order.billing.request.model.BillingRequest;
import com.jalmevel.xml.accouting.order.commitjobs.request.model.CommitJobsRequest;
import com.jalmevel.xml.cmorder.model.Job;
import com.jalmevel.xml.cmorder.model.Jobs;
import com.jalmevel.xml.cmorder.model.Order;
import com.jalmevel.xml.cmorder.model.ShipMethod;
import com.jalmevel.xml.cmorder.model.Template;
import com.jalmevel.xml.cmorder.model.Templates;
import com.jalmevel.xml.cmorder.model.types.ShipMethodShipMethodOptionType;
import com.jalmevel.xml.orderprocessing.model.types.JobTypeType;
import com.jalmevel.xml.shipping.orderstate.model.OrderState;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.Date;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.junit.Test;

/** Each document family marshals and unmarshals; validation refuses a missing required field. */
public class ModelFamiliesTest {
	/**
	 * Marshals to an in-memory string and unmarshals that text as the given class, so each test
	 * compares freshly built objects with ones rebuilt only from the XML; the cast throws
	 * ClassCastException if the result is some other type.
	 */
	private static <T> T roundTrip(Object document, Class<T> type) throws Exception {
		StringWriter out = new StringWriter();
		Marshaller.marshal(document, out);
		return type.cast(Unmarshaller.unmarshal(type, new StringReader(out.toString())));
	}

	@Test
	public void commercialOrder() throws Exception {
		// The chain runs Order, Jobs, Job, then ShipMethod and Templates with one Template; every
		// link is set before the round trip, or the read-back chain below would have nothing to
		// reach.
		Order order = new Order();
		order.setOrderNumber("A-1");
		Job job = new Job();
		job.setName("book");
		ShipMethod shipMethod = new ShipMethod();
		shipMethod.setShipMethodOption(ShipMethodShipMethodOptionType.UPS_GROUND);
		job.setShipMethod(shipMethod);
		Templates templates = new Templates();
		Template template = new Template();
		template.setTemplateSKU("T1");
		template.setLocation("/t/1.xml");
		templates.addTemplate(template);
		job.setTemplates(templates);
		Jobs jobs = new Jobs();
		jobs.addJob(job);
		order.setJobs(jobs);

		Job read = roundTrip(order, Order.class).getJobs().getJob(0);
		assertEquals("book", read.getName());
		assertEquals(ShipMethodShipMethodOptionType.UPS_GROUND, read.getShipMethod().getShipMethodOption());
		// Templates hands back an array, while Jobs is read through an indexed getter; element 0
		// is the single template added.
		assertEquals("/t/1.xml", read.getTemplates().getTemplate()[0].getLocation());

		// Location is cleared only after the round trip, so the marshalled copy was complete;
		// isValid then reports the missing field by returning false instead of throwing.
		template.setLocation(null);
		assertFalse(template.isValid());
	}

	@Test
	public void omsJobs() throws Exception {
		// Fully qualified names are needed because the oms.cmorder Job and Jobs share simple names
		// with the cmorder classes imported above.
		com.jalmevel.xml.oms.cmorder.model.Jobs jobs = new com.jalmevel.xml.oms.cmorder.model.Jobs();
		com.jalmevel.xml.oms.cmorder.model.Job job = new com.jalmevel.xml.oms.cmorder.model.Job();
		job.setName("card");
		job.setType(JobTypeType.PRINTSAMPLE);
		// BigDecimal equals compares scale too, so matching "12.50" after the round trip also
		// shows both decimal places survive the XML text.
		job.setPrice(new BigDecimal("12.50"));
		// An empty BulkShippingAddress checks that an element with no content still comes back as
		// an object rather than null.
		job.setBulkShippingAddress(new com.jalmevel.xml.oms.cmorder.model.BulkShippingAddress());
		jobs.addJob(job);

		com.jalmevel.xml.oms.cmorder.model.Job read = roundTrip(jobs, com.jalmevel.xml.oms.cmorder.model.Jobs.class).getJob(0);
		assertEquals("card", read.getName());
		assertEquals(JobTypeType.PRINTSAMPLE, read.getType());
		assertEquals(new BigDecimal("12.50"), read.getPrice());
		assertTrue(read.getBulkShippingAddress() != null);
	}

	@Test
	public void billingAndCommitJobsRequests() throws Exception {
		BillingRequest billing = new BillingRequest();
		billing.setVersion(new BigDecimal("1.0"));
		billing.setOrderNo("B-7");
		billing.setOrderNoRef("R-7");
		billing.setStore("s1");
		billing.setAmount(new BigDecimal("99.00"));
		// The billing and commit-jobs families each have their own Jobs and Job classes, so
		// neither can be reused for the other request.
		com.jalmevel.xml.accouting.order.billing.request.model.Jobs billingJobs = new com.jalmevel.xml.accouting.order.billing.request.model.Jobs();
		com.jalmevel.xml.accouting.order.billing.request.model.Job billingJob = new com.jalmevel.xml.accouting.order.billing.request.model.Job();
		billingJob.setJobId("j1");
		billingJobs.addJob(billingJob);
		billing.setJobs(billingJobs);
		BillingRequest billingRead = roundTrip(billing, BillingRequest.class);
		assertEquals(new BigDecimal("99.00"), billingRead.getAmount());
		assertEquals("j1", billingRead.getJobs().getJob(0).getJobId());

		CommitJobsRequest commit = new CommitJobsRequest();
		commit.setVersion(new BigDecimal("1.0"));
		commit.setOrderNo("B-7");
		com.jalmevel.xml.accouting.order.commitjobs.request.model.Jobs commitJobs = new com.jalmevel.xml.accouting.order.commitjobs.request.model.Jobs();
		com.jalmevel.xml.accouting.order.commitjobs.request.model.Job commitJob = new com.jalmevel.xml.accouting.order.commitjobs.request.model.Job();
		commitJob.setJobNo("n1");
		commitJobs.addJob(commitJob);
		commit.setJobs(commitJobs);
		CommitJobsRequest commitRead = roundTrip(commit, CommitJobsRequest.class);
		assertEquals("B-7", commitRead.getOrderNo());
		assertEquals("n1", commitRead.getJobs().getJob(0).getJobNo());

		// Both orderNo fields are cleared on the originals; billing is checked through isValid's
		// boolean, commit through validate, whose ValidationException message must name the field.
		billing.setOrderNo(null);
		commit.setOrderNo(null);
		assertFalse(billing.isValid());
		try {
			commit.validate();
			fail("a commit-jobs request without orderNo validated");
		} catch (ValidationException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("orderNo"));
		}
	}

	@Test
	public void shippingOrderState() throws Exception {
		OrderState state = new OrderState();
		state.setVersion(new BigDecimal("1.0"));
		state.setFulfiller("lab");
		state.setOrderNumber("A-1");
		state.setOrderFound(true);
		// The same millisecond value is used to set and to compare, so the date must survive
		// marshalling to the millisecond.
		state.setOrderAcceptDate(new Date(1500000000000L));
		state.setOrderState("SHIPPED");
		OrderState read = roundTrip(state, OrderState.class);
		// hasOrderFound separates a value read from XML from the primitive's default of false, so
		// both it and the value must be true.
		assertTrue(read.hasOrderFound() && read.getOrderFound());
		assertEquals(new Date(1500000000000L), read.getOrderAcceptDate());
		assertEquals("SHIPPED", read.getOrderState());

		state.setFulfiller(null);
		assertFalse(state.isValid());
	}

	@Test
	public void renderResponse() throws Exception {
		RenderResponse response = new RenderResponse();
		response.setProductName("book");
		response.setRenderStatus(true);
		// Two empty Items are added so that an item count of 2 after the round trip shows both
		// elements were written and read back separately.
		ItemGroup group = new ItemGroup();
		group.setGroupType("COVER");
		group.addItem(new Item());
		group.addItem(new Item());
		Items items = new Items();
		items.addItemGroup(group);
		RenderResult result = new RenderResult();
		result.setItems(items);
		response.setRenderResult(result);

		RenderResponse read = roundTrip(response, RenderResponse.class);
		assertTrue(read.getRenderStatus());
		ItemGroup readGroup = read.getRenderResult().getItems().getItemGroup(0);
		assertEquals("COVER", readGroup.getGroupType());
		assertEquals(2, readGroup.getItemCount());
	}
}
