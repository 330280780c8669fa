/*
 * Stand-in for the scan result class of the ZBar camera scanner view (package
 * zbar.commcon.scan.zbar, renamed "b" in the project's build), which no registry serves. Written
 * from the project's calls, which keep their names: b() gives the contents, a() the format.
 */
package zbar.commcon.scan.zbar;

public class b {

    private final String contents;
    private final BarcodeFormat format;

    public b(String contents, BarcodeFormat format) {
        this.contents = contents;
        this.format = format;
    }

    /** The code's contents. */
    public String b() {
        return contents;
    }

    /** The code's format. */
    public BarcodeFormat a() {
        return format;
    }
}
