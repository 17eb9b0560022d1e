/*
 * Holds a setting string, such as "show", "hide" or "required", for each mailing-list form field,
 * read from JSON. All ten values live in static fields, so each construction overwrites them for
 * the whole class. The static getters and getMaillistItem then report whatever the latest
 * construction stored, so an instance must be built first, for example through SectionItem. Before
 * any construction, every getter returns null.
 */
package com.dallenix.data.items;

import org.json.JSONException;
import org.json.JSONObject;

public class MaillistItem {
    
    /**
     * "show" is the value used for a field the JSON omits and for an unknown key.
     */
    public static String String_Show = "show";
    public static String String_Hide = "hide";
    public static String String_Required = "required";

    private static String  name;
    private static String  email;
    private static String  birthday;
    private static String  phone;
    private static String  sex;
    private static String  company_name;
    private static String  address;
    private static String  postal_code;
    private static String  country;
    private static String  comment;

    
    public MaillistItem(String name, String email, String birthday, String phone, String sex, String company_name, 
    		String address, String postal_code, String country, String comment) {
        super();
        MaillistItem.name = name;
        MaillistItem.email = email;
        MaillistItem.birthday = birthday;
        MaillistItem.phone = phone;
        MaillistItem.sex = sex;
        MaillistItem.company_name = company_name;
        MaillistItem.address = address;
        MaillistItem.postal_code = postal_code;
        MaillistItem.country = country;
        MaillistItem.comment = comment;
    }
    
    /**
     * Every key is optional, and a missing one becomes "show", so an empty object sets all ten
     * fields to "show".
     */
    public MaillistItem(JSONObject obj) throws JSONException {
		this(
				obj.has("name") ? obj.getString("name" ) : String_Show,
				obj.has("email") ? obj.getString("email" ) : String_Show,
				obj.has("birthday") ? obj.getString("birthday" ) : String_Show,
				obj.has("phone") ? obj.getString("phone" ) : String_Show,
				obj.has("sex") ? obj.getString("sex" ) : String_Show,
				obj.has("company_name") ? obj.getString("company_name" ) : String_Show,
				obj.has("address") ? obj.getString("address" ) : String_Show,
				obj.has("postal_code") ? obj.getString("postal_code" ) : String_Show,
				obj.has("country") ? obj.getString("country" ) : String_Show,
				obj.has("comment") ? obj.getString("comment" ) : String_Show
		);
	}

    /**
     * Maps a field key to its stored setting, and an unknown key such as "fax" returns "show". A
     * null key throws NullPointerException, because equals is called on it.
     */
    public static String getMaillistItem(String key) {

        return    key.equals("name" )        ? getName()
        		: key.equals("email" )       ? getEmail()
        		: key.equals("birthday" )    ? getBirthday()
        		: key.equals("phone" )       ? getPhone()
        		: key.equals("sex" )         ? getSex()
        		: key.equals("company_name" )? getCompany_name()
        		: key.equals("address" )     ? getAddress()
        		: key.equals("postal_code" ) ? getPostal_code()
        		: key.equals("country" )     ? getCountry()
        		: key.equals("comment" )     ? getComment()
                                             : String_Show;
    }


	public static String getName() {
		return name;
	}

	public static String getEmail() {
		return email;
	}

	public static String getBirthday() {
		return birthday;
	}

	public static String getPhone() {
		return phone;
	}

	public static String getSex() {
		return sex;
	}

	public static String getCompany_name() {
		return company_name;
	}

	public static String getAddress() {
		return address;
	}

	public static String getPostal_code() {
		return postal_code;
	}

	public static String getCountry() {
		return country;
	}

	public static String getComment() {
		return comment;
	}





}
