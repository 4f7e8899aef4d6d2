/*
 * Sends SMS messages for one port in a loop on its own thread. Each round calls the service
 * simultaneous times and then sleeps for delay seconds. A service reply with code 500 sets STOP,
 * which ends the loop. The status moves from CREATE at construction to START when run begins, and
 * then possibly to STOP. Main reads it together with the thread state to decide when to replace
 * the sender.
 */
package br.com.miravia.controller;

import br.com.miravia.model.SmsTrunkPort;
import br.com.miravia.type.StatusPort;

import java.util.Date;

import org.json.JSONObject;

public class SmsSender extends Thread {

	/**
	 * ANSI escape codes that color the port ids and values in console output.
	 */
	public static final String ANSI_RESET = "\u001B[0m";
	public static final String ANSI_BLACK = "\u001B[30m";
	public static final String ANSI_RED = "\u001B[31m";
	public static final String ANSI_GREEN = "\u001B[32m";
	public static final String ANSI_YELLOW = "\u001B[33m";
	public static final String ANSI_BLUE = "\u001B[34m";
	public static final String ANSI_PURPLE = "\u001B[35m";
	public static final String ANSI_CYAN = "\u001B[36m";
	public static final String ANSI_WHITE = "\u001B[37m";

	private SmsTrunkPort smsTrunkPort;
	private StatusPort statusPort;

	public SmsSender(SmsTrunkPort smsTrunkPort) {
		this.smsTrunkPort = smsTrunkPort;
		this.statusPort = StatusPort.CREATE;
		System.out.println("CRIADA A PORTA " + ANSI_GREEN + this.smsTrunkPort.getId() + ANSI_RESET);
	}

	@Override
	public void run() {
		this.statusPort = StatusPort.START;

		int indexSend = 0;

		System.out.println("INICIANDO PROCESSO DE ENVIO DA PORTA " + ANSI_GREEN + smsTrunkPort.getId() + ANSI_RESET);
		do {
			// With simultaneous = 3, each round sends three messages. A value of 0 sends nothing
			// and only sleeps.
			for (int index = 0; index != smsTrunkPort.getSimultaneous(); index++) {

				indexSend++;
				this.sendMessage();

				// Leaves the round early once a send has returned code 500.
				if (this.statusPort == StatusPort.STOP) {
					break;
				}
			}

			// Skips the sleep so the thread ends right away after STOP.
			if (this.statusPort == StatusPort.STOP) {
				break;
			}

			try {
				System.out.println("AGUARDANDO " + ANSI_PURPLE + smsTrunkPort.getDelay() + ANSI_RESET + " SEGUNDOS PARA PROXIMA MENSAGEM DA PORTA " + ANSI_GREEN + smsTrunkPort.getId() + ANSI_RESET);
				// The delay is in seconds, so 30 becomes 30000 ms. An interrupt is only printed,
				// and the loop goes on.
				Thread.sleep(smsTrunkPort.getDelay() * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		} while (this.statusPort == StatusPort.START);

		System.out.println("FIM DA PORTA " + ANSI_GREEN + smsTrunkPort.getId() + ANSI_RESET);
		return;
	}

	/**
	 * Sends one message through the service and acts on its code. 500 stops the port, 200 logs the
	 * destination from data, and any other code logs the message field. An exception, such as a
	 * missing "code" key in the empty object returned on a failed call, is only logged, and the
	 * port keeps running.
	 */
	private void sendMessage() {
		long startSend = System.currentTimeMillis();
		System.out.println("ENVIANDO MENSAGEM PELA PORTA " + ANSI_GREEN + smsTrunkPort.getId() + ANSI_RESET);

		try {

			JSONObject send = WSDLSmsSender.send(smsTrunkPort.getId());

			if (send.getInt("code") == 500) {
				this.statusPort = StatusPort.STOP;
				System.out.println("ENVIO DE MENSAGEM FINALIZADA COM CODIGO 500 DA PORTA " + ANSI_GREEN + smsTrunkPort.getId() + ANSI_RESET);
			} else if (send.getInt("code") == 200) {
				System.out.println("MENSAGEM ENVIADA PARA O NUMERO " + ANSI_PURPLE + send.getJSONObject("data").getString("destination") + ANSI_RESET + " PELA PORTA " + ANSI_GREEN + smsTrunkPort.getId() + ANSI_RESET);
			} else {
				System.out.println("FALHA AO TENTAR ENVIAR MENSAGEM: " + ANSI_PURPLE + send.get("message") + ANSI_RESET);
			}
		} catch (Exception ex) {
			System.out.println("ERRO INTERNO: " + ex.getMessage());
		} finally {
			// Elapsed time in seconds, printed with two decimals. For example, 1534 ms prints as
			// 1.53s.
			float elapsed = (float) ((System.currentTimeMillis() - startSend) / 1000.0);
			System.out.printf((new Date()).toString() + " DURACAO DO PROCESSO DE ENVIO" + " EM SEGUNDOS: %.2fs\r\n", elapsed);
		}
	}

	public StatusPort getStatusPort() {
		return this.statusPort;
	}

	public SmsTrunkPort getSmsTrunkPort() {
		return this.smsTrunkPort;
	}
}
