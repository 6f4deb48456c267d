/*
 * Wraps a list of ReservationToJson entries in a BaseEntity subclass. The list starts empty, and
 * setDto stores the given list reference, so later changes to that list show through getDto.
 */
package com.selletor.app.entity;

import java.util.ArrayList;
import java.util.List;

public class ReservationTojsonDto extends BaseEntity {
    private static final long serialVersionUID = 1L;
    private List<ReservationToJson> dto = new ArrayList<ReservationToJson>();

    public List<ReservationToJson> getDto() {
        return dto;
    }

    public void setDto(List<ReservationToJson> dto) {
        this.dto = dto;
    }

}
