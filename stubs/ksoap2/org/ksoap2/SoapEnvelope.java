// A small stand-in for ksoap2 (SOAP 1.1 envelope), written for this project: only what FeedbackUploader uses.
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class SoapEnvelope {

	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";

	public int version;
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** Writes the whole SOAP 1.1 request document. */
	public String write() {
		StringBuilder out = new StringBuilder();
		out.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
				.append("\" xmlns:c=\"").append(ENC).append("\" xmlns:v=\"").append(ENV).append("\">");
		out.append("<v:Header />");
		out.append("<v:Body>");
		writeBody(out);
		out.append("</v:Body>");
		out.append("</v:Envelope>");
		return out.toString();
	}

	protected abstract void writeBody(StringBuilder out);

	/** Reads a SOAP response document: a Fault goes to bodyIn as a SoapFault, anything else to parseBody. */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		parser.nextTag();
		if (parser.getEventType() == XmlPullParser.START_TAG && "Header".equals(parser.getName())
				&& ENV.equals(parser.getNamespace())) {
			skip(parser);
			parser.nextTag();
		}
		parser.require(XmlPullParser.START_TAG, ENV, "Body");
		parser.nextTag();
		if (parser.getEventType() == XmlPullParser.START_TAG && "Fault".equals(parser.getName())
				&& ENV.equals(parser.getNamespace())) {
			bodyIn = readFault(parser);
		} else if (parser.getEventType() == XmlPullParser.START_TAG) {
			parseBody(parser);
		} else {
			bodyIn = null;
		}
	}

	protected abstract void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException;

	private SoapFault readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
		String code = null;
		String string = null;
		String actor = null;
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			if ("faultcode".equals(name)) {
				code = parser.nextText();
			} else if ("faultstring".equals(name)) {
				string = parser.nextText();
			} else if ("faultactor".equals(name)) {
				actor = parser.nextText();
			} else {
				skip(parser);
			}
		}
		return new SoapFault(code, string, actor);
	}

	/** Skips the element the parser stands on, with all its children. */
	protected static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.START_TAG:
				depth++;
				break;
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.END_DOCUMENT:
				throw new XmlPullParserException("unexpected end of document", parser, null);
			}
		}
	}

	public static String escape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\r':
				sb.append("&#13;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
