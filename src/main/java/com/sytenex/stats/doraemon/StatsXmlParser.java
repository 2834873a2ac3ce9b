package com.sytenex.stats.doraemon;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handler SAX que convierte el XML de estadisticas de un recurso en un JSON
 * con los eVar1..eVar8, hier1 y list1 que contiene
 */
public class StatsXmlParser extends DefaultHandler {

	/**
	 * Only elements with these names are stored. All other elements are read but dropped.
	 */
	private static final List<String> TAGS = Arrays.asList(
			DoraemonStatsService.TAG_VAR1, DoraemonStatsService.TAG_VAR2, DoraemonStatsService.TAG_VAR3,
			DoraemonStatsService.TAG_VAR4, DoraemonStatsService.TAG_VAR5, DoraemonStatsService.TAG_VAR6,
			DoraemonStatsService.TAG_VAR7, DoraemonStatsService.TAG_VAR8, DoraemonStatsService.TAG_HIER,
			DoraemonStatsService.TAG_LIST);

	private JSONObject json = new JSONObject();
	private StringBuilder text = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Resets the buffer at every opening tag. An element's value is therefore only the text
		// after the last opening tag inside it, so a parent with children loses its own earlier
		// text.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may deliver one element's text in several chunks, so chunks are appended rather than
		// assigned.
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (TAGS.contains(qName)) {
			try {
				// If a tag repeats, put replaces the earlier value, so the last one wins.
				json.put(qName, text.toString().trim());
			} catch (JSONException e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * Devuelve el JSON con los valores leidos, o cadena vacia si el XML no tenia ninguno
	 */
	public String getJsonString() {
		// Returns "" rather than "{}" when nothing was read.
		return json.length() == 0 ? "" : json.toString();
	}
}
