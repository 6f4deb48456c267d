/*
 * Describes one vaccine with its manufacturer details inlined: id, code, name, type, features,
 * substitutes, whether it is required or self-paid, price, total dose count, intro, manufacturer
 * id, code and name, last sync time and a logical-delete flag. It also has sortLetters, which no
 * other member computes, so callers must set it before sorting by it. Each value sits in a private
 * field behind a get/set pair, and toString prints only the vaccine's own fields.
 */
package com.selletor.app.entity;

import java.io.Serializable;

/**
 * 所有疫苗
 *
 */
public class AllVaccine implements Serializable{
	/**
	 * The class implements Serializable but declares no serialVersionUID, so Java derives one from
	 * the class shape; adding or removing a field changes it, and forms serialized earlier no
	 * longer read back.
	 */
	private int VaccineId;//	Int	疫苗id
	private String VaccineCode;//	String	疫苗编码
	private String VaccineName;//	String	疫苗名称
	private String VaccineType;//	String	疫苗类型
	private String VaccineAttribute;//	String	疫苗特征
	/**
	 * A single String here, while the DisplaceVaccine entity carries a list of items; nothing
	 * converts between the two.
	 */
	private String DisplaceVaccine;//	String	可替代疫苗
	private boolean Necessary;//	Bool	是否为必须接种：True：是 False:否
	private boolean OwnExpenses;//	Bool	是否为自费：True：是 False:否
	/**
	 * A boxed Double, so it can be null, and unboxing it into a double, for example in arithmetic,
	 * throws NullPointerException. It is not tied to OwnExpenses, so a vaccine that is not
	 * self-paid may still carry a price.
	 */
	private Double Price;//	Decimal	价格
	/**
	 * Reads 0 when never set, since an int field defaults to 0.
	 */
	private int TotalTimes;//	Int	需要接种总次数
	private String Intro;//	String	疫苗说明
	private int ManufactorID;//	Int	疫苗厂商id
	private String ManufactorCode;//	String	疫苗厂商编码
	private String ManufactorName;//	String	疫苗厂商名称
	private String EditDate;//	DateTime	最后一次数据同步时间
	private boolean IsDeal;//	Bool	逻辑删除：True：删除 False:访问

	/**
	 * Only its setter writes it and toString leaves it out; a list sorted by it needs every
	 * element filled first.
	 */
	private String sortLetters;  //显示数据拼音的首字母


	public int getVaccineId() {
		return VaccineId;
	}

	public void setVaccineId(int vaccineId) {
		VaccineId = vaccineId;
	}

	public String getVaccineCode() {
		return VaccineCode;
	}

	public void setVaccineCode(String vaccineCode) {
		VaccineCode = vaccineCode;
	}

	public String getVaccineName() {
		return VaccineName;
	}

	public void setVaccineName(String vaccineName) {
		VaccineName = vaccineName;
	}

	public String getVaccineType() {
		return VaccineType;
	}

	public void setVaccineType(String vaccineType) {
		VaccineType = vaccineType;
	}

	public String getVaccineAttribute() {
		return VaccineAttribute;
	}

	public void setVaccineAttribute(String vaccineAttribute) {
		VaccineAttribute = vaccineAttribute;
	}

	public String getDisplaceVaccine() {
		return DisplaceVaccine;
	}

	public void setDisplaceVaccine(String displaceVaccine) {
		DisplaceVaccine = displaceVaccine;
	}

	public boolean isNecessary() {
		return Necessary;
	}

	public void setNecessary(boolean necessary) {
		Necessary = necessary;
	}

	public boolean isOwnExpenses() {
		return OwnExpenses;
	}

	public void setOwnExpenses(boolean ownExpenses) {
		OwnExpenses = ownExpenses;
	}

	public Double getPrice() {
		return Price;
	}

	public void setPrice(Double price) {
		Price = price;
	}

	public int getTotalTimes() {
		return TotalTimes;
	}

	public void setTotalTimes(int totalTimes) {
		TotalTimes = totalTimes;
	}

	public String getIntro() {
		return Intro;
	}

	public void setIntro(String intro) {
		Intro = intro;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}


	public int getManufactorID() {
		return ManufactorID;
	}

	public void setManufactorID(int manufactorID) {
		ManufactorID = manufactorID;
	}

	public String getManufactorCode() {
		return ManufactorCode;
	}

	public void setManufactorCode(String manufactorCode) {
		ManufactorCode = manufactorCode;
	}

	public String getManufactorName() {
		return ManufactorName;
	}

	public void setManufactorName(String manufactorName) {
		ManufactorName = manufactorName;
	}

	public String getEditDate() {
		return EditDate;
	}

	public void setEditDate(String editDate) {
		EditDate = editDate;
	}
	/**
	 * Bean naming turns this pair into a property called deal; true means logically deleted.
	 */
	public boolean isDeal() {
		return IsDeal;
	}

	public void setDeal(boolean isDeal) {
		IsDeal = isDeal;
	}

	/**
	 * Prints fields from VaccineId to Intro only; the manufacturer fields, EditDate, IsDeal and
	 * sortLetters are omitted, so a logged deleted record looks like a live one.
	 */
	@Override
	public String toString() {
		return "AllVaccine{" +
				"VaccineId=" + VaccineId +
				", VaccineCode='" + VaccineCode + '\'' +
				", VaccineName='" + VaccineName + '\'' +
				", VaccineType='" + VaccineType + '\'' +
				", VaccineAttribute='" + VaccineAttribute + '\'' +
				", DisplaceVaccine='" + DisplaceVaccine + '\'' +
				", Necessary=" + Necessary +
				", OwnExpenses=" + OwnExpenses +
				", Price=" + Price +
				", TotalTimes=" + TotalTimes +
				", Intro='" + Intro + '\'' +
				'}';
	}
}
