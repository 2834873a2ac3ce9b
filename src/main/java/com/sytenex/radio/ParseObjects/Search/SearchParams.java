/*
 * Plain serializable bundle of search filters with public fields. Each instance targets either a
 * radio or a program, so the other id stays null.
 */
package com.sytenex.radio.ParseObjects.Search;

import java.io.Serializable;

public class SearchParams implements Serializable {
    public String keyword;
    public String radioId;
    public String programId;
    public String contentType;
    public String startDate;
    public String endDate;
    public int pageNumber;

    /**
     * Radio search: programId stays null.
     */
    public SearchParams(String keyword, String radioId, String contentType, String startDate, String endDate, int pageNumber) {
        this.keyword = keyword;
        this.radioId = radioId;
        this.contentType = contentType;
        this.startDate = startDate;
        this.endDate = endDate;
        this.pageNumber = pageNumber;
    }

    /**
     * Program search: radioId stays null. The trailing boolean only gives this constructor a
     * signature distinct from the six-argument one, which has the same leading types, and its
     * value is never read.
     */
    public SearchParams(String keyword, String programId, String contentType, String startDate, String endDate, int pageNumber, boolean programSearch) {
        this.keyword = keyword;
        this.programId = programId;
        this.contentType = contentType;
        this.startDate = startDate;
        this.endDate = endDate;
        this.pageNumber = pageNumber;
    }
}
