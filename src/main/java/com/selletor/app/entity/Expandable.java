/*
 * Holds an institution code and name, a result string, an int action type, a list of
 * OperationNotice entries and two boolean flags, with a toString that prints every field.
 */
package com.selletor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class's shape, and changes to
 * its fields or methods can stop older serialized instances from loading.
 */
public class Expandable implements Serializable {
	private String Institution;
	private String InstitutionName;
	private String Result;
	private int ActionType;
	/**
	 * This field has the same name as its type. Inside this class, OperationNotice used as an
	 * expression means the field, while in type positions it still names the class.
	 */
	private List<OperationNotice> OperationNotice = new ArrayList<OperationNotice>();

	/**
	 * The accessors are named isComplete/setComplete and isReBack/setReBack rather than after the
	 * capitalised fields, so tools that map properties by getter name see "complete" and "reBack".
	 */
	private boolean IsComplete;
	private boolean IsReBack;

	public String getInstitution() {
		return Institution;
	}

	public void setInstitution(String institution) {
		Institution = institution;
	}

	public String getInstitutionName() {
		return InstitutionName;
	}

	public void setInstitutionName(String institutionName) {
		InstitutionName = institutionName;
	}

	public String getResult() {
		return Result;
	}

	public void setResult(String result) {
		Result = result;
	}

	public int getActionType() {
		return ActionType;
	}

	public void setActionType(int actionType) {
		ActionType = actionType;
	}

	public List<OperationNotice> getOperationNotice() {
		return OperationNotice;
	}

	public void setOperationNotice(List<OperationNotice> operationNotice) {
		OperationNotice = operationNotice;
	}

	public boolean isComplete() {
		return IsComplete;
	}

	public void setComplete(boolean complete) {
		IsComplete = complete;
	}

	public boolean isReBack() {
		return IsReBack;
	}

	public void setReBack(boolean reBack) {
		IsReBack = reBack;
	}

	/**
	 * String concatenation calls toString on the list, so each OperationNotice element prints
	 * through its own toString, and null fields print as null.
	 */
	@Override
	public String toString() {
		return "Expandable{" +
				"Institution='" + Institution + '\'' +
				", InstitutionName='" + InstitutionName + '\'' +
				", Result='" + Result + '\'' +
				", ActionType=" + ActionType +
				", OperationNotice=" + OperationNotice +
				", IsComplete=" + IsComplete +
				", IsReBack=" + IsReBack +
				'}';
	}
}
