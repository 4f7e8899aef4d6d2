package br.com.miravia.model;

/**
 * One SMS trunk port as the service lists it: its id, a label, the pause between batches in
 * seconds and the number of messages a batch sends.
 */
public class SmsTrunkPort {

	private Integer id;
	private String number;
	private int delay;
	private int simultaneous;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public int getSimultaneous() {
		return simultaneous;
	}

	public void setSimultaneous(int simultaneous) {
		this.simultaneous = simultaneous;
	}
}
