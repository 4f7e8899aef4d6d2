/*
 * Runs one SmsSender thread against a JSON file that lists port 7 with two queued numbers. The
 * captured console output must show both numbers sent and a CODIGO 500 reply, and the port must
 * end at STOP.
 */
package br.com.miravia.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.miravia.model.SmsTrunkPort;
import br.com.miravia.type.StatusPort;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class SmsSenderTest {

	@Test
	public void sendsThePortQueueThenStopsOnCode500() throws Exception {
		// The PBX web stand-in serves this port with two queued messages.
		Files.write(Paths.get("/var/lib/pbxweb-stub/sms.json"),
				"{\"ports\":[{\"id\":7,\"delay\":0,\"simultaneous\":2,\"messages\":[\"5511900000001\",\"5511900000002\"]}]}"
						.getBytes(StandardCharsets.UTF_8));
		// The static licence key is set before the thread starts so the sender sees it; the text
		// itself is arbitrary.
		WSDLSmsSender.licenseKey = "test-licence";
		SmsTrunkPort port = new SmsTrunkPort();
		port.setId(7);
		port.setSimultaneous(2);

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		SmsSender sender = new SmsSender(port);
		try {
			sender.start();
			// join waits at most 30 seconds, and the STOP assertion then shows whether the thread
			// actually finished.
			sender.join(30000);
		} finally {
			System.setOut(out);
		}

		String log = printed.toString("UTF-8");
		assertEquals(StatusPort.STOP, sender.getStatusPort());
		assertTrue(log, log.contains("MENSAGEM ENVIADA PARA O NUMERO " + SmsSender.ANSI_PURPLE + "5511900000001"));
		assertTrue(log, log.contains("MENSAGEM ENVIADA PARA O NUMERO " + SmsSender.ANSI_PURPLE + "5511900000002"));
		assertTrue(log, log.contains("CODIGO 500"));
	}
}
