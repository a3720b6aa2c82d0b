/*
 * Read-only pair of a country id and a country name, built by parseCountryListResponse; the
 * no-argument constructor gives an empty name and id 0.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

final class CountryEntry {

	public CountryEntry() {
		this.countryName = "";
		this.countryId = 0;
	}

	public CountryEntry(int id, String country) {
		super();
		countryName = country;
		countryId = id;
	}

	private String countryName;
	private int countryId;

	public String getCountryName() {
		return countryName;
	}

	public int getCountryId() {
		return countryId;
	}

}
