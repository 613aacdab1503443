// A small stand-in for ksoap2 (writes a SoapObject request, reads the result element), written for this project: only what FeedbackUploader uses.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** .NET style: the method element declares its namespace as the default one, which its parameters share. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	@Override
	protected void writeBody(StringBuilder out) {
		SoapObject request = (SoapObject) bodyOut;
		String tag;
		if (dotNet) {
			tag = request.name;
			out.append('<').append(tag).append(" xmlns=\"").append(escape(request.namespace)).append("\">");
		} else {
			tag = "n0:" + request.name;
			out.append('<').append(tag).append(" xmlns:n0=\"").append(escape(request.namespace)).append("\">");
		}
		for (PropertyInfo property : request.properties) {
			out.append('<').append(property.name);
			if (property.value == null) {
				out.append(" i:nil=\"true\" />");
				continue;
			}
			if (!dotNet && property.type == String.class) {
				out.append(" i:type=\"d:string\"");
			}
			out.append('>').append(escape(property.value.toString())).append("</").append(property.name).append('>');
		}
		out.append("</").append(tag).append('>');
	}

	/** Reads the response element; its first child element (e.g. UploadFeedbackResult) is the result. */
	@Override
	protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		Object result = null;
		StringBuilder ownText = new StringBuilder();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.END_TAG) {
				break;
			} else if (event == XmlPullParser.START_TAG) {
				if (result == null) {
					result = parser.nextText();
				} else {
					skip(parser);
				}
			} else if (event == XmlPullParser.TEXT) {
				ownText.append(parser.getText());
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document", parser, null);
			}
		}
		bodyIn = result != null ? result : ownText.toString().trim();
	}

	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		return bodyIn;
	}
}
