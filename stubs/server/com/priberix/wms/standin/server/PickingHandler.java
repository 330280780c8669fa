package com.priberix.wms.standin.server;

/** Picking: grab orders, tasks, batches, picking and order changes, the upload queue (picking part). */
final class PickingHandler implements Part {

    @Override
    public void register(Dispatcher dispatcher) {
    }
}
