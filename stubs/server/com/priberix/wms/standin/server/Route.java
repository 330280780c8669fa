/*
 * Server stand-in (the app's gateway).
 * One server method: a direct path (app/...) or a proxy interfaceCode (Class-method).
 */
package com.priberix.wms.standin.server;

public interface Route {

    Reply handle(Call call);
}
