/*
 * Server stand-in (the app's gateway).
 * The handlers of one part of the app (one class per part), listed in {@link Parts}. A part
 * registers its routes and may bring its own seed data file (a resource under standin/), whose
 * top-level entries are added to the data before the server answers.
 */
package com.priberix.wms.standin.server;

public interface Part {

    void register(Dispatcher dispatcher);

    /** Resource path of the part's own seed data (JSON object), or null. */
    default String seedFile() {
        return null;
    }
}
