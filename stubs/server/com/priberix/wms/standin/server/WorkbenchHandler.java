package com.priberix.wms.standin.server;

/** The workbench: tiles, ware query, containers, delivery review, compensation, assets, exception reports (workbench part). */
final class WorkbenchHandler implements Part {

    @Override
    public void register(Dispatcher dispatcher) {
    }
}
