package cn.belrafen.vclog.entity;

/**
 * The answer of get_push_log_config.json: {"result":{"push_interval_number":..,
 * "push_interval_time":..,"current_time":..,"collect_app_package":..}}, every value a string.
 */
public class LogConfig {

	public Result result;

	public static class Result {
		public String push_interval_number;
		public String push_interval_time;
		public String current_time;
		public String collect_app_package;
	}
}
