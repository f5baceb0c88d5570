/*
 * Shares one formatter for T-separated date-times with an unpadded hour.
 */
package WS;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public final class DateFormater {
    public  static DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'H:mm:ss");
}
