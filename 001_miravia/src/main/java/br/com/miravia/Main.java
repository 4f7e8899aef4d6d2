/*
 * Finds this machine's license key and then keeps one SMS sender thread running for each port that
 * the SMS web service reports. It reads the LICENSE_KEY row from Globals, runs the host-id
 * command, and copies the key stored under that host id into WSDLSmsSender.licenseKey. If no key
 * matches, main returns without starting anything. Otherwise a supervisor thread asks the service
 * for ports every five minutes and starts an SmsSender for each port id that has no live sender.
 */
package br.com.miravia;

import br.com.miravia.controller.SmsSender;
import br.com.miravia.controller.WSDLSmsSender;
import br.com.miravia.dao.DaoGlobals;
import br.com.miravia.entity.Globals;
import br.com.miravia.model.SmsTrunkPort;
import br.com.miravia.type.StatusPort;
import br.com.miravia.util.CommandUtil;
import br.com.miravia.util.HibernateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class Main {

	ReentrantLock lock = new ReentrantLock(true);

	public static void main(String[] args) {

		HibernateUtil.getInstance().init();
		DaoGlobals daoGlobals = new DaoGlobals();
		Globals license = daoGlobals.findByVar("LICENSE_KEY");
		String hostid = null;

		try {
			// The host id is the first line of the command's output. Any exception ends main
			// without a message, including an empty output, where get(0) throws.
			List<String> asthostid = CommandUtil.execute("/var/www/html/pbxip/core/plugins/asthostid");
			hostid = asthostid.get(0);
		} catch (Exception ex) {
			return;
		}

		// The stored value is a JSON object from host id to key. For example, {"H1":"K1"} with
		// host id H1 sets licenseKey to K1.
		JSONObject jsonLicense = new JSONObject(license.getValue());
		for (int i = 0; i < jsonLicense.names().length(); i++) {
			if (hostid.equals(jsonLicense.names().getString(i))) {
				WSDLSmsSender.licenseKey = jsonLicense.getString(jsonLicense.names().getString(i));
				break;
			}
		}

		if (WSDLSmsSender.licenseKey == null) {
			System.out.println("Licença inválida");
			return;
		}

		new Thread() {
			@Override
			public void run() {
				// Maps port id to its sender thread. Only the supervisor thread reads or writes
				// it.
				Map<Integer, SmsSender> ports = new HashMap<>();

				// 5 * 60 * 1000 = 300000 ms, the wait after each poll, successful or not.
				final int tempo = 5 * 60 * 1000; // 5 minutos
				while (true) {

					JSONObject json = WSDLSmsSender.getPorts();
					// A reply without "data" (getWsdl returns an empty object when the call fails)
					// or with a non-200 code only waits and retries.
					if (!json.has("data")) {
						System.out.println("Falha ao recperar informações de SMS");
						try {
							this.sleep(tempo);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}

					if (json.getInt("code") != 200) {
						System.out.println("Falha ao recperar informações de SMS: " + json.get("message"));
						try {
							this.sleep(tempo);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}

					JSONArray jsonObjectList = json.getJSONArray("data");

					for (int i = 0; i < jsonObjectList.length(); i++) {
						JSONObject j = jsonObjectList.getJSONObject(i);

						int id = j.getInt("id");

						// A sender is created when the id is new, or when its entry is null, its
						// thread has terminated, or it has stopped itself with STOP. A sender that
						// is still running keeps the delay and simultaneous values it started
						// with, even if a later reply changes them.
						if (!ports.containsKey(id) || (ports.containsKey(id)
								&& (ports.get(id) == null || ports.get(id).getState() == State.TERMINATED || ports.get(id).getStatusPort() == StatusPort.STOP))) {

							// The old entry is dropped before its replacement is put under the
							// same id.
							if (ports.containsKey(id) && (ports.get(id) == null || ports.get(id).getState() == State.TERMINATED || ports.get(id).getStatusPort() == StatusPort.STOP)) {
								ports.remove(id);
							}

							SmsTrunkPort smsTrunkPort = new SmsTrunkPort();
							smsTrunkPort.setId(id);
							// The label comes from the port's position in this reply, so the first
							// element is "PORTA 1", whatever its id.
							smsTrunkPort.setNumber("PORTA " + (i + 1));
							smsTrunkPort.setDelay(j.getInt("delay"));
							smsTrunkPort.setSimultaneous(j.getInt("simultaneous"));

							System.out.println("Criado thread para a porta: " + SmsSender.ANSI_GREEN + smsTrunkPort.getId() + SmsSender.ANSI_RESET);
							final SmsSender thread = new SmsSender(smsTrunkPort);

							// The thread is started only after it is stored, so the next poll sees
							// it.
							ports.put(id, thread);
							ports.get(id).start();
						}
					}
					try {
						this.sleep(tempo);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
}
