package com.priberix.wms.standin.server;

/** One server method: a direct path (app/...) or a proxy interfaceCode (Class-method). */
public interface Route {

    Reply handle(Call call);
}
