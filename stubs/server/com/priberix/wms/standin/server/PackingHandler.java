package com.priberix.wms.standin.server;

/** Picked orders, packing and printing (packing part). */
final class PackingHandler implements Part {

    @Override
    public void register(Dispatcher dispatcher) {
    }
}
