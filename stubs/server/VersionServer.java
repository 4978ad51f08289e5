// Stand-in for the MobileInfoService web service (GetVersion over SOAP 1.1) and the download server.
// Serves the files of a folder over GET, and answers GetVersion(clientName) with the <clientName>-<version>.apk
// files it holds, newest first. Run alone: java stubs/server/VersionServer.java <folder> <port>
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import javax.xml.parsers.DocumentBuilderFactory;

public class VersionServer {
	public static void main(String[] args) throws IOException {
		start(new File(args[0]), Integer.parseInt(args[1]));
	}

	public static HttpServer start(File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", exchange -> {
			try {
				if ("POST".equals(exchange.getRequestMethod())) {
					getVersion(folder, exchange);
				} else {
					File file = new File(folder, exchange.getRequestURI().getPath());
					if (!file.isFile()) {
						exchange.sendResponseHeaders(404, -1);
						return;
					}
					exchange.sendResponseHeaders(200, file.length());
					Files.copy(file.toPath(), exchange.getResponseBody());
				}
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static void getVersion(File folder, HttpExchange exchange) throws IOException {
		String client;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			client = factory.newDocumentBuilder().parse(exchange.getRequestBody())
					.getElementsByTagNameNS("*", "clientName").item(0).getTextContent();
		} catch (Exception e) {
			exchange.sendResponseHeaders(500, -1);
			return;
		}
		String prefix = client + "-";
		File[] apks = folder.listFiles((dir, name) -> name.startsWith(prefix) && name.endsWith(".apk"));
		Arrays.sort(apks, Comparator.comparing((File apk) -> Arrays.stream(version(apk, prefix).split("\\."))
				.mapToInt(Integer::parseInt).toArray(), Arrays::compare).reversed());
		StringBuilder result = new StringBuilder();
		for (File apk : apks) {
			result.append("<apk version=\"").append(version(apk, prefix)).append("\" url=\"http://")
					.append(exchange.getRequestHeaders().getFirst("Host")).append('/').append(apk.getName())
					.append("\" length=\"").append(apk.length()).append("\"/>");
		}
		String answer = apks.length == 0 ? "" : "<versions>" + result + "</versions>";
		byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><GetVersionResponse xmlns=\"http://tempuri.org/\"><GetVersionResult>"
				+ answer.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				+ "</GetVersionResult></GetVersionResponse></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
	}

	private static String version(File apk, String prefix) {
		return apk.getName().substring(prefix.length(), apk.getName().length() - 4);
	}
}
