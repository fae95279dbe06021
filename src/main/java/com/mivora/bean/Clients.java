/*
 * Holds one client record (code, name, phone) plus the sort letter string that SortAdapter groups
 * by and PinyinComparator orders by.
 */
package com.mivora.bean;

public class Clients {

    /**
     * customerCode : string
     * name : string
     * tel : string
     */

    private String customerCode;
    private String name;
    private String tel;
    /**
     * Its first character is the section number in SortAdapter, so it must be non-null and
     * non-empty before sorting or display. "@" and "#" get special ordering in PinyinComparator.
     */
    private String sortLetters; //拼音首字母

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    @Override
    public String toString() {
        // Includes all four fields, phone number too, in the returned text.
        return "Clients{" +
                "customerCode='" + customerCode + '\'' +
                ", name='" + name + '\'' +
                ", tel='" + tel + '\'' +
                ", sortLetters='" + sortLetters + '\'' +
                '}';
    }
}
