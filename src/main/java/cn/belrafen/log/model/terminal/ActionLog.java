package cn.belrafen.log.model.terminal;

import java.util.ArrayList;

/**
 * One action log (a) of an upload. The fields are named as the columns of the action tables
 * (a_t is the LOG_TYPE), which the operators fill through their setters; p holds a movie play's
 * player actions.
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

	public void setA_t(String a_t) {
		this.a_t = a_t;
	}

	public void setA_0(String a_0) {
		this.a_0 = a_0;
	}

	public void setA_1(String a_1) {
		this.a_1 = a_1;
	}

	public void setA_2(String a_2) {
		this.a_2 = a_2;
	}

	public void setA_3(String a_3) {
		this.a_3 = a_3;
	}

	public void setA_4(String a_4) {
		this.a_4 = a_4;
	}

	public void setA_5(String a_5) {
		this.a_5 = a_5;
	}

	public void setA_6(String a_6) {
		this.a_6 = a_6;
	}

	public void setA_7(String a_7) {
		this.a_7 = a_7;
	}

	public void setA_8(String a_8) {
		this.a_8 = a_8;
	}

	public void setA_9(String a_9) {
		this.a_9 = a_9;
	}

	public void setA_10(String a_10) {
		this.a_10 = a_10;
	}

	public void setA_11(String a_11) {
		this.a_11 = a_11;
	}

	public void setA_12(String a_12) {
		this.a_12 = a_12;
	}

	public void setA_13(String a_13) {
		this.a_13 = a_13;
	}

	public void setA_14(String a_14) {
		this.a_14 = a_14;
	}

	public void setA_15(String a_15) {
		this.a_15 = a_15;
	}

	public void setP(ArrayList<PlayLog> p) {
		this.p = p;
	}
}
