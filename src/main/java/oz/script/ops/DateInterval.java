package oz.script.ops;

import app.client.util.ZonedCalendar;
import oz.util.DateTime;

/**
 * Pushes the signed count of calendar days between two dates, positive when the second is later.
 */
public class DateInterval extends Operator {
    public DateInterval(int col) { super(col); }

    public DateInterval(FormulaContext functionCode, int col) {
        super(functionCode, col);
    }
    private int FIRST =0;
    private int SECOND = 1;
    private int THIRD = 2;

    @Override
    public void evaluate() {
        Object date1 = null;
        Object date2 = null;
        DateTime dt1, dt2;

        getArg(0).evaluate();
        Object src = interp.stack.pop();
        try {
            dt1 = (DateTime) src;
        } catch( Throwable t)
        {
            throw new EvalException(line, column, 2,
                                    interp.name + ": dateInterval: 1th argument must be 'Date' type: '"
                                    + src + "'");
        }

        getArg(1).evaluate();
        src = interp.stack.pop();
        try {
            dt2 = (DateTime) src;
        } catch( Throwable t)
        {
            throw new EvalException(line, column, 2,
                                    interp.name + ": dateInterval: 2th argument must be 'Date' type: '"
                                    + src + "'");
        }

        ZonedCalendar day1 = new ZonedCalendar(),  day2 = new ZonedCalendar();
        int sign = 1;

        // day1 always holds the later date so dayAmount is never negative; sign restores the
        // direction.
        if ( dt2.isAfter(dt1) )
        {
             day1.setTime( dt2.getTime2() );
             day2.setTime( dt1.getTime2() );
             sign = 1;
        }
        else
        {
            day1.setTime( dt1.getTime2() );
            day2.setTime( dt2.getTime2() );
            sign = -1;
        }
        // whole days between the two instants
        int dayAmount = (int)( ( day1.getTime2()/3600000 )/24 - (day2.getTime2() / 3600000)/24);

        // Field 5 is Calendar's DAY_OF_MONTH; if advancing it by dayAmount does not land on day1's
        // year, month and day, one more day is counted.
        day2.set(5, day2.get(5) + dayAmount );
        if( !( day1.get(1) == day2.get(1) &&
               day1.get(2) == day2.get(2) &&
               day1.get(5) == day2.get(5) ) )
        dayAmount++;

        interp.stack.push(new IntValue( dayAmount * sign));
    }

}
