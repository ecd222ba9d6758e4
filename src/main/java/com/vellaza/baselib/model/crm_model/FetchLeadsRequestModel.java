/*
 * Carries the query for fetching leads: the sort direction and column, a search string, a
 * department id, filter entries and an assigned-only switch. Values go in through the six-argument
 * constructor, since only is_assigned has a setter. The no-argument constructor leaves every
 * reference null and is_assigned false.
 */
package com.vellaza.baselib.model.crm_model;

import java.util.List;

public class FetchLeadsRequestModel {
    private String direction;
    private String sort_by;
    private String query;
    /**
     * Boxed Integer, so it may be null, unlike is_assigned.
     */
    private Integer department_id;
    private List<CRMFilterModel> filter_data;
    /**
     * A primitive boolean always holds a value and is false unless it is set.
     */
    private boolean is_assigned;

    public FetchLeadsRequestModel() {

    }

    public FetchLeadsRequestModel(String direction, String sort_by, String query, Integer department_id, List<CRMFilterModel> filter_data, boolean is_assigned) {
        this.direction = direction;
        this.sort_by = sort_by;
        this.query = query;
        this.department_id = department_id;
        this.filter_data = filter_data;
        this.is_assigned = is_assigned;
    }


    /**
     * @return The direction
     */
    public String getDirection() {
        return direction;
    }


    /**
     * @return The sort_by
     */
    public String getSort_by() {
        return sort_by;
    }


    public String getQuery() {
        return query;
    }

    public Integer getDepartment_id() {
        return department_id;
    }


    /**
     * @return The filter_data
     */
    public List<CRMFilterModel> getFilter_data() {
        return filter_data;
    }


    /**
     * @return The is_assigned
     */
    public boolean isIs_assigned() {
        return is_assigned;
    }

    /**
     * @param is_assigned set Assigned Lead
     */
    public void setIs_assigned(boolean is_assigned) {
        this.is_assigned = is_assigned;
    }

}
