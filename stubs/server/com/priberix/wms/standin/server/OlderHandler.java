package com.priberix.wms.standin.server;

/** The older generation's paths (older screens). */
final class OlderHandler implements Part {

    @Override
    public void register(Dispatcher dispatcher) {
    }
}
