/*
 * Wraps one camel-case child record under dto; the other envelope fields come from BaseEntity.
 */
package com.selletor.app.entity;

import java.io.Serializable;

/**
 * Reply of GET_CHILD_NEW: {rm, dto:ChildrenDtoNew} (camel-case child record).
 */
public class ChildrenDetail_New extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * It starts as an empty record, so getDto is non-null unless setDto(null) is called.
     */
    public ChildrenDtoNew dto = new ChildrenDtoNew();

    public ChildrenDtoNew getDto() {
        return dto;
    }

    public void setDto(ChildrenDtoNew dto) {
        this.dto = dto;
    }
}
