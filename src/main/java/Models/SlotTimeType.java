/*
 * Names five slot timing kinds and maps the integer codes 0 to 4 onto them in declaration order.
 */
package Models;

public enum SlotTimeType {
    Early,
    Late,
    Made,
    InBefore,
    InAfter;

    public static SlotTimeType get(int value) {
        switch (value){
            case 0:
                return Early;
            case 1:
                return Late;
            case 2:
                return Made;
            case 3:
                return InBefore;
            case 4:
                return InAfter;
            // Any other code, such as 7 or -1, falls back to Early rather than throwing.
            default:
                return Early;
        }
    }
}
