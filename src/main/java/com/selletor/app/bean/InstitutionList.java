package com.selletor.app.bean;

import java.io.Serializable;

/**
 * Reply of GET_INSTITUTION as InoculationMainActivity reads it: {rm, dto:{InstitutionName,
 * Description, CanReservation, InstitutionCode, ...}}. Unlike entity.InstitutionList, dto is a
 * single institution. The keys are matched by fastjson regardless of case.
 */
public class InstitutionList implements Serializable {
    private InstitutionDto dto = new InstitutionDto();

    public InstitutionDto getDto() {
        return dto;
    }

    public void setDto(InstitutionDto dto) {
        this.dto = dto;
    }

    /**
     * The institution: its name, service description, whether it takes reservations, and the
     * code used to ask for its map image.
     */
    public static class InstitutionDto implements Serializable {
        private String InstitutionName;
        private String Description;
        private boolean CanReservation;
        private String InstitutionCode;

        public String getInstitutionname() {
            return InstitutionName;
        }

        public void setInstitutionname(String institutionName) {
            InstitutionName = institutionName;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public boolean isCanReservation() {
            return CanReservation;
        }

        public void setCanReservation(boolean canReservation) {
            CanReservation = canReservation;
        }

        public String getInstitutionCode() {
            return InstitutionCode;
        }

        public void setInstitutionCode(String institutionCode) {
            InstitutionCode = institutionCode;
        }
    }
}
