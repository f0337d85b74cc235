/*
 * Builds the XML text that answers an order request, from an accept flag and a message set by the
 * constructor. generateAcceptance may first overturn an acceptance when an order object is present
 * and its job check fails. It then writes a root element with version and host attributes, the
 * ACCEPTED flag, and either a MESSAGE or an ERROR block, with the message escaped.
 */
package com.jalmevel.xml.orderprocessing.support;

import com.jalmevel.util.Util;
import com.jalmevel.util.Version;

import java.net.UnknownHostException;

/***
 * 
 * Builds the xml acceptance response returned for a commercial order.
 * 
 */
public class CommercialOrderAcceptance {
	private CmOrder m_commercialOrder;
	private boolean m_isAccepted;
	private String m_message;

	public static String acceptance(CmOrder commercialOrder) {
		CommercialOrderAcceptance coa = new CommercialOrderAcceptance(commercialOrder);
		return coa.generateAcceptance();
	}
	
	public static String acceptance(boolean isAccepted, String message) {
		CommercialOrderAcceptance coa = new CommercialOrderAcceptance(isAccepted, message);
		return coa.generateAcceptance();
	}
	
	public CommercialOrderAcceptance(CmOrder anOrder) {
		this.m_commercialOrder = anOrder;
		this.m_isAccepted = true;
		this.m_message = "Order accepted.";
	}
	
	public CommercialOrderAcceptance(boolean isAccepted, String message) {
		this.m_isAccepted = isAccepted;
		this.m_message = message;
	}
	
	public String generateAcceptance() {
		StringBuffer out = new StringBuffer();

		// Stays "n/a" when the host name cannot be resolved, so a response is still produced.
		String hostname = "n/a";
		try {
			hostname = Util.getBaseHostname();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

		// Only the order-based constructor sets an order; the flag-and-message constructor leaves
		// it null and skips this check.
		if (m_commercialOrder != null) {
			if (!m_commercialOrder.vaidateJobs()) {
				m_message = "Order[" + m_commercialOrder.getOrderNumber()
				+ "] Invalid Job: Job must have a name and be unique.";
				m_isAccepted = false;
			}
		}
		out.append("\n");
		out.append("<COMMERCIALORDERACCEPTANCE version=\"").append(
				Version.getVersion()).append("\" host=\"").append(hostname)
				.append("\">").append("\n");
		out.append("<ACCEPTED>").append(m_isAccepted).append("</ACCEPTED>");
		// Exactly one of the two blocks is written, since the conditions are opposite. For
		// example, false with the message "bad <x>" yields an ERROR_MESSAGE of "bad &lt;x&gt;".
		if (m_isAccepted) {
			out.append("<MESSAGE>");
			out.append(escapeXml(m_message));
			out.append("</MESSAGE>");
		}
		if (!m_isAccepted) {
			out.append("<ERROR>");
			out.append("<ERROR_MESSAGE>");
			out.append(escapeXml(m_message));
			out.append("</ERROR_MESSAGE>");
			out.append("</ERROR>");
		}
		out.append("\n</COMMERCIALORDERACCEPTANCE>");

		String acceptanceResponse = out.toString();
		System.out.println("OrderAcceptance: " + acceptanceResponse);

		return acceptanceResponse;
	}

	// messages may carry request data or exception text, so they are escaped as xml text
	private static String escapeXml(String text) {
		// A null message comes back as null, and StringBuffer.append then writes the text "null"
		// into the element.
		if (text == null) {
			return null;
		}
		// The ampersand is replaced first so that the entities added afterwards are not escaped
		// again; for example, "<" becomes "&lt;", not "&amp;lt;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

}
