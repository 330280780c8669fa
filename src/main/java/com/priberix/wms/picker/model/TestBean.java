/*
 * Minimal model with a public integer id and a public name, and no methods of its own.
 */
package com.priberix.wms.picker.model;

public class TestBean extends BaseModel {

    public int id;
    public String name;

}
