package com.priberix.wms.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.priberix.wms.standin.printer.PrinterStandIn;

import org.junit.Test;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;

/** The printer stand-in keeps what a client sends to port 9100 of its address, one job per connection. */
public class PrinterStandInTest {

    @Test
    public void keepsEachJob() throws Exception {
        PrinterStandIn printer = PrinterStandIn.start();
        printer.clear();
        assertEquals(PrinterStandIn.PRINTER_PORT, printer.port());
        try (Socket socket = new Socket(printer.host(), printer.port()); OutputStream out = socket.getOutputStream()) {
            out.write(new byte[]{0x1b, 0x40});
            out.write("拣货单 90000001\n".getBytes(Charset.forName("GBK")));
        }
        assertTrue(printer.awaitJobs(1, 5000));
        assertEquals("<1B>@拣货单 90000001\n", printer.texts().get(0));
        assertEquals(2 + "拣货单 90000001\n".getBytes(Charset.forName("GBK")).length, printer.jobs().get(0).length);
    }
}
