/*
 * Holds a list of Reason entries. toString prints the list through the list's own toString and
 * shows null when it is unset.
 */
package com.priberix.wms.picker.model;

import java.util.List;

public class ReasonList extends BaseDto {

    public List<Reason> reasonList;

    @Override
    public String toString() {
        return "ReasonList{" +
                "reasonList=" + reasonList +
                '}';
    }
}
