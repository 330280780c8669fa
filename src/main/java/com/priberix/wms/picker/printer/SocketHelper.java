/*
 * Connects to a printer over TCP with a bounded connect timeout and writes a list of bytes to a
 * stream in one call. The caller gets the socket from connect, passes its output stream to write,
 * and closes the socket itself.
 */
package com.priberix.wms.picker.printer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/**
 * 打印机 socket：连接打印机端口并写入原始字节（见 PrintUtil.sendToPrinter，端口 9100）。
 */
public class SocketHelper {

    /**
     * 连接超时（毫秒）
     */
    public static final int CONNECT_TIMEOUT = 5000;
    /**
     * 读写超时（毫秒）
     */
    public static final int SO_TIMEOUT = 10000;

    public SocketHelper() {
    }

    /**
     * 连接失败抛出 SocketException / SocketTimeoutException 等 IOException
     */
    public Socket connect(String ip, int port) throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
            socket.setSoTimeout(SO_TIMEOUT);
        } catch (IOException e) {
            // Closes the unconnected socket before rethrowing, so a failed attempt leaves no open
            // socket behind.
            socket.close();
            throw e;
        }
        return socket;
    }

    /**
     * 一次写入全部字节并 flush
     */
    public void write(List<Byte> data, OutputStream out) throws IOException {
        // Unboxes the list into one array so the data goes out in a single write.
        byte[] bytes = new byte[data.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = data.get(i);
        }
        out.write(bytes);
        out.flush();
    }
}
