/*
 * Maps video definition levels between the numbers 1 to 3, the codes LD, SD and HD, and their
 * display labels from string resources. getDefinitionLabel(2) and
 * getDefinitionLabelByCode(getDefinitionCode(2)) both give the definition_spur label. Any
 * unmatched input gives an empty string.
 */
package com.belrafen.client.tv.util;

import android.content.Context;

import com.belrafen.client.tv.R;

public class DefinitionUtil {

	public static String getDefinitionLabel(Context context, int def_num) {
		String label = "";
		switch (def_num) {
			case 1:
				label = context.getString(R.string.definition_high);
				break;
			case 2:
				label = context.getString(R.string.definition_spur);
				break;
			case 3:
				label = context.getString(R.string.definition_blue);
				break;
		}
		return label;
	}

	/**
	 * definition must not be null, since equals is called on it. The comparison is case sensitive,
	 * so "hd" gives "".
	 */
	public static String getDefinitionLabelByCode(Context context, String definition) {
		String label = "";
		if (definition.equals("LD")) {
			label = context.getString(R.string.definition_high);
		}else if (definition.equals("SD")) {
			label = context.getString(R.string.definition_spur);
		}else if (definition.equals("HD")) {
			label = context.getString(R.string.definition_blue);
		}
		return label;
	}

	public static String getDefinitionCode(int vipDefinition) {
		switch (vipDefinition) {
			case 1:
				return "LD";
			case 2:
				return "SD";
			case 3:
				return "HD";
			default:
				return "";
		}
	}
}
