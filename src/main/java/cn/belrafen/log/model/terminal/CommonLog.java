package cn.belrafen.log.model.terminal;

/**
 * The common record (t) of an upload. The fields are named as the CommonInfo columns, and
 * CommonLogOperator fills them.
 */
public class CommonLog {

	public String t_1;
	public String t_2;
	public String t_3;
	public String t_4;
	public String t_5;
	public String t_6;
	public String t_7;
	public String t_8;
	public String t_9;
	public String t_10;
	public String t_11;
}
