/*
 * Holds, for one sku, the old and new state of a ware in two forms, normal and promotional, so the
 * two snapshots can be compared side by side. Fields are public and also reachable through getters
 * and setters, and any of the four wares may be null.
 */
package com.priberix.wms.picker.model;

public class CompareWare extends BaseDto {
    public static final String TAG = "CompareWare";
    public long sku;
    public Ware oldNormalWare;
    public Ware oldProWare;
    public Ware newNormalWare;
    public Ware newProWare;

    public long getSku() {
        return sku;
    }

    public void setSku(long sku) {
        this.sku = sku;
    }

    public Ware getOldNormalWare() {
        return oldNormalWare;
    }

    public void setOldNormalWare(Ware oldNormalWare) {
        this.oldNormalWare = oldNormalWare;
    }

    public Ware getNewNormalWare() {
        return newNormalWare;
    }

    public void setNewNormalWare(Ware newNormalWare) {
        this.newNormalWare = newNormalWare;
    }

    public Ware getOldProWare() {
        return oldProWare;
    }

    public void setOldProWare(Ware oldProWare) {
        this.oldProWare = oldProWare;
    }

    public Ware getNewProWare() {
        return newProWare;
    }

    public void setNewProWare(Ware newProWare) {
        this.newProWare = newProWare;
    }

    /**
     * All four wares start null and sku starts at 0.
     */
    public CompareWare() {
    }

    /**
     * Leaves sku at 0; use the five-argument form when the sku must be recorded.
     */
    public CompareWare(Ware oldNormalWare, Ware oldProWare, Ware newNormalWare, Ware newProWare) {
        this.oldNormalWare = oldNormalWare;
        this.oldProWare = oldProWare;
        this.newNormalWare = newNormalWare;
        this.newProWare = newProWare;
    }

    /**
     * Same as the four-ware form, but also stores the sku.
     */
    public CompareWare(long sku, Ware oldNormalWare, Ware oldProWare, Ware newNormalWare, Ware newProWare) {
        this.sku = sku;
        this.oldNormalWare = oldNormalWare;
        this.oldProWare = oldProWare;
        this.newNormalWare = newNormalWare;
        this.newProWare = newProWare;
    }
}
