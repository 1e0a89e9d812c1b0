/*
 * Marks every calendar day found in a given set with a background drawable. shouldDecorate picks
 * the days, and decorate applies to each picked day's view the drawable that the constructor loads
 * once.
 */
package app.calendar;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;

public class DateSetDecorator implements DayViewDecorator {

    private HashSet dates;
    private CalendarDay singleDay;
    private Drawable drawable;
    private Calendar calendar;

    public DateSetDecorator(Activity context, int drawableResourceId, Collection dates) {
        this.drawable = ContextCompat.getDrawable(context, drawableResourceId);
        // The collection is copied, so later changes to the caller's collection do not change
        // which days are marked; membership relies on CalendarDay equality.
        this.dates = new HashSet<>(dates);
        this.calendar = Calendar.getInstance();
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        if (dates != null) {
            calendar.setTime(day.getDate());
            return dates.contains(day);
        }
        if (singleDay != null) {
            return singleDay.equals(day);
        }
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(drawable);
    }

}
