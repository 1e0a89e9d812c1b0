/*
 * Colours the text of Saturdays and Sundays red in the calendar, deciding each day by its day of
 * week.
 */
package app.calendar;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Calendar;

public class WeekendDecorator implements DayViewDecorator {

    /**
     * One Calendar is reused for every day checked; shouldDecorate sets its time before reading
     * it, so no state carries between calls.
     */
    private Calendar calendar;

    public WeekendDecorator() {
        calendar = Calendar.getInstance();
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        calendar.setTime(day.getDate());
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        return weekDay == Calendar.SATURDAY  || weekDay == Calendar.SUNDAY;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(Color.RED));
    }

}
