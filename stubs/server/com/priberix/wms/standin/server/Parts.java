/*
 * Server stand-in (the app's gateway).
 * The one place where the parts' handler classes are registered. Each part adds its class here.
 */
package com.priberix.wms.standin.server;

import java.util.Arrays;
import java.util.List;

final class Parts {

    private Parts() {
    }

    static List<Part> all() {
        return Arrays.asList(
                new StartHandler(),
                new LoginHandler(),
                new AccountHandler(),
                new PickingHandler(),
                new PackingHandler(),
                new WorkbenchHandler()
        );
    }
}
