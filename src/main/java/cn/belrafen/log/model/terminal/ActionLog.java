package cn.belrafen.log.model.terminal;

import java.util.ArrayList;

/**
 * One action log (a) of an upload. The fields are named as the columns of the action tables
 * (a_t is the LOG_TYPE), which the operators fill; p holds a movie play's player actions.
 */
public class ActionLog {

	public String a_t;
	public String a_0;
	public String a_1;
	public String a_2;
	public String a_3;
	public String a_4;
	public String a_5;
	public String a_6;
	public String a_7;
	public String a_8;
	public String a_9;
	public String a_10;
	public String a_11;
	public String a_12;
	public String a_13;
	public String a_14;
	public String a_15;

	public ArrayList<PlayLog> p;

	public void setP(ArrayList<PlayLog> p) {
		this.p = p;
	}
}
