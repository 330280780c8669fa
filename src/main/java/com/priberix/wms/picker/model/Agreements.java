/*
 * Holds one agreement record: an id and name, plus an optional URL, a description, an application
 * value, and the last version's number and name. The four constructors each set a different subset
 * of fields, and any field a constructor skips keeps its Java default (0, 0.0 or null).
 */
package com.priberix.wms.picker.model;

public class Agreements extends BaseModel {
    public int id;
    public String agreementName;
    public String url;
    public String agreementDescription;
    public int applicationHex;
    public double lastVersionNumber;
    public String lastVersionName;

    /**
     * The parameter order differs from the field order: url comes last here but third in the
     * three-argument constructor.
     */
    public Agreements(int id, String agreementName, String agreementDescription, int applicationHex, double lastVersionNumber, String lastVersionName, String url) {
        this.id = id;
        this.agreementName = agreementName;
        this.agreementDescription = agreementDescription;
        this.applicationHex = applicationHex;
        this.lastVersionNumber = lastVersionNumber;
        this.lastVersionName = lastVersionName;
        this.url = url;
    }

    public Agreements(int id, String agreementName, String url) {
        this.id = id;
        this.agreementName = agreementName;
        this.url = url;
    }

    public Agreements(int id, String agreementName) {
        this.id = id;
        this.agreementName = agreementName;
    }

    public Agreements() {

    }

}
