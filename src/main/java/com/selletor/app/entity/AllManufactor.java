/*
 * Describes one vaccine manufacturer record with id, code, name, last sync time and a
 * logical-delete flag, each behind a get/set pair and all printed by toString. Unlike AllVaccine,
 * it does not implement Serializable.
 */
package com.selletor.app.entity;

/**
 * 所有疫苗厂商
 *
 */
public class AllManufactor {
	private int ManufactorID;//	Int	疫苗厂商id
	private String ManufactorCode;//	String	疫苗厂商编码
	private String ManufactorName;//	String	疫苗厂商名称
	/**
	 * Stored as a String despite the DateTime type noted beside it, so callers parse it
	 * themselves.
	 */
	private String EditDate;//	DateTime	最后一次数据同步时间
	private boolean IsDeal;//	Bool	逻辑删除：True：删除 False:访问
	

    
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
	 * This pair follows bean naming for a property called deal, so tools that work by bean
	 * properties see deal, not IsDeal; true marks the record deleted.
	 */
	public boolean isDeal() {
		return IsDeal;
	}

	public void setDeal(boolean isDeal) {
		IsDeal = isDeal;
	}

	@Override
	public String toString() {
		return "AllManufactor{" +
				"ManufactorID=" + ManufactorID +
				", ManufactorCode='" + ManufactorCode + '\'' +
				", ManufactorName='" + ManufactorName + '\'' +
				", EditDate='" + EditDate + '\'' +
				", IsDeal=" + IsDeal +
				'}';
	}
}
