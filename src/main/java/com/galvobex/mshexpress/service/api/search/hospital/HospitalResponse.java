/*
 * Carries a hospital search hit under hosp_-prefixed fields. It is separate from the Hospital
 * type, whose fields are id and name, so turning a hit into a Hospital needs a field-by-field
 * copy.
 */
package com.galvobex.mshexpress.service.api.search.hospital;

/**
 * A hospital hit of the search index.
 */
public class HospitalResponse {

    private long hosp_id;
    private String hosp_name;

    public long getHosp_id() {
        return hosp_id;
    }

    public void setHosp_id(long hosp_id) {
        this.hosp_id = hosp_id;
    }

    public String getHosp_name() {
        return hosp_name;
    }

    public void setHosp_name(String hosp_name) {
        this.hosp_name = hosp_name;
    }
}
