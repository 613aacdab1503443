// Stand-in for the app's outside feedback SOAP service (MiscService.asmx, method UploadFeedback), which cannot be had: stores each uploaded feedback under its file name.
// Start: java stubs/servers/FeedbackServer.java <port> <folder>   (port 0 picks a free one; the first line printed names the URL)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FeedbackServer {

	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	static final String NS = "http://vendor.example/";

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: java stubs/servers/FeedbackServer.java <port> <folder>");
			System.exit(2);
		}
		final File folder = new File(args[1]);
		folder.mkdirs();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange, folder);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				exchange.close();
			}
		});
		server.start();
		System.out.println("FeedbackServer listening on http://127.0.0.1:" + server.getAddress().getPort()
				+ "/miscserviceandroidcleaner/MiscService.asmx, storing into " + folder.getAbsolutePath());
		System.out.flush();
	}

	static void handle(HttpExchange exchange, File folder) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			send(exchange, 405, fault("soap:Client", "Only POST is served"));
			return;
		}
		byte[] body = exchange.getRequestBody().readAllBytes();
		Element method;
		try {
			method = readMethod(body);
		} catch (Exception e) {
			send(exchange, 500, fault("soap:Client", "Not a SOAP request: " + e.getMessage()));
			return;
		}
		if (method == null || !"UploadFeedback".equals(method.getLocalName()) || !NS.equals(method.getNamespaceURI())) {
			send(exchange, 500, fault("soap:Client", "Unknown method, expected UploadFeedback in " + NS));
			return;
		}
		String input = parameter(method, "input");
		String filename = parameter(method, "filename");
		if (input == null || input.isEmpty()) {
			send(exchange, 500, fault("soap:Client", "Parameter input is missing"));
			return;
		}
		if (filename == null || filename.trim().isEmpty()) {
			send(exchange, 500, fault("soap:Client", "Parameter filename is missing"));
			return;
		}
		File target = new File(folder, new File(filename.trim()).getName());
		Files.write(target.toPath(), input.getBytes(StandardCharsets.UTF_8));
		send(exchange, 200, envelope("<UploadFeedbackResponse xmlns=\"" + NS + "\"><UploadFeedbackResult>OK</UploadFeedbackResult></UploadFeedbackResponse>"));
	}

	/** The first element inside soap:Body, or null. */
	static Element readMethod(byte[] body) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		InputStream in = new ByteArrayInputStream(body);
		Document document = factory.newDocumentBuilder().parse(in);
		Element envelope = document.getDocumentElement();
		if (!"Envelope".equals(envelope.getLocalName()) || !ENV.equals(envelope.getNamespaceURI())) {
			throw new IOException("the root is not a SOAP 1.1 Envelope");
		}
		Element soapBody = child(envelope, "Body");
		if (soapBody == null || !ENV.equals(soapBody.getNamespaceURI())) {
			throw new IOException("no SOAP Body");
		}
		for (Node n = soapBody.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	/** The text of the method's parameter element, or null when it is absent or nil. */
	static String parameter(Element method, String name) {
		Element element = child(method, name);
		if (element == null || "true".equals(element.getAttributeNS(XSI, "nil"))) {
			return null;
		}
		return element.getTextContent();
	}

	static Element child(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName.equals(n.getLocalName())) {
				return (Element) n;
			}
		}
		return null;
	}

	static String fault(String code, String message) {
		return envelope("<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(message) + "</faultstring></soap:Fault>");
	}

	static String envelope(String content) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>" + content
				+ "</soap:Body></soap:Envelope>";
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static void send(HttpExchange exchange, int status, String xml) throws IOException {
		byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream os = exchange.getResponseBody();
		os.write(bytes);
		os.close();
	}
}
