package cn.belrafen.log.model.terminal;

/**
 * One player action (p) of a movie play. The fields are named as the PlayerActionInfo columns.
 */
public class PlayLog {

	public String p_0;
	public String p_1;
	public String p_2;
	public String p_3;
	public String p_4;
	public String p_5;
	public String p_6;
	public String p_7;
	public String p_8;
}
