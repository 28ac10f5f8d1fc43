/*
 * Holds one brand-and-type record as seven plain String fields, each read and written through a
 * getter and setter pair with no checks, and toString prints all seven for logging or debugging.
 */
package com.norlenia.hiyougo.productsbean;

public class BrandCategoryBean {
	/**
	 * The fields have package-private access and capitalised names; setters assign them directly,
	 * so any value, including null or empty, is stored as given, and DisplaySequence stays text
	 * rather than a number.
	 */
	String TypeId, TypeName, Remark, Logo, DisplaySequence, BrandName, BrandId;
	
	

	public String getBrandId() {
		return BrandId;
	}



	public void setBrandId(String brandId) {
		BrandId = brandId;
	}



	public String getLogo() {
		return Logo;
	}



	public void setLogo(String logo) {
		Logo = logo;
	}



	public String getDisplaySequence() {
		return DisplaySequence;
	}



	public void setDisplaySequence(String displaySequence) {
		DisplaySequence = displaySequence;
	}



	public String getBrandName() {
		return BrandName;
	}



	public void setBrandName(String brandName) {
		BrandName = brandName;
	}



	public String getTypeId() {
		return TypeId;
	}



	public void setTypeId(String typeId) {
		TypeId = typeId;
	}



	public String getTypeName() {
		return TypeName;
	}



	public void setTypeName(String typeName) {
		TypeName = typeName;
	}



	public String getRemark() {
		return Remark;
	}



	public void setRemark(String remark) {
		Remark = remark;
	}



	@Override
	public String toString() {
		return "BrandCategoryBean [TypeId=" + TypeId + ", TypeName=" + TypeName
				+ ", Remark=" + Remark + ", Logo=" + Logo
				+ ", DisplaySequence=" + DisplaySequence + ", BrandName="
				+ BrandName + ", BrandId=" + BrandId + "]";
	}
	

}
