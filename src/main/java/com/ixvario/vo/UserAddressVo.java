/*
 * Getter/setter bean for one address: its id, the contact's name and phone, a free-text address
 * line, and numeric province, city and district ids.
 */
package com.ixvario.vo;

/**
 * One of the user's addresses.
 */
public class UserAddressVo {
	/**
	 * The ids are primitive ints, so one that was never set reads as 0, not null.
	 */
	private int id;
	private String name;
	private String phone;
	private String address;
	private int provinceId;
	private int cityId;
	private int districtId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getDistrictId() {
		return districtId;
	}

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
	}
}
