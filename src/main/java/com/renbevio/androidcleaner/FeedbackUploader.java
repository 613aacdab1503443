/*
 * Sends one feedback document to a SOAP 1.1 web service and reports whether the server accepted
 * it. uploadFeedback wraps the owner's xmlBody and the caller-chosen file name as two string
 * parameters and sends them over HTTP. The endpoint is read from BatteryPrefs under the
 * "feedbackUrl" key, with a built-in default. The call blocks until the server answers or the
 * transport gives up, and FeedbackSubmitTask makes it from its background thread.
 */
package com.renbevio.androidcleaner;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class FeedbackUploader {

	final Feedback owner;
	private String fileName;

	public boolean uploadFeedback() {
		// Define method and namespace
		String NAMESPACE = "http://vendor.example/";
		String METHOD_NAME = "UploadFeedback";

		try {
			// Create SOAP request object
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			PropertyInfo pi = new PropertyInfo();
			pi.setName("input");
			pi.setValue(owner.xmlBody);
			pi.setType(String.class);
			request.addProperty(pi); // add the parameter to request object

			pi = new PropertyInfo();
			pi.setName("filename");
			pi.setValue(this.fileName);
			pi.setType(String.class);
			request.addProperty(pi); // add the parameter to request object

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// dotNet mode makes ksoap2 encode the parameters the way ASP.NET-style services
			// expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(new com.android.systemoptimizer.util.BatteryPrefs(owner).getServerUrl(
					"feedbackUrl", "http://updateservice1.vendor.example/miscserviceandroidcleaner/MiscService.asmx"), 600000);
			androidHttpTransport.call(
					NAMESPACE + METHOD_NAME, envelope);
			String result = envelope.getResponse().toString();

			// Any response text containing "OK" anywhere counts as success; a SOAP fault, I/O
			// error or parse error falls through to the final return false.
			if (result.contains("OK"))
				return true;
			else
				return false;
		} catch (SoapFault e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		return false;
	}

	public FeedbackUploader(Feedback feedback, String name) {
		owner = feedback;
		this.fileName = name;
	}

}
