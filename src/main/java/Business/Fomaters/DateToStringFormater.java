package Business.Fomaters;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Display formats for dates and times in the lists.
 */
public final class DateToStringFormater {
    public static DateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy");
    public static DateFormat formatTime = new SimpleDateFormat("HH:mm");
}
