/*
 * Stand-in for the bar code format class of the ZBar camera scanner view (package
 * zbar.commcon.scan.zbar), which no registry serves. The project only reads its name, through the
 * renamed member c(), which keeps the caller's name.
 */
package zbar.commcon.scan.zbar;

public class BarcodeFormat {

    private final String name;

    public BarcodeFormat(String name) {
        this.name = name;
    }

    /** The format's name, e.g. EAN13. */
    public String c() {
        return name;
    }

    /** The format a code of this shape is printed in: EAN/UPC for their digit counts, else Code 128. */
    static BarcodeFormat of(String code) {
        if (code != null && code.matches("[0-9]+")) {
            switch (code.length()) {
                case 8:
                    return new BarcodeFormat("EAN8");
                case 12:
                    return new BarcodeFormat("UPCA");
                case 13:
                    return new BarcodeFormat("EAN13");
                default:
                    break;
            }
        }
        return new BarcodeFormat("CODE128");
    }
}
