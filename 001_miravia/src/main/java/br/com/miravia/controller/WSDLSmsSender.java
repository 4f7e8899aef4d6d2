/*
 * A static SOAP client, built on Apache Axis, for the local SMS web service. Every call sends the
 * license key first and then any extra parameters, and parses the string reply as JSON. Any
 * failure gives an empty JSONObject instead of an exception. A single fair lock makes calls one at
 * a time across the supervisor thread and all sender threads.
 */
package br.com.miravia.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.encoding.XMLType;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.json.JSONObject;

public class WSDLSmsSender {

	/**
	 * Fair, so threads waiting on the service are served in the order they arrived.
	 */
	private static ReentrantLock lock = new ReentrantLock(true);

	public static Boolean active = false;
	public final static String sServico = "http://127.0.0.1/pbxip/wsdl/wsSmsSender.php";
	/**
	 * Set by Main before any call is made, and sent as the "license" parameter.
	 */
	public static String licenseKey;

	public static JSONObject getPorts() {
		return getWsdl("getPorts");
	}

	public static JSONObject send(final Integer port) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("port", port);

		return getWsdl("send", params);
	}

	private static JSONObject getWsdl(String action) {
		return getWsdl(action, new HashMap<String, Object>());
	}

	@SuppressWarnings("finally")
	private static JSONObject getWsdl(String action, HashMap<String, Object> params) {

		JSONObject jsonObject = new JSONObject();

		try {
			lock.lock();
			Call call = (Call) new Service().createCall();
			call.setTargetEndpointAddress(sServico);

			call.setOperationName(action);

			// Declared parameters and the values in parametros must stay in the same order, which
			// is why the license comes first in both.
			call.addParameter("license", XMLType.XSD_STRING, ParameterMode.IN);

			List<Object> parametros = new ArrayList<Object>();

			parametros.add(licenseKey);

			for (Map.Entry<String, Object> map : params.entrySet()) {
				// Integer values are declared as xsd:integer and String values as xsd:string.
				if (map.getValue() instanceof Integer) {
					call.addParameter(map.getKey(), XMLType.XSD_INTEGER, ParameterMode.IN);
				}

				if (map.getValue() instanceof String) {
					call.addParameter(map.getKey(), XMLType.XSD_STRING, ParameterMode.IN);
				}

				parametros.add(map.getValue());
			}

			call.setReturnType(XMLType.XSD_STRING);
			Object ret = call.invoke(parametros.toArray());

			jsonObject = new JSONObject(ret.toString());
		} catch (Exception e) {
			Logger.getLogger(WSDLSmsSender.class.getSimpleName()).log(Level.SEVERE,
					"RemoteException : " + e + " URL : " + sServico);
		} finally {
			lock.unlock();
			// Returning from finally discards any exception. Callers get an empty object on
			// failure and must check for "code" or "data" themselves.
			return jsonObject;
		}
	}
}
