package com.priberix.wms.standin.server;

/** Account and settings: the user, stores, messages, achievements, push (account part). */
final class AccountHandler implements Part {

    @Override
    public void register(Dispatcher dispatcher) {
    }
}
