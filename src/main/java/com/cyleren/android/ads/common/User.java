/*
 * Holds optional demographic details passed along with ad requests.
 */
package com.cyleren.android.ads.common;

import java.util.Date;

public class User {

	public String gender;
	public String age;
	public Date dob;
	public String city;
	public String country;
	public String email;
}
