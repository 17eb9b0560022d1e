/*
 * Holds the agreement label and prompt value from a settings JSON object in static fields. Each
 * construction therefore replaces the values that the static getters return for the whole class.
 */
package com.dallenix.data.items;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingItem {
    
	public static String String_Show = "show";

    private static String agreement_label;
    private static int agreement_prompt;

    
    public SettingItem(String agreement_label, int agreement_prompt) {
        super();
        SettingItem.agreement_label = agreement_label;
        SettingItem.agreement_prompt = agreement_prompt;
    }
    
    /**
     * A missing "agreement_label" becomes "show", and a missing "agreement_prompt" becomes 0.
     */
    public SettingItem(JSONObject obj) throws JSONException {
		this(
			obj.has("agreement_label") ? obj.getString("agreement_label" ) : String_Show,
			obj.has("agreement_prompt") ? obj.getInt("agreement_prompt" ) : 0

		);
	}


	public static String getAgreement_label() {
		return agreement_label;
	}

	public static int getAgreement_prompt() {
		return agreement_prompt;
	}





}
