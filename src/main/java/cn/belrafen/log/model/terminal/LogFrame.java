package cn.belrafen.log.model.terminal;

import java.util.ArrayList;

/**
 * One upload of a tag: t is its common record, a its action logs. LogJSON writes it as
 * {"a":[...],"t":{...}}.
 */
public class LogFrame {

	public CommonLog t;

	public ArrayList<ActionLog> a;

	public void setT(CommonLog t) {
		this.t = t;
	}

	public void setA(ArrayList<ActionLog> a) {
		this.a = a;
	}
}
